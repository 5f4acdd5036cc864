/*
 * Buffers Event objects in one shared instance and hands them out as a JSON array. takeEvents
 * drains the buffer and resets the start point that getRelativeTime measures from. Event
 * subclasses add their own fields through inflateJson, which toJson calls after writing the common
 * keys.
 */
package com.xiaomi.jr.antifraud.por;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {

    private static EventTracker sEventTracker = new EventTracker();

    private long mStartTime;
    private ArrayList<Event> mEvents = new ArrayList<>();

    public static EventTracker getInstance() {
        return sEventTracker;
    }

    /**
     * Milliseconds since the last takeEvents call. Before any such call mStartTime is 0, so the
     * result equals the raw wall-clock time.
     */
    public long getRelativeTime() {
        return System.currentTimeMillis() - mStartTime;
    }

    public void putEvent(Event event) {
        mEvents.add(event);
    }

    /**
     * Serializes events in insertion order, then clears the buffer and restarts the relative
     * clock, so the next call returns only events put after this one.
     */
    public JSONArray takeEvents() {
        JSONArray eventsJson = new JSONArray();
        for (Event event : mEvents) {
            eventsJson.put(event.toJson());
        }
        mEvents.clear();
        mStartTime = System.currentTimeMillis();
        return eventsJson;
    }

    public void startTrack(Context context) {
    }

    public void stopTrack() {
    }

    public static class Event {
        public String event;
        public long time;

        public Event(String event) {
            this.event = event;
            this.time = System.currentTimeMillis();
        }

        /**
         * Replaces the wall-clock timestamp set by the constructor, for example with a relative
         * time, and returns this for chaining.
         */
        public Event withTime(long time) {
            this.time = time;
            return this;
        }

        /**
         * A JSONException is printed and the partly filled object is still returned.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("time", time);
                json.put("event", event);
                inflateJson(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        /**
         * Hook for subclasses; the base class adds no keys.
         */
        protected void inflateJson(JSONObject json) throws JSONException {
        }
    }

}
