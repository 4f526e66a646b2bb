/*
 * Holds one source-record column as a typed value for formula evaluation. The constructor picks an
 * empty holder class from a formula data type, and getDBField copies the current record's cell
 * into it and returns that holder. Lookup goes by the remembered column index, falling back to the
 * field name when that path throws; the name path then stores the column's index for later calls.
 * Array cells are converted element by element in setArrayValue, which replaces the holder with a
 * new formula array object.
 */
package jet.formula;

import java.math.BigDecimal;
import java.sql.Types;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Поле записи исходных данных, используемое в формулах
<P>
 */
public class fDbField {

	private String fieldname= "";
	/**
	 * Column position in the record; -1 until a name lookup in getDBField sets it from the column
	 * descriptor.
	 */
	private int index= -1;
	/**
	 * Holder returned by getDBField; stays null for a type outside the constructor's switch, and
	 * is replaced by setArrayValue for array cells.
	 */
	private DbValue field= null;

	/**
	 * Only the type decides the holder class: CURRENCY gets an fCurrency, which getDBField fills
	 * from a decimal cell, while NUMBER gets a DbDouble.
	 */
	public fDbField (String fieldname, int type) {
		this.fieldname= fieldname;

		switch (type) {
		case DataType.INTEGER : field= new DbBigInt(); break;
		case DataType.NUMBER : field= new DbDouble(); break;
		case DataType.CURRENCY : field= new fCurrency(); break;
		case DataType.BOOLEAN : field= new DbBit(); break;
		case DataType.STRING : field= new DbChar(); break;
		case DataType.DATE : field= new DbDate(); break;
		case DataType.TIME : field= new DbTime(); break;
		case DataType.DATETIME : field= new DbTimestamp(); break;
		case DataType.BINARY : field= new DbBinary(); break;
		case DataType.LONGSTRING : field= new fText(); break;
		case DataType.IMAGE : field= new fImage(); break;
		}
	}

	public Object clone() {
		return null;
	}

	/**
	 * Any exception in the index path, including one thrown while copying the cell, sends control
	 * to the name path, which repeats the copy and then records the descriptor and index.
	 */
	public DbValue getDBField(Record dataset) {

		try {
			DbValue f= dataset.getCell(index);
			// A decimal cell goes into a currency holder; if field is not an fCurrency the cast
			// throws and the cell is copied as a plain number instead.
			if (f instanceof DbDecimal)
				try {
					((fCurrency)field).set(((DbDecimal)f).get());
					// Only a true null flag is carried over; a false one leaves whatever set()
					// produced.
					if (f.bNull)
						((fCurrency)field).bNull= true;
				} catch (ClassCastException c) {
					((DbNumber)field).setValue((DbNumber)f);
				}
			else if (f instanceof DbNumber)
				((DbNumber)field).setValue((DbNumber)f);
			else if (f instanceof DbArray)
				setArrayValue(f);
			else
				field.set(f);
		} catch (Exception e) {
			DbValue f= dataset.getCell(fieldname);
			if (f instanceof DbDecimal)
				try {
					((fCurrency)field).set(((DbDecimal)f).get());
					if (f.bNull)
						((fCurrency)field).bNull= true;
				} catch (ClassCastException c) {
					((DbNumber)field).setValue((DbNumber)f);
				}
			else if (f instanceof DbNumber)
				((DbNumber)field).setValue((DbNumber)f);
			else if (f instanceof DbArray)
				setArrayValue(f);
			else
				field.set(f);

			// Only this path stores the descriptor, so the index path depends on an earlier name
			// lookup having set index.
			field.setColDesc(f.getColDesc());
			index= field.getColDesc().getColIndex();
		}

		return field;
	}

	/**
	 * Builds a formula array from an array cell. The element type comes from the cell's SQL type
	 * and currency flag, plus the array offset; the SQL type then decides how the raw getValue()
	 * array is cast and converted. field is always replaced by a new object, and an SQL type not
	 * listed under the chosen array type leaves data null, so that object gets no elements.
	 */
	public void setArrayValue(DbValue f) {
		DbColDesc desc= (DbColDesc)f.getColDesc().clone();
		int type= DataTypeDef.SqlToFml(desc.getSqlType(), desc.isCurrency());
		DbNumber[] data= null;

		// тип массива = тип элемента формулы + array
		type+= DataTypeDef.array;
		Object o= ((DbArray)f).getValue();
		switch (type) {
		case DataTypeDef.INTEGERARRAY:
			field= new fIntArray();

			switch (desc.getSqlType()) {
			case Types.TINYINT:
				data= new DbBigInt[((byte[])o).length];

				for (int i= 0; i<((byte[])o).length; i++) {
					data[i]= new DbBigInt();
					((DbBigInt)data[i]).set(((byte[])o)[i]);
				}
				break;
			case Types.BIGINT:
				data= new DbBigInt[((long[])o).length];

				for (int i= 0; i<((long[])o).length; i++) {
					data[i]= new DbBigInt();
					((DbBigInt)data[i]).set(((long[])o)[i]);
				}
				break;
			case Types.SMALLINT:
				data= new DbBigInt[((short[])o).length];

				for (int i= 0; i<((short[])o).length; i++) {
					data[i]= new DbBigInt();
					((DbBigInt)data[i]).set(((short[])o)[i]);
				}
				break;
			case Types.INTEGER:
				data= new DbBigInt[((int[])o).length];

				for (int i= 0; i<((int[])o).length; i++) {
					data[i]= new DbBigInt();
					((DbBigInt)data[i]).set(((int[])o)[i]);
				}
				break;
			}
			if (data != null)
				((fIntArray)field).set(data);
			break;

		case DataTypeDef.NUMBERARRAY:
			field= new fNumArray();

			switch (desc.getSqlType()) {
			case Types.NUMERIC:
			case Types.DECIMAL:
				data= new DbDouble[((BigDecimal[])o).length];

				for (int i= 0; i<((BigDecimal[])o).length; i++) {
					data[i]= new DbDouble();
					((DbDouble)data[i]).set(((BigDecimal[])o)[i].doubleValue());
				}
				break;
			case Types.FLOAT:
			case Types.REAL:
				data= new DbDouble[((float[])o).length];

				for (int i= 0; i<((float[])o).length; i++) {
					data[i]= new DbDouble();
					((DbDouble)data[i]).set(((float[])o)[i]);
				}
				break;

			case Types.DOUBLE:
				data= new DbDouble[((double[])o).length];

				for (int i= 0; i<((double[])o).length; i++) {
					data[i]= new DbDouble();
					((DbDouble)data[i]).set(((double[])o)[i]);
				}
				break;
			}
			if (data != null)
				((fNumArray)field).set(data);
			break;
		case DataTypeDef.CURRENCYARRAY:
			field= new fCurArray();

			switch (desc.getSqlType()) {
			case Types.TINYINT:
				data= new fCurrency[((byte[])o).length];

				for (int i= 0; i<((byte[])o).length; i++) {
					data[i]= new fCurrency();
					// Currency elements are built from the number's decimal string, e.g. byte 42
					// gives "42" and then BigDecimal 42.
					BigDecimal b= new BigDecimal(new Byte(((byte[])o)[i]).toString());
					((fCurrency)data[i]).set(b);
				}
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
				data= new fCurrency[((BigDecimal[])o).length];

				for (int i= 0; i<((BigDecimal[])o).length; i++) {
					data[i]= new fCurrency();
					((fCurrency)data[i]).set(((BigDecimal[])o)[i]);
				}
				break;
			case Types.BIGINT:
				data= new fCurrency[((long[])o).length];

				for (int i= 0; i<((long[])o).length; i++) {
					data[i]= new fCurrency();
					BigDecimal b= new BigDecimal(new Long(((long[])o)[i]).toString());
					((fCurrency)data[i]).set(b);
				}
				break;
			case Types.SMALLINT:
				data= new fCurrency[((short[])o).length];

				for (int i= 0; i<((short[])o).length; i++) {
					data[i]= new fCurrency();
					BigDecimal b= new BigDecimal(new Short(((short[])o)[i]).toString());
					((fCurrency)data[i]).set(b);
				}
				break;
			case Types.INTEGER:
				data= new fCurrency[((int[])o).length];

				for (int i= 0; i<((int[])o).length; i++) {
					data[i]= new fCurrency();
					BigDecimal b= new BigDecimal(new Integer(((int[])o)[i]).toString());
					((fCurrency)data[i]).set(b);
				}
				break;

			case Types.FLOAT:
			case Types.REAL:
				data= new fCurrency[((float[])o).length];

				for (int i= 0; i<((float[])o).length; i++) {
					data[i]= new fCurrency();
					// Going through Float.toString keeps the short decimal form, so 0.1f becomes
					// 0.1 rather than the float's exact binary value.
					BigDecimal b= new BigDecimal(new Float(((float[])o)[i]).toString());
					((fCurrency)data[i]).set(b);
				}
				break;

			case Types.DOUBLE:
				data= new fCurrency[((double[])o).length];

				for (int i= 0; i<((double[])o).length; i++) {
					data[i]= new fCurrency();
					// The BigDecimal double constructor keeps the exact binary value, so 0.1
					// becomes 0.1000000000000000055511151231257827...
					BigDecimal b= new BigDecimal(((double[])o)[i]);
					((fCurrency)data[i]).set(b);
				}
				break;
			}
			if (data != null)
				((fCurArray)field).set(data);
			break;
		case DataTypeDef.BOOLEANARRAY:
			field= new fBoolArray();

			DbBit[] data0= new DbBit[((boolean[])o).length];
			for (int i= 0; i<((boolean[])o).length; i++) {
				data0[i]= new DbBit();
				data0[i].set(((boolean[])o)[i]);
			}
			if (data0 != null)
				((fBoolArray)field).set(data0);
			break;
		case DataTypeDef.STRINGARRAY:
			field= new fStrArray();

			DbChar[] data1= new DbChar[((String[])o).length];
			for (int i= 0; i<((String[])o).length; i++) {
				data1[i]= new DbChar();
				data1[i].set(((String[])o)[i]);
			}
			if (data1 != null)
				((fStrArray)field).set(data1);
			break;

		case DataTypeDef.DATEARRAY:
			field= new fDateArray();

			// Date, time and datetime elements arrive as long millisecond values and are wrapped
			// in java.sql Date, Time or Timestamp.
			DbDate[] data2= new DbDate[((long[])o).length];
			for (int i= 0; i<((long[])o).length; i++) {
				data2[i]= new DbDate();
				data2[i].setDate(new java.sql.Date(((long[])o)[i]));
			}
			if (data2 != null)
				((fDateArray)field).set(data2);
			break;

		case DataTypeDef.TIMEARRAY:
			field= new fTimeArray();

			DbTime[] data3= new DbTime[((long[])o).length];
			for (int i= 0; i<((long[])o).length; i++) {
				data3[i]= new DbTime();
				data3[i].setTime(new java.sql.Time(((long[])o)[i]));
			}
			if (data3 != null)
				((fTimeArray)field).set(data3);
			break;

		case DataTypeDef.DATETIMEARRAY:
			field= new fDateTimeArray();

			DbTimestamp[] data4= new DbTimestamp[((long[])o).length];
			for (int i= 0; i<((long[])o).length; i++) {
				data4[i]= new DbTimestamp();
				data4[i].set(new java.sql.Timestamp(((long[])o)[i]));
			}
			if (data4 != null)
				((fDateTimeArray)field).set(data4);
			break;

		case DataTypeDef.TEXTARRAY:
			field= new fTextArray();

			fText[] data5= new fText[((String[])o).length];
			for (int i= 0; i<((String[])o).length; i++) {
				data5[i]= new fText();
				data5[i].set(((String[])o)[i]);
			}
			if (data5 != null)
				((fTextArray)field).set(data5);
			break;
		}
		// The array's null state follows the source cell and is applied after the elements are
		// set.
		if (f.isNull()) field.setNull();
	}
}
