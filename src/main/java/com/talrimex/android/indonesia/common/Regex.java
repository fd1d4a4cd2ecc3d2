package com.talrimex.android.indonesia.common;

import java.util.regex.Pattern;

/**
 * Patterns for text the user writes.
 */
public class Regex {

	/** A hashtag: '#' and the letters, digits and underscores after it; the match starts at '#'. */
	public static final Pattern VALID_HASHTAG = Pattern.compile("#[\\p{L}\\p{N}_]+");
}
