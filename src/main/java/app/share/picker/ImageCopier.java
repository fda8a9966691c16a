/*
 * Copies an image from an http(s), content or file uri into a new timestamped .jpg under the app's
 * files directory on a background AsyncTask, and reports the outcome through CopyListener.
 * copyImage parses the string and builds a CopyTask. The task's builder validates the input,
 * builds the destination path and records how the source will be opened. doInBackground streams
 * the bytes, and onPostExecute turns the boolean result into onSuccess with the destination file
 * uri, or onFail. createImageFile also names the camera's capture files.
 */
package app.share.picker;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageCopier {
	private static final String TAG = "c.c.a.d0.x.d.b";
	//~ Inner Classes ----------------------------------------------------------------------------------------------------

	public interface CopyListener {
		void onStart();
		void onSuccess(Uri uri);
		void onFail();
	}

	private static class CopyTask extends AsyncTask<Void, Void, Boolean> {
		public static class CopyTaskBuilder {
			private String dstFolder;
			private CopyTask task;
			private Uri srcUri;
			private Context context;

			public CopyTaskBuilder() {
				task = new CopyTask();
			}

			public CopyTask build() {
				if(srcUri == null || srcUri.toString().isEmpty()) {
					throw new IllegalArgumentException("use setSrcUri(Uri)");
				}

				if(dstFolder == null || dstFolder.isEmpty()) {
					throw new IllegalArgumentException("use setDstFolder(String)");
				}

				if(task.listener == null) {
					throw new IllegalArgumentException("use setCopyFileListener(CopyFileListener)");
				}

				// Only a path is built here; the file itself is created when doInBackground opens
				// the output stream. context is used here for every scheme, so with() must have
				// been called.
				task.dstFile = createImageFile(context.getFilesDir().getAbsolutePath(), dstFolder);
				if(task.dstFile == null) {
					throw new IllegalArgumentException("failed to create folder");
				}

				// The scheme decides how openSource reads: a URL stream for http and https, the
				// content resolver for content, and a plain file for file.
				if(srcUri.getScheme().equals("http") || srcUri.getScheme().equals("https")) {
					task.sourceType = SOURCE_TYPE_URL;
					try {
						task.srcUrl = new URL(srcUri.toString());
					}
					catch(MalformedURLException e) {
						e.printStackTrace();

						throw new IllegalArgumentException("malfomed url : " + srcUri.toString());
					}
				}
				else if(srcUri.getScheme().equals("content")) {
					task.sourceType = SOURCE_TYPE_CONTENT_RESOLVER;

					if(context == null) {
						throw new IllegalArgumentException("use with(Context)");
					}

					task.appContext = context.getApplicationContext();
					task.srcUri = srcUri;
				}
				else if(srcUri.getScheme().equals("file")) {
					task.sourceType = SOURCE_TYPE_FILE;
					task.srcUri = srcUri;
				}

				return task;
			}

			public CopyTaskBuilder setListener(CopyListener listener) {
				task.listener = listener;

				return this;
			}

			public CopyTaskBuilder setDstFolder(String dstFolder) {
				this.dstFolder = dstFolder;

				return this;
			}

			public CopyTaskBuilder setSrcUri(Uri srcUri) {
				this.srcUri = srcUri;

				return this;
			}

			public CopyTaskBuilder with(Context context) {
				this.context = context;

				return this;
			}
		}

		/**
		 * These values only select a branch in openSource.
		 */
		private static final int SOURCE_TYPE_URL = 3;
		private static final int SOURCE_TYPE_CONTENT_RESOLVER = 2;
		private static final int SOURCE_TYPE_FILE = 1;

		private CopyListener listener;
		private int sourceType;
		private Uri srcUri;
		private URL srcUrl;
		private File dstFile;
		private Context appContext;

		private Uri getDstUri() {
			return Uri.fromFile(dstFile);
		}

		/**
		 * For file sources, a missing path or a directory raises FileNotFoundException, which
		 * doInBackground counts as a failed copy.
		 */
		private InputStream openSource() throws IOException {
			switch(sourceType) {
				case SOURCE_TYPE_CONTENT_RESOLVER:
					return appContext.getContentResolver().openInputStream(srcUri);

				case SOURCE_TYPE_URL:
					return srcUrl.openStream();

				case SOURCE_TYPE_FILE:
					File uriSrcFile = new File(srcUri.getPath());
					if(!uriSrcFile.exists() || !uriSrcFile.isFile()) {
						throw new FileNotFoundException("uriSrcFile is invalide : " + srcUri.toString());
					}

					return new FileInputStream(uriSrcFile);

				default:
					return null;
			}
		}

		@Override
		protected Boolean doInBackground(final Void... params) {
			listener.onStart();

			InputStream is = null;
			OutputStream os = null;

			boolean callSuccess = false;

			try {
				is = openSource();
				os = new FileOutputStream(dstFile);

				// Copies in 1024-byte chunks. For example, a 2500-byte source is read as 1024,
				// 1024 and 452 bytes before read returns -1.
				byte[] data = new byte[1024];
				int count;

				while((count = is.read(data)) > 0) {
					os.write(data, 0, count);
				}

				// Set only after the whole stream has been written; an IOException before this
				// point leaves the result false.
				callSuccess = true;
			}
			catch(final FileNotFoundException fnfe) {
				fnfe.printStackTrace();
			}
			catch(final IOException ioe) {
				ioe.printStackTrace();
			}
			finally {
				// Both streams are closed whether the copy succeeded or not. Close errors are only
				// printed and do not change the result.
				if(is != null) {
					try {
						is.close();
					}
					catch(final IOException ioe) {
						ioe.printStackTrace();
					}
				}

				if(os != null) {
					try {
						os.close();
					}
					catch(final IOException ioe) {
						ioe.printStackTrace();
					}
				}
			}

			return callSuccess;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			// A null result is treated as failure.
			if(result != null && result) {
				listener.onSuccess(getDstUri());
			}
			else {
				listener.onFail();
			}
		}
	}

	//~ Methods ----------------------------------------------------------------------------------------------------------

	public static void copyImage(Context context, String imageUri, String folder, CopyListener copyListener) {
		// A null or empty string returns at once, without calling any listener method.
		if (imageUri == null || imageUri.isEmpty()) {
			return;
		}
		Uri srcUri = Uri.parse(imageUri);
		try {
			final CopyTask task = new CopyTask.CopyTaskBuilder()
					.with(context)
					.setSrcUri(srcUri)
					.setDstFolder(folder)
					.setListener(copyListener)
					.build();

			task.getDstUri();
			task.execute();
		}
		catch (final IllegalArgumentException iae) {
			iae.printStackTrace();
		}
	}


	/**
	 * Returns a path, not a created file. The folder is filesDir/folder, created with its parents
	 * if absent, and the name is IMG_ plus a seconds-resolution timestamp in the default locale's
	 * formatting, plus .jpg. Returns null when the directory cannot be created.
	 */
	public static File createImageFile(String filesDir, String folder) {
		final File storageDir = new File(filesDir, folder);
		if (!storageDir.exists()) {
			if(!storageDir.mkdirs()) {//create subfolder
				Log.d(TAG, "failed to create directory");
				return null;
			}
		}

		final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		return new File(storageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
	}
}
