package com.evtatix.inesdk.sdkEntity;

import java.util.List;

/**
 * What a connect needs: the authority (authKey + token) the backend issued, the line server
 * (ip, port), DNS settings, smart mode and the line list. The app stores it with Gson, so the
 * field names are its JSON names.
 */
public class ConnectParam {
    private String authKey;
    private String token;
    private long flowLimit;
    private long flowCurrent;
    private String ip;
    private int port;
    private boolean dnsOverTcp;
    private boolean udpOverTcp;
    private String dns;
    /**
     * "systemdns" or "normaldns".
     */
    private String dnsType;
    private boolean smart;
    /**
     * Seconds between line checks in smart mode.
     */
    private int smartTime;
    private List<Line> lines;

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFlowLimit(long flowLimit) {
        this.flowLimit = flowLimit;
    }

    public void setFlowCurrent(long flowCurrent) {
        this.flowCurrent = flowCurrent;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isDnsOverTcp() {
        return dnsOverTcp;
    }

    public void setDnsOverTcp(boolean dnsOverTcp) {
        this.dnsOverTcp = dnsOverTcp;
    }

    public boolean isUdpOverTcp() {
        return udpOverTcp;
    }

    public void setUdpOverTcp(boolean udpOverTcp) {
        this.udpOverTcp = udpOverTcp;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public String getDnsType() {
        return dnsType;
    }

    public void setDnsType(String dnsType) {
        this.dnsType = dnsType;
    }

    public boolean isSmart() {
        return smart;
    }

    public void setSmart(boolean smart) {
        this.smart = smart;
    }

    public int getSmartTime() {
        return smartTime;
    }

    public void setSmartTime(int smartTime) {
        this.smartTime = smartTime;
    }

    public List<Line> getLines() {
        return lines;
    }

    public void setLines(List<Line> lines) {
        this.lines = lines;
    }
}
