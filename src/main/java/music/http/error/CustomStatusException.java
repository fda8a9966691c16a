/*
 * A status exception whose message and code are both chosen by the caller.
 */
package music.http.error;

public class CustomStatusException extends HttpStatusException {
    public CustomStatusException(String message, int code) {
        super(message, code);
    }
}
