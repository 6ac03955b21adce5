/*
 * Serializable record of one measurement event. It holds a device id, a location, a traffic total,
 * a carrier, an int vpn value, start and finish times, a duration, a speed result and a download
 * link. Only vpn is numeric: coordinates, sizes and timestamps are all kept as text, with no
 * parsing or range check here. Each field has a plain getter and setter, and there is no toString.
 */
package cc.cyleren.major.entity;

import java.io.Serializable;

public class SaveEventDesValue implements Serializable {
    /*设备ID*/
    private String mac;
    /*地址*/
    private String longitude;
    /**
     * Stored as text, like longitude, so callers must parse it before doing any math.
     */
    private String latitude;
    /*流量总数*/
    private String Size;
    /*运营商*/
    private String telephony;
    /**
     * Defaults to 0 when never set, and nothing here defines what its other values mean.
     */
    private int vpn;
    /*开始时间戳*/
    private String startTime;
    /*提交时间戳*/
    private String finshDateTest;
    /*连接时长*/
    private String speedTime;
    /*网速测试*/
    private String SpeedTest;
    /*网速下载链接*/
    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFinshDateTest() {
        return finshDateTest;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Returns the field Size, whose capital S differs from the bean-style property name size used
     * by this getter.
     */
    public String getSize() {
        return Size;
    }

    public String getSpeedTest() {
        return SpeedTest;
    }

    public String getSpeedTime() {
        return speedTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTelephony() {
        return telephony;
    }

    public int getVpn() {
        return vpn;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFinshDateTest(String finshDateTest) {
        this.finshDateTest = finshDateTest;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * No this. is needed because the lowercase parameter size is a different name from the field
     * Size, since Java names are case-sensitive; setSpeedTest below uses the same pattern.
     */
    public void setSize(String size) {
        Size = size;
    }

    public void setSpeedTest(String speedTest) {
        SpeedTest = speedTest;
    }

    public void setSpeedTime(String speedTime) {
        this.speedTime = speedTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTelephony(String telephony) {
        this.telephony = telephony;
    }

    public void setVpn(int vpn) {
        this.vpn = vpn;
    }
}
