/*
 * Range value kept as a two-element array, low bound at index 0 and high bound at index 1, printed
 * as "[low to high]" or "null".
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * Класс значений-диапазонов
<P>
 */
public abstract class fRange extends fArray {

	public String toString() {
		if (bNull)
			return "null";
		else
			return "[" + value[0].toString() + " to " + value[1].toString() + "]";
	}

	public fRange() {
	}

	public fRange(int length) {
		super(length);
		checkLength(length);
	}

	/**
	 * Arguments come high first but are stored low first.
	 */
	public fRange(DbValue high, DbValue low) {
		super(2);
		value[0]= low;
		value[1]= high;
	}

	public fRange(DbValue[] value, boolean bNull) {
		super();
		// Only arrays of exactly two elements are accepted; both references are copied into a new
		// array.
		checkLength(value.length);

		this.value= new DbValue[2];
		this.value[0]= value[0];
		this.value[1]= value[1];
		this.bNull= bNull;
	}

	private final void checkLength(int length) {
		if (length != 2)
			throw new IllegalArgumentException("The length of value array must be 2.");
	}
}
