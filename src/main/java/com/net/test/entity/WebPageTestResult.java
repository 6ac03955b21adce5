/*
 * Holds the timing of one web page load test as a mutable bean. The default constructor leaves
 * every delay at 0 and every string at null, the caller fills each value through its setter, and
 * toString prints them all in declaration order without unit labels.
 */
package com.net.test.entity;

public class WebPageTestResult {
    private String taskType;                        //测试任务类型
    private String url;                             //页面地址
    /**
     * Times are plain strings, and no format is parsed or enforced, so startTime and endTime print
     * exactly as stored.
     */
    private String startTime;                       //开始时间
    private String endTime;                         //结束时间
    /**
     * Every delay here is a long with no unit fixed in this class, so the caller must use one unit
     * for all of them for comparisons between stages to make sense.
     */
    private long   dnsDelay;                        //域名解析时延
    private long   connectDelay;                    //链接服务器时延
    private long   sendRequestDelay;                //发送请求时延
    private long   receiveResponseDelay;            //接收响应完成时延
    private long   firstPackageDelay;               //首包时延
    /**
     * pageOpenDelay and firstScreenDelay are stored independently of the per-stage delays above.
     * Nothing sums the stages or checks that these totals are at least as large, so each holds
     * whatever the caller measured.
     */
    private long   pageOpenDelay;                   //页面打开时延
    private long   firstScreenDelay;                //获取首屏时延

    public long getConnectDelay() {
        return connectDelay;
    }

    public long getDnsDelay() {
        return dnsDelay;
    }

    public String getEndTime() {
        return endTime;
    }

    public long getFirstPackageDelay() {
        return firstPackageDelay;
    }

    public long getFirstScreenDelay() {
        return firstScreenDelay;
    }

    public long getPageOpenDelay() {
        return pageOpenDelay;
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

    public String getUrl() {
        return url;
    }

    public void setConnectDelay(long connectDelay) {
        this.connectDelay = connectDelay;
    }

    public void setDnsDelay(long dnsDelay) {
        this.dnsDelay = dnsDelay;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFirstPackageDelay(long firstPackageDelay) {
        this.firstPackageDelay = firstPackageDelay;
    }

    public void setFirstScreenDelay(long firstScreenDelay) {
        this.firstScreenDelay = firstScreenDelay;
    }

    public void setPageOpenDelay(long pageOpenDelay) {
        this.pageOpenDelay = pageOpenDelay;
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

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Strings come out quoted and numbers bare, so a page with a firstScreenDelay of 800 and no
     * url set prints url='null' and firstScreenDelay=800.
     */
    @Override
    public String toString() {
        return "WebPageTestResult{" +
                "taskType='" + taskType + '\'' +
                ", url='" + url + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", dnsDelay=" + dnsDelay +
                ", connectDelay=" + connectDelay +
                ", sendRequestDelay=" + sendRequestDelay +
                ", receiveResponseDelay=" + receiveResponseDelay +
                ", firstPackageDelay=" + firstPackageDelay +
                ", pageOpenDelay=" + pageOpenDelay +
                ", firstScreenDelay=" + firstScreenDelay +
                '}';
    }
}
