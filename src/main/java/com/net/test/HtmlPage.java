/*
 * Splits a URL into protocol, port, server, path and a short file name, and holds the state of one
 * fetched page: raw body bytes, charset, headers and a host-to-address map. The URL constructor
 * does the parsing. getUrl rebuilds a URL from the parsed parts and adds the port only when the
 * host part carried one. The other members are plain accessors.
 */
package com.net.test;

import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class HtmlPage {
    /**
     * These defaults apply to a URL with no scheme or no path: http on port 80, path / and UTF-8
     * decoding.
     */
    private String protocl = "http";
    private int port = 80;
    private String host;
    private String server;
    private String path = "/";
    private String fileName;
    private String charset = "UTF-8";
    private byte[] content;
    private Header header;
    /**
     * getip sets this whenever a host string contains a colon; getUrl then writes the port into
     * the rebuilt URL.
     */
    private boolean isIP = false;

    private Map<String,InetAddress> dns = new HashMap<String,InetAddress>();

    public HtmlPage(){

    }

    public HtmlPage(String url) {

        // The port is read from the full URL before the scheme is stripped, because splitPort uses
        // the scheme prefix for its search offset and its defaults.
        port = splitPort(url);
        if(url.startsWith("http://")){
            protocl = "http";
            url = url.substring(url.indexOf("http://")+7);
        }else if(url.startsWith("https://")){
            protocl = "https";
            url = url.substring(url.indexOf("https://")+8);
        }
        int index = url.indexOf("/");
        if(index != -1){
            server = url.substring(0, index);
            String sip = getip(server);
            server = sip==null?server:sip;
            path = url.substring(index);
            // The file name is the last path segment, cut to its final 25 characters: /img/x.png
            // gives x.png, and a trailing slash gives an empty name.
            fileName = path.substring(path.lastIndexOf("/")+1);
            if(fileName.length()>25){
                fileName = fileName.substring(fileName.length()-25);
            }
        }else{
            String sip = getip(url);
            server = sip==null?url:sip;
            // With no path, the whole remainder, port included, becomes the file name, and path
            // keeps its / default.
            fileName = url;
        }
    }



    private int splitPort(String url){
        int begin = url.indexOf(":", 7);
        int end;
        if(begin > 0 && ((end = url.indexOf("/",begin))>0 || (end = url.length())>0)){
            String p = url.substring(begin+1, end);
            try {
                // An empty or non-numeric port falls through to the scheme default: 443 for https
                // and 80 otherwise.
                if(p.length() > 0) return Integer.parseInt(p);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if(url.startsWith("http://"))return 80;
        else if(url.startsWith("https://"))return 443;
        else return 80;
    }

    public byte[] getByteContent(){
        return content;
    }
    public String getCharset() {
        return charset;
    }
    /**
     * content must have been set first; the bytes are decoded, not cached.
     */
    public String getContent() {
        // Decodes with the charset field.
        return new String(content, Charset.forName(charset));
    }
    public InetAddress getDns(String host) {
        return dns.get(host);
    }
    public String getFileName() {
        return fileName;
    }

    public Header getHeader() {
        return header;
    }
    public String getHost() {
        return host;
    }
    public String getPath() {
        return path;
    }
    public int getPort(){
        return port;
    }
    public String getProtocl(){
        return protocl;
    }
    public String getServer(){
        return server;
    }
    public String getUrl() {
        String url = null;
        if(isIP){
            url = protocl.toLowerCase()+"://"+server+":"+port+path;
        }else{
            url = protocl.toLowerCase()+"://"+server+path;
        }
        return url;
    }

    /**
     * Returns the part before the first colon, or null when there is none; finding a colon also
     * sets isIP.
     */
    public String getip(String server){
        if(server.contains(":")){
            isIP = true;
            String ip = server.substring(0,server.indexOf(":"));
            return ip;
        }else{
            return null;
        }
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }
    public void setContent(byte[] cont) {
        this.content = cont;
    }
    public void setDns(String host,InetAddress addr) {
        dns.put(host, addr);
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public void setHeader(Header header) {
        this.header = header;
    }
    public void setHost(String host) {
        this.host = host;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public void setPort(int port){
        this.port = port;
    }
    public void setProtocl(String protocl){
        this.protocl = protocl;
    }

    public void setServer(String server){
        this.server = server;
    }

}
