package com.evtatix.inesdk;

import android.os.Parcel;
import android.os.Parcelable;

public class Config implements Parcelable{
	
	public boolean  isUdpDns = false;

	public boolean  isAuth = false;
	public boolean  isIpv6 = false;
	public boolean  dnsOverTcp = false;
	public boolean  udpOverTcp = false;
	public boolean  isSmart = true;
	/**
	 * Used together with isSmart, which defaults to true.
	 */
	public int  smartTime = 600;
	public String profileName = "Untitled";
	public String proxy = "";
	public String sitekey = "";
	public String remoteConfig = "";
	public String extra = "";
	public String encMethod = "";
	public String dns = "8.8.8.8";
	/**
	 * Rebuilds instances through the private Parcel constructor, which reads every field with
	 * readFromParcel.
	 */
	public static final Creator<Config> CREATOR = new Creator<Config>() {
		@Override
		public Config createFromParcel(Parcel in) {
			return new Config(in);
		}

		@Override
		public Config[] newArray(int size) {
			return new Config[size];
		}
	};

	public String routeAdd = "0.0.0.0/0";

	public int localPort = 4090;
	public int remotePort = 10000;
	public int profileId = 0;

	/**
	 * The parameter order differs from both the field order and the parcel order, so callers must
	 * match this signature. Values are stored as given, with no null or range checks.
	 */
	public Config(boolean isSmart, int smartTime, boolean isUdpDns, 
			boolean isAuth ,boolean isIpv6, boolean dnsOverTcp, boolean udpOverTcp,
			String profileName, String proxy, String sitekey, String encMethod,
			int remotePort, int localPort, int profileId, String remoteConfig,
			String extra, String dns, String routeAdd) {

		this.isUdpDns = isUdpDns;
		this.isAuth = isAuth;
		this.isIpv6 = isIpv6;
		this.dnsOverTcp=dnsOverTcp;
		this.udpOverTcp = udpOverTcp;
		this.smartTime = smartTime;
		this.isSmart = isSmart;
		this.profileName = profileName;
		this.proxy = proxy;
		this.sitekey = sitekey;
		this.encMethod = encMethod;
		this.remotePort = remotePort;
		this.localPort = localPort;
		this.profileId = profileId;
		this.remoteConfig = remoteConfig;
		this.extra = extra;
		this.dns = dns;
		this.routeAdd = routeAdd;

	}

	private Config(Parcel p) {
		readFromParcel(p);
	}

	// 进行反序列化的时候，读的顺序要和写出的顺序保持一致
	public void readFromParcel(Parcel in) {
		// Booleans travel as ints, and only 1 reads back as true, which matches the 1 or 0 that
		// writeToParcel writes.
		isUdpDns = (in.readInt() == 1);
		isAuth = (in.readInt() == 1);
		isIpv6 = (in.readInt() == 1);
		
		dnsOverTcp = (in.readInt() == 1);
		udpOverTcp = (in.readInt() == 1);
		isSmart = (in.readInt() == 1);
		smartTime = in.readInt();
		profileName = in.readString();
		proxy = in.readString();
		sitekey = in.readString();
		encMethod = in.readString();
		remotePort = in.readInt();
		localPort = in.readInt();
		profileId = in.readInt();
		remoteConfig = in.readString();

		extra = in.readString();
		dns = in.readString();

	}

	@Override
	public int describeContents() {
		return 0;
	}

	// 对象序列化
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the wire format: six booleans, smartTime, four strings, three ints,
		// then remoteConfig, extra and dns.
		dest.writeInt(isUdpDns ? 1 : 0);
		dest.writeInt(isAuth ? 1 : 0);
		dest.writeInt(isIpv6 ? 1 : 0);
		dest.writeInt(dnsOverTcp ? 1 : 0);
		dest.writeInt(udpOverTcp ? 1 : 0);
		dest.writeInt(isSmart ? 1 : 0);
		dest.writeInt(smartTime);
		dest.writeString(profileName);
		dest.writeString(proxy);
		dest.writeString(sitekey);
		dest.writeString(encMethod);
		dest.writeInt(remotePort);
		dest.writeInt(localPort);
		dest.writeInt(profileId);
		dest.writeString(remoteConfig);
		dest.writeString(extra);
		dest.writeString(dns);

	}

}
