package com.peltanor.rfax;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes a multi-page TIFF. Call setOutput first. Each writeG3Image call appends one IFD, then 16
 * bytes of resolution rationals, then the image data.
 */
public class TiffWriter {

 /**
  * Must equal the number of writeEntry calls, since every offset is computed from it.
  */
 private int entryCount=15;
 private int offset=0;
 private DataOutputStream output=null;
 private int pageNumber=0;
 
 public void writeG3Image(byte []image, int width, int pageLength, boolean last, boolean smallResolution) throws IOException {
 
  pageNumber++;
  // The IFD is 2 count bytes, 12 bytes per entry and a 4-byte next offset, so 6+15*12=186. For the
  // first page the image starts at 8+186+16=210.
  int ifdSize=6+entryCount*12;
  int imageOffset=offset+ifdSize+16;
  
  output.writeShort(entryCount); // NumDirEntries
 
  // -- Entries --
  writeEntry(0xfe,4,0);
  writeEntry(0x100,4,width);
  writeEntry(0x101,4,pageLength);
  writeEntry(0x102,3,1);
  writeEntry(0x103,3,2);
  writeEntry(0x106,3,0);
  writeEntry(0x111,4, imageOffset);
  writeEntry(0x115,3,1);
  writeEntry(0x116,4,pageLength);
  writeEntry(0x117,4,image.length);
  // The two rationals occupy the 16 bytes between the IFD and the image.
  writeEntry(0x11a,5, imageOffset-16);
  writeEntry(0x11b,5, imageOffset-8);
  writeEntry(0x124,4,0);
  writeEntry(0x128,3,2);
  writeEntry(0x129,3,pageNumber);
  
  // Offset to the next IFD
  // NextOffset
  if (last) {
   // A zero next offset ends the page chain. Otherwise the next IFD starts right after this image.
   output.writeInt(0);
  }
  else {
   // The offset starts at the beginning of the 2 byte (number of entry fields) 
   output.writeInt(imageOffset+image.length);
  }
  // X and Y resolution rationals
  output.writeInt(0xcc);
  output.writeInt(1);
  if (smallResolution)
   output.writeInt(0xc4);
  else
   output.writeInt(0x62);
  output.writeInt(1);
  
  output.write(image);
  
  // Absolute file position where the next page's IFD will begin.
  offset=imageOffset+image.length;
    
  if (last) {
   // The stream is closed after the last page, so later calls fail.
   output.close();
  }  
 }
 
 public void setOutput(DataOutputStream output) throws IOException {
  this.output=output;
  // Header
  byte []header=new byte[8];
  // Fixed 8-byte header that places the first IFD at offset 8, matching the value given to offset
  // below.
  header[0]=0x4D;
  header[1]=0x4D;
  header[2]=0x00;
  header[3]=0x2a;
  header[4]=0x00;
  header[5]=0x00;
  header[6]=0x00;
  header[7]=0x08;
  output.write(header);
  offset=8;
  this.pageNumber=0;  
 }
 
 private void writeEntry(int tag, int type, int value) {
  try {
   // Tag
   output.writeShort(tag);//tag

   // Field type
   output.writeShort(type);//Type
   
   // Count, values is a one element array (1)
   output.writeInt(1);//Count
   
   // Value; SHORT values are left-justified in the 4-byte field
   if (type==3)
    value=value*256*256;
   // DataOutputStream writes big-endian, so a SHORT value of 2 becomes 0x00020000 and lands in the
   // first two bytes.
   output.writeInt(value);
  } catch (Throwable e) {
   // Passes an IOException on unchanged even though writeEntry declares no checked exception.
   throw rethrow(e);
  }
 }

@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
    throw (T)ex;
}
 
}
