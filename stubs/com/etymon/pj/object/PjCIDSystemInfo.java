/*
 * Stand-in for com.etymon.pj.object.PjCIDSystemInfo (the PJ PDF object library, not served by Maven Central):
 * only the members this project calls; it writes real PDF objects.
 */
package com.etymon.pj.object;

public class PjCIDSystemInfo extends PjDictionary {
	public static final PjCIDSystemInfo GB1 = new PjCIDSystemInfo("GB1", 2);
	public static final PjCIDSystemInfo CNS1 = new PjCIDSystemInfo("CNS1", 0);

	public PjCIDSystemInfo(String ordering, int supplement) {
		add(new PjName("Registry"), new PjString("Adobe"));
		add(new PjName("Ordering"), new PjString(ordering));
		add(new PjName("Supplement"), new PjNumber(supplement));
	}
}
