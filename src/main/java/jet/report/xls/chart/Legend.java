/*
 * Encodes a 20-byte legend record: four ints for x, y, width and height, then a type byte, a
 * reserved byte and a flags short, in the order shared by output() and input(). The flags short
 * packs five independent bits: 0x1 auto position, 0x2 auto series, 0x4 auto X, 0x8 auto Y and 0x10
 * vertical. Each bit has a setter that changes only that bit and a getter that tests it.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * 表示图的图例的位置
 */
public class Legend
  extends Biff
{
  /**
   * The type constants use 0 to 4 and 7; the three constants after them reuse 0 to 2 as a separate
   * group.
   */
  public static final byte BOTTOM = 0;
  public static final byte CORNER = 1;
  public static final byte TOP = 2;
  public static final byte RIGHT = 3;
  public static final byte LEFT = 4;
  public static final byte NODOCK = 7;
  public static final byte CLOSE = 0;
  public static final byte MEDIUM = 1;
  public static final byte OPEN = 2;
  public static final short AUTOPOSITION = 1;
  public static final short AUTOSERIES = 2;
  public static final short AUTOPOSX = 4;
  public static final short AUTOPOSY = 8;
  public static final short VERT = 16;

  public void setAutoPosX(boolean autoPosX)
  {
    // Clearing masks with the complement of the bit; e.g. flags 0x000D with false gives 0x0009.
    this.flags = ((short)(autoPosX ? this.flags | 0x4 : this.flags & 0xFFFFFFFB));
  }

  public int output(RandomAccessStream output)
    throws IOException
  {
    super.output(output);

    writeInt(output, this.x);
    writeInt(output, this.y);
    writeInt(output, this.width);
    writeInt(output, this.height);

    // Single bytes go straight to the stream, unlike the int and short helpers.
    output.writeByte(this.type);
    output.writeByte(this.reserved);
    writeShort(output, this.flags);

    return this.length + 4;
  }

  public Legend() {
  }

  public Legend(int x, int y, int width, int height, byte type, short flags) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.type = type;

    // This constructor fixes the reserved byte at 1; otherwise it changes only through input().
    this.reserved = 1;
    this.flags = flags;
    this.length = 20;
  }

  public boolean isVert()
  {
    if ((this.flags & 0x10) != 16) {
      return false;
    }
    return true;
  }

  public boolean isAutoPosX()
  {
    if ((this.flags & 0x4) != 4) {
      return false;
    }
    return true;
  }

  public void setAutoPosition(boolean autoPosition)
  {
    this.flags = ((short)(autoPosition ? this.flags | 0x1 : this.flags & 0xFFFFFFFE));
  }

  public void input(RandomAccessStream input)
    throws IOException
  {
    this.x = readInt(input);
    this.y = readInt(input);
    this.width = readInt(input);
    this.height = readInt(input);

    this.type = input.readByte();
    this.reserved = input.readByte();
    this.flags = readShort(input);
  }

  public final int opcode()
  {
    return 4117;
  }

  public void setAutoPosY(boolean autoPosY)
  {
    this.flags = ((short)(autoPosY ? this.flags | 0x8 : this.flags & 0xFFFFFFF7));
  }

  public void setAutoSeries(boolean autoSeries)
  {
    this.flags = ((short)(autoSeries ? this.flags | 0x2 : this.flags & 0xFFFFFFFD));
  }

  public void setType(byte type)
  {
    this.type = type;
  }

  public byte getType() {
    return this.type;
  }

  public boolean isAutoPosition()
  {
    if ((this.flags & 0x1) != 1) {
      return false;
    }
    return true;
  }

  public boolean isAutoSeries()
  {
    if ((this.flags & 0x2) != 2) {
      return false;
    }
    return true;
  }

  public boolean isAutoPosY()
  {
    if ((this.flags & 0x8) != 8) {
      return false;
    }
    return true;
  }

  public void setVert(boolean vert)
  {
    // Example: flags 0x001F with false gives 0x000F, leaving the other four bits set.
    this.flags = ((short)(vert ? this.flags | 0x10 : this.flags & 0xFFFFFFEF));
  }

	int x;

	int y;

	int width;

	int height;

	byte type;

	byte reserved;

	short flags;
}
