/*
 * An error for HTTP 501, with the fixed message "Not implemented".
 */
package music.http.error.server;

import music.http.error.HttpStatusException;

public class NotImplementedException extends HttpStatusException {
    public NotImplementedException() {
        super("Not implemented", 501);
    }
}
