/*
 * Holds the title, message, url, file uri and MIME type that share intents are built from, and can
 * only be filled through the nested builder, since the constructor is private. The builder fills
 * one bundle field by field, and build checks it before handing it out: a title is always
 * required, plus either a url or both a file uri and a file type.
 */
package app.share;

import com.belberio.android.sdk.multisource.edjingmix.model.local.RenvozaMix;

/**
 * Bundle used to share optional content with {@link ShareIntents}
 */
public class ShareBundle {

    private String title;
    private String message;
    private String url;
    private String fileUri;
    private String fileType;

    public String getFileType() {
        return fileType;
    }

    public String getFileUri() {
        return fileUri;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ShareBundle{"
                + "mTitle='" + title + '\''
                + ", mMessage='" + message + '\''
                + ", mUrl='" + url + '\''
                + ", mFileUri='" + fileUri + '\''
                + ", mFileType='" + fileType + '\''
                + '}';
    }

    private ShareBundle() {

    }

    /**
     * Help build a valid {@link ShareBundle}
     */
    public static class ShareBundleBuilder {

        /**
         * One bundle is created per builder and returned by build itself, so setters called after
         * build still change the returned object, and calling build twice gives the same instance.
         */
        private ShareBundle bundle = new ShareBundle();

        public ShareBundle build() {
            if (bundle.title == null || bundle.title.isEmpty()) {
                throw new IllegalArgumentException("title can't be null or empty");
            }

            // Either a non-empty url or a complete file pair is enough: url null with fileUri and
            // fileType both set passes, while url null with fileType null throws.
            if ((bundle.url == null || bundle.url.isEmpty()) && (bundle.fileUri == null
                    || bundle.fileUri.isEmpty() || bundle.fileType == null
                    || bundle.fileType.isEmpty())) {
                throw new IllegalArgumentException(
                        "url or fileUri and fileType can't be null or empty");
            }

            return bundle;
        }

        public ShareBundle.ShareBundleBuilder setFileType(String fileType) {
            bundle.fileType = fileType;
            return this;
        }

        public ShareBundle.ShareBundleBuilder setFileUri(String fileUri) {
            bundle.fileUri = fileUri;
            return this;
        }

        public ShareBundle.ShareBundleBuilder setMessage(String message) {
            bundle.message = message;
            return this;
        }

        public ShareBundle.ShareBundleBuilder setTitle(String title) {
            bundle.title = title;
            return this;
        }

        public ShareBundle.ShareBundleBuilder setUrl(String url) {
            bundle.url = url;
            return this;
        }

        /**
         * Replaces all three content fields from the mix in one call. The type comes from
         * getMimeType, which gives null for formats other than MP3 and WAV, so such a mix only
         * builds if it also has a server share url.
         */
        public ShareBundle.ShareBundleBuilder setMix(RenvozaMix renvozaMix) {
            bundle.fileUri = renvozaMix.getDataUri();
            bundle.fileType = ShareIntents.getMimeType(renvozaMix.getAudioFormat());
            bundle.url = renvozaMix.getServerShareUrl();
            return this;
        }
    }
}
