/*
 * An error for HTTP 503, with the fixed message "Service unavailable".
 */
package music.http.error.server;

import music.http.error.HttpStatusException;

public class ServiceUnavailableException extends HttpStatusException {
    public ServiceUnavailableException() {
        super("Service unavailable", 503);
    }
}
