package com.zenratia.whatsrecover;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Base64;

import com.zenratia.whatsrecover.SaveImage.AppClass;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Keeps every WhatsApp message notification: one AllMessage_Table row per chat title and one
 * Chat_Table row per message, so a message deleted later can still be read.
 */
public class NotificationListener extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        if (!"com.whatsapp".equals(sbn.getPackageName()) || (notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
            return;
        }
        Bundle extras = notification.extras;
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        if (title == null || text == null) {
            return;
        }
        String date = AppClass.currentDate();
        DBHelper db = new DBHelper(getApplicationContext());
        if (!db.CheckTitleExist(title.toString())) {
            db.addDataItem(sbn.getPackageName(), title.toString(), text.toString(), iconText(notification.getLargeIcon()), date);
        }
        // WhatsApp posts the same message again when it updates its notification.
        List<ChatListClass> last = db.getLastChatList(title.toString());
        if (last.isEmpty() || !last.get(0).Chat_txt.equals(text.toString())) {
            db.addChatDataItem(title.toString(), text.toString(), date, AppClass.getCurrentTime());
        }
    }

    /**
     * The large icon as PNG in Base64 text, which ChatActivity.StringToBitMap decodes.
     */
    private String iconText(Icon icon) {
        if (icon == null) {
            return "";
        }
        Bitmap bitmap = ((BitmapDrawable) icon.loadDrawable(this)).getBitmap();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
