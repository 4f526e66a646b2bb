/*
 * Carries a chart position and size as four 32-bit floats read from their raw int bits, while
 * output ignores these fields and writes a fixed 16-byte body.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

 public class Chart extends Biff {

  public Chart() {}
  public Chart(float x,float y,float dx,float dy) {
    this.x=x;
    this.y=y;
    this.width=dx;
    this.height=dy;
    length = 16;
  }

  float x;
  float y;
  float width;
  float height;

  public final int opcode() { return 0x1002; }

  public void input( RandomAccessStream in ) throws IOException {
    // Each value is read as an int and reinterpreted bit for bit, so the order x, y, width, height
    // must match the stream.
    x = Float.intBitsToFloat(readInt( in ));
    y = Float.intBitsToFloat(readInt( in ));
    width = Float.intBitsToFloat(readInt( in ));
    height = Float.intBitsToFloat(readInt( in ));
  }

  public int output(RandomAccessStream out) throws IOException {

    super.output(out);
    // fixed position and size values are written regardless of the fields
    writeInt(out,0);
    writeInt(out,0x0001C097);
    writeInt(out,0xF6387496);
    writeInt(out,0xF2481000);

    return length+4;
  }
}
