package jet.util;

public class PictureFileFormatDetector {

  /**
   * Returns 1 for BMP, 0 for GIF or JPEG, and -100 otherwise. A header shorter than three bytes can
   * throw ArrayIndexOutOfBoundsException when the earlier checks fail.
   */
  public static int getPictureFileType(byte[] comHead){
      int fmt = -100;
      if(comHead[0] == (byte) 0x42 && comHead[1] == (byte) 0x4D)
      {
          //check BMP type
          fmt = 1;
      }
      else if(comHead[0] == 'G' && comHead[1] == 'I' && comHead[2] == 'F')
      {
          //check GIF type
          fmt = 0;
      }
      else if(comHead[0] == (byte) 0xFF && comHead[1] == (byte) 0xD8
              && comHead[2] == (byte) 0xFF)
      {
          //check JPG type, whichever marker follows (JFIF, Exif, comment)
          fmt = 0; // JPEG
      }
      return fmt;
  }
}
