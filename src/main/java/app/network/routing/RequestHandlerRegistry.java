/*
 * Keeps an ordered table from URI patterns to HTTP request handlers and finds the handler for a
 * request URI. Routes are added with add and looked up with find. find tests each pattern through
 * matches in insertion order and returns the first hit, or null when none matches.
 */
package app.network.routing;

import app.server.util.HttpResponses;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.protocol.HttpRequestHandler;

/**
 * {@code RequestHandlerRegistry} holds the URI patterns and handlers used by {@link RequestHandlerResolver}.
 */
public class RequestHandlerRegistry {

    /**
     * LinkedHashMap keeps insertion order, which find relies on. Adding an existing pattern again
     * replaces its handler but keeps its original position.
     */
    private final Map<String, HttpRequestHandler> routes;

    public RequestHandlerRegistry() {
        super();
        this.routes = new LinkedHashMap<String, HttpRequestHandler>();
    }

    public HttpRequestHandler find(final String requestURI) {
        if (requestURI == null) {
            throw new IllegalArgumentException("Request URI may not be null");
        }
        // Patterns are tried in registration order; the first match wins.
        final Set<String> patterns = this.routes.keySet();
        for (final String pattern : patterns) {
            final boolean patternMatches = matches(pattern, requestURI);
            if (patternMatches) {
                return this.routes.get(pattern);
            }
        }
        // Null tells the caller that no route exists for this URI.
        return null;
    }

    /**
     * The method is protected so a subclass can supply another matching rule; the default
     * delegates to HttpResponses.matchesPath.
     */
    protected boolean matches(final String pattern, final String requestURI) {
        return HttpResponses.matchesPath(pattern, requestURI);
    }

    public void add(final String pattern, final HttpRequestHandler handler) {
        if (pattern == null) {
            throw new IllegalArgumentException("URI request pattern may not be null");
        }
        if (handler == null) {
            throw new IllegalArgumentException("HTTP request handelr may not be null");
        }
        this.routes.put(pattern, handler);
    }

}
