/*
 * An error for HTTP 404, with the fixed message "Not found".
 */
package music.http.error.client;

import music.http.error.HttpStatusException;

public class NotFoundException extends HttpStatusException {
    public NotFoundException() {
        super("Not found", 404);
    }
}
