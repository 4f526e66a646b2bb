/*
 * Holds line-chart settings on top of LineInfo: a second mark style (field default 2), a line
 * style (default 0) and the two axis label objects. getChartType always reports the fixed code 16.
 */
package jet.report.xls;

public class Line_LineInfo extends LineInfo {

	public void setX1AxisName(ChartLabelInfo cc) {
		x1AxisName = cc; }

	public short getMarkStyle2() {
		return markStyle2; }

	public void setMarkStyle2(short s) {
		markStyle2 = s; }

	public Line_LineInfo(short markStyle,short markStyle2) {
		super(markStyle,false,null,markStyle2); }

	public ChartLabelInfo getY1AxisName() {
		return y1AxisName; }

	public void setY1AxisName(ChartLabelInfo cc) {
		y1AxisName = cc; }

	public short getLineStyle() {
		return lineStyle; }

	public void setLineStyle(short s) {
		lineStyle = s; }

	public int getChartType() {
		return 16; }

	public ChartLabelInfo getX1AxisName() {
		return x1AxisName; }

	short markStyle2 = 2; 
	short lineStyle = 0; 
	ChartLabelInfo y1AxisName; 
	ChartLabelInfo x1AxisName; 
}
