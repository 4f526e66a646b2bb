/*
 * Holds a 20-byte chart-format record body: four 32-bit slots, then a flags short and a style
 * short. input() and output() use the same field order. The four leading slots are discarded on
 * read and always written as zero, so a read-then-write keeps only flags and style.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class ChartFormat
  extends Biff
{
  public static final short VARIED = 1;
  public static final short MONOCHROIC = 0;
  
  public int output(RandomAccessStream output)
    throws IOException
  {
    super.output(output);
    
    writeInt(output, 0);
    writeInt(output, 0);
    writeInt(output, 0);
    writeInt(output, 0);
    
    writeShort(output, this.flags);
    writeShort(output, this.style);
    
    return this.length + 4;
  }
  
  public boolean isVaried()
  {
    // Only bit 0 of flags is tested; every other bit is ignored here.
    if ((this.flags & 0x1) != 1) {
      return false;
    }
    return true;
  }
  
  public ChartFormat() {}
  
  public ChartFormat(short flags, short style)
  {
    this.flags = flags;
    this.style = style;
    this.length = 20;
  }
  
  public void input(RandomAccessStream input)
    throws IOException
  {
    readInt(input);
    readInt(input);
    readInt(input);
    readInt(input);
    
    this.flags = readShort(input);
    this.style = readShort(input);
  }
  
  public final int opcode()
  {
    return 4116;
  }
  
  public void setVaried(boolean flag)
  {
    // Example: flags 0x0003 with false gives 0x0003 & 0xFFFFFFFE = 0x0002, and the short cast
    // keeps the low 16 bits.
    this.flags = ((short)(flag ? this.flags | 0x1 : this.flags & 0xFFFFFFFE));
  }

	short flags;

	short style;
}
