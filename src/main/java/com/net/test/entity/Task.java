package com.net.test.entity;

import java.util.List;

/**
 * A probe task from the server (fields.task[]): its items run in order (mode 1) or from a random
 * start (mode 0), at most once per interval seconds, on devices in its countries.
 */
public class Task {
    private int id;
    private long interval;
    private int mode;
    private List<String> ISOCountryCode;
    private List<TaskData> detail;

    public int getId() {
        return id;
    }

    public long getInterval() {
        return interval;
    }

    public int getMode() {
        return mode;
    }

    public List<String> getISOCountryCode() {
        return ISOCountryCode;
    }

    public List<TaskData> getDetail() {
        return detail;
    }
}
