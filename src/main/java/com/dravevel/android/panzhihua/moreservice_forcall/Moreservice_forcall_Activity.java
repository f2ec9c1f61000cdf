/*
 * Screen shell that shows the title held in activityname. onCreate inflates the layout, keeps the
 * Intent parameters from PhoneUtils in a static field, and wires the right header button to
 * FunJavaScriptfunction.toHome. Every resume clears the socket count for this activity's AID and
 * records AID as the current activity.
 */
package com.dravevel.android.panzhihua.moreservice_forcall;

import android.os.Bundle;
import android.view.View;

import com.dravevel.android.panzhihua.R;

import z.com.jsfun.FunJavaScriptfunction;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class Moreservice_forcall_Activity extends BaseActivity {
    // 页面标头文字
    private static String activityname = "一键报警";
    // 接受带参数的参数值
    private static String params = "";
    // 当前activity 名称标识
    private String AID = "com.dravevel.android.panzhihua.moreservice_forcall.Moreservice_forcall_Activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.moreservice_forcall_activity);
        setBaseInfo(activityname, true, "", null);
        // 上一页得到的参数
        params = PhoneUtils.getIntentParams(getIntent());
        // 本页数据初始化
        doInit();
        // 监听右侧点击（比如：分享，首页等）
        setRights("4", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回首页
                FunJavaScriptfunction.toHome("");
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // 每次都要走这里 用来更新当前页面是哪个对象
        PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
        // This app-wide field holds the AID of whichever screen resumed last.
        InitMainApplication.nowactivity=AID;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 本页面数据初始化
     */
    private void doInit() {
    }

    /**
     * Has an empty click body; this class never attaches it to a view.
     */
    private final class Onclickaction implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }
}
