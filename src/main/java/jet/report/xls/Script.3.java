package jet.report.xls;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import util.RandomAccessStream;

public class Script {

	boolean $tCc;

	int[] $xCc;

	int $yCc;

	Scriptval $zCc;

	Scriptval $ACc;

	Scriptval[] $BCc;

	int $CCc;

	public static final short T = 365;

	static final short[] $DCc;

	static final short[] $ECc;

	static final short[] $FCc;

	static final short[] $GCc;

	static final short[] $HCc;

	static final short[] $ICc;

	static final short[] $JCc;

	static final short[] $KCc;

	static final short[] $LCc;

	static final String[] $MCc;

	static final String[] $NCc;

	RandomAccessStream stream = new RandomAccessStream();

	Biff $nyc;

	int $OCc = 0;

	int $hyc;

	int $PCc;

	int $QCc;

	int $RCc;

	int errors;

	XYylex1 yylex;

	StringBuffer warnning = new StringBuffer(64);

	StringBuffer error = new StringBuffer(64);

	boolean $OCc() {
		$xCc = new int[500];
		$yCc = -1;
		$CCc();
		return true;
	}

	void $CCc() {
		$BCc = new Scriptval[500];
		$zCc = new Scriptval(0);
		$ACc = new Scriptval(0);
		$CCc = -1;
	}

	void $DCc(String msg) {
		errors++;
		error.append('(').append(yylex.getYyline()).append(',').append(
				yylex.getYychar()).append(") error: ").append(msg).append(
				'\r').append('\n');
	}

	/**
	 * Each call appends the total again.
	 */
	public StringBuffer getErrors() {
		return error.append("Total errors: ").append(errors);
	}

	void debug(String msg) {
		if ($tCc)
			System.out.println(msg);
	}

	void writeShort(short s) {
		try {
			$nyc.writeShort(stream, s);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	void writeInt(int i) {
		try {
			$nyc.writeInt(stream, i);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	void writeDouble(double num) {
		try {
			writeByte((byte) 31);
			$nyc.writeLong(stream, Double.doubleToLongBits(num));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	// Small values go out as a 16-bit integer token, larger ones as a double.
	void $ECc(int num) {
		if (num > 65535) {
			writeDouble(num);
		} else {
			writeByte((byte) 30);
			writeShort((short) num);
		}
	}

	public byte[] compile(String formula, Biff bf) throws IOException {
		ByteArrayInputStream ins = null;
		$nyc = bf;
		try {
			ins = new ByteArrayInputStream(formula.getBytes());
			yylex = new XYylex1(ins);
			$BCc();
			ins.close();
		} catch (Exception e) {
			e.printStackTrace(System.out);
		} finally {
			if (ins != null)
				try {
					ins.close();
				} catch (IOException e2) {
					e2.printStackTrace(System.out);
				}
		}
		int len = stream.getLength();
		// Empty output, including after an exception that was only printed, is recorded as an
		// error and returns null.
		if (len > 0) {
			stream.seek(0);
			return stream.readByteArray(len);
		} else {
			$DCc(" The parameters of input formula are not supported now.");
			return null;
		}
	}

	public StringBuffer getWarnnings() {
		return warnning.append("Total warnnings: ").append($RCc);
	}

	void $PCc(String str) {
		try {
			BUnicode s = new BUnicode(str, true);
			s.setHighByte(false);
			writeByte((byte) 23);
			s.output(stream, $nyc);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	void $QCc(boolean value) {
		writeByte((byte) 29);
		if (value)
			writeByte((byte) 1);
		else
			writeByte((byte) 0);
	}

	void $NCc(short argCount) {
		writeByte((byte) 65);
		writeShort(argCount);
	}

	void $LCc() {
		writeByte((byte) 25);
		writeByte((byte) 2);
		writeShort((short) 0);
		// Position just past the zero placeholder; $TCc() seeks back 2 bytes from here to patch
		// it.
		$hyc = stream.getLength();
	}

	// Closes the block opened by $LCc() and patches its length in place.
	void $TCc() {
		writeByte((byte) 25);
		writeByte((byte) 8);
		writeShort((short) 0);
		$PCc = stream.getLength();
		$QCc = $PCc - $hyc;
		// The patched value counts every byte after the placeholder written by $LCc() up to the
		// end of the token just written, stored low byte first at $hyc - 2.
		stream.seek($hyc - 2);
		stream.writeByte((byte) ((short) $QCc & 0xff));
		stream.writeByte((byte) ((short) $QCc >>> 8 & 0xff));
		// Returns to the end so later writes append instead of overwriting.
		stream.seek($PCc);
	}

	void $HCc() {
		writeByte((byte) 25);
		writeByte((byte) 8);
		writeShort((short) 3);
		$QCc = stream.getLength();
		writeByte((byte) 66);
		writeByte((byte) 3);
		writeShort((short) 1);
		// This value is patched into the placeholder written by $TCc(), at $PCc - 2; the stream
		// position is left at the end of the token written above.
		$QCc = ($QCc - $PCc) + 3;
		stream.seek($PCc - 2);
		stream.writeByte((byte) ((short) $QCc & 0xff));
		stream.writeByte((byte) ((short) $QCc >>> 8 & 0xff));
	}

	void $RCc(String text) {
		int refSep = text.indexOf("!");
		// Five characters before the sheet number are skipped; without a '!' past them, substring
		// throws. The sheet number is 1-based.
		String sheetStr = text.substring(5, refSep);
		int sheet = (new Integer(sheetStr)).intValue() - 1;
		int refPair[] = $MCc(text.substring(refSep + 1));
		writeShort((short) (sheet & 0xffff));
		writeShort((short) (refPair[1] & 0xffff));
		writeShort((short) (refPair[0] & 0xffff));
	}

	void $SCc(String text, String rangeEnd) {
		int colPos = text.indexOf("!");
		String sheetStr = text.substring(5, colPos);
		int sheet = (new Integer(sheetStr)).intValue() - 1;
		int startPair[] = $MCc(text.substring(colPos + 1));
		int endPair[] = $MCc(rangeEnd);
		writeShort((short) (sheet & 0xffff));
		writeShort((short) (startPair[1] & 0xffff));
		writeShort((short) (endPair[1] & 0xffff));
		writeShort((short) (startPair[0] & 0xffff));
		writeShort((short) (endPair[0] & 0xffff));
	}

	// Parses a reference like "A1" or "$A$1" into {column with relative flags, row}.
	int[] $MCc(String ref) {
		int len = ref.length();
		int colCnt = 0;
		int start = 0;
		int refPair[] = new int[2];
		if (ref.charAt(0) == '$') {
			start = 1;
		}
		for (int pos = start; pos < len; pos++) {
			// Letters give 10 to 35 and digits 0 to 9, while '$' gives -1, so any of these ends
			// the column letters.
			int ch = Character.getNumericValue(ref.charAt(pos));
			if (ch <= 9)
				break;
			if (colCnt == 0)
				refPair[0] += ch - 9;
			else
				refPair[0] += (ch - 9) * (colCnt * 26);
			colCnt++;
		}

		// No leading '$' marks a relative column with 0x4000; a '$' before the row keeps 0x8000
		// clear. For example, "C5" gives C = 12 - 9 = 3, so the column is 2 | 0x4000 | 0x8000 =
		// 0xC002 and the row is 4.
		if (start == 0)
			refPair[0] = (refPair[0] - 1) | 0x4000;
		else
			refPair[0]--;
		int rowPos = start + colCnt;
		String rowStr;
		if (ref.charAt(rowPos) == '$') {
			rowStr = ref.substring(rowPos + 1);
		} else {
			rowStr = ref.substring(rowPos);
			refPair[0] |= 0x8000;
		}
		refPair[1] = (new Integer(rowStr)).intValue() - 1;
		return refPair;
	}

	int yylex() {
		try {
			short rc = (short) yylex.yylex();
			switch (rc) {
			case 504:
				$ACc = new Scriptval(yylex.$GEc);
				break;

			case 505:
				$ACc = new Scriptval(yylex.$HEc);
				break;

			case 506:
				$ACc = new Scriptval(yylex.$IEc);
				break;

			case 508:
				$ACc = new Scriptval(yylex.str.toString());
				break;

			case 509:
				$ACc = new Scriptval(yylex.getYytext());
				break;

			case 511:
				$ACc = new Scriptval(yylex.getYytext());
				break;

			default:
				break;
			}
			// Other tokens leave the previous $ACc in place.
			return rc;
		} catch (IOException e) {
			e.printStackTrace(System.out);
			return yylex.YYEOF;
		}
	}

	void $ICc(int state, int token) {
		String trans = null;
		if (token < 0)
			token = 0;
		// Tokens above 512, or without a name, are shown as "illegal-symbol".
		if (token <= 512)
			trans = $MCc[token];
		if (trans == null)
			trans = "illegal-symbol";
		debug(new StringBuffer().append("state ").append(state).append(
				", reading ").append(token).append(" (").append(trans).append(
				")").toString());
	}

	int $FCc() {
		// An empty stack (index -1) gives -1 instead of throwing.
		if ($yCc < 0)
			return -1;
		else
			return $xCc[$yCc--];
	}

	Scriptval $GCc() {
		if ($CCc < 0)
			return new Scriptval(-1);
		else
			return $BCc[$CCc--];
	}

	int $JCc(int pos) {
		int p = $yCc - pos;
		if (p < 0)
			return -1;
		else
			return $xCc[p];
	}

	Scriptval $KCc(int pos) {
		int p = $CCc - pos;
		if (p < 0)
			return new Scriptval(-1);
		else
			return $BCc[p];
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow$(
			Throwable thrown) throws T {
		throw (T) thrown;
	}
}
