/*
 * Signs a member in on this screen, either with an account and password or through QQ or WeChat
 * authorization, and posts each login to the universalServerUrl setting. Both paths handle a
 * successful reply the same way. The raw JSON is saved under USER_MESSAGE, the member object and
 * its id are copied into USER_MESSAGE_INFO and USER_MESSAGE_ID, and login_true is called on the
 * current web view. Third-party logins share the static OPEN_ID, which the QQ listener or the
 * WeChat token exchange must set before login_by3 reads it. For WeChat, the code must already be
 * in STATICMAP under PZH_WX_CODE when iterface.returnData(true) is called.
 */
package com.dravevel.android.panzhihua.mylogin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.android.daqsoft.share.common.BackInterface;
import com.dravevel.android.panzhihua.R;
import com.dravevel.android.panzhihua.myfindpassword.Myfindpassword_Activity;
import com.dravevel.android.panzhihua.myregist.Myregist_Activity;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import z.com.basic.ShowToast;
import z.com.jsfun.FunJavaScript;
import z.com.jsfun.FunJavaScriptfunction;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.com.systemutils.Thread.HttpRequest;

public class Mylogin_Activity extends BaseActivity {
	TextView goregist, gofindpassword;
	TextView submit;
	EditText name;
	EditText password;
	/**
	 * The click flags below block repeated taps: each is cleared on its first click and set back
	 * only in onResume.
	 */
	View button_qq, button_wx;// 微信登录 ，QQ登录
	boolean WXclick = true;// 控制按钮
	boolean QQclick = true;// 控制按钮

	/**
	 * Runs the WeChat chain: the code is traded for openid and access_token, then the user info is
	 * fetched, then login_by3 is called. The appid and secret are the first and second
	 * comma-separated parts of the wechat_share setting. If PZH_WX_CODE is absent, nothing happens
	 * and no alert is shown. Failures in either request are only printed.
	 */
	public static BackInterface iterface = new BackInterface() {
		@Override
		public void returnData(boolean isSuccess) {
			if (isSuccess) {
				if (HelpUtils.isnotNull(InitMainApplication.STATICMAP
						.get("PZH_WX_CODE"))) {
					String wx_code = "" + InitMainApplication.STATICMAP.get("PZH_WX_CODE");
					String url = "https://api.weixin.qq.com/sns/oauth2/access_token";
					String param = "appid="+ InitMainApplication.getValbyKey("wechat_share").split(",")[0]
							+"&secret="
							+ InitMainApplication.getValbyKey("wechat_share").split(",")[1]
							+"&code="
							+ wx_code
							+ "&grant_type=authorization_code";
					HttpRequest.sendGet(url, param, new CompleteFuncData() {
						@Override
						public void success(String result) {
							try {
								JSONObject jsonwx = new JSONObject(result);
								// OPEN_ID must be set here, before login_by3, which sends it as
								// the identifier.
								OPEN_ID = jsonwx.getString("openid");
								String ACCESS_TOKEN = jsonwx
										.getString("access_token");
								String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
										+ ACCESS_TOKEN
										+ "&openid="
										+ OPEN_ID
										+ "&lang=zh_CN";
								String param = "";
								HttpRequest.sendGet(url, param,
										new CompleteFuncData() {
											public void success(String result) {
												try {
													System.out.println(result);
													JSONObject jsonwxuser = new JSONObject(
															result);
													String user_pic = (jsonwxuser
															.getString("headimgurl")
															.trim()
															+ "?t="
															+ HelpUtils.getIntOnlyOne() + ".jpg");
													String nicknameString = jsonwxuser
															.getString("nickname");
													// WeChat sex "1" maps to "0" and every other value
													// maps to "1". This matches the QQ path, where "男"
													// maps to "0".
													String sex = jsonwxuser.getString("sex").equals("1")?"0":"1";
													// Province and city are joined with no separator.
													String address = jsonwxuser.getString("province")+jsonwxuser.getString("city");
													System.out.println(user_pic+"#"+nicknameString);
													login_by3(user_pic, nicknameString, sex,address);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			} else {
				PhoneUtils.alert("登录失败（微信未成功授权）");
			}
		};
	};
	/**
	 * login_by3 may run off the UI thread (the QQ path calls it from a new Thread), so it opens
	 * the loading dialog by posting to this handler. The handler acts only on the exact string
	 * that login_by3 puts under "msg". The no-argument Handler binds to the looper of the thread
	 * that first initializes this class.
	 */
	private static Handler openLoadingHander = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (("" + msg.getData().get("msg")).trim().equals("95611541")) {
				FunJavaScript.openAndroidLoading("登录中...");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylogin_activity);
		doInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables both third-party buttons after returning here. This matters because a
		// cancelled QQ login never resets QQclick itself.
		QQclick = true;
		WXclick = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void doInit() {
		goregist = (TextView) findViewById(R.id.login_goregist_button);
		gofindpassword = (TextView) findViewById(R.id.login_tofindpassword_button);
		submit = (TextView) findViewById(R.id.login_submit);
		name = (EditText) findViewById(R.id.login_name);
		password = (EditText) findViewById(R.id.login_password);
		// Fills in the phone number and password left in STATICMAP, if any.
		if (HelpUtils.isnotNull(InitMainApplication.STATICMAP
				.get("R_regist_phone"))) {
			name.setText("" + InitMainApplication.STATICMAP.get("R_regist_phone"));
		}
		if (HelpUtils.isnotNull(InitMainApplication.STATICMAP
				.get("R_regist_passrod"))) {
			password.setText("" + InitMainApplication.STATICMAP.get("R_regist_passrod"));
		}
		//跳转到注册页
		goregist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtils.hrefActivity(new Myregist_Activity(), 1);
			}
		});
		//跳转到找回密码页
		gofindpassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtils.hrefActivity(new Myfindpassword_Activity(), 1);
			}
		});
		//用户登录
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name only has to be non-empty, and the password needs at least 6 characters.
				boolean go = false;
				String str_name = "" + name.getText();
				String str_passrod = "" + password.getText();
				if (!HelpUtils.isnotNull(str_name)) {
					PhoneUtils.alert("请正确输入手机号/邮箱/昵称");
				} else {
					if (HelpUtils.isnotNull(str_passrod)
							&& str_passrod.length() >= 6) {
						go = true;
					} else {
						PhoneUtils.alert("请正确输入登录密码");
					}
				}
				// Any space rejects the password even after the length check passes. For example,
				// "abc 123" has length 7 but 6 without spaces, so go is set back to false. With an
				// empty name and a spaced password, both alerts are shown.
				String noSpaces = str_passrod.replaceAll(" ", "");
				if (noSpaces.length() < str_passrod.length()) {
					go = false;
					PhoneUtils.alert("请正确输入登录密码");
				}

				if (go) {
					FunJavaScript.openAndroidLoading("");
					Map<String, String> paramsmap = new HashMap<String, String>();
					// Password login uses interfaceId 22 with method login and type huiyuan.
					// TimeStamp is in epoch milliseconds.
					paramsmap.put("interfaceId", "22");
					paramsmap.put("AppId", InitMainApplication.getValbyKey("universalAppId"));
					paramsmap.put("AppKey", InitMainApplication.getValbyKey("universalAppKey"));
					paramsmap.put("TimeStamp", System.currentTimeMillis()+"");
					paramsmap.put("method", "login");
					paramsmap.put("account", str_name);
					paramsmap.put("password", str_passrod);
					paramsmap.put("type", "huiyuan");
					new AsynPost(InitMainApplication.getValbyKey("universalServerUrl")+"", paramsmap, 0, new CompleteFuncData() {
						@Override
						public void success(String result) {
								// The loading dialog is closed before parsing, so it closes
								// whatever the reply contains.
								FunJavaScript.closeofAndroidofLoading();
								try {
									JSONObject objroot = new JSONObject(result);
									try {
										// The reply must be {"root":{...}} with success equal to
										// the string "true". On success it must also contain
										// member.id.
										JSONObject obj = new JSONObject(
												"" + objroot.get("root"));
										if (obj.get("success").equals("true")) {
											PhoneUtils
													.sharepreDosave(
															"USER_MESSAGE",
															result);
											try {
												// Re-reads and parses the reply it just saved. If
												// that fails, the error is only logged, and the
												// credentials and web view update below still go
												// ahead.
												JSONObject objroot2 = new JSONObject(
														PhoneUtils
																.sharepreDoget("USER_MESSAGE")
																+ "");

												JSONObject objmember2 = new JSONObject(
														"" + objroot2.get("root"));

												JSONObject setUserobj = new JSONObject(
														""
																+ objmember2.get("member"));

												PhoneUtils.sharepreDosave(
														"USER_MESSAGE_ID",
														"" + setUserobj.get("id"));
												PhoneUtils.sharepreDosave(
														"USER_MESSAGE_INFO",
														""
																+ objmember2.get("member"));
											} catch (Exception e) {
												e.printStackTrace();
											}
											PhoneUtils.sharepreDosave(
													"USER_LOGIN_NAME", str_name);
											PhoneUtils.sharepreDosave(
													"USER_LOGIN_PASSWORD",
													str_passrod);
											// The web view is notified only when one is
											// registered.
											if (InitMainApplication.NOWWebView != null) {
												try {
													InitMainApplication.NOWWebView.loadUrl("javascript:login_true('')");
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											ShowToast.showText("登录成功");
											// After finish(), closeUpactivity(2) also runs when
											// the this_is_regist_to_login temp value is set.
											finish();
											if (HelpUtils
													.isnotNull(InitMainApplication
															.getTmpMap("this_is_regist_to_login")))
												FunJavaScriptfunction
														.closeUpactivity(2);
										} else {
											// A server-side refusal shows root.error.
											ShowToast.showText("" + obj.get("error"));
										}
									} catch (Exception e) {
										e.printStackTrace();
										// If root is missing or is not an object, this falls back
										// to the top-level errmsg.
										ShowToast.showText("" + objroot.get("errmsg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// Reached when the whole reply is not JSON.
									ShowToast.showText("登录失败！");
								}
			}}).execute();
		}
			}
		});
		button_wx = findViewById(R.id.logn_by_wx);
		button_qq = findViewById(R.id.logn_by_qq);
		button_qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (QQclick) {
					QQclick = false;
					// A new Tencent instance is made on each click and kept in mTencent, because
					// BaseUiListener later reads its token.
					mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
					mTencent.login(Mylogin_Activity.this, "all", new BaseUiListener());
				}
			}
		});
		button_wx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (WXclick) {
					WXclick = false;
					// Uses the same wechat_share appid that iterface uses for the token exchange.
					String appid = InitMainApplication.getValbyKey("wechat_share").split(",")[0];
					IWXAPI api = WXAPIFactory.createWXAPI(Mylogin_Activity.this,appid, true);// 微信的AppId
					api.registerApp(appid);
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "carjob_wx_login";
					api.sendReq(req);
				}
			}
		});
	}

	private Tencent mTencent;

	/**
	 * Handles the QQ authorization result. It stores the openid in OPEN_ID, then requests the
	 * profile with the session token and hands it to login_by3. onCancel does nothing, so QQclick
	 * stays false until onResume.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			try {
				OPEN_ID = ((JSONObject) response)
						.getString("openid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			QQToken qqToken = mTencent.getQQToken();
			UserInfo info = new UserInfo(getApplicationContext(), qqToken);
			info.getUserInfo(new IUiListener() {
				@Override
				public void onCancel() {
					System.out.println("cancel");
				}

				@Override
				public void onComplete(final Object response) {
					HelpUtils.p("" + response);
					// Parsing and login_by3 run on a new thread. login_by3 therefore opens its
					// loading dialog through openLoadingHander.
					new Thread() {
						public void run() {
							JSONObject json = (JSONObject) response;
							try {
								String user_pic = json.getString("figureurl_qq_2").trim()
										+ "?t=" + HelpUtils.getIntOnlyOne() + ".jpg";
								String nicknameString = json.getString("nickname");
								// Gender "男" maps to "0" and anything else maps to "1".
								String sex = json.getString("gender").equals("男")? "0" : "1";
								String address = json.getString("province")+json.getString("city");
								System.out.println(user_pic+"#"+nicknameString);
								login_by3(user_pic,nicknameString,sex,address);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						};
					}.start();
				}

				@Override
				public void onError(UiError error) {
					System.out.println(error);
				}
			});
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(UiError error) {
			System.out.println(error);
		}
	}

	/**
	 * Shared by both third-party paths and starts empty. If it is read before a callback sets it,
	 * the server receives an empty identifier.
	 */
	static String OPEN_ID = "";

	/**
	 * Registers or logs in a third-party user on the server with the profile fields already mapped
	 * by the caller. The pic, nickname, sex and address values are sent unchanged, and the
	 * identifier comes from OPEN_ID.
	 */
	public static void login_by3(final String pic, final String nickname,
			String sex, String address) {

		Message msg = new Message();
		Bundle b = new Bundle();// 存放数据
		b.putString("msg", "95611541");
		msg.setData(b);
		if (openLoadingHander != null) {
			openLoadingHander.sendMessage(msg);
		}

		Map<String, String> paramsmap = new HashMap<String, String>();
		// Third-party login uses interfaceId 26 with method thirdLogin.
		paramsmap.put("interfaceId", "26");
		paramsmap.put("AppId", InitMainApplication.getValbyKey("universalAppId"));
		paramsmap.put("AppKey", InitMainApplication.getValbyKey("universalAppKey"));
		paramsmap.put("TimeStamp", System.currentTimeMillis()+"");
		paramsmap.put("identifier", OPEN_ID);
		paramsmap.put("method", "thirdLogin");
		paramsmap.put("name", nickname);
		paramsmap.put("address", address);
		paramsmap.put("photo", pic);
		paramsmap.put("sex", sex);
		new AsynPost(InitMainApplication.getValbyKey("universalServerUrl")+"", paramsmap, 0, new CompleteFuncData() {
			public void success(String result) {
				FunJavaScript.closeofAndroidofLoading();
				try {
					JSONObject objroot = new JSONObject(result);
					
					JSONObject obj = new JSONObject("" + objroot.get("root"));
					if (obj.get("success").equals("true")) {
						// The openid is saved only after the server confirms success.
						PhoneUtils.sharepreDosave("USER_OPENID_3", OPEN_ID);
						PhoneUtils.sharepreDosave("USER_MESSAGE", result);
						try {
							JSONObject objroot2 = new JSONObject(PhoneUtils
									.sharepreDoget("USER_MESSAGE") + "");
							JSONObject objmember2 = new JSONObject("" + objroot2.get("root"));
							JSONObject setUserobj = new JSONObject("" + objmember2.get("member"));
							PhoneUtils.sharepreDosave("USER_MESSAGE_ID","" + setUserobj.get("id"));
							PhoneUtils.sharepreDosave("USER_MESSAGE_INFO",""+objmember2.get("member"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Nothing calls finish() here, since this method is static.
						// closeUpactivity(1) runs, and closeUpactivity(2) follows when
						// this_is_regist_to_login is set.
						FunJavaScriptfunction.closeUpactivity(1);
						if (HelpUtils.isnotNull(InitMainApplication.getTmpMap("this_is_regist_to_login")))
							FunJavaScriptfunction.closeUpactivity(2);
						
						if (InitMainApplication.NOWWebView != null) {
							try {
								InitMainApplication.NOWWebView.loadUrl("javascript:login_true('')");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						PhoneUtils.alert("登录成功");
					} else {
						// Unlike the password path, a refusal here reads root.msg rather than
						// root.error.
						PhoneUtils.alert(""+obj.get("msg"));
					}
 				} catch (JSONException e) {
					e.printStackTrace();
					// Reached when the reply is not JSON or has no root object.
					PhoneUtils.alert("登录失败！");
				}
			}
		}).execute();
	}

}
