package unnamed;

final class RequestPart {
    protected Object value;
    protected String name;
    protected String contentType;

    protected RequestPart(HttpWorker worker, String name, Object value) {
        this.name = name;
        this.value = value;
        this.contentType = "application/octet-stream";
    }
}
