/*
 * Holds the outcome of one name lookup: the domain, local address, DNS server and resolved address
 * are fixed by the constructor, while the task type and elapsed value are filled in later through
 * setters, and toString renders every field for logging.
 */
package com.net.test.entity;

public class NsLookUpResult {
    private String taskType;
    private String domain;
    private String local_ip;
    private String dns;
    private String ip;
    private long consum;

    /**
     * taskType stays null and consum stays 0 until their setters run, so a result printed right
     * after construction shows taskType='null' and consum=0.
     */
    public NsLookUpResult(String domain, String local_ip, String dns, String ip) {
        this.domain = domain;
        this.local_ip= local_ip;
        this.dns = dns;
        this.ip = ip;
    }

    public long getConsum() {
        return consum;
    }

    public String getDns() {
        return dns;
    }

    public String getDomain() {
        return domain;
    }

    public String getIp() {
        return ip;
    }

    public String getLocalIp() {
        return local_ip;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setConsum(long consum) {
        this.consum = consum;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    @Override
    public String toString() {
        return "NsLookUpResult{" +
                "taskType='" + taskType + '\'' +
                ", domain='" + domain + '\'' +
                ", local_ip='" + local_ip + '\'' +
                ", dns='" + dns + '\'' +
                ", ip='" + ip + '\'' +
                ", consum=" + consum +
                '}';
    }
}
