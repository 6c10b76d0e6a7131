// Stand-in for the QR scanner's camera activity (library not served; the camera is a device).
// It has no camera to read, so it ends at once without a result; decoding itself uses zxing core (Utils).
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
