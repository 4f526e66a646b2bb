/*
 * Writes a style record whose body depends on bit 15 of index. When that bit is set, the built-in
 * id and level bytes follow; when it is clear, a length byte and the encoded name follow.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This <code>Style</code> class represents the <code>STYLE</code> record in the final Excel file.
 */

public class Style extends Biff
{
  short index;
  byte builtinId, level, nameLength;
  byte[] name;

public int output(RandomAccessStream out) throws IOException
  {
  	super.output(out);
  	writeShort(out, index);
  	if (getType() == 1) {
  		out.writeByte(builtinId);
  		out.writeByte(level);
  	}
  	if (getType() == 0) {
      out.writeByte(nameLength);
      out.writeByteArray(name);
    }
  	return length + 4;
  }
public Style(short index, byte builtinId, byte level)
  {
  	this.index = index;
  	this.builtinId = builtinId;
  	this.level = level;
  }
protected short getType()
  {
  	// Example: index 0x8010 gives 1, and index 0x0010 gives 0.
  	return (short)((index & 0x8000) >> 15);
  }

public Style(String name, String codePage)
{
  this.name = getBytes(name, codePage);
  this.nameLength = (byte)this.name.length;
}
public final int opcode()
  {
  	return 0x293;
  }
  public int getLength()
  {
    // A built-in body is 2 index bytes plus 2; a named body is 2 index bytes, 1 length byte and
    // the name bytes.
    length = getType() == 1 ? 4 : name == null ? 3 :
        3 + name.length;
    return length + 4;
  }
}
