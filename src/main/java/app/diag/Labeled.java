/*
 * Declares an object that carries a text label and a long stamp, plus dispatch.
 */
package app.diag;

public interface Labeled {
    String getLabel();

    long getStamp();

    Object dispatch(int variant, Object... args);
}
