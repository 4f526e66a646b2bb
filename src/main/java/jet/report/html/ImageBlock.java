/*
 * Writes one image as an HTML table cell: a td whose colspan and rowspan are the block's width and
 * height, holding an img whose pixel size comes from the same extent through toUnit and
 * Unit.convertUnitToPixel. Callers may first set an id, a CSS style and an image map. The map is
 * either ready-made map lines or parallel link and rectangle arrays with a link target, and output
 * then adds a usemap attribute and a map element after the img. In mail mode the src becomes a
 * cid: content-ID reference, the URL scheme for images carried as parts of a mail message.
 */
package jet.report.html;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.io.PrintWriter;

class ImageBlock
       extends Block {
    /**
     * Appended after an underscore as each area's target, so a value of blank yields
     * target="_blank".
     */
    Object target;
    String image;
    String name;
    /**
     * Parallel to areas: link i belongs to rectangle i, and only indexes present in both arrays
     * are written.
     */
    String[] links;
    /**
     * Raw map markup written line by line inside the map element; when set it takes precedence
     * over links and areas.
     */
    String[] mapLines;
    String style;
    String id;
    /**
     * Used as the img alt and as the alt of every area; the first two constructors default it to
     * the image name.
     */
    String alt;
    Rectangle[] areas;

    /*
     *set id
     * @param id the id of the object
     */
    void setId(String id)
    {
    	this.id=id;
    }

    void output(String indent, PrintWriter pw) {
        // Blocks with zero or negative width or height produce no output at all.
        if (width > 0 && height > 0) {
            StringBuffer sb = new StringBuffer(512);
            appendIndent(sb, indent);
            sb.append("<td colspan=").append(width)
                    .append(" rowspan=").append(height);
            if (bgColor != null)
                sb.append(" bgcolor=\"").append(bgColor).append('"');
            sb.append('>');
            appendIndent(sb, indent);
            // Plain HTML uses the one-argument pixel conversion, while the mail branch passes this
            // block's resolution.
            if(!mailEmbed)
            {
            sb.append("\t<img width=").append(Unit.convertUnitToPixel(toUnit(width)))
                    .append(" height=").append(Unit.convertUnitToPixel(toUnit(height)))
                    .append(" border=0")
                    .append(" src=\"").append(image);


            // The alt attribute is spliced in before the closing quote of src, so an empty alt
            // leaves just src="...".
            if(null!=alt && 0!=alt.length())
            sb.append("\" alt=\"").append(alt);

            sb.append('"');
            }
            else//Mail
            {
             // The src is cid: followed by the image name, a dot and a fixed suffix.
             sb.append("\t<img width=").append(Unit.convertUnitToPixel(toUnit(width),resolution))
                    .append(" height=").append(Unit.convertUnitToPixel(toUnit(height),resolution))
                    .append(" border=0")
                    .append(" src=\"").append("cid:").append(image).append(".")
                    .append("mail@reports.example") ;

            if(null!=alt && 0!=alt.length())
            sb.append("\" alt=\"").append(alt);

            sb.append('"');
            }
            if(this.id!=null)
            {
            	sb.append(" id=").append(id);
            }
            if(style!=null)
                sb.append(" style=\"").append(style).append('"');
            // A map is written when lines were given through setMap(name, mapLines), or when
            // both areas and links are set.
            if (mapLines == null && (areas == null || links == null)) {
                sb.append('>');
            } else {
                sb.append(" usemap=\"#").append(name).append("\">");
                appendIndent(sb, indent);
                sb.append("\t<map name=\"").append(name).append("\">");
                if (mapLines != null) {
                    for (int i = 0; i < mapLines.length; i++) {
                        appendIndent(sb, indent);
                        sb.append(mapLines[i]);
                    }
                } else {
                    // Stops at the shorter array; entries whose link is null or empty are skipped,
                    // leaving no area for that rectangle.
                    for (int i = 0; i < areas.length && i < links.length; i++) {
                        if (links[i] != null && links[i].length() != 0) {
                        	// With no alt set, the first written link becomes alt and, being
                        	// stored in the field, is reused for every later area and any later
                        	// output call.
                        	if(null==alt || 0==alt.length())
                        	{
                        		alt=links[i];
                        	}
                            appendIndent(sb, indent);
                            sb.append("\t\t<area href=\"").append(links[i])
                                    .append("\" alt=\"").append(alt)
                                    .append("\" shape=\"rect\" coords=\"")
                                    .append(areas[i].x).append(',')
                                    .append(areas[i].y).append(',')
                                    .append(areas[i].x + areas[i].width - 1).
                                    append(',')
                                    .append(areas[i].y + areas[i].height -
                                            1).
                                    append("\" target=\"_")
                                    .append(target).append("\">");
                        }
                    }
                }
                appendIndent(sb, indent);
                sb.append("\t</map>");
            }
            appendIndent(sb, indent);
            sb.append("</td>");
            pw.print(sb.toString());
        }
    }

    /**
     * Alt defaults to the image name and mailEmbed stays false.
     */
    ImageBlock(int x, int y, int width, int height,
               String bgColor, String image, int resolution) {
        super(x, y, width, height, bgColor, resolution);
        this.image = image;
        this.alt=image;
    }
    boolean mailEmbed=false;
    ImageBlock(int x, int y, int width, int height,
               String bgColor, String image,boolean mailEmbed,int resolution) {
        super(x, y, width, height, bgColor, resolution);
        this.image = image;
        this.alt=image;
        this.mailEmbed=mailEmbed;
    }


     /**
      * Takes an explicit alt instead of defaulting it to the image name.
      */
     ImageBlock(int x, int y, int width, int height,
               String bgColor, String image,boolean mailEmbed,String alt,
               int resolution) {
        super(x, y, width, height, bgColor, resolution);
        this.image = image;
        this.mailEmbed=mailEmbed;
        this.alt=alt;
    }

    void setStyle(String style)
    {
        this.style=style;
    }


    /**
     * Map lines win over any links and areas set through the other overload.
     */
    void setMap(String name,String[] mapLines)
    {
         this.name = name;
         this.mapLines = mapLines;
    }

    void setMap(String name, String[] links, Rectangle[] areas,Object target) {
        this.name = name;
        this.links = links;
        this.areas = areas;
        this.target=target;
    }
}
