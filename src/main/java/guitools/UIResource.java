/*
 * A static registry of shared interface defaults keyed by names, plus helpers for cursors, beeping
 * and finding a component's enclosing Dialog or Frame. get fills the table with system colors and
 * fonts on its first call; put and remove change the table directly. A put on one of the default
 * keys before the first get is overwritten when the defaults load.
 */
package guitools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.util.Hashtable;

import jet.Env;
import jet.util.FontSets;

public final class UIResource
{
  private static Hashtable table = new Hashtable(100);
  /**
   * Set by initDefaults so the defaults load only once.
   */
  private static boolean initialized = false;

  public static Cursor waitCursor = new Cursor(java.awt.Cursor.WAIT_CURSOR);
  public static Cursor defaultCursor = new Cursor(java.awt.Cursor.DEFAULT_CURSOR);

  private static void initDefaults()
  {
    table.put("Control Background", SystemColor.control);
    table.put("Control Foreground", SystemColor.controlText);
    // Size 13 when Env.isSolaris is true, otherwise 11.
    table.put("Control Font", FontSets.getFont("Dialog", java.awt.Font.PLAIN, Env.isSolaris ? 13 : 11));
    table.put("Window Background", SystemColor.window);
    table.put("Window Foreground", SystemColor.windowText);
    table.put("Tip Foreground", SystemColor.infoText);
    table.put("Tip Background", SystemColor.info);
    table.put("Tip Font", FontSets.getFont("Dialog", java.awt.Font.PLAIN, 11));
    table.put("Inactive Text", SystemColor.textInactiveText);
    table.put("Text Color",SystemColor.windowText);
    table.put("Highlited Text Color",SystemColor.textHighlightText);
    table.put("Background of Text", SystemColor.text);
    table.put("Background of Hightlited Text",SystemColor.textHighlight);
    initialized = true;
  }

  public static java.awt.Dialog getDialog(Component c)
  {
    while ( (c != null) && !(c instanceof java.awt.Dialog) )
      c = c.getParent();
    // null when no ancestor is a Dialog.
    return (java.awt.Dialog)c;
  }

  public static Object get(Object object)
  {
    if(!initialized)
    {
      initDefaults();
    }
    return table.get(object);
  }

  public static void put(Object key,Object value)
  {
    table.put(key,value);
  }

  public static Color getColor(Object key)
  {
    Object object = get(key);
    // null both for a missing key and for a value of another type.
    if(object instanceof Color) return (Color)object;
    return null;
  }

  public static java.awt.Frame getFrame(Component c)
  {
    while ( (c != null) && !(c instanceof java.awt.Frame) )
      c = c.getParent();

    // With no Frame ancestor a new, unshown Frame is returned, so the result is never null.
    if(c == null) c = new java.awt.Frame();
    return (java.awt.Frame)c;
  }

  public static java.awt.Font getFont(Object key)
  {
    Object object = get(key);
    if(object instanceof java.awt.Font) return (java.awt.Font)object;
    return null;
  }
  public static void beep()
  {
    java.awt.Toolkit.getDefaultToolkit().beep();
  }
  public static void remove(Object key)
  {
    table.remove(key);
  }
}
