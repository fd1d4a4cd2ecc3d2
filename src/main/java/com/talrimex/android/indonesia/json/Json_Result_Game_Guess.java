/*
 * Wraps a Json_Game_Guesses in result, under Json_Origin.
 */
package com.talrimex.android.indonesia.json;

public class Json_Result_Game_Guess extends Json_Origin {
	public Json_Game_Guesses result;
}
