/*
 * Holds the single handle entry point that HttpCore calls for every music request. handle passes
 * this handler to HttpResponses.routeRequest. Any HttpStatusException that escapes, such as the
 * 501 from a method left unoverridden, is written to the response by HttpResponses.sendError
 * instead of reaching HttpCore.
 */
package music.http.handler;

import android.content.Context;

import app.server.util.HttpResponses;
import music.http.error.HttpStatusException;
import music.http.error.server.NotImplementedException;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

/**
 * Base handler: unoverridden get, post, put and delete answer 501.
 */
public abstract class MusicRequestHandler implements MethodHandler {
    /**
     * The Android Context given at construction. It is separate from the per-request HttpContext
     * that each method receives.
     */
    protected Context context = null;

    public MusicRequestHandler(Context context, String name) {
        this.context = context;
    }

    @Override
    public void get(HttpRequest request, HttpResponse response, HttpContext context) throws HttpStatusException {
        throw new NotImplementedException();
    }

    @Override
    public void post(HttpRequest request, HttpResponse response, HttpContext context) throws HttpStatusException {
        throw new NotImplementedException();
    }

    @Override
    public void put(HttpRequest request, HttpResponse response, HttpContext context) throws HttpStatusException {
        throw new NotImplementedException();
    }

    @Override
    public void delete(HttpRequest request, HttpResponse response, HttpContext context) throws HttpStatusException {
        throw new NotImplementedException();
    }

    /**
     * Only HttpStatusException is caught here. HttpException, IOException and unchecked exceptions
     * pass up to HttpService.
     */
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
        try {
            HttpResponses.routeRequest(this, request, response, context);
        } catch(HttpStatusException e) {
            HttpResponses.sendError(response, e);
        }
    }
}
