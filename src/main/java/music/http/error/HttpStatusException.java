/*
 * Base of the HTTP error exceptions: it keeps a status code beside the message and names each
 * error after the concrete subclass that was thrown.
 */
package music.http.error;

public abstract class HttpStatusException extends Exception {
    protected int statusCode;

    protected HttpStatusException(String message, int code) {
        super(message);
        this.statusCode = code;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public String getErrorName() {
        return this.getClass().getSimpleName();
    }

}
