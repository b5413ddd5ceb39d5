/*
 * Scans fixed storage folders on a background thread and reports, per media category, the matching
 * files, their count and their total size to a CleanerCallback. A request code of 1 to 14 runs one
 * category's scan, and any other code runs ten of them in turn. Each scan rebuilds its file list,
 * sorted newest first, and its size list, then returns its category code. doInBackground publishes
 * that code, and onProgressUpdate on the main thread uses it to pick the lists to report. When
 * doInBackground returns, the listener gets a completion call.
 */
package com.talmerex.whatsalltools.media;

import android.os.AsyncTask;

import com.talmerex.whatsalltools.callbacks.CleanerCallback;
import com.talmerex.whatsalltools.media2.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Generic types: request code in, category code as progress, request code as result.
 */
public class FileScanTask extends AsyncTask<Integer, Integer, Integer> {


    /**
     * Receives every progress, finished and done report, all on the main thread.
     */
    private CleanerCallback listener;
    /**
     * Each category has a file list and a size list filled together by its scan method. The file
     * list is then sorted while the size list keeps listing order, which works because sizes are
     * only ever summed.
     */
    private ArrayList<File> imageFiles;
    private ArrayList<File> audioFiles;
    private ArrayList<File> videoFiles;
    private ArrayList<File> statusVideoFiles;
    private ArrayList<File> galleryFiles;
    private ArrayList<File> clipFiles;
    private ArrayList<File> sentFiles;
    private ArrayList<File> imageBackupFiles;
    private ArrayList<File> audioBackupFiles;
    private ArrayList<File> docBackupFiles;
    private ArrayList<File> videoBackupFiles;
    private ArrayList<Long> imageSizes;
    private ArrayList<Long> imageBackupSizes;
    private ArrayList<Long> audioSizes;
    private ArrayList<Long> audioBackupSizes;
    private ArrayList<Long> docBackupSizes;
    private ArrayList<Long> videoSizes;
    private ArrayList<Long> videoBackupSizes;
    private ArrayList<Long> gallerySizes;
    private ArrayList<Long> statusVideoSizes;
    private ArrayList<Long> clipSizes;
    private ArrayList<Long> sentSizes;
    private ArrayList<File> thumbFiles;
    private ArrayList<Long> thumbSizes;
    private ArrayList<File> miscFiles;
    private ArrayList<Long> miscSizes;
    private ArrayList<File> docFiles;
    private ArrayList<Long> docSizes;
    /**
     * When true, onProgressUpdate skips reportProgress but still sends reportFinished.
     */
    private boolean cancelled = false;

    /**
     * The callback must be non-null; every report goes to it.
     */
    public FileScanTask(CleanerCallback callback) {
        super();
        this.listener = callback;
    }

    /**
     * Lists MediaFileUtils.imagesDir and keeps names ending .jpg, .JPG or .jpeg. The match is
     * case-sensitive, so a.JPEG or a.Jpg is left out. Returns 1, the code onProgressUpdate maps to
     * these lists.
     */
    private int scanImageFiles(){

        imageFiles = new ArrayList<>();
        imageSizes = new ArrayList<>();
        File dir = new File(MediaFileUtils.imagesDir);
        // listFiles returns null when the directory is missing or unreadable; the lists then stay
        // empty and the category still reports 0 files.
        File[] allFiles = dir.listFiles();

        if (allFiles != null) {
            for (File file : allFiles) {
                if (file.getName().endsWith(".jpg") || file.getName().endsWith(".JPG") || file.getName().endsWith(".jpeg")) {

                    // File equality compares paths, so this skips only a path already added; it
                    // makes each add a linear search.
                    if (!imageFiles.contains(file)) {
                        imageSizes.add(file.length());
                        imageFiles.add(file);

                    }

                }
            }

        }

        Collections.sort(imageFiles, new FileScanTask.NewestFirstComparator());
        return 1;

    }

    /**
     * Same as scanImageFiles but for MediaFileUtils.imagesSentDir; returns 12.
     */
    private int scanImageBackupFiles(){

        imageBackupFiles = new ArrayList<>();
        imageBackupSizes = new ArrayList<>();
        File dir = new File(MediaFileUtils.imagesSentDir);
        File[] allFiles = dir.listFiles();

        if (allFiles != null) {
            for (File file : allFiles) {
                if (file.getName().endsWith(".jpg") || file.getName().endsWith(".JPG") || file.getName().endsWith(".jpeg")) {

                    if (!imageBackupFiles.contains(file)) {
                        imageBackupSizes.add(file.length());
                        imageBackupFiles.add(file);

                    }

                }
            }

        }

        Collections.sort(imageBackupFiles, new FileScanTask.NewestFirstComparator());
        return 12;

    }

    /**
     * Keeps .mp3, .m4a, .opus and .amr names from MediaFileUtils.audioDir; returns 3.
     */
    private int scanAudioFiles(){

        audioFiles = new ArrayList<>();
        audioSizes = new ArrayList<>();

        File dir = new File(MediaFileUtils.audioDir);
        File[] allFiles = dir.listFiles();
        if (allFiles != null) {
            for (File file : allFiles) {
                if (file.getName().endsWith(".mp3") || file.getName().endsWith(".m4a") || file.getName().endsWith(".opus") || file.getName().endsWith(".amr")) {
                    if (!audioFiles.contains(file)) {
                        audioSizes.add(file.length());
                        audioFiles.add(file);
                    }
                }
            }
        }
        Collections.sort(audioFiles, new FileScanTask.NewestFirstComparator());
        return 3;
    }

    /**
     * Same audio filter applied to MediaFileUtils.audioSentDir; returns 13.
     */
    private int scanAudioBackupFiles(){

        audioBackupFiles = new ArrayList<>();
        audioBackupSizes = new ArrayList<>();

        File dir = new File(MediaFileUtils.audioSentDir);
        File[] allFiles = dir.listFiles();
        if (allFiles != null) {
            for (File file : allFiles) {
                if (file.getName().endsWith(".mp3") || file.getName().endsWith(".m4a") || file.getName().endsWith(".opus") || file.getName().endsWith(".amr")) {
                    if (!audioBackupFiles.contains(file)) {
                        audioBackupSizes.add(file.length());
                        audioBackupFiles.add(file);
                    }
                }
            }
        }
        Collections.sort(audioBackupFiles, new FileScanTask.NewestFirstComparator());
        return 13;
    }

    /**
     * Takes every entry of MediaFileUtils.databasesDir with no name filter, subdirectories
     * included, each sized by File.length(); returns 6.
     */
    private int scanMiscFiles(){

        miscFiles = new ArrayList<>();
        miscSizes = new ArrayList<>();

        File dir = new File(MediaFileUtils.databasesDir);
        File[] allFiles = dir.listFiles();

        if (allFiles != null) {
            for (File file : allFiles) {
                if (!miscFiles.contains(file)) {
                    miscFiles.add(file);
                    miscSizes.add(file.length());
                }
            }
        }
        Collections.sort(miscFiles, new FileScanTask.NewestFirstComparator());
        return 6;
    }

    /**
     * Keeps .pdf, .xml, .apk and .docx names from MediaFileUtils.documentsDir, so a .doc name is
     * skipped; returns 5.
     */
    private int scanDocFiles(){

        docFiles = new ArrayList<>();
        docSizes = new ArrayList<>();

        File dir = new File(MediaFileUtils.documentsDir);
        File[] allFiles = dir.listFiles();
        if (allFiles != null) {
            for (File file : allFiles) {
                if (file.getName().endsWith(".pdf") || file.getName().endsWith(".xml") || file.getName().endsWith(".apk") || file.getName().endsWith(".docx")) {
                    if (!docFiles.contains(file)) {
                        docSizes.add(file.length());
                        docFiles.add(file);
                    }
                }
            }
        }
        Collections.sort(docFiles, new FileScanTask.NewestFirstComparator());
        return 5;
    }

    /**
     * Same document filter on MediaFileUtils.documentsSentDir; returns 14.
     */
    private int scanDocBackupFiles(){

        docBackupFiles = new ArrayList<>();
        docBackupSizes = new ArrayList<>();

        File dir = new File(MediaFileUtils.documentsSentDir);
        File[] allFiles = dir.listFiles();
        if (allFiles != null) {
            for (File file : allFiles) {
                if (file.getName().endsWith(".pdf") || file.getName().endsWith(".xml") || file.getName().endsWith(".apk") || file.getName().endsWith(".docx")) {
                    if (!docBackupFiles.contains(file)) {
                        docBackupSizes.add(file.length());
                        docBackupFiles.add(file);
                    }
                }
            }
        }
        Collections.sort(docBackupFiles, new FileScanTask.NewestFirstComparator());
        return 14;
    }

    /**
     * Keeps .mp4 entries of MediaFileUtils.gifsDir; returns 7.
     */
    private int scanVideoFiles(){

        videoFiles = new ArrayList<>();
        videoSizes = new ArrayList<>();

        File dir = new File(MediaFileUtils.gifsDir);
        File[] allFiles = dir.listFiles();

        if (allFiles != null) {
            for (File file : allFiles) {
                if (file.getName().endsWith(".mp4")) {

                    if (!videoFiles.contains(file)) {
                        videoFiles.add(file);
                        videoSizes.add(file.length());

                    }

                }
            }

        }

        Collections.sort(videoFiles, new FileScanTask.NewestFirstComparator());
        return 7;
    }

    /**
     * Keeps .mp4 entries of MediaFileUtils.gifsSentDir; returns 10.
     */
    private int scanVideoBackupFiles(){

        videoBackupFiles = new ArrayList<>();
        videoBackupSizes = new ArrayList<>();
        File dir = new File(MediaFileUtils.gifsSentDir);
        File[] allFiles = dir.listFiles();

        if (allFiles != null) {
            for (File file : allFiles) {
                if (file.getName().endsWith(".mp4")) {

                    if (!videoBackupFiles.contains(file)) {
                        videoBackupFiles.add(file);
                        videoBackupSizes.add(file.length());

                    }

                }
            }

        }

        Collections.sort(videoBackupFiles, new FileScanTask.NewestFirstComparator());
        return 10;
    }

    /**
     * Takes every entry of MediaFileUtils.profilePhotosDir, unfiltered; returns 8.
     */
    private int scanGalleryFiles(){

        galleryFiles = new ArrayList<>();
        gallerySizes = new ArrayList<>();

        File dir = new File(MediaFileUtils.profilePhotosDir);
        File[] allFiles = dir.listFiles();
        if (allFiles != null) {
            for (File file : allFiles) {
                if (!galleryFiles.contains(file)) {
                    galleryFiles.add(file);
                    gallerySizes.add(file.length());
                }
            }
        }
        Collections.sort(galleryFiles, new FileScanTask.NewestFirstComparator());
        return 8;
    }

    /**
     * Keeps .mp4 entries of MediaFileUtils.videoSentDir; returns 11.
     */
    private int scanClipFiles(){

        clipFiles = new ArrayList<>();
        clipSizes = new ArrayList<>();

        File dir = new File(MediaFileUtils.videoSentDir);
        File[] allFiles = dir.listFiles();
        if (allFiles != null) {
            for (File file : allFiles) {
                if (file.getName().endsWith(".mp4")) {
                    if (!clipFiles.contains(file)) {
                        clipSizes.add(file.length());
                        clipFiles.add(file);
                    }
                }
            }
        }
        Collections.sort(clipFiles, new FileScanTask.NewestFirstComparator());
        return 11;
    }

    /**
     * Keeps .mp4 entries of MediaFileUtils.videoDir; returns 2.
     */
    private int scanStatusVideoFiles(){

        statusVideoFiles = new ArrayList<>();
        statusVideoSizes = new ArrayList<>();

        File dir = new File(MediaFileUtils.videoDir);
        File[] allFiles = dir.listFiles();
        if (allFiles != null) {
            for (File file : allFiles) {
                if (file.getName().endsWith(".mp4")) {
                    if (!statusVideoFiles.contains(file)) {
                        statusVideoSizes.add(file.length());
                        statusVideoFiles.add(file);
                    }
                }
            }
        }
        Collections.sort(statusVideoFiles, new FileScanTask.NewestFirstComparator());
        return 2;
    }

    /**
     * Takes every entry of MediaFileUtils.voiceNotesDir, unfiltered; returns 4.
     */
    private int scanThumbFiles(){

        thumbFiles = new ArrayList<>();
        thumbSizes = new ArrayList<>();

        File dir = new File(MediaFileUtils.voiceNotesDir);
        File[] allFiles = dir.listFiles();
        if (allFiles != null) {
            for (File file : allFiles) {
                if (!thumbFiles.contains(file)) {
                    thumbSizes.add(file.length());
                    thumbFiles.add(file);
                }
            }
        }
        Collections.sort(thumbFiles, new FileScanTask.NewestFirstComparator());
        return 4;
    }

    /**
     * Takes every entry of MediaFileUtils.wallpaperDir, unfiltered; returns 9.
     */
    private int scanSentFiles(){

        sentFiles = new ArrayList<>();
        sentSizes = new ArrayList<>();

        File dir = new File(MediaFileUtils.wallpaperDir);
        File[] allFiles = dir.listFiles();
        if (allFiles != null) {
            for (File file : allFiles) {
                if (!sentFiles.contains(file)) {
                    sentFiles.add(file);
                    sentSizes.add(file.length());
                }
            }
        }
        Collections.sort(sentFiles, new FileScanTask.NewestFirstComparator());
        return 9;
    }

    /**
     * Runs on a pool thread. params[0] picks the scan, and each scan's return value is published
     * so onProgressUpdate can find its lists on the main thread. A null code throws
     * NullPointerException when the switch unboxes it.
     */
    @Override
    public Integer doInBackground(Integer... params) {


        // Each numbered case calls one scan and publishes its returned code, which always equals
        // the case value.
        switch (params[0]){

            case 1:
                publishProgress(scanImageFiles());
                break;

            case 2:
                publishProgress(scanStatusVideoFiles());
                break;

            case 3:
                publishProgress(scanAudioFiles());
                break;

            case 4:
                publishProgress(scanThumbFiles());
                break;

            case 5:
                publishProgress(scanDocFiles());
                break;

            case 6:
                publishProgress(scanMiscFiles());
                break;

            case 7:
                publishProgress(scanVideoFiles());
                break;

            case 8:
                publishProgress(scanGalleryFiles());
                break;

            case 9:
                publishProgress(scanSentFiles());
                break;

            case 10:
                publishProgress(scanVideoBackupFiles());
                break;

            case 11:
                publishProgress(scanClipFiles());
                break;

            case 12:
                publishProgress(scanImageBackupFiles());
                break;

            case 13:
                publishProgress(scanAudioBackupFiles());
                break;

            case 14:
                publishProgress(scanDocBackupFiles());
                break;


            // Any code outside 1 to 14, e.g. 0, runs these ten scans in this order and publishes
            // each one as it completes; codes 11, 12, 13 and 14 are not part of it. An exception
            // stops the rest, but scans already published are still reported.
            default:
                try {

                    publishProgress(scanGalleryFiles());
                    publishProgress(scanSentFiles());
                    publishProgress(scanImageFiles());
                    publishProgress(scanStatusVideoFiles());
                    publishProgress(scanAudioFiles());
                    publishProgress(scanThumbFiles());
                    publishProgress(scanMiscFiles());
                    publishProgress(scanDocFiles());
                    publishProgress(scanVideoFiles());
                    publishProgress(scanVideoBackupFiles());
                    break;

                }catch (Exception e){
                    break;
                }
        }
        // Returns the request code, not the last category code, so onPostExecute passes on what
        // start received.
        return params[0];
    }

    /**
     * Runs on THREAD_POOL_EXECUTOR so it can overlap other AsyncTasks. An AsyncTask instance can
     * be executed only once, so each scan needs a new FileScanTask.
     */
    public void start(Integer category) {
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, category);
    }

    /**
     * Runs on the main thread after doInBackground returns.
     */
    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // The task is done with the request code it was started with.
        listener.reportDone(result);
    }

    /**
     * Runs on the main thread once per published code. Each case sends the file count and byte
     * total, then the sorted list with its total formatted by MediaFileUtils.formatSize. Every
     * scan assigns fresh lists, so a list already handed to the listener is not changed by a later
     * scan.
     */
    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // Values come only from scan return values, which are all 1 to 14.
        switch (values[0]){

            case 1:

                if (!cancelled) {
                    listener.reportProgress(values[0], imageFiles.size(), MediaFileUtils.sumSizes(imageSizes));
                }
                // Sent even when cancelled is true, so the listener always receives the list.
                listener.reportFinished(imageFiles, 1, MediaFileUtils.formatSize(MediaFileUtils.sumSizes(imageSizes)));

                break;
            case 2:
                if (!cancelled) {
                    listener.reportProgress(values[0], statusVideoFiles.size(), MediaFileUtils.sumSizes(statusVideoSizes));
                }
                listener.reportFinished(statusVideoFiles, 2, MediaFileUtils.formatSize(MediaFileUtils.sumSizes(statusVideoSizes)));
                break;
            case 3:
                if (!cancelled) {
                    listener.reportProgress(values[0], audioFiles.size(), MediaFileUtils.sumSizes(audioSizes));
                }
                listener.reportFinished(audioFiles, 3, MediaFileUtils.formatSize(MediaFileUtils.sumSizes(audioSizes)));
                break;

            case 4:

                if (!cancelled) {
                    listener.reportProgress(values[0], thumbFiles.size(), MediaFileUtils.sumSizes(thumbSizes));
                }
                listener.reportFinished(thumbFiles, 4, MediaFileUtils.formatSize(MediaFileUtils.sumSizes(thumbSizes)));
                break;

            case 5:
                if (!cancelled) {
                    listener.reportProgress(values[0], docFiles.size(), MediaFileUtils.sumSizes(docSizes));
                }
                listener.reportFinished(docFiles, 5, MediaFileUtils.formatSize(MediaFileUtils.sumSizes(docSizes)));
                break;

            case 6:
                System.out.println("FetchDataTask.onProgressUpdate database >> " + miscFiles.size() + " ");
                if (!cancelled) {
                    listener.reportProgress(values[0], miscFiles.size(), MediaFileUtils.sumSizes(miscSizes));
                }
                listener.reportFinished(miscFiles, 6, MediaFileUtils.formatSize(MediaFileUtils.sumSizes(miscSizes)));
                break;

            case 7:
                if (!cancelled) {
                    listener.reportProgress(values[0], videoFiles.size(), MediaFileUtils.sumSizes(videoSizes));
                }
                listener.reportFinished(videoFiles, 7, MediaFileUtils.formatSize(MediaFileUtils.sumSizes(videoSizes)));
                break;

            case 8:
                if (!cancelled) {
                    listener.reportProgress(values[0], galleryFiles.size(), MediaFileUtils.sumSizes(gallerySizes));
                }
                listener.reportFinished(galleryFiles, 8, MediaFileUtils.formatSize(MediaFileUtils.sumSizes(gallerySizes)));
                break;

            case 9:
                if (!cancelled) {
                    listener.reportProgress(values[0], sentFiles.size(), MediaFileUtils.sumSizes(sentSizes));
                }
                listener.reportFinished(sentFiles, 9, MediaFileUtils.formatSize(MediaFileUtils.sumSizes(sentSizes)));
                break;

            case 10:
                if (!cancelled) {
                    listener.reportProgress(values[0], videoBackupFiles.size(), MediaFileUtils.sumSizes(videoBackupSizes));
                }
                listener.reportFinished(videoBackupFiles, 10, MediaFileUtils.formatSize(MediaFileUtils.sumSizes(videoBackupSizes)));
                break;

            case 11:
                if (!cancelled) {
                    listener.reportProgress(values[0], clipFiles.size(), MediaFileUtils.sumSizes(clipSizes));
                }
                listener.reportFinished(clipFiles, 11, MediaFileUtils.formatSize(MediaFileUtils.sumSizes(clipSizes)));
                break;

            case 12:
                if (!cancelled) {
                    listener.reportProgress(values[0], imageBackupFiles.size(), MediaFileUtils.sumSizes(imageBackupSizes));
                }
                listener.reportFinished(imageBackupFiles, 12, MediaFileUtils.formatSize(MediaFileUtils.sumSizes(imageBackupSizes)));
                break;

            case 13:
                if (!cancelled) {
                    listener.reportProgress(values[0], audioBackupFiles.size(), MediaFileUtils.sumSizes(audioBackupSizes));
                }
                listener.reportFinished(audioBackupFiles, 13, MediaFileUtils.formatSize(MediaFileUtils.sumSizes(audioBackupSizes)));
                break;

            case 14:
                // Only this case catches exceptions, so a failure in the listener or in
                // MediaFileUtils here is dropped instead of reaching the main thread.
                try {
                    if (!cancelled) {
                        listener.reportProgress(values[0], docBackupFiles.size(), MediaFileUtils.sumSizes(docBackupSizes));
                    }
                    listener.reportFinished(docBackupFiles, 14, MediaFileUtils.formatSize(MediaFileUtils.sumSizes(docBackupSizes)));
                    break;
                }catch (Exception e){
                    break;
                }

        }

    }

    public FileScanTask(CleanerCallback callback, boolean flag) {
        this.listener = callback;
    }

    /**
     * Sorts by lastModified, descending. For f1 at 100 and f2 at 200, compare returns a positive
     * value, so f2 comes first. A file whose lastModified reads 0 ends up last.
     */
    private class NewestFirstComparator implements Comparator
            <File> {
        @Override
        public int compare(File f1, File f2) {
            return Long.valueOf(f2.lastModified()).
                    compareTo(f1.lastModified());
        }
    }
}
