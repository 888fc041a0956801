package app.adapter;

import android.content.Context;
import android.database.Cursor;

import androidx.cursoradapter.widget.CursorAdapter;

/** The cursor adapter the inflating adapter builds on; codes it does not route come back as null. */
public abstract class ConnectionMode extends CursorAdapter {
    public ConnectionMode(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    public Object dispatch(int code, Object... args) {
        return null;
    }
}
