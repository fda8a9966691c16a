/*
 * Keeps one process-wide map of mix upload tasks keyed by mix id, encodes a recorded WAV mix to an
 * MP3 record file, and passes a mix to its share source for upload.
 */
package app.dranera;

import app.util.AppUtils;

import app.cache.RenvozaMixSource;
import app.music.download.Identifiable;
import app.mix.source.MediaLibrary;
import app.mix.encoding.MixUploadTask;

import com.belberio.android.sdk.multisource.edjingmix.model.local.RenvozaMix;
import com.belberio.android.sdk.soundsystem.library.SSLifeCycleManager;
import com.belberio.android.sdk.soundsystem.library.utils.EncodingParams;
import com.belberio.android.sdk.soundsystem.library.utils.SSRecordUtils;

import java.io.File;
import java.util.HashMap;

public class MixExporter {

    private static MixExporter instance;
    /**
     * Keys are mix ids as given to putExport; getExports returns this same map, not a copy.
     */
    private HashMap<String, MixUploadTask> pendingExports;

    private MixExporter() {
        pendingExports = new HashMap<>();
    }

    public static MixExporter getInstance() {
        if (instance == null) {
            instance = new MixExporter();
        }
        return instance;
    }

    public void putExport(MixUploadTask uploadTask, String mixId) {
        pendingExports.put(mixId, uploadTask);
    }

    public void exportMix(RenvozaMix mix, MixUploadTask task) {
        File uri = new File(mix.getDataUri());

        // A mix without an id gets one from System.nanoTime before it is exported.
        if (mix._id == null) {
            mix._id = System.nanoTime();
        }

        // The MP3 keeps the recording's file name without its ".wav" part, and it is encoded at
        // the device's native frame rate.
        String dest = uri.getName().replace(".wav", "");
        EncodingParams params = new EncodingParams();
        params.setSampleRate(SSLifeCycleManager.getNativeFrameRate());
        SSRecordUtils.exportToMp3(uri, AppUtils.getRecordFile(dest, "mp3"), params, mix.getDataId(), task);
    }

    public HashMap<String, MixUploadTask> getExports() {
        return pendingExports;
    }

    public void removeExport(String uri) {
        pendingExports.remove(uri);
    }

    public void shareMix(RenvozaMix mix, String filePath, MixUploadTask uploadTask, int shareId) {
        Identifiable source = MediaLibrary.getInstance().findTrackSource(shareId);

        // Only share id 1 is accepted; its source is then cast to RenvozaMixSource.
        if (source == null || shareId != 1) {
            throw new IllegalArgumentException("Share source is null");
        }
        ((RenvozaMixSource) source).createMix2(mix, filePath, uploadTask);
    }
}
