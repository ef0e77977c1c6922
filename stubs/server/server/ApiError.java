// Replacement of the app's back-end server for tests and local runs: a business error answered as {"code":code,"msg":msg,"data":null}.
package server;

public class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    public final int code;
    public final Object data;

    public ApiError(int code, String msg) {
        this(code, msg, null);
    }

    /** Also returned by a handler to answer another code than 200 with data (e.g. login's 0). */
    public ApiError(int code, String msg, Object data) {
        super(msg);
        this.code = code;
        this.data = data;
    }
}
