/*
 * Adapts RequestHandlerRegistry to the HTTP library's HttpRequestHandlerResolver interface. The
 * server registers routes and looks up each request's handler through it, using the registry's
 * first-match-in-order rule.
 */
package app.network.routing;

import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerResolver;

/**
 * Matches request URIs to request handlers.
 */
public class RequestHandlerResolver implements HttpRequestHandlerResolver {

    private final RequestHandlerRegistry registry;

    public RequestHandlerResolver() {
        this.registry = new RequestHandlerRegistry();
    }

    public void register(final String pattern, final HttpRequestHandler handler) {
        this.registry.add(pattern, handler);
    }

    public HttpRequestHandler lookup(final String requestURI) {
        // Returns null when no registered pattern matches.
        return this.registry.find(requestURI);
    }

}
