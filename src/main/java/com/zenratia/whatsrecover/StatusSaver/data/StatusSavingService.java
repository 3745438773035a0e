package com.zenratia.whatsrecover.StatusSaver.data;

import android.content.Context;
import android.os.Environment;

import com.zenratia.whatsrecover.AppHelper;
import com.zenratia.whatsrecover.SaveImage.AppClass;

import java.util.ArrayList;

/**
 * Saves statuses into the folder that MySavedActivity lists.
 */
public class StatusSavingService {

    /**
     * Copies each file under its own name into AppHelper.folderpath, creating the folder.
     */
    public static void performSave(Context context, ArrayList<String> paths) {
        String savedFolder = Environment.getExternalStorageDirectory() + "/" + AppHelper.folderpath;
        for (String path : paths) {
            AppClass.copyFileOrDirectory(path, savedFolder);
        }
    }
}
