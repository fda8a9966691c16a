package app.download.storage;

import android.content.Context;

public abstract class CredentialStore {

    public abstract String getRootPath();

    public abstract void store(Context context, String filePath, String content);
}
