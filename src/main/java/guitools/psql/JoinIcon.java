/*
 * Small canvas that shows one of two shared images, depending on whether a join is possible. Both
 * images are loaded once in a static initializer. The constructor sizes the canvas to 18 by 14 and
 * blocks on a MediaTracker until both images load, ignoring any exception. setCanJoin switches the
 * image and repaints, and nothing is drawn if either image is missing.
 */
package guitools.psql;

import java.awt.Canvas;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

import jet.JResource;

public class JoinIcon extends Canvas {
   public static final int DEFAULT_WIDTH  = 18;
   public static final int DEFAULT_HEIGHT = 14;
   protected boolean canJoin = false;
   private   boolean initialized = false;
   private static Image   joinImage   = null;
   private static Image   noJoinImage = null;

   public void setCanJoin(boolean b) {
      canJoin = b;
      repaint();
   }

   static {
      joinImage   = JResource.getImage("PSQLJoin");
      noJoinImage = JResource.getImage("PSQLNoJoin");
   }

   public JoinIcon(Container parent) {
      setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);

      if (!initialized) {
         if (joinImage != null && noJoinImage != null) {
            MediaTracker mt = new MediaTracker(this);

            mt.addImage(joinImage,   0);
            mt.addImage(noJoinImage, 1);

            try {
               mt.waitForID(0);
               mt.waitForID(1);
            } catch (Exception e) {

            }
         }

         initialized = true;
      }
   }

   public void paint(Graphics g) {
      if (joinImage != null && noJoinImage != null) {
         if (canJoin) {
            g.drawImage(joinImage,   0, 0, this);
         } else {
            g.drawImage(noJoinImage, 0, 0, this);
         }
      }
   }
}
