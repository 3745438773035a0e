package com.zenratia.whatsrecover;

/**
 * One stored chat as DBHelper.getList reads it. Every field defaults to empty.
 */
public class TextSMSListClass {

    public String row_id = "";
    public String package_name = "";
    public String Notitfication_Title = "";
    public String Notification_Text = "";
    public String Notification_Icon = "";
    public String Notification_Date = "";
}
