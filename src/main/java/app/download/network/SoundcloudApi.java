package app.download.network;

import com.belberio.android.sdk.multisource.soundcloud.rest.v1.RenvozaService;
import com.belberio.android.sdk.multisource.soundcloud.rest.v1.MwmWrapperSoundcloudService;
import com.belberio.android.sdk.multisource.soundcloud.rest.v1.SoundcloudService;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RestAdapter;

public abstract class SoundcloudApi {

    public abstract OkHttpClient getOkHttpClient();

    public abstract SoundcloudService getSoundcloudService();

    public abstract MwmWrapperSoundcloudService getMwmWrapperSoundcloudService();

    public abstract RenvozaService getRenvozaService();

    public abstract void setLogLevel(String tag, RestAdapter.LogLevel level);
}
