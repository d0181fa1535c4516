/*
 * Picks a cache directory, under the given base directory when external storage is mounted and in
 * the app's internal cache otherwise, and names files inside it by a stored name or a day number.
 * getFile only builds the File path and does not create the file.
 */
package com.evmelin.dreye.dictnew.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.dravoro.app.dict.engine.common.ApplicationHelper;

import java.io.File;

public class FileCache {

    private File mCacheDir=null;
    private boolean bOne=true;
    private ApplicationHelper mApp;

    public FileCache(Context context, File dir, String mPath, boolean one){
        //Find the dir to save cached images
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            mCacheDir = new File(dir, mPath);
        else
            mCacheDir = context.getCacheDir();

        if(!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }

        bOne=one;

    }

    public File getFile(String url, int day){

        String filename;

        if(bOne){
            // With one set, a name saved in preferences wins and the day is only the fallback,
            // e.g. no saved name and day 15 give file "15".
            SharedPreferences settings = ApplicationHelper.getInstance().getSharedPreferences("Homepage-sentence-image", Context.MODE_PRIVATE);

            filename = settings.getString("filename", "");
            if(filename.compareTo("")==0)
                filename=""+day;}
        else
            filename=""+day;

        return new File(mCacheDir, filename);
    }

    public void clear(){
        // Deletes only the direct entries; a nonempty subfolder stays, since File.delete fails on
        // it.
        File[] files = mCacheDir.listFiles();
        if(files == null)
            return;

        for(File f:files)
            f.delete();
    }

    public boolean isbOne() {
        return bOne;
    }
}
