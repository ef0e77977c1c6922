// Replacement of the app's back-end server for tests and local runs: an answer with another code than 200, {"code":code,"msg":msg,"data":data}, thrown by a handler.
package server;

public class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    public final int code;
    public final Object data;

    public ApiError(int code, String msg) {
        this(code, msg, null);
    }

    /** With data, e.g. login's 0 and 305. */
    public ApiError(int code, String msg, Object data) {
        super(msg);
        this.code = code;
        this.data = data;
    }
}
