/*
 * Stands for libsoundsystem's reading of a file given to a deck (JNISoundSystemInterface.loadFile).
 * The app hands the decks the files of its SoundCloud track cache (PlatineActivity, DraneraManager): AES/ECB
 * without padding under the install's key (app.download.callback.TrackDownloader, ApiCache), blocks the
 * engine can decrypt wherever it reads. Nothing in the app decrypts them, so the engine does: a
 * file that is not audio as it stands is read through the cache's cipher, decrypting.
 */
package com.belberio.android.sdk.soundsystem.standin;

import org.robolectric.RuntimeEnvironment;

import app.download.crypt.ApiCache;
import app.download.crypt.cipher.CipherMode;
import app.download.crypt.cipher.CipherOperation;
import app.download.crypt.cipher.CipherPadding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

final class CachedTrackInput {

    private CachedTrackInput() {
    }

    static AudioInputStream open(String path) throws Exception {
        try {
            return AudioSystem.getAudioInputStream(new File(path));
        } catch (UnsupportedAudioFileException notAudio) {
            ApiCache cache = new ApiCache(RuntimeEnvironment.getApplication());
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            try (OutputStream decrypting = cache.createCipherStreamFactory(CipherOperation.DECRYPT, CipherMode.ECB,
                    CipherPadding.NO, cache.getKey()).wrap(plain)) {
                decrypting.write(Files.readAllBytes(new File(path).toPath()));
            }
            return AudioSystem.getAudioInputStream(new ByteArrayInputStream(plain.toByteArray()));
        }
    }
}
