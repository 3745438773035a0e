/*
 * Holds shared settings as static strings: relative backup folder paths under
 * .MessageBackupStatus, one per media kind, plus an icon string.
 */
package com.zenratia.whatsrecover;

public class AppHelper {

    public static String folderpath = ".MessageBackupStatus/.StatusBackup";
    public static String Imagefolderpath = ".MessageBackupStatus/.ImageBackup";
    public static String Videofolderpath = ".MessageBackupStatus/.VideoBackup";
    public static String Audiofolderpath = ".MessageBackupStatus/.AudioBackup";
    public static String Documentfolderpath = ".MessageBackupStatus/.DocumentBackup";

    public static String stickerfolderpath = ".MessageBackupStatus/.stickerBackup";
    public static String giffolderpath = ".MessageBackupStatus/.gifBackup";
    /**
     * ChatActivity decodes this as Base64 image data for the chat's profile picture.
     */
    public static String icon = "";
}
