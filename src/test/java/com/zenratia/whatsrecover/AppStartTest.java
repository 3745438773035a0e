/*
 * Runs under Robolectric against the app's manifest and application class. The first test checks
 * state that the application set at start, namely the banner id and a FastSave flag. It then
 * launches StartActivity from the launcher intent, clicks start and reads the recorded next
 * intent. The second test builds HomeActivity, clicks each menu button in turn and checks which
 * class each click opens.
 */
package com.zenratia.whatsrecover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.appizona.yehiahd.fastsave.FastSave;
import com.zenratia.whatsrecover.SaveImage.MediaBackupActivity;
import com.zenratia.whatsrecover.StatusSaver.StatusSaveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts from its manifest's launcher and the home menu opens each part. Run
 * alone (mvn test -Dtest=AppStartTest) it prints which screen the start button opened.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsTheAppAndOpensTheHomeMenu() {
        FireBaseInitializeApp app = (FireBaseInitializeApp) RuntimeEnvironment.getApplication();
        // The application class must have filled this id before any test code runs.
        assertEquals("placeholder-banner-id", PPNHelper.ad_mob_banner_id);
        // With a default of true, the check fails if the key was never written. Only a stored
        // false passes.
        assertFalse(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start and resume, so onCreate's permission request and button wiring
        // are done before the click.
        StartActivity start = (StartActivity) Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        assertEquals(launch.getComponent().getClassName(), StartActivity.class.getName());
        start.findViewById(R.id.start_btn).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        System.out.println("Opened: " + next.getComponent().getShortClassName());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] buttons = {R.id.message_btn, R.id.media_btn, R.id.status_btn};
        Class<?>[] screens = {TextSmsReaderActivity.class, MediaBackupActivity.class, StatusSaveActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass reads only
            // the intent its own click produced.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Checks the same instance, not equality: onCreate stored exactly this activity in the
        // static field.
        assertTrue(HomeActivity.mainActivity == home);
    }
}
