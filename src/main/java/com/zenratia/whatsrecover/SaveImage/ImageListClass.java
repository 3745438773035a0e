/*
 * Holds one media record as public string fields; each field starts as a non-null empty string.
 */
package com.zenratia.whatsrecover.SaveImage;

public class ImageListClass
{
    public String Image_row_id = "";
    public String type = "";
    public String Image_Title = "";
    public String Image_Path = "";
    public String Image_time = "";
    public String Image_Date = "";
}
