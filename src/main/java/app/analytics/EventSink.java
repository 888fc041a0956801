package app.analytics;

import android.os.Bundle;

public interface EventSink {
    void logEvent(String name, String type, Bundle extras, long value);

    Object dispatch(int id, Object... args);
}
