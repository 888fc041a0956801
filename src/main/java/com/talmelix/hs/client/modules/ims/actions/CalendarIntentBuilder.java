/*
 * Turns a CalendarEvent into an ACTION_INSERT intent on the calendar's events. The intent carries
 * the title, times and all-day flag, plus the description and location when they are present.
 */
package com.talmelix.hs.client.modules.ims.actions;

import android.content.Intent;
import android.provider.CalendarContract;

/** The calendar app's "insert event" intent for an event. */
public final class CalendarIntentBuilder {
    private CalendarIntentBuilder() {
    }

    public static Intent buildInsertIntent(CalendarEvent event) {
        // Rejects a missing begin, which fromJson stores as 0; since end falls back to begin
        // there, an accepted event always has a positive start.
        if (event.begin <= 0) throw new IllegalArgumentException("event without a begin time");
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, event.title)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.begin)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.end)
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, event.allDay);
        if (event.description != null) intent.putExtra(CalendarContract.Events.DESCRIPTION, event.description);
        if (event.location != null) intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.location);
        return intent;
    }
}
