/*
 * Callback that receives the uri of the chosen or captured image.
 */
package app.share.picker;

import android.net.Uri;

public interface PhotoListener {
    void onImageSelected(Uri imageUri);
}
