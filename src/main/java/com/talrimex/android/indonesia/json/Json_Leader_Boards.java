/*
 * Holds a separate myScore entry and the list of rows; neither is created here, so both stay null
 * until assigned.
 */
package com.talrimex.android.indonesia.json;

import java.util.ArrayList;

public class Json_Leader_Boards {
	public Json_Leader_Board myScore;
	public ArrayList<Json_Leader_Board> row;
}
