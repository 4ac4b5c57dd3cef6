/*
 * Receives a request's outcome: either a failure type with a message, or the status code, caching
 * and rate-limit headers, and body bytes.
 */
package app.net;

public interface HttpResponseCallback {
    void handleFailure(int type, String message);

    void onResponse(int responseCode, String eTag, String lastModified, String expires, String date, String retryAfter,
                    String xRateLimit, byte[] data);
}
