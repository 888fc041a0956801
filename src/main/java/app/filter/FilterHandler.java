package app.filter;

import android.content.Context;

import app.session2.SessionEvents;

public interface FilterHandler {

    void start(Context context, Integer num, SessionEvents.Connection connection);

    int getMode();

    Object dispatch(int mthId, Object... args);
}
