/*
 * Holds a request's URL and payload object, with the content type fixed to octet-stream.
 */
package unnamed;

final class RequestPart {
    protected Object value;
    protected String url;
    protected String contentType;

    protected RequestPart(HttpWorker worker, String url, Object value) {
        this.url = url;
        this.value = value;
        this.contentType = "application/octet-stream";
    }
}
