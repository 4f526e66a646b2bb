/*
 * Series info with a second value set, given either as the reference string valueRef1 or as the
 * array values1.
 */
package jet.report.xls;

public class Series2VInfo extends SeriesInfo {
	String valueRef1;
	double[] values1;

	public Series2VInfo() {
	}

	public Series2VInfo(int num, String name, String text, String valueRef,
			String valueRef1, SeriesPattern[] patterns) {
		super(num, name, text, valueRef, patterns);
		this.valueRef1 = valueRef1;
	}

	public Series2VInfo(String text, double[] values, double[] values1,
			SeriesPattern[] patterns) {
		super(text, values, patterns);
		this.values1 = values1;
		// num is taken from values1, replacing the count the parent derived from values; null
		// gives 0, and three entries give 3.
		num = values1 == null ? 0 : values1.length;
	}

	public void setValueRef1(String valueRef1) {
		this.valueRef1 = valueRef1;
	}

	public String getValueRef1() {
		return valueRef1;
	}

	public void setValues1(double[] values1) {
		this.values1 = values1;
	}

	public double[] getValues1() {
		return values1;
	}
}
