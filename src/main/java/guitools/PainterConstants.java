package guitools;

/**
 * Constants shared by the painting code: text alignment (a 3x3 grid, 1 top-left to 9
 * bottom-right, 5 centered), border line styles and the default shadow width in units.
 */
public interface PainterConstants {
	int TOP_LEFT = 1, TOP_CENTER = 2, TOP_RIGHT = 3;
	int MIDDLE_LEFT = 4, MIDDLE_CENTER = 5, MIDDLE_RIGHT = 6;
	int BOTTOM_LEFT = 7, BOTTOM_CENTER = 8, BOTTOM_RIGHT = 9;
	int JUSTIFY = 10;

	int NO_LINE = 0, SOLID_LINE = 1, DASH_LINE = 2, DOT_LINE = 3, DASHDOT_LINE = 4, DOUBLE_LINE = 5;

	int PLAIN = 0, BOLD = 1, ITALIC = 2, BOLD_ITALIC = 3;

	// 1/20 inch in units of 1/5760 inch
	int DEFAULT_SHADOW_WIDTH = 288;
}
