package com.belberio.android.sdk.end;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Model class for Installation endpoint.
 */
final class Installation {

    /**
     * Each field is sent under the JSON name given by its SerializedName, so a rename here changes
     * the wire format while a Java rename does not.
     */
    @SerializedName("device_token")
    private final String mGcm;

    @SerializedName("app_identifier")
    private final String mAppIdentifier;

    @SerializedName("app_name")
    private final String mAppName;

    @SerializedName("app_version")
    private final String mAppVersion;

    @SerializedName("device_type")
    private final String mDeviceType;

    @SerializedName("end_version")
    private final String mEndVersion;

    @SerializedName("language")
    private final String mLanguage;

    @SerializedName("country")
    private final String mCountry;

    @SerializedName("platform_version")
    private final String mPlatformVersion;

    @SerializedName("timezone")
    private final String mTimeZone;

    @SerializedName("device_id_v1")
    private final String mDeviceIdV1;

    @SerializedName("device_id_v2")
    private final String mDeviceIdV2;

    @SerializedName("device_manufacturer")
    private final String mDeviceManufacturer;

    @SerializedName("device_brand")
    private final String mDeviceBrand;

    @SerializedName("device_model")
    private final String mDeviceModel;

    @SerializedName("device_hardware")
    private final String mDeviceHardware;

    /**
     * Boxed numbers and booleans stay null when never set, and Gson then leaves the key out of the
     * JSON instead of sending zero or false.
     */
    @SerializedName("device_screen_width_pixel")
    private final Integer mDeviceScreenWidthPixel;

    @SerializedName("device_screen_height_pixel")
    private final Integer mDeviceScreenHeightPixel;

    @SerializedName("device_screen_diagonal_inch")
    private final Float mDeviceScreenDiagonalInch;

    @SerializedName("device_screen_xdpi")
    private final Float mDeviceScreenXdpi;

    @SerializedName("device_screen_ydpi")
    private final Float mDeviceScreenYdpi;

    @SerializedName("device_screen_sw")
    private final Float mDeviceScreenSW;

    @SerializedName("build_version")
    private final String mBuildVersion;

    @SerializedName("sample_rate")
    private final String mSampleRate;

    @SerializedName("frames_per_buffer")
    private final String mFramesPerBuffer;

    @SerializedName("characteristics")
    private final List<String> mCharacteristics;

    /**
     * Values that may appear in the characteristics list; they are not fields, so Gson never
     * writes them as keys.
     */
    static final String IS_AUDIO_PRO = "is_audio_pro";
    static final String IS_BLUETOOTH = "is_bluetooth";
    static final String IS_AUDIO_LOW_LATENCY = "is_audio_low_latency";
    static final String IS_USB_HOST = "is_usb_host";
    static final String IS_USB_ACCESSORY = "is_usb_accessory";
    static final String IS_BLUETOOTH_LE = "is_bluetooth_le";
    static final String MIDI_SUPPORTED = "midi_supported";

    /**
     * The lower and upper MD5 forms of the MAC address are sent under separate keys and are set
     * together through Builder.setMacAddresses.
     */
    @SerializedName("mac_address_md5_lower")
    private final String mMacAddressLowerMd5;

    @SerializedName("mac_address_md5")
    private final String mMacAddressUpperMd5;

    @SerializedName("network")
    private final String mNetwork;

    @SerializedName("network_country")
    private final String mNetworkCountry;

    @SerializedName("apps_installed")
    private final List<AppInstalled> mAppsInstalled;

    @SerializedName("app_permissions")
    private final List<String> mAppPermissions;

    @SerializedName("channels")
    private final Set<String> mChannels;

    /**
     * Installation only holds the CustomId values; how they serialize is decided by CustomId
     * itself.
     */
    @SerializedName("account_ids")
    private final List<AccountIdManager.CustomId> mAccountIds;

    @SerializedName("advertising_id")
    private final String mAdvertisingId;

    /**
     * Boxed so that an unknown value can be left out of the JSON.
     */
    @SerializedName("limit_ad_tracking")
    private final Boolean mLimitAdTracking;

    @SerializedName("app_end_version")
    private final String mAppEndVersion;

    @SerializedName("app_install_referrers")
    private final Map<String, String> mAppInstallReferrers;

    /**
     * Sent as is_jailbroken although the Java name speaks of root; the server only sees the JSON
     * key.
     */
    @SerializedName("is_jailbroken")
    private final Boolean mIsRoot;

    @SerializedName("in_app")
    private final List<InApp> mInAppList;

    @SerializedName("user_agent")
    private final String mUserAgent;

    /**
     * A set, so LocalEmail entries with the same three hashes count once, whatever their
     * acquisition dates.
     */
    @SerializedName("emails")
    private final Set<LocalEmail> mLocalEmails;

    /**
     * Gets GCM device token.
     */
    String getGcm() {
        return mGcm;
    }

    /**
     * Gets app identifier.
     */
    String getAppIdentifier() {
        return mAppIdentifier;
    }

    /**
     * Gets app name.
     */
    String getAppName() {
        return mAppName;
    }

    /**
     * Gets app version
     */
    String getAppVersion() {
        return mAppVersion;
    }

    String getDeviceType() {
        return mDeviceType;
    }

    String getEndVersion() {
        return mEndVersion;
    }

    /**
     * Gets device language.
     */
    String getLanguage() {
        return mLanguage;
    }

    /**
     * Gets device country.
     */
    String getCountry() {
        return mCountry;
    }

    String getPlatformVersion() {
        return mPlatformVersion;
    }

    /**
     * Gets device timezone.
     */
    String getTimeZone() {
        return mTimeZone;
    }

    /**
     * Gets first device id, return null by default.
     */
    String getDeviceIdV1() {
        return mDeviceIdV1;
    }

    /**
     * Gets second device id, return null by default.
     */
    String getDeviceIdV2() {
        return mDeviceIdV2;
    }

    /**
     * Gets device manufacturer.
     */
    String getDeviceManufacturer() {
        return mDeviceManufacturer;
    }

    String getDeviceBrand() {
        return mDeviceBrand;
    }

    String getDeviceModel() {
        return mDeviceModel;
    }

    String getDeviceHardware() {
        return mDeviceHardware;
    }

    /**
     * Gets device screen width in pixel.
     */
    Integer getDeviceScreenWidthPixel() {
        return mDeviceScreenWidthPixel;
    }

    /**
     * Gets device screen height in pixel.
     */
    Integer getDeviceScreenHeightPixel() {
        return mDeviceScreenHeightPixel;
    }

    /**
     * Gets device screen diagonal in inch.
     */
    Float getDeviceScreenDiagonalInch() {
        return mDeviceScreenDiagonalInch;
    }

    /**
     * Gets device screen xdpi.
     */
    Float getDeviceScreenXdpi() {
        return mDeviceScreenXdpi;
    }

    /**
     * Gets device screen ydpi.
     */
    Float getDeviceScreenYdpi() {
        return mDeviceScreenYdpi;
    }

    String getBuildVersion() {
        return mBuildVersion;
    }

    String getSampleRate() {
        return mSampleRate;
    }

    String getFramesPerBuffer() {
        return mFramesPerBuffer;
    }

    List<String> getCharacteristics() {
        return mCharacteristics;
    }

    String getMacAddressLowerMd5() {
        return mMacAddressLowerMd5;
    }

    String getMacAddressUpperMd5() {
        return mMacAddressUpperMd5;
    }

    /**
     * Gets network, return null by default.
     */
    String getNetwork() {
        return mNetwork;
    }

    /**
     * Gets network country, return null by default.
     */
    String getNetworkCountry() {
        return mNetworkCountry;
    }

    /**
     * Gets the installed apps, return null by default.
     */
    List<AppInstalled> getAppsInstalled() {
        return mAppsInstalled;
    }

    /**
     * Gets app permissions, return null by default.
     */
    List<String> getAppPermissions() {
        return mAppPermissions;
    }

    /**
     * Gets user channels, return null by default.
     */
    Set<String> getChannels() {
        return mChannels;
    }

    /**
     * Gets list account ids of user.
     */
    List<AccountIdManager.CustomId> getAccountIds() {
        return mAccountIds;
    }

    /**
     * Gets advertising id, return null by default.
     */
    String getAdvertisingId() {
        return mAdvertisingId;
    }

    /**
     * Returns if the user has limited ad tracking.
     */
    boolean isLimitAdTracking() {
        // Unboxes the Boolean, so this throws NullPointerException if setLimitAdTracking was never
        // called or was given null.
        return mLimitAdTracking;
    }

    /**
     * Gets version of a custom app.
     */
    String getAppEndVersion() {
        return mAppEndVersion;
    }


    /**
     * Gets the install referrers of the app, return null by default.
     */
    Map<String, String> getAppInstallReferrers() {
        return mAppInstallReferrers;
    }

    /**
     * Returns if the device has been rooted.
     */
    boolean isRoot() {
        // Unboxes the Boolean, so this throws NullPointerException if setRoot was never called on
        // the builder.
        return mIsRoot;
    }

    List<InApp> getInAppList() {
        return mInAppList;
    }

    String getUserAgent() {
        return mUserAgent;
    }

    Set<LocalEmail> getLocalEmails() {
        return mLocalEmails;
    }

    /**
     * Private so that instances come only from Builder.build; collections are stored as given, and
     * only the builder copies some of them.
     */
    private Installation(
            final String gcm,
            final String appIdentifier,
            final String appName,
            final String appVersion,
            final String deviceType,
            final String endVersion,
            final String language,
            final String country,
            final String platformVersion,
            final String timeZone,
            final String deviceIdV1,
            final String deviceIdV2,
            final String deviceManufacturer,
            final String deviceBrand,
            final String deviceModel,
            final String deviceHardware,
            final Integer deviceScreenWidthPixel,
            final Integer deviceScreenHeightPixel,
            final Float deviceScreenDiagonalInch,
            final Float deviceScreenXdpi,
            final Float deviceScreenYdpi,
            final Float deviceScreenSW,
            final String buildVersion,
            final String sampleRate,
            final String framesPerBuffer,
            final List<String> characteristics,
            final String macAddressLowerMd5,
            final String macAddressUpperMd5,
            final String network,
            final String networkCountry,
            final List<AppInstalled> appsInstalled,
            final List<String> appPermissions,
            final Set<String> channels,
            final List<AccountIdManager.CustomId> accountIds,
            final String advertisingId,
            final Boolean limitAdTracking,
            final String appEndVersion,
            final Map<String, String> appInstallReferrers,
            final Boolean jailbroken,
            final List<InApp> inAppList,
            final String userAgent,
            final Set<LocalEmail> localEmails) {
        mGcm = gcm;
        mAppIdentifier = appIdentifier;
        mAppName = appName;
        mAppVersion = appVersion;
        mDeviceType = deviceType;
        mEndVersion = endVersion;
        mLanguage = language;
        mCountry = country;
        mPlatformVersion = platformVersion;
        mTimeZone = timeZone;
        mDeviceIdV1 = deviceIdV1;
        mDeviceIdV2 = deviceIdV2;
        mDeviceManufacturer = deviceManufacturer;
        mDeviceBrand = deviceBrand;
        mDeviceModel = deviceModel;
        mDeviceHardware = deviceHardware;
        mDeviceScreenWidthPixel = deviceScreenWidthPixel;
        mDeviceScreenHeightPixel = deviceScreenHeightPixel;
        mDeviceScreenDiagonalInch = deviceScreenDiagonalInch;
        mDeviceScreenXdpi = deviceScreenXdpi;
        mDeviceScreenYdpi = deviceScreenYdpi;
        mDeviceScreenSW = deviceScreenSW;
        mBuildVersion = buildVersion;
        mSampleRate = sampleRate;
        mFramesPerBuffer = framesPerBuffer;
        mCharacteristics = characteristics;
        mMacAddressLowerMd5 = macAddressLowerMd5;
        mMacAddressUpperMd5 = macAddressUpperMd5;
        mNetwork = network;
        mNetworkCountry = networkCountry;
        mAppsInstalled = appsInstalled;
        mAppPermissions = appPermissions;
        mChannels = channels;
        mAccountIds = accountIds;
        mAdvertisingId = advertisingId;
        mLimitAdTracking = limitAdTracking;
        mAppEndVersion = appEndVersion;
        mAppInstallReferrers = appInstallReferrers;
        mIsRoot = jailbroken;
        mInAppList = inAppList;
        mUserAgent = userAgent;
        mLocalEmails = localEmails;
    }

    /**
     * Builder class for {@link Installation}.
     */
    static final class Builder {

        /**
         * Every field starts as null, so any value not set before build() reaches Installation as
         * null.
         */
        private String mGcm;
        private String mAppIdentifier;
        private String mAppName;
        private String mAppVersion;
        private String mDeviceType;
        private String mEndVersion;
        private String mLanguage;
        private String mCountry;
        private String mPlatformVersion;
        private String mTimeZone;
        private String mDeviceIdV1;
        private String mDeviceIdV2;
        private String mDeviceManufacturer;
        private String mDeviceBrand;
        private String mDeviceModel;
        private String mDeviceHardware;
        private Integer mDeviceScreenWidthPixel;
        private Integer mDeviceScreenHeightPixel;
        private Float mDeviceScreenDiagonalInch;
        private Float mDeviceScreenXdpi;
        private Float mDeviceScreenYdpi;
        private Float mDeviceScreenSW;
        /**
         * These key fields are never passed to Installation; they are read only by buildKeyMap.
         */
        private String mMandatoryKey;
        private String mDeviceKey;
        private String mOperatorKey;
        private String mAppsInstalledKey;
        private String mAppPermissionsKey;
        private String mChannelsKey;
        private String mAdvertisingKey;
        private String mMiscKey;
        private String mBuildVersion;
        private String mSampleRate;
        private String mFramesPerBuffer;
        private List<String> mCharacteristics;
        private String mMacAddressLowerMd5;
        private String mMacAddressUpperMd5;
        private String mNetwork;
        private String mNetworkCountry;
        private List<AppInstalled> mAppsInstalled;
        private List<String> mAppPermissions;
        private Set<String> mChannels;
        private List<AccountIdManager.CustomId> mAccountIds;
        private String mAdvertisingId;
        private Boolean mLimitedAdTracking;
        private String mAppEndVersion;
        private Map<String, String> mAppInstallReferrer;
        private Boolean mIsRoot;
        private List<InApp> mInAppList;
        private String mUserAgent;
        private Set<LocalEmail> mLocalEmails;

        /**
         * Sets GCM device token.
         */
        Builder setGcm(final String gcm) {
            this.mGcm = gcm;
            return this;
        }

        /**
         * Sets app identifier or bundle id.
         */
        Builder setAppIdentifier(final String appIdentifier) {
            this.mAppIdentifier = appIdentifier;
            return this;
        }

        /**
         * Sets app name.
         */
        Builder setAppName(final String appName) {
            this.mAppName = appName;
            return this;
        }

        /**
         * Sets app version.
         */
        Builder setAppVersion(final String appVersion) {
            this.mAppVersion = appVersion;
            return this;
        }

        Builder setDeviceType(final String deviceType) {
            this.mDeviceType = deviceType;
            return this;
        }

        Builder setEndVersion(final String endVersion) {
            this.mEndVersion = endVersion;
            return this;
        }

        /**
         * Sets device language.
         */
        Builder setLanguage(final String language) {
            this.mLanguage = language;
            return this;
        }

        /**
         * Sets device country.
         */
        Builder setCountry(final String country) {
            this.mCountry = country;
            return this;
        }

        Builder setPlatformVersion(final String platformVersion) {
            this.mPlatformVersion = platformVersion;
            return this;
        }

        /**
         * Sets device timezone.
         */
        Builder setTimeZone(final String timezone) {
            this.mTimeZone = timezone;
            return this;
        }

        /**
         * Sets first device id.
         */
        Builder setDeviceIdV1(final String deviceIdV1) {
            this.mDeviceIdV1 = deviceIdV1;
            return this;
        }

        /**
         * Sets second device id.
         */
        Builder setDeviceIdV2(final String deviceIdV2) {
            this.mDeviceIdV2 = deviceIdV2;
            return this;
        }

        /**
         * Sets manufacturer of device.
         */
        Builder setDeviceManufacturer(final String deviceManufacturer) {
            this.mDeviceManufacturer = deviceManufacturer;
            return this;
        }

        Builder setDeviceBrand(final String deviceBrand) {
            this.mDeviceBrand = deviceBrand;
            return this;
        }

        /**
         * Sets model of device.
         */
        Builder setDeviceModel(final String deviceModel) {
            this.mDeviceModel = deviceModel;
            return this;
        }

        Builder setDeviceHardware(final String deviceHardware) {
            this.mDeviceHardware = deviceHardware;
            return this;
        }

        Builder setDeviceScreenWidthPixel(final Integer deviceScreenWidthPixel) {
            this.mDeviceScreenWidthPixel = deviceScreenWidthPixel;
            return this;
        }

        Builder setDeviceScreenHeightPixel(final Integer deviceScreenHeightPixel) {
            this.mDeviceScreenHeightPixel = deviceScreenHeightPixel;
            return this;
        }

        Builder setDeviceScreenDiagonalInch(final Float deviceScreenDiagonalInch) {
            this.mDeviceScreenDiagonalInch = deviceScreenDiagonalInch;
            return this;
        }

        Builder setDeviceScreenXdpi(final Float deviceScreenXdpi) {
            this.mDeviceScreenXdpi = deviceScreenXdpi;
            return this;
        }

        Builder setDeviceScreenYdpi(final Float deviceScreenYdpi) {
            this.mDeviceScreenYdpi = deviceScreenYdpi;
            return this;
        }

        Builder setDeviceScreenSW(final Float deviceScreenSW) {
            this.mDeviceScreenSW = deviceScreenSW;
            return this;
        }

        Builder setMandatoryKey(final String mandatoryKey) {
            this.mMandatoryKey = mandatoryKey;
            return this;
        }

        Builder setDeviceKey(final String deviceKey) {
            this.mDeviceKey = deviceKey;
            return this;
        }

        Builder setOperatorKey(final String operatorKey) {
            this.mOperatorKey = operatorKey;
            return this;
        }

        Builder setAppsInstalledKey(final String appsInstalledKey) {
            this.mAppsInstalledKey = appsInstalledKey;
            return this;
        }

        Builder setAppPermissionsKey(final String appPermissionsKey) {
            this.mAppPermissionsKey = appPermissionsKey;
            return this;
        }

        Builder setChannelsKey(final String channelsKey) {
            this.mChannelsKey = channelsKey;
            return this;
        }

        Builder setAdvertisingKey(final String advertisingKey) {
            this.mAdvertisingKey = advertisingKey;
            return this;
        }

        Builder setMiscKey(final String miscKey) {
            this.mMiscKey = miscKey;
            return this;
        }

        /**
         * Always returns all eight entries, using null for keys never set; the 8 is the initial
         * capacity of the HashMap.
         */
        Map<String, String> buildKeyMap() {
            final Map<String, String> map = new HashMap<>(8);
            map.put("Key.MANDATORY", mMandatoryKey);
            map.put("Key.DEVICE", mDeviceKey);
            map.put("Key.OPERATOR", mOperatorKey);
            map.put("Key.APPS_INSTALLED", mAppsInstalledKey);
            map.put("Key.APP_PERMISSIONS", mAppPermissionsKey);
            map.put("Key.CHANNELS", mChannelsKey);
            map.put("Key.ADVERTISING", mAdvertisingKey);
            map.put("Key.MISC", mMiscKey);
            return map;
        }

        Builder setBuildVersion(String buildVersion) {
            mBuildVersion = buildVersion;
            return this;
        }

        Builder setSampleRate(String sampleRate) {
            mSampleRate = sampleRate;
            return this;
        }

        Builder setFramesPerBuffer(String framesPerBuffer) {
            mFramesPerBuffer = framesPerBuffer;
            return this;
        }

        Builder setCharacteristics(List<String> characteristics) {
            mCharacteristics = characteristics;
            return this;
        }

        /**
         * Both hashes are set together, so passing null for one clears it even if it was set
         * before.
         */
        Builder setMacAddresses(String lowerMd5, String upperMd5) {
            mMacAddressLowerMd5 = lowerMd5;
            mMacAddressUpperMd5 = upperMd5;
            return this;
        }

        Builder setNetwork(String network) {
            mNetwork = network;
            return this;
        }

        Builder setNetworkCountry(String networkCountry) {
            mNetworkCountry = networkCountry;
            return this;
        }

        /**
         * A null or empty list is ignored and keeps any earlier value, so an empty list never
         * reaches the JSON; a non-empty list is copied, so later changes by the caller do not show
         * here.
         */
        Builder setAppsInstalled(final List<AppInstalled> appsInstalled) {
            if (appsInstalled != null && !appsInstalled.isEmpty()) {
                mAppsInstalled = new ArrayList<>(appsInstalled);
            }
            return this;
        }

        /**
         * Same rule as setAppsInstalled: null or empty keeps the earlier value, and a non-empty
         * list is copied.
         */
        Builder setAppPermissions(final List<String> permissions) {
            if (permissions != null && !permissions.isEmpty()) {
                mAppPermissions = new ArrayList<>(permissions);
            }
            return this;
        }

        /**
         * Stored by reference with no copy, unlike the installed apps and permissions lists.
         */
        Builder setChannels(Set<String> channels) {
            mChannels = channels;
            return this;
        }

        Builder setAccountIds(List<AccountIdManager.CustomId> accountIds) {
            mAccountIds = accountIds;
            return this;
        }

        Builder setAdvertisingId(String advertisingId) {
            mAdvertisingId = advertisingId;
            return this;
        }

        Builder setLimitAdTracking(Boolean limitAdTracking) {
            mLimitedAdTracking = limitAdTracking;
            return this;
        }

        /**
         * Sets version of a custom Android app.
         */
        Builder setAppEndVersion(final String version) {
            mAppEndVersion = version;
            return this;
        }

        /**
         * Sets install referrers of the app.
         */
        Builder setAppInstallReferrers(final Map<String, String> referrer) {
            // Null or empty keeps the earlier map; a non-empty map is copied into a new HashMap.
            if (referrer != null && !referrer.isEmpty()) {
                mAppInstallReferrer = new HashMap<>(referrer);
            }

            return this;
        }

        /**
         * Sets if the device is root.
         */
        Builder setRoot(final boolean jailbroken) {
            mIsRoot = jailbroken;
            return this;
        }

        Builder setInAppList(final List<InApp> inAppList) {
            mInAppList = inAppList;
            return this;
        }

        Builder setUserAgent(String userAgent) {
            mUserAgent = userAgent;
            return this;
        }

        Builder setLocalEmails(Set<LocalEmail> localEmails) {
            this.mLocalEmails = localEmails;
            return this;
        }

        /**
         * Creates a new instance of {@link Installation} with the parameters supplied to this builder.
         */
        Installation build() {
            // Arguments are matched by position to the constructor, so adding or moving a field
            // needs the same change in both lists.
            return new Installation(
                    mGcm,
                    mAppIdentifier,
                    mAppName,
                    mAppVersion,
                    mDeviceType,
                    mEndVersion,
                    mLanguage,
                    mCountry,
                    mPlatformVersion,
                    mTimeZone,
                    mDeviceIdV1,
                    mDeviceIdV2,
                    mDeviceManufacturer,
                    mDeviceBrand,
                    mDeviceModel,
                    mDeviceHardware,
                    mDeviceScreenWidthPixel,
                    mDeviceScreenHeightPixel,
                    mDeviceScreenDiagonalInch,
                    mDeviceScreenXdpi,
                    mDeviceScreenYdpi,
                    mDeviceScreenSW,
                    mBuildVersion,
                    mSampleRate,
                    mFramesPerBuffer,
                    mCharacteristics,
                    mMacAddressLowerMd5,
                    mMacAddressUpperMd5,
                    mNetwork,
                    mNetworkCountry,
                    mAppsInstalled,
                    mAppPermissions,
                    mChannels,
                    mAccountIds,
                    mAdvertisingId,
                    mLimitedAdTracking,
                    mAppEndVersion,
                    mAppInstallReferrer,
                    mIsRoot,
                    mInAppList,
                    mUserAgent,
                    mLocalEmails);
        }

    }
}
