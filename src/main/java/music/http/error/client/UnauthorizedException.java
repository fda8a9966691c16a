/*
 * An error for HTTP 401, with the fixed message "Unauthorized".
 */
package music.http.error.client;

import music.http.error.HttpStatusException;

public class UnauthorizedException extends HttpStatusException {
    public UnauthorizedException() {
        super("Unauthorized", 401);
    }
}
