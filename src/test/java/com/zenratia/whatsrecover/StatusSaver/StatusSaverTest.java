/*
 * Drives the status saver screens under Robolectric, using a shadowed external storage that
 * reports itself mounted. Each test writes status files into the WhatsApp statuses folder, or
 * saved files into the backup folder, with chosen modification times. It then builds an activity,
 * clicks its views and checks the started intents, toasts, dialogs, list rows and files on disk.
 * The autosave value in the "wss" shared preferences is written before a screen is built, since
 * the tests expect the hub's switch and the browser's copying to follow it from setup on. List
 * views are laid out at a fixed size so their rows exist to inspect.
 */
package com.zenratia.whatsrecover.StatusSaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.zenratia.whatsrecover.AppHelper;
import com.zenratia.whatsrecover.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The status saver hub, browser, single view, saved list and auto-save. */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {

    /**
     * The folder the browser is expected to scan, under the shadowed external storage root; it is
     * set again before each test.
     */
    private File statuses;
    /**
     * The backup folder built from AppHelper.folderpath; tests check both the files copied into it
     * and whether it exists at all.
     */
    private File saved;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The static folder is set before any screen is built, so saved points at the same path
        // the screens are expected to write to.
        AppHelper.folderpath = ".MessageBackupStatus/.StatusBackup";
        File ext = Environment.getExternalStorageDirectory();
        statuses = new File(ext, "WhatsApp/Media/.Statuses");
        saved = new File(ext, AppHelper.folderpath);
    }

    @Test
    public void hubOpensScreensShowsInfoAndStoresSwitch() {
        // Storing "on" before setup means the switch must come up checked without a toast; later,
        // each click flips the stored value.
        setAutosave("on");
        StatusSaveActivity hub = Robolectric.buildActivity(StatusSaveActivity.class).setup().get();
        Switch toggle = hub.findViewById(R.id.switchButton);
        assertTrue(toggle.isChecked());
        assertNull(ShadowToast.getLatestToast());

        // Each click is checked through the next recorded intent, so the clicks and their checks
        // must stay paired in this order.
        hub.findViewById(R.id.view_status_btn).performClick();
        assertEquals(ImageVideoActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
        hub.findViewById(R.id.saved_status).performClick();
        assertEquals(MySavedActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
        hub.findViewById(R.id.info_btn).performClick();
        // The info dialog is the latest dialog shown, and its message must match the
        // status_message string resource.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txtmessage);
        assertEquals(hub.getString(R.string.status_message), message.getText().toString());

        toggle.performClick();
        assertEquals("off", autosave());
        assertEquals("Auto save off", ShadowToast.getTextOfLatestToast());
        toggle.performClick();
        assertEquals("on", autosave());
    }

    @Test
    public void browserListsJpgAndMp4NewestFirstAndOpensOne() throws IOException {
        setAutosave("off");
        // Modified times 1000 and 3000 put new.mp4 ahead of old.jpg; newest.txt is newer still,
        // but it is neither jpg nor mp4, so only two rows remain.
        File jpg = status("old.jpg", 1000);
        File mp4 = status("new.mp4", 3000);
        status("newest.txt", 5000);
        ImageVideoActivity browser = Robolectric.buildActivity(ImageVideoActivity.class).setup().get();
        assertEquals(View.GONE, browser.findViewById(R.id.no_status_txt).getVisibility());
        RecyclerView list = browser.findViewById(R.id.status_list);
        // A RecyclerView creates no child views until it is measured and laid out.
        layOut(list);
        assertEquals(2, list.getChildCount());

        // Row i must open SingleDisplayActivity with position i as a string and the path of the
        // file shown there: row 0 is new.mp4 and row 1 is old.jpg.
        File[] expected = {mp4, jpg};
        for (int i = 0; i < expected.length; i++) {
            list.getChildAt(i).performClick();
            Intent open = nextStarted(browser);
            assertEquals(SingleDisplayActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(String.valueOf(i), open.getStringExtra("position"));
            assertEquals(expected[i].getAbsolutePath(), open.getStringExtra("statuspath"));
        }
    }

    @Test
    public void browserWithoutStatusesShowsEmptyText() {
        setAutosave("on");
        ImageVideoActivity browser = Robolectric.buildActivity(ImageVideoActivity.class).setup().get();
        // The statuses folder is empty here, so even with autosave on the saved folder must not be
        // created.
        assertEquals(View.VISIBLE, browser.findViewById(R.id.no_status_txt).getVisibility());
        assertFalse(saved.exists());
    }

    @Test
    public void singleImageSavesSharesAndReposts() throws IOException {
        File jpg = status("pic.jpg", 1000);
        SingleDisplayActivity single = openSingle(jpg).get();
        assertEquals(View.VISIBLE, single.findViewById(R.id.full_status_image_view).getVisibility());
        assertEquals(View.GONE, single.findViewById(R.id.full_status_video_view).getVisibility());

        single.findViewById(R.id.btn_save).performClick();
        // The source bytes are "status pic.jpg", so the copy is compared with it byte for byte.
        assertArrayEquals(bytes(jpg), bytes(new File(saved, "pic.jpg")));
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());

        // Share wraps an ACTION_SEND carrying the file URI in a chooser, while repost sends the
        // same URI straight to the com.whatsapp package.
        single.findViewById(R.id.btn_share).performClick();
        Intent chooser = nextStarted(single);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(jpg), share.getParcelableExtra(Intent.EXTRA_STREAM));

        single.findViewById(R.id.btn_repost).performClick();
        Intent repost = nextStarted(single);
        assertEquals(Intent.ACTION_SEND, repost.getAction());
        assertEquals("com.whatsapp", repost.getPackage());
        assertEquals(Uri.fromFile(jpg), repost.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void singleVideoIsHandedToThePlayer() throws IOException {
        File mp4 = status("clip.mp4", 1000);
        ActivityController<SingleDisplayActivity> controller = openSingle(mp4);
        SingleDisplayActivity single = controller.get();
        SimpleExoPlayerView view = single.findViewById(R.id.full_status_video_view);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, single.findViewById(R.id.full_status_image_view).getVisibility());
        // The player keeps the source it was prepared with, so the URI path shows which file was
        // handed over.
        SimpleExoPlayer player = view.getPlayer();
        assertEquals(mp4.getAbsolutePath(), ((ExtractorMediaSource) player.getMediaSource()).getUri().getPath());
        assertTrue(player.getPlayWhenReady());
        // Running the lifecycle through destroy must release the player.
        controller.pause().stop().destroy();
        assertTrue(player.isReleased());
    }

    @Test
    public void savedListShowsFilesAndDeletesOneThenAll() throws Exception {
        // The sizes are picked for formatting: 100 bytes gives "100.0B", and 2048 / 1024 gives
        // "2.0 KB".
        File small = savedFile("a.jpg", 100, 1_600_000_000_000L);
        File big = savedFile("b.mp4", 2048, 1_600_000_100_000L);
        MySavedActivity screen = Robolectric.buildActivity(MySavedActivity.class).setup().get();
        // Blocks until the background listing finishes, then idles the main looper so its result
        // reaches the adapter.
        screen.fetch_Information_task.get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        View smallRow = row(list, "a.jpg");
        // The expected date uses the screen's own formatter, so the test does not depend on the
        // pattern or time zone.
        assertEquals(MySavedActivity.sdf.format(small.lastModified()), text(smallRow, R.id.txt_video_date_time));
        assertEquals("100.0B", text(smallRow, R.id.txt_video_size));
        assertEquals("2.0 KB", text(row(list, "b.mp4"), R.id.txt_video_size));

        // Clicking a card opens a popup, and its delete option opens a confirmation, which becomes
        // the latest dialog; yes removes the file, closes the popup and drops the row.
        smallRow.findViewById(R.id.main_card).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        assertFalse(small.exists());
        assertFalse(popup.isShowing());
        assertEquals(1, list.getAdapter().getCount());

        // The toolbar delete removes every remaining file after one confirmation, after which the
        // empty text shows.
        screen.findViewById(R.id.image_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        assertFalse(big.exists());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textview_empty).getVisibility());
    }

    @Test
    public void savedListWithoutFolderShowsEmptyText() throws Exception {
        // Collects AsyncTask runnables instead of running them, so the listing starts only when
        // this test runs it by hand after setup.
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        MySavedActivity screen = Robolectric.buildActivity(MySavedActivity.class).setup().get();
        Thread listing = new Thread(tasks.get(0)); // the listing runs once the screen is shown
        listing.start();
        // join ensures the background work has finished before the looper is idled to deliver its
        // result.
        listing.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textview_empty).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.image_delete).getVisibility());
    }

    @Test
    public void fileSizeUsesBytesKilobytesAndMegabytes() throws IOException {
        // 1023 stays in bytes; 1024 gives 1.0 KB; 1100 / 1024 = 1.074, shown as 1.07 KB; 3,500,000
        // / 1048576 = 3.338, shown as 3.34 MB; saved is a directory here and gives Unknown.
        assertEquals("1023.0B", MySavedActivity.getFileSize(savedFile("b", 1023, 0)));
        assertEquals("1.0 KB", MySavedActivity.getFileSize(savedFile("k1", 1024, 0)));
        assertEquals("1.07 KB", MySavedActivity.getFileSize(savedFile("k2", 1100, 0)));
        assertEquals("3.34 MB", MySavedActivity.getFileSize(savedFile("m", 3_500_000, 0)));
        assertEquals("Unknown", MySavedActivity.getFileSize(saved));
    }

    @Test
    public void autosaveCopiesListedStatusesOnlyWhenOn() throws IOException {
        // Of the three statuses, only the jpg and the mp4 should be copied, and only while
        // autosave is on.
        status("a.jpg", 1000);
        status("b.mp4", 2000);
        status("c.txt", 3000);
        setAutosave("off");
        Robolectric.buildActivity(ImageVideoActivity.class).setup();
        assertFalse(saved.exists());

        setAutosave("on");
        Robolectric.buildActivity(ImageVideoActivity.class).setup();
        String[] names = saved.list();
        // File.list returns names in no fixed order, so they are sorted before comparing.
        Arrays.sort(names);
        assertArrayEquals(new String[] {"a.jpg", "b.mp4"}, names);
    }

    /**
     * Builds the intent the browser sends: the position as a string plus the absolute file path.
     */
    private ActivityController<SingleDisplayActivity> openSingle(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleDisplayActivity.class)
                .putExtra("position", "0").putExtra("statuspath", file.getAbsolutePath());
        return Robolectric.buildActivity(SingleDisplayActivity.class, intent).setup();
    }

    private File status(String name, long modified) throws IOException {
        // The content includes the name, so every status has distinct bytes.
        return write(new File(statuses, name), ("status " + name).getBytes(), modified);
    }

    private File savedFile(String name, int size, long modified) throws IOException {
        // Zero-filled content of exactly the given size, for the size formatting checks.
        return write(new File(saved, name), new byte[size], modified);
    }

    /**
     * Creates missing parent folders first; setLastModified comes after the write because writing
     * resets the modification time.
     */
    private static File write(File file, byte[] content, long modified) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        file.setLastModified(modified);
        return file;
    }

    private static byte[] bytes(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // The int cast limits this to files under 2 GB, which these small test files stay well
            // within.
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            return data;
        }
    }

    /**
     * Exact measure specs of 1080 by 1920 make a list or recycler view bind the rows that fit.
     */
    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Finds a row by its name text rather than by index, since the saved list's order is not
     * asserted; throws when no row matches.
     */
    private static View row(ListView list, String name) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(text(row, R.id.txt_video_name))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Removes and returns one recorded started intent, or null when none is left, so each call
     * consumes one.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * commit writes synchronously, so the value is stored before the next activity is built.
     */
    private static void setAutosave(String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("wss", Context.MODE_PRIVATE)
                .edit().putString("autosave", value).commit();
    }

    /**
     * Null when the key was never written.
     */
    private static String autosave() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("wss", Context.MODE_PRIVATE)
                .getString("autosave", null);
    }
}
