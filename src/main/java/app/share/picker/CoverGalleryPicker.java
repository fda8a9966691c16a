/*
 * Lets the user choose a cover from a given list of paths on a separate gallery screen, then
 * copies the chosen image into a folder under the app's files directory and reports the copy's uri
 * to a PhotoListener. The builder validates the context, a positive request code, the folder name
 * and the listener. launchCovers starts the screen for a result. The caller's forwarding to
 * onActivityResult completes the flow through ImageCopier.copyImage.
 */
package app.share.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.renvoza.core.activities.library.share.GalleryCoversActivity;

import java.util.List;

public class CoverGalleryPicker {
	private static final String TAG = "c.c.a.d0.x.d.e";

	public static class CoverGalleryPickerBuilder {
		public CoverGalleryPicker build() {
			if (context == null) {
				throw new IllegalArgumentException("use with(Context)");
			}
			// The application context is taken here at build time, so the picker never keeps the
			// activity given to with().
			picker.context = context.getApplicationContext();

			if (picker.requestCode <= 0) {
				throw new IllegalArgumentException("use setRequestCode(int) with value [1;n]");
			}

			if (picker.folderName == null || picker.folderName.isEmpty()) {
				throw new IllegalArgumentException("use setFolderName(String)");
			}

			if(picker.listener == null) {
				throw new IllegalArgumentException("use setCoverListener(CoverListener)");
			}

			return picker;
		}

		private Context context;
		private CoverGalleryPicker picker;

		public CoverGalleryPickerBuilder() {
			picker = new CoverGalleryPicker();
		}

		public CoverGalleryPickerBuilder setListener(PhotoListener listener) {
			picker.listener = listener;

			return this;
		}

		public CoverGalleryPickerBuilder setFolderName(String folderName) {
			picker.folderName = folderName;

			return this;
		}

		public CoverGalleryPickerBuilder setRequestCode(int requestCode) {
			picker.requestCode = requestCode;

			return this;
		}

		public CoverGalleryPickerBuilder with(Context context) {
			this.context = context;

			return this;
		}
	}

	private Context context;
	private String folderName;
	private int requestCode;
	private PhotoListener listener;

	/**
	 * Returns true whenever the request code matches, whatever the outcome. Other codes return
	 * false so the caller can route them to other handlers.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean result = false;
		if (requestCode == this.requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				// Needs the result intent's data uri. The copy runs asynchronously, and the
				// listener hears only about a successful copy; start and failure are only logged.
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

			result = true;
		}

		return result;
	}

	public void launchCovers(Activity activity, List<String> coverPaths) {
		// The intent is built from the stored application context, while the result is delivered
		// to the given activity under this picker's request code.
		activity.startActivityForResult(GalleryCoversActivity.createIntent(context, coverPaths), requestCode);
	}

	private CoverGalleryPicker() {
	}
}
