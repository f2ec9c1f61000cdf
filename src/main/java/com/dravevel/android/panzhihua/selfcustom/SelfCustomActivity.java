/*
 * Makes each custom-trip button require a login: when neither of the two stored user ids is
 * present, onClick opens the login screen. Otherwise it dispatches on the button id, either to
 * HelpThis.goHref or to a web page that shows the user's own custom trips.
 */
package com.dravevel.android.panzhihua.selfcustom;

import android.os.Bundle;
import android.view.View;

import com.dravevel.android.panzhihua.HelpThis;
import com.dravevel.android.panzhihua.MainActivity;
import com.dravevel.android.panzhihua.R;
import com.dravevel.android.panzhihua.mylogin.Mylogin_Activity;

import z.com.basic.Log;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class SelfCustomActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_custom);
	}

	public void onClick(View view) {
		String strUserId = PhoneUtils.sharepreDoget("USER_MESSAGE_ID");
		String strWapUserId = PhoneUtils.sharepreDoget("Z_WAP_MAP_EVERYKEY_USER_MESSAGE_ID");
		Log.e(strUserId+"用户ID"+strWapUserId);
		// Either stored id is enough to count as logged in; the login screen opens only when both
		// fail HelpUtils.isnotNull.
		if(!HelpUtils.isnotNull(strUserId) && !HelpUtils.isnotNull(strWapUserId)){
			PhoneUtils.hrefActivity(SelfCustomActivity.this,new Mylogin_Activity(),0);
		}else {
			
			// Ids other than the three buttons do nothing.
			switch (view.getId()) {
			case R.id.btn_custom1:
				HelpThis.goHref(19);
				break;
			case R.id.btn_custom2:
				HelpThis.goHref(16);
				break;
			case R.id.btn_custom3://我的私人定制
				PhoneUtils.hrefActivityOfWeb(new MainActivity(), 0, false, InitMainApplication.getValbyKey("webwerverpath")+"s_mydz.aspx?z_isheadback=true&z_pagetitle=我的私人定制");
				break;
			}
			
		}
	}
}
