/*
 * Exports finished report pages to an Excel workbook in two passes. The first pass walks every
 * page, section, sub-report, crosstab and field to register palette colors, cell positions and
 * summary definitions in groups, groupNames, formulaInfos and savedSubReports. The second pass
 * does one of two things: when the header asks for predefined columns it writes pages straight to
 * worksheets through writePage and writeSection, and otherwise it lays them out into Records
 * through exportPage and buildRecords. Summary fields become FormulaInfo objects whose gathered
 * row ranges turn into formulas through formulaText when a group closes or the export ends.
 * Sub-report and chart keys must come out identical in both passes.
 */
package jet.report.xls;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.controls.JetObject;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.report.JetRptDBField;
import jet.report.JetRptSection;
import jet.rptengine.JCommunicator;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;
import jet.util.JpegEncoder;
import jet.util.Propertiable;

/**
 * This object represents a processor that can format ready reports to 
 * Microsoft Excel file. This objects has all the public methods of 
 * <code>jet.report.xls.ExportToXls1</code>.
 */
public class ExportToXls extends ExportToXls1 {
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(ExportToXls.class.getName());

	/**
	 * Writes a plain field through writeDbField, using the field's string form as the cell text; i
	 * is the sheet row and j the column.
	 */
	void writeField(DSField field, int i, int j) {
		String value = field.toString();
		writeDbField(field, value, i, j);
	}

	/**
	 * Writes one page in predefined-column mode. Sections are written in page order, and each is
	 * recorded in sections with the row it starts at, so getShapeLoc can anchor shapes to it.
	 * Floating shapes wait until every section is placed, so bottomBound holds the page's last row
	 * when they are drawn. A page is never split: the sheet rolls over only after the whole page,
	 * once rowOffset passes maxRows.
	 */
	void writePage(DSPage page) {
		try {
			sections = new Hashtable();
			Vector floatingObjects = new Vector();
			// The first page, and each page after a rollover, starts a sheet with the report's
			// orientation and any non-default column widths; a width of 10 is passed to
			// setColumnWidth as 3000.
			if (sheet == null) {
				sheet = new Worksheet(this.communicator.getEncoding());
				sheet.setPrintLandscape(isLandscape);
				if (colWidths != null) {
					for (int i = 0; i < colWidths.length; i++) {
						if (colWidths[i] != 8) { // 8 means default width
							sheet.setColumnWidth((short) i, (short) (colWidths[i] * 300));
						}
					}
				}
			}
			for (int i = 0; i < page.size(); i++) {
				JRObjectResult obj = page.getObject(i);
				int type = obj.getObjectType();
				// Objects of type 8192 are treated as DSReference and unwrapped, possibly through
				// several levels, before their type is tested.
				while (type == 8192) {
					DSReference ref = (DSReference)obj;
					obj = ref.getRefData();
					type = obj.getObjectType();
				}
				// Group begin and end objects met in page order open and close summary ranges, so
				// getSummary sees every object, exportable or not.
				if (summaryEnabled) {
					getSummary(type, obj);
				}
				// Bit 0x200 marks objects handled as DSSection and bit 0x10 those handled as
				// DSShape. The section's start row is stored even when the section is not
				// exported, because a shape may still anchor to it.
				if ((type & 0x200) == 512) {
					sections.put(obj, new Integer(rowOffset));
					if (isExportable(obj)) {
						writeSection((DSSection)obj);
					}
				} else if ((type & 0x10) == 16) {
					if (isExportable(obj)) {
						floatingObjects.addElement(obj);
					}
				}
			}
			bottomBound = rowOffset;
			// Shapes are drawn last to first, after bottomBound is set, and with rowIndex 0
			// because they sit on the page itself.
			for (int i = floatingObjects.size(); --i >= 0;) {
				writeShape((DSShape)floatingObjects.elementAt(i), 0);
			}
	        // The full sheet gets its labels converted and is added to the workbook. The next
	        // sheet restarts at row 0, and sheetIndex counts up; that number is used in formula
	        // sheet names and in pageRanges.
	        if(rowOffset > maxRows) {
	        	sheet.converLabel();
	            workbook.add(sheet);
	            sheet = new Worksheet(communicator.getEncoding());
	            sheet.setPrintLandscape(isLandscape);
	            if (colWidths != null) {
	                for (int i = 0; i < colWidths.length; i++) {
						if (colWidths[i] != 8) { // 8 means default width
							sheet.setColumnWidth((short) i, (short) (colWidths[i] * 300));
						}
	                }
	            }
	            rowOffset = 0;
	            sheetIndex++;
	        }
		} catch (Throwable t) {
			// rethrow lets checked throwables leave unchanged without a throws clause on this
			// method.
			throw rethrow(t);
		}
	}

	/**
	 * Registers the palette colors a user-defined object needs. A hyperlink shown as text adds its
	 * foreground and, when one is set, its background, each with the alpha byte masked off. A
	 * hyperlink with a display image, and any other object, adds 255.
	 */
	void getUDO(JRVisiableResult o) {
		if (o instanceof JHyperLinkRslt) {
			Object obj = o.getPropertyByName("displayImage").getObject();
			if (obj != null) {
				globalSheet.addColor(255);
			} else {
				Color foreColor = (Color) o.getPropertyByName("foreground").getObject();
				Color backColor = (Color) o.getPropertyByName("background")
						.getObject();
				int fore = foreColor.getRGB() & 0x00FFFFFF;
				globalSheet.addColor(fore);
				if (backColor != null) {
					int back = backColor.getRGB() & 0x00FFFFFF;
					globalSheet.addColor(back);
				}
			}
		} else {
			globalSheet.addColor(255);
		}
	}

	/**
	 * Flattens a sub-report into a cell grid by stacking the rows of its printable sections in
	 * order. An attachments list of [row, column] pairs is pushed on subReportStack for the length of
	 * the call, so floating shapes in the sub-report can anchor to its sections; it is popped
	 * before returning. Returns null when no printable section is found.
	 */
	Object[][] getSubReportFields(DSSubReport subreport, int rowOffset, int i,
			int rowIndex) {
		Object[][] fields = null;
		int rows = 0;
		Vector objects = subreport.getChildren();
		boolean hasGRPSummaries = false;
		if (subReportStack == null) {
			subReportStack = new Stack();
		}
		Vector attachments = new Vector();
		subReportStack.push(attachments);
		Vector floatingObjects = new Vector();
		int x = ((Number)subreport.getPropertyByName("X").getObject()).intValue();
		int y = ((Number)subreport.getPropertyByName("Y").getObject()).intValue();
		String subReportName = null;
		// The key joins template index, page number, X, Y and communicator index, and the suffix
		// counts repeats of that key on the page. For example, the third sub-report with key
		// 4*2*100*50$0 becomes 4*2*100*50$0_2. It must match the name exportSubReport or
		// collectSubReport stored in savedSubReports during the first pass, which is why publish
		// clears subReportCounts before every page.
		String tempKey = new StringBuffer().append("").append(subreport.getTemplateIndex()).append('*').append(pageNo).append('*').append(x).append('*').append(y).append('$').append(commIndex).toString();
		if (subReportCounts.get(tempKey) != null) {
			int count = ((Integer)subReportCounts.get(tempKey)).intValue() + 1;
			subReportCounts.put(tempKey, new Integer(count));
			subReportName = new StringBuffer().append(tempKey).append('_').append(count).toString();
		} else {
			subReportCounts.put(tempKey, new Integer(0));
			subReportName = new StringBuffer().append(tempKey).append('_').append(0).toString();
		}
		// The saved tables are removed, so each name is used once; group summaries are switched on
		// only when the first pass found some for this sub-report.
		Hashtable[] result = (Hashtable[])savedSubReports.remove(subReportName);
		if (result[0].size() != 0) {
			hasGRPSummaries = true;
			groupSummaries = result[0];
			fieldSummaries = result[1];
		}
		for (int ii = 0; ii < objects.size(); ii++) {
			JRObjectResult obj = (JRObjectResult) objects.elementAt(ii);
			int type = obj.getObjectType();
			while (type == 8192) {
				DSReference ref = (DSReference)obj;
				obj = ref.getRefData();
				type = obj.getObjectType();
			}
			if (hasGRPSummaries) {
				// Group begin and end objects inside the sub-report open and close entries in
				// fieldSummaries as the loop reaches them.
				updateGroupSummaries(type, obj);
			}
			if (isExportable(obj)) {
				if ((type & 0x200) == 512) {
					// Each printable section's grid is appended below the rows already gathered,
					// and rows is set to the first row of the new part. For example, after a 3-row
					// section, a 2-row section gives a 5-row grid with rows = 3.
					if (fields == null) {
						fields = getSectionFields((DSSection) obj, rowIndex, true);
						rows = 0;
					} else {
						Object[][] temp = getSectionFields((DSSection) obj, rowIndex, true);
						Object[][] holdRow = fields;
						rows = holdRow.length;
						int length = temp.length;
						fields = new Object[rows + length][];
						for (int l = 0; l < rows; l++) {
							fields[l] = new Object[holdRow[l].length];
							System.arraycopy(holdRow[l], 0, fields[l], 0, holdRow[l].length);
						}
						for (int c = 0; c < length; c++) {
							fields[rows + c] = new Object[temp[c].length];
							System.arraycopy(temp[c], 0, fields[rows + c], 0, temp[c].length);
						}
					}
					// Only the rows just appended are scanned. A summary field whose function
					// matches an entry for its group is swapped for a SumInfo, so writeSection
					// writes it as a formula. The cell is then added to the sheet ranges of the
					// sub-report's open summaries.
					if (hasGRPSummaries) {
						for (int r = rows; r < fields.length; r++) {
							for (int c = 0; c < fields[r].length; c++) {
								if (fields[r][c] instanceof JRObjectResult) {
									obj = (JRObjectResult)fields[r][c];
								}
								if (columned && communicator instanceof JCommunicator && obj instanceof DSDBField &&
										obj.getTemplate() instanceof JetRptDBField) {
									JetRptDBField template = (JetRptDBField) obj.getTemplate();
									if (template.beSummary()) {
										String aggFunc = template.getFunction();
										String aggFld = template.getSumFldName().toUpperCase();
										String grpFld = template.getGroupByFld().toUpperCase();
										// A group-by name that matches a report parameter is
										// replaced by the parameter's value, as stored upper-cased
										// by publish.
										if (parameters != null && parameters.get(grpFld) != null) {
											grpFld = (String) parameters.get(grpFld);
										}
										Hashtable fieldTable = (Hashtable)fieldSummaries.get(aggFld);
										if (fieldTable != null) {
											Vector summaries = (Vector)fieldTable.get(grpFld);
											if (summaries != null) {
												for (int k = 0; k < summaries.size(); k++) {
													FormulaInfo info = (FormulaInfo) summaries.elementAt(k);
													if (aggFunc.equalsIgnoreCase(info.funcName)) {
														SumInfo sumInfo = new SumInfo(obj, info);
														fields[r][c] = sumInfo;
													}
												}
											}
										}
									}
									// The absolute row is the section row, plus the outer row
									// offset, plus the row inside the sub-report grid; the column
									// is the sub-report's column plus c.
									updateSubReportArea(template, rowOffset+rowIndex+r, i+c);
								}
							}
						}
					}
				} else if ((type & 0x10) == 16) {
					floatingObjects.addElement(obj);
				}
			}
			// Attachments record [row, column] in child order for each section and, when visible,
			// each DSGroup, so a shape's attach index maps to an entry of this list in
			// getShapeLoc. The row is the sub-report's start row plus the first row of the latest
			// appended section.
			Propertiable inviProp = obj.getPropertyByName("Invisible");
			boolean invisible = false;
			if (inviProp != null) {
				invisible = ((Boolean)inviProp.getObject()).booleanValue();
			}
			int row = rowOffset + rows;
            if (!invisible) {
				if ((type & 0x200) == 512 || obj instanceof DSGroup) {
					int[] count = new int[] {row, i};
					attachments.addElement(count);
				}
            } else {
            	if ((type & 0x200) == 512) {
					int[] count = new int[] {row, i};
					attachments.addElement(count);
				}
            }
		}
		// Shapes are written while this sub-report's list is on top of subReportStack. Moving this
		// after the pop would anchor them to the outer list or to the page.
		for (int ii = 0; ii < floatingObjects.size(); ii++) {
			writeShape((DSShape)floatingObjects.elementAt(ii), rowIndex);
		}

		subReportStack.pop();
		return fields;
	}

	/**
	 * Adds a data row to the cell ranges of every open summary over this field. For each group
	 * that currently sums the field and each of its functions, the FormulaInfo under
	 * field*group*function gets the 1-based row under a key such as sheet2!C. A range ending just
	 * above the row grows: with {4,5} stored, row 5 turns it into {4,6}. Otherwise a new one-row
	 * range {row+1, row+1} is added.
	 */
	void addSummaryRowArea(JetRptDBField field, int row, int col) {
		String instName = field.getInstName().toUpperCase();
		// groupNames holds the groups now open for a field; when it has none, the row is not
		// summed.
		if (groupNames.get(instName) != null) {
			Vector groupBys = (Vector)groupNames.get(instName);
			for (int j = 0; j < groupBys.size(); j++) {
				String group = (String)groupBys.elementAt(j);
				Hashtable table = (Hashtable)groups.get(group);
				Vector functions = (Vector)table.get(instName);
				for (int k = 0; k < functions.size(); k++) {
					String function = (String)functions.elementAt(k);
					String key = new StringBuffer().append(instName).append('*').append(group).append('*').append(function).toString();
					FormulaInfo fi = (FormulaInfo)formulaInfos.get(key);
					String instSheetName = new StringBuffer().append("sheet").append(sheetIndex).append('!').append(columnLetters(col)).toString();
					if (fi.getAreas() == null) {
						Hashtable areas = new Hashtable();
						Vector ranges = new Vector();
						int[] area = new int[] {row + 1, row + 1};
						ranges.add(area);
						areas.put(instSheetName, ranges);
						fi.setAreas(areas);
					} else {
						Hashtable areas = fi.getAreas();
						if (areas.get(instSheetName) != null) {
							Vector ranges = (Vector)areas.get(instSheetName);
							int i = 0;
							for (; i < ranges.size(); i++) {
								int[] ar = (int[])ranges.elementAt(i);
								if (ar[1] == row) {
									ar[1] = row + 1;
									ranges.setElementAt(ar, i);
									areas.put(instSheetName, ranges);
									break;
								}
							}
							if (i >= ranges.size()) {
								int[] ar = {row + 1, row + 1};
								ranges.addElement(ar);
								areas.put(instSheetName, ranges);
							}
						} else {
							Vector ranges = new Vector();
							int[] s_e = {row + 1, row + 1};
							ranges.add(s_e);
							areas.put(instSheetName, ranges);
						}
						fi.setAreas(areas);
					}
					formulaInfos.put(key, fi);
				}
			}
		}
	}

	/**
	 * Works like addSummaryRowArea but is used while the final row is not yet known: the Cell
	 * itself is stored as an area key. updateFormulaArea swaps it for a sheet range once
	 * buildRecords places the cell. While any Cell key remains, formulaText returns null for that
	 * FormulaInfo.
	 */
	void addSummaryCellArea(JetRptDBField field, Cell cell) {
		String instName = field.getInstName().toUpperCase();
		if (groupNames.get(instName) != null) {
			Vector groupBys = (Vector)groupNames.get(instName);
			for (int j = 0; j < groupBys.size(); j++) {
				String group = (String)groupBys.elementAt(j);
				Hashtable table = (Hashtable)groups.get(group);
				Vector functions = (Vector)table.get(instName);
				for (int k = 0; k < functions.size(); k++) {
					String function = (String)functions.elementAt(k);
					String key = new StringBuffer().append(instName).append('*').append(group).append('*').append(function).toString();
					FormulaInfo fi = (FormulaInfo)formulaInfos.get(key);
					if (fi != null) {
						if (fi.getAreas() == null) {
							Hashtable areas = new Hashtable();
							areas.put(cell, instName);
							fi.setAreas(areas);
						} else {
							Hashtable areas = fi.getAreas();
							areas.put(cell, instName);
							fi.setAreas(areas);
						}
						formulaInfos.put(key, fi);
					}
				}
			}
		}
	}

	/**
	 * Writes one laid-out value into the current sheet. A SumInfo goes in as a formula when its
	 * ranges can be turned into one, and otherwise as its plain number or label. For other values
	 * the object's class picks the path: charts and pictures are positioned and left for later,
	 * cells and labels are added, and label-plus-hyperlink pairs add both.
	 */
	void writeObj(Object prop, Object object, int startLine, Column column) {
		try {
			if (prop instanceof SumInfo && communicator instanceof JCommunicator) {
				String formula = formulaText(((SumInfo)prop).formula);
				Blank obj = (Blank) object;
				if (formula != null) {
					Formula f = new Formula(obj.row, obj.col, obj.ixfe, 0d, (short) 1, formula);
					sheet.addFormula(f, globalSheet);
				} else if (obj instanceof BNumber) {
					BNumber aNumber = new BNumber(obj.row, obj.col, obj.ixfe, ((BNumber)obj).value);
					sheet.addCell(aNumber);
				} else if (obj instanceof BLabel) {
					sheet.addLabel((BLabel)obj, globalSheet);
				}
			} else {
				// The chart's page is found by walking up to its DSPage and shifting that page
				// number by the start page of the communicator the column came from. For example,
				// page 2 of a communicator starting at page 5 gives page 6 in the key.
				if (object instanceof DSChartPlatform) {
					int fileIndex = column.commIndex;
					int x = ((Number)((DSChartPlatform)object).getPropertyByName("X").getObject()).intValue();
					int y = ((Number) ((DSChartPlatform)object).getPropertyByName("Y").getObject()).intValue();
					Containable parent = ((JRObjectResult)object).getParent();
					while (parent != null && !(parent instanceof DSPage)) {
						parent = ((JRObjectResult)parent).getParent();
					}
					int startPage = ((CommuInfo)commuStack.get(fileIndex)).startPage;
					int page = ((DSPage)parent).getPageNum() + startPage - 1;
					String keyName = new StringBuffer().append("").append(((DSChartPlatform)object).getTemplateIndex()).append('*').append(page).append('*').append(x).append('*').append(y).append('$').append(fileIndex).toString();
					String chartName = null;
					int count = 0;
					if (chartCounts.get(keyName) != null) {
						count = ((Integer)chartCounts.get(keyName)).intValue() + 1;
						chartCounts.put(keyName, new Integer(count));
						chartName = new StringBuffer().append(keyName).append('_').append(count).toString();
					} else {
						chartCounts.put(keyName, new Integer(count));
						chartName = new StringBuffer().append(keyName).append('_').append(count).toString();
					}
					// The chart keeps its row height but moves to startLine: top 10 and bottom 14
					// with startLine 3 become 3 and 7. It is then listed in chartCells with its
					// repeat count.
					chartInfo = (ChartInfo) chartInfos.get(chartName);
					chartLoc = chartInfo.getChartLocInfo();
					int rows = chartLoc.bottom - chartLoc.top;
					chartLoc.setTop((short) startLine);
					chartLoc.setBottom((short) (startLine + rows));
					chartInfo.setChartLocInfo(chartLoc);
					chartInfos.put(chartName, chartInfo);
					chartCells.add(new ChartCell(fileIndex, count, (DSChartPlatform)object));
				} else if (object instanceof DSPicture){
					// A picture height of 1000 or more pushes the last row down one row per 1000;
					// height 2500 at startLine 4 gives last row 6. The picture is queued on
					// imageStack for writeSection to output.
					int lastRow = startLine;
					int height = ((Number) ((DSPicture)object).getPropertyByName("Height").getObject()).intValue();
					if (height > 1000) {
						lastRow = lastRow + height / 1000;
						height = height % 1000;
					}
					ChartLocInfo locInfo = new ChartLocInfo(
						(short) column.index, (short) 0, (short) startLine, (short) 0, 
						(short) column.index, (short) 0, (short) lastRow, (short) 0);
					if (imageStack == null) {
						imageStack = new Stack();
					}
					imageStack.push(new ImageCell(locInfo, (DSPicture)object));
				} else if (object instanceof Blank) {
					Blank blank = (Blank)object;
					if (blank instanceof BLabel) {
						sheet.addLabel((BLabel)blank, globalSheet);
					} else {
						sheet.addCell(blank);
					}
				} else if (object instanceof Biff[]) {
					Biff[] biffs = (Biff[]) object;
					boolean linked = true;
					// A field can turn its hyperlink off with EnableHyperlinkOnExcel; without that
					// property the link is kept.
					if (prop instanceof DSField && ((DSField)prop).getPropertyByName("EnableHyperlinkOnExcel") != null) {
						linked = ((Boolean)((DSField)prop).getPropertyByName("EnableHyperlinkOnExcel").getObject()).booleanValue();
					}
					if (biffs[0] instanceof BLabel) {
						sheet.addLabel((BLabel)biffs[0], globalSheet);
					} else {
						sheet.addCell((Blank)biffs[0]);
					}
					// Links of type 8 are not added now but kept in links with the current sheet
					// index; publish calls writeLinks once all sheets exist. Other links go into
					// the sheet at once.
					if (linked && biffs[1] instanceof HLink) {
						if (((HLink)biffs[1]).type == 8) {
							links.put(biffs[1], new Integer(sheetIndex));
						} else {
							sheet.addHyperLink((HLink)biffs[1], globalSheet, this.communicator.getEncoding(), null, true);
						}
					}
				} else if (object instanceof HLink) {
					sheet.addHyperLink((HLink)object, globalSheet, this.communicator.getEncoding(), null, false);
				} else if (object instanceof ImageLink) {
					// An image with a link spans one row per 1000 of height. One without a link
					// takes a single row whose height is set to a third of the image height, so
					// height 900 gives a row of 300.
					int lastRow = startLine;
					int height = ((ImageLink)object).height;
					if (((ImageLink)object).link != null) {
						if (height > 1000) {
							lastRow = lastRow + height / 1000;
							height = height % 1000;
						}
					} else {
						lastRow = startLine + 1;
						int rowHeight = height / 3;
						sheet.setRowHeight(startLine, (short) rowHeight);
					}
					ChartLocInfo locInfo = new ChartLocInfo(
						(short) column.index, (short) 0, (short) startLine, (short) 0, 
						(short) column.index, (short) 0, (short) lastRow, (short) 0);
					((ImageLink)object).setLocation(locInfo);
					if (imageStack == null) {
						imageStack = new Stack();
					}
					imageStack.push(object);
				}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	void writeObject(JRObjectResult obj, int startLine, int rowNo) {
		try {
			int objType = obj.getObjectType();
			// A reference to a chart platform is kept as it is
			while (objType == 8192 && !(((DSReference)obj).getRefData() instanceof DSChartPlatform)) {
				DSReference ref = (DSReference)obj;
				obj = ref.getRefData();
				objType = obj.getObjectType();
			}
			if (objType == 4096) {
				// Colors start as zero. A hyperlink shown as text takes its foreground, and its
				// background or -1 when no background is set.
				int[] colors = new int[3];
				if (obj instanceof JHyperLinkRslt) {
					Object objAlt = obj.getPropertyByName("displayImage").getObject();
					if (objAlt == null) {
						Color foreColor = (Color) obj.getPropertyByName("foreground").getObject();
						Color backColor = (Color) obj.getPropertyByName("background").getObject();
						int fore = foreColor.getRGB() & 0x00FFFFFF;
						int back = -1;
						if (backColor != null) {
							back = backColor.getRGB() & 0x00FFFFFF;
						}
						colors[0] = fore;
						colors[1] = back;
					}
				}
				Column column = new Column(rowNo, obj.toString(), colors, obj, this.communicator.getEncoding(), this.communicator.getLocale());
				if (column.field != null) {
					Object object = column.getField(startLine + rowOffset, globalSheet, isWordWrap);
					if (object instanceof Biff[]) {
						Biff[] biffs = (Biff[]) object;
						if (biffs[0] instanceof BLabel) {
							sheet.addLabel((BLabel)biffs[0], globalSheet);
						} else {
							sheet.addCell((Blank)biffs[0]);
						}
						if (biffs[1] instanceof HLink) {
							if (((HLink)biffs[1]).type == 8) {
								links.put((HLink)biffs[1], new Integer(sheetIndex));
							} else {
								sheet.addHyperLink((HLink)biffs[1], globalSheet, communicator.getEncoding(), null, true);
							}
						}
					} else if (object instanceof ImageLink) {
						// When RowNumber and ColumnNumber are set, the image spans that many rows
						// and columns. Otherwise its size is split: each 3800 of width adds a
						// column and each 1000 of height adds a row, and the width remainder
						// becomes the end offset. For example, width 8000 adds two columns and
						// leaves 400.
						int lastRow = startLine + rowOffset;
						int lastCol = rowNo;
						int width = 0;
						int height = 0;
						Propertiable colProp = obj.getPropertyByName("ColumnNumber");
						Propertiable rowProp = obj.getPropertyByName("RowNumber");
						if (colProp != null && rowProp != null) {
							short colNo = ((Number)colProp.getObject()).shortValue();
							lastCol += colNo;
							short rowCount = ((Number)rowProp.getObject()).shortValue();
							lastRow += rowCount;
						} else {
							width = ((ImageLink)object).width;
							height = ((ImageLink)object).height;
							if (width > 3800) {
								lastCol = lastCol + width / 3800;
								width = width % 3800;
							}
							if (height > 1000) {
								lastRow = lastRow + height / 1000;
								height = height % 1000;
							}
						}
						ChartLocInfo locInfo = new ChartLocInfo(
								(short) rowNo, (short) 0, (short) (startLine + rowOffset), (short) 0,
								(short) lastCol, (short) width, (short) lastRow, (short) 0);
						((ImageLink)object).setLocation(locInfo);
						if (imageStack == null) {
							imageStack = new Stack();
						}
						imageStack.push(object);
					} else if (object instanceof HLink) {
						sheet.addHyperLink((HLink)object, globalSheet, this.communicator.getEncoding(), null, false);
					}
				}
			} else if ((objType & 0x100) == 256 && ((DSField)obj).getStartLine() == 0) {
				writeField((DSField)obj, startLine + rowOffset, rowNo);
			} else if ((objType & 0x40) == 64) {
				int x = ((Number)((DSChartPlatform)obj).getPropertyByName("X").getObject()).intValue();
				int y = ((Number) ((DSChartPlatform)obj).getPropertyByName("Y").getObject()).intValue();
				// The key follows the scheme used for sub-reports. chartInfos.remove hands out
				// each prepared chart once; its box starts at startLine and column rowNo and spans
				// RowNumber rows and ColumnNumber columns.
				String keyName = new StringBuffer().append("").append(obj.getTemplateIndex()).append('*').append(pageNo).append('*').append(x).append('*').append(y).append('$').append(commIndex).toString();
				String chartName = null;
				if (chartCounts.get(keyName) != null) {
					int count = ((Integer)chartCounts.get(keyName)).intValue() + 1;
					chartCounts.put(keyName, new Integer(count));
					chartName = new StringBuffer().append(keyName).append('_').append(count).toString();
				} else {
					chartCounts.put(keyName, new Integer(0));
					chartName = new StringBuffer().append(keyName).append('_').append(0).toString();
				}
				chartInfo = (ChartInfo) chartInfos.remove(chartName);
				int top = startLine;
				int left = rowNo;
				int bottom = top + ((Number)((DSChartPlatform)obj).getPropertyByName("RowNumber").getObject()).shortValue();
				int right = left + ((Number)((DSChartPlatform)obj).getPropertyByName("ColumnNumber").getObject()).shortValue();
				// Only the rows are shifted by rowOffset; columns are already absolute.
				top += rowOffset;
				bottom += rowOffset;
				chartLoc = new ChartLocInfo((short) left, (short) 0, (short)top, (short) 0, (short) right, (short) 0, (short)bottom, (short) 0);
				chartInfo.setChartLocInfo(chartLoc);
				sheet.addChart(chartInfo, globalSheet, this.communicator.getEncoding());
			} else if ((objType & 0x80) == 128) {
				int lastRow = startLine + rowOffset;
				int lastCol = rowNo + ((Number)((DSPicture)obj).getPropertyByName("ColumnNumber").getObject()).shortValue();
				lastRow += ((Number)((DSPicture)obj).getPropertyByName("RowNumber").getObject()).shortValue();
				ChartLocInfo locInfo = new ChartLocInfo(
						(short) rowNo, (short) 0, (short) (startLine + rowOffset), (short) 0,
						(short) lastCol, (short) 0, (short) lastRow, (short) 0);
				if (imageStack == null) {
					imageStack = new Stack();
				}
				imageStack.push(new ImageCell(locInfo, (DSPicture)obj));
			} else if (obj instanceof DSTextObj) {
				String textString = "";
				DSField temp = null;
				Vector dbfields = ((DSTextObj)obj).getChildren();
				for (int i = 0; i < dbfields.size(); i++) {
					JRObjectResult dbfield = (JRObjectResult)dbfields.elementAt(i);
					int type = dbfield.getObjectType();
					if (isExportable(dbfield)) {
						if ((type & 0x80) == 128) {
							int picLine = startLine + rowOffset;
							int lastCol = rowNo + ((Number)((DSPicture)dbfield).getPropertyByName("ColumnNumber").getObject()).shortValue();
							int lastRow = picLine + ((Number)((DSPicture)dbfield).getPropertyByName("RowNumber").getObject()).shortValue();
							ChartLocInfo locInfo = new ChartLocInfo(
									(short) rowNo, (short) 0, (short) picLine, (short) 0,
									(short) lastCol, (short) 0, (short) lastRow, (short) 0);
							if (imageStack == null) {
								imageStack = new Stack();
							}
							imageStack.push(new ImageCell(locInfo, (DSPicture)dbfield));
						} else if ((type & 0x100) == 256) {
							String safeText = dbfield.toString();
							textString = new StringBuffer().append(textString).append(safeText).toString();
							if (temp == null || (temp instanceof DSDBField && !(dbfield instanceof DSDBField))) {
								temp = (DSField)dbfield;
							}
						}
					}
				}
				writeDbField(temp, textString, startLine + rowOffset, rowNo);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Writes a section as a block of rows starting at rowOffset. A grid cell holds one object, a
	 * SumInfo, or a Vector of objects sharing the cell, and only the first 256 columns of a row
	 * are written.
	 */
	void writeSection(DSSection section) {
		try {
			Object[][] fields = getSectionFields(section, rowOffset, false);
			int length = fields.length;
			for (int m = 0; m < length; m++) {
				int n = fields[m].length;
				int index = n > 256 ? 256 : n;
				for (int i = 0; i < index; i++) {
					if (fields[m][i] != null) {
						if (fields[m][i] instanceof JRObjectResult) {
							JRObjectResult obj = (JRObjectResult)fields[m][i];
							writeObject(obj, m, i);
						} else if (fields[m][i] instanceof SumInfo) {
							JRObjectResult obj = ((SumInfo)fields[m][i]).o;
							if (obj instanceof DSField) {
								DSField field = (DSField)obj;
								String value = field.toString();
								if (value.length() >= 0) {
									int[] colors = getColor(field);
									Column column = new Column(i, value, colors, field, this.communicator.getEncoding(), this.communicator.getLocale());
									if (column.field != null) {
										Blank object = (Blank)column.getField(m + rowOffset, globalSheet, isWordWrap);
										if (columned && communicator instanceof JCommunicator) {
											String formula = formulaText(((SumInfo)fields[m][i]).formula);
											if (formula == null && object instanceof BNumber) {
												BNumber b = new BNumber(object.row, object.col, object.ixfe, ((BNumber)object).value);
												sheet.addCell(b);
											} else if (formula != null) {
												Formula f = new Formula(object.row, object.col, object.ixfe, 0d, (short) 1, formula);
												sheet.addFormula(f, globalSheet);
											} else if (object instanceof BLabel) {
												sheet.addLabel((BLabel)object, globalSheet);
											}
										}
									}
								}
							}
						} else if (fields[m][i] instanceof Vector) {
							Vector vector = (Vector)fields[m][i];
							for (int j = 0; j < vector.size(); j++) {
								JRObjectResult obj = (JRObjectResult)vector.elementAt(j);
								writeObject(obj, m, i);
							}
						}
					}
				}
			}
			// Images queued by writeObject and writeObj are written after all cells, the last
			// queued first. Type 128 pictures go through writeImage and type 129 through
			// writeBitmapPicture, while an ImageLink is encoded with JpegEncoder and added with
			// its link.
			if (imageStack != null) {
				for (int i = imageStack.size(); --i >= 0;) {
					Object imageCell = imageStack.pop();
					if (imageCell instanceof ImageCell) {
						ImageCell cell = (ImageCell)imageCell;
						DSPicture picture = cell.picture;
						ChartLocInfo locInfo = cell.location;
					   	int style = picture.getObjectType();
						if (style == 128) {
							writeImage(picture, locInfo);
	                    } else if (style == 129){
	                    	writeBitmapPicture(picture, locInfo);
	                    }
					} else if (imageCell instanceof ImageLink) {
						ChartLocInfo locInfo = ((ImageLink)imageCell).location;
						Image img = ((ImageLink)imageCell).img;
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						JpegEncoder encoder = new JpegEncoder(img, 80, bos);
						encoder.Compress();
						byte[] imgByte = bos.toByteArray();
						bos.close();
						ImgInfo info = new ImgInfo(locInfo, imgByte);
						sheet.addPicture(globalSheet, "picture.jpg", info, ((ImageLink)imageCell).link);
					}
				}
			}
			// rowOffset moves past the section's grid, including any expanded sub-reports and
			// crosstabs, so the next section starts below it.
			rowOffset += length;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Writes one field cell. A field in a crosstab (parent type 34) that has no background of its
	 * own takes the fill of the crosstab grid containing its point; when grids overlap, the last
	 * one listed wins.
	 */
	void writeDbField(DSField field, String value, int startLine, int column) {
		if (value.length() >= 0) {
			int[] colors = getColor(field);
			if (((JRObjectResult)field.getParent()).getObjectType() == 34 && colors[1] == -1) {
				Vector grids = ((DSCrossTab)field.getParent()).getGridInfos();
				for (int i = 0; i < grids.size(); i++) {
					CTGridInfo grid = (CTGridInfo)grids.elementAt(i);
					if (grid.fillColor != null && grid.bgRect.contains(field.getX(), field.getY())) {
						colors[1] = grid.fillColor.getRGB() & 0x00FFFFFF;
					}
				}
			}
			Column column_1 = new Column(column, value, colors, field, this.communicator, this.currentCommunicator);
			if (column_1.field != null) {
				Object object = column_1.getField(startLine, globalSheet, isWordWrap);
				if (object instanceof Blank) {
					Blank o = (Blank) object;
					// On page-level sections in predefined-column mode, a summary field is not
					// written here. Its cell position is added to the FormulaInfo for its field,
					// group and function, and getSummary or publish later writes the formula or
					// value. The first position replaces the placeholder made with -1 coordinates,
					// and later positions are appended. Non-summary fields add their row to the
					// ranges being summed.
					if (summaryEnabled && columned && communicator instanceof JCommunicator) {
						if (field instanceof DSDBField && field.getTemplate() instanceof JetRptDBField) {
							if (((JRObjectResult)field.getParent()).getParent() instanceof DSPage) { // Summary only on page
								JetRptDBField template = (JetRptDBField) field.getTemplate();
								if (template.beSummary()) {
									String aggFunc = template.getFunction();
									String aggFld = template.getSumFldName().toUpperCase();
									String grpFld = template.getGroupByFld().toUpperCase();
									if (parameters != null && parameters.get(grpFld) != null) {
										grpFld = (String) parameters.get(grpFld);
									}
									String key = new StringBuffer().append(aggFld).append('*').append(grpFld).append('*').append(aggFunc).toString();
									FormulaInfo info = (FormulaInfo) formulaInfos.get(key);
									if (info != null) {
										if (info.coordinates.length == 1 && info.coordinates[0][1] == -1) {
											info.replace(sheetIndex, o.row, o.col, o.ixfe, 0);
											if (o instanceof BNumber) {
												info.value = ((BNumber)o).value;
											}
										} else {
											info.addCoor(sheetIndex, o.row, o.col, o.ixfe);
										}
										formulaInfos.put(key, info);
										o = null;
									} else {
										sheet.addCell(o);
									}
								} else {
									addSummaryRowArea(template, startLine, column);
								}
							}
						}
					}
					if (o instanceof BLabel) {
						sheet.addLabel((BLabel)o, globalSheet);
					} else if (o != null) {
						sheet.addCell(o);
					}
				} else if (object instanceof Biff[]) {
					Biff[] biff = (Biff[]) object;
					if (biff[0] instanceof BLabel) {
						sheet.addLabel((BLabel)biff[0], globalSheet);
					} else {
						sheet.addCell((Blank)biff[0]);
					}
					if (biff[1] instanceof HLink) {
						if (((HLink)biff[1]).type == 8) {
							links.put((HLink)biff[1], new Integer(sheetIndex));
						} else {
							sheet.addHyperLink((HLink)biff[1], globalSheet, communicator.getEncoding(), null, true);
						}
					}
				} else if (object instanceof ImageLink) {
					// An image in a field fills one row and one column, and the row is set to a
					// third of the image height.
					int lastRow = startLine + 1;
					int lastCol = column + 1;
					int width = 0;
					int height = ((ImageLink)object).height / 3;
					sheet.setRowHeight(startLine, (short) height);
					ChartLocInfo locInfo = new ChartLocInfo(
							(short) column, (short) 0, (short) startLine, (short) 0,
							(short) lastCol, (short) width, (short) lastRow, (short) 0);
					((ImageLink)object).setLocation(locInfo);
					if (imageStack == null) {
						imageStack = new Stack();
					}
					imageStack.push(object);
				}
			} else {
				// When Column yields no field, its getField result is still written as a label.
				sheet.addLabel((BLabel)column_1.getField(startLine, globalSheet, isWordWrap), globalSheet);
			}
		}
	}

	/**
	 * Turns a section's children into a grid using their 1-based RowIndex and ColumnIndex. The
	 * grid size is the largest index seen, where charts of type 71 and pictures count with their
	 * end row and column, and objects sharing a cell are gathered in a Vector. Sub-reports and
	 * crosstabs are then expanded in place into their own grids, pushing later rows down and later
	 * cells in the same row to the right.
	 */
	Object[][] getSectionFields(DSSection section, int rowOffset, boolean isSubReport) {
		int rows = 0, columns = 0;
		int row = 1, col = 1;
		Vector order = new Vector();
		Vector objects = section.getChildren();
		Vector cells = new Vector();
		Hashtable table = new Hashtable();
		for (int i = 0; i < objects.size(); i++) {
			JRObjectResult obj = (JRObjectResult)objects.elementAt(i);
			int type = obj.getObjectType();
			// A reference to a chart platform is kept as it is
			while (type == 8192 && !(((DSReference)obj).getRefData() instanceof DSChartPlatform)) {
				DSReference ref = (DSReference)obj;
				obj = ref.getRefData();
				type = obj.getObjectType();
			}
			if (isExportable(obj)) {
				// Sub-report and crosstab objects (types 33, 34 and 37) are kept in order, sorted
				// by row then column, with their 1-based position stored in table. For example,
				// entries at (2,5), (1,3) and (2,1) are ordered (1,3), (2,1), (2,5). The top-left
				// ones must expand first, since each expansion shifts the positions stored for the
				// rest.
				if ((type & 0x20) == 32) {
					switch (type) {
						case 33:
						case 34:
						case 37: {
							row = ((Integer) obj.getPropertyByName("RowIndex").getObject()).intValue();
							col = ((Integer) obj.getPropertyByName("ColumnIndex").getObject()).intValue();
							// Order by
							int name = 0;
							for (; name < order.size(); name++) {
								JRObjectResult object = (JRObjectResult) order.elementAt(name);
								int newRow = ((Integer) object.getPropertyByName("RowIndex").getObject()).intValue();
								int newCol = ((Integer) object.getPropertyByName("ColumnIndex").getObject()).intValue();
								if (row < newRow) {
									order.insertElementAt(obj, name);
									break;
								} else if (newRow == row) {
									if (col < newCol) {
										order.insertElementAt(obj, name);
										break;
									}
								}
							}
							if (name == order.size()) {
								order.addElement(obj);
							}
							table.put(obj, new int[] {row, col});
						}
						break;
						case 36:
							row = ((Integer) obj.getPropertyByName("RowIndex").getObject()).intValue();
							col = ((Integer) obj.getPropertyByName("ColumnIndex").getObject()).intValue();
							break;
						default:
							break;
					}
				} else if ((type & 0x40) == 64) {
					// A type 71 chart sizes the grid to its end: ColumnIndex 2 with ColumnNumber 3
					// gives 6 columns, and RowIndex 4 with RowNumber 2 gives 5 rows.
					if (type == 71) {
						int startY = ((Number)((DSChartPlatform)obj).getPropertyByName("ColumnIndex").getObject()).intValue();
						int startX = ((Number)((DSChartPlatform)obj).getPropertyByName("RowIndex").getObject()).intValue();
						col = startY + (((Number)((DSChartPlatform)obj).getPropertyByName("ColumnNumber").getObject()).shortValue() + 1);
						row = startX + (((Number)((DSChartPlatform)obj).getPropertyByName("RowNumber").getObject()).shortValue() - 1);
					}
				} else if ((type & 0x80) == 128) {
					// A picture likewise reaches column ColumnIndex + ColumnNumber and row
					// RowIndex + RowNumber - 1.
					int startY = ((Number)((DSPicture)obj).getPropertyByName("ColumnIndex").getObject()).intValue();
					int startX = ((Number)((DSPicture)obj).getPropertyByName("RowIndex").getObject()).intValue();
					col = startY + ((Number)((DSPicture)obj).getPropertyByName("ColumnNumber").getObject()).shortValue();
					row = startX + (((Number)((DSPicture)obj).getPropertyByName("RowNumber").getObject()).shortValue() - 1);
				} else if ((type & 0x100) == 256 && ((DSField)obj).getStartLine() == 0) {
					row = ((Integer) obj.getPropertyByName("RowIndex").getObject()).intValue();
					col = ((Integer) obj.getPropertyByName("ColumnIndex").getObject()).intValue();
				} else if (type == 4096) {
					row = ((Integer) obj.getPropertyByName("RowIndex").getObject()).intValue();
					col = ((Integer) obj.getPropertyByName("ColumnIndex").getObject()).intValue();
				} else if (obj.getPropertyByName("RowIndex") != null) {
					row = ((Integer) obj.getPropertyByName("RowIndex").getObject()).intValue();
					col = ((Integer) obj.getPropertyByName("ColumnIndex").getObject()).intValue();
				}
				if (row > rows) {
					rows = row;
				}
				if (col > columns) {
					columns = col;
				}
				cells.addElement(obj);
			}
		}
		// Each object is placed at its 1-based index, and a second object in an occupied cell
		// turns the cell into a Vector holding both. An index past the grid is logged at debug
		// level and the object is left out.
		Object[][] fields = new Object[rows][columns];
		for (int i = 0; i < cells.size(); i++) {
			JRObjectResult obj = (JRObjectResult)cells.elementAt(i);
			int r = ((Integer)obj.getPropertyByName("RowIndex").getObject()).intValue();
			int c = ((Integer)obj.getPropertyByName("ColumnIndex").getObject()).intValue();
			if (r == 0 || c == 0) {
				break;
			}
			try {
				if (fields[r - 1][c - 1] == null) {
					fields[r - 1][c - 1] = obj;
				} else if (fields[r - 1][c - 1] instanceof Vector) {
					Vector vector = (Vector)fields[r - 1][c - 1];
					vector.addElement(obj);
					fields[r - 1][c - 1] = vector;
				} else {
					Vector vector = new Vector();
					vector.addElement(fields[r - 1][c - 1]);
					vector.addElement(obj);
					fields[r - 1][c - 1] = vector;
				}
			} catch(ArrayIndexOutOfBoundsException ex) {
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuffer().append("ArrayIndexOutOfBoundsException at field : ").append(((JetObject)obj.getTemplate()).getQualifyName()).append(" : RowIndex = ").append(r).append(" ; ColumnIndex = ").append(c).toString());
				}
			}
		}
		// The grid each embedded object gets from getSubReportFields or buildCrossTabResults
		// replaces its single cell. Take x and y as its 0-based row and column and the contents as
		// R rows by C columns: rows below x move down R - 1, and later cells in row x move right
		// to follow the C new cells.
		int bmps = order.size();
		if (bmps != 0) {
			Object[][] contents = null;
			for (int i = 0; i < bmps; i++) {
				JRObjectResult object = (JRObjectResult)order.elementAt(i);
				int[] location = (int[]) table.get(object);
				int x = location[0] - 1;
				int y = location[1] - 1;
				// Merge fields into given area
				int type = object.getObjectType();
				while (type == 8192) {
					DSReference ref = (DSReference)object;
					object = ref.getRefData();
					type = object.getObjectType();
				}
				if ((type & 0x20) == 32) {
					switch (type) {
						case 33:
						case 37: {
							contents = getSubReportFields((DSSubReport)object, x, y, rowOffset);
							break;
						}
						case 34: {
							contents = buildCrossTabResults((DSCrossTab)object);
							break;
						}
						default:
							break;
					}
				}
				// For example, with 3 rows of contents at x = 2, rows 3 onward move to 5 onward,
				// and the table positions of objects in those rows rise by 2. Row x becomes
				// contents[0] plus the row's other cells, while the extra rows x+1 and x+2 hold
				// only contents, placed after y empty columns.
				if (contents != null) {
					int length = contents.length - 1;
					rows = rows + length;
					Object[][] temp = new Object[rows][];
					for (int m = 0; m < x; m++) {
						temp[m] = new Object[fields[m].length];
						System.arraycopy(fields[m], 0, temp[m], 0, fields[m].length);
					}
					for (int m = x + 1; m < fields.length; m++) {
						int n = fields[m].length;
						temp[m + length] = new Object[fields[m].length];
						System.arraycopy(fields[m], 0, temp[m + length], 0, fields[m].length);
						for (int o = 0; o < n; o++) {
							if (fields[m][o] != null) {
								if (table.containsKey(fields[m][o])) {
									int[] array = (int[]) table.get(fields[m][o]);
									array[0] += length;
									table.put(fields[m][o], array);
								}
							}
						}
					}
					for (int m = 0; m <= length; m++) {
						if (m == 0) {
							temp[m + x] = new Object[contents[m].length + fields[x].length];
						} else {
							temp[m + x] = new Object[contents[m].length + y];
						}
						System.arraycopy(contents[m], 0, temp[m + x], y, contents[m].length);
					}
					if (y != 0) {
						System.arraycopy(fields[x], 0, temp[x], 0, y);
					}
					int add = fields[x].length - y - 1;
					if (add > 0) {
						System.arraycopy(fields[x], y + 1, temp[x], contents[0].length + y, add);
					}
					// Objects to the right of the expanded cell in row x get their stored column
					// raised by C - 1. That is one less than the new width, because they already
					// sat after the replaced cell.
					for (int m = y + 1; m < fields[x].length; m++) {
						if (fields[x][m] != null) {
							if (table.containsKey(fields[x][m])) {
								int[] array = (int[]) table.get(fields[x][m]);
								array[1] += contents[0].length - 1;
								table.put(fields[x][m], array);
							}
						}
					}
					fields = temp;
				}
			}
			return fields;
		}
		return fields;
	}

	/**
	 * Tracks group boundaries during the writing pass; objects whose type has all of bits 0x2c set
	 * are read as DSGroup. Flag -1 opens the group: each summed field gains the group in
	 * groupNames and a fresh FormulaInfo placeholder per function. Flag 1 closes it: the group
	 * leaves groupNames and its FormulaInfo entries are removed. In predefined-column mode, each
	 * recorded position then gets the formula from formulaText, or the stored value when no
	 * formula can be built.
	 */
	void getSummary(int type, JRObjectResult obj) {
		try {
			if ((type & 0x2c) == 44) {
				String groupName = ((DSGroup)obj).getName();
				if (((DSGroup)obj).getFlag() == -1) {
					if (groups.get(groupName) != null) {
						Hashtable fieldList = (Hashtable) groups.get(groupName);
						Enumeration fields = fieldList.keys();
						while (fields.hasMoreElements()) {
							String field = (String) fields.nextElement();
							if (groupNames.get(field) == null) {
								Vector temp = new Vector();
								temp.addElement(groupName);
								groupNames.put(field, temp);
							} else {
								Vector temp = (Vector) groupNames.get(field);
								if (!temp.contains(groupName)) {
									temp.addElement(groupName);
									groupNames.put(field, temp);
								}
							}
							Vector aggFuncs = (Vector) fieldList.get(field);
							for (int i = 0; i < aggFuncs.size(); i++) {
								String aggFunc = (String)aggFuncs.elementAt(i);
								String key = new StringBuffer().append(field).append('*').append(groupName).append('*').append(aggFunc).toString();
								FormulaInfo info = new FormulaInfo(-1, -1, -1, 0, 15d, aggFunc);
								formulaInfos.put(key, info);
							}
						}
					}
				} else if (((DSGroup)obj).getFlag() == 1) {
					if (groups.get(groupName) != null) {
						Hashtable fieldList = (Hashtable) groups.get(groupName);
						Enumeration fields = fieldList.keys();
						while (fields.hasMoreElements()) {
							String field = (String) fields.nextElement();
							Vector temp = (Vector) groupNames.get(field);
							if (temp.contains(groupName)) {
								temp.remove(groupName);
								if (temp.size() == 0) {
									groupNames.remove(field);
								} else {
									groupNames.put(field, temp);
								}
								Vector aggFuncs = (Vector)fieldList.get(field);
								for (int i = 0; i < aggFuncs.size(); i++) {
									String aggFunc = (String)aggFuncs.elementAt(i);
									String key = new StringBuffer().append(field).append('*').append(groupName).append('*').append(aggFunc).toString();
									FormulaInfo info = (FormulaInfo) formulaInfos.remove(key);
									if (info != null && columned) {
										String formula = formulaText(info);
										int size = info.getCoorSize();
										if (formula == null) {
											for (int j = 0; j < size; j++) {
												// Coordinates are read as row, column and format
												// index; entries still at -1 were never placed and
												// are skipped.
												int x = info.coordinates[j][0];
												int y = info.coordinates[j][1];
												if (x != -1 && y != -1) {
													BNumber a = new BNumber(x, y, info.coordinates[j][2], info.value);
													sheet.addCell(a);
												}
											}
										} else {
											for (int j = 0; j < size; j++) {
												if (info.coordinates[j][0] != -1 && info.coordinates[j][1] != -1) {
													Formula f = new Formula(info.coordinates[j][0], info.coordinates[j][1], info.coordinates[j][2], 0d, (short) 1, formula);
													sheet.addFormula(f, globalSheet);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Draws a floating shape where getShapeLoc puts it. A shape with an invisible anchor gets no
	 * box and is skipped, as is one whose createShapeInfo result has type 4.
	 */
	void writeShape(DSShape shape, int rowIndex) {
		ChartLocInfo rect = getShapeLoc(shape);
		if (rect != null) {
			ShapesInfo shapeInfo = createShapeInfo(shape, rect);
			if (shapeInfo.type != 4) {
				sheet.addShapes(globalSheet, shapeInfo);
			}
		}
	}

	/**
	 * Converts a 0-based column to letters: 0 gives A, 25 gives Z, 26 gives AA and 53 gives BB. At
	 * most two letters are produced.
	 */
	String columnLetters(int col) {
		int hi = col / 26;
		char[] letters = new char[1];
		if (hi == 0) {
			letters[0] = (char) (col % 26 + 65);
		} else {
			letters = new char[2];
			letters[0] = (char) (hi + 64);
			letters[1] = (char) (col % 26 + 65);
		}
		return new String(letters);
	}

	/**
	 * Finds the cell box of a floating shape, or returns null if an anchor object is invisible.
	 * The attach properties are 1-based and are made 0-based; width and height hold the end column
	 * and end row, not sizes. Inside a sub-report the anchors index the [row, column] list on top
	 * of subReportStack. On a page they index the page's objects, a section anchor adds that
	 * section's start row, and a missing top or bottom anchor uses topBound or bottomBound.
	 */
	ChartLocInfo getShapeLoc(DSShape shape) {
		shape.getObjectType();
		int x = 0;
		int y = 0;
		int width = 0;
		int height = 0;
		try {
			// If reading the attach properties throws ArrayIndexOutOfBoundsException, all four
			// values fall back to 0.
			x = ((Integer)shape.getPropertyByName("TopAttachCol").getObject()).intValue() - 1;
			y = ((Integer)shape.getPropertyByName("TopAttachRow").getObject()).intValue() - 1;
			width = ((Integer)shape.getPropertyByName("BottomAttachCol").getObject()).intValue() - 1;
			height = ((Integer)shape.getPropertyByName("BottomAttachRow").getObject()).intValue() - 1;
		} catch(ArrayIndexOutOfBoundsException e) {
			x = y = width = height = 0;
		}
		int topIndex = shape.getTopAttachIndex();
		int bottomIndex = shape.getBottomAttachIndex();
		Vector attachments = null;
		Containable container;
		if (subReportStack != null && !subReportStack.empty()) {
			attachments = (Vector)subReportStack.peek();
		}
		// Inside a sub-report, take a shape anchored to attachment entry [12, 3] with TopAttachCol
		// 2 and TopAttachRow 1. It starts at column 4 and at row 12 plus rowOffset.
		if (attachments != null && !attachments.isEmpty()) {
			// Floating shape within sub-report 
			int[] startCoor = null;
			int[] endCoor = null;
			if (topIndex != -1) {
				startCoor = (int[])attachments.elementAt(topIndex);
			}
			if (bottomIndex != -1) {
				endCoor = (int[])attachments.elementAt(bottomIndex);
			}
			if (startCoor != null) {
				x += startCoor[1];
				y += startCoor[0];
				y += rowOffset;
			}
			if (endCoor != null) {
				width += endCoor[1];
				height += endCoor[0];
				height += rowOffset;
			}
			return new ChartLocInfo(
				(short) x, (short) 0, (short) y, (short) 0,
				(short) width, (short) 0, (short) height, (short) 0);
		}
		JRVisiableResult startObj = null;
		JRVisiableResult endObj = null;
		// On a page, the attach indexes name objects of the enclosing DSPage, which is found by
		// walking up the parents.
		if (topIndex != -1 || bottomIndex != -1) {
			container = shape.getParent();
			while (!(container instanceof DSPage)) {
				container = ((JRObjectResult)container).getParent();
			}
			if (topIndex != -1) {
				startObj = (JRVisiableResult)((DSPage)container).getObject(topIndex);
			}
			if (bottomIndex != -1) {
				endObj = (JRVisiableResult)((DSPage)container).getObject(bottomIndex);
			}
		}
		// A section anchor adds the row that writePage stored for it in sections; other anchors
		// add nothing. Without a top anchor the shape starts at topBound, and without a bottom
		// anchor it ends at bottomBound.
		if (startObj != null) {
			Propertiable myProp = startObj.getPropertyByName("Invisible");
			if (((Boolean)myProp.getObject()).booleanValue()) {
				return null;
			}
			if (startObj instanceof DSSection) {
				y += ((Integer)sections.get(startObj)).intValue();
			}
		} else {
			y = topBound;
		}
		if (endObj != null) {
			Propertiable myProp = endObj.getPropertyByName("Invisible");
			if (((Boolean)myProp.getObject()).booleanValue()) {
				return null;
			}
			if (endObj instanceof DSSection) {
				height += ((Integer)sections.get(endObj)).intValue();
			}
		} else {
			height = bottomBound;
		}
		return new ChartLocInfo(
			(short) x, (short) 0, (short) y, (short) 0,
			(short) width, (short) 0, (short) height, (short) 0);
	}

	/**
	 * Builds ranges the same way as addSummaryRowArea, but for the summaries open inside the
	 * current sub-report. Every FormulaInfo listed for the field in fieldSummaries, under any
	 * group, gets the row added to its sheet-column range.
	 */
	void updateSubReportArea(JetRptDBField field, int row, int col) {
		String instName = field.getInstName().toUpperCase();
		if (fieldSummaries.get(instName) != null) {
			Hashtable instFuncs = (Hashtable) fieldSummaries.get(instName);
			Enumeration groupNames = instFuncs.keys();
			while (groupNames.hasMoreElements()) {
				String groupName = (String)groupNames.nextElement();
				Vector info = (Vector) instFuncs.get(groupName);
				for (int j = 0; j < info.size(); j++) {
					FormulaInfo fi = (FormulaInfo) info.elementAt(j);
					String instSheetName = new StringBuffer().append("sheet").append(sheetIndex).append('!').append(columnLetters(col)).toString();
					if (fi.getAreas() == null) {
						Hashtable areas = new Hashtable();
						Vector ranges = new Vector();
						int[] area = new int[] {row + 1, row + 1};
						ranges.add(area);
						areas.put(instSheetName, ranges);
						fi.setAreas(areas);
					} else {
						Hashtable areas = fi.getAreas();
						if (areas.get(instSheetName) != null) {
							Vector ranges = (Vector)areas.get(instSheetName);
							int i = 0;
							for (; i < ranges.size(); i++) {
								int[] ar = (int[])ranges.elementAt(i);
								if (ar[1] == row) {
									ar[1] = row + 1;
									ranges.setElementAt(ar, i);
									areas.put(instSheetName, ranges);
									break;
								}
							}
							if (i >= ranges.size()) {
								int[] ar = {row + 1, row + 1};
								ranges.addElement(ar);
								areas.put(instSheetName, ranges);
							}
						} else {
							Vector ranges = new Vector();
							int[] s_e = {row + 1, row + 1};
							ranges.add(s_e);
							areas.put(instSheetName, ranges);
						}
						fi.setAreas(areas);
					}
					instFuncs.put(groupName, info);
					fieldSummaries.put(instName, instFuncs);
				}
			}
		}
	}

	/**
	 * Stores the Cell as an area key in every open sub-report summary of the field, for
	 * updateFormulaArea to turn into a row range once the cell is placed.
	 */
	void updateSubReportArea(JetRptDBField field, Cell cell) {
		String instName = field.getInstName().toUpperCase();
		if (fieldSummaries.get(instName) != null) {
			Hashtable instFuncs = (Hashtable) fieldSummaries.get(instName);
			Enumeration groupNames = instFuncs.keys();
			while (groupNames.hasMoreElements()) {
				String groupName = (String)groupNames.nextElement();
				Vector info = (Vector) instFuncs.get(groupName);
				for (int j = 0; j < info.size(); j++) {
					FormulaInfo fi = (FormulaInfo) info.elementAt(j);
					if (fi.getAreas() == null) {
						Hashtable areas = new Hashtable();
						areas.put(cell, instName);
						fi.setAreas(areas);
					} else {
						Hashtable areas = fi.getAreas();
						areas.put(cell, instName);
						fi.setAreas(areas);
					}
					instFuncs.put(groupName, info);
					fieldSummaries.put(instName, instFuncs);
				}
			}
		}
	}

	/**
	 * Creates a processor-object for exporting report to Excel format.
	 */
	public ExportToXls(Communicator rdpComm, String fileName, String path) {
		// The defaults are filled in one at a time down the constructor chain: export flag 0, log
		// level 3 and beHTML false.
		this(rdpComm, fileName, path, 0);
	}

	/**
	 * Creates a processor-object for exporting report to Excel format.
	 */
	public ExportToXls(Communicator rdpComm, String fileName, String path, int exportFlag) {
		this(rdpComm, fileName, path, exportFlag, 3);
	}

	/**
	 * Creates a processor-object for exporting report to Excel format.
	 */
	public ExportToXls(Communicator rdpComm, String fileName, String path, int exportFlag, int logLevel) {
		this(rdpComm, fileName, path, exportFlag, logLevel, false);
	}

	/**
	 * Creates a processor-object for exporting report to Excel format.
	 */
	public ExportToXls(Communicator rdpComm, String fileName, String path, int exportFlag, int logLevel, boolean beHTML) {
		super(rdpComm, fileName, path, exportFlag, logLevel, beHTML);
	}

	/**
	 * Before a sub-report's fields are collected, each exportable section whose template reports
	 * itself as not defined gets updateCor called on it.
	 */
	void prepareSubReportTemplates(DSSubReport subreport) {
		Vector objects = subreport.getChildren();
		for (int ii = 0; ii < objects.size(); ii++) {
			JRObjectResult obj = (JRObjectResult) objects.elementAt(ii);
			int type = obj.getObjectType();
			while (type == 8192) {
				DSReference ref = (DSReference)obj;
				obj = ref.getRefData();
				type = obj.getObjectType();
			}
			if (isExportable(obj)) {
				if ((type & 0x200) == 512) {
					JetRptSection template = (JetRptSection) ((DSSection)obj).getTemplate();
					if (!template.isDefined()) {
						template.updateCor();
					}
				}
			}
		}
	}

	/**
	 * Turns the laid-out cell grid of a page into Records appended to result, one per row for
	 * rowCount rows. With summaries on, the pending summary cells from this page join
	 * cellSummaries. Every placed cell is then offered to each FormulaInfo and each cell summary,
	 * so Cell keys become sheet ranges at row i + rowOffset.
	 */
	void buildRecords(Cell[][] cells, TableCol col, int rowOffset) {
		Object script = null;
		int[] colors = new int[3];
		if (summaryEnabled) {
			if (cellSummaries == null) {
				cellSummaries = new Hashtable();
			}
			if (pendingSummaries.size() != 0) {
				cellSummaries.putAll(pendingSummaries);
			}
			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < cells[i].length; j++) {
					Cell cell = cells[i][j];
					if (cell != null) {
						Enumeration infos = formulaInfos.elements();
						while (infos.hasMoreElements()) {
							FormulaInfo info = (FormulaInfo)infos.nextElement();
							updateFormulaArea(info, cell, i + rowOffset, j);
						}
						Enumeration cellKeys = cellSummaries.keys();
						while (cellKeys.hasMoreElements()) {
							Cell cKey = (Cell)cellKeys.nextElement();
							FormulaInfo value = (FormulaInfo)cellSummaries.get(cKey);
							updateFormulaArea(value, cell, i + rowOffset, j);
							cellSummaries.put(cKey, value);
						}
					}
				}
			}
		}
		for (int i = 0; i < rowCount; i++) {
			Record record = new Record();
			for (int j = 0; j < cells[i].length; j++) {
				Cell cell = cells[i][j];
				// Cell type 0 holds a field or user object and becomes a text Column. Types 1, 2
				// and 3 become chart, image and vector Columns tied to the current communicator
				// index, and emptyCell and null slots give no column.
				if (cell != emptyCell && cell != null && cell.type == 0) {
					JRVisiableResult o = (JRVisiableResult)cell.obj;
					String value  =  o.toString();
					if (value.length() >= 0) {
						if (o.getObjectType() == 4096) {
							if (o instanceof JHyperLinkRslt) {
								Object objAlt = o.getPropertyByName("displayImage").getObject();
								if (objAlt == null) {
									Color foreColor = (Color) o.getPropertyByName("foreground").getObject();
									Color backColor = (Color) o.getPropertyByName("background").getObject();
									int fore = foreColor.getRGB() & 0x00FFFFFF;
									int back = -1;
									if (backColor != null) {
										back = backColor.getRGB() & 0x00FFFFFF;
									}
									colors[0] = fore;
									colors[1] = back;
								}
							}
						} else if (o instanceof DSField) {
							colors = getColor((DSField) o);
							if (((JRObjectResult)o.getParent()).getObjectType() == 34 && colors[1] == -1) {
								Vector grids = ((DSCrossTab)o.getParent()).getGridInfos();
								for (int gi = 0; gi < grids.size(); gi++) {
									CTGridInfo grid = (CTGridInfo)grids.elementAt(gi);
									if (grid.fillColor != null && grid.bgRect.contains(o.getX(), o.getY())) {
										colors[1] = grid.fillColor.getRGB() & 0x00FFFFFF;
									}
								}
							}
						}
						// A cell registered as a summary is wrapped in a SumInfo with its
						// FormulaInfo, so writeObj can later write it as a formula.
						if (summaryEnabled && communicator instanceof JCommunicator && cellSummaries.get(cell) != null) {
							FormulaInfo object = (FormulaInfo)cellSummaries.get(cell);
							SumInfo sum = new SumInfo(o, object);
							script = new Column(j, o.toString(), colors, sum, this.communicator.getEncoding(), this.communicator.getLocale());
						} else {
							script = new Column(j, o.toString(), colors, o, this.communicator, this.currentCommunicator);
						}
						record.addColumn((Column)script);
					}
				} else if (cell != emptyCell && cell != null && cell.type == 1) {
					script = new Column(j, "chart", commIndex, cell.obj, this.communicator.getEncoding(), this.communicator.getLocale());
					record.addColumn((Column)script);
				} else if (cell != emptyCell && cell != null && cell.type == 2) {
					script = new Column(j, "image", commIndex, cell.obj, this.communicator.getEncoding(), this.communicator.getLocale());
					record.addColumn((Column)script);
				} else if (cell != emptyCell && cell != null && cell.type == 3) {
					script = new Column(j, "vector", commIndex, cell.obj, this.communicator.getEncoding(), this.communicator.getLocale());
					record.addColumn((Column)script);
				}
			}
			result.addElement(record);
		}
	}

	/**
	 * Formats the report to an Excel file and returns the paths of the written files.
	 */
	public Stack publish() throws IOException, ParseException {
		// Waits in 500 ms steps until the engine reports it has finished, so all pages exist
		// before the export begins; an interrupt is logged and the wait goes on.
		synchronized (communicator) {
			while (!communicator.isEngineFinished()) {
				try {
					communicator.wait(500);
				} catch (InterruptedException e) {
					if (logger.isErrorEnabled()) {
						logger.error("", e);
					}
				}
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuffer().append("Trace info \n").append("Export to Excel begin at@").append(new Timestamp(System.currentTimeMillis())).toString());
		}
		files = new Stack();
		offsets = new Stack();
		// offsets starts with a zero Offset. Each page then replaces it with an Offset built from
		// the previous one and pageAreaHeight, and exportField adds its dx and dy to field
		// positions.
		offsets.push(new Offset(0, 0));
		DataStream dataStream = (DataStream)communicator.getDataStream(0);//first page datastream
		pageAreaHeight = dataStream.getPageArea().height;
		// A page area wider than it is tall switches the sheets to landscape.
		if (dataStream.getPageArea().width > pageAreaHeight) {
			isLandscape = true;
		}
		result = new Vector();
		ce = new CommEnumeration(communicator);
		cellMap = new Hashtable();
		int bufferSize = communicator.getHeaderInfo(0).getExcelBufSize();
		maxRows = communicator.getHeaderInfo(0).getRowsPerSheet();
		columned = communicator.getHeaderInfo(0).isPreDefinedCol();
		colWidths = communicator.getHeaderInfo(0).getColWidths();
		if (communicator instanceof JCommunicator) {
			Hashtable args = ((JCommunicator)communicator).getparams();
			if (args != null && args.size() != 0) {
				if (parameters == null) {
					parameters = new Hashtable();
				}
				Enumeration keys = args.keys();
				while (keys.hasMoreElements()) {
					Object key = keys.nextElement();
					parameters.put(((String)key).toUpperCase(), ((ParamDesc)args.get(key)).getValueMeaning().toUpperCase());
				}
			}
		}
		pageRanges = new Hashtable();
		links = new Hashtable();
		// Rows per sheet default to 32000 when the header gives zero, a negative value, or more
		// than 32000.
		if (maxRows <= 0 || maxRows > 32000) {
		    maxRows = 32000;
		}
		workbook = new Workbook(communicator.getEncoding(), bufferSize, Env.temporaryPath);
		globalSheet = workbook.getGlobalWorksheet();
		globalSheet.setShareLabel(shareLabel);
		chartInfos = new Hashtable();
		savedSubReports = new Hashtable();
		commuStack = new Stack();
		CommuInfo jci = new CommuInfo(communicator, pageNo);
		commuStack.push(jci);
		formulaInfos = new Hashtable();
		groups = new Hashtable();
		groupNames = new Hashtable();
		// First pass: every page is visited to gather colors, summary definitions and cell
		// positions. A page from a new communicator raises commIndex, gets a CommuInfo holding its
		// start page, and has its section templates checked first. The counters for sub-report and
		// chart keys restart on each page, because the keys include the page number.
		while (ce.hasMoreElements()) {
			currentCommunicator = ce.getCurrentCommunicator();
			DSPage page = (DSPage)ce.nextElement();
			if (!currentCommunicator.equals(((CommuInfo)commuStack.peek()).getCommunicator())) {
				commIndex++;
				commuStack.push(new CommuInfo(currentCommunicator, pageNo));
				checkTemplates(page);
			}
			if (chartCounts != null && chartCounts.size() != 0) {
				chartCounts.clear();
			}
			if (subReportCounts != null && subReportCounts.size() != 0) {
				subReportCounts.clear();
			}
			chartCounts = new Hashtable();
			subReportCounts = new Hashtable();
			exportPage(page);
			offsets.push(new Offset((Offset)offsets.pop(), 0, pageAreaHeight));
			pageNo++;
		}
		// After the palette is built, the enumeration, page number, communicator index and stack
		// are reset, so the second pass rebuilds the same keys the first pass stored.
		globalSheet.makePalette();//make color palette for styles.
		ce = new CommEnumeration(communicator);//reset commEnumeration.
		pageNo = 1;
		commIndex = 0;
		commuStack = new Stack();
		jci = new CommuInfo(communicator, pageNo);
		commuStack.push(jci);
		// Summary handling is turned on only when the first pass found a summary field.
		if (groups.size() != 0) {
			summaryEnabled = true;
		}
		// Predefined-column mode writes each page straight to sheets with writePage and records
		// its sheet and row span in pageRanges.
		if (columned && communicator instanceof JCommunicator) {
			while (ce.hasMoreElements()) {
				currentCommunicator = ce.getCurrentCommunicator();
				DSPage page = (DSPage)ce.nextElement();
				if (!currentCommunicator.equals(((CommuInfo)commuStack.peek()).getCommunicator())) {
					commIndex++;
					commuStack.push(new CommuInfo(currentCommunicator, pageNo));
				}
				if (chartCounts.size() != 0) {
					chartCounts.clear();
				}
				if (subReportCounts.size() != 0) {
					subReportCounts.clear();
				}
				chartCounts = new Hashtable();
				subReportCounts = new Hashtable();
				int start = rowOffset;
				topBound = rowOffset;
				writePage(page);
				pageRanges.put(new Integer(pageNo), 
					new int[] {sheetIndex, start, rowOffset});
				pageNo++;
			}
			// Summaries still in formulaInfos are written now. Cells kept in cellSheets and each
			// recorded coordinate get the formula, or the stored value when no formula can be
			// built. A sheet number equal to sheetIndex picks the current sheet; any other picks
			// the finished worksheet at the index one lower.
			if (formulaInfos.size() != 0) {
				Enumeration keys = formulaInfos.keys();
				while (keys.hasMoreElements()) {
					String key = (String)keys.nextElement();
					FormulaInfo info = (FormulaInfo) formulaInfos.get(key);
					String formula = formulaText(info);
					if (cellSheets != null) {
						Hashtable table = (Hashtable)cellSheets.get(key);
						if (table != null) {
							Enumeration index = table.keys();
							while (index.hasMoreElements()) {
								Integer idx = (Integer) index.nextElement();
								int i = idx.intValue();
								Worksheet wsheet = null;
								if (i != sheetIndex) {
									wsheet = workbook.getWorksheet(i - 1);
								} else {
									wsheet = sheet;
								}
								Vector cells = (Vector)table.get(idx);
								if (cells != null) {
									for (int j = 0; j < cells.size(); j++) {
										Blank cell = (Blank) cells.elementAt(j);
										if (formula == null) {
											wsheet.addCell(cell);
										} else {
											Formula f = new Formula(cell.row, cell.col, cell.ixfe, 0d, (short) 1, formula);
											wsheet.addFormula(f, globalSheet);
										}
									}
								}
							}
						}
					}
					int size = info.getCoorSize();
					for (int i = 0; i < size; i++) {
						int[] coor = info.coordinates[i];
						int sheetidx = coor[3];
						if (sheetidx > 0) {
							Worksheet wsheet = null;
							if (sheetidx != sheetIndex) {
								wsheet = workbook.getWorksheet(sheetidx - 1);
							} else {
								wsheet = sheet;
							}
							if (formula == null) {
								BNumber b = new BNumber(coor[0], coor[1], coor[2], info.value);
								wsheet.addCell(b);
							} else {
								Formula f = new Formula(coor[0], coor[1], coor[2], 0d, (short) 1, formula);
								wsheet.addFormula(f, globalSheet);
							}
						}
					}
				}
			}
			sheet.converLabel();
			workbook.add(sheet);
		} else {
			// Layout mode runs assignColumnPositions before firstPass is cleared. Each page is
			// then exported into fresh row and column orderings, laid out, and appended to result.
			// When result holds more than maxRows records after a page, they are written as one
			// sheet and a new sheet begins, so a sheet can pass maxRows by part of a page.
			assignColumnPositions();
			firstPass = false;
			while (ce.hasMoreElements()) {
				currentCommunicator = ce.getCurrentCommunicator();
				if (!currentCommunicator.equals(((CommuInfo)commuStack.peek()).getCommunicator())) {
					commIndex++;
					commuStack.push(new CommuInfo(currentCommunicator, pageNo));
				}
				DSPage page = (DSPage)ce.nextElement();
				if (chartCounts.size() != 0) {
					chartCounts.clear();
				}
				if (subReportCounts.size() != 0) {
					subReportCounts.clear();
				}
				chartCounts = new Hashtable();
				subReportCounts = new Hashtable();
				rowCells = new CellRow(1024);
				colCells = new CellCol(1024);
				pendingSummaries = new Hashtable();
				int start = result.size();
				exportPage(page);
				offsets.push(new Offset((Offset)offsets.pop(), 0, pageAreaHeight));
				layoutCells();
				pageRanges.put(new Integer(pageNo), 
					new int[] {sheetIndex, start, result.size()});
				pageNo++;
				if (result.size() > maxRows) {
					writeSheet();
					result.removeAllElements();
					chartsInSheet = false;
					sheetIndex++;
				}
			}
			writeSheet();
			result.removeAllElements();
		}
		if (summaryEnabled) {
			globalSheet.addExternSheet(sheetIndex);
		}
		writeLinks();
		// The workbook is written to path/filename. The stream is closed and workbook memory freed
		// even when output fails, and the path is pushed on files only after success.
		out = new FileOutputStream(new File(path, filename));
		try {
		    workbook.output(out);
		} finally {
			out.close();
			workbook.free();
			workbook = null;
			globalSheet = null;
			this.free();
		}
		files.push(new StringBuffer().append(path).append(File.separatorChar).append(filename).toString());
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuffer().append("Trace info\n").append("Export to Excel end at@").append(new Timestamp(System.currentTimeMillis())).toString());
		}
		return files;
	}

	/**
	 * Adds the palette colors of a crosstab field: its foreground, its own background or else the
	 * fill of a grid containing its point, and colors[2].
	 */
	void addGridColors(DSField field, Vector grids) {
		int[] colors = new int[3];
		String value = field.toString();
		if (value.length() >= 0) {
			colors = getColor(field);
			globalSheet.addColor(colors[0]);
			if (colors[1] == -1) {
				for (int i = 0; i < grids.size(); i++) {
					CTGridInfo grid = (CTGridInfo)grids.elementAt(i);
					if (grid.fillColor != null && grid.bgRect.contains(field.getX(), field.getY())) {
						colors[1] = grid.fillColor.getRGB() & 0x00FFFFFF;
					}
				}
			}
			if (colors[1] != -1) {
				globalSheet.addColor(colors[1]);
			}
			globalSheet.addColor(colors[2]);
		}
	}

	/**
	 * Runs a page through the first pass or the layout pass. Sections go to collectSection in
	 * predefined-column mode with a JCommunicator, and to exportSection otherwise. In the first
	 * pass floating shapes only add their colors; later they are placed with getShape after all
	 * sections.
	 */
	void exportPage(DSPage page) {
		Vector floatingObjects = new Vector();
		// In the layout pass, topBound and bottomBound start at the full page area and are
		// narrowed by sections of types 514 and 517.
		if (!columned && !firstPass) {
			topBound = 0;
			bottomBound = pageAreaHeight;
		}
		for (int i = 0; i < page.size(); i++) {
			JRObjectResult obj = page.getObject(i);
			int type = obj.getObjectType();
			while (type == 8192) {
				DSReference ref = (DSReference)obj;
				obj = ref.getRefData();
				type = obj.getObjectType();
			}
			if (summaryEnabled && communicator instanceof JCommunicator && !columned && !firstPass) {
				getSummary(type, obj);
			}
			if (isExportable(obj)) {
				if ((type & 0x200) == 512) {
					if (communicator instanceof JCommunicator) {
						if (columned) {
							collectSection((DSSection)obj, false);
						} else {
							exportSection((DSSection)obj, 0, false);
						}
					} else {
						exportSection((DSSection)obj, 0, false);
					}
					if (!columned && !firstPass) {
						// The bottom edge of a type 514 section raises topBound, and the top edge
						// of a type 517 section lowers bottomBound; for example, a 514 section at
						// y 0 with height 300 gives topBound 300.
						if (type == 514) {
							int bottom = ((DSSection)obj).getY() + ((DSSection)obj).getHeight();
							if (bottom > topBound) {
								topBound = bottom;
							}
						} else if (type == 517) {
							int y = ((DSSection)obj).getY();
							if (y < bottomBound) {
								bottomBound = y;
							}
						}
					}
				} else if ((type & 0x10) == 16) {
					if (firstPass) {
						Color foreColor = null;
						Color backColor = null;
						// Type 22 shapes take their color from LineColor, and other shapes from
						// BorderColor and Background.
						if (type != 22) {
							foreColor = (Color) obj.getPropertyByName("BorderColor").getObject();
							backColor = (Color) obj.getPropertyByName("Background").getObject();
						} else {
							foreColor = (Color) obj.getPropertyByName("LineColor").getObject();
						}
						if (backColor != null) {
							int back = backColor.getRGB() & 0x00FFFFFF;
							globalSheet.addColor(back);
						}
						if (foreColor != null) {
							int fore = foreColor.getRGB() & 0x00FFFFFF;
							globalSheet.addColor(fore);
						}
					} else {
						floatingObjects.addElement(obj);
					}
				}
			}
		}
		if (!columned) {
			for (int i = 0; i < floatingObjects.size(); i++) {
				getShape((DSShape)floatingObjects.elementAt(i));
			}
		}
	}

	/**
	 * First-pass walk of a section in predefined-column mode, in which sub-reports, crosstabs,
	 * text objects, charts, bitmap pictures, fields and user objects register their colors and
	 * summary definitions. both is passed to collectField as the sub-report flag.
	 */
	void collectSection(DSSection section, boolean both) {
		Vector obj = section.getChildren();
		for (int i = 0; i < obj.size(); i++) {
			JRObjectResult item = (JRObjectResult)obj.elementAt(i);
			int type_1 = item.getObjectType();
			// A reference to a chart platform is kept as it is
			while (type_1 == 8192 && !(((DSReference)item).getRefData() instanceof DSChartPlatform)) {
				DSReference ref = (DSReference)item;
				item = ref.getRefData();
				type_1 = item.getObjectType();
			}
			if (isExportable(item)) {
				if ((type_1 & 0x20) == 32) {
					switch (type_1) {
						case 33:
							// Type 33 has no break, so it prepares the templates and then falls
							// through into type 37's collection.
							prepareSubReportTemplates((DSSubReport)item);
						case 37:
							collectSubReport((DSSubReport)item);
							break;
						case 34:
							collectCrossTab((DSCrossTab)item);
							break;
						case 36:
							collectTextObj((DSTextObj)item);
							break;
						default:
							break;
					}
				} else if ((type_1 & 0x40) == 64) {
					if (type_1 == 71) {
						computeChartSize((DSChartPlatform)item);
					}
				} else if ((type_1 & 0x80) == 128) {
					if (type_1 == 129) {
						addPictureColor((DSPicture)item);
					}
				} else if ((type_1 & 0x100) == 256) {
					if (((DSField)item).getStartLine() == 0) {
						collectField((DSField)item, both);
					}
				} else if (type_1 == 4096) {
					getUDO((JRVisiableResult)item);
				}
			}
		}
	}

	/**
	 * Exports a sub-report's children at its position, pushing its Offset so child positions are
	 * relative to it. Its visible sections and groups, and its invisible sections, go on an
	 * attachments list on subReportStack while its shapes are placed. In the first pass, fresh
	 * summary tables are started and saved under the sub-report's name when done. In the layout
	 * pass that entry is taken back, so group summaries inside the sub-report can be tracked.
	 */
	void exportSubReport(DSSubReport subreport, int offset) {
		String subReportName = null;
		boolean hasGRPSummaries = false;
		if (subReportStack == null) {
			subReportStack = new Stack();
		}

		Vector attachments = new Vector();
		subReportStack.push(attachments);
		Vector floatingObjects = new Vector();
		if (communicator instanceof JCommunicator) {
			Hashtable[] result = null;
			int x = ((Number)subreport.getPropertyByName("X").getObject()).intValue();
			int y = ((Number)subreport.getPropertyByName("Y").getObject()).intValue();
			String tempKey = new StringBuffer().append("").append(subreport.getTemplateIndex()).append('*').append(pageNo).append('*').append(x).append('*').append(y).append('$').append(commIndex).toString();
			int count = 0;
			if (subReportCounts.get(tempKey) != null) {
				count = ((Integer)subReportCounts.get(tempKey)).intValue() + 1;
				subReportCounts.put(tempKey, new Integer(count));
				subReportName = new StringBuffer().append(tempKey).append('_').append(count).toString();
			} else {
				subReportCounts.put(tempKey, new Integer(0));
				subReportName = new StringBuffer().append(tempKey).append('_').append(0).toString();
			}
			if (firstPass) {
				groupSummaries = new Hashtable();
				fieldSummaries = new Hashtable();
			} else {
				result = (Hashtable[])savedSubReports.remove(subReportName);
				if (result[0].size() != 0) {
					hasGRPSummaries = true;
					groupSummaries = result[0];
					fieldSummaries = result[1];
				}
			}
		}
		// getY with the offset gives the vertical position, and the new Offset is built on the
		// parent's.
		offsets.push(new Offset((Offset)offsets.peek(), subreport.getX(), getY(subreport, offset)));
		int startYPos = subreport.getStartYPos();
		Vector obj = subreport.getChildren();
		for (int i = 0; i < obj.size(); i++) {
			JRObjectResult item = (JRObjectResult) obj.elementAt(i);
			int type_1 = item.getObjectType();
			while (type_1 == 8192) {
				DSReference ref = (DSReference)item;
				item = ref.getRefData();
				type_1 = item.getObjectType();
			}
			if (hasGRPSummaries && communicator instanceof JCommunicator && !firstPass) {
				updateGroupSummaries(type_1, item);
			}
			if (isExportable(item)) {
				if ((type_1 & 0x200) == 512) {
					exportSection((DSSection)item, startYPos, true);
				} else if ((type_1 & 0x10) == 16) {
					if (firstPass) {
						Color foreColor = null;
						Color backColor = null;
						if (type_1 != 22) {
							foreColor = (Color) item.getPropertyByName("BorderColor").getObject();
							backColor = (Color) item.getPropertyByName("Background").getObject();
						} else {
							foreColor = (Color) item.getPropertyByName("LineColor").getObject();
						}
						if (backColor != null) {
							int back = backColor.getRGB() & 0x00FFFFFF;
							globalSheet.addColor(back);
						}
						if (foreColor != null) {
							int fore = foreColor.getRGB() & 0x00FFFFFF;
							globalSheet.addColor(fore);
						}
					} else {
						floatingObjects.addElement(item);
					}
				}
			}
			Propertiable inviProp = item.getPropertyByName("Invisible");
			boolean invisible = false;
			if (inviProp != null) {
				invisible = ((Boolean)inviProp.getObject()).booleanValue();
			}
            if (!invisible) {
				if ((type_1 & 0x200) == 512 || item instanceof DSGroup) {
					attachments.addElement(item);
				}
			} else {
				if ((type_1 & 0x200) == 512) {
					attachments.addElement(item);
				}
			}
		}
		// Shapes are placed before subReportStack is popped, so they resolve against this
		// sub-report's attachments.
		for (int i = 0; i < floatingObjects.size(); i++) {
			getShape((DSShape)floatingObjects.elementAt(i));
		}

		subReportStack.pop();

		if (communicator instanceof JCommunicator) {
			if (firstPass) {
				savedSubReports.put(subReportName, new Hashtable[] {groupSummaries, fieldSummaries});
			}
		}
		offsets.pop();
	}

	/**
	 * First-pass collection in predefined-column mode. Summary tables start empty, sections are
	 * collected with the sub-report flag on, and shape colors are registered. The tables are saved
	 * in savedSubReports under the same template*page*x*y$comm_count name that getSubReportFields
	 * builds later.
	 */
	void collectSubReport(DSSubReport subreport) {
		Vector objects = subreport.getChildren();
		groupSummaries = new Hashtable();
		fieldSummaries = new Hashtable();
		for (int ii = 0; ii < objects.size(); ii++) {
			JRObjectResult obj = (JRObjectResult) objects.elementAt(ii);
			int objType = obj.getObjectType();
			while (objType == 8192) {
				DSReference ref = (DSReference)obj;
				obj = ref.getRefData();
				objType = obj.getObjectType();
			}
			if (isExportable(obj)) {
				if ((objType & 0x200) == 512) {
					collectSection((DSSection)obj, true);
				} else if ((objType & 0x10) == 16) {
					Color foreColor = null;
					Color backColor = null;
					if (objType != 22) {
						foreColor = (Color)obj.getPropertyByName("BorderColor").getObject();
						backColor = (Color)obj.getPropertyByName("Background").getObject();
					} else {
						foreColor = (Color) obj.getPropertyByName("LineColor").getObject();
					}
					if (backColor != null) {
						int back = backColor.getRGB() & 0x00FFFFFF;
						globalSheet.addColor(back);
					}
					if (foreColor != null) {
						int fore = foreColor.getRGB() & 0x00FFFFFF;
						globalSheet.addColor(fore);
					}
				}
			}
		}
		int x = ((Number)subreport.getPropertyByName("X").getObject()).intValue();
		int y = ((Number)subreport.getPropertyByName("Y").getObject()).intValue();
		String subReportName = null;
		String tempKey = new StringBuffer().append("").append(subreport.getTemplateIndex()).append('*').append(pageNo).append('*').append(x).append('*').append(y).append('$').append(commIndex).toString();
		int count = 0;
		if (subReportCounts.get(tempKey) != null) {
			count = ((Integer)subReportCounts.get(tempKey)).intValue() + 1;
			subReportCounts.put(tempKey, new Integer(count));
			subReportName = new StringBuffer().append(tempKey).append('_').append(count).toString();
		} else {
			subReportCounts.put(tempKey, new Integer(0));
			subReportName = new StringBuffer().append(tempKey).append('_').append(0).toString();
		}
		savedSubReports.put(subReportName, new Hashtable[] {groupSummaries, fieldSummaries});
	}

	/**
	 * Registers the colors of every exportable crosstab child, treating each child as a DSField.
	 */
	void collectCrossTab(DSCrossTab crossTab) {
		Vector objects = crossTab.getChildren();
		Vector grids = crossTab.getGridInfos();
		for (int ii = 0; ii < objects.size(); ii++) {
			JRObjectResult obj = (JRObjectResult)objects.elementAt(ii);
			if (isExportable(obj)) {
				addGridColors((DSField)obj, grids);
			}
		}
	}

	/**
	 * Places a field as a Cell at its position plus the current offset. In the first pass it
	 * registers colors, keeps the first cell for each x*width key in cellMap, and collects summary
	 * definitions. In the layout pass the cell joins the row and column orderings. Summary fields
	 * then map the cell to their FormulaInfo in pendingSummaries, and other fields mark the cell
	 * as part of the ranges of the open summaries.
	 */
	void exportField(DSField field, int offset, boolean isSubReport) {
		Offset locInfo = (Offset)offsets.peek();
		Cell cell = new Cell(0,
			field.getX() + locInfo.dx, getY(field, offset) + locInfo.dy, field.getWidth(), field.getHeight(), field);
		if (firstPass) {
			int[] colors = new int[3];
			String value = field.toString();
			if (value.length() >= 0) {
				colors = getColor(field);
			}
			globalSheet.addColor(colors[0]);
			if (colors[1] != -1) {
				globalSheet.addColor(colors[1]);
			}
			globalSheet.addColor(colors[2]);
			// Two fields with x 120 and width 80 share the key 120*80, and only the first is kept
			// in cellMap.
			this.key = new StringBuffer().append(String.valueOf(field.getX() + locInfo.dx)).append('*').append(String.valueOf(field.getWidth())).toString();
			if (cellMap.get(this.key) == null) {
				cellMap.put(this.key, cell);
			}
			if (communicator instanceof JCommunicator) {
				getSumInfo(field, isSubReport);
			}
		} else {
			rowCells.insert(cell);
			colCells.insert(cell);
			if (summaryEnabled && communicator instanceof JCommunicator) {
				if (field instanceof DSDBField && field.getTemplate() instanceof JetRptDBField) {
					JetRptDBField template = (JetRptDBField) field.getTemplate();
					if (template.beSummary()) {
						String aggFunc = template.getFunction();
						String aggFld = template.getSumFldName().toUpperCase();
						String grpFld = template.getGroupByFld().toUpperCase();
						if (parameters != null && parameters.get(grpFld) != null) {
							grpFld = (String) parameters.get(grpFld);
						}
						if (isSubReport) {
							Hashtable fieldTable = (Hashtable)fieldSummaries.get(aggFld);
							if (fieldTable != null) {
								Vector summaries = (Vector)fieldTable.get(grpFld);
								if (summaries != null) {
									for (int k = 0; k < summaries.size(); k++) {
										FormulaInfo info = (FormulaInfo) summaries.elementAt(k);
										if (aggFunc.equalsIgnoreCase(info.funcName)) {
											pendingSummaries.put(cell, info);
										}
									}
									return;
								}
							}
						} else {
							String key = new StringBuffer().append(aggFld).append('*').append(grpFld).append('*').append(aggFunc).toString();
							FormulaInfo info = (FormulaInfo) formulaInfos.get(key);
							if (info != null) {
								pendingSummaries.put(cell, info);
							}
						}
					} else {
						if (isSubReport) {
							updateSubReportArea(template, cell);
						} else {
							addSummaryCellArea(template, cell);
						}
					}
				}
			}
		}
	}

	/**
	 * Registers a field's three colors, skipping a background of -1, along with its summary
	 * definition.
	 */
	void collectField(DSField field, boolean isSubReport) {
		int[] colors = new int[3];
		String value = field.toString();
		if (value.length() >= 0) {
			colors = getColor(field);
		}
		globalSheet.addColor(colors[0]);
		if (colors[1] != -1) {
			globalSheet.addColor(colors[1]);
		}
		globalSheet.addColor(colors[2]);
		getSumInfo(field, isSubReport);
	}

	/**
	 * Text object children are collected one by one: bitmap pictures of type 129 add their colors,
	 * and fields are collected as top-level fields.
	 */
	void collectTextObj(DSTextObj textObj) {
		Vector dbfields = textObj.getChildren();
		for (int i = 0; i < dbfields.size(); i++) {
			JRObjectResult obj = (JRObjectResult)dbfields.elementAt(i);
			int type = obj.getObjectType();
			if (isExportable(obj)) {
				if ((type & 0x80) == 128) {
					if (type == 129) {
						addPictureColor((DSPicture)obj);
					}
				} else if ((type & 0x100) == 256) {
					collectField((DSField)obj, false);
				}
			}
		}
	}

	/**
	 * Builds the Excel formula for a FormulaInfo from its sheet ranges. A key sheet1!C with ranges
	 * {3,5} and {8,8} gives (sheet1!C3:C5,sheet1!C8). The function name from functionNames wraps
	 * this, with COUNT becoming COUNTA and DEVSQ1 to DEVSQ4 built from DEVSQ and Count; for
	 * example, DEVSQ1 gives SQRT(DEVSQ(r)/Count(r)). Null is returned when there are no areas,
	 * when any Cell key is left, or when no function is mapped.
	 */
	String formulaText(FormulaInfo info) {
		Hashtable areas = info.getAreas();
		String formula = "(";
		int size = 0;
		if (areas == null) return null;
		Enumeration keys = areas.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			if (key instanceof String) {
				String area = (String)key;
				String sheetName = area.substring(area.indexOf('!') + 1);
				Vector vector = (Vector)areas.get(area);
				int[] range = null;
				int p = 0;
				int length = vector.size();
				size += length;
				if (size > 30) return null;  // more than 30 areas are not turned into a formula
				for (; p < length - 1; p++) {
					range = (int[])vector.elementAt(p);
					if (range[0] != range[1]) {
						formula = new StringBuffer().append(formula).append(area).append(range[0]).append(':').append(sheetName).append(range[1]).append(',').toString();
					} else {
						formula = new StringBuffer().append(formula).append(area).append(range[0]).append(',').toString();
					}
				}
				range = (int[])vector.elementAt(length - 1);
				if (range[0] != range[1]) {
					formula = new StringBuffer().append(formula).append(area).append(range[0]).append(':').append(sheetName).append(range[1]).append(',').toString();
				} else {
					formula = new StringBuffer().append(formula).append(area).append(range[0]).append(',').toString();
				}
			} else {
				return null;
			}
		}
		if (formula.endsWith(",")) {
			formula = formula.substring(0, formula.length() - 1) + ")";
		}
		String function = (String)functionNames.get(info.funcName);
		if (function != null) {
			if (function.equalsIgnoreCase("DEVSQ1")) { 
				return new StringBuffer().append("SQRT(DEVSQ").append(formula).append('/').append("Count").append(formula).append(')').toString();
			} else if (function.equalsIgnoreCase("DEVSQ2")) {
				return new StringBuffer().append("SQRT(DEVSQ").append(formula).append('/').append("(Count").append(formula).append("-1))").toString();
			} else if (function.equalsIgnoreCase("DEVSQ3")) { 
				return new StringBuffer().append("DEVSQ").append(formula).append('/').append("Count").append(formula).toString();
			} else if (function.equalsIgnoreCase("DEVSQ4")) {
				return new StringBuffer().append("DEVSQ").append(formula).append('/').append("(Count").append(formula).append("-1)").toString();
			} else if (function.equalsIgnoreCase("COUNT")) {
				return new StringBuffer().append("COUNTA").append(formula).toString();
			} else {
				return new StringBuffer().append(function).append(formula).toString();
			}
		}
		return null;
	}

	/**
	 * Turns a Cell placeholder into a row range once buildRecords knows where the cell lands. If
	 * the Cell is a key of the areas, it is removed and the 1-based row is added under sheetN!COL
	 * for the current sheet. A range ending just above is extended, so row 6 with {4,6} stored
	 * gives {4,7}.
	 */
	void updateFormulaArea(FormulaInfo info, Cell cell, int row, int col) {
		Hashtable areas = info.areas;
		if (areas != null && areas.get(cell) != null) {
			areas.remove(cell);
			String instSheetName = new StringBuffer().append("sheet").append(sheetIndex).append('!').append(columnLetters(col)).toString();
			if (info.getAreas() == null) {
				Hashtable table = new Hashtable();
				Vector temp = new Vector();
				int[] area = new int[] {row + 1, row + 1};
				temp.add(area);
				table.put(instSheetName, temp);
				info.setAreas(table);
			} else {
				Hashtable table = info.getAreas();
				if (table.get(instSheetName) != null) {
					Vector rangeInfo = (Vector)table.get(instSheetName);
					int k = 0;
					for (; k < rangeInfo.size(); k++) {
						int[] range = (int[])rangeInfo.elementAt(k);
						if (range[1] == row) {
							range[1] = row + 1;
							rangeInfo.setElementAt(range, k);
							table.put(instSheetName, rangeInfo);
							break;
						}
					}
					if (k >= rangeInfo.size()) {
						int[] iRange = new int[] {row + 1, row + 1};
						rangeInfo.addElement(iRange);
						table.put(instSheetName, rangeInfo);
					}
				} else {
					Vector temp = new Vector();
					int[] range = {row + 1, row + 1};
					temp.add(range);
					table.put(instSheetName, temp);
				}
				info.setAreas(table);
			}
		}
	}

	/**
	 * Lays the crosstab's fields into a grid. Fields are ordered into rows and columns through
	 * CellRow and CellCol. Each field goes to its column index k, or to the next free slot if k is
	 * not past the last filled slot. A full row doubles in length, and maxColumns ends as the widest
	 * row filled.
	 */
	JRObjectResult[][] buildCrossTabResults(DSCrossTab crossTab) {
		rowCells = new CellRow(1024);
		colCells = new CellCol(1024);
		Vector objects = crossTab.getChildren();
		crossTab.getGridInfos();
		Cell cell;
		for (int i = 0; i < objects.size(); i++) {
			JRObjectResult obj = (JRObjectResult)objects.elementAt(i);
			if (obj instanceof DSField) {
				JRVisiableResult field = (DSField)obj;
				cell = new Cell(0,
					field.getX(), field.getY(), field.getWidth(), 13653, field);
				rowCells.insert(cell);
				colCells.insert(cell);
			}
		}
		maxColumns = 0;
		TableRow grid = new TableRow(1024);
		TableCol sgrid = new TableCol(16);
		// Each cell removed from the front of rowCells starts one grid row through getRecord, and
		// each cell removed from colCells starts one column through getColumn.
		while (rowCells.length > 0) {
			cell = rowCells.row[0];
			rowCells.delete(0);
			grid.add(getRecord(cell));
		}
		while (colCells.length > 0) {
			cell = colCells.col[0];
			colCells.delete(0);
			sgrid.add(getColumn(cell));
		}
		JRObjectResult[][] result = new JRObjectResult[grid.length][sgrid.length];
		int cur = 0;
		// For each field of a row, the first column list that holds it gives its column index k
		// and drops it. For example, fields found in columns 0, 0 and 3 fill slots 0, 1 and 3, and
		// cur ends at 4.
		for (int i = 0; i < grid.length; i++) {
			CellRow cRow = grid.row[i];
			cur = 0;
			for (int j = 0; j < cRow.length; j++) {
				Cell cCell = cRow.row[j];
				Cell temp = emptyCell;
				for (int k = 0; k < sgrid.length; k++) {
					CellCol vector = sgrid.cols[k];
					temp = emptyCell;
					for (int l = 0; l < vector.length; l++) {
						Cell vrow = vector.col[l];
						if (cCell == vrow) {
							if (k <= cur) {
								try {
									// When cur reaches the row length, the row array is doubled
									// before the field is stored.
									if (cur == result[i].length) {
										JRObjectResult[] middle = new JRObjectResult[result[i].length + result[i].length];
										System.arraycopy(result[i], 0, middle, 0, result[i].length);
										result[i] = middle;
									}
									result[i][cur++] = (JRVisiableResult)vrow.obj;
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								result[i][k] = (JRVisiableResult)vrow.obj;
								cur = k;
								cur++;
							}
							temp = vrow;
							sgrid.cols[k].delete(l);
							break;
						}
					}
					if (temp != emptyCell) {
						break;
					}
				}
			}
			maxColumns = maxColumns > cur ? maxColumns : cur;
		}
		return result;
	}

	/**
	 * Tracks group boundaries inside a sub-report during the second pass. When a group opens, each
	 * field it sums gets fresh FormulaInfo placeholders for its functions under the group name in
	 * fieldSummaries, added to any entry already there. When the group closes, its entries are
	 * removed, and a field left with no groups is dropped.
	 */
	void updateGroupSummaries(int objType, JRObjectResult object) {
		if ((objType & 0x2c) == 44) {
			String groupName = ((DSGroup)object).getName();
			int flag = ((DSGroup)object).getFlag();
			if (flag == -1) {
				if (groupName != null && groupSummaries != null && groupSummaries.get(groupName) != null) {
					Hashtable temp = (Hashtable) groupSummaries.get(groupName);
					Enumeration keys = temp.keys();
					while (keys.hasMoreElements()) {
						String field = (String) keys.nextElement();
						Vector aggFuncs = (Vector) temp.get(field);
						if (fieldSummaries.get(field) == null) {
							Hashtable funcs = new Hashtable();
							Vector temp1 = new Vector();
							for (int i = 0; i < aggFuncs.size(); i++) {
								String element = (String) aggFuncs.elementAt(i);
								temp1.addElement(new FormulaInfo(-1, -1, -1, 0, 15d, element));
							}
							funcs.put(groupName, temp1);
							fieldSummaries.put(field, funcs);
						} else {
							Hashtable funcs = (Hashtable) fieldSummaries.get(field);
							if (funcs.containsKey(groupName)) {
								Vector temp1 = (Vector) funcs.get(groupName);
								for (int i = 0; i < aggFuncs.size(); i++) {
									String element = (String) aggFuncs.elementAt(i);
									FormulaInfo info = new FormulaInfo(-1, -1, -1, 0, 15d, element);
									// Vector.contains relies on FormulaInfo's equals to skip a
									// function already listed.
									if (!temp1.contains(info)) {
										temp1.addElement(info);
										funcs.put(groupName, temp1);
										fieldSummaries.put(field, funcs);
									}
								}
							} else {
								Vector temp1 = new Vector();
								for (int i = 0; i < aggFuncs.size(); i++) {
									String element = (String) aggFuncs.elementAt(i);
									temp1.addElement(new FormulaInfo(-1, -1, -1, 0, 15d, element));
								}
								funcs.put(groupName, temp1);
								fieldSummaries.put(field, funcs);
							}
						}
					}
				}
			} else if (flag == 1) {
				if (groupName != null && groupSummaries != null && groupSummaries.get(groupName) != null) {
					Hashtable funcs = (Hashtable) groupSummaries.get(groupName);
					Enumeration fields = funcs.keys();
					while (fields.hasMoreElements()) {
						String field = (String) fields.nextElement();
						Hashtable temp = (Hashtable) fieldSummaries.get(field);
						if (temp != null && temp.containsKey(groupName)) {
							temp.remove(groupName);
							if (temp.size() == 0) {
								fieldSummaries.remove(field);
							} else {
								fieldSummaries.put(field, temp);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Called when a page comes from a new communicator: each exportable section whose
	 * JetRptSection template is not defined gets updateCor before its contents are collected.
	 */
	void checkTemplates(DSPage page) {
		Vector objects = page.getChildren();
		for (int i = 0; i < objects.size(); i++) {
			JRObjectResult obj = (JRObjectResult)objects.elementAt(i);
			int type = obj.getObjectType();
			while (type == 8192) {
				DSReference ref = (DSReference)obj;
				obj = ref.getRefData();
				type = obj.getObjectType();
			}
			if (isExportable(obj) && (type & 0x200) == 512) {
				JRObjectResult section = (DSSection)obj;
				if (section.getTemplate() instanceof JetRptSection) {
					JetRptSection template = (JetRptSection)section.getTemplate();
					if (!template.isDefined()) {
						template.updateCor();
					}
				}
			}
		}
	}

	/**
	 * Records a summary field's definition in the first pass. For page fields, the
	 * field*group*function key gets a placeholder FormulaInfo, and groups[group][field] gets the
	 * function. For sub-report fields, groupSummaries gets the same entries, and fieldSummaries
	 * gets a placeholder when the group-by name is empty. For page fields, an empty group-by name
	 * also enters groupNames here, rather than when getSummary sees a group open.
	 */
	void getSumInfo(DSField field, boolean isSubReport) {
		if (field instanceof DSDBField && field.getTemplate() instanceof JetRptDBField) {
			JetRptDBField template = (JetRptDBField) field.getTemplate();
			if (template.beSummary()) {
				String aggFunc = template.getFunction();
				String aggFld = template.getSumFldName().toUpperCase();
				String grpFld = template.getGroupByFld().toUpperCase();
				if (parameters != null && parameters.get(grpFld) != null) {
					grpFld = (String) parameters.get(grpFld);
				}
				if (!isSubReport) {
					String key = new StringBuffer().append(aggFld).append('*').append(grpFld).append('*').append(aggFunc).toString();
					if (formulaInfos.get(key) == null) {
						formulaInfos.put(key, new FormulaInfo(-1, -1, -1, 0, 15d, aggFunc));
					}
					if (grpFld.length() == 0) {
						if (groupNames.get(aggFld) == null) {
							Vector temp = new Vector();
							temp.addElement(grpFld);
							groupNames.put(aggFld, temp);
						} else {
							Vector temp = (Vector) groupNames.get(aggFld);
							if (!temp.contains(grpFld)) {
								temp.addElement(grpFld);
								groupNames.put(aggFld, temp);
							}
						}
					}
					if (groups.get(grpFld) == null) {
						Hashtable fieldList = new Hashtable();
						Vector aggFuncs = new Vector();
						aggFuncs.addElement(aggFunc);
						fieldList.put(aggFld, aggFuncs);
						groups.put(grpFld, fieldList);
						// Each early return leaves a new group or field entry holding just this
						// function.
						return;
					}
					Hashtable fieldList = (Hashtable) groups.get(grpFld);
					if (fieldList.get(aggFld) == null) {
						Vector aggFuncs = new Vector();
						aggFuncs.addElement(aggFunc);
						fieldList.put(aggFld, aggFuncs);
						groups.put(grpFld, fieldList);
						return;
					}
					Vector aggFuncs = (Vector) fieldList.get(aggFld);
					if (!aggFuncs.contains(aggFunc)) {
						aggFuncs.addElement(aggFunc);
						fieldList.put(aggFld, aggFuncs);
						groups.put(grpFld, fieldList);
					}
				} else {
					if (grpFld.length() == 0) {
						if (fieldSummaries.get(aggFld) == null) {
							Hashtable funcs = new Hashtable();
							Vector summaries = new Vector();
							summaries.addElement(new FormulaInfo(-1, -1, -1, 0, 15d, aggFunc));
							funcs.put(grpFld, summaries);
							fieldSummaries.put(aggFld, funcs);
						} else {
							Hashtable funcs = (Hashtable) fieldSummaries.get(aggFld);
							FormulaInfo info = new FormulaInfo(-1, -1, -1, 0, 15d, aggFunc);
							if (funcs.get(grpFld) == null) {
								Vector summaries = new Vector();
								summaries.addElement(info);
								funcs.put(grpFld, summaries);
								fieldSummaries.put(aggFld, funcs);
							} else {
								Vector summaries = (Vector) funcs.get(grpFld);
								if (!summaries.contains(info)) {
									summaries.addElement(info);
									funcs.put(grpFld, summaries);
									fieldSummaries.put(aggFld, funcs);
								}
							}
						}
					}
					if (groupSummaries.get(grpFld) == null) {
						Hashtable fieldList = new Hashtable();
						Vector aggFuncs = new Vector();
						aggFuncs.addElement(aggFunc);
						fieldList.put(aggFld, aggFuncs);
						groupSummaries.put(grpFld, fieldList);
						return;
					}
					Hashtable fieldList = (Hashtable) groupSummaries.get(grpFld);
					if (fieldList.get(aggFld) == null) {
						Vector aggFuncs = new Vector();
						aggFuncs.addElement(aggFunc);
						fieldList.put(aggFld, aggFuncs);
						groupSummaries.put(grpFld, fieldList);
						return;
					}
					Vector aggFuncs = (Vector) fieldList.get(aggFld);
					if (!aggFuncs.contains(aggFunc)) {
						aggFuncs.addElement(aggFunc);
						fieldList.put(aggFld, aggFuncs);
						groupSummaries.put(grpFld, fieldList);
					}
				}
			}
		}
	}

	/**
	 * Converts the chart size to points, at 72 per inch, and splits it into a grid of about area /
	 * 4000 cells with the chart's aspect ratio. For example, a 400 by 200 point chart gives unit
	 * 20, gridRows = (int) sqrt(20 / 2) = 3, and gridCols = 3 * 400 / 200 = 6.
	 */
	void computeChartSize(DSChartPlatform chartObj) {
		chartWidth = ((Number)(chartObj.getPropertyByName("Width").getObject())).intValue();
		chartHeight = ((Number)(chartObj.getPropertyByName("Height").getObject())).intValue();
		heightPt = Unit.convertUnitToInch(chartHeight) * 72.0;
		widthPt = Unit.convertUnitToInch(chartWidth) * 72.0;
		unit = heightPt * widthPt / 4000.0;
		gridRows = (int) Math.sqrt(unit / (widthPt / heightPt));
		gridCols = gridRows * widthPt / heightPt;
		buildChart(chartObj);
	}

	/**
	 * Rethrows any throwable, checked ones included, without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked, so at call sites T becomes RuntimeException and any throwable,
		// checked or not, leaves unchanged. Callers write throw rethrow(t) so the compiler sees
		// that path end.
		throw (T) thrown;
	}

}
