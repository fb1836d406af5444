/*
 * Constant key strings shared by other classes for name, number, incoming number, list type and
 * ring.
 */
package cn.brirovia.callblocker;

public class Strings {
	public static final String NAME = "name";
	public static final String NUMBER = "number";
	public static final String	INCOM_NUM="incoming_number";
	public static final String	BLACKORWHITE="type";
	public static final String	RING="ring";
}
