/*
 * Keeps downloaded files by name and deletes each file from disk when LruCache drops its entry,
 * whether by eviction, remove or replacement under the same key.
 */
package com.belberio.android.sdk.multisource.edjingmix.rest;

import android.util.Log;

import androidx.collection.LruCache;

import java.io.File;

/**
 * Manage previously downloaded files; removed entries are deleted from disk.
 */
public class DownloadedFileLruCache extends LruCache<String, File> {

    public DownloadedFileLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, File oldValue, File newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);

        // A file already gone or failing to delete is only logged.
        if(oldValue.exists() && oldValue.delete()) {

            Log.d("DownloadedFileLruCache", "entryRemoved : "+key);
        } else {

            Log.d("DownloadedFileLruCache", "entry not removed : "+key+" - "+oldValue.exists());
        }

    }
}
