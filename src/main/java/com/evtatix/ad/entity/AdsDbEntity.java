package com.evtatix.ad.entity;

import java.util.List;

/**
 * One database row: the position, its ads and the codes already shown (read list, may be null).
 */
public class AdsDbEntity {
    private Integer positon;
    private AdsIn adsContent;
    private List<String> readedList;

    public Integer getPositon() {
        return positon;
    }

    public void setPositon(Integer positon) {
        this.positon = positon;
    }

    public AdsIn getAdsContent() {
        return adsContent;
    }

    public void setAdsContent(AdsIn adsContent) {
        this.adsContent = adsContent;
    }

    public List<String> getReadedList() {
        return readedList;
    }

    public void setReadedList(List<String> readedList) {
        this.readedList = readedList;
    }
}
