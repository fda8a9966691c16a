package com.belberio.android.sdk.soundsystem.standin;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/**
 * Stands for the platform's media extractor under Robolectric for audio files on disk: the
 * duration of a file the host can read (WAV, as the sound system records its mixes) comes from
 * the file itself; metadata a run registered with Robolectric's retriever is kept as it is.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowWavMetadataRetriever extends ShadowMediaMetadataRetriever {
    @Implementation
    @Override
    protected void setDataSource(String path) {
        super.setDataSource(path);
        if (extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) != null) return;
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(new File(path));
            long ms = (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        } catch (Exception e) {
            // Not a file the host can read: no duration, as for an unreadable file.
        }
    }
}
