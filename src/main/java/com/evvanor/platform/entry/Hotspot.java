/*
 * Holds a date, a title and a cover string, plus a list of child Hotspots, so instances form a
 * tree. The fields are final, but the list is stored as passed, so changes the caller makes to it
 * show through getSubHotspots.
 */
package com.evvanor.platform.entry;

import java.util.List;

public class Hotspot {
    private final String date;
    private final String title;
    private final String cover;
    private final List<Hotspot> subHotspots;

    public Hotspot(String date, String title, String cover, List<Hotspot> subHotspots) {
        this.date = date;
        this.title = title;
        this.cover = cover;
        this.subHotspots = subHotspots;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public List<Hotspot> getSubHotspots() {
        return subHotspots;
    }
}
