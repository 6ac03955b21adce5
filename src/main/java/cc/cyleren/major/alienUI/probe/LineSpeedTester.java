/*
 * Measures VPN lines one at a time. For each line it times a download from the line's own probe
 * endpoint and from a test URL, connects the VPN through that line, times the test URL again
 * through the tunnel, then disconnects. INECallback events drive the loop: start calls
 * testNextLine, which calls startVpnConnection; status 3022 leads to onVpnConnected and a
 * disconnect; the stopped status calls testNextLine again. The loop ends when the list runs out, a
 * null line is met or stop was requested. Each line's SpeedResult is kept by host in probeCache
 * and appended to probeResults, and every measurement is also sent as an analytics event. Static
 * helpers run server-configured TestSDK probe tasks and build the shared report fields used by
 * ProbeResultCallback.
 */
package cc.cyleren.major.alienUI.probe;

import android.content.Context;

import androidx.annotation.NonNull;

import cc.cyleren.major.AlienApplication;
import cc.cyleren.major.alienUI.main.AlienMainActivity;
import cc.cyleren.major.common.util.AnalyticsTracker;
import cc.cyleren.major.common.util.AppConstants;
import cc.cyleren.major.common.util.JsonUtils;
import cc.cyleren.major.common.util.LoginUtils;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.database.DbUtils;
import cc.cyleren.major.entity.LineRuleFileState;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.entity.VpnLine;
import cc.cyleren.major.entity.VpnLineName;
import cc.cyleren.major.iniResolve.IneRule;
import cc.cyleren.major.iniResolve.IniParser;
import cc.cyleren.major.iniResolve.Leaf;
import cc.cyleren.major.network.ServiceRequester;

import com.net.test.TestSDK;
import com.net.test.entity.SpeedTestResult;
import com.net.test.entity.Task;
import com.evtatix.inesdk.Const;
import com.evtatix.inesdk.INECallback;
import com.evtatix.inesdk.INEControler;
import com.evtatix.inesdk.sdkEntity.ConnectParam;
import com.evtatix.inesdk.sdkEntity.Line;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineSpeedTester implements INECallback {

    private String TAG = "AutoNetTest";
    private Context context;
    private List<VpnLine> lines;
    private INEControler controller;
    /**
     * Starts at -1 because testNextLine increments before reading, so the first line tested is
     * index 0.
     */
    private int currentIndex = -1;
    /**
     * Keyed by host. The entry is created before connecting and completed after connecting; a
     * second line with the same host replaces the earlier entry.
     */
    private Map<String, SpeedResult> probeCache = new HashMap<String, SpeedResult>();
    /**
     * Holds results in completion order and is sorted by SpeedResult's natural order before
     * onFinished.
     */
    private List<SpeedResult> probeResults = new ArrayList<SpeedResult>();
    private ProbeListener listener;
    private VpnLine currentLine;
    /**
     * Set by stop() and read only in testNextLine, so the line under test still runs to the end.
     */
    private boolean manualStopped = false;
    /**
     * True from start until the loop finishes or the VPN authority cannot be made valid.
     */
    private boolean testing = false;
    private String speedTestUrl = "http://pic64.nipic.com/file/20150409/20075253_150454101000_2.jpg";

    public LineSpeedTester(Context context, List<VpnLine> lines, INEControler controller) {
        this.context = context;
        this.lines = lines;
        this.controller = controller;
        // A non-empty "speed_url_2" preference replaces the default test URL for every measurement
        // in this run.
        String url = VpnUtils.getStringPref(context, "speed_url_2", "");
        if (url != null && url.length() > 0) {
            speedTestUrl = url;
        }
    }

    /**
     * Authority is refreshed at most once. If it is still invalid the run ends: testing is
     * cleared, onError is reported and no connect call is made, so no callback moves to the next
     * line.
     */
    private void startVpnConnection() {
        ConnectParam connectParam = LoginUtils.loadAuthorityParam(context);
        if (!LoginUtils.isAuthorityValid(connectParam)) {
            new ServiceRequester().updateVpnAuthority(context);
            connectParam = LoginUtils.loadAuthorityParam(context);
        }

        if (!LoginUtils.isAuthorityValid(connectParam)) {
            testing = false;
            if (listener != null) {
                listener.onError("数据异常，请重新登录您的账号！");
            }
            return;
        }
        // prepareRuleFile also sets the controller's app-filter and rule settings, so it must run
        // before connect.
        String ruleFile = prepareRuleFile(context, currentLine, controller);
        List<VpnLine> tmp = new ArrayList<>();
        tmp.add(currentLine);
        // The connection gets a list holding only the line under test.
        List<Line> neLines = VpnUtils.toSdkLines(context, tmp);
        boolean autoModel = VpnUtils.hasAutoGroupName(context);
        if (autoModel) {
            // In smart mode the period comes from the "lineSpeedCheckPeriod" preference, which
            // defaults to 3600.
            int checkLineSpeedTime = VpnUtils.getIntPref(context, "lineSpeedCheckPeriod", 3600);
            connectParam.setSmart(true);
            connectParam.setSmartTime(checkLineSpeedTime);
        } else {
            connectParam.setSmart(false);
        }
        connectParam.setLines(neLines);
        VpnLine randomSelected = null;
        // The endpoint is the line under test; neLines supplies it only otherwise.
        if (lines != null && lines.size() > 0) {
            randomSelected = currentLine;
        }
        if (randomSelected != null) {
            boolean isWs = "WS".equalsIgnoreCase(randomSelected.getProvider());
            connectParam.setIp(randomSelected.getHost());
            connectParam.setPort(randomSelected.getPort());
        } else {
            connectParam.setIp(neLines.get(0).getHost());
            connectParam.setPort(neLines.get(0).getPort());
        }
        connectParam.setFlowLimit(999999999);
        connectParam.setFlowCurrent(0);

        IneRule rules = IniParser.parse(ruleFile);
        // These defaults apply when the rule file gives no parsed DNS entry. The TCP flag then
        // drives both DNS-over-TCP and UDP-over-TCP.
        String dns = "8.8.8.8";
        String dnsType = "normaldns";
        boolean dnsCheckTcp = true;
        if (rules != null) {
            Leaf ruleDns = rules.getLeaf(IneRule.KEY_DNS);
            if (ruleDns != null) {
                dns = ruleDns.getDns();
                dnsType = ruleDns.getDnsType();
                dnsCheckTcp = ruleDns.isDnsOverTcp();
            }
        }
        Logger.info(TAG, dns + "  " + dnsType + "  " + dnsCheckTcp);
        connectParam.setDnsOverTcp(dnsCheckTcp);
        connectParam.setUdpOverTcp(dnsCheckTcp);
        connectParam.setDns(dns);
        connectParam.setDnsType(dnsType);
        // this is passed as the callback, so progress comes back through vpnStatusChanged or
        // vpnStartError, and those drive the next steps.
        controller.connect(
                context,
                connectParam,
                1,
                "快帆",
                0,
                AlienMainActivity.class.getName(),
                "为保证连接稳定性，建议保持通知栏常驻",
                "快帆正在为你加速",
                "vpn",
                this);
    }

    /**
     * Runs on status 3022. It fills the after-VPN fields of the entry created in testNextLine and
     * then disconnects; the stopped status that follows moves on to the next line. onResult
     * receives the whole list gathered so far each time.
     */
    private void onVpnConnected() {
        // vpn开启后的探测
        SpeedTestResult result = downloadSpeedTest(speedTestUrl);
        SpeedResult df = probeCache.get(currentLine.getHost());
        if (df != null) {
            df.setSummaryText(result.getDownloadUrl());
            df.setSpeedAfter(result.getDownloadSpeed());
        }
        probeResults.add(df);
        controller.disconnect(context);
        reportSpeedResult(0, true, result, currentLine);
        if (listener != null) {
            listener.onResult(probeResults);
        }

    }

    private void testNextLine() {
        //vpn 开启前探测
        Logger.info(TAG, "VPN开启前探测");
        Logger.info(TAG, "next line:" + currentIndex);
        Logger.info(TAG, "lines:" + lines);
        if (lines != null && lines.size() > 0 ) {
            // Advances first and then checks: past the end, a null line, or a manual stop each
            // clear testing, sort the results and call onFinished. With 3 lines, the fourth call
            // reaches index 3, which is not below 3, and finishes. With a null or empty list the
            // method does nothing.
            currentIndex++;
            if (currentIndex >= lines.size()) {
                Collections.sort(probeResults);

                Logger.info(TAG, "VPN探测结束");

                testing = false;
                if (listener != null) {
                    listener.onFinished(probeResults);
                }
                return;
            }
            currentLine = lines.get(currentIndex);
            if (currentLine == null) {
                testing = false;
                Collections.sort(probeResults);
                Logger.info(TAG, "VPN探测结束");
                if (listener != null) {
                    listener.onFinished(probeResults);
                }
                return;
            }
            if (manualStopped) {
                testing = false;
                Collections.sort(probeResults);
                Logger.info(TAG, "VPN探测手动结束");
                if (listener != null) {
                    listener.onFinished(probeResults);
                }
                return;
            }
            Logger.info(TAG, "nextLine == " + currentIndex);
            if (listener != null) {
                // The display name is element 1 of getLineName(), cast to VpnLineName, so every
                // line needs at least two name entries.
                listener.onStatus(((VpnLineName) currentLine.getLineName().get(1)).getName());
            }
            // The pre-VPN probe uses port 61002 on the line's host. Both measurements before
            // connecting are reported with isAfterVpn false.
            String downloadProbeUrl = "http://" + currentLine.getHost() + ":61002/probe";
            SpeedTestResult result = downloadSpeedTest(downloadProbeUrl);
            reportSpeedResult(0, false, result, currentLine);
            SpeedResult df = new SpeedResult(currentLine.getHost(), ((VpnLineName) currentLine.getLineName().get(1)).getName());
            df.setSpeed(result.getDownloadSpeed());
            df.setStatusText(downloadProbeUrl);
            probeCache.put(currentLine.getHost(), df);
            // 启动vpn 前测试下载
            result = downloadSpeedTest(speedTestUrl);
            df.setSpeedBefore(result.getDownloadSpeed());
            df.setDetailText(result.getDownloadUrl());
            reportSpeedResult(0, false, result, currentLine);
            startVpnConnection();
        }
    }

    public void stop() {
        // While a run is active this only sets the flag; otherwise the listener gets an error.
        if (testing) {
            manualStopped = true;
        } else {
            if (listener != null) {
                listener.onError("已经停止");
            }
        }
    }

    /**
     * Reports the error and moves on to the next line.
     */
    @Override
    public void vpnStartError(int errorCode, String msg) {
        if (listener != null) {
            listener.onError(msg + "  " +errorCode);
        }
        testNextLine();
    }

    @Override
    public void vpnStatusChanged(int vpnStatus, String msg) {
        Logger.info(TAG, vpnStatus + "vpnStatusChanged" + "  " + msg);
        // These are separate checks: status 3022 starts the post-connect measurement, and only the
        // stopped status advances the loop.
        if (vpnStatus == 3022) {
            onVpnConnected();
        }

        if (vpnStatus == Const.INE_VPN_STOPPED) {
            testNextLine();
        }
    }

    @Override
    public void currentRate(String s, String s1) {

    }

    @Override
    public void currentTotalTrafficData(long l, long l1) {

    }

    @Override
    public void proxyServerStatusChanged(final int tcpSocks, final String msg) {
    }

    public void start(ProbeListener listener) {
        this.listener = listener;
        manualStopped = false;
        // Starting always replaces the listener and clears manualStopped. With no lines it reports
        // an error and leaves testing unchanged.
        if(lines != null && lines.size() > 0) {
            testing = true;
            testNextLine();
            return;
        }
        if (this.listener != null) {
            this.listener.onError("没有要测试的线路");
        }
    }

    /**
     * Any Exception from the task setup is logged and swallowed, so callers never see it.
     */
    public static void runTestSafely(Context context) {
        try {
            startTestTasks(context);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("testTask", e.toString());
        }
    }

    @NonNull
    static Map<String, Object> buildReportParams(int taskId, String type, Context context) {
        boolean vpnEnabled = AlienApplication.enabled;
        Map<String, Object> report = new HashMap<String, Object>(16);
        report.put("task_id", taskId);
        report.put("task_type", type);
        report.put("vpn", vpnEnabled );
        if (vpnEnabled) {
            VpnLine currentSelectedLine = VpnUtils.getSelectedLine(context);
            if (currentSelectedLine != null) {
                boolean autoGroup = LoginUtils.isSmartModelsEnabled(context);
                report.put("smart_mode", autoGroup);
                report.put("line_name", currentSelectedLine.getLineName());
                report.put("line", currentSelectedLine.getHost());
                report.put("port", currentSelectedLine.getPort());
            }
        }
        return report;
    }

    public boolean isTesting() {
        return testing;
    }


    interface ProbeListener {
        void onStatus(String tag);
        void onResult(List<SpeedResult> results);
        void onFinished(List<SpeedResult> results);
        void onError(String error);
    }

    @Override
    public void bindServiceBack(boolean b) {


    }

    private SpeedTestResult downloadSpeedTest(String url) {
        // Every measurement in this class goes through TestSDK.downloadTestSpeed with the fixed
        // second argument 5000.
        SpeedTestResult result = TestSDK.downloadTestSpeed(url, 5000);
        return result;
    }

    /**
     * 上报测试线路结果数据。
     */
    private void reportSpeedResult(int smartMode, boolean isAfterVpn, SpeedTestResult result, VpnLine line) {
        // Every caller in this class passes 0 for smartMode. The field names match
        // ProbeResultCallback.downloadBack, but the event name is "AutomaticDetectionNetwork".
        Logger.info(TAG, "测速结果" + result.toString());
        HashMap<String, Object> report = new HashMap<String, Object>();

        report.put("smart_mode", smartMode);
        report.put("vpn", isAfterVpn);
        report.put("line_name", ((VpnLineName) line.getLineName().get(1)).getName());
        report.put("line", line.getHost());
        report.put("port", line.getPort());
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
        AnalyticsTracker.trackSensorEvent(context, "AutomaticDetectionNetwork", report);
    }

    /**
     * Looks up the stored rule file by ruleUrl in smart mode, or by defaultRuleUrl otherwise, and
     * returns null when no record exists. Smart mode sets the app filter to a single FINAL,PROXY
     * rule. Otherwise it clears the app filter and sets that text as the rule file. The returned
     * path is what startVpnConnection passes to IniParser.parse.
     */
    public String prepareRuleFile(Context context, VpnLine line, INEControler controller) {

        DbUtils db = new DbUtils(context, AppConstants.DB_PATH_FORMAT);
        boolean autoModel = LoginUtils.isSmartModelsEnabled(context);
        String ruleFilePath = null;
        if (autoModel) {
            LineRuleFileState ruleFileState = db.getLineRuleFile(line.getRuleUrl());
            if (ruleFileState != null) {
                ruleFilePath = ruleFileState.getRuleFile();
            }
            controller.setAppFilterRule("[Rule]\nFINAL,PROXY");
        } else {
            LineRuleFileState ruleFileState = db.getLineRuleFile(line.getDefaultRuleUrl());
            if (ruleFileState != null) {
                ruleFilePath = ruleFileState.getRuleFile();
            }
            controller.setAppFilterRule("");
            controller.setRuleFile("[Rule]\nFINAL,PROXY");
        }
        return ruleFilePath;
    }

    public static void startTestTasks(Context context) {
        Logger.info("probTest-->", "====0======1=======");
        // The "speed_url" preference holds JSON for a ServiceData. An empty value, unparseable
        // JSON or missing fields mean no tasks run.
        String speed = VpnUtils.getStringPref(context, "speed_url", "");
        Logger.info("probTest-->", "====0=======2======");
        if (speed != null && speed.length() > 0) {
            Logger.info("probTest-->", "====0======3=======");
            ServiceData response = JsonUtils.fromJson(speed, ServiceData.class);
            Logger.info("probTest-->", "====0=======4======");
            if (response != null && response.getFields() != null) {
                Logger.info("probTest-->", "====0=====5========");
                List<Task> tasks = response.getFields().getTask();
                if (tasks != null && tasks.size() > 0) {
                    List<String> list = tasks.get(0).getISOCountryCode();
                    // This adds "cn" to the first task's country-code list in place, before the
                    // tasks are handed to TestSDK.
                    list.add("cn");
                    // The array is sized to the list, so toArray fills it and returns it.
                    Task[] taskArray = new Task[tasks.size()];
                    Logger.info("probTest-->", "====0======6=======");
                    TestSDK.task(context, tasks.toArray(taskArray), new ProbeResultCallback(context));
                } else {
                    Logger.info("probTest-->", "测试任务列表为空");
                }
            }
        }
    }

}
