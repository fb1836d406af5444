/*
 * Removes duplicate contacts from the shared list in place, matching by number or by name and
 * keeping the first occurrence of each value; null values never match.
 */
package cn.brirovia.callblocker;

import java.util.ArrayList;

public class DelReapte {
	ArrayList<NumAndName> cts;
	public DelReapte(ArrayList<NumAndName> cts) {
		this.cts = cts;
	}
	public void delete(boolean byNumber) {
		for (int i = 0; i < cts.size()-1; i++) {
			for (int j = i+1; j < cts.size(); j++) {
			String number1,number2;
			if(byNumber)
			{
				number1 = cts.get(i).number;
				number2 = cts.get(j).number;
			}else
			{
				 number1 = cts.get(i).name;
				 number2 = cts.get(j).name;
			}

				if (number1 != null && number2 != null && number1.equals(number2)) {
					cts.remove(j);
					// Step back because remove shifts the next entry into slot j, so in [a,b,a,a]
					// both later a's are removed.
					j -= 1;
					System.out.println("number="+number1);
					System.out.println("number="+number2);
				}
			}
		}
	}

}
