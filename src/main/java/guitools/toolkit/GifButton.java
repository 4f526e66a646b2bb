/*
 * Image push button drawn with a raised or sunken bevel that turns mouse presses into
 * ActionEvents. Mouse and drag events update the inherited pressed flag, and a release while still
 * pressed builds an ActionEvent and feeds it through processEvent to processActionEvent. That
 * method calls a reflected method on a target object when one is set, with the event placed in the
 * first argument slot, then notifies the multicast ActionListener chain. Prompt and micro-help
 * strings are only stored and returned here.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jet.log.JRLogger;

public class GifButton extends GifControl
    implements ActionTrigger, Runnable {
  /**
   * Head of an AWTEventMulticaster chain. It is null while no listener is registered, and
   * transient so it is left out of serialization.
   */
  transient ActionListener actionListener;
  /** Called when end user invoke this button */
  protected Method method;
  /** Target object */
  protected Object obj;
  /** Called method arguments */
  protected Object[] args;
  /** Prompt for this button */
  String prompt;
  /** Micro help for this button */
  String microHelp;
  
  /** Logger */
  private static JRLogger logger = 
        (JRLogger) JRLogger.getLogger(GifButton.class.getName());

  /**
   * Invoke target object's method with arguments
   */
  public Object invoke() throws IllegalAccessException,
      IllegalArgumentException, InvocationTargetException {
    // Unlike processActionEvent, this calls with args as they stand and lets the reflection
    // exceptions propagate to the caller.
    return this.method.invoke(this.obj, this.args);
  }

  /**
   * Process ActionEvent
   */
  protected void processEvent(AWTEvent event) {
    // ActionEvents are handled here first, and every event, including these, still reaches the
    // superclass.
    if (event instanceof ActionEvent) {
      this.processActionEvent((ActionEvent) event);
    }

    super.processEvent(event);
  }

  public GifButton() {
    this("");
  }

  public GifButton(String gif) {
    super(gif);
    // 48 is MOUSE_EVENT_MASK (16) plus MOUSE_MOTION_EVENT_MASK (32), so processMouseEvent and
    // processMouseMotionEvent receive events even when no mouse listener is added.
    this.enableEvents(48L);
  }

  public GifButton(String gif, Object target, Object[] arguments, String help,
                   String promptText) {
    // Builds an image button bound to a target and argument array; the method to call is supplied
    // later through setMethod.
    this(gif);
    this.obj = target;
    this.args = arguments;
    this.prompt = promptText;
    this.microHelp = help;
  }

  public GifButton(Image image) {
    super(image);
    this.enableEvents(48L);
  }

  public GifButton(Image image, Object target, Object[] arguments, String help,
                   String promptText) {
    this(image);
    this.obj = target;
    this.args = arguments;
    this.prompt = promptText;
    this.microHelp = help;
  }

  /**
   * Paint this item
   */
  public void paint(Graphics graphics) {
    // Draws a control-colored face, the image 3 pixels from the left and vertically centered, then
    // a one-pixel bevel. When pressed, the image shifts one pixel right and down and the bevel
    // colors swap.
    Dimension size = this.getSize();
    if (size.width > 0 && size.height > 0) {
      graphics.setColor(SystemColor.control);
      graphics.fillRect(1, 1, size.width - 1, size.height - 1);
      if (this.frames != null && this.frames[0] != null) {
        int imageHeight = this.frames[0].getHeight(this);
        this.drawImage(graphics, 3 + (this.pressed ? 1 : 0),
                       (size.height - imageHeight) / 2 + (this.pressed ? 1 : 0));
      }

      // Sizes become the last pixel coordinates for the bevel lines; for a 22x22 button the bottom
      // edge is drawn at y = 21 and the right edge at x = 21.
      --size.width;
      --size.height;
      graphics.setColor(this.pressed
                    ? SystemColor.controlDkShadow
                    : SystemColor.controlLtHighlight);
      // Top and left edges are light when raised and dark when pressed; the bottom and right edges
      // take the opposite color.
      graphics.drawLine(0, 0, size.width - 1, 0);
      graphics.drawLine(0, 1, 0, size.height - 1);
      graphics.setColor(this.pressed
                    ? SystemColor.controlLtHighlight
                    : SystemColor.controlDkShadow);
      graphics.drawLine(0, size.height, size.width, size.height);
      graphics.drawLine(size.width, 0, size.width, size.height - 1);
    }
  }

  protected void processMouseEvent(MouseEvent event) {
    // Events with Meta or Alt set, which AWT also sets for the right and middle mouse buttons, are
    // ignored here, as are all events while disabled; the superclass still sees them.
    if (this.isEnabled() && !event.isMetaDown() && !event.isAltDown()) {
      switch (event.getID()) {
        case MouseEvent.MOUSE_PRESSED:
          this.mouseDown = true;
          this.pressed(this.mouseDown);
          break;
        case MouseEvent.MOUSE_RELEASED:
          this.mouseDown = false;
          // Only a release while the button is still drawn pressed fires. A drag off the button
          // clears pressed, so releasing outside does nothing.
          if (this.pressed) {
            this.pressed(this.mouseDown);
            // The event goes straight through processEvent rather than the event queue, so the
            // reflective call and listeners run before this method returns.
            this.processEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                this.actionCommand, event.getModifiers()));
          }
          break;
        case MouseEvent.MOUSE_ENTERED:
          // On re-entry the button shows pressed only if the mouse is still held from an earlier
          // press.
          this.pressed(this.mouseDown);
          break;
        case MouseEvent.MOUSE_EXITED:
          // mouseDown is kept, so re-entering with the button held (MOUSE_ENTERED) shows it pressed
          // again.
          this.pressed(false);
      }
    }

    super.processMouseEvent(event);
  }

  protected void pressed(boolean state) {
    // Repaints only on a real change, so repeated drag events with the same result cause no
    // redraw.
    if (this.pressed != state) {
      this.pressed = state;
      this.repaint();
    }
  }

  public synchronized void removeActionListener(ActionListener listener) {
    this.actionListener = AWTEventMulticaster.remove(this.actionListener, listener);
  }

  /**
   * Set method to invoke
   */
  public void setMethod(Method method) {
    this.method = method;
  }

  protected void processActionEvent(ActionEvent event) {
    // The reflective call needs the method, target and argument array all set. The array's first
    // element is overwritten with the event, so it must have a slot reserved for it.
    if (this.method != null && this.obj != null && this.args != null) {
      this.args[0] = event;

      try {
        this.method.invoke(this.obj, this.args);
      }
      catch (IllegalAccessException e) {
      	if(logger.isErrorEnabled()) {
      	  logger.error("", e);
      	}
      }
      catch (IllegalArgumentException e) {
      	if(logger.isErrorEnabled()) {
      	  logger.error("", e);
      	}
      }
      catch (InvocationTargetException e) {
      	if(logger.isErrorEnabled()) {
      	  // Logs the exception thrown by the called method itself rather than the reflection
      	  // wrapper.
      	  logger.error("", e.getTargetException());
      	}
      }
    }

    // Listeners are notified whether the reflective call was skipped, failed or succeeded.
    if (this.actionListener != null) {
      this.actionListener.actionPerformed(event);
    }
  }

  protected void processMouseMotionEvent(MouseEvent event) {
    if (this.isEnabled() && !event.isMetaDown() && !event.isAltDown()) {
      switch (event.getID()) {
        case MouseEvent.MOUSE_DRAGGED:
          int x = event.getX();
          int y = event.getY();
          Dimension size = this.getSize();
          // Pressed only while the pointer is strictly inside: on a 22-wide button, x from 1 to 21
          // counts as inside, while x = 0 is outside.
          this.pressed(x > 0 && x < size.width && y > 0
                       && y < size.height);
      }
    }

    super.processMouseMotionEvent(event);
  }

  /**
   * Add ActionListener
   */
  public synchronized void addActionListener(ActionListener listener) {
    this.actionListener = AWTEventMulticaster.add(this.actionListener, listener);
  }

  public void setPrompt(String prompt) {
    this.prompt = prompt;
  }

  public String getPrompt() {
    return this.prompt;
  }

  public void setArguments(Object[] arguments) {
    this.args = arguments;
  }

  public Object[] getArguments() {
    return this.args;
  }

  public void run() {
    // Runs the stored actionEvent through the same reflective call and listener path as a click.
    this.processActionEvent(this.actionEvent);
  }

  public void setMicroHelp(String microHelp) {
    this.microHelp = microHelp;
  }

  public String getMicroHelp() {
    return this.microHelp;
  }

  public void setObject(Object target) {
    this.obj = target;
  }

  
  ActionEvent actionEvent;
}
