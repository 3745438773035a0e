/*
 * Keeps a local SQLite database with three tables: captured notifications (package name, title,
 * text, icon, date), chat lines grouped by chat title, and image entries grouped by a type string.
 * Each add method inserts one row and returns its new autoincrement id. Delete methods remove rows
 * by id or title, or empty a whole table. List methods copy matching rows into TextSMSListClass,
 * ChatListClass or ImageListClass objects. The schema SQL is built in field initializers and the
 * constructor, then run by onCreate when the database file is first opened. A higher version
 * number makes onUpgrade drop and rebuild all three tables, which discards every stored row.
 */
package com.zenratia.whatsrecover;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenratia.whatsrecover.SaveImage.ImageListClass;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
    private static  final String Database_name = "AllMessage.db";
    private static  final String Table_name = "AllMessage_Table";
    private static  final String Chat_Table_name = "Chat_Table";
    private static  final String Image_Table_name = "Image_Table";
    /**
     * Holds the handle most recently opened by a delete, list or check method; the add methods use
     * a local variable instead, so this field is only a leftover of the last such call.
     */
    private  SQLiteDatabase db;
    String KEY_package_name= "package_name";
    String KEY_Notitfication_Title= "Notitfication_Title";
    String KEY_Notification_Text= "Notification_Text";
    String KEY_Notification_Icon= "Notification_Icon";
    String KEY_Notification_date= "Notification_Date";
    String Qr;
    /**
     * Scratch references reassigned for every row in the list methods, so after a call each one
     * points at the last row built.
     */
    ChatListClass chatListClass;
    ImageListClass imagelistclass;
    String CREATE_CHAT_TABLE;
    String CREATE_IMAGE_TABLE;
    TextSMSListClass textSMSListClass;
    String KEY_ROW_ID = "ID";
    String KEY_Chat_ROW_ID = "Chat_ID";
    String KEY_Chat_Title= "Chat_Title";
    String KEY_Chat_txt= "Chat_txt";
    String KEY_Chat_time= "Chat_time";
    String KEY_Chat_Date= "Chat_Date";
    String KEY_Image_Title= "Image_Title";
    String KEY_Image_Date= "Image_Date";
    String KEY_Image_ROW_ID = "Image_ROW_ID";
    String KEY_type = "type";
    String KEY_Image_path_txt= "Image_path_txt";
    String KEY_Image_time= "Image_time";
    /**
     * Instance initializers run in the order they are written, so this must stay below the KEY_
     * fields it concatenates; placed above them, it would splice the text "null" into the SQL.
     */
    String CREATE_EVENT_TABLE= "create table "+Table_name+" ("+KEY_ROW_ID+" integer primary key autoincrement, "
            + KEY_package_name +" TEXT, "
            + KEY_Notitfication_Title +" TEXT, "
            + KEY_Notification_Text + " TEXT, "
            + KEY_Notification_Icon + " TEXT, "
            + KEY_Notification_date + " TEXT);";
    Context mContext;
 public  DBHelper(Context context)
 {
     // Version 2 is the schema version; raising it runs onUpgrade on existing installs. The null
     // factory selects the default cursor.
     super(context,Database_name,null,2);
     this.mContext = context;

     // Built here rather than in onCreate because onCreate runs later, on the first
     // getWritableDatabase or getReadableDatabase call, and needs these strings ready.
     CREATE_CHAT_TABLE= "create table "+Chat_Table_name+" ("+KEY_Chat_ROW_ID+" integer primary key autoincrement, "
             + KEY_Chat_Title +" TEXT, "
             + KEY_Chat_txt +" TEXT, "
             + KEY_Chat_Date + " TEXT, "
             + KEY_Chat_time + " TEXT);";


     CREATE_IMAGE_TABLE= "create table "+Image_Table_name+" ("+KEY_Image_ROW_ID+" integer primary key autoincrement, "
             + KEY_type +" TEXT, "
             + KEY_Image_Title +" TEXT, "
             + KEY_Image_path_txt + " TEXT, "
             + KEY_Image_time + " TEXT, "
             + KEY_Image_Date + " TEXT);";


 }

    @Override
    public void onCreate(SQLiteDatabase database) {
 // Runs only when the database file does not yet exist, creating all three tables in one pass.
 database.execSQL(CREATE_EVENT_TABLE);
        database.execSQL(CREATE_CHAT_TABLE);
        database.execSQL(CREATE_IMAGE_TABLE);

 }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets the upgrade succeed even if a table was never created; the rows are not
        // migrated.
        db.execSQL("DROP TABLE IF EXISTS " +Table_name);
        db.execSQL("DROP TABLE IF EXISTS " +Chat_Table_name);
        db.execSQL("DROP TABLE IF EXISTS " +Image_Table_name);
        onCreate(db);
    }

    public int addDataItem(String package_name, String notitfication_Title, String notification_Text, String notification_Icon, String notification_Date)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_package_name,package_name);
        contentValues.put(KEY_Notitfication_Title,notitfication_Title);
        contentValues.put(KEY_Notification_Text,notification_Text);
        contentValues.put(KEY_Notification_Icon,notification_Icon);
        contentValues.put(KEY_Notification_date,notification_Date);
        // SQLiteDatabase.insert returns -1 when the row cannot be inserted, so callers see -1
        // rather than an exception.
        return (int) db.insert(Table_name,null,contentValues);
    }

    public void DeleteDataItem(int row_id)
    {
        db = this.getWritableDatabase();
        // row_id is an int, so the clause is a plain numeric literal such as ID=5, and no argument
        // array is needed.
        db.delete(Table_name,KEY_ROW_ID + "=" + row_id, null);
    }
    public void DeleteDatabyname(String title)
    {
        db = this.getWritableDatabase();
        // Every row with exactly this title is removed, not just one. String.valueOf turns a null
        // title into the text "null", which would then be matched literally.
        db.delete(Table_name,KEY_Notitfication_Title + "=?", new String[]{String.valueOf(title)});

    }

    public void deleteAllData()
    {
        db = this.getWritableDatabase();
        // Having no WHERE clause empties the table. With AUTOINCREMENT, SQLite keeps the sequence
        // counter, so new ids continue after the old maximum instead of restarting at 1.
        db.execSQL("delete from "+ Table_name);
    }
    public int addChatDataItem(String ch_Title, String Chat_txt,String date, String time)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_Chat_Title,ch_Title);
        contentValues.put(KEY_Chat_txt,Chat_txt);
        contentValues.put(KEY_Chat_Date,date);
        contentValues.put(KEY_Chat_time,time);
        return (int) db.insert(Chat_Table_name,null,contentValues);
    }



    public void DeleteChatDataItem(int row_id)
    {
        db = this.getWritableDatabase();
        // Deletes at most one line, since Chat_ID is the primary key.
        db.delete(Chat_Table_name,KEY_Chat_ROW_ID + "=" + row_id, null);
    }

    public void DeleteChatDatabynameItem(String ch_Title)
    {
        db = this.getWritableDatabase();
        // Removes the whole conversation, meaning every line stored under this chat title.
        db.delete(Chat_Table_name,KEY_Chat_Title + "=?", new String[]{String.valueOf(ch_Title)});

    }

    public void deleteAllChatData()
    {
        db = this.getWritableDatabase();
        // Empties the chat table; the image and notification tables are untouched.
        db.execSQL("delete from "+ Chat_Table_name);
    }
    public int addImageDataItem(String type, String Title, String Path,String date, String time)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_type,type);
        contentValues.put(KEY_Image_Title,Title);
        contentValues.put(KEY_Image_path_txt,Path);
        contentValues.put(KEY_Image_Date,date);
        contentValues.put(KEY_Image_time,time);
        // The column order here differs from the parameter order, but ContentValues maps by name,
        // so date and time still land in the right columns.
        return (int) db.insert(Image_Table_name,null,contentValues);
    }
    public void DeleteImageDataItem(int row_id)
    {
        db = this.getWritableDatabase();
        // Deletes the single image entry with this primary key.
        db.delete(Image_Table_name,KEY_Image_ROW_ID + "=" + row_id, null);
    }
    public void deleteAllImageData()
    {
        db = this.getWritableDatabase();
        // Clears every image entry of every type.
        db.execSQL("delete from "+ Image_Table_name);
    }
    /**
     * Returns every notification row as a raw List of TextSMSListClass. With no ORDER BY, the
     * order is whatever SQLite yields. An empty table gives an empty list and an error log line.
     */
    public List getList()
    {
        List textSMSList = new ArrayList<>();
        db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + Table_name,
                null);
        if (c != null ) {
            if (c.getCount()>0) {
                if  (c.moveToFirst()) {
                    do {
                        textSMSListClass = new TextSMSListClass();
                        // The integer id is stored as a String on the list item, so callers must
                        // parse it before passing it to DeleteDataItem.
                        textSMSListClass.row_id = String.valueOf(c.getInt(c.getColumnIndex(KEY_ROW_ID)));
                        textSMSListClass.package_name = c.getString(c.getColumnIndex(KEY_package_name));
                        textSMSListClass.Notitfication_Title = c.getString(c.getColumnIndex(KEY_Notitfication_Title));
                        textSMSListClass.Notification_Text = c.getString(c.getColumnIndex(KEY_Notification_Text));
                        textSMSListClass.Notification_Icon = c.getString(c.getColumnIndex(KEY_Notification_Icon));
                        textSMSListClass.Notification_Date = c.getString(c.getColumnIndex(KEY_Notification_date));
                        textSMSList.add(textSMSListClass);
                    } while (c.moveToNext());
                }
            }
            else {
                Log.e("Cursor ::","Cursor null...");
            }
            // The cursor is closed whether or not it had rows; the returned objects hold copies of
            // the column values, not the cursor.
            c.close();
        }
      return  textSMSList;
    }
    /**
     * The title is bound as a query argument, so only lines whose title matches exactly are
     * returned.
     */
    public List getChatList(String Chat_Title)
    {
        List chatList = new ArrayList<>();
        db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + Chat_Table_name+" WHERE "+KEY_Chat_Title+"=?",
                new String[]{String.valueOf(Chat_Title)});
        if (c != null ) {
            if (c.getCount()>0) {
                if  (c.moveToFirst()) {
                    do {
                        chatListClass = new ChatListClass();
                        chatListClass.row_id = String.valueOf(c.getInt(c.getColumnIndex(KEY_Chat_ROW_ID)));
                        chatListClass.Chat_Title = c.getString(c.getColumnIndex(KEY_Chat_Title));
                        chatListClass.Chat_txt = c.getString(c.getColumnIndex(KEY_Chat_txt));
                        chatListClass.Chat_time = c.getString(c.getColumnIndex(KEY_Chat_time));
                        chatListClass.Chat_Date = c.getString(c.getColumnIndex(KEY_Chat_Date));
                        chatList.add(chatListClass);
                    } while (c.moveToNext());
                }
            }
            else {
                Log.e("chatcursor ::","chatcursor null...");
            }
            c.close();
        }
        return  chatList;
    }

    public List getLastChatList(String Chat_Title)
    {
        List chatList = new ArrayList<>();
        db = this.getReadableDatabase();
        // Sorting by the autoincrement id in descending order with LIMIT 1 picks the most recently
        // inserted line. For example, if title A has rows 3, 7 and 9, the list holds only row 9;
        // an unknown title gives an empty list.
        Cursor c = db.rawQuery("SELECT * FROM " + Chat_Table_name+" WHERE "+KEY_Chat_Title+"=?" +" ORDER BY "+ KEY_Chat_ROW_ID + " DESC LIMIT 1",
                new String[]{String.valueOf(Chat_Title)});
        if (c != null ) {
            if (c.getCount()>0) {
                if  (c.moveToFirst()) {
                    do {
                        chatListClass = new ChatListClass();
                        chatListClass.row_id = String.valueOf(c.getInt(c.getColumnIndex(KEY_Chat_ROW_ID)));
                        chatListClass.Chat_Title = c.getString(c.getColumnIndex(KEY_Chat_Title));
                        chatListClass.Chat_txt = c.getString(c.getColumnIndex(KEY_Chat_txt));
                        chatListClass.Chat_time = c.getString(c.getColumnIndex(KEY_Chat_time));
                        chatListClass.Chat_Date = c.getString(c.getColumnIndex(KEY_Chat_Date));
                        chatList.add(chatListClass);
                    } while (c.moveToNext());
                }
            }
            else {
                Log.e("chatcursor ::","chatcursor null...");
            }
            c.close();
        }
        return  chatList;
    }



    /**
     * Filters image entries by the type column, so each type value forms its own list; rows come
     * back in SQLite's default order.
     */
    public List getImageList(String type)
    {
        List imageList = new ArrayList<>();
        db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + Image_Table_name+" WHERE "+KEY_type+"=?",
                new String[]{String.valueOf(type)});
        if (c != null ) {
            if (c.getCount()>0) {
                if  (c.moveToFirst()) {
                    do {
                        imagelistclass = new ImageListClass();
                        imagelistclass.Image_row_id = String.valueOf(c.getInt(c.getColumnIndex(KEY_Image_ROW_ID)));
                        imagelistclass.type = c.getString(c.getColumnIndex(KEY_type));
                        imagelistclass.Image_Title = c.getString(c.getColumnIndex(KEY_Image_Title));
                        imagelistclass.Image_Path = c.getString(c.getColumnIndex(KEY_Image_path_txt));
                        imagelistclass.Image_time = c.getString(c.getColumnIndex(KEY_Image_time));
                        imagelistclass.Image_Date = c.getString(c.getColumnIndex(KEY_Image_Date));
                        imageList.add(imagelistclass);
                    } while (c.moveToNext());
                }
            }
            else {
                Log.e("chatcursor ::","chatcursor null...");
            }
            c.close();
        }
        return  imageList;
    }

    public boolean CheckTitleExist(String title)
    {
        db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + Table_name+" WHERE "+KEY_Notitfication_Title+"=?",
                new String[]{String.valueOf(title)});
        // True when at least one notification has this exact title. The cursor is opened only to
        // count rows and is then closed.
        boolean exists = c != null && c.getCount() != 0;
        if (c != null) c.close();
        return exists;
    }
    public boolean CheckpathExist(String path)
    {
        db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + Image_Table_name+" WHERE "+KEY_Image_path_txt+"=?",
                new String[]{String.valueOf(path)});
        // Matches the stored path text exactly, so the same file written with a different path
        // string counts as new.
        boolean exists = c != null && c.getCount() != 0;
        if (c != null) c.close();
        return exists;
    }

}
