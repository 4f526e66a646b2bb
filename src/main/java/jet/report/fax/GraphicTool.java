/*
 * Draws text into a Graphics, wrapping it between a starting x and an absolute right edge.
 * renderString stores the graphics, font, limits and pen position in fields, then passes each
 * token to drawString, which moves the pen and calls newLine as it goes. Because of this, one
 * instance holds the state of one render at a time.
 */
package jet.report.fax;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;

public class GraphicTool{
    
    private Graphics graphics;
    private Font font;
    private FontRenderContext fontRenderContext;
    private double maxWidth;
    private double lineHeight;
    private int startX;
    private int x, y;
    
    private void newLine(){
        x = startX;
        // y is an int, so the fractional part of lineHeight is dropped on every line.
        y += lineHeight;
    }
    
    /**
     * A piece that fits in the span maxWidth-startX goes on the current line, or on a new line if
     * it would pass maxWidth. A longer piece is cut in proportion to its width: 40 chars measuring
     * 800 in a span of 400 are cut at 20, and the rest recurses. Math.max keeps at least one char
     * per cut, so the recursion ends.
     */
    private void drawString(String str){
        double width = stringWidth(str);
        if (width<=maxWidth-startX){
            if((x+width) > maxWidth){
                newLine();
            }
            graphics.drawString(str,x, y);
            x += width;
        }else{ // recursion
            int position = Math.max(1, (int)(str.length()*(maxWidth-startX)/width));
            if (x!=startX) newLine();
            graphics.drawString(str.substring(0,position),x, y);
            newLine();
            drawString(str.substring(position,str.length()));
        }
    }
    
    private double stringWidth(String str){
        return font.getStringBounds(str, fontRenderContext).getWidth();
    }
    
    /*
     * method: renderString
     * 
     * (param) : 
     *     g - actual Graphics for painting
     *     str - text for painting
     */
    public void renderString(Graphics g, String str, int xStart, int yStart, double maxX){
        // maxX is an absolute right edge, not a width.
        if ((str==null) || (g==null) || (0==maxX)){ // impossible all space occupied by margins
            return;
        }
        graphics = g;
        font = g.getFont();
        fontRenderContext = new FontRenderContext(font.getTransform(), false, false);
        // x, y to start
        maxWidth = maxX;
        startX = xStart;
        x  = xStart;
        y = yStart;
        // The line height comes from the bounds of the whole text in the current font.
        lineHeight = 1.0*font.getStringBounds(str, fontRenderContext).getHeight();
        // process
        JStringTokenizer tokenizer = new JStringTokenizer(str);
        String token;
        while (tokenizer.hasNext()){
            token = tokenizer.nextToken();
            // A token ending in a newline is drawn without it and forces a line break afterward.
            if (token.endsWith("\n")){//terminated
                drawString(token.substring(0, token.length()-1));
                newLine();
            }else{
                drawString(token);
            }
        }
    }
    
}
