/*
 * An error for HTTP 403, with the fixed message "Forbidden".
 */
package music.http.error.client;

import music.http.error.HttpStatusException;

public class ForbiddenException extends HttpStatusException {
    public ForbiddenException() {
        super("Forbidden", 403);
    }
}
