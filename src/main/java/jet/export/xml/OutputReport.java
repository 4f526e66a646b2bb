/*
 * Builds the DOM for an XML export of a finished report, and, when more than data is wanted, an
 * XML Schema of its component types through the shared xs object. createReportElement makes the
 * root, createPageElement makes one element per page, and appendResult walks each result tree
 * depth first, turning every visible result into an element named after its instance name.
 * Property values pass through getPropertyValue, are written only when they differ from the schema
 * default, and are recorded in the schema the first time a type name is seen. Pictures are encoded
 * to files by saveImage, and identical images share one file through a digest cache.
 */
package jet.export.xml;

import com.mirevo.image.encoder.ImageEncoder;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.connect.DbBinary;
import jet.controls.JetBytes;
import jet.controls.JetCustomerProperty;
import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.datastream.Communicator;
import jet.datastream.DSCTField;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.ie.PJFCommunicator;
import jet.log.JRLogger;
import jet.report.JetRptInput;
import jet.util.BitmapReader;
import jet.util.MessageDigestMaker;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;

import org.w3c.dom.Element;

/**
 * Exports report pages and their results as XML elements.
 * 
 */
public class OutputReport extends XMLTags {
    /**
     * Source of header information and page count; taken from the parent control in the
     * constructor.
     */
    private Communicator communicator = null;

    /**
     * Set in the constructor when the communicator is a PJFCommunicator; this changes how property
     * sets are read and makes picture files get generated names.
     */
    private boolean isPjfCommunicator = false;

    /**
     * When true, only data is exported: styling attributes, schema building and results whose type
     * has bit 0x10 set are skipped, and CHART results are skipped too. It starts as true and is
     * forced to false when there is no communicator.
     */
    private boolean isOnlyData = true;

	static String PAGE_TAG = "Page";
	static String REPORT_TAG = "Report";
	private static String ID_ATTRIBUTE = "id";
	/**
	 * Numbers generated picture file names and the suffixes added on name clashes; it goes up only
	 * after a picture file is written.
	 */
	private int pictureCounter = 1;
	private OutputControl parent;
	/**
	 * Maps an image digest to the file name already written for it, so repeated images reuse one
	 * file; created lazily with digestMaker in saveImage.
	 */
	private Hashtable imageDigestCache;
	private MessageDigestMaker digestMaker = null;
	/**
	 * Shared component for the MediaTracker objects that wait for images to load; created on first
	 * use.
	 */
	private Canvas canvas = null;
	String fileName;
	String outputPath;
	/**
	 * Stack shared with the parent control; paths of picture files written for an XML export are
	 * pushed onto it.
	 */
	Stack outPuts;
	/**
	 * Candidate delimiters for joining multi-valued properties; the first one also joins reference
	 * names.
	 */
	static final char[] separators = new char[]{'\'', '|', '/', '\\', ',', ';', ':', '`'};
	/**
	 * Tag name of the subreport whose children are being appended; while set, getInstName prefixes
	 * every new name with it and an underscore.
	 */
	private String subReportTag = null;
	
	/**
	 * DECIMAL_DIGITS and fraction work together in toInchString: fraction is half a unit in the
	 * fifth decimal place, so adding it and then truncating to five digits rounds the value.
	 */
	private static int DECIMAL_DIGITS = 5; 
	private static double fraction = 0.000005;

	/**
	 * Lets each template class reuse the complex type made for its first instance, in
	 * getOrCreateComplexType.
	 */
	private Hashtable templateTypeNames = new Hashtable();   //template class name --> xs complexTypeName.
	
	public static final boolean bRun = true; 
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(OutputReport.class.getName());
  
  /**
     * Returns the picture that will be stored in cell.
     */
    private String getPictureValue(DSPicture obj) {
        // Returns null when nothing is saved, for example for type 128 in data-only mode or a null
        // binary cell.
        String pictureName = null;

        int type = obj.getObjectType();

        if (type == 128 && (!isOnlyData)) {
            Propertiable p = obj
                    .getPropertyByName("PictureName");
            // For a PJF communicator the name is dropped, so saveImage falls back to a generated
            // "pictureN" name.
            String strPictureName = isPjfCommunicator ? null : p.toString();

            pictureName = saveImage((Image) p.getObject(), strPictureName);

        }
        else if (type == 129) {
            Propertiable p = obj
                    .getPropertyByName("ColumnName");
            String columnName = null;
            if (p != null) {
                columnName = (String) p.getObject();
            }

            // The image bytes are read from the current record's cell in the column named by the
            // ColumnName property.
            DbBinary dbBinary = (DbBinary) obj.getRecord()
                    .getCell(columnName);

            if (!(dbBinary.isNull())) {
                dbBinary.hashCode();
                byte[] buf = dbBinary.get();
                // MediaType picks the decoder: 0 means a toolkit image, 1 means a BMP bitmap, 2
                // means sniff the format from the bytes first.
                int bitmapType = ((Integer) obj.getPropertyByName(
                                "MediaType").getObject())
                        .intValue();
                if (buf != null) {
                    Image image = null;

                    if (bitmapType == 2) // detect the format from the data
                    {
                        bitmapType = PictureFileFormatDetector.getPictureFileType(buf);
                    }

                    if (bitmapType == 0) // Image
                    {
                        image = Toolkit.getDefaultToolkit()
                                .createImage(buf);

                        pictureName = saveImage(image, columnName);

                    } else if (bitmapType == 1) // Bitmap
                    {
                        if (canvas == null) {
                            canvas = new Canvas();
                        }
                        // The bitmap is built from a memory source, so the tracker must wait for
                        // it to finish loading before saveImage encodes it.
                        MediaTracker tracker = new MediaTracker(canvas);

                        BitmapReader bitmap = BitmapReader
                                .loadFromBMP(new DataInputStream(
                                        new ByteArrayInputStream(buf)));
                        if (bitmap != null) {
                            image = Toolkit.getDefaultToolkit().createImage(
                                    bitmap.getMemImgSrc());
                            if (image != null) {
                                tracker.addImage(image, 0);

                                try {
                                    tracker.waitForID(0);
                                    pictureName = saveImage(image, columnName);
                                } catch (InterruptedException ex) {
                                    if (logger.isErrorEnabled()) {
                                        logger.error("", ex);
                                    }
                                }
                            }
                        }
                    }

                    // This logs when neither branch produced an image, including when the media
                    // type matched neither 0 nor 1.
                    if (image == null) {
                        if (logger.isErrorEnabled()) {
                            logger.error("Export To XML\nFail to output picture!");
                        }
                    }
                }
            }
        }

        return pictureName;
    }
    
    Element createReportElement(String xsFileName) {
    	// The root gets the xsi namespace declaration and a noNamespaceSchemaLocation pointing at
    	// the given schema file, so the XML can be checked against it.
    	Element reportEle = createElement(null,REPORT_TAG, null, false, null);
    	reportEle.setAttribute(XSSerializer.XMLNS + XSSerializer.COLON + "xsi",SchemaSymbols.URI_XSI);
    	reportEle.setAttribute("xsi" + XSSerializer.COLON + SchemaSymbols.XSI_NONAMESPACESCHEMALOCATION,xsFileName);
    	
    	// Header information is always read for index 0; build and fetch times are formatted as xs
    	// dateTime values.
    	ReportHeaderInfo headerInfo = communicator.getHeaderInfo(0);
    	setAttribute(reportEle,"BuildTime",getDateTime(headerInfo.timeOfBuilt),"dateTime",true);
    	setAttribute(reportEle,"FetchTime",getDateTime(headerInfo.timeOfDataFetch),"dateTime",true);
    	setAttribute(reportEle,"TotalPage",communicator.getPageNum() + "","unsignedInt",true);
    	setAttribute(reportEle,SchemaSymbols.ATT_VERSION,VERSION,"decimal",true);
    	if(!isOnlyData)
    		setAttribute(reportEle,"Background",getColor(headerInfo.background),"hexBinary");
    	return reportEle;
    }

	/**
	 * Delegates to getInstName, so each call also registers the tag and applies any subreport
	 * prefix.
	 */
	String getTypeName(JRObjectResult result) {
		return getInstName(result);
	}
    
    /**
     * Keys are visited in the order sortPropKey gives, and each property is looked up on obj by
     * name rather than read from the table, so obj supplies the values.
     */
    void setAttributes(Element elem,Hashtable props,JetObject obj,XSComplexType complexType) {
    	Object tmp[] = XSSerializer.sortPropKey(props,false);
    	for(int i=0;i<tmp.length;i++) {
    		String propName = (String)tmp[i];
            Propertiable property = obj.nameToProperty(propName);
            Object objs[] = getPropertyValue(propName, property,getObjectType(obj));
            addPropertyAttribute(elem, complexType,propName,objs,property.isChangeByOther());
    	}
    }

    /**
     * Returns null for a null page and for a page none of whose results produced an element, so
     * callers can leave empty pages out.
     */
    Element createPageElement(DSPage page) {
    	if (page == null) {
            return null;
    	}

    	int numShapes = 6;
    	Vector shapeResults = new Vector(numShapes);
    	Element pageElem = createElement(null,PAGE_TAG, null, false, null);
    	setAttribute(pageElem,ID_ATTRIBUTE,page.getPageNum() + "","unsignedInt",true);
    	
    	if(!isOnlyData) {
    		if(page.getLocale() != null)
    			setAttribute(pageElem,"Locale",page.getLocale().getDisplayName(),"string");
    		if(page.getTimeZone() != null){
    			// The time zone attribute is written only when PropertyValue says the runtime is
    			// not JDK 1.1.
    			if(!PropertyValue.isJDK11())
    				setAttribute(pageElem,"TimeZone",page.getTimeZone().getDisplayName(page.getLocale()),"string",false);
    		}
    	}
    	
        // Results are appended in page order; appendResult drops invisible, empty-section and
        // filtered results, so the page may end up with fewer children than page.size().
        for (int index = 0; index < page.size(); index++) {
        	JRObjectResult result = page.getObject(index);

        	result.getObjectType();
        	appendResult(result, pageElem);
        }

        if (shapeResults.size() > 0) {
            appendShapes(shapeResults, pageElem);
        }

        if (pageElem.getChildNodes().getLength() == 0) {
        	pageElem = null;
        }
        return pageElem;
    }    
    
    /**
     * Same as the JetObject overload, but properties come from the result and the enumeration
     * context is the result's own object type.
     */
    void setAttributes(Element elem,Hashtable props,JRObjectResult obj,XSComplexType complexType) {
    	Object tmp[] = XSSerializer.sortPropKey(props,false);
    	for(int i=0;i<tmp.length;i++) {
    		String propName = (String)tmp[i];
    		Propertiable property = obj.getPropertyByName(propName);
            Object objs[] = getPropertyValue(propName, property,
                    obj.getObjectType());
            addPropertyAttribute(elem, complexType, propName, objs,property.isChangeByOther());
    	}
    }
            
    /**
     * Blocks until the image has loaded so its pixels are ready to digest and encode; a null image
     * returns at once, and an interrupt is printed and then ignored.
     */
    void waitForImage(Image img) {
        if (canvas == null) {
            canvas = new Canvas();
        }
        MediaTracker tracker = new MediaTracker(canvas);
    	
        if (img != null) {
        	tracker.addImage(img, 0);
			try {
				tracker.waitForID(0);
			} catch (InterruptedException ee) {
				ee.printStackTrace();
			}
        }
    }


    /**
     * Returns the first separator that occurs in none of the strings. For example, for ["a'b",
     * "c"] the quote is present, so '|' is returned. Every element must be a String, or the cast
     * fails.
     */
    private static char findUnusedSeparator(Vector vector) {
        for (int i = 0; i < separators.length; i++) {
            char separator = separators[i];
            int index = -1;
            for (int j = 0; j < vector.size() && (index == -1); j++) {
                index = ((String) vector.elementAt(j)).indexOf(separator);
            }
	    if(index == -1)
		return separator;
        }
	//every separator occurs in the values, fall back to '|'
        return separators[1];
    }

    /**
     * Converts a property to its export text by property type and returns a pair: the text
     * (possibly "" or null) and the type as an Integer. addPropertyAttribute and
     * addXSComplextTypeProp both read this pair.
     */
    public Object[] getPropertyValue(String key, Propertiable property,
            int objectType) {
        String propValue = "";
        Object oldObj = property.getObject();
        int type = property.getPropType();
        switch (type) {
        case 0: {
        	if(!((JetProperty)property).isNull()) {
	            propValue = property instanceof JetBytes ? property.toString() :property.toString();
	            if(propValue != null && propValue.length() > 0 && property instanceof JetBytes) {
	            	propValue = null;  //JetBytes properties are not output
	            	break;
	            }
	            // Reference lists become their instance names joined by the first separator, for
	            // example "Text_1'Text_2"; a length of zero leaves the plain string value.
	            if (property instanceof JetReferences && propValue != null) {
	                int length = ((JetReferences) property).getLength();
	                JetObject[] jetObjs = ((JetObject[]) oldObj);
	                if (length <= 0) {
	                	break;
	                } else {
	                    propValue = jetObjs[0].getInstName() + "";
	                    for (int i = 1; i < length; i++) {
	                        propValue += separators[0] + jetObjs[i].getInstName() + "";
	                    }
	                }
	            }
        	}
            
            break;
          }
        case 4: {
        	// Integer measures are turned into inches by toInchString; other values are kept as
        	// their string form.
        	if(oldObj instanceof Integer)
        		propValue = toInchString(((Integer)oldObj).intValue());
        	else
        		propValue = oldObj + "";
            break;
          }
        case 1: {
            if (oldObj != null)
                propValue = oldObj + "";
            break;
          }
        case 6: {
            propValue = (String) oldObj;
            break;
          }
        case 7: {
            if (oldObj instanceof JetImgProperty) {
                Object obj = ((JetImgProperty) oldObj).getObject();
                if (obj instanceof Image) {
                    propValue = saveImage((Image) obj, property.toString());
                } else {
                    propValue = oldObj + "";
                }
            } else if (oldObj instanceof Image) {
                propValue = saveImage((Image) oldObj, property.toString());
            } else {
                if (oldObj != null)
                    propValue = oldObj + "";
            }
            break;
          }
        case 8: {
            // Custom properties are written as their bytes decoded with the platform default
            // charset.
            propValue = new String(((JetCustomerProperty) property).toByteArray());
            break;
        }
        // A one-element list is written as is. Longer lists start with a separator that occurs in
        // none of the items, then the count, then each item after that separator: ["x", "y"] gives
        // "'2'x'y".
        case 9: {
            if (oldObj != null) {
                Vector vector = (Vector) property.getObject();
                int length = vector.size();
                if (length > 0) {
                    if (length == 1) {
                        propValue = vector.elementAt(0) + "";
                    } else {
                        char separator = findUnusedSeparator(vector);

                        propValue = separator + "" + length;
                        for (int index = 0; index < length; index++) {
                            propValue += separator + (String) vector.elementAt(index);
                        }
                    }
                }
            }
            break;
          }
        case 10: {
            if (oldObj != null) {
                propValue = property + "";
            }
            break;
          }
        default: {
            if (oldObj != null) {
                propValue = oldObj + "";
            }
            break;
          }
        case 2: {
            // A null colour is exported as the word "Transparent", so the schema can record it as
            // a default.
            if (oldObj instanceof Color) {
                propValue = getColor((Color) oldObj);
            }
            else if(oldObj == null)
            	propValue = "Transparent";
            else 
                propValue = oldObj + "";
            break;
          }
        case 5: {
            propValue = oldObj + "";
            break;
          }
        case 3: {
            // Enumeration values are mapped to their names using both the owning object type and
            // the property key.
            propValue = PropertyValue.getEnumerationName(objectType,
                    key, oldObj);
            break;
          }
        }

        Object values[] = new Object[2];
        values[0] = propValue;
        values[1] = new Integer(type);
        return values;
    }

    /**
     * Adds a child only when the value is non-empty and differs from the schema default, which
     * keeps default values out of the XML. Properties with no tag are skipped. Values that others
     * may change are wrapped in xs.delimiter.
     */
    private void addPropertyAttribute(Element elem, XSComplexType complexType,String key, Object[] objs,boolean isChangeByOther) {
        String propValue = (String)objs[0];
        String tag = getTag(key,true);
        if(tag ==null) return;  
	String dft = null;
        // Attribute tags are compared against the attribute default under their trimmed name;
        // element tags are compared against the element value.
        if(isAttStartTag(tag)) {
        	dft = complexType.getAttDefault(trimHeader(tag));
        }
        else
        	dft = complexType.getValue(tag);
        if(propValue != null && propValue.length() > 0 && !propValue.equals(dft) ) {
	        if(isChangeByOther) 
	        	propValue = xs.delimiter + propValue + xs.delimiter;
	        appendChild(key,propValue,elem);
        }
    }

    /**
     * Copies the communicator, file name, output directory and output stack from the parent; these
     * must be set on the parent before this object is built.
     */
    public OutputReport(OutputControl parent)
    {
    	this.parent = parent;
    	communicator = parent.communicator;
    	if (communicator != null) {
    		isPjfCommunicator = (communicator instanceof PJFCommunicator);
    	} else {
    		isPjfCommunicator = false;
    		isOnlyData = false;
    	}
    	fileName = parent.fileName;
    	outputPath = parent.outputDir;
    	outPuts = parent.outPuts;
    }
    
   
    
    /**
     * Returns the schema type for a template class. A class seen before maps to its stored type
     * name, and if that type is gone the instance name is tried and remembered. Otherwise, for a
     * new schema, a type is created (or fetched when creation returns null) and filled from a
     * freshly made instance of the class, whose property values become the defaults. Reflection
     * failures are swallowed, so the type can be left without properties.
     */
    XSComplexType getOrCreateComplexType(String instName,String objectClass) {
    	String newTypeName = (String)templateTypeNames.get(objectClass);
    	XSComplexType complexType = null;
    	if(newTypeName != null) {
	        complexType = xs.getComplexType(newTypeName);
	        if(complexType == null) {
	        	complexType = xs.getComplexType(instName);
	        	if(complexType != null)
	        		templateTypeNames.put(objectClass,instName);
	        }
    	}
    	
    	if(complexType == null) {
    		if(xs.isNewXS()) {
    			complexType = xs.createComplexType(instName);	
            	if(complexType == null) {
            		complexType = xs.getComplexType(instName);
            	}
            	try
				{
					
					JetObject jetObj = (JetObject)Class.forName(objectClass).newInstance();
	            	
	            	templateTypeNames.put(objectClass,instName);
					
					Hashtable props = jetObj.getProperties();
		        	Object tmp[] = XSSerializer.sortPropKey(props,false);
		        	for(int i=0;i<tmp.length;i++) {
		        		String propName = (String)tmp[i];
		    			String key = getTag(propName,true);
		    			boolean isAtt = false;
		    			if(key ==null) continue;
		    			if(isAttStartTag(key)) {
		    				key = trimHeader(key);
		    				isAtt = true;
		    	        }
		    	        Propertiable property = (Propertiable)props.get(propName);
		    	        int objectType = getObjectType(jetObj);
		    	        Object objs[] = getPropertyValue(propName, property,objectType);
		    	        // A property is flagged as changeable only if it allows change by others
		    	        // and is neither an enumeration nor a reference.
		    	        addXSComplextTypeProp(complexType, objs, objectType, propName, key, isAtt,((JetProperty)property).canChangeByOthers()&& property.getPropType() != 3
		    					&& !(property instanceof JetReference) && !(property instanceof JetReferences));
		        	}
				}
	            catch (ClassNotFoundException e){}
	            catch (InstantiationException e){}
	            catch (IllegalAccessException e){}
    		}
    		else {
            	complexType = xs.getComplexType(instName);
            	templateTypeNames.put(objectClass,instName);
    		}
    	}
    	
    	return complexType;
    }
    
    /**
     * A result with no Invisible property counts as visible; otherwise the property must hold a
     * Boolean.
     */
    private boolean isInvisible(JRObjectResult result)
    {
    	boolean isInvisible = false;
        Propertiable hidden = result.getPropertyByName("Invisible");
        if (hidden == null) {
            return isInvisible;
        } else {
            return ((Boolean) hidden.getObject()).booleanValue();
        }
    }

	/**
	 * Order matters: a shape-flagged template gets 64 even though it is also a DSTemplatible,
	 * which would otherwise give -1.
	 */
	public int getObjectType(JetObject obj) {
    	if (OutputReport.isShapeFlagged(obj)) {
            return 64;
        } else if (obj instanceof JetRptInput) {
            return -2;
        } else if (obj instanceof DSTemplatible) {
            return -1;
        } else {
            return 0;
        }
    }
    
    /**
     * Static lookup in separators that tells whether a character is one of the list delimiters.
     */
    static boolean isSeparatorChar(char seperator) {
        for (int i = 0; i < separators.length; i++) {
            if (separators[i] == seperator) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Enumeration properties (type 3) use the enumeration type from PropertyValue, register it
     * with the schema and are marked as lists; if there is no enumeration type, nothing is added.
     * Other types map to a base XS type. The current value becomes the attribute or element
     * default.
     */
    public void addXSComplextTypeProp(XSComplexType complexType,Object objs[],int objectType, String propName,String key,boolean isAtt,boolean canChange) {
    	String propValue = (String)objs[0];
        int type = ((Integer) objs[1]).intValue();
        boolean isList = false;
        String xsType;
        if(type != 3)
        	xsType = XSTypes.getBaseType(type); 
        else {
        	xsType = PropertyValue.getEnumerationType(objectType,propName);
        	if(xsType == null) return;
			xs.addEnumType(xsType);
			isList = true;
        }
        
        if(isAtt) {
        	complexType.setAttribute(new XSAttribute(key,xsType,propValue));
        }
        else 
        	xs.addSimpleElement(complexType,key,xsType,isList,propValue,canChange);
    }
    
    /**
     * Appends each child under parent through appendResult, so they nest recursively. When parent
     * is the active subreport element, the subreport prefix ends here. A null parent is returned
     * without change.
     */
    private Element addChildrenTo(Vector children, Element parent) {
    	if(parent != null) {
	        for (int index = 0; index < children.size(); index++) {
	            appendResult((JRObjectResult) children.elementAt(index), parent);
	        }
	        
	        if(subReportTag != null && parent.getNodeName().equals(subReportTag)) {
	        	subReportTag = null;
	        }
	        return parent;
    	}
    	else
    		return parent;
    }
	String getResultName(JRObjectResult result) {
		return getInstName(result);
	}
    
    protected void setOnlyData(boolean onlyData) {
    	isOnlyData = onlyData;
    }

	/**
	 * Converts a unit value to inches with at most five decimals, rounding by adding half a unit
	 * and truncating. For example, 1.234567 becomes 1.234572 and is cut to "1.23457". Magnitudes
	 * below 0.000005 give "0".
	 */
	private static String toInchString(int value) {
		double val = Unit.convertUnitToInch(value);
		if(Math.abs(val) < fraction)
			return "0";
		else
			val += fraction;
		
		// Going through BigDecimal and toPlainString avoids exponent notation such as "1.0E-4" in
		// the output.
		String v = new BigDecimal(val + "").toPlainString();
		int pos = v.indexOf('.');
		if(pos > -1 && v.length() >(pos + DECIMAL_DIGITS))
			v = v.substring(0,pos + DECIMAL_DIGITS + 1);
		return v;
	}
	/**
	 * Converts one result and its descendants into an element under parent. Invisible results,
	 * sections with no children, and in data-only mode results with type bit 0x10 or CHART results
	 * are skipped. The element is chosen by result class, schema types are built on first use, and
	 * non-default properties are added.
	 */
	private void appendResult(JRObjectResult result, Element parent) {
		if(isInvisible(result)) {
			return;
		}
    	if((result instanceof DSSection)) {
    		if(((DSSection)result).getChildren().size() == 0)
    			return;
    	}
        int type = result.getObjectType();
        if(isOnlyData && ((type & 0x10) == 0x10)) {
        	return;
        }
        boolean isReference = false;
        // A reference is followed to its data while the type is 8192, and the element is marked
        // with isReference when not in data-only mode.
        if(result instanceof DSReference) {
        	while(type == 8192) {
        		result = ((DSReference)result).getRefData();
        		type = result.getObjectType();
        	}
        	isReference = true;
        }
        
        String objectType = PropertyValue.getParticularType(result.getObjectType());
        if(objectType.equals("CHART") && isOnlyData)
        	return;
        
        String tag = getResultName(result);
        Element elem = null;
        
        if (result instanceof DSPicture) {
            String value = getPictureValue((DSPicture) result);
            elem = createElement(parent, tag, value, false,"string");
            	
            // Pictures carry the saved file name both as element text and as an href attribute;
            // both are null when nothing was saved.
            setAttribute(elem, "href", value, "string",false);
        }
        else if(result instanceof DSCTField) {//append text field
        	DSCTField dsText = (DSCTField)result;
        	elem = createElement(parent,tag,((DSField)result).getText(),false,"anySimpleType");
        	setAttribute(elem,"DBField",dsText.isDBField() + "","boolean");
        }
        else if(result instanceof DSDBField){//append DBField Tag	
        	DSDBField dsField = (DSDBField)result;
        	dsField.getValue();
        	String textValue = dsField.getText();
        	int dataType = dsField.getValue().getSqlType();
        	String fmt = dsField.getFormat();
        	// Formatted database fields keep the formatted text as a string, with the SQL-derived
        	// type and the format pattern as attributes; unformatted ones are typed straight from
        	// the SQL type.
        	if(fmt != null) {
        		elem = createElement(parent, tag, textValue, false, "string");
        		if(elem != null){
        			setAttribute(elem, "Type", XSTypes.getType(dataType), "string");
        			setAttribute(elem, "format", fmt, "string");
        		}
        	}
        	else {
        		elem = createElement(parent, tag, textValue, false, dsField.getValue().getSqlType());
        	}
        }
        else if(result instanceof DSField) {
        	elem = createElement(parent,tag,((DSField)result).toString(),false,"string");	
        }
        else if((result instanceof DSSubReport) ) {
            String reportName = (String) result.getTemplate().getPropertyByName("Report").getObject();
            	
            elem = createElement(parent,tag,"",false,"string");
            // From here on, getInstName prefixes descendant names with this tag, so "Text_1"
            // inside subreport tag "Sub_1" becomes "Sub_1_Text_1"; the prefix is cleared once the
            // subreport's children have been appended.
            subReportTag = elem.getNodeName();    //this variable as tag prefix;
            setAttribute(elem,"Name",reportName,"string");
          
            if(xs.isNewXS() && !isOnlyData) {
            	RefElement refElem = xs.getElement(tag);
            	if(refElem != null)
            		refElem.setOccur(0);
            }
        }
        else {//sections, shapes, charts and other results
        	elem = createElement(parent,tag,"",false,null);
        }
        	
        if(elem == null) return;
        	
        if(elem != null && PropertyValue.isSpecialType(result.getObjectType())) {
        	setAttribute(elem,"Catalog",objectType,"Name",false);
        }
               
        if(!isOnlyData) {
	        if(isReference)
	        	appendChild("isReference",isReference + "",elem);

	        DSTemplatible template = result.getTemplate();
	        
	        // The schema type is named after the element tag, so every result with the same tag
	        // shares one complex type.
	        String templateName = elem.getNodeName();
	        
	        if(xs.isNewXS()) 
	        	xs.setElementType(elem.getNodeName(),templateName);
	        XSComplexType complexType = xs.getComplexType(templateName);
	        // The type is built only on the first occurrence of a tag. PJF communicators supply
	        // raw property tables that are passed through checkProperties, while others use the
	        // editable properties of the template.
	        if(complexType == null && xs.isNewXS()) {
	        	complexType = xs.createComplexType(templateName); 
	            Hashtable props = null;
	            if(!isPjfCommunicator)
	            	props = PropertyValue.getEditableProperties((JetObject) template);
	            else
	            	props = PropertyValue.checkProperties(template.getProperties());
	        	Object tmp[] = XSSerializer.sortPropKey(props,false);
	        	int templateType = template.getObjectType();
	        	for(int i=0;i<tmp.length;i++) {
	        		String propName = (String)tmp[i];
	    			String key = getTag(propName,true);
	    			boolean isAtt = false;
	    			if(key ==null) continue;
	    			if(isAttStartTag(key)) {
	    				key = trimHeader(key);
	    				isAtt = true;
	    	        }
	    	        Propertiable property = (Propertiable)props.get(propName);
	    	        Object objs[] = getPropertyValue(propName, property,templateType);
	    	        addXSComplextTypeProp(complexType, objs, templateType, propName, key, isAtt,property.isChangeByOther());
	        	}
	        }
		    if(complexType != null) {
		    	Hashtable props = null;
	        	if(!isPjfCommunicator)
	        		props = PropertyValue.getEditableProperties((JetObject) template);
	        	else
	        		props = PropertyValue.checkProperties(template.getProperties());	        	
	        	setAttributes(elem, props, result, complexType);
		    }
        }
        // Containers recurse through addChildrenTo; an empty container that is the active
        // subreport clears the prefix here, since addChildrenTo is not called.
        if(result instanceof DSContainer){ 
            Vector children = ((DSContainer)result).getChildren();
            if(children.size() > 0)
            	addChildrenTo(children,elem);                   
            else if(subReportTag != null && elem.getNodeName().equals(subReportTag))
            	subReportTag = null;
        }
        
        // When a chart is the only referenced element of its parent's schema element, that
        // parent's occurrence is set to 0.
        if(objectType.equals("CHART") && xs.isNewXS() && !isOnlyData) {
        	XSElement parElem = xs.getElement(parent.getNodeName());
        	if(parElem.getRefElements().size() == 1) {
        		parElem.setOccur(0);
        	}
        	
        }
        
	}
    
    /**
     * Returns the instance name of component, e.g "Text_1". <br>
     * 
     * @param result
     *            the result object.
     */
    private String getInstName(JRObjectResult result) {
        // The name comes from the template's Name_ property, then from the JetObject instance
        // name, and finally a generated "type_index" name that is logged. Any name found is
        // prefixed by an active subreport tag and registered as a known tag.
        Propertiable instNameProp = result.getTemplate().getPropertyByName(
                "Name_");
        String instName = null;

        if (instNameProp != null) {
            instName = getInstName((String) instNameProp.getObject());
        }

        if (instName == null) {
            if(result.getTemplate() instanceof JetObject) {
            	instName = (((JetObject)result.getTemplate()).getInstName());
            }
            if(instName == null) {
            	instName = PropertyValue.getGeneralType(result.getObjectType()) + '_' + result.getTemplateIndex();

            	if (logger.isErrorEnabled()) {
                    logger
                    		.error(new StringBuffer()
                    		.append("ExportToXML\n")
                            .append(result.getParent().getClass().getName())
                            .append("'s child:")
                            .append(result.getClass().getName())
                            .append(" fail to find it's name , use ")
                            .append(instName).append(" as tag. ").toString());
                }
            }
        }

        if (instName != null) {

            if (subReportTag != null)
                instName = subReportTag + '_' + instName;
            addKnownTag(instName);
        }
    
        return instName;
    }

    /** 
     * Save image to specified directory, return its file name.
     * 
     * @param image the image to save
     * @param propName picture's name property. "" when has no inst name. 
     * @return picture file name including extension, e.g, mypic.jpg  
     * @see #getPictureValue
     */
    private String saveImage(Image image, String propName) {
    		// Returns the file name of the saved image, or null for a null image or an encoding
    		// that reports neither format bit. An identical image already saved returns its cached
    		// name without writing again.
    		waitForImage(image);
    	
            if (digestMaker == null) {
                digestMaker = new MessageDigestMaker();
                imageDigestCache = new Hashtable();
            }
            
            String src = null;
            Integer key = new Integer(0);

            if(image != null) { 
	            key = digestMaker.generate(image);
	            src = (String) imageDigestCache.get(key);
            }
            
            if (src == null && image != null) {
                int result = -1;
                DataOutputStream dos = null;
                String filePath;
                File file;

                // A name with a path is reduced to its bare name without extension, for example
                // "img/logo.jpeg" becomes "logo"; an empty name falls back to "picture" plus the
                // counter.
                if (propName != null && propName.length() == 0)
                    propName = null;
                else if (propName != null) {    	
            	
                    propName = new File(propName).getName();

                    // Get rid of extension, ".gif" will be appent automatically
                    // if
                    // needed, e.g, xxx.jpeg to xxx
                    int pos = propName.lastIndexOf('.');
                    if (pos > -1)
                        propName = propName.substring(0, pos);
                }

                boolean isExportToXml = (parent instanceof ExportToXML);
                String fileNamePrefix = (propName == null) ? "picture"
                        + pictureCounter : propName;
                // On a clash with a name already written the counter is appended, for example
                // "logo" becomes "logo_3", repeating until the name is free.
                while (imageDigestCache.containsValue(fileNamePrefix + ".gif")
                        || imageDigestCache.containsValue(fileNamePrefix + ".jpg"))
                    fileNamePrefix = fileNamePrefix + "_" + pictureCounter;
                // XML exports write into the output directory; other parents write to the
                // temporary path and delete the file once its name is known.
                filePath =  isExportToXml ? outputPath: Env.temporaryPath;
                
                file = new File(filePath, fileNamePrefix);
                
                // Delete temporary file if existed.
                if (file.exists())
                    file.delete();

                try {
					dos = new DataOutputStream(new FileOutputStream(file));
					// The encoder writes to a file with no extension; the returned bit flags tell
					// which format was written: bit 1 for .gif, otherwise bit 2 for .jpg.
					result = (new ImageEncoder()).encode(image, dos);
					dos.close();
                } catch (IOException ex) {
					if (logger.isErrorEnabled()) {
		                logger.error("", ex);
		            }
                } finally {
                    if (dos != null) {
                        try {
                            dos.close();
                        } catch (IOException e) {
                        }
                    }
                }

				// judge contains Transparent color.
				boolean bColor = ((result & 1) == 1 || (result & 2) == 2);
				if ((bColor)) {
					// change the new file name.
					String fName = fileNamePrefix + ((result & 1) == 1 ? ".gif" : ".jpg");
		
					File newFile = new File(filePath, fName);
		
					// Delete temporary file if existed.
					if (newFile.exists())
						newFile.delete();

					// The file is renamed to carry the extension that matches the encoded format;
					// the cache and the return value use only the bare file name.
					file.renameTo(newFile);
					file = newFile;

	                if (file.exists()) {
	                    if (isExportToXml)
	                    	outPuts.push(file.getPath()); //record as an export output
	                    else
	                        file.delete();
	                    
	                    pictureCounter++;
	            
	                    imageDigestCache.put(key, fName);
	                    src = fName;
	                } 
				}
            }

            return src;
    }
    
    /**
     * Returns null for a null or blank name; otherwise dots become underscores so the name can be
     * used as a tag, for example "a.b" becomes "a_b".
     */
    String getInstName(String name) {
    	if (name != null && name.trim().length() == 0)
            name = null;
        else if (name != null) {
            name = name.replace('.', '_');
        }
    	return name;
    }
	    /**
	     * Append the page result to shapes collection. <br>
	     */
	private Element appendShapes(Vector shapeResults, Element parent) {
        // Groups the given results under a Shapes element and appends them through addChildrenTo.
        Element element = createElement(parent, "Shapes", "", true, null);
        return addChildrenTo(shapeResults, element);
    }
	
	/**
	 * Returns true only for a DSTemplatible whose object type has bit 0x40 set.
	 */
	private static boolean isShapeFlagged(JetObject template) {
        boolean ret = false;

        if ((template instanceof DSTemplatible)) {
            DSTemplatible obj = (DSTemplatible) template;

            if ((obj.getObjectType() & 0x40) != 0) {
                ret = true;                
            }
        }

        return ret;
    }  
}
