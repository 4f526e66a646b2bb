/*
 * Wraps one frame as a byte buffer whose first three bytes are the address field, a control byte
 * marking whether the frame is the last, and the frame type, followed by data. The no-argument
 * constructor writes those three header bytes, after which addByte appends data; the two-argument
 * constructor adopts an existing buffer and its length instead. Readers such as getFrameType and
 * getData interpret the same layout and guard their indexes with size.
 */
package com.peltanor.rfax;

public class HDLCFrame {

 protected static final int FRAME_DELIMITER=0x7E;
 protected static final int FRAME_ADDRESSFIELD=0xFF;          // Always 0xFF

 protected static final int LAST_FRAME=0x13;
 protected static final int NO_LAST_FRAME=0x03;

 // Commands/Responses sent
 protected static final int TYPE_DIS=	0x80;
 protected static final int TYPE_CSI=	0x40;
 protected static final int TYPE_NFS=	0x20;
 
 // Responses sent
 protected static final int TYPE_DTC=	0x81;
 protected static final int TYPE_CIG=	0x41;
 protected static final int TYPE_NSC=	0x21;

 /**
  * Each _SEND code is its _REC code with the lowest bit set, for example 0x82 and 0x83.
  */
 protected static final int TYPE_DCS_REC=	0x82;
 protected static final int TYPE_DCS_SEND=	0x83;
 

 // Received responses
 protected static final int TYPE_TSI_REC=	0x42;

 // Sent responses
 protected static final int TYPE_TSI_SEND=	0x43;

 // Received responses
 protected static final int TYPE_NSS_REC=	0x22;

 // Sent responses
 protected static final int TYPE_NSS_SEND=	0x23;

 // Received responses
 protected static final int TYPE_CFR_REC=	0x84;

 // Sent responses
 protected static final int TYPE_CRF_SEND=	0x85;

 // Received responses
 protected static final int TYPE_FTT_REC=	0x44;

 // Sent responses
 protected static final int TYPE_FTT_SEND=	0x45;

 // Received responses
 protected static final int TYPE_EOM_REC=	0x8E;

 // Sent responses
 protected static final int TYPE_EOM_SEND=	0x8F;

 // Received responses
 protected static final int TYPE_MPS_REC=	0x4E;

 // Sent responses
 protected static final int TYPE_MPS_SEND=	0x4F;

 // Received responses
 protected static final int TYPE_EOP_REC=	0x2E;

 // Sent responses
 protected static final int TYPE_EOP_SEND=	0x2F;

 // Received responses
 protected static final int TYPE_PRI_EOM_REC=	0x9E;

 // Sent responses
 protected static final int TYPE_PRI_EOM_SEND=	0x9F;

 // Received responses
 protected static final int TYPE_PRI_MPS_REC=	0x5E;

 // Sent responses
 protected static final int TYPE_PRI_MPS_SEND=	0x5F;

 // Received responses
 protected static final int TYPE_PRI_EOP_REC=	0x3E;

 // Sent responses
 protected static final int TYPE_PRI_EOP_SEND=	0x3F;

 // Received responses
 protected static final int TYPE_MCF_REC=	0x8C;

 // Sent responses
 protected static final int TYPE_MCF_SEND=	0x8D;

 // Received responses
 protected static final int TYPE_RTP_REC=	0xCC;

 // Sent responses
 protected static final int TYPE_RTP_SEND=	0xCD;

 // Received responses
 protected static final int TYPE_RTN_REC=	0x4C;

 // Sent responses
 protected static final int TYPE_RTN_SEND=	0x4D;

 // Received responses
 protected static final int TYPE_PIP_REC=	0xAC;

 // Sent responses
 protected static final int TYPE_PIP_SEND=	0xAD;

 // Received responses
 protected static final int TYPE_PIN_REC=	0x2C;

 // Sent responses
 protected static final int TYPE_PIN_SEND=	0x2D;

 // Received responses
 protected static final int TYPE_DCN_REC=	0xFA;

 // Sent responses
 protected static final int TYPE_DCN_SEND=	0xFB;


 // Received responses
 protected static final int TYPE_CRP_REC=	0x1A;

 // Sent responses
 protected static final int TYPE_CRP_SEND=	0x1B;

 // Frame Content
 private int type=0;
 private int frameNumber=0;
 private byte[] info=null;

 /**
  * Fixed at 256 bytes for frames built here; addByte beyond that throws
  * ArrayIndexOutOfBoundsException.
  */
 byte[] buffer=new byte[256];
 int size=0;
 
 public void addByte(byte b) {
  buffer[size++]=b;
 }
 
 public HDLCFrame(byte buff[],int s) {
  // Keeps the caller's array itself, so later changes to it show in this frame.
  buffer=buff;
  size=s;
 }
 
 public HDLCFrame() {
  buffer[0]=(byte)FRAME_ADDRESSFIELD;
  size++;
  buffer[1]=NO_LAST_FRAME;
  size++;
  buffer[2]=0;
  size++;
 }

 public void setLast(boolean last) {
  if (last)
   buffer[1]=LAST_FRAME;
  else
   buffer[1]=NO_LAST_FRAME;
 }
  
 public byte[] getRawData() {
  byte []ret=new byte[size];
  for (int t=0;t<ret.length;t++)
   ret[t]=buffer[t];
  return ret;
 }
 
 /**
  * Needs at least the control byte, so a frame shorter than two bytes is never last.
  */
 public boolean isLast() {
  if (size>1)
   if (buffer[1]!=LAST_FRAME)
    return false;
   else
    return true;
  return false;
 }
 
 /**
  * Skips the three header bytes and the final two, so a frame of size 8 yields the 3 bytes at
  * indexes 3 to 5; sizes up to 5 give null.
  */
 public byte[] getData() {
  if (size<=5)
   return null;
  byte []ret=new byte[size-5];
  for (int t=0;t<ret.length;t++)
   ret[t]=buffer[t+3];
  return ret;
 }
  
 public int getFrameType() {
  if (size>2) {
   // Bytes are signed, so 0x82 reads as -126 and adding 256 restores 130, keeping the result in 0
   // to 255.
   int ret=buffer[2];
   if (ret<0)
    ret=256+ret;
   return ret;
  }
  else
   return 0;
 }
  
 public void setFrameType(byte b) {
  // Does nothing on a frame with fewer than three bytes.
  if (size>2) {
   buffer[2]=b;
  }
 }
  
 
 
}
