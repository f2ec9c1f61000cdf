/*
 * Second home-page fragment with seven image buttons that each navigate elsewhere. Two buttons
 * open activities through a PhoneUtils.hrefActivity overload that takes no Activity or Bundle,
 * with second arguments 0 and 1. The other five call HelpThis.goHref with the fixed numbers 17, 6,
 * 10, 13 and 7. The fragment keeps no state other than the button references.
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
import com.dravevel.android.panzhihua.season.Season_Activity;
import com.dravevel.android.panzhihua.selfcustom.SelfCustomActivity;

import z.com.systemutils.PhoneUtils;

public class indexFragment2  extends Fragment{

    ImageButton index_tuijian,index_now,index_zx,index_720,index_four,index_timebuy,index_how;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, as in indexFragment1, so the container's layout parameters
        // are not applied to the root.
        View view =  inflater.inflate(R.layout.fragment_index_fragment2,null);
        doInit(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void doInit(View view) {
        // This id lacks the go_ prefix that the other six share; every id must exist in the
        // layout, or the listener setup below fails.
        index_tuijian = (ImageButton) view.findViewById(R.id.index_tuijian);
        index_now = (ImageButton) view.findViewById(R.id.go_index2_now);
        index_zx = (ImageButton) view.findViewById(R.id.go_index2_zx);
        index_720 = (ImageButton) view.findViewById(R.id.go_index2_720);
        index_four = (ImageButton) view.findViewById(R.id.go_index2_four);
        index_timebuy = (ImageButton) view.findViewById(R.id.go_index2_timebuy);
        index_how = (ImageButton) view.findViewById(R.id.go_index2_how);

        index_tuijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike indexFragment1, this overload receives no Activity or Bundle; the second
                // argument is 0 here and 1 for Season_Activity.
                PhoneUtils.hrefActivity(new SelfCustomActivity(),0);
            }
        });
        index_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each goHref button is tied to one fixed number, so editing a number changes only
                // that button's destination.
                HelpThis.goHref(17);
            }
        });
        index_zx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpThis.goHref(6);
            }
        });
        index_720.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpThis.goHref(10);
            }
        });
        index_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.hrefActivity(new Season_Activity(),1);
            }
        });
        index_timebuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpThis.goHref(13);
            }
        });
        index_how.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpThis.goHref(7);
            }
        });
    }
}
