/*
 * Application-wide singleton that owns the cover art database and the folders of each data type
 * under the app's files directory. getCoverUrl picks the track's own cover first, then a stored
 * cover art row, and otherwise starts a background lookup. Each hit refreshes the row's last usage
 * time, which the least-recently-used order of CoverArtDao.getAll depends on.
 */
package com.belberio.android.sdk.coverart;

import android.content.Context;

import com.belberio.android.sdk.coverart.database.CoverArtDao;
import com.belberio.android.sdk.coverart.model.CoverArt;
import com.belberio.android.sdk.multisource.datamodels.Track;

import java.io.File;

/**
 * Entry point of the cover arts: where they are stored, and the cover of a track, looked up on the
 * web by {@link CoverArtIntentService} when the track has none.
 */
public class CoverArtManager {

    /**
     * Number of cover arts kept.
     */
    private static final int MAX_COVER_ART_COUNT = 100;

    private static CoverArtManager sInstance;

    private final Context mContext;
    private final CoverArtDao mCoverArtDao;

    private CoverArtManager(Context context) {
        // The application context is kept, so the singleton built from any context does not hold
        // the caller's activity.
        mContext = context.getApplicationContext();
        mCoverArtDao = new CoverArtDao(mContext);
    }

    public static synchronized CoverArtManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CoverArtManager(context);
        }
        return sInstance;
    }

    public CoverArtDao getCoverArtDao() {
        return mCoverArtDao;
    }

    /**
     * The folder holding the cover arts of one data type, created when missing.
     */
    public File getCoverArtFolder(int dataType) {
        // Example: data type 100 gives files/coverarts/100. The result of mkdirs is not checked.
        File folder = new File(new File(mContext.getFilesDir(), "coverarts"), String.valueOf(dataType));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    public int getMaxCoverArtCount() {
        return MAX_COVER_ART_COUNT;
    }

    /**
     * The track's own cover, else the stored cover art. When neither exists and the track is a local
     * one (type 100) a lookup is started and null is returned; a later call gets its result.
     */
    public String getCoverUrl(Track track, int width, int height) {
        String cover = track.getCover(width, height);
        if (cover != null) {
            return cover;
        }
        // Only local tracks go further. Tracks of other types that have no cover return null
        // without a lookup.
        if (track.getDataType() != 100) {
            return null;
        }
        CoverArt coverArt = mCoverArtDao.get(track.getDataType(), track.getDataId());
        if (coverArt == null) {
            // Every call that finds no stored row starts the service again and returns null.
            CoverArtIntentService.startForDownload(mContext, track);
            return null;
        }
        mCoverArtDao.updateLastUsage(coverArt);
        // This can be null, because a stored row has no uri when the search found nothing.
        return coverArt.mDataUri;
    }
}
