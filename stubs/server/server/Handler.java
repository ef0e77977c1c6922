// Replacement of the app's back-end server for tests and local runs: one endpoint, returns the answer's data or throws ApiError.
package server;

public interface Handler {
    Object handle(Req r) throws Exception;
}
