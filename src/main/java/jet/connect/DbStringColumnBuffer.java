/*
 * Holds one block of string values for a column and moves them between memory and a column file in
 * fixed-width records. The constructor sizes the row array to the block size, picks UTF-8 or
 * ISO-8859-1 from the column's encoding name, and builds a zero-filled padding array as long as
 * the column precision. writeValueToFile and readValueFromFile share one record layout, a
 * four-byte length followed by exactly precision bytes, so a block written by one can be read back
 * by the other. updateCell and refreshFromCell copy single rows to and from DbChar values.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * This class implements a column buffer for the string data type.<P>
 *
 */

public class DbStringColumnBuffer extends DbColumnBuffer
{
  /**
   * The String array to obtain the selected values.
   */
  String[] buffer;

  /**
   * The padding array to pad the file.
   */
  byte[] padding = null;

  /**
   * Whether to use utf8 encoding.
   */
  boolean utf8 = false;

  // access, setup

  public DbStringColumnBuffer(DbColDesc colDesc, int blockSize)
  {
    super(colDesc, blockSize);

    buffer = new String[blockSize];
    // Only the exact name "UTF8" selects UTF-8; any other encoding name uses ISO-8859-1 on both
    // write and read.
    if (colDesc.getEncodingName().equals("UTF8"))
    {
      utf8 = true;
    }
    else
    {
      utf8 = false;
    }
    // The padding length is both the fixed byte width of each record and the character limit
    // applied in updateCell.
    padding = new byte[colDesc.getPrecision()];
  }

  /**
   * Write to the colFile.
   */
  protected void writeValueToFile(DataOutput colFile) throws IOException
  {
    int i;

    int nPre = desc.getPrecision();

    // Every row of the block is written, including rows never filled, so the file holds blockSize
    // records of 4 + precision bytes each.
    for (i = 0; i < buffer.length; i++)
    {
      if (isNull(i))
      {
        // Null rows still write a full record, length 0 plus precision bytes of padding, so later
        // rows stay at fixed offsets.
        colFile.writeInt(0);
        colFile.write(padding);
      }
      else
      {
        if (buffer[i] == null)
        {
          buffer[i] = "";
        }

        byte[] strByte;

        try
        {
          if (utf8)
          {
            strByte = buffer[i].getBytes("UTF8");
          }
          else
          {
            strByte = buffer[i].getBytes("8859_1");
          }
        }
        catch (Exception e)
        {
          // If encoding fails, the row is stored as an empty string and the rest of the block is
          // still written.
          strByte = new byte[0];
        }
        // Example with precision 5: "abc" writes length 3, its three bytes, then two padding
        // bytes; "abcdefg" writes length 5 and only its first five bytes.
        if (strByte.length < nPre)
        {
          colFile.writeInt(strByte.length);
          colFile.write(strByte);
          colFile.write(padding, 0, nPre - strByte.length);
        }
        else
        {
          colFile.writeInt(nPre);
          colFile.write(strByte, 0, nPre);
        }
      }
    }
  }

  // get and set

  public String[] getBuffer()
  {
    return buffer;
  }

  public void updateCell(int iRow, DbValue value)
  {
    buffer[iRow] = ( (DbChar) value).get();
    //limit the string to maximum precision
    if (buffer[iRow] != null
        && buffer[iRow].length() > padding.length)
    {
      buffer[iRow] = buffer[iRow].substring(0, padding.length);
    }
  }

  public void refreshFromCell(int iRow, DbValue value)
  {
    ( (DbChar) value).set(buffer[iRow]);
  }

  public void clearMem()
  {
    super.clearMem();
    // After clearMem the buffer cannot be written, read or updated again, because both arrays are
    // gone.
    buffer = null;
    padding = null;
  }

  /**
   * Read from the colFile.
   */
  protected void readValueFromFile(DataInput colFile) throws IOException
  {
    int i;

    int nPre = desc.getPrecision();
    int nLen;
    byte[] strByte = new byte[nPre];

    for (i = 0; i < buffer.length; i++)
    {
      // The length and the full precision-sized payload are read for every row, null ones
      // included, so the stream stays aligned with the records written above.
      nLen = colFile.readInt();
      colFile.readFully(strByte);
      // Null rows and zero-length records both come back as empty strings, so a null string does
      // not survive a write and read.
      if (isNull(i) || nLen == 0)
      {
        buffer[i] = "";
      }
      else
      {
        if (utf8)
        {
          buffer[i] = new String(strByte, 0, nLen, "UTF8");
        }
        else
        {
          buffer[i] = new String(strByte, 0, nLen, "8859_1");
        }
      }
    }
  }

}
