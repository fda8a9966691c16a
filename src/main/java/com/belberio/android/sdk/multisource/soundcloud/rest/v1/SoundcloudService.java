/*
 * Declares Retrofit calls that POST form-encoded fields to /oauth2/token. One exchanges an
 * authorization code and redirect URI for a credential, and the others renew a credential with a
 * refresh token.
 */
package com.belberio.android.sdk.multisource.soundcloud.rest.v1;

import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.OAuthCredential;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Soundcloud Service used to retrieve a token.
 */
public interface SoundcloudService {

	/**
	 * Returns the credential directly, so the request runs on the calling thread and blocks it
	 * until the response arrives.
	 */
	@FormUrlEncoded
	@POST( "/oauth2/token" )
	OAuthCredential refreshTokenSynchronously(@Field( "client_id" ) String clientId , @Field( "client_secret" ) String clientSecret , @Field( "grant_type" ) String grantType , @Field( "refresh_token" ) String refreshToken);

	/**
	 * Sends the same request as the synchronous variant, but delivers the result or failure to the
	 * callback instead.
	 */
	@FormUrlEncoded
	@POST( "/oauth2/token" )
	void refreshToken(@Field( "client_id" ) String clientId , @Field( "client_secret" ) String clientSecret , @Field( "grant_type" ) String grantType , @Field( "refresh_token" ) String refreshToken,Callback<OAuthCredential> callback );

	/**
	 * To call to authenticate user.
	 * @param callback sent to get the response.
	 */
	@FormUrlEncoded
	@POST( "/oauth2/token" )
	void authenticateUser(@Field( "client_id" ) String clientId , @Field( "redirect_uri" ) String callbackURL , @Field( "client_secret" ) String clientSecret , @Field( "grant_type" ) String grantType , @Field( "code" ) String code , Callback<OAuthCredential> callback );
}
