package com.talmelix.hs.client.modules.ims.actions;

import org.json.JSONObject;

/** An event a notification offers to add to the calendar: title, description, location, begin and end (ms), all day. */
public final class CalendarEvent {
    String title, description, location;
    long begin, end;
    boolean allDay;

    public static CalendarEvent fromJson(JSONObject json) {
        CalendarEvent e = new CalendarEvent();
        e.title = json.optString("title", "");
        e.description = json.optString("description", null);
        e.location = json.optString("location", null);
        e.begin = json.optLong("begin", 0L);
        e.end = json.optLong("end", e.begin);
        e.allDay = json.optBoolean("all_day", false);
        return e;
    }

    public String getTitle() {
        return title;
    }
}
