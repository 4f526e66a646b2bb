/*
 * Holds the position, size, type, colour, inner style and width, and corner settings of one
 * border, all taken unchanged from the constructor. The fields are package-private, so code in the
 * same package reads them directly.
 */
package jet.report.pdf.itext;

import java.awt.Color;

class GeoBdrInfo {
    int type;
    int x,y,width,height;
    Color color;
    int innerStyle,innerWidth;
    int corner,cornerWidth,cornerStyle;

    public GeoBdrInfo(int x, int y, int width, int height, int type, Color color,
                      int innerStyle,int innerWidth,int corner, int cornerWidth, int cornerStyle) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.color = color;

        this.innerStyle = innerStyle;
        this.innerWidth = innerWidth;

        this.corner = corner;
        this.cornerWidth = cornerWidth;
        this.cornerStyle = cornerStyle;
    }
}
