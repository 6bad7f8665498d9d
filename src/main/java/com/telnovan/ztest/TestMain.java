/*
 * Applies the regular expression <(.|\n)+> to a sample string that holds a script tag, and prints
 * the matched groups and the group count when it matches.
 */
package com.telnovan.ztest;

import org.apache.regexp.RE;

public class TestMain {
		private String pinMailerId = "";
		private String userId = "";
		private String password="";
		private String type="";
		private String fullName="";
		private String blk="";
		private String hseNo="";
		private String street="";
		private String postal="";
		private String coyAddr1="";
		private String coyAddr2="";
		private String coyAddr3="";
		private String coyAddr4="";
		private String coyAddr5="";

	public static void main(String[] args) throws Exception {
		// Greedy repetition makes the match run from the first < to the last >, so getParen(0) is
		// the whole <script>asdasd</script>.
		String filter = "<(.|\n)+>";
		RE re = new RE(filter);
		String script ="a=<script>asdasd</script>";

		if(re.match(script))
		{

			re.getParen(0);
			re.getParen(1);
			System.out.println(" re.getParen(0)-->" + re.getParen(0));
			System.out.println(" re.getParen(1)-->" + re.getParen(1));
			System.out.println(" re.getParenCount()-->" + re.getParenCount());
		}

}
}
