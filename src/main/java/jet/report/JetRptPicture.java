/*
 * Defines a report picture element whose image comes either from a named resource or from bytes
 * embedded in the report itself. setEmbedImage splits embedded bytes across eight JetBytes slots.
 * getEmbedImageBytes joins them back in the same order, and getEmbedImage decodes them once into a
 * cached Image. getImage picks the embedded or the named source by the Embed flag, and afterInit
 * calls it after initialization. The constructor places the properties in groups such as
 * PictureProperty, Excel and Event, and makes sure the image style is in the style list.
 */
package jet.report;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetBytes;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.log.JRLogger;

public class JetRptPicture extends JRObjectTemplate
{
	public JetImgProperty	pictureName = new JetImgProperty(this,"PictureName");
	public JetBoolean		autosize = new JetBoolean(this,"AutoSize",true);
	public JetString		alt = new JetString(this,"Alt");	
	public final static String[] JOINOP = {"=", ">", ">=", "<", "<=", "<>"};
	public final static String[] LOGIC  = {"AND", "OR", "END"};
	public JetNumber		columnNumber = new JetNumber(this,"ColumnNumber",0);	
	public JetNumber		rowNumber = new JetNumber(this,"RowNumber",0);	
	public JetString detailRpt 		= new JetString(this,"DetailReport");	
	public JetString detailJoin 	= new JetString(this,"DetailJoin");
	public JetString joinOp 		= new JetString(this,"JoinOP");	
	public JetString masterJoin 	= new JetString(this,"MasterJoin");
	public JetVector detailCols = new JetVector(this,"DetailCols");
	public JetVector ops 		= new JetVector(this,"Operators");
	public JetVector masterCols = new JetVector(this,"MasterCols");
	public JetVector logics 	= new JetVector(this,"Logics");
	public JetBoolean sameEnc	= new JetBoolean(this, "SameEncode",true);
	/**
	 * Chunk slots for embedded bytes, created in the constructor as properties Image0 to Image7;
	 * setEmbedImage fills them from the highest index down.
	 */
	public JetBytes[] image 	= new JetBytes[8];	
	public JetBoolean bEmbed	= new JetBoolean(this,"Embed",false);
	/**
	 * Cache for the decoded image; setEmbedImage clears it so the next getEmbedImage decodes the
	 * new bytes.
	 */
	private Image embedImage	= null;
	public JetImgProperty picNameOut=new JetImgProperty(this,"PictureNameOut");
	public JetString id 		= new JetString(this,"ID");
	public JetString name 		= new JetString(this,"Name");
	public JetString value 		= new JetString(this,"Value");
	public JetBoolean disabled 	= new JetBoolean(this,"Disabled");
	public JetString title 		= new JetString(this,"Title");
	public JetNumber tabindex 	= new JetNumber(this,"TabIndex");

	public JetString onfocus 		= new JetString(this,"onfocus");
	public JetString onblur 		= new JetString(this,"onblur");
	public JetString onclick 		= new JetString(this,"onclick");
	public JetString ondblclick 	= new JetString(this,"ondblclick");
	public JetString onmousedown 	= new JetString(this,"onmousedown");
	public JetString onmouseup 		= new JetString(this,"onmouseup");
	public JetString onmouseover 	= new JetString(this,"onmouseover");
	public JetString onmousemove 	= new JetString(this,"onmousemove");
	public JetString onmouseout 	= new JetString(this,"onmouseout");
	public JetString onkeypress 	= new JetString(this,"onkeypress");
	public JetString onkeydown 		= new JetString(this,"onkeydown");
	public JetString onkeyup 		= new JetString(this,"onkeyup");
	
	public void afterInit()
	{
		super.afterInit();
		// Called after super.afterInit, so loading uses the picture name and chunk slots as they
		// stand once initialization has finished.
		getImage();
	}	
	
	public JetRptPicture()
	{	
		setObjectType(128);
		int len=image.length;
		while (--len >= 0)
		{
		 	// As len counts down, each slot gets the property name that matches its index, from
		 	// Image7 down to Image0.
		 	image[len] = new JetBytes(this,"Image"+len);
		}
		width.setUnitValue(convertSize(30));
		height.setUnitValue(convertSize(30));
		addPropertyGroup("PictureProperty");
		addPropertyToGroup("AutoSize","PictureProperty");
		addPropertyToGroup("PictureName","PictureProperty");
		addPropertyToGroup("Alt","PictureProperty");
		addPropertyToGroup("PictureNameOut","PictureProperty");
		addPropertyToGroup("ID","PictureProperty");
		addPropertyToGroup("Name","PictureProperty");
		addPropertyToGroup("Value","PictureProperty");
		addPropertyToGroup("Disabled","PictureProperty");
		addPropertyToGroup("Title","PictureProperty");
		addPropertyToGroup("TabIndex","PictureProperty"); 
		removePropertyGroup("Color");
		autosize.setTransient(true);
		
		x.setCanChangeByOthers(true);
		y.setCanChangeByOthers(true);
		width.setCanChangeByOthers(true);
		height.setCanChangeByOthers(true);
		// IMAGE_STL becomes the default style, and the block below keeps it in the style list,
		// inserting it at the front if an existing list lacks it.
		style.setDefault(IMAGE_STL);
		if (style.getList() == null)
		{
			Vector v = new Vector();
			v.add(IMAGE_STL);
			style.setList(v);
		}
		else
		{		
			if(!style.getList().contains(IMAGE_STL))
			{
				style.getList().insertElementAt(IMAGE_STL,0);
			}
		}
		addPropertyToGroup("ColumnNumber","Excel");
		addPropertyToGroup("RowNumber","Excel");  
		// Unlike x, y, width and height above, the Excel column and row are marked as not
		// changeable by other objects.
		columnNumber.setCanChangeByOthers(false);
		rowNumber.setCanChangeByOthers(false);
		
		addPropertyToGroup("DetailReport", "Others");
		detailRpt.setEditorType(JetProperty.DETAIL_REPORT_EDITOR);
		
		addPropertyGroup("Event");
		addPropertyToGroup("onfocus","Event");
		addPropertyToGroup("onblur","Event");
		addPropertyToGroup("onclick","Event");
		addPropertyToGroup("ondblclick","Event");
		addPropertyToGroup("onmousedown","Event");
		addPropertyToGroup("onmouseup","Event");
		addPropertyToGroup("onmouseover","Event");
		addPropertyToGroup("onmousemove","Event");
		addPropertyToGroup("onmouseout","Event");
		addPropertyToGroup("onkeypress","Event");
		addPropertyToGroup("onkeydown","Event");
		addPropertyToGroup("onkeyup","Event");
	}
	
	public String getInstancePrefix()
	{
		return "Image";
	}
	
	/**
	 * combine all embedded image chunks, stopping at the first empty one
	 */
	public byte[] getEmbedImageBytes()
	{
		byte[] b = null;
		byte[] b1;
		int len = image.length;
		while(--len >= 0)
		{
			// Reading ends at the first empty slot, so a small image stored only in image[7]
			// yields just that slot, and if image[7] itself is empty the result stays null.
			b1 = image[len].get();
			if (b1.length <= 0)
				break;
				
			if (b == null)
				b = b1;
			else
			{
				// Each lower slot is appended after the bytes gathered so far, so the order is
				// image[7], image[6] and onward, the reverse of the index order.
				byte[] temp = new byte[b.length+b1.length];
				System.arraycopy(b,0,temp,0,b.length);
				System.arraycopy(b1,0,temp,b.length,b1.length);
				b = temp;
			}
		}
		
		return b;
	}
	
	public String getPrefix()
	{
		return JResource.getLabel("Image");
	}	
	
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(
    		JetRptPicture.class.getName());		
    
    public void setEmbedImage(byte[] b)
    {
    	// Embed mode makes getImage take the embedded path from now on, and clearing the cache
    	// forces a fresh decode.
    	bEmbed.set(true);
    	embedImage = null;
    	int len = image.length;
    	byte[] temp;
    	while(--len>= 0)
    	{
			// Chunks fill from image[7] downward, 4899 bytes each, so 10000 bytes go to image[7]
			// (4899), image[6] (4899) and image[5] (202). image[0] takes whatever is left.
			if( b.length <= 4899 || len == 0 )
			{
				// For 10000 bytes this is reached at len 5 with the last 202 bytes. An empty input
				// lands here at len 7, so every slot ends up empty.
				image[len].set( b );
				// Empty the lower slots so no chunk of an earlier, larger image remains.
				while(--len >= 0)
					image[len].set( new byte[0] );
				break;
			}
			
			temp = new byte[4899];
			System.arraycopy( b, 0, temp, 0, 4899);
			image[len].set ( temp );
			
			// The remainder moves on to the next lower slot. For 40000 bytes, seven full chunks
			// take 34293 bytes and image[0] receives the last 5707.
			byte[] rest = new byte[ b.length - 4899 ];
			System.arraycopy( b, 4899, rest, 0, b.length - 4899);
			b = rest;
    	}    
    }
	
	public Image getEmbedImage()
	{
		if (embedImage == null)
		{
			// Decoding runs only while the cache is empty, so repeated calls return the same Image
			// until setEmbedImage clears it.
			embedImage = Toolkit.getDefaultToolkit().createImage(getEmbedImageBytes());
			// The chunk slots are kept after decoding, so getEmbedImageBytes can still rebuild
			// the picture.
			pictureName.setEmbedImage(embedImage);
		}
		return embedImage;
	}
	
	/**
	 * Synchronized so that concurrent callers do not both decode the embedded chunks.
	 */
	public synchronized Image getImage()
	{
		if (bEmbed.get())
			return getEmbedImage();
			
		try
		{
			String path = "";
			
			// A name containing a colon keeps an empty base path, while any other name is resolved
			// against the data source's universe path.
			if (pictureName.get().indexOf(":") == -1)
				path = this.getRptDataSource().getUniversePath();
				
			return (Image )pictureName.getResource(path);
		}
		catch(Throwable e)
		{			
			// Any Throwable from the lookup or the cast makes getImage return null. The error is
			// logged only when JRLogger reports external mode and error logging is enabled.
			if (JRLogger.isExternal() && logger.isErrorEnabled())
			{
				logger.error("", e);
			}
			return null;
		}
	}
}
