/*
 * Holds a row height and a single mark flag, kept in bit 1 of a status word.
 */
package guitools.gridbox;

 public class RowInformation  {

  private int status=0;
  private int height=0;

  public RowInformation(int _h) {
  height=_h;
  }
  public void setMark(boolean mark) {
    if (mark)
       status |=1;
    else
        status &= (~1);
  }
  public int getHeight() {
      return height;
  }
   public void setHeight(int h) {
       height=h;
   }
  public boolean isMarked() {
       return  (status & 1)!=0;
   }
}
