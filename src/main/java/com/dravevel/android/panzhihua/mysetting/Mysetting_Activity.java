/*
 * Runs the user settings screen, filling its views from the profile JSON cached in shared
 * preferences under USER_MESSAGE. From here the user can pick an avatar (gallery or camera,
 * delivered through `success(Bitmap,String)`), pick a gender through a dialog, open the password,
 * phone and map screens, or log out. The top-right button uploads a newly picked avatar first, if
 * there is one, then calls `editMessage`, which posts the profile change. On success it stores the
 * response as the new cached profile and finishes. `onResume` refreshes the masked phone from
 * `STATICMAP` and the address from `Select4Map`'s static fields. The fields `resultsex`,
 * `userhead`, `user_id` and `uploadfile` carry state between loading, the listeners and the save
 * request.
 */
package com.dravevel.android.panzhihua.mysetting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.dravevel.android.common.RequestData;
import com.dravevel.android.panzhihua.R;
import com.dravevel.android.panzhihua.myeditpassword.Myeditpassword_Activity;
import com.dravevel.android.panzhihua.myeditphone.Myeditphone_Activity;
import com.dravevel.android.panzhihua.mylogin.Mylogin_Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import z.com.basic.ShowToast;
import z.com.jsfun.FunJavaScript;
import z.com.systemutils.BasePhotosActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.com.systemutils.Thread.CompleteFuncPhotoImage;
import z.com.systemutils.Thread.SetImage;
import z.ui.extend.ShowDialog;

/**
 * “设置”界面
 */
public class Mysetting_Activity extends BasePhotosActivity implements CompleteFuncPhotoImage {

	/**
	 * onResume publishes this id as the current activity and clears its socket count, the same way
	 * the registration screen does.
	 */
	private String	AID					= "com.dravevel.android.panzhihua.mysetting.Mysetting_Activity";

	private static String params = "";
	private static String activityname = "设置";

	TextView usersex,editpassword,setsPhone,exit_sys,user_nice,user_path,godingwei,showphone;

	ImageView ivhead;
	LinearLayout ll_password;
	//选中的性别
	String resultsex=null;
	//头像路径
	String userhead="";
	String user_id="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.mysetting_activity);
		setBaseInfo(activityname, true, "", null);
		params = PhoneUtils.getIntentParams(this.getIntent());
		// Registers this activity to receive picked or captured photos through
		// `success(Bitmap,String)`.
		super.setGetPhotosListener(this);
		doInit();
	}
	@Override
	protected void onResume() {
		super.onResume();
		//记录当前activity 在计数控制中
		z.com.systemutils.PhoneUtils.clearSocketcount(
				z.com.systemutils.HelpUtils.getSfromI(AID));
		//当前activity的id
		InitMainApplication.nowactivity=AID;
		// The number is masked by keeping the first 3 characters and everything from index 8, e.g.
		// "13812345678" becomes "138****678". Note this path uses four stars, while setdatainit
		// uses five.
		Object phone_of_number = InitMainApplication.STATICMAP.get("bind_user_phone");
		if(HelpUtils.isnotNull(phone_of_number)&&showphone!=null){
			//如果有号码/并且页面引用不为空 显示中间打码的号码
			String edit_no="" + phone_of_number;
			String edit_no_start=edit_no.substring(0,3);
			String edit_no_end=edit_no.substring(8);
			edit_no=edit_no_start+"****"+edit_no_end;
			showphone.setText(edit_no);
		}

		//如果设置了定位
		String addressstr = Select4Map.addressName;
		// `user_path` is the view reference here; the address shows once `Select4Map.addressName`
		// holds text, and its coordinates are only logged.
		if(HelpUtils.isnotNull(user_path)&&HelpUtils.isnotNull(addressstr)){
			LatLng latLng = Select4Map.mLatLng;
			HelpUtils.p(latLng.latitude+","+latLng.longitude);
			user_path.setText(addressstr);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 执行初始化活动
	 */
	private void doInit() {

		//获取定位当前位置的id
		godingwei=(TextView) this.findViewById(R.id.person_info_activity_todingweipage);
		showphone= (TextView) this.findViewById(R.id.ed_user_of_phone_number);
		//获取用户昵称id
		user_nice=(TextView) this.findViewById(R.id.et_person_info_nickname);
		//获取用户位置的id
		user_path=(TextView) this.findViewById(R.id.et_person_info_address);
		//获取上传或者拍照的id
		ivhead=(ImageView) this.findViewById(R.id.iv_person_info_addpic);
		//获取男或者女的id
		usersex=(TextView) this.findViewById(R.id.et_person_info_gender);
		//设置新密码的id
		editpassword=(TextView) this.findViewById(R.id.et_person_password);
		ll_password = (LinearLayout) this.findViewById(R.id.ll_password);
		// When a USER_OPENID_3 value is stored the password row is hidden; logout stores an empty
		// value under this key.
		String openId =  PhoneUtils.sharepreDoget("USER_OPENID_3");
		if(HelpUtils.isnotNull(openId)){
			//为null的是本来账号
			ll_password.setVisibility(View.GONE);
		}
		//设置新手机号码的id
		setsPhone=(TextView) this.findViewById(R.id.et_person_of_phone);
		//退出该系统的id
		exit_sys=(TextView) this.findViewById(R.id.go_exit_sys);
		ivhead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//选择photo
				String[] photoSources = new String[] { "本地照片", "立即拍照" }; 
				new AlertDialog.Builder(Mysetting_Activity.this)
				.setTitle("设置头像照片")
				.setItems(photoSources, new DialogInterface.OnClickListener() {  
					@Override 
					public void onClick(DialogInterface dialog, int which) {
						// `which` follows the order of `photoSources`: 0 is the local gallery, 1
						// is the camera.
						switch (which) {
						case 0:
							getSinglestaticphotoCuteZ();
							break;
						case 1:
							getSinglemericaphotoCuteZ();
							break;
						default:
							break;
						} 

					}  
				}).create().show(); 
			}
		});
		/*选择更改用户性别*/
		usersex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each option is a one-entry map from label to code; the current `resultsex` is
				// passed in, and the callback stores the chosen result back into it.
				List<Map<String, String>> listdata=new ArrayList<Map<String,String>>();
				Map<String, String> male=new HashMap<String, String>();
				male.put("男", "0");
				listdata.add(male);
				Map<String, String> female=new HashMap<String, String>();
				female.put("女", "1");
				listdata.add(female);
				ShowDialog.getDialog(1,"用户性别",usersex,listdata,resultsex,new CompleteFuncData() {
					@Override
					public void success(String result) {
						resultsex=result;
					}
				});
			}
		});
		/*跳转到修改密码页面*/
		editpassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtils.hrefActivity(new Myeditpassword_Activity(), 1);
			}
		});
		/*跳转到修改手机号码页面*/
		setsPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtils.hrefActivity(new Myeditphone_Activity(), 1);
			}
		});
		/*退出登录,点击确定后清空保存的登录信息，再跳回登录界面*/
		exit_sys.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowDialog.showJsDialog("温馨提示", "确定要退出已登录帐号！", new ShowDialog.JsFun() {
					@Override
					public String success(String result) {
						// Any result other than "0" counts as confirmation. It empties the stored
						// login keys and the shared password entry, then opens the login screen
						// and closes this one.
						if(!result.equals("0")){
							PhoneUtils.sharepreDosave("USER_MESSAGE", "");
							PhoneUtils.sharepreDosave("USER_LOGIN_NAME", "");
							PhoneUtils.sharepreDosave("USER_LOGIN_PASSWORD", "");
							PhoneUtils.sharepreDosave("USER_OPENID_3", "");
							PhoneUtils.sharepreDosave("USER_MESSAGE_ID","");
							InitMainApplication.STATICMAP.put("R_regist_passrod", "");
							PhoneUtils.hrefActivity(new Mylogin_Activity(), 0);
							Mysetting_Activity.this.finish();
						}
						return null;
					}
				});
			}
		});
		//确定我在哪?
		godingwei.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On return, onResume picks up the location chosen there from `Select4Map`'s
				// static fields.
				PhoneUtils.hrefActivity(Mysetting_Activity.this, new Select4Map(),0);
			}
		});

		// Must run after every view above is bound, because it writes into them and installs the
		// save button.
		setdatainit();
	}


	@Override
	public void success(Bitmap bitmap,String path) {
		// The bitmap shows at once, and a file copy goes into `uploadfile`; a non-null
		// `uploadfile` is what makes the save button upload first.
		ivhead.setImageBitmap(bitmap);
		uploadfile = HelpUtils.saveMyBitmaptoFile(bitmap,1);//保存为文件
	}

	//---------------------------- 照片上传准备---------------------------------------
	File uploadfile=null;

	private void setdatainit(){
		// The cached profile nests as root → member; editMessage overwrites this key with each
		// successful save response.
		if(HelpUtils.isnotNull(PhoneUtils.sharepreDoget("USER_MESSAGE"))){

			String user_message=""+PhoneUtils.sharepreDoget("USER_MESSAGE");
			try {
				JSONObject objroot = new JSONObject(user_message);
				JSONObject objmember = new JSONObject(""+objroot.get("root"));
				JSONObject obj = new JSONObject(""+objmember.get("member"));
				//------------------------------头像
				if(HelpUtils.isnotNull(obj.get("photo"))){
					String pathurlpic=""+obj.get("photo");
					//初始化钱不能改变服务器传过来的头像
					userhead=pathurlpic;

					// Relative paths get the serverpicpath prefix for display only, e.g. "a/b.jpg"
					// becomes prefix + "a/b.jpg", while `userhead` keeps "a/b.jpg".
					if(pathurlpic.startsWith("http")){
						//完整路径
					}else{
						pathurlpic=""+InitMainApplication.getValbyKey("serverpicpath")+pathurlpic;
					}
					//--------------------------------------圆图片要大不然圆的清楚度不足---------------------------------------
					SetImage.set2(ivhead,pathurlpic,495);
				}

				// 昵称name

				if(HelpUtils.isnotNull(obj.get("name"))){
					user_nice.setText(""+obj.get("name"));
				}

				//------------------------------sex
				if(HelpUtils.isnotNull(obj.get("sex"))){
					// Seeding `resultsex` from the cache means an untouched gender is still sent
					// on save; only "0" and "1" get a label.
					resultsex=""+obj.get("sex");
					if((""+obj.get("sex")).equals("0")){
						usersex.setText("男");
					}else if((""+obj.get("sex")).equals("1")){
						usersex.setText("女");
					}
				}

				//id

				user_id = "" + obj.get("id");

				//----------------------------------地址---------------------------------------

				if(HelpUtils.isnotNull(obj.get("address"))){
					user_path.setText(""+obj.get("address"));
				}



				//---------------------------------------电话显示--------------
				String phone_number="***********";
				if(HelpUtils.isnotNull(obj.get("mobile"))){

					String phone_number_start =  ("" + obj.get("mobile")).substring(0,3);
					String phone_number_end =  ("" + obj.get("mobile")).substring(8);

					phone_number = phone_number_start+"*****"+phone_number_end;
				}
				showphone.setText(phone_number);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		//-----------------------------顶部右
		setRights("完成", new OnClickListener() {
			@Override
			public void onClick(View v) {
				String s1 = ""+user_nice.getText();
				String resultsex = Mysetting_Activity.this.resultsex;
				String s2 = ""+user_path.getText();


				//////////////////////////////////-------------------------------------------

				boolean go =true;
				if(go){
					// With a picked avatar, editMessage runs only after the upload answers;
					// without one, editMessage("") keeps the current `userhead`.
					if(HelpUtils.isnotNull(uploadfile)){

						FunJavaScript.openAndroidLoading("上传中...");

						RequestData.upload(Mysetting_Activity.this, uploadfile, new RequestData.RequestInterface() {
							@Override
							public void returnFailer(int codeId) {
								FunJavaScript.closeofAndroidofLoading();
								ShowToast.showText("图片上传失败");
							}

							@Override
							public void returnData(String result) {
								// The url field may list several paths separated by commas; the
								// first is kept, e.g. "x.jpg,y.jpg" gives "x.jpg", and is appended
								// to the upload base. On failure the loading dialog is closed
								// here; on success editMessage's request closes it.
								try {
									JSONObject object = new JSONObject(result);
									String url = object.getString("url");
									editMessage("http://upload.example/"+url.trim().split(",")[0]);
								} catch (JSONException e) {
									e.printStackTrace();
									FunJavaScript.closeofAndroidofLoading();
									ShowToast.showText("图片上传失败");
								}
							}
						});
					} else {
						editMessage("");
					}
				}
			}
		});
	}


	/**
	 * 提交修改
	 * @param newpic 新上传的头像地址，为空时沿用原头像
	 */
	private void editMessage(String newpic){
		// An empty argument keeps the existing avatar path.
		if(HelpUtils.isnotNull(newpic)){
			userhead=newpic;
		}

		// Closed in the request callback, whatever the outcome.
		FunJavaScript.openAndroidLoading("正在保存...");

		Map<String,String> paramsmap=new HashMap<String, String>();
		paramsmap.put("interfaceId", "25");
		paramsmap.put("AppId", InitMainApplication.getValbyKey("universalAppId"));
		paramsmap.put("AppKey", InitMainApplication.getValbyKey("universalAppKey"));
		paramsmap.put("TimeStamp",""+System.currentTimeMillis());

		paramsmap.put("method", "modifyMember");

		HelpUtils.isnotNull(resultsex);

		paramsmap.put("id", user_id);

		paramsmap.put("photo", userhead);

		//--------------------------------------name---
		String txt_nice=""+user_nice.getText();
		String txt_sex=resultsex;
		String txt_path=""+user_path.getText();
		//--------------------------------------路径----
		if(HelpUtils.isnotNull(txt_path)){
			paramsmap.put("address", ""+user_path.getText());
		}else{
			paramsmap.put("address", "");
		}
		//--------------------------------------sex-----
		if(HelpUtils.isnotNull(txt_sex)){
			paramsmap.put("sex",resultsex);
		}
		//--------------------------------------
		if( HelpUtils.isnotNull(txt_nice) && txt_nice.length()>0 && txt_nice.length()<16){
			paramsmap.put("name",""+user_nice.getText());
		}else{
			paramsmap.put("name","");
		}

		new AsynPost(""+InitMainApplication.getValbyKey("universalServerUrl")
				,paramsmap,0L
				,new CompleteFuncData() {
			@Override
			public void success(String result) {
				FunJavaScript.closeofAndroidofLoading();
				try {
					JSONObject objroot = new JSONObject(result);
					JSONObject obj = new JSONObject(""+objroot.get("root"));
					if(obj.get("success").equals("true")){
						// The save response becomes the new cached profile, so the next load reads
						// it. The member id is extracted again into USER_MESSAGE_ID; if that
						// extraction fails, the error is only logged and the save still counts as
						// a success.
						PhoneUtils.sharepreDosave("USER_MESSAGE", result);
						try {
							String user_message = ""+PhoneUtils.sharepreDoget("USER_MESSAGE");
							JSONObject objroot2 = new JSONObject(user_message);
							JSONObject objmember2 = new JSONObject(""+objroot2.get("root"));
							JSONObject setUserobj = new JSONObject(""+objmember2.get("member"));
							PhoneUtils.sharepreDosave("USER_MESSAGE_ID",""+ setUserobj.get("id"));
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Copies the stored login name and password into the same shared keys that
						// registration fills.
						InitMainApplication.STATICMAP.put("R_regist_phone", PhoneUtils.sharepreDoget("USER_LOGIN_NAME"));
						InitMainApplication.STATICMAP.put("R_regist_passrod",PhoneUtils.sharepreDoget("USER_LOGIN_PASSWORD"));
						PhoneUtils.alert("个人信息编辑成功");
						Mysetting_Activity.this.finish();
					}else{
						PhoneUtils.alert(""+obj.get("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					PhoneUtils.alert("修改信息失败！");
				}
			}
		}).execute();
	}
}
