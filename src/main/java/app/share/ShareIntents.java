/*
 * Turns a share bundle into an ACTION_SEND intent and starts it on a chosen activity. The intent
 * either carries the message and url as plain text or streams the file. createIntent picks the
 * variant from the share type, and createShareIntent turns file paths into FileProvider content
 * uris on API 24 and above. launchShare pins the intent to the resolved target and returns that
 * target's package. The DJ name is kept in the default shared preferences under a key read from
 * string resources, with a fallback label when it is unset.
 */
package app.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import app.resources.StringResources;

import com.belberio.android.sdk.multisource.edjingmix.model.local.RenvozaMix;

import java.io.File;

/**
 * Helper class to create share {@link Intent}s and to store the DJ name.
 */

public class ShareIntents {

    public static String getDjName(@NonNull Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        String djName = preferences.getString(
                context.getResources().getString(StringResources.prefKeyDjName), null);
        // An unset name and a saved empty name are treated alike: both return the localized
        // unknown-artist string.
        if (djName == null || djName.isEmpty()) {
            return context.getString(StringResources.share_mix_unknown_artist);
        } else {
            return djName;
        }
    }

    /**
     * Maps only MP3 and WAV to a MIME type; any other format gives null.
     */
    public static String getMimeType(RenvozaMix.AUDIO_FORMAT audioFormat) {
        if (audioFormat.equals(RenvozaMix.AUDIO_FORMAT.MP3)) {
            return "audio/mp3";
        } else if (audioFormat.equals(RenvozaMix.AUDIO_FORMAT.WAV)) {
            return "audio/wav";
        } else {
            return null;
        }
    }

    private static Intent createShareIntent(@NonNull ShareBundle shareBundle,
                                            @NonNull Context context) {
        if (shareBundle == null) {
            throw new IllegalArgumentException("bundle can't be null");
        }

        String fileUri = shareBundle.getFileUri();
        Intent intent = new Intent(Intent.ACTION_SEND);

        Uri uri;
        if (Build.VERSION.SDK_INT >= 24 && !"content:///file".equals(fileUri)) {
            // FileProvider solution for Android Nougat and higher
            fileUri = fileUri.replace("file:", "");
            while (fileUri.contains("//")) {
                fileUri = fileUri.replace("//", "/");
            }
            File file = new File(fileUri);
            // The authority is the package name plus ".provider". It must match a FileProvider
            // declared for the app, and the file must lie under one of that provider's configured
            // paths.
            uri = FileProvider
                    .getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                            file);
            // Without this read grant, the receiving app could not open the content uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // fallback for older versions of Android and for the placeholder uri
            uri = Uri.parse(fileUri);
        }
        intent.setDataAndType(uri, shareBundle.getFileType());
        // The uri is set both as data and as EXTRA_STREAM, the standard extra where ACTION_SEND
        // receivers look for attached content.
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, shareBundle.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, shareBundle.getMessage());
        return intent;
    }

    public static Intent createIntent(int shareType,
                                      @NonNull ShareBundle shareBundle, Context context) {
        // 1: share the url as text, 2: share the file
        switch (shareType) {
            case 1:
                return createTextIntent(shareBundle);
            case 2:
                return createShareIntent(shareBundle, context);
            default:
                throw new IllegalArgumentException(
                        "shareType should be ShareUtils.SHARE_URL or ShareUtils.SHARE_FILE");
        }
    }

    private static Intent createTextIntent(@NonNull ShareBundle shareBundle) {
        if (shareBundle == null) {
            throw new IllegalArgumentException("bundle can't be null");
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareBundle.getTitle());
        // The url is appended to the message after one space, so a text target receives both in a
        // single string.
        intent.putExtra(Intent.EXTRA_TEXT, shareBundle.getMessage() + " " + shareBundle.getUrl());
        return intent;
    }

    public static String launchShare(Activity activity, Intent intent,
                                     ResolveInfo resolveInfo) {
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        // An explicit component sends the intent straight to the target the user picked instead of
        // opening a chooser.
        intent.setComponent(
                new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));
        activity.startActivity(intent);

        return activityInfo.applicationInfo.packageName;
    }

    public static boolean saveDjName(@NonNull Context context, String djName) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(context.getResources().getString(StringResources.prefKeyDjName), djName);
        // commit writes synchronously and returns whether the write succeeded, and that result
        // goes back to the caller.
        return edit.commit();
    }
}
