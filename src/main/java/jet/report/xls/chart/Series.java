package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 *  This class is a container class for Excel Series record in the Excel file format.
 */
public class Series extends Biff
{
  // Static constants for data types
  public static final short DATEINFO  = 0x0000;
  /**
   * Data type codes are whole values, not bits, and each type field holds exactly one of them.
   * DATEINFO is 0, so both type fields of a default-constructed record read as DATEINFO.
   */
  public static final short NUMINFO  = 0x0001;
  public static final short SEQUINFO  = 0x0002;
  public static final short TEXTINFO  = 0x0003;

  /** Creates a new Series record.*/
  public Series()
  {
  }

  /** Creates a new Series record.@param catDataType catDataType
   * @param valDataType valDataType
   * @param catCount catCount
   * @param valCount valCount
   * @param bSize bSize
   * @param seriesIndex seriesIndex
   */
  public Series(short catDataType, short valDataType, short catCount, short valCount, short bSize, short seriesIndex)
  {
    this.catDataType = catDataType;
    this.valDataType = valDataType;
    this.catCount = catCount;
    this.valCount = valCount;
    this.bSize = bSize;
    this.seriesIndex = seriesIndex;
    // Six 2-byte shorts make 12, so output reports 16 with the header.
    length = 12;
  }

  /** Sets the value data type.@param valDataType value data type
   */
  public void setValDataType(short valDataType)
  {
    // There is no check that the value is one of the *INFO codes; it is written as given.
    this.valDataType = valDataType;
  }

  /** Gets the value data type.@return short value data type
   */
  public short getValDataType()
  {
    return valDataType;
  }

  /** Sets the category data type.@param catDataType category data type
   */
  public void setCatDataType(short catDataType)
  {
    this.catDataType = catDataType;
  }

  /** This method returns the category data type.@return short category data type
   */
  public short getCatDataType()
  {
    return catDataType;
  }

  /** Input */
  public void input(RandomAccessStream in) throws IOException
  {
    // The read order must match the write order in output, field for field.
    catDataType = readShort(in);
    valDataType = readShort(in);
    catCount = readShort(in);
    valCount = readShort(in);
    bSize = readShort(in);
    seriesIndex = readShort(in);
  }

  /** Output */
  public int output(RandomAccessStream out) throws IOException
  {
    super.output(out);
    writeShort( out, catDataType);
    writeShort( out, valDataType);
    writeShort( out, catCount);
    writeShort( out, valCount);
    writeShort( out, bSize);
    writeShort( out, seriesIndex);
    return length + 4;

  }

  /** Sets the bubble size reference.@param bSize bubble size reference
   */
  public void setBSize(short bSize)
  {
    this.bSize = bSize;
  }

  /** Gets the bubble size reference.@return short bubble size reference
   */
  public short getBSize()
  {
    return bSize;
  }
  /** This method should return opcode     */
  public final int opcode()
  {
    return 0x1003;
  }
  /** This is for internal use*/
  short catDataType;
  short valDataType;
  short catCount;
  short valCount;
  /**
   * catCount, valCount and seriesIndex have no setters. They change only through the constructor
   * or input.
   */
  short bSize;
  short seriesIndex;
}
