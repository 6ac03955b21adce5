package cc.cyleren.major.entity;

import java.io.Serializable;

/**
 * A country row of the card form. Serializable, since lists of it travel in fragment arguments.
 */
public class Region implements Serializable {

    private String regionName;

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }
}
