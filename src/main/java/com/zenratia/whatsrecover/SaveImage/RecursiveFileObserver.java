/*
 * Watches a directory tree by creating one SingleFileObserver for each directory found when
 * startWatching runs. Each child observer turns its event path into a full path and passes the
 * event to this class's onEvent. There, CREATE and MOVED_TO send the path to AppClass.AddEvent,
 * DELETE and DELETE_SELF send it to AppClass.DeleteEvent, and other events are ignored. Exceptions
 * from those calls are swallowed. The set of watched directories is fixed at startWatching time,
 * so a directory created later gets no observer of its own. stopWatching needs the list built by
 * startWatching, so it must come after it.
 */
package com.zenratia.whatsrecover.SaveImage;

import android.content.Context;
import android.os.FileObserver;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class RecursiveFileObserver extends FileObserver
{
    /**
     * Bitwise OR of the FileObserver flags for creation, deletion, finished writes and moves.
     */
    public static int CHANGES_ONLY = CREATE | DELETE | CLOSE_WRITE | MOVE_SELF | MOVED_FROM | MOVED_TO;
    List<SingleFileObserver> mObservers;
    String mPath;
    int mMask;
    Context filecontext;

    /**
     * Watches ALL_EVENTS and stores the context that onEvent passes to AppClass. The int-mask
     * constructor leaves filecontext null.
     */
    public RecursiveFileObserver(String path, Context context)
    {
        this(path, ALL_EVENTS);
        filecontext = context;
    }

    public RecursiveFileObserver(String path, int mask)
    {
        super(path, mask);
        mPath = path;
        mMask = mask;
    }

    /**
     * Walks the tree depth-first with an explicit stack, adding an observer for each popped
     * directory, then starts them all. super.startWatching is not called, so this object watches
     * nothing itself and gets events only through its children. For an unreadable path or a file,
     * listFiles returns null; that entry keeps its observer but adds no children.
     */
    @Override
    public void startWatching()
    {
        mObservers = new ArrayList<SingleFileObserver>();
        Stack<String> stack = new Stack<String>();
        stack.push(mPath);

        while (!stack.isEmpty())
        {
            String parent = stack.pop();
            mObservers.add(new SingleFileObserver(parent, mMask));
            File path = new File(parent);
            File[] files = path.listFiles();
            if (null == files) continue;
            for (File f : files)
            {
                if (f.isDirectory() && !f.getName().equals(".") && !f.getName().equals(".."))
                {
                    stack.push(f.getPath());
                }
            }
        }
        for (SingleFileObserver sfo : mObservers)
        {
            sfo.startWatching();
        }
    }

    @Override
    public void stopWatching()
    {
        // mObservers is null before startWatching and after a previous stopWatching, so calling
        // this at those times throws NullPointerException.
        for (SingleFileObserver sfo : mObservers)
        {
            sfo.stopWatching();
        }
        mObservers.clear();
        mObservers = null;
    }

    @Override
    public void onEvent(int event, String path)
    {
        switch (event)
        {
            case FileObserver.MOVED_FROM:
            {
                break;
            }

            // MOVED_TO is handled like CREATE, as a file appearing. MOVED_FROM is ignored, so a
            // file moved out of a watched directory is not reported as removed.
            case FileObserver.MOVED_TO:
            {
                try {
                    AppClass.AddEvent(filecontext, path);
                    Log.i("RecursiveFileObserver", "MOVED_TO: " + path);
                } catch (Exception e){}

                break;
            }

            case FileObserver.ACCESS:
            {
                break;
            }

            case FileObserver.ATTRIB:
            {
                break;
            }

            case FileObserver.CLOSE_NOWRITE:
            {
                break;
            }

            case FileObserver.CLOSE_WRITE:
            {
                break;
            }

            case FileObserver.CREATE:
            {
                try {
                    AppClass.AddEvent(filecontext, path);
                    Log.i("RecursiveFileObserver", "CREATE: " + path);
                } catch (Exception e){}

                break;
            }

            // DELETE comes from the parent directory's observer with the child's path. DELETE_SELF
            // comes from a watched directory itself, and SingleFileObserver reports it with that
            // directory's own path.
            case FileObserver.DELETE:
            {
                try {
                    AppClass.DeleteEvent(filecontext, path);
                    Log.i("RecursiveFileObserver", "DELETE: " + path);
                } catch (Exception e){}

                break;
            }

            case FileObserver.DELETE_SELF:
            {
                try {
                    AppClass.DeleteEvent(filecontext, path);
                    Log.i("RecursiveFileObserver", "DELETE_SELF: " + path);
                } catch (Exception e){}

                break;
            }

            case FileObserver.MODIFY:
            {
                break;
            }
        }
    }

    class SingleFileObserver extends FileObserver
    {
        String mPath;

        public SingleFileObserver(String path)
        {
            this(path, ALL_EVENTS);
            mPath = path;
        }

        public SingleFileObserver(String path, int mask)
        {
            super(path, mask);
            mPath = path;
        }


        @Override
        public void onEvent(int event, String path)
        {
            // FileObserver reports paths relative to the watched directory. For example, mPath
            // "/a/b" and path "x.jpg" give "/a/b/x.jpg". An event on the directory itself, such as
            // DELETE_SELF, has no relative path and gives mPath.
            String newPath = path == null ? mPath : mPath + "/" + path;
            RecursiveFileObserver.this.onEvent(event, newPath);
        }
    }
}
