/*
 * Captures a photo with the system camera into a timestamped file under the app's private files
 * directory, then hands that file's uri to a PhotoListener. The builder checks for a context, a
 * positive request code, a folder name and a listener before it returns the instance. launchCamera
 * creates the target file, exposes it through a FileProvider content uri and starts the capture.
 * The caller must pass its activity results to onActivityResult, which matches the request code
 * and reports the shared photoFile.
 */
package app.share.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.resources.StringResources;

import java.io.File;
import java.io.IOException;

public class CameraCapturer {
	private Context context;
	private String folderName;
	private int requestCode;
	private Uri photoUri;
	/**
	 * Set by createPhotoUri and read in onActivityResult, so launchCamera must run on this same
	 * instance before a matching result arrives.
	 */
	private File photoFile;
	private PhotoListener coverListener;

	/**
	 * Returns null in three cases: the folder cannot be made, the generated name already exists,
	 * or file creation throws. Names have one-second resolution, so two launches in the same
	 * second collide.
	 */
	private Uri createPhotoUri() {
		try {
			photoFile = ImageCopier.createImageFile(context.getFilesDir().getAbsolutePath(), folderName);
			if(photoFile != null && !photoFile.exists()) {
				photoFile.createNewFile();
				// The authority is the package name plus ".provider", so a FileProvider with that
				// authority must be declared. The content uri is what lets the camera app write
				// into this private file.
				return FileProvider.getUriForFile(
						context,
						context.getPackageName() + ".provider",
						photoFile);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static class CameraCapturerBuilder {
		/**
		 * Checks run in order and the first failing one throws. For example, a request code of 0
		 * fails with the setRequestCode message even when the folder name is also unset.
		 */
		public CameraCapturer build() {
			if(context == null) {
				throw new IllegalArgumentException("use with(Context)");
			}
			cameraCapturer.context = context;

			if(cameraCapturer.requestCode <= 0) {
				throw new IllegalArgumentException("use setRequestCode(int) with value [1;n]");
			}

			if(cameraCapturer.folderName == null || cameraCapturer.folderName.isEmpty()) {
				throw new IllegalArgumentException("use setFolderName(String)");
			}

			if(cameraCapturer.coverListener == null) {
				throw new IllegalArgumentException("use setCoverListener(CoverListener)");
			}

			return cameraCapturer;
		}

		private Context context;
		private CameraCapturer cameraCapturer;

		public CameraCapturerBuilder() {
			cameraCapturer = new CameraCapturer();
		}

		public CameraCapturerBuilder setCoverListener(PhotoListener coverListener) {
			cameraCapturer.coverListener = coverListener;

			return this;
		}

		public CameraCapturerBuilder setFolderName(String folderName) {
			cameraCapturer.folderName = folderName;

			return this;
		}

		public CameraCapturerBuilder setRequestCode(int requestCode) {
			cameraCapturer.requestCode = requestCode;

			return this;
		}

		public CameraCapturerBuilder with(Context context) {
			// Only the application context is kept, so the built capturer does not hold on to the
			// activity passed here.
			this.context = context.getApplicationContext();

			return this;
		}
	}

	public boolean hasCamera() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * Returns true for any result with this request code, including a cancel, so the caller knows
	 * the result was consumed. The listener is called only on RESULT_OK.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean result = false;

		if(requestCode == this.requestCode) {
			if(resultCode == Activity.RESULT_OK) {
				// The camera writes through the content uri; the cover is the file it wrote.
				coverListener.onImageSelected(Uri.fromFile(photoFile));
			}

			result = true;
		}

		return result;
	}

	public void launchCamera(Activity activity) {
		final Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		photoUri = createPhotoUri();
		// Any failure inside createPhotoUri surfaces only as this toast, and no activity is
		// started.
		if(photoUri == null) {
			Toast.makeText(activity, activity.getText(StringResources.share_mix_helper_camera_error), Toast.LENGTH_SHORT).show();
			return;
		}

		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		try {
			// Catches failures to start the capture, such as no app handling ACTION_IMAGE_CAPTURE.
			activity.startActivityForResult(cameraIntent, requestCode);
		} catch(final Exception e) {
			Toast.makeText(activity, activity.getText(StringResources.share_mix_helper_camera_error), Toast.LENGTH_SHORT).show();
		}
	}

	private CameraCapturer() {
	}
}
