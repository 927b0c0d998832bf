package stubserver;

/** A reply that is not JSON: images, download files, other status codes. */
final class Resp {
    final int status;
    final String mime;
    final byte[] body;

    Resp(int status, String mime, byte[] body) {
        this.status = status;
        this.mime = mime;
        this.body = body;
    }
}
