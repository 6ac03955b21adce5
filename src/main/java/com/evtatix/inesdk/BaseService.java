/*
 * Runs the shared side of a VPN service. A bound client registers callbacks through the binder,
 * starts and stops the runner, and receives state, traffic and proxy-server notifications that are
 * fanned out over one RemoteCallbackList. start schedules a daemon timer that pushes
 * TrafficMonitor rates and totals to every registered callback until state becomes 3 or 4.
 * stopRunner cancels that timer, resets the monitor, stops the monitor thread and starts a watcher
 * that ends the process if state stays at 3 too long. The volatile state field is read by all
 * these threads and written by the watcher and by subclasses.
 */
package com.evtatix.inesdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.VpnService;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.evtatix.inesdk.utils.Constants;
import com.evtatix.inesdk.utils.InnerLog;
import com.evtatix.inesdk.utils.TrafficMonitor;
import com.evtatix.inesdk.utils.TrafficMonitorThread;
import com.evtatix.inesdk.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public abstract class BaseService extends VpnService implements
		TunnelNotificationCallback {

	private String tag = "BaseService";
	/**
	 * 4 means stopped and 3 is treated as stopping by the timer task, the notification handler and
	 * threadStop; any other value counts as running.
	 */
	public volatile int state = 4; // VPN状态码， 默认已停止

	public abstract String getTag();

	public abstract Context getContext();

	public abstract void stopBackgroundService();

	protected Config config = null;
	private Timer timer = null;
	private TrafficMonitorThread trafficMonitorThread = null;
	private TrafficMonitor trafficMonitor;

	/* 检查VPN是否已停止 */
	public void threadStop() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				InnerLog.e(tag, "------------检查VPN停止任务开启-----------");
				long time = System.currentTimeMillis();
				while (true) {

					if (state == 4) {
						break;
					} else if (state == 3) {

						// The 4000 ms is measured from when this watcher started, not from when
						// state became 3. For example, if state turns 3 at 1000 ms, the exit
						// happens once 4000 ms have passed, which is 3 s later.
						if (System.currentTimeMillis() - time > 4000) { // 超过4s，
																		// 强制VPN停止
							state = 4;
							InnerLog.e(tag, "-------1----- 超过2s， 强制VPN停止 -----------");
							stopForeground(true);
							InnerLog.e(tag, "------2------ 超过2s， 强制VPN停止 ----2------");
							// 强制退出客户端进程
							System.exit(1);

							break;
						}

					}
				}
				InnerLog.e(tag, "------------ VPN正常停止 -----------");

			}
		}).start();
	}

	/* 开启VPN */
	public void startRunner(Config conf, int mtu, String dns,
			String firstExtra, String secondExtra, String thirdExtra) {

		// Stores the config and creates a fresh, reset TrafficMonitor for this run; mtu, dns and
		// the three extras are not used in this method.
		this.config = conf;

		trafficMonitor = new TrafficMonitor();
		trafficMonitor.reset();

		trafficMonitorThread = new TrafficMonitorThread(Constants.Path.BASE);
		trafficMonitorThread.start();

		// Logcat capture runs only when InnerLog.isLog is set, and its thread ends once state
		// reaches 4.
		if (InnerLog.isLog) {
			copyLogcatToFile();
		}
	}

	/**
	 * Cancels the timer first so no further traffic broadcasts are queued, then starts the stop
	 * watcher before tearing down monitoring; siNotify is only logged here.
	 */
	public void stopRunner(boolean siNotify) {

		InnerLog.e(tag, "========siNotify============" + siNotify);

		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}

		threadStop();
		if (trafficMonitor != null) {
			trafficMonitor.reset();
		}
		if (trafficMonitorThread != null) {
			trafficMonitorThread.stopThread();
			trafficMonitorThread = null;
		}

	}

	public void updateTrafficRate(String ssRate, String nssRate, String sspeed,
			String rspeed, long totalSent, long totalReceived,
			long sspeedLong, long rspeedLong) {
		// Sends the same values to each callback; a RemoteException from one callback is logged
		// and the loop continues with the next.
		try {
			final RemoteCallbackList<IIneServiceCallback> callbacks_clone = callbacks;
			int N = 0;

			// If beginBroadcast throws IllegalStateException, the count falls back to the
			// registered count and the items are still read by index.
			try {
				N = callbacks_clone.beginBroadcast();
			} catch (IllegalStateException e) {
				N = callbacks_clone.getRegisteredCallbackCount();
				InnerLog.e(tag, "=====3======" + e.toString());
			}
			for (int i = 0; i < N; i++) {
				IIneServiceCallback cb = callbacks_clone.getBroadcastItem(i);
				if (cb != null) {
					try {
						cb.trafficUpdated(ssRate, nssRate,sspeed, rspeed, 
								totalSent, totalReceived, sspeedLong, rspeedLong);
					} catch (RemoteException e) {
						InnerLog.e(tag, "=====4=4====" + e.toString());
					}

				}
			}
			callbacks_clone.finishBroadcast();
		} catch (Exception e) {
			InnerLog.e(tag, "=====4======" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Shared by the traffic, state and notification broadcasts; RemoteCallbackList allows only one
	 * broadcast at a time.
	 */
	final RemoteCallbackList<IIneServiceCallback> callbacks = new RemoteCallbackList<IIneServiceCallback>();

	public final IIneService.Stub binder = new IIneService.Stub() {

		@Override
		public void unregisterCallback(IIneServiceCallback cb)
				throws RemoteException {

			// The background service is stopped on every unregister request, even when cb is null.
			if (cb != null)
				callbacks.unregister(cb);
			stopBackgroundService();
		}

		public void registerCallback(IIneServiceCallback cb)
				throws RemoteException {
			InnerLog.e(tag, "registerCallback 收到注册请求");
			if (cb != null) {
				callbacks.register(cb);
			} else {
				InnerLog.e(tag, "IIneServiceCallback 为空注册失败");
			}

		}

		@Override
		public int getState() throws RemoteException {
			return state;
		}

		@Override
		public int getMode() throws RemoteException {
			return 0;
		}

		// Replaces any earlier timer, so only one traffic task is active. The Timer(true) thread
		// is a daemon, and the task runs first after 1 s and then every 2 s.
		private void startTime() {

			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					try {
						// cancel() ends only this task; the timer itself is cancelled later by
						// stopRunner.
						if (state == 4
								|| state == 3) {
							InnerLog.e("haha", "VPN已断开，TimerTask 结束");
							cancel();
						} else {
							if (trafficMonitor != null) {
								trafficMonitor.updateRate();
								// The two speed strings are sent empty, and the proxy send and
								// receive totals fill the sspeedLong and rspeedLong slots.
								updateTrafficRate(
										trafficMonitor.getSendRate(),
										trafficMonitor.getRecRate(),
										"",
										"",
										trafficMonitor.getSendTotal(),
										trafficMonitor.getReceiveTotal(),
										trafficMonitor.getProxySendTotal(),
										trafficMonitor.getProxyReceiveTotal());

							}
						}
					} catch (Exception e) {
						e.toString();
					}

				}
			};
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer(true);
			timer.schedule(task, 1000, 2000);
		}

		@Override
		public void stop() throws RemoteException {

			BaseService.this.stopRunner(true);// VPN停止
		}

		@Override
		public void start(Config conf, int mtu, String dns,
				String firstExtra, String secondExtra, String thirdExtra)
				throws RemoteException {

			// The timer is scheduled before startRunner creates the monitor; the 1 s first delay
			// and the null check in the task cover that gap.
			startTime();
			BaseService.this.startRunner(conf, mtu, dns, firstExtra,
					secondExtra, thirdExtra);

			InnerLog.e(tag, "====start()====1=======");

		}

	};

	/**
	 * Broadcasts state code s and message m to each callback, using the same fallback and
	 * per-callback error handling as updateTrafficRate.
	 */
	protected void changeState(int s, String m) {
		try {

			final RemoteCallbackList<IIneServiceCallback> callbacks_clone = callbacks;
			int N = 0;
			try {
				N = callbacks_clone.beginBroadcast();
			} catch (IllegalStateException e) {
				N = callbacks_clone.getRegisteredCallbackCount();
				InnerLog.e(tag, "=====44======" + e.toString());
			}
			for (int i = 0; i < N; i++) {
				try {
					IIneServiceCallback cb = callbacks_clone.getBroadcastItem(i);
					if (cb != null) {
						cb.stateChanged(s, m);
					}

				} catch (RemoteException e) {
					e.printStackTrace();
					InnerLog.e(tag, "=====44=4==4===" + e.toString());
				}
			}

			callbacks_clone.finishBroadcast();
		} catch (Exception e) {
			e.printStackTrace();
			InnerLog.e(tag, "=====44=4=====" + e.toString());
		}
	}

	/**
	 * Writes phone info and the installed VPN apps to the log file, then runs logcat and keeps
	 * lines that contain DEBUG (prefixed with ---->) or haha. A line that contains both is written
	 * twice.
	 */
	public void copyLogcatToFile() {

		new Thread() {

			public void run() {
				Process process = null;
				BufferedReader bufferedReader = null;
				InputStream inputStream = null;
				try {
					InnerLog.writeToFile(Utils
							.getPhoneInfo(getApplicationContext()));
					InnerLog.writeToFile(Utils
							.getInstallVpnApps(getApplicationContext()));

					Runtime runtime = Runtime.getRuntime();
					String comm = "logcat";
					process = runtime.exec(comm);
					inputStream = process.getInputStream();
					bufferedReader = new BufferedReader(new InputStreamReader(
							inputStream));
					String info = "";
					while (true) {
						info = bufferedReader.readLine();

						// End of the logcat stream returns without writing the end marker; the
						// finally block still runs.
						if (info == null) {
							return;
						}
						if (info.contains("DEBUG")) {
							InnerLog.writeToFile("---->" + info);
						}
						if(info.contains("haha")){
							InnerLog.writeToFile(info);
						}
						// State is checked only after a line arrives, so a quiet log leaves the
						// thread blocked in readLine.
						if (state == 4) {
							break;
						}
					}
					InnerLog.writeToFile("日志抓取结束");
				} catch (Exception e) {
					InnerLog.writeToFile("发生异常，日志抓取结束" + e.toString());
					e.printStackTrace();
				} finally {
					if (process != null) {
						process.destroy();
					}
					try {
						if (bufferedReader != null) {
							bufferedReader.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}.start();
	}

	/**
	 * Notifications are dropped while stopping or stopped (state 3 or 4). Otherwise known native
	 * codes are mapped to Const.ProxyServerErrorCode values with a message, for example 103
	 * becomes INE_PROXY_TRAFFIC_EXCEED with the traffic-exhausted text. Unlisted codes pass
	 * through with their original message.
	 */
	@Override
	public void onNotification(int code, String msg) {

		InnerLog.e("haha", "Notification callback received " + code + ", " + msg
				+ "   state = " + state);
		if (state == 4 || state == 3) {
			InnerLog.e("haha", "VPN已断开，C进程消息回调结束");
		} else {
			try {
				if (code == 1) {
					code = Const.ProxyServerErrorCode.INE_PROXY_CONNECTION_FAILED;
					msg = "远端服务器连接失败";
				} else if (code == 2) {
					code = Const.ProxyServerErrorCode.INE_PROXY_CONNECTED;
					msg = "远端服务器连接成功";
				} else if (code == 5) {
					code = Const.ProxyServerErrorCode.INE_PROXY_DISCONNECTED;
					msg = "连接异常";
				} else if (code == 101) {
					code = Const.ProxyServerErrorCode.INE_PROXY_TOKEN_NOT_EXISTS;
					msg = "Token不存在";
				} else if (code == 102) {
					code = Const.ProxyServerErrorCode.INE_PROXY_TOKEN_ERROR;
					msg = "Token错误";
				} else if (code == 103) {
					code = Const.ProxyServerErrorCode.INE_PROXY_TRAFFIC_EXCEED;
					msg = "流量耗尽";
				} else if (code == 104) {
					code = Const.ProxyServerErrorCode.INE_PROXY_TOKEN_EXPIRED;
					msg = "token过期";
				} else if ((code == 7) || (code == 105)) {
					code = Const.ProxyServerErrorCode.INE_PROXY_NODE_ERROR;
					msg = "节点错误";
				} else if (code == 120) {
					code = Const.ProxyServerErrorCode.INE_PROXY_PARAM_MISSING;
					msg = "extra参数错误";
				} else if (code == 130) {
					code = Const.ProxyServerErrorCode.INE_PROXY_AUTH_FAILED;
					msg = "认证错误";
				} else if (code == 109) {
					code = Const.ProxyServerErrorCode.INE_PROXY_TIMESTAMP_ERROR;
					msg = "时间戳错误";
				} else if(code == 110){
					code = Const.ProxyServerErrorCode.INE_PROXY_APP_ID_ERROR;
					msg = "110";
				}else if(code == 201){
					code = Const.ProxyServerErrorCode.INE_PROXY_DB_ERROR;
					msg = "201";
				}else if(code == 301){
					code = Const.ProxyServerErrorCode.INE_PROXY_PROXY_ERROR;
					msg = "301";
				}else if(code == 401){
					code = Const.ProxyServerErrorCode.INE_PROXY_ROAMING;
					msg = "401";
				}

				final RemoteCallbackList<IIneServiceCallback> callbacks_clone = callbacks;
				// An IllegalStateException here is caught below together with other errors.
				int N = callbacks_clone.beginBroadcast();

				InnerLog.e(tag, "N = " + N);
				// The per-callback log below runs once for each of the N items, including null
				// ones.
				for (int i = 0; i < N; i++) {
					IIneServiceCallback cb = callbacks_clone.getBroadcastItem(i);
					if (cb != null) {
						try {
							cb.proxyServerCallback(code, msg);
						} catch (RemoteException e) {
							InnerLog.e(tag, "RemoteException = " + e.toString());
						}
					}

					InnerLog.e(tag, "backCode = " + code + " msg = " + msg);
				}

				callbacks_clone.finishBroadcast();
			} catch (Exception e) {

				InnerLog.e(tag, "RemoteException = " + e.toString());
				e.printStackTrace();
			}
		}
	}

}
