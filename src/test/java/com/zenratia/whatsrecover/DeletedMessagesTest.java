/*
 * Robolectric tests that drive NotificationListener, DBHelper, the chat list TextSmsReaderActivity
 * and ChatActivity together. Each test seeds DBHelper in one of two ways: by posting notifications
 * to the service, or through chat(), which writes one list row plus one chat line per text. It
 * then builds activities and reads their views after row() forces a layout. State is shared
 * through static fields, which setUp resets before every test, and through the secure setting that
 * listenerEnabled writes. Dialog actions go through action() and confirm(), which idle the main
 * looper so posted work has run before the assertions.
 */
package com.zenratia.whatsrecover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** Captured WhatsApp messages, the chat list, one chat, and deleting lines or whole chats. */
@RunWith(RobolectricTestRunner.class)
public class DeletedMessagesTest {

    /**
     * Date string stored with every seeded line and expected back in row, header and list views.
     */
    private static final String DAY = "01-01-2024";
    private Context app;
    private DBHelper db;
    /**
     * An 8x8 bitmap posted as each notification's large icon; its width of 8 is what later
     * assertions check after a round trip.
     */
    private Bitmap picture;
    /**
     * The picture as Base64 PNG, the form the tests expect in the list table's icon column and in
     * AppHelper.icon.
     */
    private String icon;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new DBHelper(app);
        // Encode the bitmap as lossless PNG, then Base64 with DEFAULT flags, the same flags the
        // assertions use to decode it.
        picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        icon = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        // Static fields outlive a single test in Robolectric's shared JVM, so they are cleared
        // here before any activity reads them.
        AppHelper.icon = "";
        TextSmsReaderActivity.textSmsReaderActivity = null;
        // With the listener enabled, TextSmsReaderActivity opens no access prompt; only the
        // empty-list test turns it off.
        listenerEnabled(true);
    }

    @Test
    public void whatsAppNotificationsAreStoredPerChatAndLine() {
        // Only create() is called, so the service is used purely as a receiver of
        // onNotificationPosted calls.
        NotificationListener service = Robolectric.buildService(NotificationListener.class).create().get();
        // Trace: Ann gets two lines and Bob one. The other package, the group summary and the
        // repeated "how are you" for Ann are expected to be dropped, which gives two list rows and
        // two lines for Ann.
        post(service, "com.whatsapp", "Ann", "hi", false);
        post(service, "com.whatsapp", "Ann", "how are you", false);
        post(service, "com.whatsapp", "Bob", "yo", false);
        post(service, "com.other", "Ann", "spam", false);
        post(service, "com.whatsapp", "Ann", "2 new messages", true);
        post(service, "com.whatsapp", "Ann", "how are you", false);

        assertEquals(2, db.getList().size());
        // Ann was posted first and is expected at index 0; her list row keeps the text of her
        // first notification.
        TextSMSListClass ann = (TextSMSListClass) db.getList().get(0);
        assertEquals("Ann", ann.Notitfication_Title);
        assertEquals("hi", ann.Notification_Text);
        // The stored icon must decode back to the posted large icon, checked by its width of 8.
        byte[] png = Base64.decode(ann.Notification_Icon, Base64.DEFAULT);
        assertEquals(8, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
        assertEquals(2, db.getChatList("Ann").size());
        // Element 0 of getLastChatList is expected to be the newest line Ann received.
        assertEquals("how are you", ((ChatListClass) db.getLastChatList("Ann").get(0)).Chat_txt);
        assertEquals(1, db.getChatList("Bob").size());
    }

    @Test
    public void listShowsEachChatWithItsLastLineAndTheInfoDialog() {
        chat("Ann", DAY, "hi", "bye");
        // Holding the latest dialog before the build lets assertSame prove that no prompt was
        // opened while access is granted.
        Dialog before = ShadowDialog.getLatestDialog();
        TextSmsReaderActivity list = Robolectric.buildActivity(TextSmsReaderActivity.class).setup().get();
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, list.findViewById(R.id.no_txt).getVisibility());
        // The row shows the chat's newest line, "bye", not the list table's stored first text
        // "hi"; date and time come from the chat lines.
        View row = row(list.findViewById(R.id.rvAnimals), 0);
        assertEquals("Ann", text(row, R.id.title_txt));
        assertEquals("bye", text(row, R.id.message_txt));
        assertEquals(DAY, text(row, R.id.Date));
        assertEquals("10:00 am", text(row, R.id.time));

        list.findViewById(R.id.info_btn).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals(list.getString(R.string.txt_message), ((TextView) info.findViewById(R.id.txtmessage)).getText());
    }

    @Test
    public void emptyListAndMissingAccessShowNoTextAndThePrompt() {
        // With access off and no stored chats, both the empty text and the access prompt must
        // appear.
        listenerEnabled(false);
        TextSmsReaderActivity list = Robolectric.buildActivity(TextSmsReaderActivity.class).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_txt).getVisibility());
        androidx.appcompat.app.AlertDialog prompt = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Allow me", ((TextView) prompt.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
        // The positive button must send the user to the system's notification-listener settings;
        // idling lets any work the click posts finish first.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());
    }

    @Test
    public void rowTapOpensTheChatWithDateHeadersCountAndPicture() {
        // Trace: two lines on DAY, then 10 more on DAY and 20 on a second day, for 32 lines; the
        // second day therefore starts at position 2 + 10 = 12.
        chat("Ann", DAY, "hi", "there");
        for (int i = 0; i < 30; i++) {
            db.addChatDataItem("Ann", "line " + i, i < 10 ? DAY : "02-01-2024", "10:00 am");
        }
        TextSmsReaderActivity list = Robolectric.buildActivity(TextSmsReaderActivity.class).setup().get();
        // Tapping the row must start ChatActivity with the title in the "message" extra and copy
        // the row's icon into AppHelper.icon.
        row(list.findViewById(R.id.rvAnimals), 0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Ann", open.getStringExtra("message"));
        assertEquals(icon, AppHelper.icon);

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        assertEquals("Total chat : 32", text(chat.getWindow().getDecorView(), R.id.total_chat));
        // The profile picture is decoded from AppHelper.icon, so its width matches the 8-pixel
        // source.
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) chat.findViewById(R.id.profile_image)).getDrawable();
        assertEquals(8, shown.getBitmap().getWidth());
        RecyclerView lines = chat.findViewById(R.id.ChatList);
        // The first line of a day shows the date header and keeps its text in Today_first_chat;
        // later lines use chat_txt, compared after trim().
        assertEquals(DAY, text(row(lines, 0), R.id.date_txt));
        assertEquals("hi", text(row(lines, 0), R.id.Today_first_chat));
        assertEquals("there", text(row(lines, 1), R.id.chat_txt).trim());
        // Scrolled to the end and back up, a header stands on the first line of each day only.
        lines.scrollToPosition(31);
        // Laying out at the end binds position 31; scrolling 100 × 20 px back up then rebinds
        // recycled holders, so a stale header flag would show.
        row(lines, 31);
        for (int i = 0; i < 100; i++) {
            lines.scrollBy(0, -20);
        }
        for (int i = 0; i < lines.getChildCount(); i++) {
            int p = lines.getChildAdapterPosition(lines.getChildAt(i));
            assertEquals(p == 0 || p == 12 ? View.VISIBLE : View.GONE, lines.getChildAt(i).findViewById(R.id.first_chat).getVisibility());
        }
        // The header on position 12 must carry the second day's date, not DAY.
        lines.scrollToPosition(12);
        assertEquals("02-01-2024", text(row(lines, 12), R.id.date_txt));
    }

    @Test
    public void lineDialogCopiesSharesAndDeletes() {
        chat("Ann", DAY, "hi", "there");
        ChatActivity chat = openChat("Ann");
        RecyclerView lines = chat.findViewById(R.id.ChatList);

        // Copy puts the line's text on the clipboard and confirms it with a toast.
        action(lines, 0, R.id.Copy_btn);
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hi", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast());

        // Share must start a plain-text ACTION_SEND carrying the tapped line, here the second one.
        action(lines, 1, R.id.Share_btn);
        Intent share = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("there", share.getStringExtra(Intent.EXTRA_TEXT));

        // After the confirmed delete, one line remains in the table and in a list that is looked
        // up again. The survivor is now the day's first line, so its text moves to
        // Today_first_chat, and the chat stays open because a line is left.
        action(lines, 0, R.id.Delete_btn);
        confirm();
        assertEquals(1, db.getChatList("Ann").size());
        RecyclerView rebuilt = chat.findViewById(R.id.ChatList);
        assertEquals(1, rebuilt.getAdapter().getItemCount());
        assertEquals("Total chat : 1", text(chat.getWindow().getDecorView(), R.id.total_chat));
        assertEquals("there", text(row(rebuilt, 0), R.id.Today_first_chat));
        assertFalse(chat.isFinishing());
    }

    @Test
    public void deletingTheLastLineClosesTheChatAndDropsItFromTheList() {
        // Ann's only line is deleted while a list activity built beforehand is alive; both
        // activities must finish.
        chat("Ann", DAY, "only");
        chat("Bob", DAY, "yo");
        TextSmsReaderActivity list = Robolectric.buildActivity(TextSmsReaderActivity.class).setup().get();
        ChatActivity chat = openChat("Ann");
        action(chat.findViewById(R.id.ChatList), 0, R.id.Delete_btn);
        confirm();
        assertTrue(chat.isFinishing());
        assertTrue(list.isFinishing());
        // The intent the chat starts must rebuild the list without Ann, leaving Bob as its only
        // row.
        Intent reopen = shadowOf(chat).getNextStartedActivity();
        TextSmsReaderActivity fresh = Robolectric.buildActivity(TextSmsReaderActivity.class, reopen).setup().get();
        RecyclerView rows = fresh.findViewById(R.id.rvAnimals);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Bob", text(row(rows, 0), R.id.title_txt));
    }

    @Test
    public void emptyLineGivesNoTextToasts() {
        // An empty line must refuse all three actions with a toast each. Share starts nothing, and
        // Delete shows no confirmation, so the line stays stored.
        chat("Ann", DAY, "");
        ChatActivity chat = openChat("Ann");
        RecyclerView lines = chat.findViewById(R.id.ChatList);
        action(lines, 0, R.id.Copy_btn);
        assertEquals("No text to Copy", ShadowToast.getTextOfLatestToast());
        action(lines, 0, R.id.Share_btn);
        assertEquals("No text to Share", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(chat).getNextStartedActivity());
        action(lines, 0, R.id.Delete_btn);
        assertEquals("No text to Delete", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getChatList("Ann").size());
    }

    @Test
    public void deleteAllEmptiesBothTablesForThatChatOnly() {
        chat("Ann", DAY, "hi", "there");
        chat("Bob", DAY, "yo");
        ChatActivity chat = openChat("Ann");
        // The whole-chat delete uses its own dialog with yes_btn. It must remove Ann from both the
        // chat table and the list table, leave Bob untouched, and return to the list.
        chat.findViewById(R.id.delete_rel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        assertTrue(db.getChatList("Ann").isEmpty());
        assertFalse(db.CheckTitleExist("Ann"));
        assertEquals(1, db.getList().size());
        assertEquals(1, db.getChatList("Bob").size());
        assertTrue(chat.isFinishing());
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(TextSmsReaderActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Writes the flattened component name into the secure setting that lists enabled notification
     * listeners, or clears it with null to simulate missing access.
     */
    private void listenerEnabled(boolean on) {
        String flat = on ? new ComponentName(app, NotificationListener.class).flattenToString() : null;
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", flat);
    }

    private void post(NotificationListener service, String pkg, String title, String text, boolean summary) {
        // The group and summary flag let one helper post both normal notifications and group
        // summaries; the channel id only has to be non-null for the builder.
        Notification n = new Notification.Builder(app, "msgs").setContentTitle(title).setContentText(text)
                .setSmallIcon(android.R.drawable.sym_def_app_icon).setLargeIcon(picture)
                .setGroup("g").setGroupSummary(summary).build();
        // The arguments are package, op package, id 1, no tag, uid and pid 0, the notification,
        // the current user, no override group key and post time 0.
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n,
                Process.myUserHandle(), null, 0));
    }

    /**
     * Needs at least one line: lines[0] becomes the list row's text, and every line, including the
     * first, becomes a chat line at a fixed time.
     */
    private void chat(String title, String date, String... lines) {
        db.addDataItem("com.whatsapp", title, lines[0], icon, date);
        for (String line : lines) {
            db.addChatDataItem(title, line, date, "10:00 am");
        }
    }

    private ChatActivity openChat(String title) {
        // Sets the icon as a row tap would, since ChatActivity is opened here without going
        // through the list.
        AppHelper.icon = icon;
        Intent open = new Intent(app, ChatActivity.class).putExtra("message", title);
        return Robolectric.buildActivity(ChatActivity.class, open).setup().get();
    }

    /**
     * A row tap opens the line's action dialog, and the button is looked up in that latest dialog.
     */
    private void action(RecyclerView lines, int position, int button) {
        row(lines, position).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private void confirm() {
        // Clicks the confirmation's positive button, then idles so the deletion and any activity
        // it starts are done before asserting.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Forces an exact 480x800 measure and layout so holders exist;
     * findViewHolderForAdapterPosition returns null for positions not laid out, so callers scroll
     * first.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
