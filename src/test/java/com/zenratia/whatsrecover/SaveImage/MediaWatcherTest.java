/*
 * Robolectric tests for AppClass's media watching. New files in the six media folders under
 * external storage are expected to be copied into the matching AppHelper backup folder. A deletion
 * is expected to record an image-table row and post a notification that opens the matching screen.
 * The parallel arrays are indexed by kind k, so FOLDERS[k], NAMES[k], TYPES[k], TITLES[k],
 * SCREENS[k], media(k) and backup(k) all describe one kind. grantStorage() starts watching;
 * stopWatcher ends it after each test so one test's watcher gets no events from the next. Events
 * arrive on background threads, so assertions poll with waitFor.
 */
package com.zenratia.whatsrecover.SaveImage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.zenratia.whatsrecover.AppHelper;
import com.zenratia.whatsrecover.DBHelper;
import com.zenratia.whatsrecover.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The media watcher backs up new WhatsApp files and records the deleted ones. */
@RunWith(RobolectricTestRunner.class)
public class MediaWatcherTest {
    static final String[] FOLDERS = {"WhatsApp Images", "WhatsApp Video", "WhatsApp Audio",
            "WhatsApp Documents", "WhatsApp Animated Gifs", "WhatsApp Stickers"};
    static final String[] NAMES = {"IMG-1.jpg", "VID-1.mp4", "AUD-1.opus", "DOC-1.pdf", "GIF-1.mp4", "STK-1.webp"};
    static final String[] TYPES = {"image", "video", "audio", "doc", "gif", "sticker"};
    static final String[] TITLES = {"Image", "Video", "Audio file", "Document", "Gif", "Sticker"};
    /**
     * Screen order shared with DeletedMediaScreensTest, matching the kind index here.
     */
    static final Class<?>[] SCREENS = {DeletedImageActivity.class, DeletedVideoActivity.class,
            DeletedAudioActivity.class, DeletedDocumentActivity.class, DeletedGifActivity.class,
            DeletedStickerActivity.class};

    Application app;
    File ext;

    @Before
    public void setUp() {
        // Watching and backup rely on external storage reporting mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        ext = Environment.getExternalStorageDirectory();
    }

    @After
    public void stopWatcher() {
        // AppClass.fileObserver is static, so it is stopped and cleared or its threads would keep
        // watching into later tests.
        if (AppClass.fileObserver != null) {
            AppClass.fileObserver.stopWatching();
            AppClass.fileObserver = null;
        }
    }

    @Test
    public void newFilesAreBackedUpIntoTheirKindsFolder() throws Exception {
        // An image that can't be decoded (yet) is not backed up.
        media(0).mkdirs();
        File unreadable = new File(media(0), "IMG-0.jpg");
        Files.write(unreadable.toPath(), TYPES[0].getBytes());
        AppClass.AddEvent(app, unreadable.getPath());
        assertFalse(new File(backup(0).getParentFile(), "IMG-0.jpg").exists());
        grantStorage();
        // Each file is written in a separate folder and then moved in, so the watched folder sees
        // a finished file arrive in one step.
        File tmp = new File(ext, "download");
        tmp.mkdirs();
        for (int k = 0; k < 6; k++) {
            File src = new File(tmp, NAMES[k]);
            // Only the image is a real 8x8 PNG, because images are decoded; the other kinds hold
            // their type name's bytes, so a copy can be compared exactly.
            if (k == 0) {
                try (FileOutputStream out = new FileOutputStream(src)) {
                    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } else {
                Files.write(src.toPath(), TYPES[k].getBytes());
            }
            Files.move(src.toPath(), new File(media(k), NAMES[k]).toPath());
            // One file at a time, as a device's single watcher thread delivers them: Robolectric
            // watches each folder on a thread of its own, and saveImg writes to AppClass.destination.
            // Images are re-encoded as JPEG (FF D8 ... FF D9 once complete), the rest copied as they are.
            int kind = k;
            waitFor(() -> {
                byte[] b = read(backup(kind));
                // read() returns an empty array while the backup is missing, so the condition
                // stays false instead of throwing.
                return kind == 0 ? b.length > 4 && b[b.length - 1] == (byte) 0xD9 : Arrays.equals(TYPES[kind].getBytes(), b);
            });
        }
        // The PNG source must come back re-encoded, starting with the JPEG start marker.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(read(backup(0)), 2));
    }

    @Test
    public void deletingABackedUpFileRecordsItsKindAndNotifies() throws Exception {
        // Each media file has a backup copy before watching starts, so every deletion below finds
        // one to record.
        for (int k = 0; k < 6; k++) {
            media(k).mkdirs();
            Files.write(new File(media(k), NAMES[k]).toPath(), new byte[]{1});
            backup(k).getParentFile().mkdirs();
            Files.write(backup(k).toPath(), new byte[]{1});
        }
        grantStorage();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        DBHelper db = new DBHelper(app);
        for (int k = 0; k < 6; k++) {
            // Cancelling first leaves only this kind's notification at index 0.
            nm.cancelAll();
            assertTrue(new File(media(k), NAMES[k]).delete());
            waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
            Notification n = shadowOf(nm).getAllNotifications().get(0);
            // The title must name the kind, and tapping must open that kind's screen.
            assertEquals("We Catch Deleted " + TITLES[k], n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals(SCREENS[k].getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
            List<ImageListClass> rows = db.getImageList(TYPES[k]);
            assertEquals(1, rows.size());
            assertEquals(NAMES[k], rows.get(0).Image_Title);
        }
        // A repeated deletion event for an image already recorded must not add a second row.
        AppClass.DeleteEvent(app, new File(media(0), NAMES[0]).getPath());
        assertEquals(1, db.getImageList("image").size());
    }

    @Test
    public void onlyBackedUpFilesOfTheKindsFoldersAreRecorded() throws Exception {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        DBHelper db = new DBHelper(app);
        AppClass.from_media = true;
        // No backup: no row, yet the notification is sent (and from_media marks a notification start).
        AppClass.DeleteEvent(app, new File(media(1), "VID-2.mp4").getPath());
        assertTrue(db.getImageList("video").isEmpty());
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertFalse(AppClass.from_media);
        // Kept so it can be sent after a later notification, showing that an earlier
        // notification's tap still opens the video screen.
        PendingIntent first = shadowOf(nm).getAllNotifications().get(0).contentIntent;
        // Outside the six kinds' folders: neither a row nor a notification.
        AppClass.DeleteEvent(app, new File(ext, "WhatsApp/Media/.Statuses/st.jpg").getPath());
        assertTrue(db.getImageList("image").isEmpty());
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // A second deletion of the same kind: each notification's tap opens the video screen.
        AppClass.DeleteEvent(app, new File(media(1), "VID-3.mp4").getPath());
        List<Notification> all = shadowOf(nm).getAllNotifications();
        for (PendingIntent tap : new PendingIntent[]{first, all.get(all.size() - 1).contentIntent}) {
            // Sending the intent starts an activity on the shadow application, which the next
            // assertion reads.
            tap.send();
            assertEquals(DeletedVideoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** As the app does once storage access is granted, after WhatsApp's folders exist. */
    void grantStorage() {
        // The folders have to exist before the grant, matching the order this helper's comment
        // describes.
        for (int k = 0; k < 6; k++) {
            media(k).mkdirs();
        }
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(perms);
        // Delivers the result as the system would after the dialog: request code 1 with both
        // permissions granted.
        start.onRequestPermissionsResult(1, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    File media(int k) {
        return new File(ext, "WhatsApp/Media/" + FOLDERS[k]);
    }

    File backup(int k) {
        // Backup folders in the same kind order as FOLDERS and NAMES.
        String[] dirs = {AppHelper.Imagefolderpath, AppHelper.Videofolderpath, AppHelper.Audiofolderpath,
                AppHelper.Documentfolderpath, AppHelper.giffolderpath, AppHelper.stickerfolderpath};
        return new File(ext, dirs[k] + "/" + NAMES[k]);
    }

    static byte[] read(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            // A missing or unreadable file reads as empty, which the polling conditions treat as
            // not done.
            return new byte[0];
        }
    }

    /** The watcher runs on a background thread: poll for up to 10 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 polls of 50 ms cap the wait at 10 s; the final check fails the test if the condition
        // never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
