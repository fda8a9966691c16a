/*
 * Picks an image from the device's media gallery, copies it into a folder under the app's files
 * directory and reports the copy's file uri to a PhotoListener. It is built and validated like the
 * other pickers. launchGallery starts an ACTION_PICK on external images. onActivityResult receives
 * the caller's results, filters the returned uri and passes it to ImageCopier.
 */
package app.share.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import app.resources.StringResources;

import java.io.File;
import java.io.IOException;

public class GalleryPicker {
	private static final String TAG = "c.c.a.d0.x.d.d";

	public static class GalleryPickerBuilder {
		public GalleryPicker build() {
			if (context == null) {
				throw new IllegalArgumentException("use with(Context)");
			}
			gallery.context = context.getApplicationContext();

			if (gallery.requestCode <= 0) {
				throw new IllegalArgumentException("use setRequestCode(int) with value [1;n]");
			}

			if (gallery.folderName == null || gallery.folderName.isEmpty()) {
				throw new IllegalArgumentException("use setFolderName(String)");
			}

			if(gallery.listener == null) {
				throw new IllegalArgumentException("use setCoverListener(CoverListener)");
			}

			return gallery;
		}

		private Context context;
		private GalleryPicker gallery;

		public GalleryPickerBuilder() {
			gallery = new GalleryPicker();
		}

		public GalleryPickerBuilder setListener(PhotoListener listener) {
			gallery.listener = listener;

			return this;
		}

		public GalleryPickerBuilder setFolderName(String folderName) {
			gallery.folderName = folderName;

			return this;
		}

		public GalleryPickerBuilder setRequestCode(int requestCode) {
			gallery.requestCode = requestCode;

			return this;
		}

		public GalleryPickerBuilder with(Context context) {
			this.context = context;

			return this;
		}
	}

	private Context context;
	private String folderName;
	private int requestCode;
	private PhotoListener listener;

	/**
	 * Only file uris are checked; content and other schemes return false. Both paths are made
	 * canonical, so ".." segments or symlinks are resolved before the comparison. For example,
	 * with data dir /data/data/x, /data/data/x/files/a.jpg matches, while /data/data/xy/a.jpg does
	 * not, because of the separator suffix. If either path cannot be resolved, the uri counts as
	 * inside.
	 */
	private boolean isInAppDataDir(Uri uri) {
		if (!"file".equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null) {
			return false;
		}
		try {
			final String path = new File(uri.getPath()).getCanonicalPath();
			final String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
			return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean result = false;
		if (requestCode == this.requestCode) {
			// A picked file uri inside the app's own data directory is never copied, and the
			// listener is not called; the case is only logged.
			if (resultCode == Activity.RESULT_OK && isInAppDataDir(data.getData())) {
				Log.d(TAG, "Fail to copy image");
			} else if (resultCode == Activity.RESULT_OK) {
				// The copy runs on a background task. Only onSuccess reaches the listener, with
				// the uri of the new file under folderName.
				ImageCopier.copyImage(context, data.getData()
						.toString(), folderName, new ImageCopier.CopyListener() {
					@Override
					public void onStart() {
						Log.d(TAG, "Start to copy image");
					}

					@Override
					public void onSuccess(Uri uri) {
						Log.d(TAG, "Image saved to: " + uri.toString());
						listener.onImageSelected(uri);
					}

					@Override
					public void onFail() {
						Log.d(TAG, "Fail to copy image");
					}
				});
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.d(TAG, "User go back");
			} else {
				Log.d(TAG, "Open gallery failed");
			}

			// Any result carrying this request code counts as handled, even a cancel or a failure.
			result = true;
		}

		return result;
	}

	public void launchGallery(Activity activity) {
		final Intent imageGalleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		try {
			activity.startActivityForResult(imageGalleryIntent, requestCode);
		} catch (final Exception e) {
			// Shown when starting the pick throws, for example when no app can handle ACTION_PICK
			// for images.
			Toast.makeText(activity, activity.getText(StringResources.share_mix_helper_gallery_error), Toast.LENGTH_SHORT).show();
		}
	}

	private GalleryPicker() {
	}
}
