/*
 * Holds the figures of one video playback test as a mutable bean with only the default
 * constructor. The caller sets each value through its setter, in any order, and reads it back
 * through the matching getter. Unset delays and speeds stay 0 and unset strings stay null, so a 0
 * cannot be told apart from a value never written. toString lists every field in declaration order
 * with no unit labels, quoting the string fields and printing numbers bare.
 */
package com.net.test.entity;

public class VideoTestResult {
    private String taskType;                        //业务类型
    private String url;                             //下载地址
    private String startTime;                       //开始时间
    private String endTime;                         //结束时间
    private long   dnsDelay;                        //域名解析时延
    private long   connectDelay;                    //链接服务器时延
    private long   sendRequestDelay;                //发送请求时延
    private long   receiveResponseDelay;            //接收响应完成时延
    private long   firstPackageDelay;               //首包时延
    /**
     * loadingDelay has no counterpart in the speed or web page results. Like the other delays, it
     * is a long with no unit attached anywhere in this class.
     */
    private long   loadingDelay;                    //加载时延
    /**
     * Kept as a String, unlike downloadSize below, which is a double. Whatever text the caller
     * stores, units included, passes unchanged to toString.
     */
    private String   videoSize;                     //视频大小
    private double downloadSize;                    //下载大小
    /**
     * This peak and mean trio is separate from the download speed trio at the end. Each trio has
     * its own setters, and nothing copies or compares one to the other, so both must be filled for
     * a complete result.
     */
    private double speedHightPeak;                  //速度峰值最大值
    private double speedlowPeak;                    //速度峰值最小值
    private double speedMean;                       //速度均值
    /**
     * catonNumber and catonTime are held as text rather than numbers. A stored "3" therefore
     * prints as catonNumber='3' in quotes, while a loadingDelay of 3 prints bare as
     * loadingDelay=3.
     */
    private String catonNumber;                     //卡顿次数
    private String catonTime;                       //卡顿时长
    /**
     * Shares its name and type with the download speed fields of the speed test result, but here
     * toString adds no KB/s label after it.
     */
    private double downloadSpeedHight;              //下载速度最大值
    private double downloadSpeedLow;                //下载速度最小值
    private double downloadSpeed;                   //下载速度平均值

    public String getCatonNumber() {
        return catonNumber;
    }

    public String getCatonTime() {
        return catonTime;
    }

    public long getConnectDelay() {
        return connectDelay;
    }

    public long getDnsDelay() {
        return dnsDelay;
    }

    public double getDownloadSize() {
        return downloadSize;
    }

    public double getDownloadSpeed() {
        return downloadSpeed;
    }

    public double getDownloadSpeedHight() {
        return downloadSpeedHight;
    }

    public double getDownloadSpeedLow() {
        return downloadSpeedLow;
    }

    public String getEndTime() {
        return endTime;
    }

    public long getFirstPackageDelay() {
        return firstPackageDelay;
    }

    public long getLoadingDelay() {
        return loadingDelay;
    }

    public long getReceiveResponseDelay() {
        return receiveResponseDelay;
    }

    public long getSendRequestDelay() {
        return sendRequestDelay;
    }

    public double getSpeedHightPeak() {
        return speedHightPeak;
    }

    public double getSpeedMean() {
        return speedMean;
    }

    public double getSpeedlowPeak() {
        return speedlowPeak;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setCatonNumber(String catonNumber) {
        this.catonNumber = catonNumber;
    }

    public void setCatonTime(String catonTime) {
        this.catonTime = catonTime;
    }

    public void setConnectDelay(long connectDelay) {
        this.connectDelay = connectDelay;
    }

    public void setDnsDelay(long dnsDelay) {
        this.dnsDelay = dnsDelay;
    }

    public void setDownloadSize(double downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setDownloadSpeed(double downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public void setDownloadSpeedHight(double downloadSpeedHight) {
        this.downloadSpeedHight = downloadSpeedHight;
    }

    public void setDownloadSpeedLow(double downloadSpeedLow) {
        this.downloadSpeedLow = downloadSpeedLow;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFirstPackageDelay(long firstPackageDelay) {
        this.firstPackageDelay = firstPackageDelay;
    }

    public void setLoadingDelay(long loadingDelay) {
        this.loadingDelay = loadingDelay;
    }

    public void setReceiveResponseDelay(long receiveResponseDelay) {
        this.receiveResponseDelay = receiveResponseDelay;
    }

    public void setSendRequestDelay(long sendRequestDelay) {
        this.sendRequestDelay = sendRequestDelay;
    }

    public void setSpeedHightPeak(double speedHightPeak) {
        this.speedHightPeak = speedHightPeak;
    }

    public void setSpeedMean(double speedMean) {
        this.speedMean = speedMean;
    }

    public void setSpeedlowPeak(double speedlowPeak) {
        this.speedlowPeak = speedlowPeak;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    /**
     * Returns one line with every field, and nothing is formatted or rounded. A downloadSize of
     * 1024.0 appears as downloadSize=1024.0, and an unset url as url='null'.
     */
    @Override
    public String toString() {
        return "VideoTestResult{" +
                "taskType='" + taskType + '\'' +
                ", url='" + url + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", dnsDelay=" + dnsDelay +
                ", connectDelay=" + connectDelay +
                ", sendRequestDelay=" + sendRequestDelay +
                ", receiveResponseDelay=" + receiveResponseDelay +
                ", firstPackageDelay=" + firstPackageDelay +
                ", loadingDelay=" + loadingDelay +
                ", videoSize='" + videoSize + '\'' +
                ", downloadSize=" + downloadSize +
                ", speedHightPeak=" + speedHightPeak +
                ", speedlowPeak=" + speedlowPeak +
                ", speedMean=" + speedMean +
                ", catonNumber='" + catonNumber + '\'' +
                ", catonTime='" + catonTime + '\'' +
                ", downloadSpeedHight=" + downloadSpeedHight +
                ", downloadSpeedLow=" + downloadSpeedLow +
                ", downloadSpeed=" + downloadSpeed +
                '}';
    }
}
