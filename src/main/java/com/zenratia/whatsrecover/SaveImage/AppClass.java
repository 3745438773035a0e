/*
 * Backs up WhatsApp media files as they appear and, when a watched file is later deleted, records
 * its backed-up copy in a database and posts a notification. AddEvent and DeleteEvent are the
 * entry points, each taking the changed file's path; both first assign the six static
 * source-folder prefixes, then choose the media kind by substring match on the path. AddEvent
 * copies the file into the matching AppHelper backup folder, re-encoding images through saveImg
 * and copying other kinds through fileCopy. DeleteEvent goes through deletedfilebackup to a
 * per-kind method that lists the backup folder, looks for the file's name there, adds a database
 * row if the path is new, and then notifies. All state lives in static fields shared by these
 * methods, so the prefixes must be set before any per-kind method runs, and each listing replaces
 * the previous one.
 */
package com.zenratia.whatsrecover.SaveImage;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zenratia.whatsrecover.AppHelper;
import com.zenratia.whatsrecover.DBHelper;
import com.zenratia.whatsrecover.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

/**
 * Application subclass whose members are all static. Methods take a Context wherever they need
 * resources or system services.
 */
public class AppClass extends Application {
    /**
     * This prefix and Videopath, Audiopath, Documentpath, gifpath and stickerpath stay null until
     * DeleteEvent or AddEvent assigns them. Each ends in a slash, so contains does not match a
     * sibling folder whose name merely starts the same way, while files in subfolders still match.
     */
    public static String imagepath;
    /**
     * Set only by saveImg, to the result of its storage-mounted check.
     */
    static boolean isPresent;
    /**
     * Backup folder most recently chosen by any method. Each backup method reassigns it before
     * use, and copyFile declares a local of the same name that hides it.
     */
    static File destination;
    /**
     * The single active observer, which startFileObserver stops before replacing it.
     */
    public static RecursiveFileObserver fileObserver;
    /**
     * Starts empty and is replaced by the newest-first listing of whichever backup folder was
     * examined last.
     */
    public static File[] listFile = new File[0];
    /**
     * Parallel to listFile: index i holds the absolute path of listFile[i], and FileNameStrings
     * holds its bare name at the same position.
     */
    public static String[] FilePathStrings;
    public static ArrayList<String> FileNameStrings = new ArrayList<>();
    /**
     * Holds the result of the most recent CheckpathExist lookup.
     */
    public static Boolean exist = false;
    public static DBHelper db;
    public static String Videopath;
    public static String Audiopath;
    public static String Documentpath;
    public static String gifpath;
    public static String stickerpath;
    /**
     * sendNotification sets this to the same fixed id on every call.
     */
    public static String channel_id;
    /**
     * sendNotification sets this to false on every call, before it builds the PendingIntent.
     */
    public static boolean from_media;
    public static NotificationManager notificationManager;

    @Override
    public void onCreate () {
        super.onCreate();


    }

    /**
     * Watches WhatsApp's media folders from the app's start. Called again once the storage
     * permission is granted, since only folders readable at that moment are covered.
     */
    public static void startFileObserver(Context context) {
        File media = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media");
        // When the WhatsApp media folder does not exist, nothing is watched and any existing
        // observer keeps running.
        if (!media.isDirectory()) {
            return;
        }
        // Stops the previous observer so that two observers never report the same event twice.
        if (fileObserver != null) {
            fileObserver.stopWatching();
        }
        fileObserver = new RecursiveFileObserver(media.getAbsolutePath(), context);
        fileObserver.startWatching();
    }

    /**
     * Assigns the prefixes first because deletedfilebackup and every per-kind backup method
     * compare the path against them.
     */
    public static void DeleteEvent(Context context, String path) {
        imagepath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/WhatsApp/Media/WhatsApp Images/";
        Videopath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/WhatsApp/Media/WhatsApp Video/";
        Audiopath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/WhatsApp/Media/WhatsApp Audio/";
        Documentpath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/WhatsApp/Media/WhatsApp Documents/";
        gifpath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/WhatsApp/Media/WhatsApp Animated Gifs/";
        stickerpath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/WhatsApp/Media/WhatsApp Stickers/";
         deletedfilebackup(context,path);
    }

    /**
     * Because of the else-if chain, only the first prefix matched decides where the file goes,
     * checked in this order: images, video, audio, documents, gifs, stickers. A path under none of
     * them is ignored.
     */
    public static void AddEvent(Context context, String path) {
        imagepath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/WhatsApp/Media/WhatsApp Images/";
        Videopath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/WhatsApp/Media/WhatsApp Video/";
        Audiopath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/WhatsApp/Media/WhatsApp Audio/";
        Documentpath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/WhatsApp/Media/WhatsApp Documents/";
        gifpath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/WhatsApp/Media/WhatsApp Animated Gifs/";
        stickerpath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/WhatsApp/Media/WhatsApp Stickers/";
        // Images are decoded and re-encoded instead of copied byte for byte, so the backup is
        // always JPEG data under the original file name. Every other kind goes through fileCopy
        // unchanged.
        if (path.contains(imagepath)){
            // decodeFile returns null for a file it cannot decode as an image, such as one still
            // being written; nothing is saved for it.
            Bitmap image = BitmapFactory.decodeFile(path);
            if (image != null) {
                saveImg(image,path);
            }
        } else if (path.contains(Videopath)){
            // The backup folder is AppHelper's relative folder placed under the external storage
            // root.
            String videoFolder = Environment.getExternalStorageDirectory() + "/" + AppHelper.Videofolderpath;

            // The folder is created only when storage is mounted. fileCopy runs either way, and
            // copyFile creates a missing parent folder itself.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                destination = new File(videoFolder);
                if (!destination.exists()) {
                    destination.mkdirs();
                }

            }

            // The copy keeps the source's own name, so .../WhatsApp Video/VID-1.mp4 ends up as
            // videoFolder/VID-1.mp4.
            fileCopy(path,videoFolder);
        } else if (path.contains(Audiopath)){
            String audioFolder = Environment.getExternalStorageDirectory() + "/" + AppHelper.Audiofolderpath;

            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                destination = new File(audioFolder);
                if (!destination.exists()) {
                    destination.mkdirs();
                }

            }

            // Same folder-preparation and copy steps as for video, aimed at the audio backup
            // folder.
            fileCopy(path,audioFolder);
        } else if (path.contains(Documentpath)){
            String documentFolder = Environment.getExternalStorageDirectory() + "/" + AppHelper.Documentfolderpath;

            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                destination = new File(documentFolder);
                if (!destination.exists()) {
                    destination.mkdirs();
                }

            }

            fileCopy(path,documentFolder);
        } else if (path.contains(gifpath)){
            String gifFolder = Environment.getExternalStorageDirectory() + "/" + AppHelper.giffolderpath;

            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                destination = new File(gifFolder);
                if (!destination.exists()) {
                    destination.mkdirs();
                }

            }

            fileCopy(path,gifFolder);
        } else if (path.contains(stickerpath)){
            String stickerFolder = Environment.getExternalStorageDirectory() + "/" + AppHelper.stickerfolderpath;

            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                destination = new File(stickerFolder);
                if (!destination.exists()) {
                    destination.mkdirs();
                }

            }

            fileCopy(path,stickerFolder);
        }
    }


    /**
     * Uses separate ifs rather than else-if, so a path that contains several prefixes runs every
     * matching method. A path that matches none does nothing and sends no notification.
     */
    public static void deletedfilebackup(Context context, String path) {
        if (path.contains(imagepath)){
            imagebackup(path, context);
        } if (path.contains(Videopath)){
            Videobackup(path, context);
        } if (path.contains(Audiopath)){
            Audiobackup(path, context);
        } if (path.contains(Documentpath)){
            Documentbackup(path, context);
        } if (path.contains(gifpath)){
            Gifbackup(path, context);
        } if (path.contains(stickerpath)){
            stickerbackup(path, context);
        }
    }

    /**
     * Handles a deleted image. The deleted file is recorded only when a backup with the same name
     * exists and the database does not yet hold its path. The notification at the end is sent
     * whether or not a row was added.
     */
    public static void imagebackup(String path, Context context) {
        // Decodes a drawable to use as the notification's large icon.
        Bitmap newimagebitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.photo);
        // Both branches point destination at the image backup folder and ask for it to be created,
        // so the folder is requested whether or not storage is mounted.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            destination = new File(Environment.getExternalStorageDirectory() + "/" + AppHelper.Imagefolderpath);

            destination.mkdirs();
        } else {
            destination = new File(Environment.getExternalStorageDirectory() + "/" + AppHelper.Imagefolderpath);

            destination.mkdirs();
        }
        if (destination.isDirectory()) {
            listFile = destination.listFiles();
            // Sorts newest first: compare returns -1 when o1 is newer, so a file modified at time
            // 200 comes before one modified at 100. Files with equal times keep their listing
            // order, because Arrays.sort on objects is stable.
            Arrays.sort(listFile, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            // Create a String array for FilePathStrings
            FilePathStrings = new String[listFile.length];
            // Both collections are rebuilt from scratch, replacing whatever an earlier call for
            // any kind had stored.
            FileNameStrings = new ArrayList<>(listFile.length);

            for (int i = 0; i < listFile.length; i++) {
                FilePathStrings[i] = listFile[i].getAbsolutePath();
                FileNameStrings.add(listFile[i].getName());
            }
        }

        if (destination.isDirectory()) {

            // Takes the last "/" segment as the file name, so .../WhatsApp Images/IMG-1.jpg gives
            // IMG-1.jpg.
            String[] strs = path.split("/");
            // Names are compared and nothing else, so any backup bearing that name counts as a
            // match.
            if (FileNameStrings.contains(strs[strs.length - 1])){
                db = new DBHelper(context);

                // Checked against the original WhatsApp path, so the same deletion reported twice
                // adds only a single row.
                exist = db.CheckpathExist(path);
                if (!exist){
                    String date = currentDate();
                    String time = getCurrentTime();
                    // The row stores the tag "image", the file name, the original path and the
                    // current date and time strings.
                    db.addImageDataItem("image",strs[strs.length - 1],path,date,time);
                }
            }
        }
        // The type "Image" selects DeletedImageActivity as the tap target in sendNotification.
        sendNotification("I Recovered deleted Image ! ", newimagebitmap, "Image",context);
    }

    /**
     * Same flow as imagebackup, using the tag "video". Here the folder is set and created only
     * when storage is mounted; otherwise destination keeps the folder set by whichever call ran
     * last.
     */
    public static void Videobackup(String path, Context context) {
        Bitmap newVideobitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.video);

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            destination = new File(Environment.getExternalStorageDirectory() + "/" + AppHelper.Videofolderpath);
            destination.mkdirs();
        }
        if (destination.isDirectory()) {
            listFile = destination.listFiles();
            Arrays.sort(listFile, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            // Create a String array for FilePathStrings
            FilePathStrings = new String[listFile.length];
            FileNameStrings = new ArrayList<>(listFile.length);

            for (int i = 0; i < listFile.length; i++) {
                FilePathStrings[i] = listFile[i].getAbsolutePath();
                FileNameStrings.add(listFile[i].getName());
            }
        }

        if (destination.isDirectory()) {

            String[] strs = path.split("/");
            if (FileNameStrings.contains(strs[strs.length - 1])){
                db = new DBHelper(context);

                exist = db.CheckpathExist(path);
                if (!exist){
                    String date = currentDate();
                    String time = getCurrentTime();
                    // Stores the row under the tag "video", together with the name, the original
                    // path, the date and the time.
                    db.addImageDataItem("video",strs[strs.length - 1],path,date,time);
                }
            }
        }
        // The type "Video" selects DeletedVideoActivity when the notification is tapped.
        sendNotification("I Recovered deleted Video ! ", newVideobitmap, "Video",context);
    }

    /**
     * Same flow as Videobackup, working on the audio backup folder.
     */
    public static void Audiobackup(String path, Context context) {
        Bitmap newaudiobitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.audio);

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            destination = new File(Environment.getExternalStorageDirectory() + "/" + AppHelper.Audiofolderpath);
            destination.mkdirs();
        }
        if (destination.isDirectory()) {
            listFile = destination.listFiles();
            Arrays.sort(listFile, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            // Create a String array for FilePathStrings
            FilePathStrings = new String[listFile.length];
            FileNameStrings = new ArrayList<>(listFile.length);

            for (int i = 0; i < listFile.length; i++) {
                FilePathStrings[i] = listFile[i].getAbsolutePath();
                FileNameStrings.add(listFile[i].getName());
            }
        }

        if (destination.isDirectory()) {

            String[] strs = path.split("/");
            if (FileNameStrings.contains(strs[strs.length - 1])){
                db = new DBHelper(context);

                exist = db.CheckpathExist(path);
                if (!exist){
                    String date = currentDate();
                    String time = getCurrentTime();
                    // Stores the row under the tag "audio".
                    db.addImageDataItem("audio",strs[strs.length - 1],path,date,time);
                }
            }
        }
        // The type "Audio file" must match the string sendNotification compares against, or the
        // tap opens the image screen. It also appears in the title, as "We Catch Deleted Audio
        // file".
        sendNotification("I Recovered deleted Audio file ! ", newaudiobitmap, "Audio file",context);
    }


    /**
     * Same flow as Videobackup, working on the documents backup folder.
     */
    public static void Documentbackup(String path, Context context) {
        Bitmap newdocumentbitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.document);
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            destination = new File(Environment.getExternalStorageDirectory() + "/" + AppHelper.Documentfolderpath);
            destination.mkdirs();
        }
        if (destination.isDirectory()) {
            listFile = destination.listFiles();
            Arrays.sort(listFile, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            // Create a String array for FilePathStrings
            FilePathStrings = new String[listFile.length];
            FileNameStrings = new ArrayList<>(listFile.length);

            for (int i = 0; i < listFile.length; i++) {
                FilePathStrings[i] = listFile[i].getAbsolutePath();
                FileNameStrings.add(listFile[i].getName());
            }
        }

        if (destination.isDirectory()) {

            String[] strs = path.split("/");
            if (FileNameStrings.contains(strs[strs.length - 1])){
                db = new DBHelper(context);

                exist = db.CheckpathExist(path);
                if (!exist){
                    String date = currentDate();
                    String time = getCurrentTime();
                    // Stores the row under the tag "doc". The notification type below is
                    // "Document", which is a different string.
                    db.addImageDataItem("doc",strs[strs.length - 1],path,date,time);
                }
            }
        }
        sendNotification("I Recovered deleted Document file ! ", newdocumentbitmap, "Document",context);
    }

    /**
     * Same flow as Videobackup, working on the gif backup folder and using the tag "gif".
     */
    public static void Gifbackup(String path, Context context) {
        Bitmap newgifbitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.gif);
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            destination = new File(Environment.getExternalStorageDirectory() + "/" + AppHelper.giffolderpath);
            destination.mkdirs();
        }
        if (destination.isDirectory()) {
            listFile = destination.listFiles();
            Arrays.sort(listFile, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            // Create a String array for FilePathStrings
            FilePathStrings = new String[listFile.length];
            FileNameStrings = new ArrayList<>(listFile.length);

            for (int i = 0; i < listFile.length; i++) {
                FilePathStrings[i] = listFile[i].getAbsolutePath();
                FileNameStrings.add(listFile[i].getName());
            }
        }

        if (destination.isDirectory()) {

            String[] strs = path.split("/");
            if (FileNameStrings.contains(strs[strs.length - 1])){
                db = new DBHelper(context);

                exist = db.CheckpathExist(path);
                if (!exist){
                    String date = currentDate();
                    String time = getCurrentTime();
                    db.addImageDataItem("gif",strs[strs.length - 1],path,date,time);
                }
            }
        }
        // The type "Gif" selects DeletedGifActivity when the notification is tapped.
        sendNotification("I Recovered deleted gif file ! ", newgifbitmap, "Gif",context);
    }

    /**
     * Same flow as Videobackup, working on the sticker backup folder and using the tag "sticker".
     */
    public static void stickerbackup(String path, Context context) {
        Bitmap newstickerbitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.sticker);
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            destination = new File(Environment.getExternalStorageDirectory() + "/" + AppHelper.stickerfolderpath);
            destination.mkdirs();
        }
        if (destination.isDirectory()) {
            listFile = destination.listFiles();
            Arrays.sort(listFile, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            // Create a String array for FilePathStrings
            FilePathStrings = new String[listFile.length];
            FileNameStrings = new ArrayList<>(listFile.length);

            for (int i = 0; i < listFile.length; i++) {
                FilePathStrings[i] = listFile[i].getAbsolutePath();
                FileNameStrings.add(listFile[i].getName());
            }
        }

        if (destination.isDirectory()) {

            String[] strs = path.split("/");
            if (FileNameStrings.contains(strs[strs.length - 1])){
                db = new DBHelper(context);

                exist = db.CheckpathExist(path);
                if (!exist){
                    String date = currentDate();
                    String time = getCurrentTime();
                    db.addImageDataItem("sticker",strs[strs.length - 1],path,date,time);
                }
            }
        }
        // The type "Sticker" selects DeletedStickerActivity when the notification is tapped.
        sendNotification("I Recovered deleted sticker file ! ", newstickerbitmap, "Sticker",context);
    }

    /**
     * Backs up every non-image kind: the file is copied byte for byte into dest_path.
     */
    public static void fileCopy(String path, String dest_path) {
        copyFileOrDirectory(path,dest_path);
    }


    /**
     * Copies recursively. The target is dstDir joined with the source's name; a directory's
     * children are copied into that target, and a plain file goes to copyFile. Any exception, such
     * as a missing source file, is printed and swallowed, so callers never see a failure.
     */
    public static void copyFileOrDirectory(String srcDir, String dstDir) {
        try {
            File src = new File(srcDir);
            File dst = new File(dstDir, src.getName());

            if (src.isDirectory()) {

                String[] files = src.list();
                for (int i = 0; i < files.length; i++) {
                    // Each child, for example src/a.txt, is copied to dst/a.txt, and subfolders
                    // recurse the same way.
                    copyFileOrDirectory(new File(src, files[i]).getPath(), dst.getPath());

                }
            } else {
                copyFile(src, dst);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the parent folders and an empty target when needed, then copies every byte from
     * position 0. Opening the FileOutputStream truncates an existing target, so a second copy
     * overwrites it and does not append.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * Formats today's date as two-digit day, two-digit month and four-digit year joined by
     * hyphens, using the default time zone.
     */
    public static String currentDate() {
        String DATE_FORMAT_NOW = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        return sdf.format(new Date());
    }

    public static String getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        // Gives the 24-hour hour and minute followed by the AM/PM marker, so half past two in the
        // afternoon becomes "14:30 PM" in an English locale.
        return new SimpleDateFormat("HH:mm aaa").format(calendar.getTime());
    }



    /**
     * Writes the bitmap as JPEG at quality 100 into the image backup folder, under the last path
     * segment of path. Any earlier backup with that name is overwritten, and failures are only
     * logged.
     */
    public static void saveImg(Bitmap bitmap, String path) {

        isPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isPresent) {
            // Both branches choose the same folder and create it if it is missing, whatever the
            // mount check returned.
            destination = new File(Environment.getExternalStorageDirectory() + "/" + AppHelper.Imagefolderpath);

            if (!destination.exists()) {
                destination.mkdirs();
            }
        } else {
            destination = new File(Environment.getExternalStorageDirectory() + "/" + AppHelper.Imagefolderpath);

            if (!destination.exists()) {
                destination.mkdirs();
            }
        }


        try {
            String[] strs = path.split("/");

            FileOutputStream fos = new FileOutputStream(destination.toString()
                    + "/" + strs[strs.length - 1]);
            // Closing the buffer also closes fos, whether or not the write succeeded.
            try (BufferedOutputStream bos = new BufferedOutputStream(fos)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            }
        } catch (FileNotFoundException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        }

    }



    /**
     * Builds and posts one notification. The title is "We Catch Deleted " plus type, the expanded
     * body is str, and tapping it opens the deleted-file screen chosen by type. The notification
     * dismisses itself once tapped.
     */
    public static void sendNotification(String str, Bitmap icon, String type,Context context) {
        notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        //You have to specify any channel id and any channel name
        channel_id = "id_product";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channel_id);


        //To make a SDK Version Check
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel;
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String CHANNEL_ID = "id_product";// The id of the channel.
            CharSequence name = "Product";// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel_id = "id_product";
            // Configure the notification channel.
            mChannel.setDescription("Notifications regarding our products");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(mChannel);
            notificationBuilder.setChannelId(channel_id);


        }

        int NOTIFICATION_REQUEST_CODE;
        PendingIntent contentIntent = null;
        // Every branch uses request code 0 with FLAG_UPDATE_CURRENT, so notifications of the same
        // type share one PendingIntent, while intents aimed at different activities stay distinct.
        // An unknown type falls through to the image screen.
        if(type.equals("Image")) {
            NOTIFICATION_REQUEST_CODE = 0;
            from_media = false;
            Intent activityIntent = new Intent(context, DeletedImageActivity.class);
            // If the target activity is already in the task, CLEAR_TOP removes the activities
            // above it rather than stacking a new copy.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent = PendingIntent.getActivity(context, NOTIFICATION_REQUEST_CODE, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else  if(type.equals("Video")) {
            NOTIFICATION_REQUEST_CODE = 0;
            from_media = false;
            Intent activityIntent = new Intent(context, DeletedVideoActivity.class);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent = PendingIntent.getActivity(context, NOTIFICATION_REQUEST_CODE, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }else  if(type.equals("Audio file")) {
            NOTIFICATION_REQUEST_CODE = 0;
            from_media = false;
            Intent activityIntent = new Intent(context, DeletedAudioActivity.class);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent = PendingIntent.getActivity(context, NOTIFICATION_REQUEST_CODE, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else  if(type.equals("Document")) {
            NOTIFICATION_REQUEST_CODE = 0;
            from_media = false;
            Intent activityIntent = new Intent(context, DeletedDocumentActivity.class);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent = PendingIntent.getActivity(context, NOTIFICATION_REQUEST_CODE, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else  if(type.equals("Gif")) {
            NOTIFICATION_REQUEST_CODE = 0;
            from_media = false;
            Intent activityIntent = new Intent(context, DeletedGifActivity.class);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent = PendingIntent.getActivity(context, NOTIFICATION_REQUEST_CODE, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else  if(type.equals("Sticker")) {
            NOTIFICATION_REQUEST_CODE = 0;
            from_media = false;
            Intent activityIntent = new Intent(context, DeletedStickerActivity.class);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent = PendingIntent.getActivity(context, NOTIFICATION_REQUEST_CODE, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else{
            NOTIFICATION_REQUEST_CODE = 0;
            from_media = false;
            Intent activityIntent = new Intent(context, DeletedImageActivity.class);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent = PendingIntent.getActivity(context, NOTIFICATION_REQUEST_CODE, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Default notification sound; from API 26 on, the channel's own sound setting governs
        // instead.
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int smallIcon = getNotificationIcon();
        notificationBuilder.setLargeIcon(icon)
                .setSmallIcon(smallIcon)
                .setContentTitle("We Catch Deleted " + type)
                .setContentText(str)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(str))
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(contentIntent);


        // A random id from 0 to 999 usually keeps each new notification from replacing an earlier
        // one, but two posts can still draw the same id.
        notificationManager.notify(getRandomInteger(1000, 0), notificationBuilder.build());
    }

    public static int getRandomInteger(int maximum, int minimum) {
        // Returns a value from minimum up to maximum minus one: Math.random() lies in [0,1), so
        // 0.4567 × 1000 truncates to 456, and adding 0 gives 456.
        return ((int) (Math.random() * (maximum - minimum))) + minimum;
    }

    public static int getNotificationIcon() {
        // Always the same mipmap resource, used as the small status-bar icon.
        return R.mipmap.ic_color_img;
    }

}
