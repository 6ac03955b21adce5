/*
 * Read-only record of one ping task: the constructor takes the task type, target domain and
 * elapsed value, no setters follow, and toString formats all three.
 */
package com.net.test.entity;

public class PingResult {
    private String taskType;
    private String domain;
    /**
     * Stored as an int, whereas the lookup result keeps its elapsed value as a long.
     */
    private int consum;

    public PingResult(String taskType, String domain, int consum) {
        this.taskType = taskType;
        this.domain = domain;
        this.consum = consum;
    }

    public int getConsum() {
        return consum;
    }

    public String getDomain() {
        return domain;
    }

    public String getTaskType() {
        return taskType;
    }

    @Override
    public String toString() {
        return "PingResult{" +
                "taskType='" + taskType + '\'' +
                ", domain='" + domain + '\'' +
                ", consum=" + consum +
                '}';
    }
}
