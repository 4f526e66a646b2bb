package guitools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 A simple layout manager for dialogs.
 It treats all sizes and positions as multiples of 1/4 character and 1/8 line height and scales them up or down with the container's font.
*/
public class DialogLayout implements LayoutManager {

  /**
   * Maps each component to its shape in unscaled units (quarter characters, eighths of a line);
   * components not in this map are never moved by layoutContainer.
   */
  private Hashtable map=new Hashtable();
  private int layoutWidth,layoutHeight;

  public Dimension minimumLayoutSize(Container parent) { return preferredLayoutSize(parent); }

  /**
   @param width the width of the layout in quarter characters
   @param height the height of the layout in eighths of a line
   */
  public DialogLayout(int width,int height) {
    setLayoutSize(width,height);
  }

  public DialogLayout(Dimension d) {
    this(d.width,d.height);
  }

  /**
   Adds a component and specifies its position and size within the dialog.
   Do not use addLayoutComponent.
   */
  public void setShape(Component c,int x,int y,int width,int height) {
    // Only components registered here get positioned; addLayoutComponent ignores its arguments.
    map.put(c,new Rectangle(x,y,width,height));
  }

  public void setShape(Component c,Rectangle r) {
    map.put(c,new Rectangle(r));
  }

  public Rectangle getShape(Component c) {
    Rectangle r=(Rectangle)map.get(c);
    if (r!=null) {
      // Returns a copy, so callers cannot alter the stored unscaled shape.
      return new Rectangle(r);
    }
    else {
      return null;
    }
  }  

  public void removeLayoutComponent(Component comp) {
  }

  private void scaleRectangle(Rectangle r,float charWidth,float charHeight) {
    // Truncating cast: x=8 with charWidth 7.0 gives 8*7/4 = 14 pixels; y=16 with charHeight 15.0
    // gives 16*15/8 = 30.
    r.x=(int)(r.x*charWidth/4);
    r.y=(int)(r.y*charHeight/8);
    r.width=(int)(r.width*charWidth/4);
    r.height=(int)(r.height*charHeight/8);
  }

  public Dimension preferredLayoutSize(Container parent) {
    if (parent.getFont()!=null) {
      // Includes the container insets, since layoutContainer offsets every component by
      // them.
      Rectangle r=new Rectangle(0,0,layoutWidth,layoutHeight);
      scaleRectangle(r,getCharWidth(parent),getCharHeight(parent));
      Insets insets=parent.getInsets();
      return new Dimension(r.width+insets.left+insets.right,r.height+insets.top+insets.bottom);
    }
    else {
      //we don't know what font the components will use, so just use the current container size.
      return parent.getSize();
    }
  }

  public void setLayoutSize(int width,int height) {
    layoutWidth=width;
    layoutHeight=height;
  }

  public void layoutContainer(Container parent) {
    int nComponents=parent.getComponentCount();
    if (nComponents>0) {
      float charWidth=getCharWidth(parent);
      float charHeight=getCharHeight(parent);
      Insets insets=parent.getInsets();
      Rectangle r=new Rectangle();
      for (int i=0;i<nComponents;i++) {
        Component comp=parent.getComponent(i); 
        Rectangle r1=(Rectangle)map.get(comp);
        if (r1!=null) {
          // Copies into the reused rectangle so scaling never overwrites the stored shape.
          r.x=r1.x;
          r.y=r1.y;
          r.height=r1.height;
          r.width=r1.width;
          scaleRectangle(r,charWidth,charHeight);
          comp.setBounds(r.x+insets.left,r.y+insets.top,r.width,r.height);
        }
      }
    }
  }

  public Dimension getLayoutSize() {
    return new Dimension(layoutWidth,layoutHeight);
  }

  public Dimension preferredLayoutSize(Container container,Component c) {
    if (container.getFont()!=null) {
      Rectangle r=getShape(c);
      // When the container has a font, c must have been registered with setShape, because getShape
      // returns null otherwise.
      scaleRectangle(r,getCharWidth(container),getCharHeight(container));
      return new Dimension(r.width,r.height);
    }
    else {
      return c.getSize();
    }
  }

  private float getCharHeight(Container container) {
    FontMetrics fm=container.getFontMetrics(container.getFont());
    // Height is at least 12/5 of the average character width; a width of 5.0 gives at least 12.0.
    return Math.max(fm.getMaxAscent()+fm.getMaxDescent(),getCharWidth(container)*12f/5f);
  }

  public void addLayoutComponent(String name,Component comp) {
  }

  private float getCharWidth(Container container) {
    // Averages over the 62 letters and digits; a string width of 434 gives 7.0.
    String alphabet="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    return ((float)container.getFontMetrics(container.getFont()).stringWidth(alphabet))/alphabet.length();
  }

}
