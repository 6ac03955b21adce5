/*
 * Turns each TestSDK probe result into a "NetworkProbeTask" analytics event. Every per-result
 * handler starts from LineSpeedTester.buildReportParams (task id, task type, VPN state and the
 * selected line when the VPN is on), adds the metrics of its own result type, logs the map and
 * sends it. The device-info and end-of-run callbacks do nothing.
 */
package cc.cyleren.major.alienUI.probe;

import android.content.Context;

import cc.cyleren.major.common.util.AnalyticsTracker;
import cc.cyleren.major.common.util.Logger;

import com.net.test.TaskExecCallback;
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
 * 探测任务结果上报回调。
 * 每次探测任务完成后通过 AnalyticsTracker 上报结果。
 */
final class ProbeResultCallback implements TaskExecCallback {
    /**
     * Used both to read the selected line and VPN state for the base fields and to send the event.
     */
    final Context context;

    ProbeResultCallback(Context context) {
        this.context = context;
    }

    /**
     * Device info results are not reported.
     */
    @Override
    public void deviceInfoBack(int taskId, String info, Map<String, Object> data) {
    }

    @Override
    public void downloadBack(int taskId, SpeedTestResult result) {
        // Uses the same metric keys as LineSpeedTester.reportSpeedResult, so download probes and
        // line tests can be compared field by field even though their event names differ.
        Map<String, Object> report = LineSpeedTester.buildReportParams(taskId, result.getTaskType(), context);
        report.put("dns_delay", result.getDnsDelay());
        report.put("connect_delay", result.getConnectDelay());
        report.put("send_request_delay", result.getSendRequestDelay());
        report.put("receive_response_delay", result.getReceiveResponseDelay());
        report.put("first_package_delay", result.getFirstPackageDelay());
        report.put("download_speed", result.getDownloadSpeed());
        report.put("download_size", result.getDownloadSize());
        report.put("download_url", result.getDownloadUrl());
        report.put("download_speed_hight", result.getDownloadSpeedHight());
        report.put("download_speed_low", result.getDownloadSpeedLow());
        Logger.info("probTest-->", "taskId=" + taskId + "  " + report.toString());
        AnalyticsTracker.trackSensorEvent(context, "NetworkProbeTask", report);
    }

    @Override
    public void nsLookUpBack(int taskId, NsLookUpResult result) {
        // The lookup time goes under "consum", the same key ping results use.
        Map<String, Object> report = LineSpeedTester.buildReportParams(taskId, result.getTaskType(), context);
        report.put("domain", result.getDomain());
        report.put("local_ip", result.getLocalIp());
        report.put("dns", result.getDns());
        report.put("ip", result.getIp());
        report.put("consum", result.getConsum());
        Logger.info("probTest-->", "taskId=" +  taskId + "  " + report.toString());
        AnalyticsTracker.trackSensorEvent(context, "NetworkProbeTask", report);
    }

    @Override
    public void pingBack(int taskId, PingResult result) {
        // Ping reports only the domain and the time in "consum", in addition to the base fields.
        Map<String, Object> report = LineSpeedTester.buildReportParams(taskId, result.getTaskType(), context);
        report.put("domain", result.getDomain());
        report.put("consum", result.getConsum());
        Logger.info("probTest-->", "taskId=" + taskId + "  " + report.toString());
        AnalyticsTracker.trackSensorEvent(context, "NetworkProbeTask", report);
    }

    /**
     * Nothing is sent for the final list, because each result has already been reported by its own
     * callback.
     */
    @Override
    public void testEndingBack(List<TaskExecResult> list) {
    }

    @Override
    public void traceBack(int taskId, TraceResult result) {
        // The route is sent in whatever form TraceResult returns it.
        Map<String, Object> report = LineSpeedTester.buildReportParams(taskId, result.getTaskType(), context);
        report.put("domain", result.getDomain());
        report.put("trace_route", result.getTraceRoute());
        Logger.info("probTest-->", "taskId=" + taskId + "  " + report.toString());
        AnalyticsTracker.trackSensorEvent(context, "NetworkProbeTask", report);
    }

    @Override
    public void videoTestBack(int taskId, VideoTestResult result) {
        // The video size goes under "download_size" so video and download reports share that key.
        // "url" is written twice with the same getter, so the second write leaves it unchanged.
        Map<String, Object> report = LineSpeedTester.buildReportParams(taskId, result.getTaskType(), context);
        report.put("url", result.getUrl());
        report.put("dns_delay", result.getDnsDelay());
        report.put("connect_delay", result.getConnectDelay());
        report.put("download_size", result.getVideoSize());
        report.put("first_package_delay", result.getFirstPackageDelay());
        report.put("receive_response_delay", result.getReceiveResponseDelay());
        report.put("send_request_delay", result.getSendRequestDelay());
        report.put("download_speed_hight", result.getDownloadSpeedHight());
        report.put("download_speed_low", result.getDownloadSpeedLow());
        report.put("download_speed", result.getDownloadSpeed());
        report.put("url", result.getUrl());
        Logger.info("probTest-->", "taskId=" + taskId + "  " + report.toString());
        AnalyticsTracker.trackSensorEvent(context, "NetworkProbeTask", report);
    }

    @Override
    public void webTestBack(int taskId, WebPageTestResult result) {
        // Page tests report timings only, with no speed or size; page_open_delay and
        // first_screen_delay appear only in these events.
        Map<String, Object> report = LineSpeedTester.buildReportParams(taskId, result.getTaskType(), context);
        report.put("dns_delay", result.getDnsDelay());
        report.put("connect_delay", result.getConnectDelay());
        report.put("first_package_delay", result.getFirstPackageDelay());
        report.put("receive_response_delay", result.getReceiveResponseDelay());
        report.put("send_request_delay", result.getSendRequestDelay());
        report.put("url", result.getUrl());
        report.put("page_open_delay", result.getPageOpenDelay());
        report.put("first_screen_delay", result.getFirstScreenDelay());
        Logger.info("probTest-->", "taskId=" + taskId + "  " + report.toString());
        AnalyticsTracker.trackSensorEvent(context, "NetworkProbeTask", report);
    }
}
