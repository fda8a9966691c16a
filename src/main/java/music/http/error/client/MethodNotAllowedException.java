/*
 * An error for HTTP 405, with the fixed message "Method not allowed".
 */
package music.http.error.client;

import music.http.error.HttpStatusException;

public class MethodNotAllowedException extends HttpStatusException {
    public MethodNotAllowedException() {
        super("Method not allowed", 405);
    }
}
