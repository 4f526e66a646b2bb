/*
 * Draws report output onto PDF pages through iText. A constructor binds a PdfWriter to a file or
 * stream, sets the page size, background and optional encryption, opens the document and takes its
 * direct content, which every drawing method then writes to. Report coordinates grow downward, so
 * convertY flips y against the page height before each call. Text passes through splitText, which
 * cuts it into Latin and non-Latin runs; each run is drawn with its own BaseFont and moved right
 * by its width. Stroke methods share the dashed flag, which newPage resets, and images are cached
 * by digest so a repeated picture is converted once.
 */
package jet.report.pdf.itext;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfOutline;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import jet.util.FontSets;
import jet.util.IntKeyHashtable;
import jet.util.JpegEncoder;
import jet.util.MessageDigestMaker;
import jet.util.Tree;

public class PDFWriter implements PDFConstants{
	static Toolkit toolkit = Toolkit.getDefaultToolkit();
	/**
	 * This is copied from pdf.PdfContentSize on each newPage and scaled by getContentSize.
	 */
	int pageContentSize = 0;
	Font font;
	Dimension pageSize;
	PdfExt pdf;
	/**
	 * It records whether a dash pattern is active, so setBorderStyle only resets to solid when one
	 * was applied.
	 */
	boolean dashed = false;
	Color bgColor = null;
	boolean embedded = false;
	PdfWriter writer;
	PdfContentByte content;
	/**
	 * Maps a digest from digester.gen to the iText image built for it, for as long as this writer
	 * lives.
	 */
	IntKeyHashtable imageCache;
	MessageDigestMaker digester;
	int isCompress = -1;


    /**
     * Page size, background and encryption are applied before open, because the first page takes
     * them at that point. Unlike the stream constructor, this one keeps a null bgColor as it is.
     */
    public PDFWriter(PdfExt pdfDoc, String filename, Dimension pageSize, int isCompress,
                     Color bgColor,String password) throws IOException,DocumentException {
        this.pdf = pdfDoc;
        writer = PdfWriter.getInstance(pdfDoc,new FileOutputStream(filename));
        this.pageSize = pageSize;
        this.bgColor = bgColor;
        this.isCompress = isCompress;
        imageCache = new IntKeyHashtable();
        digester = new MessageDigestMaker();
        applyPageRectangle();
		setEncryption(password);
        ((Document)pdfDoc).open();
        // iText hands out the direct content only once the document is open.
        content = writer.getDirectContent();
    }

	/**
	 * A null bgColor becomes white here.
	 */
	public PDFWriter(PdfExt pdfDoc, OutputStream outStream, Dimension pageSize, int isCompress,
                     Color bgColor,String password) throws IOException, DocumentException {
		this.pdf = pdfDoc;
		writer = PdfWriter.getInstance(pdfDoc, outStream);
		this.pageSize = pageSize;
		this.bgColor = ((bgColor==null)?Color.white:bgColor);
		this.isCompress = isCompress;
		imageCache = new IntKeyHashtable();
		digester = new MessageDigestMaker();
		applyPageRectangle();
		setEncryption(password);
		((Document)pdfDoc).open();
		content = writer.getDirectContent();
	}


    /**
     * A new PdfOutline joins its parent itself. The root entry takes its title from element 1 of the tree's String[] and links to page 1.
     * Children are added recursively below it.
     */
    void addOutlines(Tree tree){
        if(tree != null){
            PdfAction action = PdfAction.gotoLocalPage(1,new PdfDestination(0,-1f,10000f,0),writer);
            PdfOutline root = new PdfOutline(content.getRootOutline(), action, ((String[]) tree.getObject())[1]);
            Vector v = tree.getChildren();
            if(v != null && v.size()>0){
                    for(int i = 0; i<v.size();i++)
                        addOutline(root,(Tree) v.elementAt(i));
            }
        }
    }

    void addOutline(PdfOutline root, Tree tree){
        if(tree != null){
            String[] str = (String[])tree.getObject();
            // Element 1 holds the target page, parsed as an int; null means page 1, and
            // non-numeric text throws NumberFormatException. Element 0 is the title.
            PdfAction action = PdfAction.gotoLocalPage(str[1] == null? 1: Integer.parseInt(str[1]),new PdfDestination(0,-1f,10000f,0),writer);
            PdfOutline child = new PdfOutline(root,action,str[0]);
            Vector v = tree.getChildren();
            if(v != null && v.size() > 0){
            for(int i = 0; i< v.size(); i++)
                addOutline(child, (Tree) v.elementAt(i));
            }
        }
    }

	void newPage(){
		dashed = false;
		((Document)pdf).newPage();
		// Resetting dashed matches a fresh page's solid line state.
		pageContentSize = pdf.PdfContentSize;
	}

    // keeps coordinates close to zero from becoming exactly zero
    private static final float clampCoord(double a) {
      // Values closer to zero than MIN_VALUE become ±0.000001f, keeping their sign; for example
      // 0.0005 gives 0.000001f.
      if (Math.abs(a) < MIN_VALUE)
        return (a < 0)? -0.000001f : 0.000001f;
      else
        return (float) a;
    }

	/**
	 * Unlike the double overload this does no clamping; with a height of 792, y 100 maps to 692.
	 */
	public final float convertY(int y){
		return pageSize.height - y;
	}

	public final float convertY(double y){
		return clampCoord(pageSize.height - y);
	}

	public final float convertX(double x)
	{ return clampCoord(x);}



	public static FontMetrics getFontMetrics(Font F)
	{return toolkit.getFontMetrics(F);}

	public void setFont(Font F,boolean embedded){
		this.font = F;
		this.embedded = embedded;
	}


    /**
     * After this the writer cannot be used again, since the document, cache and content are gone.
     */
    public void dispose() {
        pdf.close();
		imageCache.clear(); imageCache = null;
        writer = null; content = null; pdf = null;
    }

    public void setEncoding(String encoding) {
        pdf.setEncoding(encoding);
    }

	/**
	 * A null password leaves the document unencrypted. A DocumentException is printed, not thrown,
	 * so construction continues unencrypted.
	 */
	public void setEncryption(String password){
		try{
            if(password!=null)
                writer.setEncryption(true,password,null,2068);
        } catch(DocumentException t) {
            t.printStackTrace();
        }
	}

    /**
     * Each run in strs is drawn with the BaseFont at the same index in fonts, at the size of the
     * font from setFont, which must be set first. Runs are placed end to end.
     */
    public void drawString(Vector fonts, Vector strs, int x, int y, Color color) {
        int cnt = strs.size();
        setColor(color);
        Font f = font;
        int fontSize = f.getSize();
        double xofs = x;
        for (int i=0;i<cnt;i++) {
            String sText = (String)strs.elementAt(i);
            BaseFont baseFont = (BaseFont)fonts.elementAt(i);

            content.beginText();
            content.setFontAndSize(baseFont,fontSize);
            content.setTextMatrix(convertX(xofs),convertY(y));
            content.showText(sText);
            content.endText();
            xofs += baseFont.getWidthPoint(sText,fontSize);
        }
    }

	public void drawString(String str, double xf, double yf, Color color)
			throws IOException, DocumentException {
		// splitText fills strs with runs and fonts with Boolean flags, true for a Latin run. An
		// empty string gives no runs and nothing is drawn.
		Vector strs = new Vector(), fonts = new Vector();
		splitText(str, strs, fonts);
		boolean trueType = FontSets.isTrueType(font);
		int cnt = strs.size();
		if (cnt == 0)
			return;

		setColor(color);
		BaseFont baseFont;
		double xofs = xf;
		int size = font.getSize();
		for (int i = 0; i < cnt; i++) {
			boolean b = ((Boolean) fonts.elementAt(i)).booleanValue();
			String pp = (String) strs.elementAt(i);
			// A non-Latin run whose first character is in the CJK range gets a CJK font, embedded
			// or not. Other runs use a user TrueType font only when the current font is TrueType.
			if (!b && isCjk(pp)) {
				if (embedded){
					baseFont = pdf.getUserFont(font, embedded,
							 !b, true).getBaseFont();
				}
				else
					baseFont = pdf.getFont(font, !b).getBaseFont();
			}
			else {
				if (trueType)
					baseFont = pdf.getUserFont(font, embedded,
									 !b).getBaseFont();
				else
					baseFont = pdf.getFont(font, !b).getBaseFont();
			}
			content.beginText();
			content.setFontAndSize(baseFont, size);
			content.setTextMatrix(convertX(xofs), convertY(yf));
			content.showText(pp);
			content.endText();

			xofs += baseFont.getWidthPoint(pp, size);
		}
	}

	public int getContentSize(){
		// Example: a pageContentSize of 1000 gives 1625.
		return (int)Math.round(1.625*pageContentSize);
	 }



	/**
	 * Only the first character is tested, against U+4E00..U+9FFF; null or empty gives false.
	 */
	boolean isCjk(String str) {
		if (str == null || str.length() <= 0)
			return false;
		char cValue = str.charAt(0);
		return  (cValue >='\u4e00' &&  cValue <= 0x9fff);
	}

	/**
	 * These two code points are mapped to the euro and per-mille signs. Every other character is
	 * returned unchanged.
	 */
	char mapChar(char cValue) {

		if (cValue == 0x80)
			cValue = '\u20ac';
		else if (cValue == 0x89)
			cValue = '\u2030';
		return cValue;
	}

	// splits the text into runs of Latin and non-Latin characters
	boolean splitText(String sText, Vector strs, Vector fonts) {
		// Characters whose code is above 255 after mapChar start or extend a non-Latin run, and
		// others a Latin run. Example: "ab中c" gives runs "ab", "中", "c" with flags true, false,
		// true, and returns true.
		int sLen = sText.length();
		boolean notLatin = false;
		boolean latinFont = true;
		char testChar;
		char cChar;
		StringBuffer sBuf = new StringBuffer();

		for (int i = 0; i < sLen; i++) {
			cChar = sText.charAt(i);

			switch (cChar) {
			case '\b':
			case '\t':
			case '\n':
			case '\f':
			case '\r':
			case '\\':
			case '(':
				// Control characters, backslash and '(' end any non-Latin run and join the Latin
				// run.
				if (!latinFont) {
					sBuf = breakLine(sBuf, strs, fonts, false);
					latinFont = true;
				}
				sBuf.append(cChar);
				break;
			case ')':
				// ')' is appended before the run is closed, so a ')' after non-Latin text stays in
				// the non-Latin run.
				sBuf.append(")");
				if (!latinFont) {
					sBuf = breakLine(sBuf, strs, fonts, false);
					latinFont = true;
				}
				break;
			default:
				testChar = mapChar(cChar);
				if ((testChar & 0xffff) > 255) {
					notLatin = true;
					if (latinFont) {
						// The check stops an empty Latin run being recorded when text starts with
						// a non-Latin character.
						if (sBuf.length() > 0)
							sBuf = breakLine(sBuf, strs, fonts, true);
						latinFont = false;
					}
				}
				else {
					if (!latinFont) {
						sBuf = breakLine(sBuf, strs, fonts, false);
						latinFont = true;
					}
				}
				sBuf.append(testChar);
			}
		}
		if (sBuf.length() != 0) {
			strs.addElement(sBuf.toString());
			fonts.addElement(new Boolean(latinFont));
		}
		return notLatin;

	}

	/**
	 * newValue is the Latin flag of the run being closed. The returned empty buffer replaces the
	 * caller's buffer.
	 */
	StringBuffer breakLine(StringBuffer line, Vector strs, Vector fonts,
						   boolean newValue) {
		strs.addElement(line.toString());
		fonts.addElement(new Boolean(newValue));
		return new StringBuffer();
	}

	public void drawFileLink(String line,int x, int y, int width, int height){
		PdfAction action = new PdfAction(line,1);
		// The link rectangle spans from convertY(y) - height at the bottom to convertY(y) at the
		// top, in PDF coordinates.
		content.setAction(action,x,convertY(y)-height,x + width,convertY(y));
	}

	public void drawURLLink(String url,int x, int y, int width, int height){ //url Link
		if(url == null) return;
		PdfAction action = null;
		// A URL starting with a backslash is passed as a file name to the four-argument PdfAction;
		// any other URL becomes a URI action.
		if(url.startsWith("\\"))
		{
			action = new PdfAction(url,null,null,null);
			System.out.println("file");
		}
		else
			action = new PdfAction(url);

		content.setAction(action,x,convertY(y)-height,x + width,convertY(y));
	}

	public void drawLocalLink(int destPage,int x, int y, int width, int height){ //page Link
		PdfAction action = PdfAction.gotoLocalPage(destPage,new PdfDestination(0,-1f,10000f,0),writer);
		content.setAction(action,x,convertY(y)-height,x + width,convertY(y));
	}

	public void drawImage(Image image,int x, int y, int width, int height){
		com.lowagie.text.Image pdfImage;
        if (image != null) {
            // Identical images give the same key, so the conversion below runs once per distinct
            // image.
            int key = digester.gen(image);
             pdfImage = (com.lowagie.text.Image)imageCache.get(key);
			try {
                if (pdfImage == null) {
                    // With compression on, the image is JPEG-encoded at quality isCompress;
                    // otherwise iText converts the AWT image directly.
                    if (isCompress != NOCOMPRESS) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        (new JpegEncoder(image,isCompress,baos)).Compress();
                        byte[] b = baos.toByteArray();
                        baos.close();
                        pdfImage = com.lowagie.text.Image.getInstance(b);
                    } else {
                        pdfImage = com.lowagie.text.Image.getInstance(image,null);
                    }
                    imageCache.put(key,pdfImage);
                }
                // PDF places images by their lower-left corner, so the bottom edge y + height is
                // flipped. The cached instance is repositioned before each add.
                pdfImage.setAbsolutePosition(x,convertY(y+height));
                pdfImage.scaleAbsolute(width,height);
				content.addImage(pdfImage);
			}
            catch (IOException io) {
				// An IO or document failure is printed and the image is left off the page.
				io.printStackTrace();
			}
			catch (DocumentException de) {
				de.printStackTrace();
			}
        }
	}

	private void setBorderWidth(float width){
		content.setLineWidth(width);
	}

	private void applyLineJoin(int join){
		content.setLineJoin(join);
	}

	private void applyLineCap(int cap){
		content.setLineCap(cap);
	}

	public final void setColor(Color c) {
		content.setRGBColorFill(c.getRed(),c.getGreen(),c.getBlue());
	}

	public final void setStrokeColor(Color c) {
		content.setRGBColorStroke(c.getRed(),c.getGreen(),c.getBlue());
	}


	private void applyDash(int style){
		// NONE_LINE, SOLID_LINE and DOUBLE_LINE set no pattern here; any dash already set stays in
		// effect.
		switch(style){
		  case DASHED_LINE:
				content.setLineDash(8f,8f,0f);
		  break;
		  case DOTTED_LINE:
				content.setLineDash(1f,8f,0f);
		  break;
		  case DASHDOT_LINE:
				content.setLineDash(new float[]{8f,8f,1f,8f},0f);
		  break;
		}
	}

	private void applyPageRectangle() {
		Rectangle rect = new Rectangle(0,0,pageSize.width,pageSize.height);
		rect.setBackgroundColor(bgColor);
		((Document)pdf).setPageSize(rect);
	}

	/**
	 * Style 0 changes no dash state. Style 1 clears a dash only if dashed is set, and any style
	 * above 1 applies a pattern and sets dashed.
	 */
	public void setBorderStyle(int borderWidth,int style){
		setBorderWidth(borderWidth);

		if(style > 1) {
			applyDash(style);
			dashed = true;
		}

		if(style == 1) {
			if(dashed) {
				setSolid();
				dashed = false;
			}
		}
	}


	public void drawRect(int x, int y, int width, int height,int borderWidth,int style, Color c) {
		if(c != null) setStrokeColor(c);
		setBorderStyle(borderWidth,style);
		// The rectangle's lower-left corner in PDF space is the flipped bottom edge y + height.
		content.rectangle(x,convertY(y+height), width , height);
		content.stroke();
	}

   public void fillRect(java.awt.Rectangle rect,Color fColor) {
       fillRect(rect.x,rect.y,rect.width,rect.height,fColor);
   }

	public void fillRect(int x,int y,int width,int height,Color fColor) {
		if(fColor != null) setColor(fColor);
        // Example: x 10, y 20, width 30, height 40 gives a rectangle from x 9.5 with its lower
        // edge at convertY(60.5), width 30 and height 39.2.
        content.rectangle((float)(x - 0.5),convertY(y + height + 0.5), width,(float)(height - 0.8));
		content.fill();
	}


	public void drawOval(int x, int y, int width, int height,int borderWidth,int style,Color c) {
		if(c != null) setStrokeColor(c);
		setBorderStyle(borderWidth,style);
		// iText's ellipse takes two opposite corners, so the flipped top and bottom edges are
		// passed directly.
		content.ellipse(x,convertY(y), x + width, convertY(y + height));
		content.stroke();
	}

	public void fillOval(int x,int y, int width, int height,Color fColor){
		if(fColor != null) setColor(fColor);
		content.ellipse(x,convertY(y), x + width, convertY(y + height));
		content.fill();
	}

	public void drawLine(int x1,int y1,int x2,int y2,int borderWidth,int style,Color c) {
		if(c != null) setStrokeColor(c);
		setBorderStyle(borderWidth,style);
		content.moveTo(x1,convertY(y1));
		content.lineTo(x2,convertY(y2));
		content.stroke();
	}

	public void setSolid(){
		content.setLineDash(0f);
	}

	public void drawArc(int x, int y, int width, int height,int startAngle, int arcAngle,int borderWidth,int style, Color c) {
		if(c != null) setStrokeColor(c);
		setBorderStyle(borderWidth,style);
		// The arc uses the same corner pair as drawOval, with angles passed through unchanged.
		content.arc(x,convertY(y), x + width, convertY(y + height),startAngle, arcAngle);
		content.stroke();
	}

	public void fillArc(int x, int y, int width, int height,int startAngle, int arcAngle,Color c) {
		if(c != null) setColor(c);
		content.arc(x,convertY(y), x + width, convertY(y + height),startAngle, arcAngle);
		content.fill();
	}

    public Graphics2D getGraphics(float width,float height){
        return content.createGraphicsShapes(width,height);
    }

	public void drawRoundRect(int x, int y, int width, int height,int arcWidth, int arcHeight,int borderWidth,int style,Color c){
		if(c != null) setStrokeColor(c);
		setBorderStyle(borderWidth,style);
		// The corner radius is half of arcWidth; for example, 10 gives a radius of 5.
		content.roundRectangle(x,convertY(y+height),width,height,(float)arcWidth/2);
		content.stroke();
	}

	public void fillRoundRect(int x, int y, int width, int height,int arcWidth, int arcHeight,Color c){
		if(c != null) setColor(c);
		content.roundRectangle(x,convertY(y+height),width,height,(float)arcWidth/2);
		content.fill();
	}

	public void drawRect(java.awt.Rectangle rect,int borderWidth,int style,Color c) {
        drawRect(rect.x,rect.y,rect.width,rect.height,borderWidth,style,c );
    }

}
