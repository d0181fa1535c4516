/*
 * Copies the app's bundled assets, or its expansion (OBB) archive, into a directory on disk, and
 * sums their sizes. The asset copier walks the asset tree recursively. It treats a name without a
 * dot as a folder, extracts .zip assets through unZip and copies everything else through
 * copyAssetsFile. Both report each written chunk's byte count to an OnFileCopyedListener. The OBB
 * variant locates main.<versionCode>.<package>.obb with getObbFilePath and hands it to the same
 * unZip, which reads absolute paths from the file system. The size helpers give a caller a total
 * to set against those listener counts.
 */
package com.evmelin.dreye.dictnew.method;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PublicMethodFile {
    /**
     * Returns false at the first failure to list, create a directory or copy a child, and leaves
     * files already written in place. An empty assetPath means the asset root, so children are
     * named without a leading slash. Example: assetPath "dict" with entry "en" recurses on
     * "dict/en" into savePath + "en".
     */
    public static boolean copyAllAssetsInDir(Context context, String assetPath, String savePath, boolean update, OnFileCopyedListener listener) {
        String[] fileName = null;
        try {
            fileName = context.getAssets().list(assetPath);
        } catch (IOException e) {
            FirebaseCrash.report(e);
            return false;
        }
        File dir = new File(savePath);
        if (!dir.exists()) {
            if (!dir.mkdirs()) return false;
        }

        for (int i = 0; i < fileName.length; i++)
            try {
                if (!fileName[i].contains(".")) {
                    // savePath is reassigned here, so the trailing slash stays for later
                    // iterations and the check when building desPath finds it already present.
                    if (savePath.endsWith("/") == false)
                        savePath = savePath + "/";
                    if (assetPath.length() == 0) {
                        if (!copyAllAssetsInDir(context, fileName[i], savePath + fileName[i], update, listener))
                            return false;
                    } else {
                        if (!copyAllAssetsInDir(context, assetPath + "/" + fileName[i], savePath + fileName[i], update, listener))
                            return false;
                    }
                } else {
                    String fileExt = fileName[i].toLowerCase();
                    if (fileExt.endsWith(".zip")) {
                        // Archives extract into dir itself, not into a folder named after them:
                        // "data/words.zip" with savePath "/x" writes its entries under "/x/".
                        if (!unZip(context, assetPath.length() == 0 ? fileName[i] : assetPath + "/" + fileName[i], dir.getAbsolutePath(), update, listener))
                            return false;
                    } else {
                        String srcPath = "";
                        if (assetPath.length() != 0) srcPath = assetPath + "/" + fileName[i];
                        else srcPath = fileName[i];
                        String desPath = ((savePath.endsWith("/") == false) ? savePath + "/" : savePath)
                                + fileName[i];
                        if (!copyAssetsFile(context, srcPath, desPath, update, listener)) {
                            return false;
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        return true;
    }

    /**
     * Extracts every entry of the archive opened by name through the asset manager, or from the
     * file system when the name is an absolute path, into outputDirectory. Entry names are
     * appended to outputDirectory as relative paths.
     */
    private static boolean unZip(Context context, String assetName, String outputDirectory,
                                 boolean isReWrite, OnFileCopyedListener listener) throws IOException {
        InputStream inputStream = null;
        ZipInputStream zipInputStream = null;
        {
            File existedFile = new File(outputDirectory);
            // The separator is appended so entry names can be concatenated directly: "/x" plus
            // entry "a/b.txt" gives "/x/a/b.txt".
            if (outputDirectory.endsWith(File.separator) == false) outputDirectory += File.separator;
            if (!existedFile.exists()) {
                if (!existedFile.mkdirs()) return false;
            }

            // An absolute name, such as the path from getObbFilePath, is read from the file
            // system. A relative name is opened as an asset.
            inputStream = new File(assetName).isAbsolute() ? new FileInputStream(assetName) : context.getAssets().open(assetName);
            zipInputStream = new ZipInputStream(inputStream);
            // Open the ZIP file
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            // For each entry
            byte[] buffer = new byte[1024 * 1024];
            while (zipEntry != null) {
                if (zipEntry.isDirectory()) {
                    // Child
                    File newDirectory = new File(outputDirectory + zipEntry.getName());
                    if (!newDirectory.exists()) {
                        // mkdir creates one level only. A file entry whose parent was not made by
                        // an earlier entry fails in createNewFile, and the catch below then
                        // returns false.
                        newDirectory.mkdir();
                    }
                } else {
                    // File
                    File newFile = new File(outputDirectory + zipEntry.getName());
                    // With isReWrite false an existing file is kept and its entry's data is not
                    // read. getNextEntry then skips past it.
                    if (newFile.exists() && isReWrite) newFile.delete();
                    if (!newFile.exists()) {
                        try {
                            newFile.createNewFile();
                            FileOutputStream op = new FileOutputStream(newFile);
                            while (true) {
                                int i = zipInputStream.read(buffer);
                                // read returns -1 at the end of the current entry, not the whole
                                // archive, so the loop ends per file.
                                if (i <= 0) {
                                    break;
                                }
                                op.write(buffer, 0, i);

                                if (listener != null)
                                    listener.onFileCopyed(i);
                            }
                            op.close();
                        } catch (Exception e) {
                            // The partial file is removed so that a later run without rewrite does
                            // not take it as complete through the exists check.
                            newFile.delete();
                            e.printStackTrace();
                            return false;
                        }
                    }
                }
                zipEntry = zipInputStream.getNextEntry();
            }
            zipInputStream.close();
        }
        return true;
    }

    /**
     * An existing destination with isReWrite false returns true at once, with no listener calls,
     * so progress counts exclude skipped files. Parent folders are created first.
     */
    public static boolean copyAssetsFile(Context context, String srcPath, String desPath, boolean isReWrite, OnFileCopyedListener listener) {
        File parentFile = new File(desPath).getParentFile();
        if (!parentFile.exists()) if (!parentFile.mkdirs()) return false;
        File newFile = new File(desPath);
        if (newFile.exists() && isReWrite) {
            newFile.delete();
        } else if (newFile.exists() && !isReWrite) {
            return true;
        }

        try {
            InputStream inStream = context.getAssets().open(srcPath);
            FileOutputStream fs = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];
            while (true) {
                int i = inStream.read(buffer);
                if (i > 0) {
                    fs.write(buffer, 0, i);
                    if (listener != null)
                        listener.onFileCopyed(i);
                } else {
                    break;
                }
            }
            inStream.close();
            fs.close();
        } catch (IOException e) {
            FirebaseCrash.report(e);
            // Deleting the partial copy keeps a later non-rewrite call from skipping it as already
            // present.
            newFile.delete();
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Uses the same dot rule as the copier to tell folders from files. A listing failure yields 0,
     * and a file that cannot be opened adds nothing. Each file's size is taken from available() on
     * a freshly opened asset stream.
     */
    public static int getAllAssetsFileSizeInDir(Context context, String assetPath) {
        String[] fileName = null;
        try {
            fileName = context.getAssets().list(assetPath);
        } catch (IOException e) {
            return 0;
        }
        int fileSizeSum = 0;
        for (int i = 0; i < fileName.length; i++) {
            if (!fileName[i].contains(".")) {
                int size = 0;
                String srcPath = "";
                if (assetPath.length() > 0) srcPath = assetPath + "/" + fileName[i];
                else srcPath = fileName[i];
                size = getAllAssetsFileSizeInDir(context, srcPath);
                fileSizeSum += size;
            } else {
                InputStream inputStream = null;
                try {
                    inputStream = context.getAssets().open(assetPath.length() == 0 ? fileName[i] : assetPath + "/" + fileName[i]);
                    fileSizeSum += inputStream.available();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return fileSizeSum;
    }

    /**
     * Example: versionCode 12 and package com.example.app give
     * "<obbDir>/main.12.com.example.app.obb". Returns null when the package lookup fails.
     */
    public static String getObbFilePath(Context context) {
        File obbDir = context.getObbDir();
        String fileName = "";
        try {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            fileName = obbDir.toString() + File.separator
                    + "main." + versionCode + "." + context.getPackageName() + ".obb";
            return fileName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * exec starts chmod as a separate process and does not wait for it. A true result means only
     * that the process was launched.
     */
    public static boolean setFileProperty(String path) {
        try {
            String cmd = "chmod 777 " + path;
            Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            Log.e("setFileProperty", "set file: " + path + " property error");
            return false;
        }
        return true;
    }

    //------------------------------------------------------------------------------------
    //interface
    public interface OnFileCopyedListener {
        /**
         * size is the byte count of one write, so a listener must add the calls up to get a total.
         */
        void onFileCopyed(int size);
    }

    // Extracts the expansion (OBB) file into savePath, if one is present
    public static boolean copyAllAssetsInDir(Context context, String savePath, boolean update, OnFileCopyedListener listener) {
        String obbFilePath = getObbFilePath(context);
        // A failed path lookup counts as failure, but a missing OBB file returns true because
        // there is nothing to extract.
        if (obbFilePath == null) return false;
        File assetObbFile = new File(obbFilePath);
        if (!assetObbFile.exists()) return true;


        File dir = new File(savePath);
        if (!dir.exists()) {
            if (!dir.mkdirs()) return false;
        }

        try {
            // The absolute OBB path makes unZip read from the file system rather than the asset
            // manager.
            if (!unZip(context, obbFilePath, dir.getAbsolutePath(), update, listener))
                return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static boolean copyAssetsFile(Context context, String srcDirPath, String desFilePath, boolean isReWrite) {
        // Passes no listener, so the copy reports no progress.
        return copyAssetsFile(context, srcDirPath, desFilePath, isReWrite, null);
    }

    public static int getAllAssetsFileSizeInDir(Context context) {
        String path = getObbFilePath(context);
        if (path == null) return 0;
        File file = new File(path);
        // Gives the archive's length on disk, or 0 when the path lookup fails or the file is
        // absent. The cast to int assumes the file is under 2 GB.
        return file.exists() ? (int) file.length() : 0;
    }

    public static boolean copyReciteDatabaseFile(Context context, OnFileCopyedListener listener) {
        return false;
    }
}
