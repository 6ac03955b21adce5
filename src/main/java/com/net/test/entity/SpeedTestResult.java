/*
 * Collects the measurements of one download speed test as a mutable bean with only the default
 * constructor: each value is written through its setter in any order, and unset numbers stay 0 and
 * unset strings null. toString is the only logic. It appends unit labels to the numbers, but these
 * are only text and nothing is converted. Callers must therefore already store delays in
 * milliseconds, sizes in kilobytes, speeds in kilobytes per second and the total in seconds for
 * the output to read correctly.
 */
package com.net.test.entity;

public class SpeedTestResult {

    private String taskType;                        //测试任务类型
    private long dnsDelay;                          //域名解析时延
    private long connectDelay;                      //链接服务器时延
    private long sendRequestDelay;                  //发送请求时延
    private long firstPackageDelay;                 //首包时延
    private long receiveResponseDelay;              //接收响应完成时延
    private String downloadUrl;                     //下载地址
    /**
     * A double, while fileSize below is a long. Both are labelled KB in toString, so only this
     * field can keep a fractional amount.
     */
    private double downloadSize;                    //下载包大小
    /**
     * Stored alongside the highest and lowest speeds below. Nothing here computes it from them or
     * checks that it lies between them, so the caller derives all three.
     */
    private double downloadSpeed;                   //速度平均值
    private double downloadSpeedHight;              //下载速度最大值
    private double downloadSpeedLow;                //下载速度最小值
    private String startTime;                       //开始时间
    private String endTime;                         //结束时间
    private long fileSize;                          //文件大小
    /**
     * A float rather than a long like the delays, so a run of 2.5 seconds prints as totleTime=2.5
     * s.
     */
    private float  totalTime;                       //总耗时
    /**
     * Stays null until setException is called. toString quotes it, so a run with no recorded
     * failure prints exception='null'.
     */
    private  String exception = null;                         //异常原因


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

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getException() {
        return exception;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getFirstPackageDelay() {
        return firstPackageDelay;
    }

    public long getReceiveResponseDelay() {
        return receiveResponseDelay;
    }

    public long getSendRequestDelay() {
        return sendRequestDelay;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTaskType() {
        return taskType;
    }

    public float getTotalTime() {
        return totalTime;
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

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFirstPackageDelay(long firstPackageDelay) {
        this.firstPackageDelay = firstPackageDelay;
    }

    public void setReceiveResponseDelay(long receiveResponseDelay) {
        this.receiveResponseDelay = receiveResponseDelay;
    }

    public void setSendRequestDelay(long sendRequestDelay) {
        this.sendRequestDelay = sendRequestDelay;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setTotalTime(float totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * Leaves taskType out and lists the other fields in declaration order. For example, a dnsDelay
     * of 12 renders as dnsDelay=12 ms and a downloadSpeed of 350.5 as downloadSpeed=350.5 KB/s.
     */
    @Override
    public String toString() {
        return "SpeedTestResult{" +
                "dnsDelay=" + dnsDelay + " ms" +
                ", connectDelay=" + connectDelay + " ms" +
                ", sendRequestDelay=" + sendRequestDelay + " ms" +
                ", firstPackageDelay=" + firstPackageDelay + " ms" +
                ", receiveResponseDelay=" + receiveResponseDelay + " ms" +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", downloadSize=" + downloadSize + " KB" +
                ", downloadSpeed=" + downloadSpeed + " KB/s" +
                ", downloadSpeedHight=" + downloadSpeedHight + " KB/s" +
                ", downloadSpeedLow=" + downloadSpeedLow + " KB/s" +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", fileSize=" + fileSize + " KB" +
                ", totleTime=" + totalTime + " s" +
                ", exception='" + exception + '\'' +
                '}';
    }
}
