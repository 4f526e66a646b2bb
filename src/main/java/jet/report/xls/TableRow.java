package jet.report.xls;

// Growable list of CellRow entries; the array doubles when full, like TableCol.
class TableRow {
  int length;
  CellRow[] row;
  TableRow(int size) {
    row = new CellRow[size];
  }
  void add(CellRow r) {
    if (length == row.length) {
      CellRow[] rs = new CellRow[length + length];
      System.arraycopy(row, 0, rs, 0, length);
      row = rs;
    }
    row[length++] = r;
  }
}
