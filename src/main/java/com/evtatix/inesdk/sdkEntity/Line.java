package com.evtatix.inesdk.sdkEntity;

/**
 * One line (line server address) handed to the SDK with a connect.
 */
public class Line {
    private String host;
    private int port;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
