/*
 * Runs network probes from an Android app: ICMP and TCP ping, DNS lookup, route trace, and
 * download, web page and video tests, plus a device info snapshot. task hands an array of Task
 * objects to a TestTaskRunner AsyncTask. The runner filters each task by its repeat interval and
 * the device's ISO country code, runs the task's detail items in random-start or fixed order, and
 * groups the results per task. Each finished item fires the matching callback, and the full list
 * goes to testEndingBack at the end of the run.
 */
package com.net.test;

import android.content.Context;
import android.os.AsyncTask;

import com.net.test.common.util.DeviceInfoUtils;
import com.net.test.common.util.Log;
import com.net.test.common.util.Utils;
import com.net.test.entity.NsLookUpResult;
import com.net.test.entity.PingResult;
import com.net.test.entity.SpeedTestResult;
import com.net.test.entity.Task;
import com.net.test.entity.TaskData;
import com.net.test.entity.TaskExecResult;
import com.net.test.entity.TraceResult;
import com.net.test.entity.VideoTestResult;
import com.net.test.entity.WebPageTestResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TestSDK {
    private static String tag = "TestSDK";
    /**
     * ICMP ping
     * @return  返回ping的时间
     */
    public static int ICMPPing(String dest){
    	// Uses a five second deadline, because the value is passed to ping -w, which takes
    	// seconds.
    	return ICMPPing(dest, 5);
    }

    public static int ICMPPing(String dest,int timeout) {
		BufferedReader reader = null;
		StringBuffer sbu = new StringBuffer();
		String line = null;
		// Stays -1 on any failure: a leading dash, a nonzero exit, no avg line, or an exception.
		int time = -1;
		Process process;
		try {
			String host = dest.trim();
			// A host starting with a dash is refused, so ping cannot read it as an option.
			if (host.startsWith("-")) {
				return time;
			}
			// Sends one echo request; -w sets the overall deadline in seconds.
			String[] cmd = {"ping", "-c", String.valueOf(1), "-w", String.valueOf(timeout), host};
			process = Runtime.getRuntime().exec(cmd);
			// and waiting for the command to finish
			process.waitFor();
			// 正确执行返回0,错误返回1,返回为0,才进行操作
			if (process.exitValue() == 0) {
				reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				while ((line = reader.readLine()) != null) {
				    sbu.append(line+"\n");
				    if (line.contains("avg")) {
				        int i = line.indexOf("/", 20);
				        int j = line.indexOf(".", i);
				        // For a summary line such as rtt min/avg/max/mdev =
				        // 12.345/23.456/34.567/1.234 ms, the first slash at or after index 20 sits
				        // after 12.345, and the text up to the next dot is 23, the average in
				        // whole milliseconds.
				        time = Integer.valueOf(line.subSequence(i + 1, j).toString().trim());
				    }
				}
				reader.close();
			}
			process.destroy();
		} catch (Exception e) {
		    e.printStackTrace();
		}
    	return time;
    }

    /**
     * TCP Ping
     */
    public static int tcpPing(String host,int timeout) {
    	// Returns the milliseconds elapsed since before the URL is built, or -1; timeout is in
    	// milliseconds and applies to both connect and read.
    	int time = 0;
    	HttpURLConnection connection = null;
    	int responseCode = 0;
    	long begin = System.currentTimeMillis();
    	try {
    		if(!host.trim().startsWith("http")) host = "http://"+host.trim();
            URL url = new URL(host);
            connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.connect();
            responseCode = connection.getResponseCode();
	        connection.getResponseMessage();
			// getResponseCode gives -1 when the reply is not valid HTTP, and that becomes a -1
			// result; any real status, even an error code, counts as reached.
			if(responseCode>0){
	        	time = (int)(System.currentTimeMillis()-begin);
	        	Log.e(tag, "线路:"+host+"     毫秒数:"+time+"    返回状态码:"+responseCode);
	        	return time;
			}else{
				return -1;
			}
	    }catch(ConnectException e) {
	    	String msg = e.getMessage();
	    	e.printStackTrace();
	    	if(msg!=null){
	    		msg = msg.replaceAll("\\s*", "").toLowerCase();
	    		// Only an unreachable network counts as failure here; other connect errors, such
	    		// as a refused connection, still return the elapsed time.
	    		if(msg.contains("enetunreach") || msg.contains("networkisunreachable")){
	    			Log.e(tag, "线路不可达!"+msg);
	    	    	return -1;
	    		}
	    	}
	        time = (int)(System.currentTimeMillis()-begin);
			e.printStackTrace();
			Log.e(tag, "线路:"+host+"     毫秒数:"+time+"错误原因:"+e.toString());
			return time;
	    }catch(SocketTimeoutException e){
	    	// Timeouts and failed name resolution fall through to the final -1.
	    	Log.e(tag, "SocketTimeout--");
	    }catch(UnknownHostException e){
	    	Log.e(tag, "域名解析失败!");
	    }catch(Exception e){
	        // Any other exception returns the elapsed time; the finally block still disconnects
	        // before that value is handed back.
	        time = (int)(System.currentTimeMillis()-begin);
			  e.printStackTrace();
			  Log.e(tag, "线路:"+host+"     毫秒数:"+time+"错误原因:"+e.toString());
			  return time;
	    } finally {
	        if(connection != null) {
	            connection.disconnect();
	        }
	    }
    	return -1;
    }

    public static int combPing(String dest,int timeout){
    	// timeout is in seconds: it goes straight to ping and is scaled to milliseconds for the
    	// TCP fallback, which runs only when ICMP gave -1. The TCP result can itself be -1.
    	int p = ICMPPing(dest, timeout);
    	if(p==-1){
    		p = tcpPing(dest, timeout * 1000);
    	}
    	return p;
    }

    /**
     * download speed
     *
     * @param timeout
     *            下载超时时间
     * @param url
     *            下载地址
     */
    public static SpeedTestResult downloadTestSpeed(String url,long timeout){
        return NTHttpClient.downloadTestSpeed(url, timeout);
    }
    /**
     * web测试
     * @param url 地址
     */
    public static WebPageTestResult testWebPage(String url){
        return NTHttpClient.testHtml(url);
    }
    /**
     * 视频下载测试
     * @param url 地址
     */
    public static VideoTestResult testVedio2(String url,long duration,long freq){
        return NTHttpClient.testVideo2(url, freq);
    }

    public VideoTestResult testVedio1(String url,int freq, int playTime)
    {
    	NTHttpClient client = new NTHttpClient();
    	return client.testVideo1(url, freq);
    }

    /**
     * 域名解析
     * @param url 域名
     * @return {@link NsLookUpResult}
     */
    public static NsLookUpResult nslookup(Context context, String url){
    	// Times the local IP, DNS and name lookups together and stores the elapsed milliseconds
    	// through setConsum.
    	long s = System.currentTimeMillis();
        String localIp = DeviceInfoUtils.getLocalIpAddress(context);
        String dns = DeviceInfoUtils.getDNS(context);
        String ips = DeviceInfoUtils.parseDoman(url);
        NsLookUpResult nsLookUpResult = new NsLookUpResult(url,localIp,dns,ips);
        long e  = System.currentTimeMillis()-s;
        Log.e(tag, "local_ip = " + localIp+"\ndns = " + dns+"\nip = " + ips
				+"\ntime = " + e);
		nsLookUpResult.setConsum(e);
        return nsLookUpResult;
    }
    /**
     * 路由跟踪
     * @param url
     */
    public static String traceRoute(Context context, String url){
        // Returns an empty string for a null or empty URL, or when the name resolves to nothing;
        // otherwise it traces only the first address in the space-separated list that parseDoman
        // gives.
        if(url==null || url.length()<=0)return "";

        String ips = DeviceInfoUtils.parseDoman(url);

        Log.e(tag, "ips = " + ips);

        if(ips==null || ips.length()<=0)return "";
        ips = ips.trim();
        String[] ipArr = ips.split(" ");
        String ip  = ipArr[0];

        Log.e(tag, "ip = " + ip);

        if(ip==null || ip.length()<=0)return "";
        return DeviceInfoUtils.traceRoute(context, ip);
    }

    public static Map<String,Object> getDeviceInfo(Context context){
        // The keys are fixed; signal and idfa are always empty strings, and CPURate gets a percent
        // sign appended to the helper's value.
        Map<String,Object> info = new HashMap<String, Object>();
        info.put("operator", DeviceInfoUtils.getOperator(context));
        info.put("ISOCountryCode", DeviceInfoUtils.getISOCode(context));
        info.put("mobileCountryCode", DeviceInfoUtils.getMCC(context));
        info.put("mobileNetCode", DeviceInfoUtils.getMNC(context));
        info.put("deviceType", DeviceInfoUtils.getDeviceType());
        info.put("manufacture", DeviceInfoUtils.getManufacture());
        info.put("deviceId", DeviceInfoUtils.getDeviceId(context));
        info.put("osVersion", DeviceInfoUtils.getOsVersion(context));
        info.put("CPURate", DeviceInfoUtils.getTotalCpuRate()+"%");
        info.put("memoryRate", DeviceInfoUtils.getUsedPercentValue(context));
        info.put("network", DeviceInfoUtils.getCurrentNetworkType(context));
        info.put("signal", "");
        info.put("imei", DeviceInfoUtils.getIMEI(context));
        info.put("idfa", "");
        info.put("mac", DeviceInfoUtils.getMacAddr(context));
        return info;
    }

    public static void switchLog(boolean isLog){
        // Writes a static field, so the change is seen by every caller in the process.
        Log.isLog = isLog;
    }


    /****************************** 发起任务 **********************/
    /**
     * 发起任务
     */
    public static void task(Context context, Task[] tasks,TaskExecCallback callback){
        // Each call builds a new AsyncTask, since one can be executed only once, and returns at
        // once; results arrive through the callback.
        TestTaskRunner testTaskTask = new TestTaskRunner(context,callback);
        testTaskTask.execute(tasks);
    }

    static class TestTaskRunner extends AsyncTask<Task, String, List<TaskExecResult>>{
        private TaskExecCallback callback;
        private Context context;

        /**
         * Shared between doInBackground and onProgressUpdate: the progress callbacks read the last
         * result added to the task now running.
         */
        private TaskExecResult currentResult = null;

        public TestTaskRunner(Context context,TaskExecCallback callback){
        	this.callback = callback;
        	this.context = context;
        }
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<TaskExecResult> doInBackground(Task... tasks) {
            // A null or empty task array yields null, so testEndingBack can receive null.
            if(tasks == null || tasks.length<=0) return null;
            List<TaskExecResult> finalResult = new ArrayList<TaskExecResult>();
            List<TaskData> dataList = null;
            TaskData taskData = null;
            List<String> iso3166_1s = null;
            String isoCoutryCode;

            for (Task task : tasks) {
            	// The last run time is read per task id through Utils, and 0 means the task has
            	// never run.
            	long lastTimeStamp = Utils.getLongDf(context, "last_test_task_time"+task.getId(),0L);
            	// The interval is in seconds. If it has not elapsed, this task is skipped and the
            	// later tasks, each with its own time, are still checked.
            	if(lastTimeStamp > 0 && System.currentTimeMillis()-lastTimeStamp < task.getInterval()*1000){
                	// For an interval of 3600 and a last run 600 seconds ago, 600000 is below
                	// 3600000, so the task is skipped.
                	Log.e("probTest-->", "==== testTask 时间还没有到停止测试 ===");
                	continue;
                }
                iso3166_1s = task.getISOCountryCode();
                isoCoutryCode = DeviceInfoUtils.getISOCode(context);
                Log.e("probTest-->", "  isoCode="+isoCoutryCode);
                // A task runs only if it lists countries and the device's ISO code matches one of
                // them exactly; a missing device code skips the task.
                if (iso3166_1s == null	|| iso3166_1s.size() <= 0|| isoCoutryCode==null
                		|| !iso3166_1s.contains(isoCoutryCode)) {
                	continue;
                }

                dataList = task.getDetail();
                if(dataList == null || dataList.size()<=0){
                    continue;
                }
                currentResult = new TaskExecResult();
                currentResult.setTaskId(task.getId());
                // The result is added to the list before its items run, so it fills in place.
                finalResult.add(currentResult);

                // Mode 0 starts at a random item and wraps around; any other mode keeps list
                // order.
                int[] dataIndexs = getRandomArray(task.getMode(), dataList.size());

                Log.e("probTest-->", "dataList.size()="+dataList.size()+"  indexArray="+dataIndexs);

                for (int index : dataIndexs) {
                    taskData = dataList.get(index);
                    Log.e("probTest-->", "index="+index+"  "+taskData.getType());
                    // Types are compared ignoring case, and each item matches at most one branch;
                    // upload and unknown types add no result.
                    if (taskData.getType().equalsIgnoreCase("icmpPing")) {
                        // ICMP and comb ping get 5 in seconds, while TCP ping gets 5000 because it
                        // takes milliseconds.
                        int ping = ICMPPing(taskData.getDomain(),5);
                        PingResult pingResult = new PingResult("icmpPing",taskData.getDomain(),ping);
                        currentResult.addPingResult(pingResult);
                    }
                    if (taskData.getType().equalsIgnoreCase("tcpPing")) {
                        int ping = tcpPing(taskData.getDomain(),5000);
                        PingResult pingResult = new PingResult("tcpPing",taskData.getDomain(),ping);
                        currentResult.addPingResult(pingResult);
                    }
                    if (taskData.getType().equalsIgnoreCase("combPing")) {
                        int ping = combPing(taskData.getDomain(),5);
                        PingResult pingResult = new PingResult("combPing",taskData.getDomain(),ping);
                        currentResult.addPingResult(pingResult);
                    }
                    if (taskData.getType().equalsIgnoreCase("trace")) {
                        String traceResult = traceRoute(context, taskData.getDomain());
                        TraceResult result = new TraceResult(taskData.getType(),taskData.getDomain(),traceResult);
                        currentResult.addTraceresult(result);
                    }
                    if (taskData.getType().equalsIgnoreCase("nslookup")) {
                        NsLookUpResult result = TestSDK.nslookup(context, taskData.getDomain());
                        result.setTaskType(taskData.getType());
                        currentResult.addNsLookUpResult(result);
                    }
                    if (taskData.getType().equalsIgnoreCase("download")) {
                        SpeedTestResult result = TestSDK.downloadTestSpeed(taskData.getUrl(),5000L);
                        result.setTaskType(taskData.getType());
                        currentResult.addDownloadResult(result);
                    }
                    if (taskData.getType().equalsIgnoreCase("web")) {
                        WebPageTestResult result = TestSDK.testWebPage(taskData.getUrl());
                        result.setTaskType(taskData.getType());
                        currentResult.addWebTestResult(result);
                    }
                    if (taskData.getType().equalsIgnoreCase("video")) {
                        VideoTestResult result = TestSDK.testVedio2(taskData.getUrl(),taskData.getTime(),taskData.getRate());
                        result.setTaskType(taskData.getType());
                        currentResult.addVideoTestResult(result);
                    }
                    if (taskData.getType().equalsIgnoreCase("upload")) {
                    }
                    // The timestamp is rewritten after every item, even one whose type matched
                    // nothing, so it ends up holding the time the last item finished.
                    Utils.setLongDf(context, "last_test_task_time"+task.getId(), System.currentTimeMillis());
                    // onProgressUpdate is called directly rather than through publishProgress, so
                    // the callbacks run on this worker thread, right after the matching result was
                    // added.
                    onProgressUpdate(taskData.getType());
                }
            }
            return finalResult;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        	if(callback!=null){
        		// values[0] holds the item type, which picks both the callback and the last-added
        		// result of that kind.
        		if(values[0].equalsIgnoreCase("icmpPing")||values[0].equalsIgnoreCase("tcpPing")||values[0].equalsIgnoreCase("combPing")){
            		callback.pingBack(currentResult.getTaskId(), currentResult.getLastAddPingResult());
            	}
            	if(values[0].equalsIgnoreCase("trace")){
            		callback.traceBack(currentResult.getTaskId(), currentResult.getLastAddTraceResult());
            	}
            	if(values[0].equalsIgnoreCase("nslookup")){
            		callback.nsLookUpBack(currentResult.getTaskId(), currentResult.getLastAddNsLookUpResult());
            	}
            	if(values[0].equalsIgnoreCase("download")){
            		callback.downloadBack(currentResult.getTaskId(), currentResult.getLastAddDownloadResutl());
            	}
            	if(values[0].equalsIgnoreCase("web")){
            		callback.webTestBack(currentResult.getTaskId(), currentResult.getLastAddWebTestResult());
            	}
            	if(values[0].equalsIgnoreCase("video")){
            		callback.videoTestBack(currentResult.getTaskId(), currentResult.getLastAddVideoResult());
            	}
        	}

            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(List<TaskExecResult> result) {
            // Runs on the main thread with the full list, which is empty when every task was
            // skipped.
            if(callback != null)
                callback.testEndingBack(result);
            super.onPostExecute(result);
        }
    }

    /**
     * 获取随机数据
     *
     * @param mode
     *            0--随机 1--顺序
     */
    public static int[] getRandomArray(int mode,int size) {
        // For size 5 and start 3 the result is 3, 4, 0, 1, 2. nextInt throws for size 0, so mode 0
        // needs a positive size.
        if(mode == 0){
        int[] randomArray = new int[size];
        int start = new Random().nextInt(size);
        int k = 0;
        for(int i=start; i<size; i++,k++){
            randomArray[k] = i;
        }
        for(int i=0; i<start; i++,k++){
            randomArray[k] = i;
        }
        return randomArray;
    }else{
    	int[] randomArray = new int[size];
        for(int i=0; i<size; i++){
            randomArray[i] = i;
        }
        return randomArray;
    }
    }

}
