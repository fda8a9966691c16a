/*
 * An error for HTTP 400, with the fixed message "Bad request".
 */
package music.http.error.client;

import music.http.error.HttpStatusException;

public class BadRequestException extends HttpStatusException {
    public BadRequestException() {
        super("Bad request", 400);
    }
}
