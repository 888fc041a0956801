/*
 * Reports the content length from its int field and clones through the superclass.
 */
package talmelix.org.apache.http.entity;

public class ByteArrayEntity extends AbstractHttpEntity implements Cloneable {
    private int d;

    @Override
    public long getContentLength() {
        return this.d;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
