/*
 * Profile tab that shows the signed-in member's name and avatar and routes to member pages. On
 * creation and on every resume, is_login uses stored preferences and the shared static map to
 * choose one of three paths. It renders a saved member record, logs in again through login, or
 * shows the logged-out header. login posts credentials to the universal server, stores the
 * returned record and credentials in preferences, then calls setdatas. setdatas parses root.member
 * to fill the header and publishes the member id as pzh_userid. The list, comment, order and menu
 * entries open their screens only after Utils.checkLogin passes.
 */
package com.dravevel.android.panzhihua.table_my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravevel.android.common.Utils;
import com.dravevel.android.extend.zImageTextTexttexttwo;
import com.dravevel.android.panzhihua.HelpThis;
import com.dravevel.android.panzhihua.MainActivity;
import com.dravevel.android.panzhihua.R;
import com.dravevel.android.panzhihua.moreservices.Moreservices_Activity;
import com.dravevel.android.panzhihua.mylist.MyListActivity;
import com.dravevel.android.panzhihua.mylogin.Mylogin_Activity;
import com.dravevel.android.panzhihua.mysetting.Mysetting_Activity;
import com.dravevel.android.panzhihua.orderlist.MyOrderListActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import z.com.basic.GlideCircleTransform;
import z.com.jsfun.FunJavaScript;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

public class Table_my_Activity extends BaseActivity {
    private static String activityname = "底部导航我的页面";
    private static String params = "";
    private String AID = "com.dravevel.android.panzhihua.table_my.Table_my_Activity";
    TextView gologin;
    TextView gosetting;
    zImageTextTexttexttwo gomore, my_gosay;
    ImageView headpic;
    View v_share, v_store, v_say, v_myorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.table_my_activity);
        params = PhoneUtils.getIntentParams(getIntent());// 获取传递过来的LIST——JSON接数据；
        doInit();// 初始化程序
    }

    @Override
    protected void onResume() {
        super.onResume();
        PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
        InitMainApplication.nowactivity = AID;
        // Re-evaluates the login state every time the tab comes back, so a login, binding or
        // registration finished elsewhere appears here.
        is_login();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void doInit() {
        v_share = findViewById(R.id.my_button_share);
        v_store = findViewById(R.id.my_button_store);
        v_say = findViewById(R.id.my_button_say);
        v_myorder = findViewById(R.id.my_button_myorder);
        headpic = (ImageView) findViewById(R.id.pan_user_userhead);
        // Default avatar until setdatas loads a member photo.
        headpic.setImageResource(R.drawable.detail_head);
        //设置边框及宽高比例为90%
        InitMainApplication.setTmpMap("Z_TEMP_OTHER_STYLE",
                "border: 5px solid #ddd;" +
                        "width:90%; " +
                        "height:90%;"
        );
        gosetting = (TextView) findViewById(R.id.top_go_setting_button);
        gologin = (TextView) findViewById(R.id.pan_gologin_button);
        gomore = (zImageTextTexttexttwo) findViewById(R.id.my_gomore_setting);
        my_gosay = (zImageTextTexttexttwo) findViewById(R.id.my_gosay);
        gosetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.hrefActivity(new Mysetting_Activity(), 2);
            }
        });
        gomore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.hrefActivity(new Moreservices_Activity(), 1);
            }
        });
        // Runs here and again in onResume, so the header is filled as soon as the views exist.
        is_login();
        v_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.checkLogin()) {
                    Bundle bundle = new Bundle();
                    //0为我的收藏
                    bundle.putInt("typeInt", 0);
                    PhoneUtils.hrefActivity(Table_my_Activity.this, new MyListActivity(), bundle, 0);

                }
            }
        });
        v_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.checkLogin()) {
                    Bundle bundle = new Bundle();
                    // Opens the same list screen as the store button; only typeInt differs, 1 here
                    // against 0 there.
                    bundle.putInt("typeInt", 1);
                    PhoneUtils.hrefActivity(Table_my_Activity.this, new MyListActivity(), bundle, 0);
                }
            }
        });
        v_say.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.checkLogin()) {
                    PhoneUtils.hrefActivityOfWeb(new MainActivity(), 0, false,
                            InitMainApplication.getValbyKey("webwerverpath") + "my_comment.aspx?z_isheadback=true&type=says&z_pagetitle=我的评价");
                }
            }
        });

        v_myorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.checkLogin()) {
                    PhoneUtils.hrefActivity(Table_my_Activity.this, new MyOrderListActivity(), 0);
                }
            }
        });
    }


    /**
     * A saved USER_MESSAGE is rendered directly unless the bind_user_phone flag is set, in which
     * case the saved credentials are sent again. Without a saved message, a registration phone and
     * password in STATICMAP trigger a login. Otherwise the header is drawn from stored data or
     * shown logged out.
     */
    private void is_login() {
        // The + "" turns a missing preference into text rather than null before the emptiness
        // check.
        String user_message = PhoneUtils.sharepreDoget("USER_MESSAGE") + "";
        System.out.println(user_message);
        if (HelpUtils.isnotNull(user_message)) {
            //是否绑定
            Object user_phone = InitMainApplication.STATICMAP.get("bind_user_phone");
            if (HelpUtils.isnotNull(user_phone)) {
                //重新登录
                InitMainApplication.STATICMAP.put("bind_user_phone", "");
                login(PhoneUtils.sharepreDoget("USER_LOGIN_NAME"), PhoneUtils.sharepreDoget("USER_LOGIN_PASSWORD"));
            } else {
                // No network call on this path; the stored response is parsed as it is.
                setdatas(user_message);
            }
        } else {
            //是否注册
            if (HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("R_regist_phone")) &&
                    HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("R_regist_passrod"))) {
                // Both R_regist_phone and R_regist_passrod must be non-empty; their values are
                // converted to strings and sent as account and password.
                String name = "" + InitMainApplication.STATICMAP.get("R_regist_phone");
                String password = "" + InitMainApplication.STATICMAP.get("R_regist_passrod");
                login(name, password);
            } else {
                // With a third-party openid stored, the header is drawn from whatever USER_MESSAGE
                // holds; without one, the header is reset to the logged-out view.
                if (HelpUtils.isnotNull(PhoneUtils.sharepreDoget("USER_OPENID_3"))) {
                    setdatas(PhoneUtils.sharepreDoget("USER_MESSAGE") + "");

                } else {
                    setdatas("");
                }
            }
        }
    }


    /**
     * Asynchronous: it returns right after starting the request, and the loading indicator stays
     * up until the response callback closes it.
     */
    private void login(final String str_name, final String str_passrod) {
        FunJavaScript.openAndroidLoading("");
        // Interface 22 with method login is the default password login. Every call also sends type
        // huiyuan, the configured universal AppId and AppKey, and a millisecond TimeStamp.
        Map<String, String> paramsmap = new HashMap<String, String>();
        paramsmap.put("interfaceId", "22");
        paramsmap.put("AppId", InitMainApplication.getValbyKey("universalAppId"));
        paramsmap.put("AppKey", InitMainApplication.getValbyKey("universalAppKey"));
        paramsmap.put("TimeStamp", System.currentTimeMillis() + "");
        paramsmap.put("method", "login");
        paramsmap.put("account", str_name);
        paramsmap.put("password", str_passrod);
        paramsmap.put("type", "huiyuan");
        //判断是否第三方登录
        if (HelpUtils.isnotNull(PhoneUtils.sharepreDoget("USER_OPENID_3"))) {
            // With a stored third-party openid, the same map is switched to interface 26 and
            // method thirdLogin, with the openid as both key and identifier; account and password
            // stay in the map.
            paramsmap.put("key", PhoneUtils.sharepreDoget("USER_OPENID_3"));
            paramsmap.put("identifier", PhoneUtils.sharepreDoget("USER_OPENID_3"));
            paramsmap.put("method", "thirdLogin");
            paramsmap.put("interfaceId", "26");
        }
        new AsynPost(
                InitMainApplication.getValbyKey("universalServerUrl") + "",
                paramsmap,
                0,
                new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        // Closed first, so the indicator goes away even when the response cannot
                        // be parsed.
                        FunJavaScript.closeofAndroidofLoading();
                        try {
                            final JSONObject objroot = new JSONObject(result);
                            // root is re-parsed from its string form, so this works whether the
                            // server sends it as a nested object or as a JSON string.
                            final JSONObject obj = new JSONObject("" + objroot.get("root"));
                            // Success is recognised only when root.success equals the string
                            // "true"; any other value shows root.error as an alert.
                            if (obj.get("success").equals("true")) {
                                // The whole raw response is stored, and setdatas and is_login
                                // later read it back through root.member.
                                PhoneUtils.sharepreDosave("USER_MESSAGE", result);
                                try {
                                    // Reads back the value just saved to extract root.member.id; a
                                    // failure here is only printed and does not stop the
                                    // credentials from being saved.
                                    JSONObject objroot3 = new JSONObject(PhoneUtils.sharepreDoget("USER_MESSAGE") + "");
                                    final JSONObject objmember3 = new JSONObject("" + objroot3.get("root"));
                                    final JSONObject setUserobj = new JSONObject("" + objmember3.get("member"));
                                    PhoneUtils.sharepreDosave("USER_MESSAGE_ID", setUserobj.get("id") + "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // These saved credentials are what is_login resends when the
                                // bind_user_phone flag is set.
                                PhoneUtils.sharepreDosave("USER_LOGIN_NAME", str_name);
                                PhoneUtils.sharepreDosave("USER_LOGIN_PASSWORD", str_passrod);
                                setdatas(result);
                            } else {
                                PhoneUtils.alert(obj.get("error") + "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        ).execute();
    }

    /**
     * Renders the header from a response shaped as root.member with mobile, name, photo and id; an
     * empty argument draws the logged-out header instead.
     */
    private void setdatas(String user_data) {
        try {

            if (HelpUtils.isnotNull(user_data)) {
                final JSONObject objroot = new JSONObject(user_data);
                final JSONObject objmember = new JSONObject("" + objroot.get("root"));
                final JSONObject obj = new JSONObject("" + objmember.get("member"));
                gosetting.setVisibility(View.VISIBLE);
                String user_nice = "" + obj.get("mobile");
                // The display name falls back to mobile, so an empty name shows the phone number.
                // JSONObject.get throws for an absent key, so a member without name or photo stops
                // the update at that point and the catch only prints it.
                if (HelpUtils.isnotNull(obj.get("name"))) {
                    user_nice = "" + obj.get("name");
                }
                gologin.setText(user_nice);
                String photo = "";
                if (HelpUtils.isnotNull(obj.get("photo"))) {
                    photo = "" + obj.get("photo");
                }
                if (HelpUtils.isnotNull(photo)) {
                    // Relative paths are prefixed with the serverpicpath setting, so "up/a.jpg"
                    // becomes serverpicpath + "up/a.jpg"; values starting with http load
                    // unchanged.
                    if (!photo.startsWith("http")) {
                        photo = InitMainApplication.getValbyKey("serverpicpath") + photo;
                    }
                    // Glide shows the default head while loading and on error, and passes the
                    // photo through GlideCircleTransform.
                    Glide.with(this).load(photo).
                            transform(new GlideCircleTransform(this))
                            .placeholder(R.drawable.detail_head)
                            .error(R.drawable.detail_head)
                            .into(headpic);
                }
                headpic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhoneUtils.hrefActivity(new Mysetting_Activity(), 2);
                    }
                });
                // Once logged in, the name label stops reacting to taps and the avatar opens
                // settings instead.
                gologin.setClickable(false);
            } else {
                // Replaces any earlier settings listener with one that does nothing, so tapping a
                // logged-out avatar has no effect.
                headpic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                gologin.setClickable(true);
                gosetting.setVisibility(View.INVISIBLE);
                gologin.setText("点击登录");
                // Resets the avatar in case a member photo was shown before.
                headpic.setImageResource(R.drawable.detail_head);
                gologin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhoneUtils.hrefActivity(new Mylogin_Activity(), 2);
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after either branch and always reads the stored USER_MESSAGE, not the argument. If
        // that fails to parse, for example when nothing is stored, pzh_userid keeps its earlier
        // value.
        try {
            final JSONObject objroot = new JSONObject(PhoneUtils.sharepreDoget("USER_MESSAGE") + "");
            final JSONObject objmember = new JSONObject("" + objroot.get("root"));
            final JSONObject obj = new JSONObject("" + objmember.get("member"));
            InitMainApplication.STATICMAP.put("pzh_userid", obj.get("id") + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the remaining menu entries by view id. Each is gated by Utils.checkLogin, and
     * unlisted ids fall through to default without action.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_timeof_buy:
                if (Utils.checkLogin()) {
                    PhoneUtils.alert("暂未开放！");
                }
                break;
            case R.id.my_self_ding:
                if (Utils.checkLogin()) {
                    PhoneUtils.hrefActivityOfWeb(new MainActivity(), 0, false,
                            InitMainApplication.getValbyKey("webwerverpath") + "s_mydz.aspx?z_isheadback=true&z_pagetitle=我的私人定制");
                }
                break;
            case R.id.my_yu_yue:
                if (Utils.checkLogin()) {
                    HelpThis.goHref(18);
                }
                break;
            case R.id.my_vedios:
                if (Utils.checkLogin()) {
                    PhoneUtils.hrefActivityOfWeb(new MainActivity(), 0, false,
                            InitMainApplication.getValbyKey("webwerverpath") + "my_vedio.aspx?z_isheadback=true&z_pagetitle=我的视频");
                }
                break;
            case R.id.my_travel_notes:
                if (Utils.checkLogin()) {
                    PhoneUtils.hrefActivityOfWeb(new MainActivity(), 0, false,
                            InitMainApplication.getValbyKey("webwerverpath") + "my_youji.aspx?z_isheadback=true&z_pagetitle=我的游记");
                }
                break;
            case R.id.my_zu:
                if (Utils.checkLogin()) {
                    HelpThis.goHref(8);
                }
                break;
            case R.id.my_gosay:
                if (Utils.checkLogin()) {
                    PhoneUtils.hrefActivityOfWeb(new MainActivity(), 0, false,
                            InitMainApplication.getValbyKey("webwerverpath") + "my_complaint.aspx?z_isheadback=true&z_pagetitle=我的投诉");
                }
                break;
            default:
                break;
        }
    }
}
