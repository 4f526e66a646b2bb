/*
 * Shared constants for the chart code: border-style and width masks, a set of chart-kind codes, a
 * cyclic colour table and a runtime Java version check. The style constants live in the upper 16
 * bits and the width mask covers the lower 16, so a style and a width can share one int without
 * overlapping.
 */
package chart;

import guitools.toolkit.JDebug;

import java.awt.Color;

public class chartConst  {
  public final static int stylemask = 0xffff0000;
  public final static int widthmask = 0x0000ffff;
  public final static int none      = 0x00000000;
  public final static int raise     = 0x00010000;
  public final static int recess    = 0x00020000;
  public final static int shadow    = 0x00030000;
  public final static int solid     = 0x00040000;
  public final static int axismask  = 0x0000000f;
  public final static int vbarb     = 0x00000002;
  public final static int vbara     = 0x00010003;
  public final static int vbars     = 0x00020002;
  public final static int hbarb     = 0x00030002;
  public final static int hbara     = 0x00040003;
  public final static int hbars     = 0x00050002;
  public final static int line      = 0x00060003;
  public final static int area      = 0x00070002;
  public final static int pie       = 0x00080006;
  public final static int padding   = 0x00000003;
  /**
   * The table has 72 entries, and the index wraps modulo 72, so which = 73 returns the same colour
   * as which = 1.
   */
  public static final Color colorlist(int which){
    int [] colorValues = {
        16711680, 65280, 255, 16776960, 16711935, 65535, 10551200, 16752800, 10526975,
        13697023, 16765183, 16777168, 8454143, 16744703, 16777088, 12648447, 16761087, 16777152,
        14745599, 16769279, 16777184, 11599871, 16756991, 16777136, 9502719, 16748799, 16777104,
        10547455, 16752880, 15794080, 13693183, 16765168, 15794128, 8450303, 16744688, 15794048,
        12644607, 16761072, 15794112, 14741759, 16769264, 15794144, 11596031, 16756976, 15794096,
        9498879, 16748784, 15794064, 10542557, 14524637, 14540192, 13688285, 14536925, 14540240,
        8445405, 14516445, 14540160, 12639709, 14532829, 14540224, 14736861, 14541021, 14540256,
        11591133, 14528733, 14540208, 9493981, 14520541, 14540176, 10526890, 11182240, 10529440
    };
    return new Color(colorValues[which % 72]);
  }
	
  /**
   * The check compares java.version with "1.2" as strings, not as numbers: "1.8.0" and "11" both
   * sort at or after "1.2" and give true.
   */
  public static final boolean isJDK12() {
		boolean b = false;
		try {
		  b = (System.getProperties().getProperty("java.version").compareTo(
						"1.2") >= 0);
		}
		catch (Throwable thr) {
		  // Any failure reading the property is logged and the result stays false.
		  JDebug.WARNING(thr);
		}
		return b;
  }
	

}
