package jet.report.xls;

// Growable list of CellCol entries; the array doubles when full.
class TableCol {
  int length;
  CellCol[] cols;
  /**
   * length counts the slots in use, and cols.length is the capacity. For example, 4 slots grow to
   * 8 when the fifth entry is added.
   */
  TableCol(int size) {
    cols = new CellCol[size];
  }
  void add(CellCol col) {
    if (length == cols.length) {
      CellCol[] cs = new CellCol[length + length];
      System.arraycopy(cols, 0, cs, 0, length);
      cols = cs;
    }
    cols[length++] = col;
  }
}
