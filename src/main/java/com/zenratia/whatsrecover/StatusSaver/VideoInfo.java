package com.zenratia.whatsrecover.StatusSaver;

/**
 * One saved status as MySavedActivity lists it: file name, modified date and size text.
 */
public class VideoInfo {
    private String fileName;
    private String dateTime;
    private String size;

    public VideoInfo(String fileName, String dateTime, String size) {
        this.fileName = fileName;
        this.dateTime = dateTime;
        this.size = size;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getSize() {
        return size;
    }
}
