/*
 * Static helpers turn barcode data strings into module patterns of '0' and '1' characters, work
 * out check characters, and draw bars and text with Graphics2D. Each *Tran method looks every
 * input character up in parallel BarcodeTable arrays and appends the matching pattern between
 * fixed guard strings. The EAN-13, EAN-8 and UPC-A encoders return the left and right halves
 * separately. Check helpers feed the encoders: supplement parity comes from checkSupplement2/5,
 * and code128Tran weights symbol indexes with check128 before getcode expands each one to 11
 * modules. setCentre writes two public static fields that every caller shares.
 */
package barcode;

import barcode.linearBarcode.Barcode128;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public class BarcodeUtil
{
	/**
	 * Shared by all callers; in this class it is written only by setCentre and never read.
	 */
	public static int centreX;
	public static int centreY;

	public BarcodeUtil()
	{
	}

	/**
	 * Inputs shorter than 12 characters are left-padded with zeros, and longer ones fall through
	 * to an error text; digits themselves are not validated. For example, "012000003456" has "000"
	 * at positions 3-5 and "00" at 6-7, so the body becomes "12"+"345"+"0" and the result is
	 * "01234506".
	 */
	public static String convertUPCAtoUPCE(String code)
	{
		StringBuffer upce = new StringBuffer();
		if(code.length() < 12)
		{
			String padded = "000000000000" + code;
			code = padded.substring(padded.length() - 12, padded.length());
		}
		// Each branch appends either six digits or a message starting with "I", which the check
		// after the branches relies on.
		if(code.length() == 12)
			if(code.charAt(0) != '0' && code.charAt(0) != '1')
				upce.append("Invalid Number System (only 0 & 1 are valid)");
			else
			if(!code.substring(3, 6).equals("000") && !code.substring(3, 6).equals("100") && !code.substring(3, 6).equals("200"))
			{
				if(code.substring(4, 6).equals("00"))
				{
					if(code.substring(6, 9).equals("000"))
						upce.append(code.substring(1, 4) + code.substring(9, 11) + "3");
					else
						upce.append("Invalid product code (00000 to 00099 are valid)");
				}
				else
				if(code.substring(5, 6).equals("0"))
				{
					if(code.substring(6, 10).equals("0000"))
						upce.append(code.substring(1, 5) + code.substring(10, 11) + "4");
					else
						upce.append("Invalid product code (00000 to 00009 are valid)");
				}
				else
				if(code.substring(6, 10).equals("0000") && code.charAt(10) >= '5')
					upce.append(code.substring(1, 6) + code.substring(10, 11));
				else
					upce.append("Invalid product code (00005 to 00009 are valid)");
			} else
			{
				if(code.substring(6, 8).equals("00"))
					upce.append(code.substring(1, 3) + code.substring(8, 11) + code.substring(3, 4));
				else
					upce.append("Invalid product code (00000 to 00999 are valid)");
			}
		else
			upce.append("Invalid product code ");
		// A successful body is wrapped with the number-system digit and the UPC-A check digit,
		// giving eight characters in the form UPCETran expects.
		if(upce.substring(0, 1).equals("I"))
			return upce.toString();
		else
			return code.charAt(0) + upce.toString() + code.charAt(code.length() - 1);
	}

	public static void printBarcodeDataB(String barcode_data, Graphics2D g2, int startX, int startY)
	{
		FontMetrics fm = g2.getFontMetrics();
		// Right-aligns the text so that it ends at startX, with the baseline a quarter of the text
		// height above startY.
		g2.drawString(barcode_data, startX - fm.stringWidth(barcode_data), startY - (int)(fm.getStringBounds(barcode_data, g2)).getHeight()/4 );

	}

	/**
	 * Needs a non-empty string, because the closing test reads the last character. A leading '*'
	 * suppresses the opening pattern and a trailing '*' suppresses the closing one; the two are
	 * checked independently.
	 */
	public static StringBuffer Code39Tran(String str_a)
	{
		StringBuffer bars;
		bars = new StringBuffer();
		int strlength = str_a.length();

		if(strlength>0 && str_a.charAt(0)!='*')
		{
			bars.append(BarcodeTable.code39STranslate[7]);
			bars.append("0");
		}

		for(int i = 0; i < strlength; i++)
		{
			if(str_a.charAt(i) >= '0' && str_a.charAt(i) <= '9')
			{
				int j = 0;
				do
				{
					if(str_a.charAt(i) == BarcodeTable.code39N[j])
						bars.append(BarcodeTable.code39NTranslate[j]);
				} while(++j < 10);
			} else
			if(str_a.charAt(i) >= 'A' && str_a.charAt(i) <= 'Z')
			{
				int k = 0;
				do
				{
					if(str_a.charAt(i) == BarcodeTable.code39C[k])
						bars.append(BarcodeTable.code39CTranslate[k]);
				} while(++k < 26);
			} else
			{
				int l = 0;
				do
				{
					if(str_a.charAt(i) == BarcodeTable.code39S[l])
						bars.append(BarcodeTable.code39STranslate[l]);
				} while(++l < 8);
			}
			// A "0" follows every character, even one that matched no table entry and so added no
			// pattern.
			bars.append("0");
		}

		if(str_a.charAt(strlength-1)!='*')
			bars.append(BarcodeTable.code39STranslate[7]);
		return bars;
	}

	/**
	 * Sums the widths of the first charn modules: a '1' counts side_ratio units and a '0' counts
	 * one, and after every seventh module one more unit is added as a gap. Both branches add the
	 * same widths; only the else branch can add the gap. For "1010101" with ratio 3, this gives 12
	 * + 3 + 1 = 16.
	 */
	public static int getCodabarLength(StringBuffer barcoding, int charn, int side_ratio)
	{
		int length = 0;

		for(int i = 0; i < charn; i++)
		{
			if((i + 1) % 7 % 2 == 0 && (i + 1) % 7 != 0)
			{
				if(barcoding.charAt(i) == '1')
					length += side_ratio;
				else
					length++;
			} else
			{
				if(barcoding.charAt(i) == '1')
					length += side_ratio;
				else
					length++;
				if((i + 1) % 7 == 0)
					length++;
			}
		}

		return length;
	}

	/**
	 * Needs at least 13 digits. The first digit is not drawn; it picks a parity string whose
	 * characters choose table row 0 or 1 for digits 1-6.
	 */
	public static StringBuffer[] EAN13Tran(String str_a)
	{
		int i = 0;
		int j = 1;
		String parity = new String();
		StringBuffer halves[] = new StringBuffer[2];
		halves[0] = new StringBuffer();
		halves[1] = new StringBuffer();
		do
		{
			if(str_a.charAt(0) == BarcodeTable.EAN13[i])
				parity = BarcodeTable.EAN13MTable[i];
		} while(++i <= 9);
		halves[0] = halves[0].append("101");
		do
		{
			if(parity.charAt(j - 1) == '0')
			{
				i = 0;
				do
				{
					if(str_a.charAt(j) == BarcodeTable.EAN13[i])
						halves[0].append(BarcodeTable.EAN13Translate[0][i]);
				} while(++i <= 9);
			} else
			{
				i = 0;
				do
				{
					if(str_a.charAt(j) == BarcodeTable.EAN13[i])
						halves[0].append(BarcodeTable.EAN13Translate[1][i]);
				} while(++i <= 9);
			}
		} while(++j <= 6);
		// The right half opens with the centre guard and uses row 2 for digits 7-12.
		halves[1].append("01010");
		j = 7;
		do
		{
			i = 0;
			do
			{
				if(str_a.charAt(j) == BarcodeTable.EAN13[i])
					halves[1].append(BarcodeTable.EAN13Translate[2][i]);
			} while(++i <= 9);
		} while(++j < 13);
		halves[1].append("101");
		return halves;
	}

	/**
	 * All eight digits are drawn: digits 0-3 use row 0 and digits 4-7 use row 2, so no parity
	 * digit is involved.
	 */
	public static StringBuffer[] EAN8Tran(String str_a)
	{
		int i = 0;
		int j = 0;
		StringBuffer halves[] = new StringBuffer[2];
		halves[0] = new StringBuffer();
		halves[1] = new StringBuffer();
		halves[0] = halves[0].append("101");
		do
		{
			j = 0;
			do
			{
				if(str_a.charAt(i) == BarcodeTable.EAN13[j])
					halves[0].append(BarcodeTable.EAN13Translate[0][j]);
			} while(++j <= 9);
		} while(++i < 4);
		halves[1].append("01010");
		j = 4;
		do
		{
			i = 0;
			do
			{
				if(str_a.charAt(j) == BarcodeTable.EAN13[i])
					halves[1].append(BarcodeTable.EAN13Translate[2][i]);
			} while(++i <= 9);
		} while(++j < 8);
		halves[1].append("101");
		return halves;
	}

	/**
	 * Expects the eight-character form built by convertUPCAtoUPCE. The parity row is 0 when the
	 * number system is '0' and 1 otherwise, and its column is the digit at index 7; digits 1-6 are
	 * then encoded with the parity characters.
	 */
	public static StringBuffer UPCETran(String str_a)
	{
		int i = 0;
		int j = 1;
		String parity = new String();
		StringBuffer bars = new StringBuffer();
		if(str_a.charAt(0) == '0')
		{
			do
			{
				if(str_a.charAt(7) == BarcodeTable.EAN13[i])
					parity = BarcodeTable.UPCEMTable[0][i];
			} while(++i <= 9);
		} else
		{
			i = 0;
			do
			{
				if(str_a.charAt(7) == BarcodeTable.EAN13[i])
					parity = BarcodeTable.UPCEMTable[1][i];
			} while(++i <= 9);
		}
		bars.append("101");
		do
		{
			if(parity.charAt(j - 1) == '0')
			{
				i = 0;
				do
				{
					if(str_a.charAt(j) == BarcodeTable.EAN13[i])
						bars.append(BarcodeTable.EAN13Translate[0][i]);
				} while(++i <= 9);
			} else
			{
				i = 0;
				do
				{
					if(str_a.charAt(j) == BarcodeTable.EAN13[i])
						bars.append(BarcodeTable.EAN13Translate[1][i]);
				} while(++i <= 9);
			}
		} while(++j <= 6);
		bars.append("010101");
		return bars;
	}

	/**
	 * The parity string is chosen by the two-digit value mod 4; for example, "34" picks
	 * supplement2MTable[2]. A "01" separator goes only between the two digits.
	 */
	public static StringBuffer supplement2Tran(String s)
	{
		int i = 0;
		StringBuffer bars = new StringBuffer();
		String parity = new String();
		int j = checkSupplement2(s);
		parity = BarcodeTable.supplement2MTable[j];
		bars.append("1011");
		do
		{
			if(parity.charAt(i) == '0')
			{
				j = 0;
				do
				{
					if(s.charAt(i) == BarcodeTable.EAN13[j])
						bars.append(BarcodeTable.EAN13Translate[0][j]);
				} while(++j <= 9);
			}
			else
			{
				j = 0;
				do
				{
					if(s.charAt(i) == BarcodeTable.EAN13[j])
						bars.append(BarcodeTable.EAN13Translate[1][j]);
				} while(++j <= 9);
			}
			if (i != 1)
				bars.append("01");
		} while(++i <= 1);
		return bars;
	}

	/**
	 * Same layout as supplement2Tran, but the parity comes from checkSupplement5 and "01"
	 * separates all five digits.
	 */
	public static StringBuffer supplement5Tran(String s)
	{
		int i = 0;
		StringBuffer bars = new StringBuffer();
		String parity = new String();
		int j = checkSupplement5(s);
		parity = BarcodeTable.supplement5MTable[j];
		bars.append("1011");
		do
		{
			if(parity.charAt(i) == '0')
			{
				j = 0;
				do
				{
					if(s.charAt(i) == BarcodeTable.EAN13[j])
						bars.append(BarcodeTable.EAN13Translate[0][j]);
				} while(++j <= 9);
			}
			else
			{
				j = 0;
				do
				{
					if(s.charAt(i) == BarcodeTable.EAN13[j])
						bars.append(BarcodeTable.EAN13Translate[1][j]);
				} while(++j <= 9);
			}
			if (i != 4)
				bars.append("01");
		} while(++i <= 4);
		return bars;
	}

	/**
	 * Walks from the rightmost character leftwards, weighting it 3, the next 1, and so on. It
	 * returns (10 - sum % 10) % 10. For "12345", i = 5+3+1 = 9 and j = 4+2 = 6, so 27 + 6 = 33 and
	 * the result is 7. An empty string returns 0, and a non-digit makes Integer parsing throw
	 * NumberFormatException.
	 */
	public static int checkCode(String s)
	{
		int i = 0;
		int j = 0;
		int k = s.length() + 1;
		int l = 2;
		do
		{
			if(l <= k)
			{
				if(l % 2 == 0)
					i += new Integer(String.valueOf(s.charAt(k - l))).intValue();
				else
					j += new Integer(String.valueOf(s.charAt(k - l))).intValue();
			}
		} while(++l <= k);
		j = (i * 3 + j) % 10;
		if(j != 0)
			j = 10 - j;
		return j;
	}

	/**
	 * Writes the low 11 bits of the table value, most significant first, as '0'/'1' digits; a
	 * value of 1 gives "00000000001".
	 */
	public static StringBuffer getcode(byte index)
	{
		StringBuffer bars = new StringBuffer();
		int i = BarcodeTable.code128table1[index];
		int bits[] = new int[11];
		int j = 0;
		do
		{
			bits[10 - j] = i % 2;
			i /= 2;
		} while(++j < 11);
		j = 0;
		do
			bars.append(bits[j]);
		while(++j < 11);
		return bars;
	}

	public static void drawbar(Graphics2D g2d, float single_x, float single_y, float bar_w, float bar_h)
	{
		GeneralPath bar = new GeneralPath();
		bar.reset();
		bar.moveTo(single_x, single_y);
		bar.lineTo(single_x + bar_w, single_y);
		bar.lineTo(single_x + bar_w, single_y + bar_h);
		bar.lineTo(single_x, single_y + bar_h);
		bar.closePath();
		g2d.fill(bar);
	}

	/**
	 * Uses the 1-based array position as the weight. A -1 entry adds nothing, but it still moves
	 * the weight on by one. The start value i is added unweighted. For start 1 and indexes {33,
	 * 34}: 33 + 68 = 101, and (103 + 1 + 101) % 103 = 102.
	 */
	public static byte check128(byte byte_a[], int i)
	{
		int sum = 0;
		int j = byte_a.length;
		for(int k = 1; k <= j; k++)
		{
			if(byte_a[k - 1] == -1)
				continue;
			sum += k * byte_a[k - 1];
		}
		return (byte)((103 + i + sum) % 103);
	}

	/**
	 * Needs 12 digits: the first six use row 0, and the last six, after the centre guard, use row
	 * 2.
	 */
	public static StringBuffer[] UPCATran(String str_a)
	{
		int i = 0;
		StringBuffer halves[] = new StringBuffer[2];
		halves[0] = new StringBuffer();
		halves[1] = new StringBuffer();
		halves[0].append("101");
		do
		{
			int j = 0;
			do
			{
				if(str_a.charAt(i) == BarcodeTable.EAN13[j])
					halves[0].append(BarcodeTable.EAN13Translate[0][j]);
			} while(++j <= 9);
		} while(++i < 6);
		halves[1].append("01010");
		i = 6;
		do
		{
			int j = 0;
			do
			{
				if(str_a.charAt(i) == BarcodeTable.EAN13[j])
					halves[1].append(BarcodeTable.EAN13Translate[2][j]);
			} while(++j <= 9);
		} while(++i < 12);
		halves[1].append("101");
		return halves;
	}

	public static int checkSupplement2(String s)
	{
		// Parses the whole string, so any non-digit throws NumberFormatException.
		return new Integer(String.valueOf(s)).intValue() % 4;
	}

	/**
	 * With unit 0, mils become points at 72 per 1000. If multiplying the float back falls short of
	 * i, a whole point is added. Unit 1 applies the fixed scale factor before the same points
	 * conversion. Any other unit returns i unchanged.
	 */
	public static float getUserDimFromMils(int i, int j)
	{
		float f;
		if(j == 0)
		{
			f = ((float)i * 72F) / 1000F;
			if((float)i - (f * 1000F) / 72F > 0.0F)
				f++;
		} else
		{
			if(j == 1)
				f = (float)(((double)i * 1312.3D / 3333.33D * 72D) / 1000D);
			else
				f = i;
		}
		return f;
	}

	public static void printBarcodeDataM(String barcode_data, Graphics2D g2, int startX, int startY, int width)
	{
		FontMetrics fm = g2.getFontMetrics();
		int ySpace = startY;
		int height = (int)(fm.getStringBounds(barcode_data, g2)).getHeight();
		for(int i = 0; i < barcode_data.length(); i++)
		{
			// Splits width into equal integer slots and centres each character in its slot. With
			// width 100 and four characters, the slot is 25 and the first centre is startX - 50 +
			// 12.
			int x = startX - width / 2 + (width / barcode_data.length()) * i
					+ width / (2 * barcode_data.length());
			int w = fm.stringWidth(barcode_data.charAt(i) + "");
			g2.drawString(barcode_data.charAt(i) + "", x - w / 2, ySpace + height
					* 3 / 4);
		}
	}

	public static void printBarcodeDataA(String barcode_data, Graphics2D g2, int startX, int startY)
	{
		FontMetrics fm = g2.getFontMetrics();
		int width = fm.stringWidth(barcode_data);
		int height = (int)(fm.getStringBounds(barcode_data, g2)).getHeight();
		// Starts the text a quarter of its width to the right of startX, with the baseline a
		// quarter of its height above startY.
		g2.drawString(barcode_data, startX + width/4, startY - height/4);
	}

	public static StringBuffer code128Tran(String barcode_data, int startType)
	{
		Barcode128 bar_code128 = new Barcode128();
		bar_code128.setBarcodeData(barcode_data);
		bar_code128.setStartType(startType);
		// Replaced on the next line by the array returned from getCombinedIndex.
		byte indexes[] = new byte[barcode_data.length() * 2 + 1];
		indexes = bar_code128.getCombinedIndex();
		StringBuffer bars = new StringBuffer();
		// The check and the start symbol both use getDefaultStartType rather than the startType
		// argument. The start symbol's index is that type plus 103.
		byte checkIndex = check128(indexes, bar_code128.getDefaultStartType());
		bars.append(getcode((byte)(bar_code128.getDefaultStartType() + 103)));
		for(int i = 0; i < indexes.length; i++)
		{
			// Entries of -1 hold no symbol; check128 skips them too.
			if(indexes[i] == -1)
				continue;
			bars.append(getcode(indexes[i]));
		}
		bars.append(getcode(checkIndex));
		// A fixed 13-module closing pattern follows the check symbol.
		bars.append("1100011101011");
		return bars;
	}

	public static StringBuffer codabarTran(String str_a)
	{
		StringBuffer bars;
		bars = new StringBuffer();
		StringBuffer framed = new StringBuffer();
		int i = BarcodeTable.codabar.length;
		// keep the data as is when it already starts and ends with a start/stop character A-D
		if(str_a.length() > 0 && (str_a.charAt(0) == 'A' || str_a.charAt(0) == 'B' || str_a.charAt(0) == 'C' || str_a.charAt(0) == 'D') && (str_a.charAt(str_a.length() - 1) == 'A' || str_a.charAt(str_a.length() - 1) == 'B' || str_a.charAt(str_a.length() - 1) == 'C' || str_a.charAt(str_a.length() - 1) == 'D'))
			framed.append(str_a);
		else
			framed.append('A').append(str_a).append('A');
		// Characters not found in the codabar table add nothing, and no separator is added between
		// characters here.
		for(int j = 0; j < framed.length(); j++)
		{
			for(int k = 0; k < i; k++)
				if(framed.charAt(j) == BarcodeTable.codabar[k])
					bars.append(BarcodeTable.codabarTranslate[k]);
		}

		return bars;
	}

	/**
	 * Digits at even positions weigh 3 and those at odd positions weigh 9, taken mod 10. For
	 * "12345": (1+3+5)*3 = 27 and (2+4)*9 = 54, so 81 % 10 gives 1.
	 */
	public static int checkSupplement5(String s)
	{
		int i = 0;
		int j = 0;
		int k = 0;
		do
		{
			if(k % 2 == 0)
				i += new Integer(String.valueOf(s.charAt(k))).intValue() * 3;
			else
				j += new Integer(String.valueOf(s.charAt(k))).intValue() * 9;
		} while(++k < 5);
		k = (i + j) % 10;
		return k;
	}

	/**
	 * A character's value is its index in code39N, 10 plus its index in code39C, or 36 plus its
	 * index in code39S. '*' and unmatched characters add nothing. The sum mod 43 is mapped back
	 * through the same three ranges.
	 */
	public static char checkCode2(String barcode_data)
	{
		char c = '0';
		int i = 0;
		int j = barcode_data.length();
		for(int k = 0; k < j; k++)
		{
			if(barcode_data.charAt(k) >= '0' && barcode_data.charAt(k) <= '9')
			{
				int digitIndex = 0;
				do
				{
					if(barcode_data.charAt(k) == BarcodeTable.code39N[digitIndex])
						i += digitIndex;
				} while(++digitIndex < 10);
				continue;
			}
			if(barcode_data.charAt(k) >= 'A' && barcode_data.charAt(k) <= 'Z')
			{
				int letterIndex = 0;
				do
				{
					if(barcode_data.charAt(k) == BarcodeTable.code39C[letterIndex])
						i += letterIndex + 10;
				} while(++letterIndex < 26);
				continue;
			}
			if(barcode_data.charAt(k) != '*')
			{
				int specialIndex = 0;
				do
				{
					if(barcode_data.charAt(k) == BarcodeTable.code39S[specialIndex])
						i += (specialIndex + 10 + 26);
				} while(++specialIndex < 8);
			}
		}

		i %= 43;
		if(i <= 9)
			c = BarcodeTable.code39N[i];
		else
		if(i <= 35)
			c = BarcodeTable.code39C[i - 10];
		else
			c = BarcodeTable.code39S[i - 10 - 26];
		return c;
	}

	public static void printBarcodeDataU(String barcode_data, Graphics2D g2, int startX, int startY, int width)
	{
		FontMetrics fm = g2.getFontMetrics();
		int ySpace = startY;
		int height = (int)(fm.getStringBounds(barcode_data, g2)).getHeight();
		for(int i = 0; i < barcode_data.length(); i++)
		{
			int x = startX - width / 2 + (width / barcode_data.length()) * i
					+ width / (2 * barcode_data.length());
			int w = fm.stringWidth(barcode_data.charAt(i) + "");
			// Same slot layout as printBarcodeDataM, but the baseline is a quarter of the text
			// height above startY, not three quarters below it.
			g2.drawString(barcode_data.charAt(i) + "", x - w / 2, ySpace - height
					/ 4);
		}
	}

	/**
	 * Overwrites the shared static centre for every later reader.
	 */
	public static void setCentre(int x, int y)
	{
		centreX = x;
		centreY = y;
	}
}
