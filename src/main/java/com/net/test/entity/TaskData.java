package com.net.test.entity;

/**
 * One item of a probe task: its type (icmpPing, tcpPing, combPing, trace, nslookup, download,
 * web, video, upload), the domain or URL it tests, a time and a rate.
 */
public class TaskData {
    private String type;
    private String domain;
    private String url;
    private long time;
    private long rate;

    public String getType() {
        return type;
    }

    public String getDomain() {
        return domain;
    }

    public String getUrl() {
        return url;
    }

    public long getTime() {
        return time;
    }

    public long getRate() {
        return rate;
    }
}
