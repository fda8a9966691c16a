/*
 * Answers every request with 400 Bad Request. Each of get, post, put and delete throws
 * BadRequestException. The handle method inherited from MusicRequestHandler catches it and writes
 * it out as an error response.
 */
package music.http.handler;

import android.content.Context;

import music.http.error.HttpStatusException;
import music.http.error.client.BadRequestException;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

public class InvalidQueryHandler extends MusicRequestHandler {

    public InvalidQueryHandler(Context context) {
        // The base constructor takes this name but stores only the Android Context.
        super(context, "InvalidQueryCommandHandler");
    }

    @Override
    public void get(HttpRequest request, HttpResponse response, HttpContext context) throws HttpStatusException {
        throw new BadRequestException();
    }

    @Override
    public void post(HttpRequest request, HttpResponse response, HttpContext context) throws HttpStatusException {
        throw new BadRequestException();
    }

    @Override
    public void put(HttpRequest request, HttpResponse response, HttpContext context) throws HttpStatusException {
        throw new BadRequestException();
    }

    @Override
    public void delete(HttpRequest request, HttpResponse response, HttpContext context) throws HttpStatusException {
        throw new BadRequestException();
    }
}
