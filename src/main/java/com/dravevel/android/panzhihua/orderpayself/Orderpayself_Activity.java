package com.dravevel.android.panzhihua.orderpayself;

import android.app.Activity;

/** Declared pay-on-site screen; nothing starts it. */
public class Orderpayself_Activity extends Activity {
}
