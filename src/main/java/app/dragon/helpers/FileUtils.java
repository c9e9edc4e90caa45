/*
 * Locates and prepares the app's storage folders and gives small file helpers for reading,
 * writing, deleting and sizing files. getStorageFolder prefers a writable external volume outside
 * the emulated and sdcard0 paths, and falls back to the platform's default external files folder.
 * Each time it picks a volume, it updates the shared static primaryVolumeName, which
 * isOnPrimaryVolume then reads. Folder getters pass their result through checkFolderReady, which
 * creates missing directories and throws if that fails. Because of this, calling a getter can
 * create folders on disk.
 */
package app.dragon.helpers;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.norvatra.dragon.exceptions.FolderNotReadyException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.UUID;

public abstract class FileUtils {
    private static final String logTag = "l";
    /**
     * 5 MiB. It is public and mutable, and nothing in this class reads it.
     */
    public static int smallFileLimit = 5*1024*1024;
    /**
     * 50 MiB. It is the largest file readFileBytes will load into memory.
     */
    private static int largeFileLimit = 50*1024*1024;

    /**
     * Only a substring match is needed on it. It keeps its starting value until getStorageFolder
     * finds a qualifying volume.
     */
    private static String primaryVolumeName = "sdcard1"; // Starting value, updated when a writable volume is found

    public static void writeExternalText(String filename,String text){
        // Writes to the root of external storage and replaces any file already there. Text uses
        // the platform default charset, and failures are logged, not thrown.
        File outFile = new File(android.os.Environment.getExternalStorageDirectory(), filename);
        try (OutputStreamWriter fileout = new OutputStreamWriter(new FileOutputStream(outFile))) {
            fileout.write(text);
        } catch (IOException e) {
            AppLogger.error(logTag, "File write failed", e);
        }
    }

    /**
     * Deletes the first files by sorted name so that keepCount files remain, and returns the deleted files
     */
    public static File[] pruneOldFiles(File[] backupFiles, int keepCount) {
        // Do we need to delete some old records?
        if (backupFiles.length < keepCount) return new File[0];
        // When the count equals keepCount this is 0 and nothing is deleted. With 7 files and
        // keepCount 5, the first 2 names in sort order are removed.
        int deleteCount = backupFiles.length - keepCount;

        // Sort the array by name
        Arrays.sort(backupFiles);
        File[] deleteFiles = Arrays.copyOfRange(backupFiles, 0, deleteCount);

        for (File backupFile : deleteFiles) {
            AppLogger.info(logTag, "Removing old backup file", "File", backupFile.getName());
            deleteFile(backupFile);
        }

        // Lists every file chosen for deletion, including any whose delete failed.
        return deleteFiles;
    }

    /**
     * Returns true when the file already exists or was just created. Returns false if the parent
     * folders could not be made or creation threw.
     */
    public static boolean createFileIfMissing(File file) {
        boolean result = false;
        if (!file.getParentFile().exists()) {
            if (!file.getParentFile().mkdirs()) {
                return false;
            }
        }
        if (!file.exists()) {
            try {
                result = file.createNewFile();
            } catch (IOException e) {
                return false;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Ignores the boolean results of mkdirs and createNewFile, so only an IOException signals
     * failure.
     */
    private static void createFileAndParents(File file) throws IOException {
        file.getParentFile().mkdirs();
        file.createNewFile();
    }

    public static boolean deleteFile(File file) {
        // Returns false both for a missing file and for a failed delete.
        return file.exists() && file.delete();
    }

    public static boolean deleteImage(Context context, String imageFileName) {
        // Image files are stored by name with a ".jpg" suffix. Resolving the folder can create it
        // as a side effect.
        String fileName = imageFileName + ".jpg";
        return deleteFile(new File(FileUtils.getImagesFolder(context), fileName));
    }

    public static boolean deleteThumbnail(Context context, String imageFileName) {
        String fileName = imageFileName + ".jpg";
        return deleteFile(new File(FileUtils.getThumbsFolder(context), fileName));

    }

    /**
     * A path that exists as a regular file fails isDirectory, and mkdirs cannot replace it, so
     * that case also throws.
     */
    private static void checkFolderReady(File folder, String folderName) {
        if (folder == null) {
            throw new FolderNotReadyException(String.format("Folder \"%s\" returned null", folderName));
        }

        if (!folder.isDirectory()) {
            if (!folder.mkdirs()) {
                throw new IllegalStateException("Folder could not be created: " + folder);
            }
        }
    }

    public static File getBackupsFolder(Context context) {
        // Builds on the database folder, so the database folder is checked and created first.
        File backups = new File(getDatabaseFolder(context), "backups");
        checkFolderReady(backups, "backups");
        return backups;
    }

    public static File getDatabaseFolder(Context context) {
        checkFolderReady(getStorageFolder(context, "database"), "database");
        return getStorageFolder(context, "database");
    }

    public static long getFolderSizeMb(File dir){
        try {
            // Integer division by 1024 × 1024 truncates, so a 1.5 MiB folder reports 1. -1 means
            // the walk hit a SecurityException.
            return computeSizeBytes(dir) / 1048576;
        } catch (SecurityException e) {
            return -1L;
        }
    }

    public static File getStorageFolder(Context context, String subDir){
        // Each candidate that passes the path checks is write-probed with a temporary file, so
        // every call does disk I/O.
        File[] dirs = context.getExternalFilesDirs(null);
        // getExternalFilesDir can return null when storage is unavailable. checkFolderReady turns
        // that into FolderNotReadyException.
        if(dirs == null) return context.getExternalFilesDir(subDir);
        for(File dir : dirs){
            if(dir != null &&
               !dir.getAbsolutePath().contains("/storage/emulated") &&
               !dir.getAbsolutePath().contains("/storage/sdcard0") &&
               isWritable(dir)){
                   updatePrimaryVolumeName(dir);
                   // Only the fallback path goes through getExternalFilesDir. On this path the
                   // subfolder is not created here, and callers rely on checkFolderReady for that.
                   return subDir != null ? new File(dir,subDir) : dir;
            }
        }
        return context.getExternalFilesDir(subDir);
    }

    private static long computeSizeBytes(File dir) {
        // A plain file counts as its own length. Recursion sums nested folders, and unreadable
        // folders add 0.
        if (!dir.isDirectory()) return dir.length();
        else {
            long size = 0;
            // listFiles may return null for an unreadable directory;
            // listFilesSafe covers that case.
            for (File file : listFilesSafe(dir)) {
                size += file.isDirectory() ? computeSizeBytes(file) : file.length();
            }
            return size;
        }
    }

    public static long getFreeSpaceMb(File dir){
        // Free space in whole MiB, truncated.
        return dir.getFreeSpace() / 1048576;
    }

    public static File getImagesFolder(Context context) {
        File images = getStorageFolder(context, "images");
        checkFolderReady(images, "images");
        return images;
    }

    public static File getLogsFolder(Context context) {
        File logs = getStorageFolder(context, "logs");
        checkFolderReady(logs, "logs");
        return logs;
    }

    public static File getThumbsFolder(Context context) {
        // Thumbnails sit under the images folder, so the images folder is prepared first.
        File thumbs = new File(getImagesFolder(context), "thumbs");
        checkFolderReady(thumbs, "thumbs");
        return thumbs;
    }

    public static long getTotalSpaceMb(File dir){
        return dir.getTotalSpace() / 1048576;
    }

    public static File getUpdatesFolder(Context context) {
        File updates = getStorageFolder(context, "updates");
        checkFolderReady(updates, "updates");
        return updates;
    }

    public static boolean isOnPrimaryVolume(Context context){
        File appDir = getStorageFolder(context, null);
        // A substring test, so any path that contains the current volume name counts as being on
        // it.
        return appDir.getAbsolutePath().contains(primaryVolumeName);
    }

    /**
     *  Lists the files of a directory, never returning null.
     *
     * @param dir File object we wish to get a directory listing from
     * @return array of File objects that represent the found files... or an empty array
     */
    public static File[] listFilesSafe(File dir) {
        // Both a non-directory and a failed listing give an empty array, so callers can iterate
        // without null checks.
        if (!dir.isDirectory()) return new File[0];
        File[] files = dir.listFiles();  // Might have a null return
        if (files==null) return new File[0];
        return files;
    }

    // Checks writability by creating and deleting a temporary file
    private static boolean isWritable(File dir){
        // A random name avoids clashing with real files in the probed folder.
        File tmp = new File(dir, UUID.randomUUID().toString() + ".tmp");
        try {
            createFileAndParents(tmp);
        } catch (IOException e) {
            return false;
        }
        // If createNewFile returned false without throwing, the file does not exist and canWrite
        // reports false, so the folder counts as not writable.
        boolean writable = tmp.canWrite();
        tmp.delete();
        return writable;
    }

    /**
     * Closing the reader also closes the given stream, so callers must not reuse it afterwards.
     */
    public static String readStreamAsString(InputStream is, Charset charset) throws IOException {
        StringBuilder everything = new StringBuilder();

        // Note that the reader is closed automatically since autoCloseable is implemented
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset))) {
            char[] buffer = new char[8192];
            int read;
            // read returns -1 at end of stream. With a non-empty buffer it never returns 0, so the
            // loop ends only at the end of the stream.
            while ((read = reader.read(buffer, 0, buffer.length)) > 0) {
                everything.append(buffer, 0, read);
            }
        }

        return everything.toString();
    }

    public static byte[] readFileBytes(File file) throws IOException {
        // Checked before allocating, so oversized files fail fast instead of creating a large
        // array.
        if (file.length() > largeFileLimit) throw new IOException("File '" + file.getAbsolutePath() + "' too large to read");

        // Allocate a byte array the size of the file
        byte[] bArray = new byte[(int)file.length()];
        try (InputStream inputStream = new FileInputStream(file)) {
            // An empty file gives a zero-length array, and read then returns 0, so it passes.
            if (inputStream.read(bArray) == -1) throw new IOException("EOF reached while trying to read the whole file");
        }
        return bArray;
    }

    public static boolean isNonPrimaryFolder(Context context, File folder){
        // A null folder counts as not non-primary. This compares against the storage root that
        // getStorageFolder picks at call time.
        return folder != null &&
                !folder.getAbsolutePath().equals(getStorageFolder(context, null).getAbsolutePath());
    }

    private static void updatePrimaryVolumeName(File dir){
        // replaceAll takes a regex and removes every "/storage/" occurrence. For
        // "/storage/X/Android/data", the first token is "X". A path outside /storage begins with
        // "/", so the first token is empty and the name is left unchanged.
        if(!dir.getAbsolutePath().contains(primaryVolumeName)) {
            // /storage/[PRIMARY_VOLUME_NAME]/...
            String path = dir.getAbsolutePath().replaceAll("/storage/", "");
            // [PRIMARY_VOLUME_NAME]/...
            String[] tokens = path.split("/");
            // [PRIMARY_VOLUME_NAME]
            if (tokens[0] != null && !tokens[0].equals("")) primaryVolumeName = tokens[0];
        }
    }

    /**
     * Writes a binary file out and forces its contents to disk.
     *
     * @param file File to write the contents to
     * @param sourceArray Bytes to write
     * @throws IOException
     */
    public static void writeBinaryFile(File file, byte[] sourceArray) throws IOException {
        // Opening the stream truncates any existing file. Both the channel and the stream are
        // closed when the block ends.
        try (FileOutputStream fos = new FileOutputStream(file); FileChannel rwChannel = fos.getChannel()) {
            // Check if we are running on the UI thread, if so, warn...
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                AppLogger.warn(FileUtils.logTag, "Writing to disk on main thread");
            }
            fos.write(sourceArray);
            fos.flush();
            // Forcing the channel and syncing the descriptor push data and metadata to the device
            // before the method returns.
            rwChannel.force(true); // true flushes other file meta data too
            fos.getFD().sync(); // Use sync() just to be very safe
        } catch (IOException e) {
            AppLogger.error(logTag, "writeBinFile", e);
            // Logs the failure and rethrows it, so callers still see it.
            throw e;
        }
    }

}
