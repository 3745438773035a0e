/*
 * Robolectric tests for MediaBackupActivity and the six recovered-media screens. seed() writes a
 * small JPEG into a backup folder under the shadow external storage, ages it through its
 * modification time, and adds an image-table row unless its type is null. Screens are built with
 * build(), laid out with layout() and driven through tap(), which returns whatever dialog opened
 * last. The popup screens are expected to list only files that exist both on disk and in the
 * table, newest first. The static AppClass.from_media is shared with the screens: setUp sets it,
 * and the menu and back-button tests flip it. MediaWatcherTest.SCREENS supplies the screen order.
 */
package com.zenratia.whatsrecover.SaveImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.zenratia.whatsrecover.AppHelper;
import com.zenratia.whatsrecover.DBHelper;
import com.zenratia.whatsrecover.R;
import com.zenratia.whatsrecover.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** The media menu and the six screens of recovered files. */
@RunWith(RobolectricTestRunner.class)
public class DeletedMediaScreensTest {
    /**
     * Opens the same database the screens read, so rows added by seed() are visible to them.
     */
    DBHelper db;

    @Before
    public void setUp() {
        // Screens read from external storage only while it reports mounted; one test switches it
        // to unmounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        db = new DBHelper(RuntimeEnvironment.getApplication());
        // True marks a screen opened from the menu rather than from a notification; the
        // back-button test depends on this value.
        AppClass.from_media = true;
    }

    @Test
    public void mediaMenuOpensTheSixScreensAndInfo() {
        MediaBackupActivity menu = Robolectric.buildActivity(MediaBackupActivity.class).setup().get();
        // Same order as MediaWatcherTest.SCREENS: photo, video, audio, document, gif, sticker.
        int[] buttons = {R.id.photo_btn, R.id.video_btn, R.id.audio_btn, R.id.document_btn, R.id.gif_btn, R.id.sticker_btn};
        for (int i = 0; i < buttons.length; i++) {
            // Cleared before each click, so the assertion proves the click itself sets from_media.
            AppClass.from_media = false;
            menu.findViewById(buttons[i]).performClick();
            assertEquals(MediaWatcherTest.SCREENS[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
            assertTrue(AppClass.from_media);
        }
        // The info button's dialog must show the Media_message string.
        menu.findViewById(R.id.info_btn).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txtmessage);
        assertEquals(menu.getString(R.string.Media_message), message.getText().toString());
    }

    /** Image, sticker, video and gif: list newest first, view in the popup, share, delete to empty. */
    @Test
    public void popupScreensListViewShareAndDelete() throws Exception {
        // Each entry holds screen class, list id, backup folder, table type and extension; video
        // and gif share .mp4 and take the player branch.
        Object[][] kinds = {
                {DeletedImageActivity.class, R.id.Deleted_image, AppHelper.Imagefolderpath, "image", ".jpg"},
                {DeletedStickerActivity.class, R.id.Deleted_Sticker, AppHelper.stickerfolderpath, "sticker", ".webp"},
                {DeletedVideoActivity.class, R.id.Deleted_Video, AppHelper.Videofolderpath, "video", ".mp4"},
                {DeletedGifActivity.class, R.id.Deleted_Gif, AppHelper.giffolderpath, "gif", ".mp4"}};
        for (Object[] k : kinds) {
            String dir = (String) k[2], type = (String) k[3], ext = (String) k[4];
            // Neither the names' nor the creation order is the newest-first order.
            File recent = seed(dir, type, "recent" + ext, 1);
            seed(dir, type, "earlier" + ext, 2);
            seed(dir, null, "norow" + ext, 0);
            db.addImageDataItem(type, "nofile" + ext, "/gone" + ext, "01-01-2024", "10:00 AM");
            Activity screen = build(k[0]);
            RecyclerView rows = layout(screen, (int) k[1]);
            assertEquals(2, rows.getAdapter().getItemCount());
            assertEquals("recent" + ext, title(rows, 0));
            assertEquals("earlier" + ext, title(rows, 1));

            Dialog popup = tap(rows, 0);
            if (ext.equals(".mp4")) {
                // Video kinds must load the tapped file into the ExoPlayer view and start playing
                // without another click.
                SimpleExoPlayer player = ((SimpleExoPlayerView) popup.findViewById(R.id.full_status_video_view)).getPlayer();
                assertEquals(recent.getAbsolutePath(), ((ExtractorMediaSource) player.getMediaSource()).getUri().getPath());
                assertTrue(player.getPlayWhenReady());
            } else {
                ImageView image = popup.findViewById(R.id.full_status_image_view);
                // The image is expected to load off the main thread: poll up to 200 × 50 ms, which
                // is 10 s, idling the looper so its result can be posted.
                for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(50);
                }
                assertNotNull(image.getDrawable());
            }
            // Share must offer the same file that the row stands for.
            popup.findViewById(R.id.share).performClick();
            assertSharedStream(screen, recent);

            // Delete asks for confirmation with button_yes and must remove the file from disk.
            popup.findViewById(R.id.delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
            assertFalse(recent.exists());
            // The viewer of a deleted file closes: its position now names another row.
            assertFalse(popup.isShowing());
            // Lay out again so position 0 is rebound to the remaining file, and the empty text
            // stays hidden while a row is left.
            layout(screen, (int) k[1]);
            assertEquals("earlier" + ext, title(rows, 0));
            assertEquals(View.GONE, screen.findViewById(R.id.no_delete_txt).getVisibility());
            // Deleting the last file must leave no children and show the empty text.
            tap(rows, 0).findViewById(R.id.delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
            assertEquals(0, layout(screen, (int) k[1]).getChildCount());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.no_delete_txt).getVisibility());
        }
    }

    @Test
    public void audioScreenPlaysPausesSeeksSharesAndDeletes() throws Exception {
        // The media info registers a 60000 ms duration and no preparation delay for the data
        // source built from the file's path.
        File song = seed(AppHelper.Audiofolderpath, "audio", "AUD-1.opus", 1);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(song.getAbsolutePath())), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A call that a device's player refuses in its state throws, as on a device.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        DeletedAudioActivity screen = (DeletedAudioActivity) build(DeletedAudioActivity.class);
        Dialog player = tap(layout(screen, R.id.Deleted_Audio), 0);
        SeekBar seekBar = player.findViewById(R.id.seekBar);
        View play = player.findViewById(R.id.img_play);
        View pause = player.findViewById(R.id.img_pause);

        // Play must set the seek bar's maximum to the duration and swap the play and pause
        // buttons.
        play.performClick();
        assertEquals(60000, seekBar.getMax());
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertEquals(View.INVISIBLE, play.getVisibility());
        // The shadow clock has not moved since play, so the position comes only from the jumps:
        // two forward and one back must net 5000 ms.
        player.findViewById(R.id.forward).performClick();
        player.findViewById(R.id.forward).performClick();
        player.findViewById(R.id.backward).performClick();
        pause.performClick();
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(5000, shownPosition(player));
        // The activity is the seek bar's listener; releasing the bar at 30000 ms must move the
        // player there.
        seekBar.setProgress(30000);
        screen.onStopTrackingTouch(seekBar);
        assertEquals(30000, shownPosition(player));
        // Played to the end, play starts it again from the beginning.
        play.performClick();
        // From 30000 ms, 31 s reaches the 60000 ms end. The second play restarts at 0, and after 1
        // s plus shownPosition's 50 ms the position lies between 1000 and 1100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int again = shownPosition(player);
        assertTrue(again > 1000 && again < 1100);

        player.findViewById(R.id.share).performClick();
        assertSharedStream(screen, song);
        // Deleting from the player dialog removes the song, and with no files left the empty text
        // shows.
        player.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        assertFalse(song.exists());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_delete_txt).getVisibility());
        // The player closes with its file, and stops playing and updating.
        assertFalse(player.isShowing());
        // If updates had stopped, another 50 ms leaves the bar where it was.
        int shown = seekBar.getProgress();
        assertEquals(shown, shownPosition(player));
    }

    @Test
    public void documentScreenOpensAViewerForTheFilesType() throws Exception {
        String[] names = {"report.pdf", "data.bin", "photos.zip"};
        String[] types = {"application/pdf", "*/*", "application/zip"};
        for (int i = 0; i < names.length; i++) {
            seed(AppHelper.Documentfolderpath, "doc", names[i], i + 1);
        }
        Activity screen = build(DeletedDocumentActivity.class);
        RecyclerView rows = layout(screen, R.id.Deleted_Document);
        for (int i = 0; i < names.length; i++) {
            // A document tap opens no popup; it must start ACTION_VIEW with the file's URI and
            // MIME type right away.
            tap(rows, i);
            Intent view = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(types[i], view.getType());
            assertTrue(view.getData().getPath().endsWith("/" + names[i]));
        }
    }

    @Test
    public void screensOpenEmptyOnAFirstStartWithoutStorage() {
        // Unmounted storage, together with a null destination, must still yield the empty text
        // rather than a crash.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        for (Class<?> kind : MediaWatcherTest.SCREENS) {
            // As on a first start: no backup folder was ever assigned.
            ReflectionHelpers.setStaticField(kind, "destination", null);
            assertEquals(View.VISIBLE, build(kind).findViewById(R.id.no_delete_txt).getVisibility());
        }
    }

    @Test
    public void emptyScreensShowNoneAndGoBackToStartOnlyWhenOpenedFromANotification() {
        for (Class<?> kind : MediaWatcherTest.SCREENS) {
            // Opened without from_media, back must start StartActivity. With it set, back only
            // finishes and starts nothing.
            AppClass.from_media = false;
            Activity screen = build(kind);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.no_delete_txt).getVisibility());
            screen.findViewById(R.id.back_btn).performClick();
            assertEquals(StartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            AppClass.from_media = true;
            screen = build(kind);
            screen.findViewById(R.id.back_btn).performClick();
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertTrue(screen.isFinishing());
        }
    }

    /** A backup file (a small JPEG) aged by days, with its Image_Table row unless type is null. */
    File seed(String dir, String type, String name, int daysOld) throws IOException {
        // Placed under the shadow external storage directory; mkdirs creates the backup folder on
        // first use.
        File file = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // One day is 86,400,000 ms, so daysOld 2 sets the time 172,800,000 ms back; the long
        // literal keeps the product from overflowing int.
        file.setLastModified(System.currentTimeMillis() - daysOld * 86_400_000L);
        if (type != null) {
            // The row's original path is "/WhatsApp/" plus the name, with a fixed date and time;
            // only type and name matter to the screens.
            db.addImageDataItem(type, name, "/WhatsApp/" + name, "01-01-2024", "10:00 AM");
        }
        return file;
    }

    static Activity build(Object screen) {
        // Takes Object so entries from the kinds table can be passed without a cast; the unchecked
        // cast fails at runtime on a non-activity class.
        return Robolectric.buildActivity((Class<? extends Activity>) screen).setup().get();
    }

    /**
     * Same exact 480x800 pass as in the message tests. It returns the same RecyclerView, so
     * callers may keep their earlier reference.
     */
    static RecyclerView layout(Activity screen, int id) {
        RecyclerView rows = screen.findViewById(id);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        return rows;
    }

    static String title(RecyclerView rows, int position) {
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.image_name)).getText().toString();
    }

    /**
     * Returns the latest dialog. For screens that open no popup, this is whatever dialog opened
     * before, which callers then ignore.
     */
    static Dialog tap(RecyclerView rows, int position) {
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** The player's position as the dialog's seek bar shows it after its next 50 ms update. */
    static int shownPosition(Dialog player) {
        // Idling 50 ms of looper time lets one pending progress update run before the bar is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return ((SeekBar) player.findViewById(R.id.seekBar)).getProgress();
    }

    static void assertSharedStream(Activity screen, File file) {
        // Sharing wraps an ACTION_SEND in a chooser; the inner intent carries the file as
        // EXTRA_STREAM and must match the file's absolute path.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Android matches MIME types case-sensitively: the type must be the lower-case one apps declare.
        assertEquals(Intent.normalizeMimeType(send.getType()), send.getType());
        assertEquals(file.getAbsolutePath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }
}
