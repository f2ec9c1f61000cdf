package com.dravevel.android.panzhihua.orderpay;

import android.app.Activity;

/** Declared order payment screen; nothing starts it. */
public class Orderpay_Activity extends Activity {
}
