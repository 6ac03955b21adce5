/*
 * Holds HTTP response header fields as a string map, with name lookups and a text dump. Lookups
 * use the exact key and are case-sensitive, so a header stored as content-type is not found by
 * getContentType. Setting a name again replaces its value.
 */
package com.net.test;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Header {
    private Map<String,String> headerMap = new HashMap<String,String>();

    public Header() {
    }

    public String getContentEncoding(){
        return getHeader("Content-Encoding");
    }
    public String getContentLength(){
        return getHeader("Content-Length");
    }
    public String getContentType(){
        return getHeader("Content-Type");
    }
    public String getHeader(String headerName){
        return headerMap.get(headerName);
    }
    public String getLocation(){
        return getHeader("Location");
    }
    public String getStatus(){
        // Status is kept under the plain key status rather than under a header name, and it is set
        // through setHeader like any other field.
        return headerMap.get("status");
    }
    public String getTransferEncoding(){
        return getHeader("Transfer-Encoding");
    }

    public void sentContentLenght(String length){
        setHeader("Content-Length",length);
    }

    public void setHeader(String name,String value){
        headerMap.put(name,value);
    }

    @Override
    public String toString(){
        StringBuffer sb = new StringBuffer();
        // Status always prints first, as status: null when it is absent; the other fields follow
        // in HashMap order, which is not insertion order.
        sb.append("status: " + headerMap.get("status") +"\n");
        Set<String> kset = headerMap.keySet();
        Iterator<String> iter = kset.iterator();
        while(iter.hasNext()){
            String key = iter.next();
            if(key.equals("status"))continue;
            sb.append(key+": "+headerMap.get(key)+"\n");
        }
        return sb.toString();
    }
}
