package com.telnovan.util;

import java.io.File;
import java.util.StringTokenizer;

public class StringUtil {

	/**
	 * Returns "" for null, the string itself otherwise.
	 */
	public static String deNull(String str) {
		return (str == null) ? "" : str;
	}

	/**
	 * Splits text into the tokens between any of the delimiter characters; empty tokens are dropped.
	 */
	public static String[] split(String text, String delimiter) {
		// Each character of delimiter is a separator. Null text gives an empty array, and "a,,b"
		// with "," gives {"a","b"}.
		StringTokenizer st = new StringTokenizer(deNull(text), delimiter);
		String[] tokens = new String[st.countTokens()];
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = st.nextToken();
		}
		return tokens;
	}

	/**
	 * Replaces every occurrence of find, taken literally, by replacement.
	 */
	public static String replaceAll(String text, String find, String replacement) {
		// An empty find would match at every index and never move forward, so the text is returned
		// unchanged.
		if (text == null || find == null || find.length() == 0)
			return text;
		StringBuffer sb = new StringBuffer();
		int from = 0;
		int at;
		// The search goes on after each match and never rescans inserted text: "aaa", "aa"→"a"
		// gives "aa". A null replacement deletes the match.
		while ((at = text.indexOf(find, from)) >= 0) {
			sb.append(text.substring(from, at)).append(deNull(replacement));
			from = at + find.length();
		}
		return sb.append(text.substring(from)).toString();
	}

	/**
	 * Normalizes a path: separators to the platform's, doubled separators folded.
	 */
	public static String normalize(String path) {
		// Backslashes become '/' first, so File folds both kinds. Null gives "".
		return new File(deNull(path).replace('\\', '/')).getPath();
	}
}
