/*
 * Draws a lightweight button showing one of four alignment glyphs, advancing to the next alignment
 * on each click and reporting it to one optional AlignListener. The alignment is an int from 0 to
 * 3 read by paint and the accessors.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * 对齐按钮的实现
 * 具有四种状态
 */

public class AlignButton extends Component implements MouseListener{
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;
    public static final int JUSTIFY = 3;
    public static final int STATES = 4;

    int status = LEFT;
    AlignListener alignListener;

    public void mouseClicked( MouseEvent e ){
        // Cycles LEFT, CENTER, RIGHT, JUSTIFY and wraps: 3 becomes 4 % 4 = 0. The listener is told
        // after the repaint request.
        status = (++status) % 4;
        repaint();
        if( alignListener != null ) alignListener.alignChanged( status );
    }
    public void mousePressed(MouseEvent e){
    }
    public AlignButton(){
        setBackground(Color.lightGray);
        addMouseListener( this );
    }
    public void mouseReleased(MouseEvent e){
    }
    public void paint(Graphics g) {
        Rectangle r = getBounds();
        g.setColor(getBackground());
        g.fillRect(0,0,r.width,r.height);

        // Only the width and height of the bounds are used; the frame is drawn from (2,2) in local
        // coordinates, 6 pixels smaller.
        r.x=2;r.y=2;r.width-=6;r.height-=6;
        g.setColor(Color.gray);
        g.drawRect(r.x,r.y,r.width,r.height );
        g.setColor(Color.white);
        // The white copy, shifted one pixel right and down, gives an etched frame and leaves r.x
        // and r.y at 3 for the glyph.
        g.drawRect(++r.x,++r.y,r.width,r.height );
        g.setColor(getForeground());

        // Example for a height of 30: r.height becomes 24 then 23, so y = 3 + round(4.5) = 8 and
        // the six lines land at y 10 through 20.
        r.width--;r.height--;
        // vertically centre the six lines; each drawLine below advances y by 2 first
        int y = r.y + Math.round((float) ((r.height - r.y - 11) / 2.0));

        switch(status){
        case LEFT:{
          int x = r.x + 3;
          for(int i=0;i<6;i++){
              g.drawLine(x,y+=2,i%2==0?r.width:(r.width-2),y);
          }
           break;
        }
        case CENTER:{
           for(int i=0;i<6;i++){
              int x = r.x + (i%2==0?3:5),w = r.width - (i%2==0?0:2);
              g.drawLine(x, y+=2,w,y);
          }
          break;
        }
        case RIGHT:{
          int x = r.width;
          for(int i=0;i<6;i++){
              g.drawLine(i%2==0?r.x+3:r.x+5,y+=2,x,y);
          }
          break;
        }
        case JUSTIFY:{
          int x = r.x + 3;
          for(int i=0;i<6;i++){
              g.drawLine(x,y+=2,r.width,y);
          }
          break;
        }
        default:
        }
    }
    /**
     * 获得AlignButton的状态.
     */
    public int getAlign() { return status; }

    /**
     * 设置AlignButton的状态.
     * @param align 取值:LEFT,CENTER,RIGHT,JUSTIFY
     */
    public void setAlign(int align) {
        // Out-of-range or unchanged values are ignored, and unlike a click this setter does not
        // notify the listener.
        if(status!=align&&align>=0&&align<4){
          status = align;
          repaint();
        }
    }
   public void mouseEntered(MouseEvent e){
   }
    public void mouseExited(MouseEvent e){
    }

    public void setAlignListener( AlignListener l ){
        alignListener = l;
    }
}
