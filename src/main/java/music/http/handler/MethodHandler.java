/*
 * Extends HttpCore's HttpRequestHandler with one method for each of GET, POST, PUT and DELETE.
 * Each method may throw HttpStatusException, so an implementation can fail with a specific status
 * code instead of building the error response itself.
 */
package music.http.handler;

import music.http.error.HttpStatusException;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public interface MethodHandler extends HttpRequestHandler {
    public void get(HttpRequest request, HttpResponse response, HttpContext context ) throws HttpStatusException;
    public void post(HttpRequest request, HttpResponse response, HttpContext context ) throws HttpStatusException;
    public void put(HttpRequest request, HttpResponse response, HttpContext context ) throws HttpStatusException;
    public void delete(HttpRequest request, HttpResponse response, HttpContext context) throws HttpStatusException;
}
