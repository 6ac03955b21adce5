/*
 * Keeps the app's VPN line lists and their groups for two tabs: domestic lines ("fragmentA") and
 * abroad lines ("fragmentB"). loadLines and refreshLines request line data from the server when
 * allowed, split the Android lines by their abroad flag and save them to preferences. When the
 * server gives nothing usable they fall back to the cached preferences, and on a device that has
 * never synced they use bundled defaults. Latency tests and rule-file checks run on ThreadPool
 * tasks that receive this singleton and share its lists. Request and download failures are sent as
 * analytics events.
 */
package cc.cyleren.major.alienUI.lines;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cc.cyleren.major.AlienApplication;
import cc.cyleren.major.common.util.AnalyticsTracker;
import cc.cyleren.major.common.util.AppConstants;
import cc.cyleren.major.common.util.DeviceInfo;
import cc.cyleren.major.common.util.JsonUtils;
import cc.cyleren.major.common.util.LoginUtils;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.database.DbUtils;
import cc.cyleren.major.entity.GroupLine;
import cc.cyleren.major.entity.RepMsg;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.entity.VpnLine;
import cc.cyleren.major.network.ServiceRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineManager {

    static final String TAG = "LineManager";

    /**
     * Set when either line list ends up non-empty, by loadManagedLinesFromCache or
     * distributeLines; hasLines reports it.
     */
    private boolean linesAvailable = false;
    private boolean hasAbroadLines = false;

    /**
     * Domestic lines, returned for every tab tag except FRAGMENT_B_TAG. The lists are final in
     * practice and only cleared and refilled, so callers holding a reference see updates.
     */
    List<VpnLine> chinaLines = new ArrayList<>();// 线路
    List<VpnLine> otherLines = new ArrayList<>();// 线路

    /**
     * UI handlers keyed by tab tag. Registering the same tag again replaces the earlier handler.
     */
    Map<String, Handler> handlers = new HashMap<>();

    private static LineManager INSTANCE = new LineManager();
    public static final String FRAGMENT_B_TAG = "fragmentB";

    //各tab页的分组
    private List<GroupLine> chinaGroups = new ArrayList<>();
    private List<GroupLine> otherGroups = new ArrayList<>();

    private boolean syncing = false;

    /**
     * Gathers every distinct rule URL from both line lists and asks the database which of them
     * need updating. If any do, it hands them to a ServerCheckTask on the thread pool. The syncing
     * flag is cleared as soon as the task is queued, so it only blocks re-entry while the URLs are
     * being collected, not while the download runs.
     */
    final void downloadRuleFiles(Context context) {
        if (syncing) {//正在同步
            return;
        }
        syncing = true;

        DbUtils dbUtils = new DbUtils(context, AppConstants.DB_PATH_FORMAT);

        List<VpnLine> lines = new ArrayList<>();
        Map<String, VpnLine> allUrls = new HashMap<>();
        lines.addAll(chinaLines);
        lines.addAll(otherLines);
        // The first line seen for a URL keeps it, because later duplicates are skipped. A line
        // with both URLs empty is reported twice, once for each field.
        for (VpnLine line : lines) {
            if (line == null) {
                continue;
            }
            if (!TextUtils.isEmpty(line.getRuleUrl())) {
                if (!allUrls.containsKey(line.getRuleUrl())) {//没包含的就添加
                    allUrls.put(line.getRuleUrl(), line);
                }
            } else {
                reportEmptyAddress(context, line);
            }

            if (!TextUtils.isEmpty(line.getDefaultRuleUrl())) {
                if (!allUrls.containsKey(line.getDefaultRuleUrl())) {//没包含的就添加
                    allUrls.put(line.getDefaultRuleUrl(), line);
                }
            } else {
                reportEmptyAddress(context, line);
            }
        }
        Map<String, VpnLine> needCheckUrls = dbUtils.getRulesToUpdate(allUrls);//得到需要更新的url及其对应的line

        Logger.info(TAG, "需要跟新规则文件urls:" + needCheckUrls);
        //最终需要跟新的url
        if (needCheckUrls != null && needCheckUrls.size() > 0) {
            ThreadPool.execute(new ServerCheckTask(this, needCheckUrls, dbUtils, context));
        }

        syncing = false;
    }

    public static LineManager getInstance() {
        return INSTANCE;
    }

    /**
     * The stored time is in milliseconds, so the limit is 86,400,000 ms. With no stored time,
     * lastTime is 0 and the request always counts as expired. Example: a request 25 hours ago
     * gives 90,000,000 > 86,400,000, so it is expired.
     */
    private boolean isLineRequestExpired(Context context) {
        long lastTime = VpnUtils.getLongPref(context, "lasttime_request_line", 0);
        long now = System.currentTimeMillis();
        long seconds = (now - lastTime);
        long AN_DAY_MILLS = 1000 * 60 * 60 * 24;
        return seconds > AN_DAY_MILLS;
    }

    /**
     * Reads cached groups only while both group lists are empty, so groups already in memory are
     * never overwritten or duplicated.
     */
    private void loadCachedGroups(Context context) {

        if (chinaGroups.size() <= 0 && otherGroups.size() <= 0) {
            //检查是否有保存的managed line分组
            String managedLines = VpnUtils.getStringPref(context, "line_group_china", "");
            if (!TextUtils.isEmpty(managedLines)) {
                List<GroupLine> groupLines = JsonUtils.parseList(managedLines, GroupLine[].class);
                if (groupLines != null && groupLines.size() > 0) {
                    chinaGroups.addAll(groupLines);
                }
            }
            managedLines = VpnUtils.getStringPref(context, "line_group_other", "");
            if (!TextUtils.isEmpty(managedLines)) {
                List<GroupLine> groupLines = JsonUtils.parseList(managedLines, GroupLine[].class);
                if (groupLines != null && groupLines.size() > 0) {
                    otherGroups.addAll(groupLines);
                }
            }
        }
    }

    /**
     * Posts the client's OS, version, edition, timestamp and language. It returns parsed
     * ServiceData only when the response state is 200 and null otherwise. Every response,
     * including a successful one, is passed to reportLineRequestFailure first.
     */
    private ServiceData requestServiceData(Context context) {
        ServiceData serviceData = null;
        // 服务器请求线路
        Map<String, Object> params = new HashMap<>(16);
        params.put("os", "ANDROID");
        params.put("clientVersion", DeviceInfo.getVersionName(context));
        params.put("edition", "MAJOR");
        params.put("time", DeviceInfo.getTimestamp());
        params.put("lang", VpnUtils.getLanguageTag(context));
        ServiceRequester handler = new ServiceRequester();
        RepMsg repMsg = handler.postRepMsg(context, ServicePath.UrlTypeEnum.VpnLines, params);
        reportLineRequestFailure(context, repMsg);
        if (repMsg.getState() == 200) {
            serviceData = JsonUtils.fromJson(repMsg.getStrA(), ServiceData.class);
        }
        return serviceData;
    }

    /**
     * The keys written here must match the ones loadCachedGroups reads.
     */
    private void saveGroups(Context context) {
        //保存managed line分组
        if (chinaGroups != null) {//数组在初始化的时候就不为空，所以现在不为空
            List<GroupLine> groupLines = new ArrayList<>();
            groupLines.addAll(chinaGroups);
            VpnUtils.putStringPref(context, "line_group_china", JsonUtils.toJson(groupLines));
        }
        if (otherGroups != null) {
            List<GroupLine> groupLines = new ArrayList<>();
            groupLines.addAll(otherGroups);
            VpnUtils.putStringPref(context, "line_group_other", JsonUtils.toJson(groupLines));
        }
    }

    /**
     * Applies only to a device whose server line list has never been fetched (no stored request
     * time). With a null or "cn" SIM country nothing is loaded. Otherwise the abroad groups and
     * lines are replaced with the bundled LineSource data.
     */
    private void loadLocalLines(Context context) {
        if (!hasRequestedLines(context)) {
            //仅在没有同步过服务器线路列表时才使用本地默认线路列表
            String strSimCountry = DeviceInfo.getSimCountryIsoSafe(context);
            if (strSimCountry == null || "cn".equalsIgnoreCase(strSimCountry)) {
                //中国
            } else {

                LineSource lineSource = new LineSource();
                List<GroupLine> groupLines = lineSource.loadGroupLines();
                List<VpnLine> vpnLines = lineSource.loadVpnLines();
                otherGroups.clear();
                otherLines.clear();
                Logger.info(TAG, "groups d:" + groupLines);
                Logger.info(TAG, "lines d:" + vpnLines);
                otherGroups.addAll(groupLines);
                otherLines.addAll(vpnLines);
            }
        }
    }

    public boolean hasLines() {
        return this.linesAvailable;
    }


    public void unregisterHandler(String tabTag) {
        handlers.remove(tabTag);
        Logger.info("#####", "unRegisterHandler");
    }

    /**
     * One scratch list is reused, so it is cleared before the abroad lines are serialized. The
     * preference keys, spelling included, must stay identical to those read in
     * loadManagedLinesFromCache.
     */
    public void saveManagedLines(Context context) {
        //保存managed line分组
        List<VpnLine> vpnLines = new ArrayList<>();
        if (chinaLines != null) {//数组在初始化的时候就不为空，所以现在不为空
            vpnLines.addAll(chinaLines);
            VpnUtils.putStringPref(context, "managered_line_china", JsonUtils.toJson(vpnLines));
        }
        if (otherLines != null) {
            vpnLines.clear();
            vpnLines.addAll(otherLines);
            VpnUtils.putStringPref(context, "managered_line_ohter", JsonUtils.toJson(vpnLines));
        }
    }




    /**
     * Returns the live list, not a copy. Any tag other than FRAGMENT_B_TAG, including null, gets
     * the domestic lines.
     */
    public List<VpnLine> getLinesForTab(String tabTag) {
        return FRAGMENT_B_TAG.equals(tabTag) ? otherLines : chinaLines;
    }


    int lineTestIndexA;
    int lineTestIndexB;

    /**
     * Only the literal "fragmentA" selects the domestic lines. Any other tab string tests the
     * abroad lines.
     */
    public void measureLatency(String tab) {
        Logger.info("#####", "开始测试线路延迟");
        if ("fragmentA".equals(tab)) {
            lineTestIndexA = 0;
            runLatencyTests(tab, chinaLines);
        } else {
            lineTestIndexB = 0;
            runLatencyTests(tab, otherLines);
        }
    }

    /**
     * Clears every previous result before queuing any test, so a line that has not finished yet
     * shows empty rather than a stale value. If the list is modified during iteration, the
     * exception ends the loop and is only logged, so the remaining lines are not tested.
     */
    private void runLatencyTests(String tab, List<VpnLine> vpnLines) {
        try {
            for (VpnLine vpnLine : vpnLines) {
                if (vpnLine != null) {
                    vpnLine.setClientTestSpeed("");//清空上次测试结果
                }
            }

            for (int i = 0; i < vpnLines.size(); i++) {

                testLineLatency(tab, vpnLines.get(i));
            }
        } catch (Exception e) {//ConcurrentModificationException
            Logger.info(TAG, "ConcurrentModificationException");
        }
    }

    /**
     * True once any server request has succeeded with status 1, because only that path stores the
     * request time.
     */
    public boolean hasRequestedLines(Context context) {
        long lastRequestTime = VpnUtils.getLongPref(context, "lasttime_request_line", 0);
        return lastRequestTime > 0;
    }

    public boolean isAbroadAvailable() {
        return this.hasAbroadLines;
    }

    /**
     * 从本地加载managed line 分组
     */
    public boolean loadManagedLines(Context context) {
        return loadManagedLinesFromCache(context);
    }


    /**
     * Existing handlers under the same tag are overwritten.
     */
    public void registerHandler(String tabTag, Handler handler) {
        handlers.put(tabTag, handler);
        Logger.info("#####", "registerHandler");
    }

    public List<GroupLine> getGroupsForTab(String tabTag) {
        return FRAGMENT_B_TAG.equals(tabTag) ? otherGroups : chinaGroups;
    }


    /**
     * Returns false on every path; the outcome shows up through the line lists and flags instead.
     * When AlienApplication.enabled is set, nothing is requested or loaded at all.
     */
    public boolean refreshLines(Context context) {

        if(AlienApplication.enabled){
            return false;
        }

        ServiceData serviceData = requestServiceData(context);

        if (serviceData != null) {
            // Status 1 is the only status treated as usable line data. Any other status, like a
            // failed request, falls back to the cached lines.
            if (serviceData.getStatus() == 1) {
                VpnUtils.putLongPref(context, "lasttime_request_line", System.currentTimeMillis());

                //使用服务器线路
                applyServiceData(context, serviceData);

                if (!AlienApplication.enabled) {
                    measureLatency("fragmentA");
                    measureLatency("fragmentB");
                }

                // Line auto-selection is queued only after the new lines are applied and latency
                // tests for both tabs have been dispatched.
                ThreadPool.execute(new LineSelectRunnable(this, context));
            } else {
                //项目管理已停止
                loadManagedLinesFromCache(context);
            }
        } else {
            //连接项目管理服务器失败
            loadManagedLinesFromCache(context);
        }

        loadLocalLines(context);//无论如何成功与否，都要读取本地线路

        return false;
    }


    public interface OnLineTestListener {
        void onLineTested(int msg, VpnLine vpnLine);
    }

    public void measureAllLines(Context context, OnLineTestListener onLineTestListener) {
        ThreadPool.execute(new AutoLineTask(this, context, onLineTestListener));

    }

    public void measureLines(Context context, int groupId, OnLineTestListener onLineTestListener) {
        ThreadPool.execute(new GroupLineTask(this, context, onLineTestListener, groupId));
    }

    /**
     * Resets both counters at the start of each run. An empty list reports -2 with a null line
     * right away instead of starting any task. One shared RandomLineCallback receives every line's
     * result, and each PingTask is told the total line count.
     */
    void testAllLines(List<VpnLine> vpnLines, OnLineTestListener onLineTestListener) {
        completedTestCount = 0;
        totalTestCount = 0;
        if (vpnLines.isEmpty()) {
            onLineTestListener.onLineTested(-2, null);
            return;
        }

        RandomLineCallback callback = new RandomLineCallback(this, onLineTestListener, vpnLines);
        for (int i = 0; i < vpnLines.size(); i++) {//测试线路延迟
            testLine(vpnLines.get(i), callback, vpnLines.size());
        }
    }

    int completedTestCount;
    int totalTestCount;

    /**
     * 测试线路延迟
     */
    private void testLine(VpnLine vpnLine, OnLineTestListener onLineTestListener, int cnt) {

        PingTask worker = new PingTask(this, vpnLine, onLineTestListener, cnt);
        ThreadPool.execute(worker);
    }

    /**
     * 测试线路延迟
     */
    private void testLineLatency(String tab, VpnLine vpnLine) {

        PingResultTask worker = new PingResultTask(this, vpnLine, tab);
        ThreadPool.execute(worker);
    }

    /**
     * Posts a message to the given handler whose what field is 1 when lines are available. When
     * AlienApplication.enabled is set or skipRequest is true, what is 1 no matter what the cache
     * holds. A server reply with a status other than 1 leaves what as obtained and skips the cache
     * fallback.
     */
    public void loadLines(Context context, boolean skipRequest, Handler handler) {
        Message message = handler.obtainMessage();
        if (!AlienApplication.enabled && !skipRequest) {
            if (isLineRequestExpired(context)) {
                ServiceData serverData = requestServiceData(context);
                if (serverData != null) {
                    if (serverData.getStatus() == 1) {
                        message.what = 1;
                        VpnUtils.putLongPref(context, "lasttime_request_line", System.currentTimeMillis());

                        //使用服务器线路
                        applyServiceData(context, serverData);
                    }
                } else {
                    //连接项目管理服务器失败
                    message.what = loadManagedLinesFromCache(context) ? 1 : 0;
                }
            } else {
                message.what = loadManagedLinesFromCache(context) ? 1 : 0;
            }
        } else {
            message.what = 1;
            loadManagedLinesFromCache(context);
        }

        // Local defaults and the rule-file check run after every branch, so rule URLs come from
        // whichever lines were loaded.
        loadLocalLines(context);//无论如何成功与否，都要读取本地线路
        downloadRuleFiles(context);

        //延迟刷新，避免跟线路自动切换冲突（弹出2次界面）
        handler.sendMessageDelayed(message, 200);
    }

    /**
     * Sent on every line request. Status starts at 200 and stays 200 with an empty message when
     * the body is empty. Example: state 200 with a body that parses to status 1 records status 1
     * and that data's message. An unparsable body records 0. A non-200 state records that state
     * and the raw body text.
     */
    private void reportLineRequestFailure(Context context, RepMsg repMsg) {
        Map<String, Object> params = new HashMap<>(16);
        params.put("smart_mode", LoginUtils.isSmartModelsEnabled(context) ? 1 : 0);
        int status = 200;
        String stateText = "";
        if (repMsg.getState() == 200) {
            String strA = repMsg.getStrA();
            if (!TextUtils.isEmpty(strA)) {
                ServiceData data = JsonUtils.fromJson(repMsg.getStrA(), ServiceData.class);
                if (data != null) {
                    status = data.getStatus();
                    stateText = data.getMsg() == null ? "" : data.getMsg();
                } else {
                    status = 0;
                }
            }
        } else {
            status = repMsg.getState();
            stateText = repMsg.getStrA() == null ? "" : repMsg.getStrA();
        }

        params.put("status", status);
        params.put("msg", stateText);
        AnalyticsTracker.trackSensorEvent(context, "FailRequestLine", params);
    }

    /**
     * Returns 0 when the data has no fields or no lines. Otherwise it returns 1 after saving new
     * lines, or the cache result when no Android line exists. Only lines whose OS equals "android"
     * (any case) are kept. Duplicates are dropped using contains, which relies on VpnLine
     * equality.
     */
    private int applyServiceData(Context context, ServiceData serverData) {
        Logger.info(TAG, "line server data:" + serverData);
        if (serverData.getFields() == null || serverData.getFields().getLines() == null || serverData.getFields().getLines().size() <= 0) {
            return 0;
        }

        List<VpnLine> lines = serverData.getFields().getLines();//线路

        List<GroupLine> groups = serverData.getFields().getGroups();//分组


        List<VpnLine> vpnLines = new ArrayList<>();
        for (VpnLine line : lines) {
            //android
            if ("android".equalsIgnoreCase(line.getOs()) && !vpnLines.contains(line)) {//不包含的就添加
                vpnLines.add(line);
            }
        }
        int result;
        Logger.info(TAG, "groups !:" + groups);
        if (groups == null) {
            groups = new ArrayList<>();
        }
        Logger.info(TAG, "groups 2:" + groups);
        // The split and save happen only when at least one Android line exists, so a server list
        // with no Android lines leaves the current lists untouched.
        if (vpnLines.size() > 0) {
            distributeLines(vpnLines, groups);
            saveManagedLines(context);
            saveGroups(context);
            result = 1;
        } else {
            result = loadManagedLinesFromCache(context) ? 1 : 0;
        }
        return result;
    }

    /**
     * 从本地加载managed line 分组
     */
    public boolean loadManagedLinesFromCache(Context context) {
        // Preferences are read only when both lists are empty, so lines already in memory from the
        // server or from LineSource take precedence. The availability flags are recomputed on
        // every call, whether or not anything was read.
        if (chinaLines.size() <= 0 && otherLines.size() <= 0) {
            //检查是否有保存的managed line
            String managedLines = VpnUtils.getStringPref(context, "managered_line_china", "");
            if (!TextUtils.isEmpty(managedLines)) {
                List<VpnLine> vpnLines = JsonUtils.parseList(managedLines, VpnLine[].class);
                if (vpnLines != null && vpnLines.size() > 0) {
                    chinaLines.addAll(vpnLines);
                }
            }
            managedLines = VpnUtils.getStringPref(context, "managered_line_ohter", "");
            if (!TextUtils.isEmpty(managedLines)) {
                List<VpnLine> vpnLines = JsonUtils.parseList(managedLines, VpnLine[].class);
                if (vpnLines != null && vpnLines.size() > 0) {
                    otherLines.addAll(vpnLines);
                }
            }
        }
        loadCachedGroups(context);
        hasAbroadLines = otherLines.size() > 0;
        if (chinaLines.size() <= 0 && otherLines.size() <= 0) {
            this.linesAvailable = false;
            return false;
        } else {
            this.linesAvailable = true;
            return true;
        }
    }


    /**
     * 区分国内国外线路,
     */
    private void distributeLines(List<VpnLine> vpnLines, List<GroupLine> groups) {

        linesAvailable = true;
        otherLines.clear();
        chinaLines.clear();
        chinaGroups.clear();
        otherGroups.clear();

        List<Integer> cids = new ArrayList<>();
        List<Integer> oids = new ArrayList<>();

        for (VpnLine vpnLine : vpnLines) {
            if (vpnLine.getAbroad() == 1) {//1:海外
                vpnLine.setDefaultOrder(otherLines.size() + 1);
                otherLines.add(vpnLine);
            } else if (vpnLine.getAbroad() == 0) {//0:中国内地
                vpnLine.setDefaultOrder(chinaLines.size() + 1);
                chinaLines.add(vpnLine);
            }

            // Each line takes the icon of only the first group with a matching id, because of the
            // break. A domestic group is listed only if it holds a line whose mode is not 0. An
            // abroad group needs any abroad line.
            for (GroupLine groupLine : groups) {
                if (groupLine.getGroupId() == vpnLine.getGroupId()) {
                    vpnLine.setClientGroupImgUrlZ(groupLine.getIconUrl());
                    groupLine.setClientParentZ(true);

                    if (vpnLine.getAbroad() == 1) {
                        if (!oids.contains(groupLine.getGroupId())) {
                            oids.add(groupLine.getGroupId());
                        }
                    } else if (vpnLine.getAbroad() == 0) {
                        if (vpnLine.getMode() != 0) {//0:手动
                            if (!cids.contains(groupLine.getGroupId())) {
                                cids.add(groupLine.getGroupId());
                            }
                        }


                    }
                    break;
                }
            }
        }
        hasAbroadLines = otherLines.size() > 0;
        // Groups are added in the server's order, not in the order their lines appeared. A group
        // whose id appears in both id lists is added to both tabs.
        for (GroupLine groupLine : groups) {
            if (cids.contains(groupLine.getGroupId())) {
                chinaGroups.add(groupLine);
            }
            if (oids.contains(groupLine.getGroupId())) {
                otherGroups.add(groupLine);
            }
        }
    }

    /**
     * Uses state 4097 so that reportRuleDownloadFailure sends the text in strA rather than a
     * numeric code. The download URL is sent as an empty string.
     */
    private void reportEmptyAddress(Context context, VpnLine vpnLine) {
        RepMsg repMsg = new RepMsg();
        repMsg.setState(4097);
        repMsg.setStrA("地址为空");
        reportRuleDownloadFailure(context, vpnLine, "", repMsg);
    }

    final void reportRuleDownloadFailure(Context context, VpnLine vpnLine, String downloadUrl, RepMsg repMsg) {
        Map<String, Object> params = new HashMap<>();
        // The msg key is set for state 200 only when the body is empty. A 200 response with
        // content sends the event without a msg key. Any state other than 200 or 4097 is sent as
        // the numeric state itself.
        if (repMsg.getState() == 200) {
            if (TextUtils.isEmpty(repMsg.getStrA())) {
                params.put("msg", "内容为空");
            }
        } else if (repMsg.getState() == 4097) {
            params.put("msg", repMsg.getStrA());
        } else {
            params.put("msg", repMsg.getState());
        }
        params.put("smart_mode", LoginUtils.isSmartModelsEnabled(context) ? 1 : 0);
        params.put("line", vpnLine.getHost());
        params.put("port", vpnLine.getPort());
        params.put("line_name", AnalyticsTracker.getChineseName(vpnLine.getLineName()));
        params.put("download_url", downloadUrl);
        AnalyticsTracker.trackSensorEvent(context, "FailDownloadRulesFile", params);
    }

    /**
     * 获取智能模式下的线路，
     */
    public List<VpnLine> getSmartModeLines(List<VpnLine> vpnLines) {
        List<VpnLine> smartModeLines = new ArrayList<>();
        if (vpnLines != null && vpnLines.size() > 0) {
            for (VpnLine vpnLine : vpnLines) {
                if (vpnLine.getMode() == 1) {//0:手动，1:智能
                    smartModeLines.add(vpnLine);
                }
            }
        }
        return smartModeLines;
    }
}
