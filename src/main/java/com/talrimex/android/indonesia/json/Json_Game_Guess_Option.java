/*
 * Names a guess option with its index and a visible flag that starts at 0.
 */
package com.talrimex.android.indonesia.json;

public class Json_Game_Guess_Option {
	public String name;
	public int index;
	public int visible = 0;
}
