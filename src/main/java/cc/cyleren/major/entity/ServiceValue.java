/*
 * Serializable description of one server entry. It holds an int id, the address, ip, url and speed
 * values as strings, two boolean flags, a provider string and an int port. Most accessors put a
 * lowercase s after get or set (getsIp, setsPort), while the isFree flag uses isFree and setFree.
 * No value is checked, and toString prints all nine fields.
 */
package cc.cyleren.major.entity;

import java.io.Serializable;

public class ServiceValue implements Serializable {

    private int sId;
    /**
     * These four strings are declared in one statement and all start null, so sInternetSpeed is
     * text, not a number.
     */
    private String sAddress, sIp, sUrl,
            sInternetSpeed;
    /**
     * Both flags default to false when never set.
     */
    private boolean sIsFlag, isFree;
    private String sProvider;
    private int sPort;

    public int getsId() {
        return sId;
    }

    public String getsAddress() {
        return sAddress;
    }

    public String getsIp() {
        return sIp;
    }

    public String getsInternetSpeed() {
        return sInternetSpeed;
    }

    public String getsUrl() {
        return sUrl;
    }

    /**
     * This boolean getter uses a get prefix, while isFree below uses is, so the two flags follow
     * different accessor patterns.
     */
    public boolean getsIsFlag() {
        return sIsFlag;
    }

    public boolean isFree() {
        return isFree;
    }

    /**
     * Writes the field without this. because the parameter name free differs from isFree.
     */
    public void setFree(boolean free) {
        isFree = free;
    }

    public String getsProvider() {
        return sProvider;
    }

    public void setsAddress(String sAddress) {
        this.sAddress = sAddress;
    }

    public void setsId(int sId) {
        this.sId = sId;
    }

    /**
     * Plain int defaulting to 0, with no port range check.
     */
    public int getsPort() {
        return sPort;
    }

    public void setsIsFlag(boolean sIsFlag) {
        this.sIsFlag = sIsFlag;
    }

    public void setsInternetSpeed(String sInternetSpeed) {
        this.sInternetSpeed = sInternetSpeed;
    }

    public void setsProvider(String sProvider) {
        this.sProvider = sProvider;
    }

    public void setsIp(String sIp) {
        this.sIp = sIp;
    }

    public void setsPort(int sPort) {
        this.sPort = sPort;
    }

    public void setsUrl(String sUrl) {
        this.sUrl = sUrl;
    }

    @Override
    public String toString() {
        return "ServiceValue{" +
                "sId=" + sId +
                ", sAddress='" + sAddress + '\'' +
                ", sIp='" + sIp + '\'' +
                ", sUrl='" + sUrl + '\'' +
                ", sInternetSpeed='" + sInternetSpeed + '\'' +
                ", sIsFlag=" + sIsFlag +
                ", isFree=" + isFree +
                ", sProvider='" + sProvider + '\'' +
                ", sPort=" + sPort +
                '}';
    }

}
