/*
 * Lets a user reset a forgotten password by phone number. Tapping the code button checks the
 * number, starts a 60-second countdown driven by a Handler and a self-reposting Runnable, and
 * requests an SMS code. The returned code and the target number are kept in fields. Submitting
 * checks the form against those fields, then makes two chained posts. The first looks up the
 * member id for the phone number, and the second, started only from inside the first one's
 * callback, sends the new password for that id; on success the password is saved to shared
 * preferences and the screen closes.
 */
package com.dravevel.android.panzhihua.myfindpassword;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravevel.android.panzhihua.HelpThis;
import com.dravevel.android.panzhihua.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import z.com.basic.RegexUtils;
import z.com.jsfun.FunJavaScript;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

public class Myfindpassword_Activity extends BaseActivity {

    private static String activityname = "找回密码";
    @SuppressWarnings("unused")
    private static String params = "";

    private String AID = "com.dravevel.android.panzhihua.myfindpassword.Myfindpassword_Activity";


    EditText edit_phone;//手机号
    EditText edit_yzm;//验证码
    EditText edit_pas1;//密码
    EditText edit_pas2;//密码
    TextView button_yzm;//获取验证码
    TextView submit;//提交

    /**
     * Cleared while a countdown runs, so taps on the code button during that time are ignored with
     * no message; the Runnable sets it back when the count reaches zero.
     */
    boolean ISCANGETYZM=true;

    /**
     * Holds whatever the send-code request returned; submit accepts the typed code only when it
     * equals this value exactly.
     */
    String getYZM="";
    //验证码发往的手机号
    String yzmphone="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.myfindpassword_activity);

        setBaseInfo("找回密码", true, "", null);

        params = PhoneUtils.getIntentParams(this.getIntent());
        doInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
        // Records this screen's id as the current activity each time it comes back to the
        // foreground.
        InitMainApplication.nowactivity = AID;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown; without this the Runnable would keep reposting itself and updating
        // button_yzm after the activity is gone.
        handler.removeCallbacks(runnable);
    }

    /*
     * 初始化控件参数
     */
    private void doInit() {
        edit_phone = (EditText) this.findViewById(R.id.find_phone);//手机号
        edit_yzm = (EditText) this.findViewById(R.id.find_yzm);//验证码
        edit_pas1 = (EditText) this.findViewById(R.id.find_password);//密码
        edit_pas2 = (EditText) this.findViewById(R.id.find_password2);//密码
        button_yzm = (TextView) this.findViewById(R.id.find_get_yzm);//获取验证码
        submit = (TextView) this
                .findViewById(R.id.submit_find_password);//提交

        button_yzm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String user_phone = ""+edit_phone.getText();
                // Only a number accepted by HelpThis.isMobile starts a send; otherwise an alert
                // asks for a valid number and no state changes.
                if(HelpThis.isMobile(user_phone)){
                    //发送验证码

                    if (ISCANGETYZM) {
                        ISCANGETYZM=false;
                        // The count is set before the first tick, and that tick 100 ms later
                        // decrements it first, so the button first reads 59.
                        NOWHAVESECOND=60;
                        handler.postDelayed(runnable, 100);
                        // The number is captured at send time so that submit can reject a code
                        // used with a different number typed in later.
                        yzmphone=user_phone;
                        HelpThis.reqSendAuth(user_phone, new CompleteFuncData() {
                            @Override
                            public void success(String result) {
                                // Overwrites the code from any earlier send, so only the most
                                // recent code is accepted.
                                getYZM=result;
                            }
                        });
                    }
                }else{
                    PhoneUtils.alert("请正确输入个人手机号码");
                }

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String str_phone = "" + edit_phone.getText();
                String yzm = "" + edit_yzm.getText();
                String pass1 = "" + edit_pas1.getText();
                String pass2 = "" + edit_pas2.getText();
                // Checks run in the order phone, code, password length, match; the first failure
                // shows its own alert and leaves go false, so no request is sent. For example, a
                // correct code with passwords "abc123" and "abc124" shows only the mismatch alert.
                boolean go = false;

                if (HelpUtils.isnotNull(str_phone) && RegexUtils.checkMobile(str_phone)) {
                    // The code must equal the stored reply and the phone must still be the number
                    // the code went to, so changing the number after requesting a code fails here.
                    if (HelpUtils.isnotNull(yzm) &&getYZM.equals(yzm) && yzmphone.equals(str_phone)) {
                        if (HelpUtils.isnotNull(pass1)
                                && HelpUtils.isnotNull(pass2) && pass1.length()>=6&&pass2.length()>=6) {
                            if (pass1.equals(pass2)) {
                                go = true;
                            }else{
                                PhoneUtils.alert("请输入两次相同的密码");
                            }
                        }else{
                            PhoneUtils.alert("请输入两次大于6位数的密码");
                        }
                    }else{
                        PhoneUtils.alert("请输入正确的验证码");
                    }
                }else{
                    PhoneUtils.alert("请正确输入手机号码");
                }

                if (go) {
                    FunJavaScript.openAndroidLoading("");
                    Map<String, String> paramsmap_find = new HashMap<String, String>();
                    // The first request (interfaceId 23) looks up the member by using the phone
                    // number as the account; the password change needs the id it returns.
                    paramsmap_find.put("method", "getMember");
                    paramsmap_find.put("interfaceId", "23");
                    paramsmap_find.put("AppId", InitMainApplication.getValbyKey("universalAppId"));
                    paramsmap_find.put("AppKey", InitMainApplication.getValbyKey("universalAppKey"));
                    paramsmap_find.put("TimeStamp", System.currentTimeMillis() + "");
                    paramsmap_find.put("account", str_phone);
                    new AsynPost(InitMainApplication.getValbyKey("universalServerUrl")+"", paramsmap_find, 0,
                            new CompleteFuncData() {
                                @Override
                                public void success(String result) {
                                    FunJavaScript.closeofAndroidofLoading();
                                    try {
                                        JSONObject objroot = new JSONObject(result);
                                        // Expects the reply nested as root, then member, then id;
                                        // a missing key or non-JSON text throws JSONException,
                                        // which leads to the failure alert below, and no second
                                        // request is sent.
                                        JSONObject objmember = new JSONObject(objroot.get("root") + "");
                                        JSONObject obj = new JSONObject(objmember.get("member") + "");
                                        String USER_OF_ID = obj.get("id") + "";
                                        // A new loading indicator covers the second request, since
                                        // the first one was closed at the top of this callback.
                                        FunJavaScript.openAndroidLoading("");
                                        Map<String, String> paramsmap = new HashMap<String, String>();
                                        paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
                                        paramsmap.put("method", "findpwd");
                                        paramsmap.put("interfaceId", "24");
                                        paramsmap.put("AppId", InitMainApplication.getValbyKey("universalAppId"));
                                        paramsmap.put("AppKey", InitMainApplication.getValbyKey("universalAppKey"));
                                        paramsmap.put("TimeStamp", System.currentTimeMillis() + "");
                                        paramsmap.put("password", pass1);
                                        // This put replaces the "findpwd" value added above,
                                        // because a map key holds one value, so the request goes
                                        // out with method "modifyPwd".
                                        paramsmap.put("method", "modifyPwd");
                                        paramsmap.put("id", USER_OF_ID);
                                        new AsynPost(InitMainApplication.getValbyKey("universalServerUrl")+"", paramsmap, 0,
                                                new CompleteFuncData() {
                                                    @Override
                                                    public void success(String success) {
                                                        FunJavaScript.closeofAndroidofLoading();
                                                        try {
                                                            JSONObject objroot = new JSONObject(success);
                                                            JSONObject obj = new JSONObject(objroot.get("root") + "");
                                                            // Only a success value equal to the string "true"
                                                            // counts as done; anything else shows the server's
                                                            // msg field.
                                                            if (obj.get("success").equals("true")) {
                                                                // The new password is stored locally before the
                                                                // alert and before the screen closes.
                                                                PhoneUtils.sharepreDosave("USER_LOGIN_PASSWORD", pass1);
                                                                PhoneUtils.alert("修改成功，请重新登录");
                                                                Myfindpassword_Activity.this.finish();
                                                            }else {
                                                                PhoneUtils.alert(obj.get("msg") + "");
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                            PhoneUtils.alert("密码修改失败！");
                                                        }
                                                    }
                                                }).execute();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        PhoneUtils.alert("找回密码失败！");
                                    }
                                }
                            }).execute();
                }


            }
        });
    }

    private final class Onclickaction implements View.OnClickListener {

        @Override
        public void onClick(View v) {


        }
    }
    /**
     * Seconds left in the current countdown; the click handler sets it to 60 before each start.
     */
    int NOWHAVESECOND = 0;
    private Handler handler=new Handler();
    /**
     * Ticks once per second: each run decrements the count and reposts itself. While the count is
     * above zero, the button turns gray and shows the seconds left.
     */
    @SuppressLint("ResourceAsColor")
    private Runnable runnable=new Runnable() {
        @Override
        public void run() {
            NOWHAVESECOND--;
            // Reposting happens before the check, so the removeCallbacks call in the final branch
            // is what cancels this just-posted tick and ends the loop.
            handler.postDelayed(this, 1000);
            if (NOWHAVESECOND>0) {//倒计时未结束前禁止再次获取验证码
                button_yzm.setBackgroundResource(R.drawable.f_small_gray_round);
                button_yzm.setText(NOWHAVESECOND+"秒后重发");
            }else {
                ISCANGETYZM=true;
                // The value set here is replaced by 60 on the next send, so it does not change the
                // length of the next countdown.
                NOWHAVESECOND=10;
                button_yzm.setBackgroundResource(R.drawable.f_main_round_rect);
                button_yzm.setText("重新获取");
                button_yzm.setClickable(true);
                handler.removeCallbacks(runnable);
            }
        }
    };
}
