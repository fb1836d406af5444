/*
 * Doubles each apostrophe in str for a single-quoted SQL literal, so O'Neil becomes O''Neil; str
 * itself is replaced.
 */
package cn.brirovia.callblocker;

public class RepString {
	String str;
	public RepString(String str)
	{
		this.str=str;
	}
	public String reSetString(){
		String arg[] = new String[] { "'" };
		String before = null;
		for (int i = 0; i < arg.length; i++) {
			if (str.contains(arg[i])) {
				before = arg[0];
				str = str.replaceAll(before, "''");
			}
		}
		return str;
	}

}
