package com.net.test;

import com.net.test.entity.NsLookUpResult;
import com.net.test.entity.PingResult;
import com.net.test.entity.SpeedTestResult;
import com.net.test.entity.TaskExecResult;
import com.net.test.entity.TraceResult;
import com.net.test.entity.VideoTestResult;
import com.net.test.entity.WebPageTestResult;

import java.util.List;
import java.util.Map;

/**
 * Results of TestSDK.task: one call per finished test item with its task id, then
 * testEndingBack with every task's results.
 */
public interface TaskExecCallback {

    void deviceInfoBack(int taskId, String info, Map<String, Object> data);

    void downloadBack(int taskId, SpeedTestResult result);

    void nsLookUpBack(int taskId, NsLookUpResult result);

    void pingBack(int taskId, PingResult result);

    void testEndingBack(List<TaskExecResult> results);

    void traceBack(int taskId, TraceResult result);

    void videoTestBack(int taskId, VideoTestResult result);

    void webTestBack(int taskId, WebPageTestResult result);
}
