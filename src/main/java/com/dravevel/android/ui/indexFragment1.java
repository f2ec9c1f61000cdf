/*
 * Home-page fragment with six image buttons that each open another screen. Four buttons write an
 * int "type" (2, 1, 3, 4) into one shared Bundle and open CommonListActivity through
 * PhoneUtils.hrefActivity. The ticket button opens SceneryActivity with that same Bundle without
 * setting "type". The route button calls HelpThis.goHref(9).
 */
package com.dravevel.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dravevel.android.panzhihua.HelpThis;
import com.dravevel.android.panzhihua.R;
import com.dravevel.android.panzhihua.commonList.CommonListActivity;
import com.dravevel.android.panzhihua.sceneryTicket.SceneryActivity;

import z.com.systemutils.PhoneUtils;

public class indexFragment1  extends Fragment{
    ImageButton list_hotel,list_food,list_joy,list_ticket,list_shopping,list_roat;
    /**
     * Shared by every click: putInt overwrites "type", so only the value from the latest click is
     * carried.
     */
    private Bundle bundle = new Bundle();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout_* attributes are not applied from
        // the container.
        View view =  inflater.inflate(R.layout.fragment_index_fragment1,null);
        // The buttons are wired before the view is returned; all six ids must exist in this
        // layout, or setOnClickListener fails on a null view.
        doInit(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    ///////////////////////////////////////////////////////////////////////////
    // 初始化
    ///////////////////////////////////////////////////////////////////////////
    public void doInit(View view){
        // Each button is kept as a field, but none of them is read outside doInit.
        list_hotel = (ImageButton)view.findViewById(R.id.go_list_hotel);
        list_food = (ImageButton)view.findViewById(R.id.go_list_food);
        list_joy = (ImageButton)view.findViewById(R.id.go_list_joy);
        list_ticket = (ImageButton)view.findViewById(R.id.go_list_ticket);
        list_shopping = (ImageButton)view.findViewById(R.id.go_list_shopping);
        list_roat = (ImageButton)view.findViewById(R.id.go_list_roat);

        list_hotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 is the value CommonListActivity receives for this button; the other list
                // buttons use 1, 3 and 4.
                bundle.putInt("type",2);
                // The last argument, 0, is passed as given, just as in the other calls in this
                // method.
                PhoneUtils.hrefActivity(indexFragment1.this.getActivity(),new CommonListActivity(),bundle,0);
            }
        });
        list_food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bundle.putInt("type",1);
                PhoneUtils.hrefActivity(indexFragment1.this.getActivity(),new CommonListActivity(),bundle,0);
            }
        });
        list_joy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bundle.putInt("type",3);
                PhoneUtils.hrefActivity(indexFragment1.this.getActivity(),new CommonListActivity(),bundle,0);
            }
        });
        list_ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards whatever "type" the Bundle last held: tapping list_hotel and then
                // list_ticket sends type 2 to SceneryActivity.
                PhoneUtils.hrefActivity(indexFragment1.this.getActivity(),new SceneryActivity(),bundle,0);
            }
        });
        list_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bundle.putInt("type",4);
                PhoneUtils.hrefActivity(indexFragment1.this.getActivity(),new CommonListActivity(),bundle,0);
            }
        });
        list_roat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button passes no Bundle; it hands only the number 9 to HelpThis.goHref.
                HelpThis.goHref(9);
            }
        });
    }
}
