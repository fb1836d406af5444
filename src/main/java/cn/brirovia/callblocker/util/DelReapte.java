/*
 * Removes duplicate entries in place from the list passed in, comparing by number or by name and
 * keeping the first occurrence of each value.
 */
package cn.brirovia.callblocker.util;

import cn.brirovia.callblocker.bean.NumAndName;

import java.util.ArrayList;

public class DelReapte {
	ArrayList<NumAndName> entries=new ArrayList<NumAndName>();
	public DelReapte(ArrayList<NumAndName> enties){
		this.entries=enties;
	}
  public void delete(boolean num){
	  for(int i=0;i<entries.size()-1;i++){
		  for(int j=i+1;j<entries.size();j++){
			  String s1,s2;
			  if(num){
			    s1=entries.get(i).number;
			    s2=entries.get(j).number;
			  }else{
				  s1=entries.get(i).name;
				  s2=entries.get(j).name;				  
			  }
			  // Null values never match. After a removal j steps back, so the element shifted into
			  // slot j is also checked; for numbers A,B,A,A both later A entries go, leaving A,B.
			  if(s1!=null&&s2!=null&&s1.equals(s2)){
				  entries.remove(j);
				  j--;
			  }
		  }
	  }
  }
}
