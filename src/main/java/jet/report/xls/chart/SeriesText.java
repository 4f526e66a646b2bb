package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.BUnicode;
import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 *  This class is a container class for Excel SeriesText record in the Excel file format.
 */
public class SeriesText extends Biff
{
  /** Creates a new SeriesText record.*/
  public SeriesText()
  {
    // Creates an empty text so input has an object to fill. Length is not set here.
    text = new BUnicode(true);
  }

  /** Creates a new SeriesText record.@param id id
   * @param t Label for series
   */
  public SeriesText(short id, String t)
  {
    this.id = id;
    // A null label is stored as an empty string, so BUnicode always receives a string.
    if (t == null)
    {
      t = "";
    }
    text = new BUnicode(t, true);
    text.setHighByte(true);
    // The body is 2 bytes for id plus the size the text reports.
    length = text.getLength() + 2;
  }

  /** Input */
  public void input(RandomAccessStream in) throws IOException
  {
    id = readShort(in);
    text.input(in, this);
  }

  /** Output */
  public int output(RandomAccessStream out) throws IOException
  {
    super.output(out);
    writeShort( out, id);
    text.output(out, this);
    return length + 4;

  }
  /** This method should return opcode     */
  public final int opcode()
  {
    return 0x100d;
  }
  /** This is for internal use*/
  short id;
  BUnicode text;
}
