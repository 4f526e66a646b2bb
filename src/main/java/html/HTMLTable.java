/*
 * Collects the width limits of a table's cells row by row while the table is read, then turns them
 * into minimum and maximum widths per column and for the whole table. newTr opens each row,
 * addFieldInfo appends a cell to it and updateCellWidth widens the cell added last. setEnd then
 * builds the column list and the table totals, and width lays the columns out for an available
 * width. newTr must run before the first addFieldInfo, which pops the current row, and setEnd must
 * run before width, which reads the columns setEnd builds.
 */
package html;

import guitools.toolkit.IntStack;

import java.util.Stack;

public class HTMLTable extends HTMLNode {
	int columnCount,
		maxWidth,
		minWidth,
		fixedWidth, // sum of the widths of columns whose minimum equals their maximum
		cellSpacing,
		cellPadding,
		border;

		HTMLNode end;
		/**
		 * rows holds one Stack of FieldInfo per row in column order, with empty FieldInfo
		 * placeholders for columns covered by a colspan, so a cell's index equals its column
		 * index; columns stays empty until setEnd.
		 */
		Stack rows = new Stack(), columns = new Stack();

		void updateProperties() {
			String property;
			property = getProperty("cellspacing");
			// Missing attributes give a spacing of 2, padding of 0 and border of 0; a non-numeric
			// value throws NumberFormatException.
			cellSpacing = property == null ? 2 : Integer.parseInt(property);

			property = getProperty("cellpadding");
			cellPadding = property == null ? 0 : Integer.parseInt(property);

			property = getProperty("border");
			// A border attribute whose value is the word "border" counts as a border of 1.
			border = property == null ? 0 : property.equalsIgnoreCase("border") ? 1 : Integer.parseInt(property);
		}

		void setEnd(HTMLNode end) {
			FieldInfo fi;
			ColumnInfo ci, span, other;
			Stack rs;
			int colSpanned;
			int r_n, c_n, k;
			int spanMin, spanMax, delta;

			this.end = end;
			if (!rows.isEmpty()) {
				// expand a pending nested cell of the last row
				rs = (Stack) rows.peek();
				if (!rs.isEmpty()) {
					fi = (FieldInfo) rs.peek();
					if (fi.nested != null) {
						fi.expand();
						for (c_n = 1; c_n < fi.colSpan; c_n++) {
							rs.push(new FieldInfo());
						}
					}
				}
				// The last row may be longer than columnCount, because newTr only updates the
				// count when the next row opens.
				colSpanned = rs.size();
				if (columnCount < colSpanned) {
					columnCount = colSpanned;
				}
				for (r_n = 0; r_n < columnCount; r_n++) {
					columns.push(new ColumnInfo());
				}

				// A cell with colspan 1 updates its own column, while a wider cell is stored on
				// its first column as a spanning entry for the loop below.
				for (r_n = rows.size(); --r_n >= 0;) {
					rs = (Stack) rows.elementAt(r_n);
					for (c_n = rs.size(); --c_n >= 0;) {
						fi = (FieldInfo) rs.elementAt(c_n);
						ci = (ColumnInfo) columns.elementAt(c_n);
						if (fi.colSpan == 1) {
							ci.update(fi.minWidth, fi.maxWidth, fi.getWidth(), fi.getPercent());
						}
						else if (fi.colSpan > 1) {
							ci.addSpan(new ColumnInfo(fi.minWidth, fi.maxWidth, fi.getWidth(), fi.getPercent(), fi.colSpan));
						}
					}
				}
				// distribute the widths of spanning cells over the spanned columns
				for (c_n = columnCount; --c_n >= 0;) {
					ci = (ColumnInfo) columns.elementAt(c_n);
					if (ci.spanning != null) {
						for (r_n = 0; r_n < ci.spanning.size(); r_n++) {
							spanMin = ci.minWidth;
							spanMax = ci.maxWidth;
							span = (ColumnInfo) ci.spanning.elementAt(r_n);
							for (k = 1; k < span.colSpan && k < columnCount; k++) {
								other = (ColumnInfo) columns.elementAt(c_n + k);
								// Each extra spanned column adds its own width plus the gap
								// between columns, cellSpacing + 1, so two columns of 30 with
								// spacing 2 give a combined width of 63.
								spanMin += cellSpacing + 1 + other.minWidth;
								spanMax += cellSpacing + 1 + other.maxWidth;
							}

							if (span.minWidth > spanMin) {
								// The missing width is shared evenly, e.g. a spanning minimum of
								// 100 over a combined 80 in two columns adds 10 to each; a column
								// whose minimum equals its maximum has its maximum raised too, so
								// it stays fixed.
								delta = (span.minWidth - spanMin) / span.colSpan;
								if (ci.minWidth == ci.maxWidth) {
									ci.maxWidth += delta;
									spanMax += delta;
								}
								ci.minWidth += delta;
								for (k = 1; k < span.colSpan && k < columnCount; k++) {
									other = (ColumnInfo) columns.elementAt(c_n + k);
									if (other.minWidth == other.maxWidth) {
										other.maxWidth += delta;
										spanMax += delta;
									}
									other.minWidth += delta;
								}
							} else if (span.minWidth < spanMin) {
								// When the columns are already wider than the spanning cell, the
								// cell takes their combined width instead; a fixed cell keeps its
								// maximum equal to its minimum.
								if (span.minWidth == span.maxWidth) {
									span.maxWidth = spanMin;
								}
								span.minWidth = spanMin;
							}

							if (span.maxWidth > spanMax) {
								// Integer division drops the remainder, so a shortfall of 5 over 2
								// columns adds only 2 to each.
								delta = (span.maxWidth - spanMax) / span.colSpan;
								ci.maxWidth += delta;
								for (k = 1; k < span.colSpan; k++) {
									((ColumnInfo) columns.elementAt(c_n + k)).maxWidth += delta;
								}
							} else if (span.maxWidth < spanMax) {
								span.maxWidth = spanMax;
							}
						}
					}
				}
			}

			// The base is the border on both sides plus the spacing before, between and after the
			// columns; with border 1, spacing 2 and 3 columns it is 2 + 4 * 4 - 2 = 16.
			minWidth = maxWidth = fixedWidth = border * 2 + (cellSpacing + 2) * (columnCount + 1) - 2; //border
			for (ci = null, c_n = 0; c_n < columnCount; c_n++) {
				ci = (ColumnInfo) columns.elementAt(c_n);
				maxWidth += ci.maxWidth;
				minWidth += ci.minWidth;
				fixedWidth += ci.minWidth == ci.maxWidth ? ci.minWidth : 0;
			}
		}

		/**
		 * Updates the cell added last in the current row; nothing happens if there is no row yet
		 * or the row is still empty.
		 */
		public void updateCellWidth(int minWidth, int maxWidth) {
			Stack rs;
			FieldInfo fi;
			if (!rows.isEmpty()) {
				rs = (Stack) rows.peek();
				if (!rs.isEmpty()) {
					fi = (FieldInfo) rs.elementAt(rs.size() - 1);
					fi.update(minWidth, maxWidth);
				}
			}
		}

		public HTMLTable(HTMLNode parent) {
			super(343, parent);
		}

		public void addFieldInfo(FieldInfo fi) {
			int c_n, k;
			Stack rs, last;
			FieldInfo fi2;
			fi.padding = cellPadding;
			// Padding counts on both sides, so a padding of 3 turns a minimum of 50 into 56.
			fi.minWidth += cellPadding * 2;
			fi.maxWidth += cellPadding * 2;

			rs = (Stack) rows.pop();
			if(!rs.isEmpty()){
				fi2 = (FieldInfo) rs.peek();
				if (fi2.nested != null) {
					fi2.expand();
					for (c_n = 1; c_n < fi2.colSpan; c_n++) {
						rs.push(new FieldInfo());
					}
				}
			}

			if(!rows.isEmpty()){
				c_n = rs.size();
				// carry cells spanning rows down from the previous row
				last = (Stack) rows.peek();
				// Cells of the previous row that still span down fill the columns after this row's
				// cells, and the first cell that does not span down ends the fill; rowSpan is
				// decremented so each row below takes the cell once.
				while(last.size() > c_n){
					fi2 = (FieldInfo) last.elementAt(c_n);
					if(fi2.rowSpan <= 1) break;
					c_n++;
					rs.push(fi2);
					fi2.rowSpan--;
					for (k = 1; k < fi2.colSpan; k++) {
						rs.push(new FieldInfo());
						c_n++;
					}
				}
			}
			rows.push(rs);
			rs.push(fi);
		}

		public IntStack width(int nominalWidth) {
			IntStack widths = new IntStack();
			int totalWidth, i, width;
			String rawWidth = getProperty("width");

			if (rawWidth != null) {
				// A percentage is taken of the given width, so "50%" of 600 gives 300; a result of
				// zero or less keeps the given width.
				if(rawWidth.charAt(rawWidth.length() - 1) =='%')
					i = (int)(nominalWidth * Integer.parseInt(rawWidth.substring(0, (rawWidth.length()-1))) / 100.0);
				else
					i = Integer.parseInt(rawWidth);
				if(i > 0) nominalWidth = i;
			}

			totalWidth = border * 2 + (cellSpacing + 2) * (columnCount + 1) - 2; //border
			for (i = 0; i < columnCount; i++) {
				width = ((ColumnInfo) columns.elementAt(i)).getWidth(nominalWidth);
				totalWidth += width;
				widths.push(width);
			}
			// The result holds one width per column followed by the total table width as its last
			// element.
			widths.push(totalWidth);
			return widths;
		}

		public void newTr() {
			int c_n, k, size;
			Stack last, rs;
			FieldInfo fi;
			if (!rows.isEmpty()) {
				rs = (Stack) rows.peek();
				if (!rs.isEmpty()) {
					if ((fi = (FieldInfo) rs.peek()).nested != null) {
						fi.expand();
						for (c_n = 1; c_n < fi.colSpan; c_n++) {
							rs.push(new FieldInfo());
						}
					}
				}
			}
			// The row being closed is padded to the length of the row before it, using cells that
			// still span down or empty placeholders, so the column indexes stay aligned.
			if (rows.size() > 1) { // fill the row up with cells spanning down from the previous row
				rs = (Stack) rows.pop();
				last = (Stack) rows.peek();
				for (c_n = rs.size(); c_n < last.size(); c_n++) {
					fi = (FieldInfo) last.elementAt(c_n);
					if (fi.rowSpan > 1) {
						rs.push(fi);
						fi.rowSpan--;
						for (k = 1; k < fi.colSpan; k++) {
							rs.push(new FieldInfo());
							c_n++;
						}
					} else {
						rs.push(new FieldInfo());
					}
				}
				rows.push(rs);
			}
			if (!rows.isEmpty()) {
				size = ((Stack) rows.peek()).size();
				if (columnCount < size) {
					columnCount = size;
				}
			}
			// The new row is empty, so addFieldInfo can pop it and append cells to it.
			rows.push(new Stack());
		}
	}
