/*
 * Wraps a Json_Quizs, which holds one quiz, in result.
 */
package com.talrimex.android.indonesia.json;

public class Json_Result_Quiz extends Json_Origin {

	public Json_Quizs result;
	
}
