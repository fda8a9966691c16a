/*
 * Base Retrofit callback that turns a failed request into a typed HttpStatusException and hands it
 * to handleError, leaving success to subclasses. failure reads the HTTP status from the error's
 * response and createError maps it to a specific exception. Any exception thrown while resolving
 * falls back to a custom status of 600.
 */
package com.belberio.android.sdk.multisource.network.client.v1;

import music.http.error.HttpStatusException;
import music.http.error.CustomStatusException;
import music.http.error.client.BadRequestException;
import music.http.error.client.ForbiddenException;
import music.http.error.client.MethodNotAllowedException;
import music.http.error.client.NotFoundException;
import music.http.error.client.UnauthorizedException;
import music.http.error.server.InternalServerErrorException;
import music.http.error.server.NotImplementedException;
import music.http.error.server.ServiceUnavailableException;

import retrofit.Callback;
import retrofit.RetrofitError;

public abstract class ErrorHandlingCallback<T> implements Callback<T>
{

    @Override
    public void failure(RetrofitError error)
    {
        HttpStatusException resolved;

        // Errors with no response, such as network failures, leave getResponse() null. The
        // exception that follows is caught below, so handleError is still called once.
        try
        {
            resolved = createError(error.getResponse().getStatus(), error.getMessage());
        }
        catch (Exception e)
        {
            resolved = new CustomStatusException("UnknownError", 600);
        }

        handleError(resolved);
    }

    /**
     * Receives the mapped exception on every failure; implementations decide how to report it.
     */
    public abstract void handleError(HttpStatusException exception);

    /**
     * @param errorCode HTTP error status
     * @return the exception matching the status, or a custom one for other statuses
     */
    private static HttpStatusException createError(int errorCode, String errorMessage)
    {
        switch (errorCode)
        {
            case 400:
                return new BadRequestException();
            case 401:
                return new UnauthorizedException();
            case 403:
                return new ForbiddenException();
            case 404:
                return new NotFoundException();
            case 405:
                return new MethodNotAllowedException();
            case 500:
                return new InternalServerErrorException();
            case 501:
                return new NotImplementedException();
            case 503:
                return new ServiceUnavailableException();
            // Any status not listed, for example 502, becomes a CustomStatusException carrying the
            // Retrofit message and the raw code 502.
            default:
                return new CustomStatusException(errorMessage, errorCode);
        }
    }
}
