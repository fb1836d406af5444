/*
 * Holds one contact's name and number; the constructor takes the number first.
 */
package cn.brirovia.callblocker;

class NumAndName {
	String name;
	String number;

	public NumAndName(String number, String name) {
		this.name = name;
		this.number = number;
	}
}
