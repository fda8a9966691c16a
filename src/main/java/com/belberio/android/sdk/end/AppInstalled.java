package com.belberio.android.sdk.end;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;

/**
 * Gson payload describing how and when the app was installed; the dates are pre-formatted strings.
 */
class AppInstalled {
    /**
     * Allowed values for kindInstallation.
     */
    public static final String PREINSTALL = "preinstall";
    public static final String USER_INSTALL = "user_install";
    @SerializedName("kind_installation")
    private final String mKindInstallation;
    @SerializedName("package")
    private final String mPackage;
    @SerializedName("installed_at")
    private final String mInstalledAt;
    @SerializedName("updated_at")
    private final String mUpdatedAt;
    @SerializedName("installer_package_name")
    private final String mInstallerPackageName;


    /**
     * @param kindInstallation       the value of kind installation.
     * @param appPackage             the value of the app package.
     * @param format                 SimpleDateFormat that you want to use to format the date.
     * @param installedAt            installed date in millisecond.
     * @param updatedAt              update date in millisecond.
     * @param installerPackageName   the value of the installer's app package.
     */
    public AppInstalled(String kindInstallation, String appPackage, SimpleDateFormat format,
                        long installedAt, long updatedAt, String installerPackageName) {
        super();

        mKindInstallation = kindInstallation;
        mPackage = appPackage;
        // The long millisecond timestamps are autoboxed and formatted with the caller's pattern,
        // for example 0 gives the epoch instant in the format's time zone. SimpleDateFormat is not
        // thread-safe, so a shared format needs outside synchronization.
        mInstalledAt = format.format(installedAt);
        mUpdatedAt = format.format(updatedAt);
        mInstallerPackageName = installerPackageName;
    }

    @Override
    public String toString() {
        // This text is for logging only; Gson uses the SerializedName fields, not this string.
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("AppInstalled{")
                .append("mKindInstallation='").append(mKindInstallation).append("'")
                .append(", mPackage='").append(mPackage).append("'")
                .append(", mInstalledAt='").append(mInstalledAt).append("'")
                .append(", mUpdatedAt='").append(mUpdatedAt).append("'")
                .append(", mInstallerPackageName='").append(mInstallerPackageName).append("'")
                .append("}");

        return stringBuilder.toString();
    }
}
