/*
 * One stored message row as strings, each starting out empty.
 */
package com.zenratia.whatsrecover;

public class ChatListClass {

    public String row_id = "";
    public String Chat_Title = "";
    public String Chat_txt = "";
    public String Chat_time = "";
    public String Chat_Date = "";
}
