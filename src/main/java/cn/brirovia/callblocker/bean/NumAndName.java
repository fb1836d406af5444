/*
 * Holds a phone number and its name as public fields, either of which may be null.
 */
package cn.brirovia.callblocker.bean;

public class NumAndName {
	 public NumAndName(String number,String name){
	        this.name=name;    	         
	        this.number=number;
	    }
	    
	    public String name=null;
	    
	    public String number=null;
}
