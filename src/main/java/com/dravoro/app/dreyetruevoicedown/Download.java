/*
 * Downloads a set of voice files described by a config, resuming where earlier runs stopped, and
 * reports overall progress as a percentage. init either restores a saved config from local storage
 * or, when none exists and the call is not silent, fetches the English or Korean XML config on a
 * background thread, saves it and starts the download. UpdateConfig then resumes the file marked
 * as downloading, on the UI thread. startDown streams one file over HTTP with a Range header and
 * appends it to its local file; onResponseProgress adds to the shared downloaded total, updates
 * the percent, and at the end of each file either moves on to the next unfinished file or hands
 * the set to the handler for checking.
 */
package com.dravoro.app.dreyetruevoicedown;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Download implements ProgressListener {
    /**
     * Language codes; wherever this class reads getDLTrueVoiceLang(), a value of 1 selects Korean,
     * matching DL_True_Voice_Kor.
     */
    static final int DL_True_Voice_Eng = 0;
    static final int DL_True_Voice_Kor = 1;

    /**
     * A system property overrides each config location; the built-in defaults are used when it is
     * unset.
     */
    private String tvconfig_eng = System.getProperty("truevoice.config.eng", "https://files.example/pub/mobile/TrueVoice/tv_config.xml");
    private String tvconfig_kor = System.getProperty("truevoice.config.kor", "https://files.example/pub/mobile/KoreanVoice/tv_config.xml");
    private URL file;
    /**
     * Overall progress in percent, rounded to one decimal place.
     */
    float percent;
    /**
     * Bytes received so far across all files of the set, seeded from the saved config in init and
     * increased as chunks arrive.
     */
    long downloaded;
    Context context;
    UpdateConfig mUpdate;
    /**
     * Config of the current download set; it must be set before onResponseProgress runs, because
     * that method divides by its total size.
     */
    TVFiles newfile = null;
    Object object = new Object();
    Thread thread;
    TrueVoiceDownloadActivityFragment.MyHandler handle;
    private OkHttpClient client;
    private okhttp3.Call call;
    notifyUI notifyUI;
    public Download(Context context, notifyUI notifyUI, URL url,
                    TrueVoiceDownloadActivityFragment.MyHandler handle) {
        this.file = url;
        this.context = context;
        this.notifyUI = notifyUI;
        this.downloaded = 0;
        this.percent = 0;
        this.handle = handle;
        // Resets the UI to zero before any config is loaded.
        notifyUI.notiyUI(0);
    }

    public void CheckNewVersion(){
    }


    public static boolean checkSpaceEnough(String path, int size) {
        try {
            // Compares the usable bytes on external storage with size; any exception yields false.
            long freeSpace = Environment.getExternalStorageDirectory().getUsableSpace();
            if (freeSpace >= size) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public  Boolean init(Boolean silent)
    {
        // A previously saved config is used instead of fetching a new one.
        String local_file = TVFiles.getLocalConfig();
        File f = new File(local_file);
        if(f.exists())
        {
            try {
                ObjectInputStream objReader = null;
                // Reads the config with Java serialization; any failure deletes the file and
                // returns false, so a later non-silent init fetches the config again.
                objReader = new ObjectInputStream(new FileInputStream(f));
                newfile = (TVFiles) objReader.readObject();
                downloaded = newfile.getDownloaded();
                // E.g. 123456 of 1000000 bytes gives 12.3456, and rounding to tenths gives 12.3.
                percent = downloaded * 100.0F / newfile.getAllSize();
                percent = (float) (Math.round(percent*10))/10;
                // Exactly 100 marks the selected language's voice as fully downloaded (state 1);
                // any other value resets it to 0.
                if(percent == 100){
                   if(ApplicationHelper.getInstance().getDLTrueVoiceLang() == 1){
                       ApplicationHelper.getInstance().setDownloadKorVoiceState(1);
                   } else
                       ApplicationHelper.getInstance().setDownloadEngVoiceState(1);
                } else {
                   if(ApplicationHelper.getInstance().getDLTrueVoiceLang() == 1){
                       ApplicationHelper.getInstance().setDownloadKorVoiceState(0);
                   } else
                       ApplicationHelper.getInstance().setDownloadEngVoiceState(0);
                }
                notifyUI.notiyUI(percent);
                // In silent mode only the progress and download state are refreshed; no transfer
                // starts.
                if(!silent)new UpdateConfig().execute(newfile);
            } catch (Exception e) {
                e.printStackTrace();
                f.delete();
                return false;
            }
            return true;
        }
        // With no saved config, a silent call returns true without doing anything.
        if(!silent) {
               thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            XStream xStream = new XStream();
                            // Removes all default permissions, then allows only nulls, primitives,
                            // arrays, collections, maps, String and the config types; the aliases
                            // map the XML element names doc, location and file to those types.
                            xStream.addPermission(NoTypePermission.NONE);
                            xStream.addPermission(NullPermission.NULL);
                            xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
                            xStream.addPermission(ArrayTypePermission.ARRAYS);
                            xStream.allowTypeHierarchy(Collection.class);
                            xStream.allowTypeHierarchy(Map.class);
                            xStream.allowTypes(new Class[]{String.class, TVFiles.class,
                                    TVFiles.Locations.class, TVFiles.Files.class});
                            xStream.alias("doc", TVFiles.class);
                            xStream.alias("location", TVFiles.Locations.class);
                            xStream.alias("file", TVFiles.Files.class);
                            // The English config is always fetched first, and the Korean one
                            // replaces it when the selected language is 1.
                            TVFiles file = (TVFiles) xStream.fromXML(new URL(tvconfig_eng));
                            if(ApplicationHelper.getInstance().getDLTrueVoiceLang() == 1){
                                file = (TVFiles) xStream.fromXML(new URL(tvconfig_kor));
                            }
                            if (file != null) {
                                file.init();
                                // If the local config file appeared after init checked for it, the
                                // fetched copy is discarded and nothing is started.
                                if (!f.exists()) {
                                    file.save();
                                    newfile = file;
                                    Log.d("Download", "save file");
                                } else {
                                    return;
                                }
                                new UpdateConfig().execute(newfile);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            thread.start();
        }
        return true;
    }

    public Boolean start()
    {
        // Without a loaded config this falls back to a full, non-silent init, which starts the
        // download itself.
        if(newfile == null)return  init(false);
        new UpdateConfig().execute(newfile);
        return  true;
    }
    public void startDown(String url,String local, long pos)
    {
        try {
            File f = new File(local);
            if (!f.exists()) {
                f.createNewFile();
                f.setWritable(true);
            }
            // Append mode writes the received bytes after the existing content, so a resumed
            // transfer continues the partial file.
            final FileOutputStream localFile = new FileOutputStream(f, true);
            // A zero or negative offset requests the file from its first byte.
            long position = pos <=0?0:pos;
            Request request = new Request.Builder().url(url).addHeader("Range", "Bytes=" + position + "-").build();
            client = new OkHttpClient().newBuilder().build();
            call = client.newCall(request);
            // enqueue runs the request asynchronously, and the callbacks run on an OkHttp worker
            // thread, not the caller's thread.
            call.enqueue(new Callback(){
                @Override
                public void onFailure(Call call, IOException e){
                    e.printStackTrace();
                    // A failure, including the one produced when stop cancels the call, only
                    // closes the file; no progress is reported and the next file is not started.
                    try {
                        localFile.close();
                    } catch (Exception ee)
                    {}
                }
                @Override
                public void onResponse(Call call,  Response response) throws IOException{
                    if (!response.isSuccessful())
                        throw new IOException("Unexpected code " + response);
                    InputStream inputStream = null;
                    try {
                        Headers responseHeaders = response.headers();
                        for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                            System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                        }
                        inputStream = response.body().byteStream();

                        long contentLength = response.body().contentLength();
                        byte[] buff = new byte[4 * 1024];
                        int read;
                        // Copies in 4 KB chunks and reports each chunk, so the percent advances
                        // while the bytes are written.
                        while (true) {
                            read = inputStream.read(buff);
                            if (read <= 0) {
                                break;
                            }
                            localFile.write(buff, 0, read);
                            onResponseProgress(read, contentLength, false);
                            localFile.flush();
                        }
                        // Only a clean end of stream (-1) sends done=true, which moves on to the
                        // next file; an exception never sends done, so the chain of files stops.
                        if(read == -1) {
                            onResponseProgress(read, contentLength, true);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    } finally {
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (localFile != null) {
                                localFile.flush();
                                localFile.close();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseProgress(long bytesWritten, long contentLength, boolean done) {
        // The final done call passes -1, which is clamped to 0 here so it does not lower the
        // total.
        bytesWritten = bytesWritten <= 0 ? 0 : bytesWritten;
        downloaded += bytesWritten;
        percent = downloaded * 100.0F / newfile.getAllSize();
        percent = (float) (Math.round(percent*10))/10;
        notifyUI.notiyUI(percent);
        if (done) {
            // When every file is complete, the set goes to the handler and its check starts;
            // otherwise the first unfinished file is marked as downloading and fetched from its
            // downloaded offset, and the loop returns after starting that one.
            if (newfile.allDownload()) {
                	handle.setFf(newfile);
                	newfile.startCheck(handle);
            } else {
                for (TVFiles.Files f : newfile.files) {
                    try {
                        if (!f.isDownloaded()) {
                            newfile.setDownloading(f);
                            startDown(f.getString(), f.getLocal(), f.getDownloaded());
                            return;
                        }
                    } catch (Exception e) {
                    }
                }

            }
        }
    }

    public void saveFile()
    {
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        Environment.getExternalStorageDirectory().getUsableSpace();
    }


    public void stop()
    {
        // Cancelling makes OkHttp fail the call, so onFailure closes the local file; call is
        // cleared, so a second stop does nothing.
        if(call != null)
        {
            call.cancel();
            call = null;
        }
    }
    /**
     * Takes the config as its only parameter; its background step only posts work to the UI
     * thread, so context must be an Activity.
     */
    class UpdateConfig extends AsyncTask<TVFiles,Integer,Boolean>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(TVFiles... params){
            TVFiles ff = params[0];
            final TVFiles.Files f0 = ff.getDownloading();
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // No file marked as downloading means nothing needs resuming, so the whole
                        // set goes straight to the handler's check.
                        if(f0 == null)
                        {
                            handle.setFf(ff);
                            ff.startCheck(handle);
                        }
                        // A file marked as downloading but not finished resumes from its stored
                        // position.
                        if(!f0.isDownloaded())
                        {
                            startDown(f0.getString(), f0.getLocal(), f0.getPos());
                        }
                    } catch (Exception e) {

                    }
                }
            });

            // Always true; errors in the posted work are swallowed on the UI thread and never
            // reach onPostExecute.
            return true;
        }
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean.booleanValue() == false) {
            }
        }
    }

}
