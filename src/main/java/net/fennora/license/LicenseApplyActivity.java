/*
 * Offers to take one of the licences the server can still grant to this head unit (extra "num";
 * also "id", "network", "imei"), started for result by the Android connection screens when their
 * licence is not valid. Apply asks the server for the certificate; the result tells the screen
 * (backFrom "LicenseApply"): licenseApplySuccess when it was granted, LicenseApplyCancelled when the
 * user gave up (the screen then ends the app).
 */
package net.fennora.license;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fennora.BaseActivity;
import net.fennora.R;

public class LicenseApplyActivity extends BaseActivity {
    TextView info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_apply);
        initViews();
        info = (TextView) findViewById(R.id.license_apply_info);
        info.setText(getString(R.string.license_apply_text, getIntent().getIntExtra("num", 0),
                getIntent().getStringExtra("id")));
        findViewById(R.id.confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                info.setText(R.string.license_apply_waiting);
                new Thread("license apply") {
                    @Override
                    public void run() {
                        final boolean granted = DeviceIdUtil.downloadCert(LicenseApplyActivity.this, "", new StringBuilder(), true) == 0;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (granted) {
                                    finishWith(true);
                                } else {
                                    info.setText(R.string.license_apply_refused);
                                }
                            }
                        });
                    }
                }.start();
            }
        });
        findViewById(R.id.confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishWith(false);
    }

    void finishWith(boolean granted) {
        Intent data = new Intent();
        data.putExtra("backFrom", "LicenseApply");
        data.putExtra("licenseApplySuccess", granted);
        data.putExtra("LicenseApplyCancelled", !granted);
        setResult(granted ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
