/*
 * Holds a single Json_Quiz in row, not a list.
 */
package com.talrimex.android.indonesia.json;

public class Json_Quizs {

	public Json_Quiz row;
}
