/*
 * Lists items and builds an object for a Context; instantiate and dispatch may throw reflective
 * lookup exceptions.
 */
package app.resources4;

import android.content.Context;

import java.util.List;

public interface ResourceProvider {
    List getItems();
    Object instantiate(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
    Object dispatch(int method, Object... args) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
}
