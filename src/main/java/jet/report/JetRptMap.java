package jet.report;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetBytes;
import jet.controls.JetColumnName;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.util.Propertiable;

/** An object who manages an image and a map. A map contain a set of areas.<br>
 */
public class JetRptMap extends JetRptDataContainer {

  /**The name of the map used to reference it from other tags.  */
  public JetString name = new JetString(this, "Name");
  /**The source image file.   */
  public JetImgProperty src = new JetImgProperty(this, "ImageSource");

  /**The type of content to be used for the ALT string. Default is Customized
Valid values: Name, Value, Customized  */
  public JetEnumeration altContentType = new JetEnumeration(this, "AltContentType");

  /**
   * Values for altContentType; the default is CUSTOMIZED.
   */
  public static final int NAME = 0;
  public static final int VALUE = 1;
  public static final int CUSTOMIZED = 2;

  /** Control the visiblity of image */
  public JetBoolean show = new JetBoolean(this, "ShowFlag", true);
  /** column to get the outputvalue declaration */
  public JetColumnName columnName = new JetColumnName(this, "ColumnName");
  /**Whether this object obtains its data from database. */
  public JetBoolean isData = new JetBoolean(this, "FromDatabase", true);
  /**position. a int vector string. */
  public JetString position = new JetString(this, "Position");
  /** Embedded image bytes, stored in chunks. */
  public JetBytes[] image = new JetBytes[8];
  /**
   * When true, the image comes from the image chunks instead of src.
   */
  public JetBoolean bEmbed = new JetBoolean(this, "Embed", false);


  /**
   * Embed image instance (read only).
   */
  private Image embedImage = null;
  private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetRptMap.class.
      getName());

  /** new a map. */
  public JetRptMap() {
    setObjectType(40);
    // Creates chunk properties Image0 to Image7.
    for (int i = image.length; --i >= 0; ) {
      image[i] = new JetBytes(this, "Image" + i);
    }

    altContentType.add("Name", new Integer(NAME));
    altContentType.add("Value", new Integer(VALUE));
    altContentType.add("Customized", new Integer(CUSTOMIZED));

    altContentType.set(new Integer(CUSTOMIZED));

    addPropertyGroup ("Map");
    addPropertyToGroup ("Name", "Map");
    addPropertyToGroup ("ImageSource", "Map");
    addPropertyToGroup ("AltContentType", "Map");
    addPropertyToGroup ("ShowFlag", "Map");
    addPropertyToGroup ("ColumnName", "Map");

    columnName.setEditorType(JetProperty.DBCOL_EDITOR);
    columnName.setEditFlag(2);
    columnName.setCanChangeByOthers(false);

    style.setDefault(JRObjectTemplate.MAP_STL);
    if(style.getList() == null){
      Vector v = new Vector();
      v.add(JRObjectTemplate.MAP_STL);
      style.setList(v);
    }else if(!style.getList().contains(JRObjectTemplate.MAP_STL)){
      style.getList().insertElementAt(JRObjectTemplate.MAP_STL,0);
    }
  }


  public String getInstancePrefix() {
    // Uses the map's name when it is non-empty, else "Map".
    if (this.name.get().length() > 0) {
      return this.name.get();
    }
    else {
      return "Map";
    }
  }

 /**
  *Joins the embedded image chunks into one byte array.
  */
 public byte[] getEmbedImageBytes(){
   byte[] imgBytes = null;
   // Joins chunks from the last index down, matching setEmbedImage. For example, 10000 bytes were
   // stored as image[7]=4899, image[6]=4899 and image[5]=202, and are joined back in that order.
   int loader = image.length;
   byte[] temp = null;
   // Stops at the first empty chunk. Returns null when the last chunk is empty.
   while( --loader >= 0 &&( (temp = image[loader].get()).length > 0)){
     if(imgBytes == null){
       imgBytes = temp;
     }else{
       byte[] ret = new byte[imgBytes.length + temp.length];
       System.arraycopy(imgBytes, 0, ret, 0, imgBytes.length);
       System.arraycopy(temp, 0, ret, imgBytes.length, temp.length);
       imgBytes = ret;
     }
   }
   return imgBytes;
 }

  /**
   * Probe the index of |area|.
   * @param area area to find
   * @return the index of found area, -1 if not found
   */
  public int indexOf(JetRptArea area) {
	  JetRptArea[] areas = getAreas();
	  if (areas != null) {
		  // Compares by identity and searches from the end.
		  for (int i = areas.length;;) {
			  if (--i < 0) { break; }
			  if (area == areas[i]) {
				  return i;
			  }
		  }
	  }
	  return -1;
  }




  public String getPrefix() {
    return JResource.getLabel("Map");
  }

  /**override <code>getPropertyByname</code> method.
   */
  public Propertiable getPropertyByName(String propertyName) {
    // An embedded image is decoded before any property lookup.
    if (bEmbed != null && bEmbed.get()){
      getEmbedImage();
    }
    return super.getPropertyByName(propertyName);
  }


  public JetRptArea getArea(int index) {
    JetRptArea[] areas = getAreas();
    // Returns null for any index out of range, including when there are no areas.
    if (areas.length > 0 && index >= 0 && index < areas.length) {
      return areas[index];
    }
    else {
      return null;
    }
  }

  /** set embed image. */
  public void setEmbedImage(byte[] bytes){
    bEmbed.set(true);
    embedImage = null;
    for (int i = 0; i < image.length; i++) {
      image[i].set(new byte[0]);
    }
    // Fills 4899-byte chunks from index 7 downward, and the last piece takes the rest; image[0]
    // takes all that is still left, however long.
    for(int i = image.length;--i >= 0; ){
      if(bytes.length > 4899 && i > 0){
        byte[] tmp = new byte[4899];
        System.arraycopy(bytes, 0, tmp, 0, 4899);
        image[i].set(tmp);
        byte[] tmp1 = new byte[bytes.length - 4899];
        System.arraycopy(bytes, 4899, tmp1, 0, bytes.length - 4899);
        bytes = tmp1;
      }else{
        image[i].set(bytes);
        break;
      }
    }
  }

  /** get embed image. */
  public Image getEmbedImage(){
    // The image is built once and cached; the chunks are kept so a saved report keeps the image.
    // Later calls return the cached image until setEmbedImage stores new bytes.
    if (embedImage == null) {
      embedImage = Toolkit.getDefaultToolkit().createImage(getEmbedImageBytes());
      src.setEmbedImage(embedImage);
    }
    return embedImage;
  }



  /**
   * Gets all the summaries (JetRptMapDBField) contained in this map.
   * @return JetRptMapDBField[]
   */
  public JetRptMapDBField[] getSummaries () {
    // Keeps the summaries in child order.
    Vector children = getChildren();
    Vector childVec = new Vector();
    Object obj = null;
    for (int i = 0; i < children.size(); i++) {
      obj = children.elementAt(i);
      if (obj instanceof JetRptMapDBField) {
        childVec.addElement(obj);
      }
    }
    int size = childVec.size();
    JetRptMapDBField[] summaries = new JetRptMapDBField[size];
    for (int i = 0; i < size; i++) {
      summaries[i] = (JetRptMapDBField) childVec.elementAt(i);
    }
    return summaries;
  }

  /**
   * Returns all the maparea contained in this map.
   * @return JetRptArea[]
   */
  public JetRptArea[] getAreas () {
	  Vector children = getChildren();
	  Vector childVec = new Vector();
	  Object obj = null;
      for (int i = 0; i < children.size(); i++) {
          obj = children.elementAt(i);
			  if (obj instanceof JetRptArea) {
				  childVec.addElement(obj);
			  }
	  }
	  int size = childVec.size();
	  JetRptArea[] areas = new JetRptArea[size];
	  for (int i = 0; i < size; i++) {
		  areas[i] = (JetRptArea) childVec.elementAt(i);
	  }
	  return areas;
  }

  /**
   * Returns image (JetImgProperty[src]).
   *
   * @return Image
   */
  public  synchronized Image getImage () {
    // Synchronized so concurrent callers share one embedded-image decode.
    if (bEmbed.get()){
      return getEmbedImage();
    }else{
      try {
		// relative image paths are resolved against the universe path
		String basePath = "";
		// A source without ":" is taken as relative and resolved against the universe path.
		if (src.get().indexOf(":")==-1) {
			basePath = getRptDataSource().getUniversePath();
		}

		Image img = (Image)src.getResource(basePath);

        return img;
      }
      catch (Throwable e) {
        if (JRLogger.isExternal() && logger.isErrorEnabled()) {
          logger.error("", e);
        }
        return null;
      }
    }
  }

  /**
   * Returns label (JetRptMap[label]).
   *
   * @return JetRptMapTextField
   */
  public JetRptMapTextField getLabel () {
    // Returns the first text field child only, or null.
    Vector children = getChildren();
    Object obj = null;
    for (int i = 0; i < children.size(); i++) {
      obj = children.elementAt(i);
      if (obj instanceof JetRptMapTextField) {
        return (JetRptMapTextField) obj;
      }
    }
    return null;
  }

}
