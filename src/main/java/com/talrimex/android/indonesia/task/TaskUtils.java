/*
 * Tells from a raw response string whether the server reported success, by comparing the result
 * message to "success" without regard to case.
 */
package com.talrimex.android.indonesia.task;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.json.Json_Result_Code;

public class TaskUtils {
	public static boolean success(String t) {
		Json_Result_Code result_code = JSON.parseObject(t, Json_Result_Code.class);

		if (result_code.result.message.toLowerCase().equals("success"))
			return true;

		else
			return false;
	}
}
