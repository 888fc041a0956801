package talmelix.org.apache.http.entity;

/** Base of the HTTP request and response bodies. */
public abstract class AbstractHttpEntity {
    public abstract long getContentLength();
}
