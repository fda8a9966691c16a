package com.belberio.android.sdk.edjingmixsource.library.model;

import retrofit.RetrofitError;

/**
 * Callback for asynchronous service calls. On failure it receives the Retrofit error.
 */
public interface ResultCallback<E> {

    /**
     * Called upon success
     *
     * @param pResult result
     */
    public void success(E pResult);


    /**
     * Called upon failure
     *
     * @param pError error
     */
    public void failure(RetrofitError pError);

}
