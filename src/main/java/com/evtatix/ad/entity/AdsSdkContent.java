package com.evtatix.ad.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One ad of a position as the server sends it (and as it is stored in the database): its code,
 * name, click url, images, pick weight (chance) and whether it may be closed (allowClose 1).
 * Serializable because InterstitialInActivity receives it as an Intent extra.
 */
public class AdsSdkContent implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private String url;
    private List<String> imgUrls;
    private int chance;
    private int allowClose;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public int getChance() {
        return chance;
    }

    public int getAllowClose() {
        return allowClose;
    }
}
