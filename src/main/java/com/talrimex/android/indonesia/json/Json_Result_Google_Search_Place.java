/*
 * Holds the list of place results in a field named results, not result.
 */
package com.talrimex.android.indonesia.json;

import java.util.ArrayList;

public class Json_Result_Google_Search_Place extends Json_Origin{

	public ArrayList<Json_Google_Search_Places> results;
}
