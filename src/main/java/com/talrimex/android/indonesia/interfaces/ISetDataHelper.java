package com.talrimex.android.indonesia.interfaces;

import com.talrimex.android.indonesia.json.Json_Origin;

/**
 * 获取数据接口
 */
public interface ISetDataHelper {
	/**
	 * 设置接收到的数据
	 */
	public void setData(Json_Origin data);
}
