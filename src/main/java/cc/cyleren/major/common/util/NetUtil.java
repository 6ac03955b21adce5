/*
 * Answers two connectivity questions: whether the system reports an active, usable network, and
 * whether a fixed public host answers a ping run as an external process. pingServer blocks its
 * caller until ping exits, so it belongs on a worker thread.
 */
package cc.cyleren.major.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NetUtil {

	public static boolean isNetworkAvailable(Context context) {
		boolean isAvailable = false;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// A null result means no network is active at all; one that exists but is not available
		// also counts as offline.
		if (network != null && network.isAvailable()) {
			isAvailable = true;
		}else{
			Logger.debug("NetUtil", "没有可用网络");
		}
		return isAvailable;
	}
	
	public static final boolean pingServer() {
		Runtime runtime = Runtime.getRuntime();
		int pingCount = 2;
		int connectTimeout = 10;
		String pingIP = "www.baidu.com";
		// Two echo requests, with -w 10 ending ping after 10 seconds, which bounds how long this
		// call waits.
		String pingCommand = "ping -c " + pingCount + " -w " + connectTimeout
				+ " ";
		pingCommand += pingIP;
		Process ping = null;
		InputStream input = null;
		BufferedReader buffer = null;
		StringBuffer resultBuffer = null;
		String inputLine;
		boolean result;
		String content = null;
		try {
			ping = runtime.exec(pingCommand);
			input = ping.getInputStream();
			buffer = new BufferedReader(new InputStreamReader(input));
			resultBuffer = new StringBuffer();
			// The output is read to the end before waitFor, so the process cannot stall on a full
			// pipe; the text is only logged.
			while ((inputLine = buffer.readLine()) != null) {
				resultBuffer.append(inputLine);
			}
			Logger.debug("TTT", "result content : " + resultBuffer.toString());
			int flag = ping.waitFor();
			// Exit status 0 means a reply arrived; any other status, or an exception, yields
			// false.
			if (flag == 0) {
				result = true;
				content = "successful~";
			} else {
				result = false;
				content = "failed~ cannot reach the IP address";
			}
		} catch (IOException e) {
			result = false;
			content = "failed~ IOException";
		} catch (InterruptedException e) {
			result = false;
			content = "failed~ InterruptedException";
		} finally {
			Logger.debug("TTT", "result = " + content);
			try {
				if (buffer != null) {
					buffer.close();
				}
				if (input != null) {
					input.close();
				}
				if (ping != null) {
					ping.getErrorStream().close();
				}
			} catch (Exception e) {
				// do nothing
			}
			// Destroyed in finally so the process ends even when waitFor was interrupted.
			if (ping != null) {
				ping.destroy();
			}
		}
		return result;
	}

}
