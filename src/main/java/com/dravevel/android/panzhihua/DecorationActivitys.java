/*
 * Holds one instance of each of twenty activity classes as package-private fields, all created
 * with new whenever a DecorationActivitys object is constructed. No method here reads them, so
 * building one object just runs twenty activity constructors. The instances are plain objects made
 * outside the system's launch path, not started activities.
 */
package com.dravevel.android.panzhihua;

import com.dravevel.android.panzhihua.hometableactivity.Hometableactivity_Activity;
import com.dravevel.android.panzhihua.moreservice_forcall.Moreservice_forcall_Activity;
import com.dravevel.android.panzhihua.moreservice_forzx.Moreservice_forzx_Activity;
import com.dravevel.android.panzhihua.moreservices.Moreservices_Activity;
import com.dravevel.android.panzhihua.myeditpassword.Myeditpassword_Activity;
import com.dravevel.android.panzhihua.myeditphone.Myeditphone_Activity;
import com.dravevel.android.panzhihua.myfindpassword.Myfindpassword_Activity;
import com.dravevel.android.panzhihua.mylogin.Mylogin_Activity;
import com.dravevel.android.panzhihua.myregist.Myregist_Activity;
import com.dravevel.android.panzhihua.mysetting.Mysetting_Activity;
import com.dravevel.android.panzhihua.nowdata.Nowdata_Activity;
import com.dravevel.android.panzhihua.orderpay.Orderpay_Activity;
import com.dravevel.android.panzhihua.orderpayself.Orderpayself_Activity;
import com.dravevel.android.panzhihua.recommend.Recommend_Activity;
import com.dravevel.android.panzhihua.season.Season_Activity;
import com.dravevel.android.panzhihua.table_my.Table_my_Activity;
import com.dravevel.android.panzhihua.table_search.Table_search_Activity;
import com.dravevel.android.panzhihua.uploadorder.Uploadorder_Activity;
import com.dravevel.android.panzhihua.uploadorderhotel.Uploadorderhotel_Activity;

/**
 * Field initializers run in declaration order, from IndexActivity down to
 * Hometableactivity_Activity, before the default constructor finishes. Each new field adds one
 * more activity instance to every DecorationActivitys object. Nothing is static, so separate
 * objects never share these instances.
 */
public class DecorationActivitys {
	IndexActivity indexActivity = new IndexActivity();
	Orderpayself_Activity orderpayself_activity = new Orderpayself_Activity();
	Moreservice_forzx_Activity moreservice_forzx_activity = new Moreservice_forzx_Activity();
	Orderpay_Activity orderpay_activity = new Orderpay_Activity();
	Uploadorderhotel_Activity uploadorderhotel_activity = new Uploadorderhotel_Activity();
	Uploadorder_Activity uploadorder_activity = new Uploadorder_Activity();
	Nowdata_Activity nowdata_activity = new Nowdata_Activity();
	Recommend_Activity recommend_activity = new Recommend_Activity();
	Season_Activity season_activity = new Season_Activity();
	Myeditphone_Activity myeditphone_activity = new Myeditphone_Activity();
	Moreservice_forcall_Activity moreservice_forcall_activity = new Moreservice_forcall_Activity();
	Moreservices_Activity moreservices_activity = new Moreservices_Activity();
	Myregist_Activity myregist_activity = new Myregist_Activity();
	Mylogin_Activity mylogin_activity = new Mylogin_Activity();
	Myfindpassword_Activity myfindpassword_activity = new Myfindpassword_Activity();
	Myeditpassword_Activity myeditpassword_activity = new Myeditpassword_Activity();
	Mysetting_Activity mysetting_activity = new Mysetting_Activity();
	Table_my_Activity table_my_activity = new Table_my_Activity();
	Table_search_Activity table_search_activity = new Table_search_Activity();
	Hometableactivity_Activity hometableactivity_activity = new Hometableactivity_Activity();
}
