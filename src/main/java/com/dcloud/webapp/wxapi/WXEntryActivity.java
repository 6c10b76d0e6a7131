/*
 * Invisible callback activity that the WeChat SDK opens. It passes the incoming intent to
 * WXResultHelper and closes right away, whether the intent comes at creation or on a later
 * relaunch.
 */
package com.dcloud.webapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.wechat.WXResultHelper;

//微信回调入口 (<包名>.wxapi.WXEntryActivity)
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXResultHelper.handleIntent(getIntent());
        // Closes right away so no blank screen stays on the back stack.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns it instead of the one from creation.
        setIntent(intent);
        WXResultHelper.handleIntent(intent);
        finish();
    }
}
