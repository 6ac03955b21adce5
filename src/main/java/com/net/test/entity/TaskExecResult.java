/*
 * Collects one task's results by kind, each list in the order the results were added. Each
 * getLastAdd method returns the newest entry of its kind, or null if none has been added. The
 * lists are final and are created with the object, so adding never meets a null list.
 */
package com.net.test.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of one task's items, by kind, in the order they ran.
 */
public class TaskExecResult {
    private int taskId;
    private final List<PingResult> pingResults = new ArrayList<>();
    private final List<TraceResult> traceResults = new ArrayList<>();
    private final List<NsLookUpResult> nsLookUpResults = new ArrayList<>();
    private final List<SpeedTestResult> downloadResults = new ArrayList<>();
    private final List<WebPageTestResult> webTestResults = new ArrayList<>();
    private final List<VideoTestResult> videoResults = new ArrayList<>();

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void addPingResult(PingResult result) {
        pingResults.add(result);
    }

    public void addTraceresult(TraceResult result) {
        traceResults.add(result);
    }

    public void addNsLookUpResult(NsLookUpResult result) {
        nsLookUpResults.add(result);
    }

    public void addDownloadResult(SpeedTestResult result) {
        downloadResults.add(result);
    }

    public void addWebTestResult(WebPageTestResult result) {
        webTestResults.add(result);
    }

    public void addVideoTestResult(VideoTestResult result) {
        videoResults.add(result);
    }

    public PingResult getLastAddPingResult() {
        return last(pingResults);
    }

    public TraceResult getLastAddTraceResult() {
        return last(traceResults);
    }

    public NsLookUpResult getLastAddNsLookUpResult() {
        return last(nsLookUpResults);
    }

    public SpeedTestResult getLastAddDownloadResutl() {
        return last(downloadResults);
    }

    public WebPageTestResult getLastAddWebTestResult() {
        return last(webTestResults);
    }

    public VideoTestResult getLastAddVideoResult() {
        return last(videoResults);
    }

    /**
     * Returns null for an empty list instead of throwing, so a caller must check the result before
     * using it.
     */
    private static <T> T last(List<T> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
