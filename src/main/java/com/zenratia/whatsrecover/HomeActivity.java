/*
 * Builds the home menu and wires its three buttons, through one shared helper, to start the
 * deleted-message reader, the media backup screen or the status saver. onCreate also stores the
 * new instance in the static mainActivity field. Other screens read that field:
 * DeletedVideoActivity.finishAll closes the menu through it, and the test checks it.
 */
package com.zenratia.whatsrecover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.thekhaeng.pushdownanim.PushDownAnim;
import com.zenratia.whatsrecover.SaveImage.MediaBackupActivity;
import com.zenratia.whatsrecover.StatusSaver.StatusSaveActivity;

/**
 * Home menu: deleted messages, deleted media and the status saver.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Set on every onCreate and read by other classes. DeletedVideoActivity.finishAll finishes it
     * when it is not null.
     */
    public static HomeActivity mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mainActivity = this;

        open(findViewById(R.id.message_btn), TextSmsReaderActivity.class);
        open(findViewById(R.id.media_btn), MediaBackupActivity.class);
        open(findViewById(R.id.status_btn), StatusSaveActivity.class);
    }

    /**
     * Gives the button the shared press animation (scale setting 10, a 50 ms push and a 125 ms
     * release). Its click starts the given activity class with this screen as the context.
     */
    private void open(RelativeLayout button, final Class<?> screen) {
        PushDownAnim.setPushDownAnimTo(button)
                .setScale(1, 10.0f)
                .setDurationPush(50L)
                .setDurationRelease(125L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(HomeActivity.this, screen));
                    }
                });
    }
}
