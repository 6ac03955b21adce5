package com.evtatix.ad.entity;

import java.util.List;

/**
 * The ads of one position (unit id): type (4 = 断开VPN换量), display size in dp (0 = unset) and the
 * ads themselves. Stored as JSON in the database column ads_content.
 */
public class AdsIn {
    private int position;
    private int type;
    private int width;
    private int height;
    private List<AdsSdkContent> info;

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List<AdsSdkContent> getInfo() {
        return info;
    }
}
