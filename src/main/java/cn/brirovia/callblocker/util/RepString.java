/*
 * Escapes text for an SQL string literal by doubling every single quote; str must not be null, and
 * reSetString also overwrites str with the escaped result.
 */
package cn.brirovia.callblocker.util;

public class RepString {
	String str;
    public RepString(String str){
    	this.str=str;
    }
    public String reSetString(){
    	String stt[]=new String[]{"\'"};
    	for(int i=0;i<stt.length;i++){
    		if(str.contains(stt[i])){
    			str=str.replaceAll(stt[0], "\'\'");
    		}
    	}
    	return str;
    }
}
