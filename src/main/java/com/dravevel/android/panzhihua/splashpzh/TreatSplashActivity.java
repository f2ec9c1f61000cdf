/*
 * Splash screen that starts the background service and sets up shared settings, server addresses
 * and location, then moves to IndexActivity after three seconds. The IS_GO flag is shared between
 * the delayed jump and every way of leaving the screen. The banner tap, the start button and
 * onDestroy all clear it, so the timer no longer navigates. Returning to this screen after it was
 * stopped sends the user straight to IndexActivity instead of showing the splash again.
 */
package com.dravevel.android.panzhihua.splashpzh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.dravevel.android.helps_gdmap.HelpMaps;
import com.dravevel.android.panzhihua.HelpThis;
import com.dravevel.android.panzhihua.HouServices;
import com.dravevel.android.panzhihua.IndexActivity;
import com.dravevel.android.panzhihua.MainActivity;
import com.dravevel.android.panzhihua.R;

import java.util.HashMap;
import java.util.Map;

import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class TreatSplashActivity extends BaseActivity implements View.OnClickListener {
    private String AID = "com.dravevel.android.panzhihua.splashpzh.Splashpzh_Activity";
    private static String activityname = "引导页";
    private static String params = "";
    String baner_url = "";
    /**
     * Read by the delayed runnable in delayToIndex; once false, the three-second jump to
     * IndexActivity is skipped.
     */
    boolean IS_GO = true;
    String adPicString = "";
    /**
     * 展示 图片
     */
    ImageView splash_baner_img;
    View splash_main_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashpzh_activity);
        PhoneUtils.InitApplication(R.drawable.logo, R.drawable.defaultpic, 0xff080287, 0);
        params = PhoneUtils.getIntentParams(getIntent());// 获取传递过来的LIST——JSON接数据；
        HelpThis.InitServerData();// 初始化服务器地址；
        HelpMaps.setlntlat("", null);//初始化GPS
        doInit();// 初始化程序
    }

    @Override
    protected void onResume() {
        super.onResume();
        PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
        InitMainApplication.nowactivity = AID;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the splash after leaving it skips the timer and opens the index screen at
        // once.
        PhoneUtils.hrefActivity(InitMainApplication.RUNNINGContext, new IndexActivity(), 1);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The posted runnable can still fire after destruction; clearing the flag keeps it from
        // opening IndexActivity and calling finish.
        IS_GO = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_treat:
                // Cancels the automatic jump so that only the goHref(21) navigation happens.
                IS_GO = false;
                HelpThis.goHref(21);
                break;

            default:
                break;
        }
    }

    private void doInit() {
        //初始化sevice
        initservice();
        splash_baner_img = (ImageView) findViewById(R.id.splash_baner_img);
        splash_main_bg = findViewById(R.id.splash_main_bg);
        splash_baner_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner reacts only when baner_url is non-empty. The opened page gets
                // z_isheadback, back_to_home and a fixed z_pagetitle appended as query parameters.
                if (HelpUtils.isnotNull(baner_url)) {
                    IS_GO = false;
                    PhoneUtils.hrefActivityOfWeb(new MainActivity(), 0, false, baner_url + "?z_isheadback=true&back_to_home=true&z_pagetitle=第六届四川国际自驾游交易博览会");
                }
            }
        });
            Map<String, String> paramsmap = new HashMap<>();

            paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
            paramsmap.put("method", "base");
            SpFile.getString("ad_picture_url");

        delayToIndex();// 延时跳转首页；
    }

    private void delayToIndex() {
        // Fires once after 3000 ms on the looper of the thread that ran onCreate, and navigates
        // only if nothing has cleared IS_GO in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (IS_GO) {
                    PhoneUtils.hrefActivity(InitMainApplication.RUNNINGContext, new IndexActivity(), 1);
                    finish();
                }
            }
        }, 3000);

    }

    private void initservice() {
        // Started before any view is looked up, on every creation of the splash screen.
        Intent intent = new Intent(this, HouServices.class);
        startService(intent);
    }
}
