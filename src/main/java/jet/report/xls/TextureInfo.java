package jet.report.xls;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * This <code>TextureInfo</code> class represents an texture Object.<br>
 * It consists of the texture in the form of an image file.<br>
 * 
 *@jet.OverviewTutorial 
 */
public class TextureInfo {
  byte[] data;
  String filename;
  private TextureInfo(byte[] data, String filename) {
    this.data = data;
    this.filename = filename;
  }
  /** 
   * Create a new TextureInfo from a FileInputStream and filename.<br>
   * the filename will show in excel after insert a texture from template
   * @param input the FileInputStream of a filename.
   * @param filename filename with extend name, example like contact.vbs.The extend name is not necessary.
   * @return return a TextureInfo object.
   * @throws IOException if any I/O error occurs of InputStream.
   */
  public static TextureInfo makeTextureInfo(FileInputStream input, String filename) throws IOException {
    // The buffer is sized by available() and filled with a single read. The stream is not closed
    // here.
    byte[] b = new byte[input.available()];
    input.read(b);
    return new TextureInfo(b, filename);
  }
};
