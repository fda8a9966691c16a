/*
 * Stateless Android helpers for playback and recording screens: copying a file, turning
 * milliseconds into clock text, picking a deck color, locating the recording file under the public
 * music folder, checking connectivity, opening a mix in an app chooser, rounding BPM and finding a
 * data type's place in the saved channel order. The methods stand alone apart from two links:
 * getSearchOrderPosition maps the data type and then hands off to findSearchOrderIndex, and
 * getRecordFile checks storage through isExternalStorageMounted.
 */
package app.util;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.edjingmix.model.local.RenvozaMix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;

import org.joda.time.Period;

import app.resources.AppSettings;
import app.resources.StringResources;

public class AppUtils {

    /**
     * Copies the whole of src into dst in 1 KB chunks, overwriting dst; the loop ends when read
     * reports end of stream.
     */
    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
    }

    public static String formatDuration(int duration) {
        StringBuilder tracksSb = new StringBuilder();
        // Joda's Period(long) reads the int as milliseconds and fills only hours, minutes and
        // seconds, never days, so hours can exceed 24. Example: 3725000 gives 1:02:05, and 65000
        // has no hour part and gives 01:05.
        Period period = new Period(duration);

        if (period.getHours() != 0) {
            tracksSb.append(period.getHours());
            tracksSb.append(":");
        }

        if (period.getMinutes() < 10) {
            tracksSb.append("0");
        }
        tracksSb.append(period.getMinutes());
        tracksSb.append(":");
        if (period.getSeconds() < 10) {
            tracksSb.append("0");
        }
        tracksSb.append(period.getSeconds());

        return tracksSb.toString();
    }

    public static int getDeckColor(Context context, int deckId) {
        // Only deck id -40 gets the nearby color resource; every other id gets the orange one.
        if (deckId == -40) {
            return context.getResources().getColor(R.color.nearby_main_color);
        } else {
            return context.getResources().getColor(R.color.application_orange_color);
        }
    }

    public static File getRecordFile(String fileName, String dataFile) {
        // A null format falls back to wav, so ("mix1", null) resolves to
        // Music/MixRecords/mix1.wav; the file itself is not created here.
        String fileFormat = dataFile != null ? dataFile : "wav";
        boolean externalStorageAvailable = isExternalStorageMounted();
        File file = null;

        // Returns null both when external storage is not mounted and when the MixRecords folder
        // cannot be created.
        if (externalStorageAvailable) {
            File musicDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "MixRecords");

            if (!musicDir.exists()) {
                if (!musicDir.mkdirs()) {
                    return null;
                }
            }

            file = new File(musicDir.getPath() + File.separator + fileName + "." + fileFormat);
        }

        return file;
    }

    public static int getSearchOrderPosition(Context context, int dataType) {
        // Types 0, 2 and 3 are looked up as themselves; every other type is looked up under 100.
        switch (dataType) {
            case 0:
            case 2:
            case 3:
                return findSearchOrderIndex(context, dataType);
            default:
                return findSearchOrderIndex(context, 100);
        }
    }

    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Any active network counts, wifi or mobile; a null result means there is none.
        NetworkInfo net = cm.getActiveNetworkInfo();

        return net != null && net.isConnected();

    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.isConnected();
    }

    public static void openAudioWith(Context context, RenvozaMix mix) {
        // A null mix does nothing; otherwise the chooser offers every app that can view the mix
        // URI as audio.
        if (mix != null) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);

            intent.setDataAndType(Uri.parse(mix.getDataUri()), "audio/*");
            context.startActivity(Intent.createChooser(intent, context.getString(StringResources.open_with_title)));
        }
    }

    /**
     * Returns the type's index in the saved channel order, or 10 + flag when it is absent.
     * Example: with order [2, 100, 0], flag 0 gives 2 and the missing flag 3 gives 13.
     */
    private static int findSearchOrderIndex(Context context, int flag) {
        List<Integer> searchOrder = AppSettings.getChannelIds(context);
        for (int i = 0; i < searchOrder.size(); i++) {
            if (searchOrder.get(i) == flag) return i;
        }
        return 10 + flag;
    }

    public static void setTrackBpm(Track track, float bpm) {
        // Rounds to one decimal in the default locale, and the comma swap lets decimal-comma
        // locales parse. Example: 120.46 formats as 120.5 or 120,5 and is stored as 120.5; text
        // that still fails to parse stores 0.
        DecimalFormat format = new DecimalFormat("0.0");
        try {
            track.setBPM(Float.parseFloat(format.format(bpm).replace(',', '.')));
        } catch (NumberFormatException e) {
            track.setBPM(0);
        }
    }
}
