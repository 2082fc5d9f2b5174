package g.main;

/**
 * Stand-in for the host SDK's HTTP response: CD() is the HTTP code, CF() the converted body, null
 * when the body is empty or the code is not a success.
 */
public class ano<T> {
    private final int code;
    private final T body;

    public ano(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public int CD() {
        return code;
    }

    public T CF() {
        return body;
    }
}
