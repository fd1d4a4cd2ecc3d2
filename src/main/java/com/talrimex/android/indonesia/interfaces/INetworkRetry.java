package com.talrimex.android.indonesia.interfaces;

/**
 * 网络重连接口
 */
public interface INetworkRetry {
	/**
	 * 网络重连接口方法
	 */
	public void networkRetry();

}
