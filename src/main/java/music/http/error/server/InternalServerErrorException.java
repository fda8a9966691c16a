/*
 * An error for HTTP 500, with the fixed message "Internal server error".
 */
package music.http.error.server;

import music.http.error.HttpStatusException;

public class InternalServerErrorException extends HttpStatusException {
    public InternalServerErrorException() {
        super("Internal server error", 500);
    }
}
