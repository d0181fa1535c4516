/*
 * Fetches the app's store listing page in the background, extracts the published version string
 * and the latest change text, and compares dotted version strings numerically. The version is
 * returned from doInBackground, so it reaches onPostExecute, while the change text stays in a
 * field that getNewModifyContent reads once the task has finished.
 */
package com.evmelin.dreye.dictnew.util;

import android.os.AsyncTask;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class CheckVersionAsyncTask extends AsyncTask<String , String , String> {

    /**
     * Both fields keep the values from an earlier run if a later fetch fails before setting them.
     */
    String newVersion;
    String newModify;

    public String getNewModifyContent() {
                    return newModify;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // Takes the own text of each matching element in order and stops at the first one with
            // exactly three dot-separated parts, e.g. "3.1.2"; if none qualifies, the last
            // element's text is kept. The change text is the second element of the other selector,
            // or empty.
            Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=com.evmelin.dreye.dictnew.trial&hl=zh_TW&gl=US").timeout(5000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com").get();
            if (doc != null){
                if (doc.select(".hAyfc .htlgb") != null) { // for version
                    int count = doc.select(".hAyfc .htlgb").size();
                    for (int i = 0; i < count; i++) {
                        newVersion = doc.select(".hAyfc .htlgb").get(i).ownText();
                        String[] tempVersionName = newVersion.split("\\.");
                        if (tempVersionName.length == 3) {
                            break;
                        }
                    }
                }
                newModify = "";
                if (doc.select(".PHBdkd .DWPxHb") != null) { // for modify content
                    if (doc.select(".PHBdkd .DWPxHb").size() >= 2) {
                        newModify = doc.select(".PHBdkd .DWPxHb").get(1).text();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return newVersion;
    }

     /**
      * Compares part by part as integers, so "1.10" ranks above "1.9"; extra parts count only when
      * nonzero, so "1.2" equals "1.2.0", and a non-numeric part throws NumberFormatException.
      * Returns 1, 0 or -1.
      */
     public int compareVersion(String version1, String version2) {
         if(version1.equals(version2)) {
             return 0;
         } else {
             String[] parts1 = version1.split("\\.");
             String[] parts2 = version2.split("\\.");
             int minLength = Math.min(parts1.length, parts2.length);

             int index = 0;
             int diff = 0;
             for(; index < minLength; ++index) {
                 diff = Integer.parseInt(parts1[index]) - Integer.parseInt(parts2[index]);
                 if(diff != 0) {
                     break;
                 }
             }

             if(diff == 0) {
                 for(int rest = index; rest < parts1.length; ++rest) {
                     if(Integer.parseInt(parts1[rest]) > 0) {
                         return 1;
                     }
                 }

                 while(index < parts2.length) {
                     if(Integer.parseInt(parts2[index]) > 0) {
                         return -1;
                     }
                     ++index;
                 }

                 return 0;
             } else {
                 return diff > 0?1:-1;
             }
         }
     }

}
