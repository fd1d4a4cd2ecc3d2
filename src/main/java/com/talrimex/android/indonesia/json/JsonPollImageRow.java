/*
 * Plain holder with public fields for a poll's two image values and an image source.
 */
package com.talrimex.android.indonesia.json;

/**
 * 问题数据返回，图片jSON
 */
public class JsonPollImageRow {
	public String image_first; // 第一个图片
	public String image_src;

	public String image_second; // 第二个图片

}
