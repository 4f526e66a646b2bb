/*
 * Keeps one worksheet in memory until output spills it into a temporary file. After that only its
 * cached length and name remain, and input reloads it from that file into a given worksheet.
 * output must therefore run before input, and free releases both the file and any sheet still
 * held.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.RandomAccessFile;

import util.RandomAccessStream;

class SheetInfo {
  RandomAccessFile f;
  Worksheet sheet;
  int length;
  String name;

  void output(RandomAccessStream out, String dir) {
    try {
      if (f == null) f = RandomAccessStream.createTempFile(dir, "xlstemp", "temp", "rw");
      else f.seek(0);
      // Length and name are captured before the sheet is dropped, so getLength and getSheetName
      // still answer afterwards.
      length = sheet.getLength();
      name = sheet.getSheetName();
      this.sheet.output(f, out);
      sheet = null;
    }
    catch(Throwable t) {
      throw rethrow(t);
    }
  }
  SheetInfo(Worksheet sheet) {
    this.sheet = sheet;
  }
  void free() throws IOException {
    if (f != null) {
      RandomAccessStream.releaseTempFile(f); f = null;
    }
    if (sheet != null) {
      sheet.free();
      sheet = null;
    }
  }
  Worksheet input(RandomAccessStream in, Worksheet m, int ver) throws IOException {
    sheet = m;
    f.seek(0);
    sheet.input(f, in, ver);
    return sheet;
  }
  int getLength() {
    return sheet == null ? length : sheet.getLength();
  }
  String getSheetName() {
    return sheet == null ? name : sheet.getSheetName();
  }
  // Rethrows any exception without output having to declare it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T)t;
  }
}
