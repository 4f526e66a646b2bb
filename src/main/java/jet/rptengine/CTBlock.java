package jet.rptengine;

import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;

// block info stored here before split
class CTBlock {
   
	//column range
	int sc, ec;
	//row range
	int sr, er;
	
	
	int[] headerHeights; // heights of each x header level
	int[] bodyHeights; // height of each row

	int width, height;// size of this block(both header and mesh cells)
	
	// buffer of data cells: header/mesh/aggregation/label cells
	DSCTField[][] columnHeaderFields; // x header cells by level/column
	DSCTField[][] rowHeaderFields; // y header cells by row/level
	DSCTField[][][] bodyFields; // Array of aggregate DSCTField by row/column/index
	DSCTField[][] extraFields;//extra cells for labels
	
	// border infos, only created when the cross tab has border
	CTGridInfo[][] columnHeaderInfos;
	CTGridInfo[][] rowHeaderInfos;
	CTGridInfo[][] bodyInfos;
	CTGridInfo[] extraInfos;

	final JDSCrossTab outer;
	
	/**
	 * Arrays are sized to the whole cross tab and indexed by absolute column and row. Only columns
	 * sc up to ec, exclusive, are filled for this block.
	 */
	CTBlock(JDSCrossTab outer, int xLevels, int vLevels, int colsTotal,int rowsTotal, int aggCount,
			int sc, int ec, int sr, int er, boolean hasBorder) {
		this.outer = outer;
		this.sc = sc;
		this.ec = ec;
		this.sr = sr;
		this.er = er;
		// Horizontal layout adds a slot for the label row.
		headerHeights = new int[outer.vertical ? xLevels:xLevels + 1]; 
		bodyHeights = new int[rowsTotal];
		columnHeaderFields = new DSCTField[xLevels][colsTotal];
		rowHeaderFields = new DSCTField[rowsTotal][vLevels];
		bodyFields = new DSCTField[rowsTotal][colsTotal][aggCount];
		// Labels are indexed by row in vertical layout and by column in horizontal layout.
		extraFields = new DSCTField[outer.vertical ? rowsTotal :colsTotal][aggCount];
		if (hasBorder) {
			columnHeaderInfos = new CTGridInfo[xLevels][colsTotal];
			rowHeaderInfos = new CTGridInfo[rowsTotal][vLevels];
			bodyInfos = new CTGridInfo[rowsTotal][colsTotal];
			extraInfos = new CTGridInfo[outer.vertical ?rowsTotal:colsTotal];//extra label boder
		}
	}
	
	//compute WIDTH and HEIGHT according to headerHeights/bodyHeights/columnRange property
	void computeSizes(){
		// height is added to and never reset, so this runs once per block, after
		// computeRowHeights.
		width = outer.headerWidthTotal;
		for (int i = sc; i < ec; i++) {
			width += outer.columnVisible[i]? outer.columnWidths[i]: 0;
		}
		int levelsTotal = outer.vertical ? outer.xLevels : (outer.hasLabels ? outer.xLevels+1 :outer.xLevels);
		for (int i = 0; i < levelsTotal; i++) {
			height += headerHeights[i];
		}
		for (int i = sr; i < er; i++){
			height += outer.rowVisible[i]?bodyHeights[i]:0;
		}
		
	}
}
