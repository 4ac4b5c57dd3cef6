/*
 * Starts a request whose outcome goes to the given HttpResponseCallback, or cancels it.
 */
package app.net;

public interface HttpRequester {
    void cancel();
    void enqueue(HttpResponseCallback httpResponseCallback, long nativePtr, String url, String etag, String lastModified);
}
