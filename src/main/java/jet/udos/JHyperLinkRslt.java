/*
 * Renders one hyperlink report object as HTML markup and as a CSS style string, reading each
 * setting by name from the object's property set. toHTML and toDHTML share one shape. When an
 * image is set and the original flag is on, they write an img tag, plus an image map whose single
 * rect covers the whole picture if a URL exists. When no image is set, they write an anchor around
 * the display text after fitText has trimmed it to the object's width. getStyle derives the
 * matching CSS from colors, font and alignment, while escapeHtml, replaceChar and targetAttr are
 * the string helpers the two markup methods use.
 */
package jet.udos;

import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontMetrics;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;

import jet.controls.JetImgProperty;
import jet.datastream.JRVisiableResult;
import jet.report.html.ExportToHtml0;
import jet.udo.HtmlGeneratable;
import jet.util.FontSets;

public class JHyperLinkRslt extends JRVisiableResult implements HtmlGeneratable {

	/**
	 * CSS class written as the anchor's class attribute in the text branch of both toHTML and
	 * toDHTML; null or empty leaves the attribute out. Its only setter is setClass.
	 */
	String className ;
	
	public void setClass( String className ){
        this.className = className;
    }

    /**
     * Returns null when an image is set but the original flag is off (the final return), and when
     * the image's local path is null or empty. The EnableHyperlinkOnHTML flag decides whether any
     * image map or a tag is written; with it off, the text branch still emits the fitted text,
     * just without a link around it.
     */
    public String toHTML ()
    {
		Image img = (java.awt.Image )getPropertyByName("displayImage").getObject();
		// EnableHyperlinkOnHTML must hold a non-null Boolean, as must original, fontBold and
		// fontItalic below, since each is cast and unboxed directly.
		boolean isENableHyperlink = ((Boolean)getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();

		if( img !=  null  && ((Boolean )getPropertyByName("original").getObject()).booleanValue() )
		{
			String strImgPath = ((JetImgProperty )getPropertyByName("displayImage")).getLocalPath();
			if( strImgPath == null || strImgPath.length() <= 0 )
				return null;

			StringBuffer sb = new StringBuffer( 128 );
			// Backslashes become forward slashes before escaping, so a path img\logo.gif is
			// written as img/logo.gif in both src and alt.
			strImgPath = escapeHtml( strImgPath.replace( '\\', '/' ) );
			sb.append("<img width=")
				.append(Unit.convertUnitToPixel(getWidth()))
				.append(" height=").append(Unit.convertUnitToPixel(getHeight()))
				.append(" border=0").append(" src=\"")
				.append(strImgPath).append("\" alt=\"")
				.append(strImgPath).append("\"");

			String strURL = ((String ) getPropertyByName("URL").getObject() );
			if( isENableHyperlink && strURL != null && strURL.length() > 0 )
			{
				// The map name is the path up to its last dot, plus _map and a closing quote, so
				// img/logo.gif gives img/logo_map"; with no dot the whole path is kept. Because
				// the quote is part of the name, the '>' appended next closes both the attribute
				// and the tag.
				String map = strImgPath.substring( 0, strImgPath.lastIndexOf( "." ) < 0 ? strImgPath.length() : strImgPath.lastIndexOf( "." ) ) + "_map\"";
				sb.append(" usemap=\"#").append( map ).append( '>' );
				sb.append("\n<map name=\"").append(map).append( '>' );
				// The area covers the whole image, 0,0 to width-1,height-1, because pixel
				// coordinates are inclusive. The target is prefixed with "_", so "blank" becomes
				// "_blank"; an unset target is left out.
				sb.append("<area href=\"").append(escapeHtml(strURL)).append("\" alt=\"")
					.append(escapeHtml(strURL)).append("\" shape=\"rect\" coords=\"")
					.append(0).append(',').append(0).append(',')
					.append( Unit.convertUnitToPixel(getWidth()) - 1 ).append(',')
					.append( Unit.convertUnitToPixel(getHeight()) - 1 ).append('"')
					.append(targetAttr(getPropertyByName("target").getObject())).append(">");
				sb.append( "</map>" );
			}
			else
				sb.append('>');

			return sb.toString();
		}
		else if( img == null )
		{
			String strTarget = ( String ) getPropertyByName("target").getObject();
			String strAnchor = ((String) getPropertyByName("displayValue").getObject() );
			// Null display text and URL become empty strings so escaping below never sees null; an
			// empty URL still yields href="".
			if( strAnchor == null  )
				strAnchor = "";
			String strHref = (( String) getPropertyByName("URL").getObject() );
			if( strHref == null )
				strHref = "";
			Color c = (Color) getPropertyByName("foreground").getObject();

			StringBuffer sb = new StringBuffer( 64);
			if( isENableHyperlink )
			{
				sb.append("<a href=\"").append( escapeHtml( strHref ) ).append('"');
				if( className != null && className.length() > 0 )
				{
					sb.append(" class=\"").append( escapeHtml( className ) ).append('"');
				}
				if( strTarget != null && strTarget.length() > 0 )
				{
					// The target gets a leading underscore, so the template default self is
					// written as _self.
					sb.append(" target=\"").append('_').append( escapeHtml( strTarget ) ).append('"');
				}
				if( c != null )
					sb.append(" style=\"cursor:hand; color:").append(Integer.toHexString(c.getRGB()).substring(2)).append('"');
				sb.append( '>' );
			}
			// Bold and italic are ORed into one style value, so both flags on give Font.BOLD |
			// Font.ITALIC; the font is then handed to fitText for measuring.
			Font font = FontSets.getFont( ((java.lang.String) getPropertyByName("fontFace").getObject() ),
					((((Boolean) getPropertyByName("fontBold").getObject()).booleanValue()) ? Font.BOLD : Font.PLAIN) |
					((((Boolean) getPropertyByName("fontItalic").getObject()).booleanValue()) ? Font.ITALIC : Font.PLAIN),
					Unit.convertUnitToPixel(((java.lang.Integer) getPropertyByName("fontSize").getObject()).intValue()) );
			int al = ((Integer) getPropertyByName("alignment").getObject()).intValue();
			// Codes 1 to 9 fold to a column: (al - 1) % 3 maps the Left codes 1, 4 and 7 to 0, the
			// Center codes to 1 and the Right codes to 2, and any code of 10 or more becomes 3.
			// For example the default 4 gives 3 % 3 = 0.
			if( al < 10 )
				al = (al - 1) % 3;
			else
				al = 3;

			String s = fitText( strAnchor, font, al,
					Unit.convertUnitToPixel( ((Integer) getPropertyByName("Width").getObject()).intValue() ) );
			// Escaping must come before the space replacement, or the "&" of each "&nbsp;" would
			// itself be escaped to "&amp;".
			s = replaceChar( escapeHtml( s ) , ' ', "&nbsp;" );

			// Text that was empty, or trimmed to nothing by fitText, is replaced by the word
			// hyperlink, so the output never has an empty anchor body.
			sb.append((s == null || s.length() == 0) ? "hyperlink" : s);
			// close the anchor only if one was opened
			if( isENableHyperlink )
				sb.append("</a>");
			return sb.toString();
		}
		return null;
    }

	/**
	 * Builds the same markup as toHTML, except that the image map or anchor is written whatever
	 * EnableHyperlinkOnHTML holds, and the anchor's style always carries position: static, with
	 * the color added inside the same attribute.
	 */
	public String toDHTML()
	{
        Image img = (java.awt.Image )getPropertyByName("displayImage").getObject();

        if( img !=  null  && ((Boolean )getPropertyByName("original").getObject()).booleanValue() )
        {
        	String strImgPath = ((JetImgProperty )getPropertyByName("displayImage")).getLocalPath();
        	if( strImgPath == null || strImgPath.length() <= 0 )
        		return null;

            StringBuffer sb = new StringBuffer( 128 );
            strImgPath = escapeHtml( strImgPath.replace( '\\', '/' ) );
            sb.append("<img width=")
            	.append(Unit.convertUnitToPixel(getWidth()))
            	.append(" height=").append(Unit.convertUnitToPixel(getHeight()))
            	.append(" border=0").append(" src=\"")
            	.append(strImgPath).append("\" alt=\"")
            	.append(strImgPath).append("\"");

       	    String strURL = ((String ) getPropertyByName("URL").getObject() );
       	    if( strURL != null && strURL.length() > 0 )
    		{
       	    	String map = strImgPath.substring( 0, strImgPath.lastIndexOf( "." ) < 0 ? strImgPath.length() : strImgPath.lastIndexOf( "." ) ) + "_map\"";
    	        sb.append(" usemap=\"#").append( map ).append( '>' );
    	        sb.append("\n<map name=\"").append(map).append( '>' );
    	        sb.append("<area href=\"").append(escapeHtml(strURL)).append("\" alt=\"")
    	            .append(escapeHtml(strURL)).append("\" shape=\"rect\" coords=\"")
    	            .append(0).append(',').append(0).append(',')
    	            .append( Unit.convertUnitToPixel(getWidth()) - 1 ).append(',')
    	            .append( Unit.convertUnitToPixel(getHeight()) - 1 ).append('"')
    	            .append(targetAttr(getPropertyByName("target").getObject())).append(">");
    	        sb.append( "</map>" );
    	    }
    	    else
    	    	sb.append('>');

            return sb.toString();
        }
        else if( img == null )
        {
			String strTarget = ( String ) getPropertyByName("target").getObject();
			String strAnchor = ((String) getPropertyByName("displayValue").getObject() );
			if( strAnchor == null  )
				strAnchor = "";
			String strHref = (( String) getPropertyByName("URL").getObject() );
			if( strHref == null )
				strHref = "";
			Color c = (Color) getPropertyByName("foreground").getObject();

        	StringBuffer sb = new StringBuffer( 64 );
			sb.append("<a href=\"").append( escapeHtml( strHref ) ).append('"');
			if( className != null && className.length() > 0 )
			{
				sb.append(" class=\"").append( escapeHtml( className ) ).append('"');
			}
			if( strTarget != null && strTarget.length() > 0 )
			{
				sb.append(" target=\"").append('_').append( escapeHtml( strTarget ) ).append('"');
			}
			// The style attribute is opened unconditionally and its closing quote appended after
			// the optional color, so a null foreground still leaves a complete attribute.
			sb.append(" style=\"cursor:hand; position: static;");
			if( c != null )
				sb.append(" color:").append(Integer.toHexString(c.getRGB()).substring(2));
			sb.append('"');
			sb.append( '>' );

            Font font = FontSets.getFont( ((java.lang.String) getPropertyByName("fontFace").getObject() ),
                    ((((Boolean) getPropertyByName("fontBold").getObject()).booleanValue()) ? Font.BOLD : Font.PLAIN) |
                    ((((Boolean) getPropertyByName("fontItalic").getObject()).booleanValue()) ? Font.ITALIC : Font.PLAIN),
                    Unit.convertUnitToPixel(((java.lang.Integer) getPropertyByName("fontSize").getObject()).intValue()) );
            int al = ((Integer) getPropertyByName("alignment").getObject()).intValue();
            if( al < 10 )
            	al = (al - 1) % 3;
            else
            	al = 3;

            String s = fitText( strAnchor, font, al,
            		Unit.convertUnitToPixel( ((Integer) getPropertyByName("Width").getObject()).intValue() ) );
            s = replaceChar( escapeHtml( s ) , ' ', "&nbsp;" );

            sb.append((s == null || s.length() == 0) ? "hyperlink" : s).append("</a>");
            return sb.toString();
		}
		return null;
	}

    /**
     * Builds a run of CSS declarations, each led by a space and ended by a semicolon; a null
     * background or foreground color is simply left out.
     */
    public String getStyle (  )
    {
		StringBuffer sb = new StringBuffer( 64 );
		Color c = (Color) getPropertyByName("background").getObject();
		if( c != null )
			sb.append(" background-color:").append(ExportToHtml0.getColor(c)).append(';');
		c = (Color) getPropertyByName("foreground").getObject();
		if( c != null )
			sb.append(" color:").append(ExportToHtml0.getColor(c)).append(';');

        String strName = ExportToHtml0.getFontName(((java.lang.String) getPropertyByName("fontFace").getObject()));
		sb.append(" font-family:").append(strName).append(';')
			.append(" font-size:").append(Unit.convertUnitToPixel(((java.lang.Integer) getPropertyByName("fontSize").getObject()).intValue())).append("px;");
		// A style known for the font face takes precedence. Only -1 falls back to the bold and
		// italic properties.
		int fontStyle = ExportToHtml0.getFontStyle((java.lang.String) getPropertyByName("fontFace").getObject());
		if (fontStyle == -1) {
			fontStyle = ((((Boolean) getPropertyByName("fontBold")
					.getObject()).booleanValue()) ? Font.BOLD : Font.PLAIN)
					| ((((Boolean) getPropertyByName("fontItalic").getObject())
							.booleanValue()) ? Font.ITALIC : Font.PLAIN);
		}
		if ((fontStyle & Font.BOLD) == Font.BOLD)
			sb.append(" font-weight:bold;");
		if ((fontStyle & Font.ITALIC) == Font.ITALIC)
			sb.append(" font-style:italic;");
		int al = ((Integer) getPropertyByName("alignment").getObject()).intValue();
		if( al < 10 )
			al = (al - 1) % 3;
		else
			al = 3;
		// Left (0) writes no text-align; codes 1 to 3 index ExportToHtml0.alignments, and only
		// code 3 also adds nowrap.
		if( al > 0 )
		{
			sb.append(" text-align:").append(ExportToHtml0.alignments[al]).append(';');
			if( al == 3 )
				sb.append("\n\twhite-space:nowrap;");
		}
		return sb.toString();
	}

    // Trims characters from the text until it fits the given width; center alignment trims both ends alternately.
    String fitText(String s, Font fnt, int align, int widthInPixel)
	{
	    // The Frame gets a peer through addNotify so its getFontMetrics can measure a plain AWT
	    // font; a JFont is measured through its own JFontMetrics instead.
	    Frame fr = new Frame();
	    fr.addNotify();
	    int idx = 0;
	    FontMetrics fm = null;
	    JFontMetrics jfm = null;
	    
	    boolean jfl = fnt instanceof JFont;
	    if(jfl) 
	    	jfm = (JFontMetrics)((JFont)fnt).getFontMetrics((JFontEnv)fnt);
	    else 
	    	fm = fr.getFontMetrics(fnt);
	    
	    int sw = jfl ? jfm.stringWidth(s) : fm.stringWidth(s);
	    // The width is kept as a running total: each trimmed char's width is subtracted rather
	    // than the string being remeasured. Codes 0 and 3 cut from the end, 2 from the start, and
	    // 1 alternates via idx starting at the end, so a centered abcdef that is too wide loses f,
	    // then a. Any other code stops at once and returns the text untrimmed.
	    while(sw > widthInPixel)
	    {
	        if(align == 0 || align == 3 || (align == 1 && idx == 0))
	        {
	            sw -= jfl ? jfm.charWidth(s.charAt(s.length() - 1)) : fm.charWidth(s.charAt(s.length() - 1));
	            s = s.substring(0, s.length() - 1);
	            idx = idx == 0 ? 1 : 0;
	        } else
	        if(align == 2 || (align == 1 && idx == 1))
	        {
	            sw -= jfl ? jfm.charWidth(s.charAt(0)) : fm.charWidth(s.charAt(0));
	            s = s.substring(1);
	            idx = idx == 0 ? 1 : 0;
	        } else
	        {
	            break;
	        }
	    }
	    
	    // The Frame is disposed only when the awt.toolkit system property is unset or names a
	    // toolkit other than the one checked here; under that toolkit it is left undisposed.
	    String toolkit = System.getProperty("awt.toolkit");
		if(toolkit == null || !toolkit.equals("com.eteks.awt.PJAToolkit"))
			fr.dispose();
	    return s;
	}

	public String[] getHyperLinks()
	{
		// One-entry array whose entry is null when no URL is set.
		return new String[]{(( String) getPropertyByName("URL").getObject() )};
	}

	public Rectangle[] getHyperLinkAreas()
	{
		// The origin is moved to 0,0, so the single area is relative to the object itself while
		// keeping its width and height, in line with the 0,0-based coords of the image map.
		Rectangle r = getBounds();
		r.x = 0;
		r.y = 0;
		return new Rectangle[]{r};
	}

	public Object clone()
	{
        return this.dup(new JHyperLinkRslt());
	}
	
	/**
	 * Replaces every occurrence of a char with a string, for example "a b" gives "a&nbsp;b". When
	 * the char is absent, src is returned as is.
	 */
	String replaceChar( String src, char what, String to ){
		int idx = 0;
		// src must not be null. The first index is found up front, so text without the char skips
		// the buffer. Each pass appends the run before idx, then the replacement, and idx++ steps
		// past the replaced char; a b c gives a, &nbsp;, b, &nbsp;, then the tail c after the
		// loop.
		if( (idx = src.indexOf( what )) != -1 ){
			StringBuffer sb = new StringBuffer( src.length() + to.length() );
			int start = 0;
			do{
				sb.append( src.substring( start, idx ++ ) );
				sb.append( to );
				start = idx;
			} while( ( idx = src.indexOf( what, idx ) ) != -1 );
			sb.append( src.substring( start ) );
			src = sb.toString();
		}
		return src;
	}

	// the target attribute, left out when no target is set
	private static String targetAttr( Object target ){
		// Any object is accepted and read through toString, so a non-String target still gives an
		// attribute.
		String s = target == null ? "" : target.toString();
		return s.length() == 0 ? "" : " target=\"_" + escapeHtml( s ) + "\"";
	}

	private static String escapeHtml( String src ){
		// Null passes through as null. Otherwise the five characters & < > " ' are replaced by
		// entities and every other char is copied, so a&b becomes a&amp;b.
		if( src == null )
			return null;
		StringBuffer sb = new StringBuffer( src.length() + 16 );
		for( int i = 0; i < src.length(); i++ ){
			char ch = src.charAt( i );
			switch( ch ){
				case '&': sb.append( "&amp;" ); break;
				case '<': sb.append( "&lt;" ); break;
				case '>': sb.append( "&gt;" ); break;
				case '"': sb.append( "&quot;" ); break;
				case '\'': sb.append( "&#39;" ); break;
				default: sb.append( ch );
			}
		}
		return sb.toString();
	}
    
}
