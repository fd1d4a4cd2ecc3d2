/*
 * Holds search filter values in static fields shared across the process, defaulting to empty
 * strings and a distance of 5000.
 */
package com.talrimex.android.indonesia.preference;

public class FilterInfos {
	 
	 public static String gender = "";
	 public static String minAge = "";
	 public static String maxAge = "";
	 public static String interests = "";
	 public static String lookingFor = "";
	 public static int distance = 5000;
    
}
