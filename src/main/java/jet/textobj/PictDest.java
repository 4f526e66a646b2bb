/*
 * Holds an embedded picture as an image, screen bounds and the picwgoal, pichgoal, picscalex and
 * picscaley values, and converts picture data between formats. parseWmf builds the image from the
 * "data" chars; imageToBitmap writes the image as a 24-bit BMP with one byte per char; the two
 * bitmapToWmfAscCharBuf methods wrap BMP data, from a char buffer or a file, into a WMF stretch
 * record in ASCII hex. The char-buffer readers and writers share the readPos and writePos cursors,
 * and each public converter resets the cursors it uses before starting.
 */
package jet.textobj;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.RandomAccessFile;

import jet.util.CharBuf;

/**
 * To represent a pict {\pict xxxx} object.
 */
public class PictDest extends Dest
{
  Image img = null;
  /**
   * Screen bounds of the picture; setPictBounds, setPicwgoal and setPichgoal write them.
   */
  int x, y, width, height;

  public int getX()
  {
	return x;
  }

  /**
   * Shared cursors into the char buffer being read and the one being written; every char helper
   * advances them, so two conversions must not run interleaved on one instance.
   */
  int readPos = 0, writePos = 0;


  // builds the image and its bounds from the wmf data held in the "data" value
  public void parseWmf()
  {
	// Going through setPictBounds also fills in default scale and goal values when they are
	// missing.
	CharBuf data = getCharsValue("data");
	ByteFromCharBufStream bufStream = new ByteFromCharBufStream(data);
	WmfBuff wmf = new WmfBuff(bufStream);
	img = Toolkit.getDefaultToolkit().createImage(wmf.getMemImgSrc());
	setPictBounds(wmf.getDestX(), wmf.getDestY(), wmf.getDestWidth(), wmf.getDestHeight());
  }

  public PictDest()
  {
  }

  public void setX(int x)
  {
	this.x = x;
  }

  // writes a byte as two ascii hex chars, high nibble first
  private void writeByte(byte b, char[] cbuf)
  {
	// Example: 0x3C writes '3' then 'c' and advances writePos by two.
	int byteMask = 2;

	do
	{
	  cbuf[writePos++] = (char) hexNibble(b, byteMask);
	}
	while (--byteMask > 0);

	return;
  }

  private int readIntChars(char[] cbuf)
  {
	long b1, b2, b3, b4;
	// Each char holds one byte, least significant first, so chars 0x10, 0x00, 0x00, 0x00 read as
	// 16.
	b1 = readChar(cbuf);
	b2 = readChar(cbuf);
	b3 = readChar(cbuf);
	b4 = readChar(cbuf);

	return (int) ((b4 << 24) + (b3 << 16) + (b2 << 8) + b1);

  }

  private void writeRawInt(int i, char[] cbuf)
  {
	// Stores the int as four raw byte chars, low byte first, with no hex encoding.
	writeRawByte((byte) (i & 0x000000FF), cbuf);
	writeRawByte((byte) ( (i & 0x0000FF00) >> (1 * 8)), cbuf);
	writeRawByte((byte) ( (i & 0x00FF0000) >> (2 * 8)), cbuf);
	writeRawByte((byte) ( (i & 0xFF000000) >> (3 * 8)), cbuf);

  }

  public void copyPropsTo(PictDest pictDest)
  {

	// Only these four values are copied; bounds and image are left to the caller.
	pictDest.setIntValue("picwgoal", getIntValue("picwgoal"));
	pictDest.setIntValue("pichgoal", getIntValue("pichgoal"));
	pictDest.setIntValue("picscalex", getIntValue("picscalex"));
	pictDest.setIntValue("picscaley", getIntValue("picscaley"));
  }

  public void setPichgoal(int height)
  {
	// Keeps the height field and the "pichgoal" value equal; setPicwgoal does the same for width.
	this.height = height;
	setIntValue("pichgoal", height);
  }
  private int readByte(RandomAccessFile rdmFile)
  {
	try
	{
	  // Any failure, including the checked IOException, is passed on through rethrow, so callers
	  // need no throws clause.
	  return rdmFile.readUnsignedByte();
	}
	catch (Throwable e)
	{
	  throw rethrow(e);
	}

  }

  private void writeByte(byte b, RandomAccessFile rdmFile)
  {
	try
	{
	  rdmFile.writeByte(b);
	  return;
	}
	catch (Throwable e)
	{
	  throw rethrow(e);
	}
  }

  public Image getImg()
  {
	return img;
  }

  public void setImg(Image img)
  {
	this.img = img;
  }

  public Rectangle getBounds()
  {
	return new Rectangle(x, y, width, height);
  }

  public int getWidth()
  {
	return width;
  }

  private byte toHexChar(byte b)
  {
	// Only 0 to 15 are expected; 10 to 15 map to lowercase 'a' to 'f'.
	if (b <= 9 && b >= 0)
	  return (byte) (b + '0');
	else
	  return (byte) (b + 'a' - 10);
  }

  public PictDest(Image img)
  {
	this.img = img;
  }

  private int readChar(char[] cbuf)
  {
	return cbuf[readPos++];
  }

  private void writeRawByte(byte b, char[] cbuf)
  {
	cbuf[writePos++] = (char) b;
  }

  // transfer a short number to writePos,
  private void writeShort(short s, char[] cbuf)
  {
	// Low byte first, each as two hex chars, so 0x1234 is written as "3412".
	writeByte((byte) (s & 0x00FF), cbuf);
	writeByte((byte) ( (s & 0xFF00) >> (1 * 8)), cbuf);

	return;
  }

  private int readShort(RandomAccessFile rdmFile)
  {
	int b1, b2;
	b1 = readByte(rdmFile);
	b2 = readByte(rdmFile);
	// Little-endian: bytes 0x34 then 0x12 give 0x1234.
	return b2 << 8 | b1;

  }

// transfer a short number to rdmFile.
  private void writeShort(short s, RandomAccessFile rdmFile)
  {
	try
	{
	  rdmFile.writeByte((byte) (s & 0x00FF));
	  rdmFile.writeByte((byte) ( (s & 0xFF00) >> (1 * 8)));
	}
	catch (Throwable e)
	{
	  throw rethrow(e);
	}
  }

  private byte hexNibble(byte b, int byteMask)
  {
	int nibbleValue = 0;
	// Mask 1 picks the low nibble, 2 the high one; any other mask yields '0'.
	if (byteMask == 1)
	  nibbleValue = b & 0x0000000F;
	else if (byteMask == 2)
	  nibbleValue = ( (b & 0x000000F0) >>> 4);

	return toHexChar((byte) nibbleValue);
  }

  public Obj deepClone(DLLBufable parent, boolean addToBuf)
  {
	// The clone shares the same Image object but gets its own bounds and the four picture values.
	PictDest k = (PictDest) super.deepClone(parent, addToBuf);
	k.x = this.x;
	k.y = this.y;
	k.width = this.width;
	k.height = this.height;
	k.img = this.img;
	this.copyPropsTo(k);
	return k;
  }

  public void setPicwgoal(int w)
  {
	this.width = w;
	setIntValue("picwgoal", w);

  }

  // converts the bmp file data in buffer into a wmf stretch record written as ascii hex
  public char[] bitmapToWmfAscCharBuf(char[] buffer)
  {

	// First pass reads the BMP file and info headers one byte per char; only bfSize, biWidth and
	// biHeight are used afterwards.
	readPos = 0;
	short bfType = (short) readShortChars(buffer);
	int bfSize = readIntChars(buffer);
	readShortChars(buffer); // bfReserved1
	readShortChars(buffer); // bfReserved2
	readIntChars(buffer); // bfOffBits

	int biSize = readIntChars(buffer);
	int biWidth = readIntChars(buffer);
	int biHeight = readIntChars(buffer);
	readShortChars(buffer); // biPlanes
	readShortChars(buffer); // biBitCount
	readIntChars(buffer); // biCompression
	readIntChars(buffer); // biSizeImage
	readIntChars(buffer); // biXPelsPerMeter
    readIntChars(buffer); // biYPelsPerMeter
	readIntChars(buffer); // biClrUsed
	readIntChars(buffer); // biClrImportant

	int thrknown = 0x0009;
	int trecsize = 0x0300;
	int tStretchbltsb = 0x0f43;

	// Example: bfSize 1000 gives 530 here and 507 below.
	int trecbird = (bfSize + 60) / 2;
	int thrbird = 0x0001;
	int trecgdicmt = (bfSize + 14) / 2;

	long memavail;
	// Each byte becomes two hex chars; the 60 extra bytes cover the 46 bytes of fields written
	// before the copied data and the 6 after it, which replace the 14 skipped header bytes.
	char[] metabuf = new char[2 * (buffer.length + 60)]; // sure for the entire file
	writePos = 0;

	// If the buffer is larger than the free heap reported now, an empty array is returned instead.
	memavail = Runtime.getRuntime().freeMemory();
	if (metabuf.length > memavail)
	  return new char[0];

	writeShort( (short) thrbird, metabuf);
	writeShort( (short) thrknown, metabuf); //0x09
	writeShort( (short) trecsize, metabuf);
	writeInt( trecbird, metabuf);
	writeShort( (short) 1, metabuf); //0x01
	writeInt( trecgdicmt, metabuf);
	writeShort( (short) 0, metabuf);
	writeInt( trecgdicmt, metabuf);
	writeShort( (short) tStretchbltsb, metabuf);

	int dwRop3 = 0xcc0020;
	int bUsage = 0x00; // DIB_RGB_COLOR;

	short wDestHeight = (short) biHeight;
	short wDestWidth = (short) biWidth;
	int wDestY = 0;
	int wDestX = 0;
	short wSrcHeight = (short) biHeight;
	short wSrcWidth = (short) biWidth;
	int ySrc = 0;
	int xSrc = 0;
	writeInt(dwRop3, metabuf);
	writeShort( (short) bUsage, metabuf);
	writeShort( wDestHeight, metabuf);
	writeShort( wDestWidth, metabuf);
	writeShort( (short) wDestY, metabuf);
	writeShort( (short) wDestX, metabuf);
	writeShort( wSrcHeight, metabuf);
	writeShort( wSrcWidth, metabuf);
	writeShort( (short) ySrc, metabuf);
	writeShort( (short) xSrc, metabuf);

	// Second pass: skip the 14-byte file header and copy the info header and pixels, each byte as
	// two hex chars.
	readPos = 0; // read the buffer again from the start
	int i = 0;
	do
	{
	  readChar(buffer);
	}
	while (++i < 14); // i = 0 to 13:  skip bmp's header

	for (int j = 14; j < buffer.length; j++)
	{
	  writeByte((byte) readChar(buffer), metabuf); // from 14 to 14+(fsize-14)
	}
	writeByte((byte) 0x03, metabuf);

	i = 0;
	do
	{
	  writeByte((byte) 0x00, metabuf);
	}
	while (++i < 5);
	return metabuf;
  }

  // transfer a bmp file to metabuf as a wmf stretch record in ascii hex
  public char[] bitmapToWmfAscCharBuf(String bfile) throws IOException
  {
	// Same conversion as the char-buffer version, but the buffer is sized from the file length
	// rather than bfSize.
	RandomAccessFile rdmBmpFile = new RandomAccessFile(bfile, "r");
	try
	{
	long sizFile = rdmBmpFile.length();
	readShort(rdmBmpFile); // bfType
	int bfSize = readInt(rdmBmpFile);
	readShort(rdmBmpFile); // bfReserved1
	readShort(rdmBmpFile); // bfReserved2
	readInt(rdmBmpFile); // bfOffBits

	int biSize = readInt(rdmBmpFile);
	int biWidth = readInt(rdmBmpFile);
	int biHeight = readInt(rdmBmpFile);
	readShort(rdmBmpFile); // biPlanes
	readShort(rdmBmpFile); // biBitCount
	readInt(rdmBmpFile); // biCompression
	readInt(rdmBmpFile); // biSizeImage
	readInt(rdmBmpFile); // biXPelsPerMeter
	readInt(rdmBmpFile); // biYPelsPerMeter
	readInt(rdmBmpFile); // biClrUsed
	readInt(rdmBmpFile); // biClrImportant

	int thrknown = 0x0009; //
	int trecsize = 0x0300;
	int tStretchbltsb = 0x0f43; //

	int trecbird = (bfSize + 60) / 2;
	int thrbird = 0x0001;
	int trecgdicmt = (bfSize + 14) / 2;
	long metaLength = 2 * (sizFile + 60);
	// Lengths above Integer.MAX_VALUE or the free heap give an empty array before any buffer is
	// allocated.
	if (metaLength > Integer.MAX_VALUE || metaLength > Runtime.getRuntime().freeMemory())
	{
	  rdmBmpFile.close();
	  return new char[0];
	}
	char[] metabuf = new char[(int) metaLength]; // sure for the entire file
	writePos = 0;

	writeShort( (short) thrbird, metabuf);
	writeShort( (short) thrknown, metabuf); //0x09
	writeShort( (short) trecsize, metabuf); //
	writeInt( trecbird, metabuf);
	writeShort( (short) 1, metabuf); //0x01
	writeInt( trecgdicmt, metabuf);
	writeShort( (short) 0, metabuf);
	writeInt( trecgdicmt, metabuf);
	writeShort( (short) tStretchbltsb, metabuf);

	int dwRop3 = 0xcc0020;
	int bUsage = 0x00; // DIB_RGB_COLOR;

	short wDestHeight = (short) biHeight;
	short wDestWidth = (short) biWidth;
	int wDestY = 0;
	int wDestX = 0;
	short wSrcHeight = (short) biHeight;
	short wSrcWidth = (short) biWidth;
	int ySrc = 0;
	int xSrc = 0;
	writeInt(dwRop3, metabuf);
	writeShort( (short) bUsage, metabuf);
	writeShort( wDestHeight, metabuf);
	writeShort( wDestWidth, metabuf);
	writeShort( (short) wDestY, metabuf);
	writeShort( (short) wDestX, metabuf);
	writeShort( wSrcHeight, metabuf);
	writeShort( wSrcWidth, metabuf);
	writeShort( (short) ySrc, metabuf);
	writeShort( (short) xSrc, metabuf);

	// Rewinds so the 14 header bytes can be skipped and the rest copied.
	rdmBmpFile.seek(0);

	int i = 0;
	do
	{
	  readByte(rdmBmpFile);
	}
	while (++i < 14); // i = 0 to 13:  skip bmp's header

	for (int j = 14; j < sizFile; j++)
	{
	  writeByte((byte) readByte(rdmBmpFile), metabuf); // from 14 to 14+(fsize-14)
	}
	rdmBmpFile.close();
	writeByte((byte) 0x03, metabuf);

	i = 0;
	do
	{
	  writeByte((byte) 0x00, metabuf);
	}
	while (++i < 5);
	return metabuf;
	}
	finally
	{
	  rdmBmpFile.close();
	}
  }

  private int readShortChars(char[] cbuf)
  {
	int b1 = readChar(cbuf);
	int b2 = readChar(cbuf);
	// Little-endian like readShort, but from chars at readPos.
	return b2 << 8 | b1;

  }

  public int getY()
  {

	return y;
  }

  public void setY(int y)
  {
	this.y = y;
  }

  private void writeRawShort(short s, char[] cbuf)
  {
	writeRawByte((byte) (s & 0x00FF), cbuf);
	writeRawByte((byte) ( (s & 0xFF00) >> (1 * 8)), cbuf);

	return;
  }

  public int getHeight()
  {

	return height;
  }

  public void setPictBounds(int x, int y, int width, int height)
  {
	this.x = x;
	this.y = y;
	this.width = width;
	this.height = height;

	// Missing values get defaults: scale 100 and goals of pixels * 1440 / 96, so a 48-pixel width
	// gives picwgoal 720; values already present are kept.
	if ( !this.hasValue("picscalex") )
	  this.setIntValue("picscalex", 100);
	if ( !this.hasValue("picscaley") )
	  this.setIntValue("picscaley", 100);

	if ( !this.hasValue("picwgoal") )
	  this.setIntValue("picwgoal", width * 1440 / 96);

	if ( !this.hasValue("pichgoal") )
	  this.setIntValue("pichgoal", height * 1440 / 96);
  }

  public void setPictBounds(Rectangle b)
  {
	// Same as the int version, taking the fields of b.
	this.x = b.x;
	this.y = b.y;
	this.width = b.width;
	this.height = b.height;

	if ( !this.hasValue("picscalex") )
	  this.setIntValue("picscalex", 100);
	if ( !this.hasValue("picscaley") )
	  this.setIntValue("picscaley", 100);

	if ( !this.hasValue("picwgoal") )
	  this.setIntValue("picwgoal", b.width * 1440 / 96);

	if ( !this.hasValue("pichgoal") )
	  this.setIntValue("pichgoal", b.height * 1440 / 96);
  }

  public char[] imageToBitmap()
  { // Convert Image to BITMAPFILEHEADER
  	// 54 is the combined size of the 14-byte file header and 40-byte info header written below.
  	int fileWidth = 54;
  	int height = this.height;
  	int width = this.width;
    int bytesPerPixel = 3; // saved as a 24 bits color

  	int k = width * bytesPerPixel;
    // Rows are padded to a multiple of 4 bytes: width 5 gives 15 bytes per row and pad 1.
    int pad = (k % 4 == 0 ? k : (k + 3) / 4 * 4) - k;
	int pix[] = new int[width * height];
	// Grabs width * height pixels top row first; an interrupt restores the thread's interrupt
	// flag, and both that and an aborted grab return an empty array.
	PixelGrabber pgbr = new PixelGrabber(img, 0, 0, width, height, pix, 0, width);
	try
	{
	  pgbr.grabPixels();
	}
	catch (InterruptedException e)
	{
	  Thread.currentThread().interrupt();
	  return new char[0];
	}

	if ( (pgbr.getStatus() & ImageObserver.ABORT) != 0)
	{
	  return new char[0];
	}

	// Example: a 5 by 2 image gives 54 + 30 + 2 = 86 chars.
	int fileSize = fileWidth + bytesPerPixel * width * height + pad * height;
	int offset = fileWidth + 0;
    char[] cbuf = new char[fileSize];

    readPos = 0;
    writePos = 0;

    writeRawByte((byte)'B', cbuf);
    writeRawByte((byte)'M', cbuf);
	writeRawInt(fileSize, cbuf); // bfSize
    writeRawShort((short)0, cbuf); // bfReserved1
    writeRawShort((short)0, cbuf); // bfReserved2
	writeRawInt(offset, cbuf); // bfOffbits

	// Convert Image to BITMAPINFOHEADER
	int infoSize = 40;
	int wWidth = width;
	int wHeight = height;
	int planes = 1;
	int bpp = 24;
	int compress = 0;
	int sizeImage = fileSize - fileWidth;
	int xPelsPerMeter = 3780;
	int yPelsPerMeter = 3780;
	int clrUsed = 0;
	int clrImportant = 0;

	writeRawInt(infoSize, cbuf); // biSize
	writeRawInt(wWidth, cbuf); // biWidth
	writeRawInt(wHeight, cbuf); // biheight
	writeRawShort((short)planes, cbuf); // biPlanes
	writeRawShort((short)bpp, cbuf); // biBitCount
	writeRawInt(compress, cbuf); // biCompression
	writeRawInt(sizeImage, cbuf); // biSizeImage
	writeRawInt(xPelsPerMeter, cbuf); // biXPelsPerMeter
	writeRawInt(yPelsPerMeter, cbuf); // biYPelsPerMeter
	writeRawInt(clrUsed, cbuf); // biclrUsed
	writeRawInt(clrImportant, cbuf); // biClrImportant

	// rows are stored bottom up, pixels as blue, green, red
	int i = height;
	while(--i >= 0){
		int j = 0;
	    while(j < width){
	       // Only the low 24 bits are used; alpha is dropped.
	       int r = ((pix[i * width + j]) >> 16) & 0xFF;
	       int g = ((pix[i * width + j]) >> 8) & 0xFF;
	       int b = pix[i * width + j] & 0xFF;
	       writeRawByte((byte)b, cbuf);
	       writeRawByte((byte)g, cbuf);
	       writeRawByte((byte)r, cbuf);
	       j++;
	    }
	    j = 0;
	    while(j < pad){
	       writeRawByte((byte)0, cbuf);
	       j++;
		}
	}
	return cbuf;
  }

  // transfer an int number to writePos as ascii hex
  private void writeInt(int i, char[] cbuf)
  {
	// Four bytes, low first, so each int takes 8 chars.
	writeByte((byte) (i & 0x000000FF), cbuf);
	writeByte((byte) ( (i & 0x0000FF00) >> (1 * 8)), cbuf);
	writeByte((byte) ( (i & 0x00FF0000) >> (2 * 8)), cbuf);
	writeByte((byte) ( (i & 0xFF000000) >> (3 * 8)), cbuf);
  }

  private int readInt(RandomAccessFile rdmFile)
  {
	int b1, b2, b3, b4;
	b1 = readByte(rdmFile);
	b2 = readByte(rdmFile);
	b3 = readByte(rdmFile);
	b4 = readByte(rdmFile);
	return (b4 << 24) + (b3 << 16) + (b2 << 8) + b1;
  }

// transfer an int number to rdmFile.
  private void writeInt(int i, RandomAccessFile rdmFile)
  {
	try
	{
	  rdmFile.writeByte((byte) (i & 0x000000FF));
	  rdmFile.writeByte((byte) ( (i & 0x0000FF00) >> (1 * 8)));
	  rdmFile.writeByte((byte) ( (i & 0x00FF0000) >> (2 * 8)));
	  rdmFile.writeByte((byte) ( (i & 0xFF000000) >> (3 * 8)));
	}
	catch (Throwable e)
	{
	  throw rethrow(e);
	}
  }

  // passes on any throwable unchanged, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
	// T is inferred as RuntimeException at each call site, so checked exceptions escape; the
	// return type lets callers write throw rethrow(e).
	throw (T) thrown;
  }
}
