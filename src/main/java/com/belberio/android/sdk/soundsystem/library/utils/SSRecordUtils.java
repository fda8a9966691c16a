package com.belberio.android.sdk.soundsystem.library.utils;

import android.content.Context;

import com.belberio.android.sdk.soundsystem.library.SSTurntableInterface;
import com.belberio.android.sdk.soundsystem.library.event.SSEncodingListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Static state shared by every caller: one active recording at a time, plus pending encodings
 * keyed by record id.
 */
public class SSRecordUtils {

    private static File sRecordedFile;
    private static SSTurntableInterface sTurntable;

    /*-- private --*/
    private static String FILE_TIMESTAMP_PATTERN = "yyyy-MM-dd-HH-mm-ss";
    /**
     * Quoted so SimpleDateFormat writes ".wav" literally instead of reading it as pattern letters.
     */
    private static String RECORD_FILE_EXTENSION = "'.wav'";
    /**
     * An entry lives from exportToMp3 until the completed or failed callback removes it; its
     * presence is what marks an encoding as in progress.
     */
    private static HashMap<Long, SSEncodingListener> sListenersHashMap = new HashMap<>();
    private static HashMap<Long, String> sDestFileMap = new HashMap<>();

    public static String DEFAULT_RECORD_DIR_NAME = "RenvozaMix";
    public static String DEFAULT_RECORD_DIR_PATH;

    public static boolean cancelEncodingRecord(String recordUID) {
        // recordUID must be a decimal long string, otherwise NumberFormatException is thrown.
        return JNILameInterface.cancelEncodingRecord(Long.valueOf(recordUID));
    }

    /**
     * Export a WAV file to a MP3 file with LAME library.
     *
     * @param wavFile      Path to the input WAV file.
     * @param mp3Dest      Path to the destination MP3 file.
     * @param encodingParams       Additional params of MP3 file.
     * @param wavRecordUID UID of the current wav record file.
     */
    public static void exportToMp3(
            File wavFile,
            File mp3Dest,
            EncodingParams encodingParams,
            String wavRecordUID,
            SSEncodingListener encodingListener) {
        long uniqueRecordId = Long.valueOf(wavRecordUID);
        /* Check if record is not already in progress. */
        if (sListenersHashMap.containsKey(uniqueRecordId)) {
            // The existing encoding keeps its listener; the new one is told at once and never
            // registered.
            encodingListener.onEncodingFailed(LameEncodingError.ENCODING_ALREADY_IN_PROGRESS_ON_TRACK);
        } else {
            // Both maps are filled before the native call so that early callbacks can find their
            // entry.
            sListenersHashMap.put(uniqueRecordId, encodingListener);
            sDestFileMap.put(uniqueRecordId, mp3Dest.getAbsolutePath());
            /* We call StartEncodingRecord with a uniqueRecordId parameter;
               This ID allow us to retrieve records and their status in the callbacks */
            JNILameInterface.startEncodingRecord(wavFile.getAbsolutePath(), mp3Dest.getAbsolutePath(),
                    encodingParams.getNumChannels(),
                    encodingParams.getSampleRate(),
                    encodingParams.getBitRate(),
                    encodingParams.getMode(),
                    encodingParams.getQuality(), uniqueRecordId);
        }
    }

    /**
     * Callback from C code.
     */
    public static void onEncodingCompleted(long entryId) {
        // Reads the destination path before removing the entries; a callback for an unknown id
        // throws NullPointerException.
        sListenersHashMap.get(entryId).onEncodingCompleted(sDestFileMap.get(entryId));
        sListenersHashMap.remove(entryId);
        sDestFileMap.remove(entryId);
    }

    /**
     * Callback from C code.
     */
    public static void onEncodingFailed(long entryId, int errorCode) {
        // Any code other than 2, including 3, is reported as an input file error.
        LameEncodingError lameEncodingError = LameEncodingError.INPUT_FILE_ERROR;
        if (errorCode == 2) {
            lameEncodingError = LameEncodingError.OUTPUT_FILE_ERROR;
        }
        sListenersHashMap.get(entryId).onEncodingFailed(lameEncodingError);
        sListenersHashMap.remove(entryId);
        sDestFileMap.remove(entryId);
    }

    /**
     * Callback from C code.
     */
    public static void onEncodingProgressChanged(long entryId, float progress) {
        // Entries are not removed here; only completion or failure ends an encoding.
        sListenersHashMap.get(entryId).onEncodingProgressChanged(progress);
    }

    public static boolean startRecord(Context context, SSTurntableInterface turntable) {
        if (context == null) {
            throw new IllegalArgumentException("The context cannot be null.");
        } else if (turntable == null) {
            throw new IllegalArgumentException("The turntable cannot be null.");
        } else {
            sTurntable = turntable;

            DEFAULT_RECORD_DIR_PATH = context.getFilesDir().getAbsolutePath() + File.separator +
                    DEFAULT_RECORD_DIR_NAME;
            File defaultRecordDir = new File(DEFAULT_RECORD_DIR_PATH);
            if (!defaultRecordDir.exists()) {
                defaultRecordDir.mkdirs();
            }
            // The "HH" in the pattern is the 24-hour clock, so two recordings twelve hours apart
            // in the same day get different names.
            String timeStamp = new SimpleDateFormat(FILE_TIMESTAMP_PATTERN + RECORD_FILE_EXTENSION).format(new Date());
            String recordFilePath = DEFAULT_RECORD_DIR_PATH + File.separator + timeStamp;
            File recordFile = new File(recordFilePath);
            try {
                recordFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An existing file is reused if createNewFile returns false because of a name clash
            // within the same second.
            if (recordFile.exists()) {
                sRecordedFile = recordFile;
                sTurntable.startRecord(recordFile.getAbsolutePath());
                // The result is the turntable's own recording state, not just whether the file
                // exists.
                return sTurntable.getIsRecording();
            } else {
                return false;
            }
        }
    }

    /**
     * Must follow a successful startRecord, otherwise sTurntable is null.
     */
    public static File stopRecord() {
        sTurntable.stopRecord();
        return sRecordedFile;
    }
}
