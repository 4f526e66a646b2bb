/*
 * Converts chart fill patterns to and from compact fixed-width strings. The first character picks
 * the kind: n/N is no fill, c/C a plain color, t/T a texture and g/G a gradient. Fixed-position
 * fields follow, and the alpha is the rest of the string. getFillPattern parses one string, and
 * getGroupPatterns parses each element of a Vector the same way. getGroupPatternString writes the
 * reverse form, using lowercase kind letters and joining entries with JetVector.DELIM. The parsers
 * accept either case.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Vector;

import jet.controls.JetVector;
import jet.util.MiscTools;

public class ChartFillPatternTools {
	/**
	 * Marks a null color in every color field; it is 8 characters long, matching the 8-character
	 * color slots that the parsers cut out.
	 */
	private static String noColorName = "No_Color";

	/**
	 * Returns null both for an 'n' string and for an unrecognised first character; a string that
	 * is empty or shorter than its kind's fixed fields throws from charAt or substring, and a
	 * non-numeric digit field throws NumberFormatException.
	 */
	public static ChartFillPattern getFillPattern(String patternString) {
		ChartFillPattern pattern = null;
		switch (patternString.charAt(0)) {
		case 'n':
		case 'N':
			// no fill
			pattern = null;
			break;
		case 'C':
		case 'c':
			// color		
			String colorName =patternString.substring(1, 9);
			Color col;
			if (!colorName.equals(noColorName)) col = MiscTools.mapStringToColor(colorName);
			else col = null;
			pattern = new ChartColorPattern(col);
			// Alpha is stored as a percentage, so a trailing "050" gives 50 / 100f = 0.5 and "100"
			// gives fully opaque.
			float alpha = Integer.valueOf(patternString.substring(9)).intValue()/100f;
			((ChartColorPattern) pattern).setAlpha(alpha);
			break;
		case 'T':
		case 't':
			// texture
			int pNumber;
			// The pattern number always occupies the two characters at indexes 1 and 2, so
			// "t07..." gives 7.
			if (patternString.charAt(1) != '0') pNumber = Integer.valueOf(patternString.substring(1, 3)).intValue();
			else pNumber = Integer.valueOf(patternString.substring(1, 3)).intValue();
			// Texture layout: kind, 2-digit pattern, foreground name at 3 to 10, background name
			// at 11 to 18, alpha from 19.
			String foregndColorName = patternString.substring(3, 11);
			Color foregndCol;
			if (!foregndColorName.equals(noColorName)) {
				foregndCol = MiscTools.mapStringToColor(foregndColorName);
			} else foregndCol = null;
			String backgndColorName = patternString.substring(11, 19);
			Color backgndCol;
			if (!backgndColorName.equals(noColorName)) {
				backgndCol = MiscTools.mapStringToColor(backgndColorName);
			} else backgndCol = null;
			pattern =
				new ChartTexturePattern(
					pNumber,
					new ChartColorPattern(foregndCol),
					new ChartColorPattern(backgndCol));
			alpha = Integer.valueOf(patternString.substring(19)).intValue()/100f;
			((ChartTexturePattern) pattern).setAlpha(alpha);
			break;
		case 'G':
		case 'g':
			// gradient
			pNumber = Integer.valueOf(patternString.substring(1, 3)).intValue();
			String startColorName = patternString.substring(3, 11);
			Color startCol;
			if (!startColorName.equals(noColorName)) {
				startCol = MiscTools.mapStringToColor(startColorName);
			} else startCol = null;
			String endColorName = patternString.substring(11, 19);
			Color endCol;
			if (!endColorName.equals(noColorName)) {
				endCol = MiscTools.mapStringToColor(endColorName);
			} else endCol = null;
			// curious lines position conversions: patterns are stored as
			// y = 100% for top details, but Java2D uses y = 0% as top.
			float startX = Integer.valueOf(patternString.substring(19, 22)).intValue() / 100f;
			// Worked example: a stored start y of "070" becomes 1 - 0.70 = 0.30 in Java2D terms,
			// i.e. 30% down from the top.
			float startY = 1f - Integer.valueOf(patternString.substring(22, 25)).intValue() / 100f;
			float endX = Integer.valueOf(patternString.substring(25, 28)).intValue() / 100f;
			float endY = 1f - Integer.valueOf(patternString.substring(28, 31)).intValue() / 100f;		
			alpha = Integer.valueOf(patternString.substring(31)).intValue()/100f;
			// The pattern-number constructor fills in built-in defaults, which the setters below
			// then overwrite with the parsed colors, points and alpha.
			pattern = new ChartGradientPattern(pNumber);
			((ChartGradientPattern) pattern).setStartColor(new ChartColorPattern(startCol));
			((ChartGradientPattern) pattern).setEndColor(new ChartColorPattern(endCol));
			((ChartGradientPattern) pattern).setStartPoint(new Point2D.Float(startX, startY));
			((ChartGradientPattern) pattern).setEndPoint(new Point2D.Float(endX, endY));
			((ChartGradientPattern) pattern).setAlpha(alpha);
			break;
		}
		return pattern;
	}

	/**
	 * Produces the string form that getGroupPatterns reads back; a null array gives the empty
	 * string.
	 */
	public static String getGroupPatternString(ChartFillPattern[] groupPatterns) {
		String groupPatternString = "";
		if (groupPatterns == null)  return groupPatternString;
		for (int i = 0; i < groupPatterns.length; i++) {
			// The delimiter goes only between entries, never before the first or after the last.
			if (i != 0) {
				groupPatternString += JetVector.DELIM;
			}
			// A null entry writes just "n" and, because of the null check further down, no alpha
			// digits.
			if (groupPatterns[i] == null) {
				// no fill
				groupPatternString += "n";
			} else if (groupPatterns[i] instanceof ChartColorPattern) {
				// plain color
				groupPatternString += "c";
				Color col = ((ChartColorPattern) groupPatterns[i]).getColor();
				if (col != null) groupPatternString += MiscTools.mapColorToString(col);
				else groupPatternString += noColorName;
			} else if (groupPatterns[i] instanceof ChartTexturePattern) {
				// texture
				groupPatternString += "t";
				ChartTexturePattern currTexPattern = (ChartTexturePattern) groupPatterns[i];
				// pattern number
				int pNumber = currTexPattern.getPattern();
				String aux = "";
				// Pads to two digits so "7" becomes "07"; this keeps the later fields at the
				// offsets the parsers expect, which only holds for pattern numbers 0 to 99.
				if (pNumber < 10) aux += "0";
				aux += (new Integer(pNumber)).toString();
				groupPatternString += aux;
				// foregnd color
				Color color = currTexPattern.getForeground().getColor();
				if (color != null) 
					aux = MiscTools.mapColorToString(color);
				else aux = noColorName;
				groupPatternString += aux;
				// backgnd color
				color = currTexPattern.getBackground().getColor();
				if (color != null) 
					aux = MiscTools.mapColorToString(color);
				else aux = noColorName;
				groupPatternString += aux;
			} else if (groupPatterns[i] instanceof ChartGradientPattern) {
				// gradient
				groupPatternString += "g";
				ChartGradientPattern currGradPattern = (ChartGradientPattern) groupPatterns[i];
				// pattern number
				int pNumber = currGradPattern.getPattern();
				String aux = "";
				if (pNumber < 10) aux += "0";
				aux += (new Integer(pNumber)).toString();
				groupPatternString += aux;
				// initial color			
				Color color = currGradPattern.getStartColor().getColor();
				if (color != null) 
					aux = MiscTools.mapColorToString(color);
				else aux = noColorName;
				groupPatternString += aux;
				// final color			
				color = currGradPattern.getEndColor().getColor();
				if (color != null) 
					aux = MiscTools.mapColorToString(color);
				else aux = noColorName;
				groupPatternString += aux;
				// initial and final locations			
				// curious lines: position conversion: patterns are stored
				// as y = 100% for top details, but Java2D uses y = 0% as top.
				int startX = (int) Math.round(100 * currGradPattern.getStartPoint().getX());
				// This undoes the y flip applied on reading. Values round to the nearest percent:
				// y 0.304 writes 70, which reads back as 0.30.
				int startY = (int) Math.round(100 * (1 - currGradPattern.getStartPoint().getY()));
				int endX = (int) Math.round(100 * currGradPattern.getEndPoint().getX());
				int endY = (int) Math.round(100 * (1 - currGradPattern.getEndPoint().getY()));	
				// write with three digits
				String aux2 = "";
				// Each coordinate is zero-padded to three digits, e.g. x 0.5 writes "050" and x
				// 1.0 writes "100".
				if (startX < 10) aux2 = "00";
				else if (startX < 100) aux2 = "0";
				aux2 += (new Integer(startX)).toString();
				groupPatternString += (aux2);
				aux2 = "";
				if (startY < 10) aux2 = "00";
				else if (startY < 100) aux2 = "0";
				aux2 += (new Integer(startY)).toString();
				groupPatternString += (aux2);
				aux2 = "";
				if (endX < 10) aux2 = "00";
				else if (endX < 100) aux2 = "0";
				aux2 += (new Integer(endX)).toString();
				groupPatternString += (aux2);
				aux2 = "";
				if (endY < 10) aux2 = "00";
				else if (endY < 100) aux2 = "0";
				aux2 += (new Integer(endY)).toString();
				groupPatternString += (aux2);
			}
			// alpha
			String aux2 = "";
			// Alpha is appended last for every non-null kind, e.g. 0.5 rounds to 50 and is written
			// as "050"; the parsers take everything after the fixed fields as alpha.
			if (groupPatterns[i] != null) {
				int alpha = Math.round(100 * groupPatterns[i].getAlpha());
				if (alpha < 10) aux2 = "00";
				else if (alpha < 100) aux2 = "0";
				aux2 += (new Integer(alpha)).toString();
				groupPatternString += (aux2);
			}
		}
		return groupPatternString;
	}

	/**
	 * Each element's toString() is parsed with the same layout as getFillPattern; an unknown first
	 * character leaves that array slot null.
	 */
	public static ChartFillPattern[] getGroupPatterns(Vector patternsVec) {
		ChartFillPattern[] groupPatterns = null;
		int numberPatterns = patternsVec.size();
		// An empty Vector gives null, not a zero-length array.
		if (numberPatterns == 0) return groupPatterns;
		groupPatterns = new ChartFillPattern[numberPatterns];
		for (int i = 0; i < numberPatterns; i++) {
			String currPattern = patternsVec.elementAt(i).toString();	
			String colorName;
			int pNumber;
			switch (currPattern.charAt(0)) {
			case 'n':
			case 'N':
				// no fill
				groupPatterns[i] = null;
				break;
			case 'c':
			case 'C':
				// color
				colorName =currPattern.substring(1, 9);
				Color col;
				if (!colorName.equals(noColorName))
					col = MiscTools.mapStringToColor(colorName);
				else col = null;
				groupPatterns[i] = new ChartColorPattern(col);
				float alpha = Integer.valueOf(currPattern.substring(9)).intValue()/100f;
				((ChartColorPattern) groupPatterns[i]).setAlpha(alpha);
				break;
			case 't':
			case 'T':
				// texture
				if (currPattern.charAt(1) != '0')
					pNumber = Integer.valueOf(currPattern.substring(1, 3)).intValue();
				else pNumber = Integer.valueOf(currPattern.substring(1, 3)).intValue();
				String foregndColorName = currPattern.substring(3, 11);
				Color foregndCol;
				if (!foregndColorName.equals(noColorName))
					foregndCol = MiscTools.mapStringToColor(foregndColorName);
				else foregndCol = null;
				String backgndColorName = currPattern.substring(11, 19);
				Color backgndCol;
				if (!backgndColorName.equals(noColorName))
					backgndCol = MiscTools.mapStringToColor(backgndColorName);
				else backgndCol = null;
				groupPatterns[i] =
					new ChartTexturePattern(
						pNumber,
						new ChartColorPattern(foregndCol),
						new ChartColorPattern(backgndCol));
				alpha = Integer.valueOf(currPattern.substring(19)).intValue()/100f;
				((ChartTexturePattern) groupPatterns[i]).setAlpha(alpha);
				break;
			case 'g':
			case 'G':
				// gradient
				pNumber = Integer.valueOf(currPattern.substring(1, 3)).intValue();
				String startColorName = currPattern.substring(3, 11);
				Color startCol;
				if (!startColorName.equals(noColorName))
					startCol = MiscTools.mapStringToColor(startColorName);
				else startCol = null;
				String endColorName = currPattern.substring(11, 19);
				Color endCol;
				if (!endColorName.equals(noColorName))
					endCol = MiscTools.mapStringToColor(endColorName);
				else endCol = null;
				// curious lines: position conversion: patterns are stored
				// as y = 100% for top details, but Java2D uses y = 0% as top.
				float startX = Integer.valueOf(currPattern.substring(19, 22)).intValue() / 100f;
				float startY = 1f - Integer.valueOf(currPattern.substring(22, 25)).intValue() / 100f;
				float endX = Integer.valueOf(currPattern.substring(25, 28)).intValue() / 100f;
				float endY = 1f - Integer.valueOf(currPattern.substring(28, 31)).intValue() / 100f;
				alpha = Integer.valueOf(currPattern.substring(31)).intValue()/100f;
				groupPatterns[i] = new ChartGradientPattern(pNumber);
				((ChartGradientPattern) groupPatterns[i]).setStartColor(new ChartColorPattern(startCol));
				((ChartGradientPattern) groupPatterns[i]).setEndColor(new ChartColorPattern(endCol));
				((ChartGradientPattern) groupPatterns[i]).setStartPoint(new Point2D.Float(startX, startY));
				((ChartGradientPattern) groupPatterns[i]).setEndPoint(new Point2D.Float(endX, endY));
				((ChartGradientPattern) groupPatterns[i]).setAlpha(alpha);
			}
		}
		return groupPatterns;
	}
}
