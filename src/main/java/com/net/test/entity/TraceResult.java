/*
 * Read-only record of one route trace: the constructor takes the task type, the target and the
 * route text, no setters follow, and toString wraps each value in quotes.
 */
package com.net.test.entity;

public class TraceResult {
    private String taskType;                        //测试类型
    private String domain;                          //测试地址
    /**
     * The whole route is held as one string, so how hops are separated depends entirely on the
     * text the caller passes in.
     */
    private String traceRoute;                      //路由地址


    public TraceResult(String taskType, String domain, String traceRoute) {
        this.taskType = taskType;
        this.domain = domain;
        this.traceRoute = traceRoute;
    }

    public String getDomain() {
        return domain;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getTraceRoute() {
        return traceRoute;
    }

    @Override
    public String toString() {
        return "TraceResult{" +
                "taskType='" + taskType + '\'' +
                ", domain='" + domain + '\'' +
                ", traceRoute='" + traceRoute + '\'' +
                '}';
    }
}
