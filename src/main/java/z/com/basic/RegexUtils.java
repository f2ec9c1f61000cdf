/*
 * Each check is a whole-string match through String.matches.
 */
package z.com.basic;

/** Input validators; null is never valid. */
public class RegexUtils {

	/** An 11-digit mainland mobile number. */
	public static boolean checkMobile(String s) {
		// A 1, then a digit from 3 to 9, then nine more digits, eleven digits in all.
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	/**
	 * Same rule as checkMobile, so landline formats fail.
	 */
	public static boolean checkPhone(String s) {
		return checkMobile(s);
	}

	/** Only Chinese characters and letters. */
	public static boolean checkChineseAndWord(String s) {
		// The range 4e00 to 9fa5 plus ASCII letters. Empty text, digits and spaces fail.
		return s != null && s.matches("[\\u4e00-\\u9fa5A-Za-z]+");
	}
}
