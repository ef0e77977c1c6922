// Replacement of the app's back-end server for tests and local runs: a business error answered as {"code":code,"msg":msg,"data":null}.
package server;

public class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
