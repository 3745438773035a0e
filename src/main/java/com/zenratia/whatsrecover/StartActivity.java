/*
 * Shows the launch screen and records itself in the static startActivity field, which other
 * screens' finishAll reads. If write storage access is not yet granted, it requests both storage
 * permissions with request code 1. The start button opens HomeActivity. When the request returns
 * with its first permission granted, the media file watcher in AppClass is started from here.
 */
package com.zenratia.whatsrecover;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.thekhaeng.pushdownanim.PushDownAnim;
import com.zenratia.whatsrecover.SaveImage.AppClass;

/**
 * Launcher screen: asks for the storage permissions the media backup and status saver need, and
 * opens the home menu.
 */
public class StartActivity extends AppCompatActivity {

    public static StartActivity startActivity;
    /**
     * Read comes first and write second. onRequestPermissionsResult checks only index 0, which is
     * the read permission.
     */
    static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    RelativeLayout start_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        startActivity = this;

        // Only the write permission is checked, so the request for both is made whenever write is
        // missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, 1);
        }

        start_btn = findViewById(R.id.start_btn);
        // Same press animation as the home menu buttons: scale setting 10, a 50 ms push and a 125
        // ms release.
        PushDownAnim.setPushDownAnimTo(start_btn)
                .setScale(1, 10.0f)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(StartActivity.this, HomeActivity.class));
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not checked, so any result whose first entry is granted starts the
        // watcher. An empty grantResults array, which means the request was interrupted, starts
        // nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The media watcher found no readable folders at start without the permission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AppClass.startFileObserver(getApplicationContext());
        }
    }
}
