/**
 * Stand-in for Megvii's camera ID-card scanner activity (device feature not rebuilt): no camera here, it
 * returns RESULT_OK with the requested "side" (0 front, 1 back) at once.
 */
package com.megvii.idcardlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class IDCardScanActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int side = getIntent().getIntExtra("side", 0);
        getIntent().getBooleanExtra("isvertical", false); // read for parity; the layout choice needs a camera
        setResult(RESULT_OK, new Intent().putExtra("side", side));
        finish();
    }
}
