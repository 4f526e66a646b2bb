/*
 * Adds a third value set, given as valueRef2 or values2, on top of Series2VInfo.
 */
package jet.report.xls;

public class Series3VInfo extends Series2VInfo {
	String valueRef2;
	double[] values2;


	public Series3VInfo() {
	}

	public Series3VInfo(int num, String name, String text, String valueRef,
			String valueRef1, String valueRef2, SeriesPattern[] patterns) {
		super(num, name, text, valueRef, valueRef1, patterns);
		this.valueRef2 = valueRef2;
	}

	public Series3VInfo(String text, double[] values, double[] values1,
			double[] values2, SeriesPattern[] patterns) {
		// num still comes from values1 through the parent constructor; values2 does not change it.
		super(text, values, values1, patterns);
		this.values2 = values2;
	}

	public void setValueRef2(String valueRef2) {
		this.valueRef2 = valueRef2;
	}

	public String getValueRef2() {
		return valueRef2;
	}

	public void setValues2(double[] values2) {
		this.values2 = values2;
	}

	public double[] getValues2() {
		return values2;
	}
}
