/*
 * Holds one fill pattern: a type code plus two colour values, together with a shared table that
 * describes every type code. Setting a colour through the four-argument constructor, setColor1 or
 * setColor2 stores the value and also passes it to the GlobalWorksheet's addColor. The no-argument
 * constructor and setType register nothing. PATTERN_INFOS is built once in the static block and is
 * indexed by type code. Each of its 48 slots pairs with the constant whose value equals the slot
 * index.
 */
package jet.report.xls;

public class PatternInfo {
	
	/**
	 * The type codes run from 0x0 to 0x2F with no gaps, 48 in all. Each code is also the index of
	 * its entry in PATTERN_INFOS, so PERCENT5 (0) maps to the "5%" entry and SOLID_DIAMOND (0x2F =
	 * 47) maps to the last one.
	 */
	public static final int PERCENT5 = 0x0;			
	public static final int PERCENT10 = 0x1;	
	public static final int PERCENT20 = 0x2;
	public static final int PERCENT25 = 0x3;		
	public static final int PERCENT30 = 0x4;
	public static final int PERCENT40 = 0x5;
	public static final int PERCENT50 = 0x6;
	public static final int PERCENT60 = 0x7;
	public static final int PERCENT70 = 0x8;
	public static final int PERCENT75 = 0x9;
	public static final int PERCENT80 = 0xA;
	public static final int PERCENT90 = 0xB;
	/**
	 * From 0xC on, the codes name line, texture and shape patterns instead of percentages. For
	 * example, LIGHT_DIAGDOWN (0xC = 12) is slot 12, labelled "Light downward diagonal".
	 */
	public static final int LIGHT_DIAGDOWN = 0xC;
	public static final int LIGHT_DIAGUP = 0xD;
	public static final int DARK_DIAGDOWN = 0xE;
	public static final int DARK_DIAGUP = 0xF;
	public static final int WIDE_DIAGDOWN = 0x10;
	public static final int WIDE_DIAGUP = 0x11;
	public static final int LIGHT_VERTICAL = 0x12;
	public static final int LIGHT_HORIZONTAL = 0x13;
	public static final int NARROW_VERTICAL = 0x14;
	public static final int NARROW_HORIZONTAL = 0x15;
	public static final int DARK_VERTICAL = 0x16;
	public static final int DARK_HORIZONTAL = 0x17;
	public static final int DASHED_DIAGDOWN = 0x18;
	public static final int DASHED_DIAGUP = 0x19;
	public static final int DASHED_HORIZONTAL = 0x1A;
	public static final int DASHED_VERTICAL = 0x1B;
	public static final int SMALL_CONFETTI = 0x1C;
	public static final int LARGE_CONFETTI = 0x1D;
	public static final int ZIG_ZAG = 0x1E;
	public static final int WAVE = 0x1F;
	public static final int DIAGONAL_BRICK = 0x20;
	public static final int HORIZONTAL_BRICK = 0x21;
	public static final int WEAVE = 0x22;
	public static final int PLAID = 0x23;
	public static final int DIVOT = 0x24;
	public static final int DOTTED_GRID = 0x25;
	public static final int DOTTED_DIAMOND = 0x26;
	public static final int SHINGLE = 0x27;
	public static final int TRELLIS = 0x28;
	public static final int SPHERE = 0x29;
	public static final int SMALL_GRID = 0x2A;
	public static final int LARGE_GRID = 0x2B;
	public static final int SMALL_CHECKERBOARD = 0x2C;
	public static final int LARGE_CHECKERBOARD = 0x2D;
	/**
	 * OUTLINE_DIAMOND (0x2E = 46) and SOLID_DIAMOND (0x2F = 47) are the last two indices. A code
	 * past 0x2F would need PATTERN_INFOS to be larger than its current 48 slots.
	 */
	public static final int OUTLINE_DIAMOND = 0x2E; 
	public static final int SOLID_DIAMOND = 0x2F;	
	

	/**
	 * Pattern code, meant to be one of the constants above. setType and the constructor store it
	 * without a range check, so only values 0 to 47 line up with a PATTERN_INFOS slot.
	 */
	int type;
	/**
	 * Colours are plain ints stored exactly as given. The setters and the four-argument
	 * constructor register each one with the worksheet; the no-argument constructor does not.
	 */
	int color1;
	int color2;
	
	/**
	 * Assigns color1 first and then calls addColor on fm, so the worksheet learns of each colour
	 * the pattern uses. A null fm throws NullPointerException after color1 has already changed.
	 */
	public void setColor1(int color, GlobalWorksheet fm) {
		this.color1 = color;
		fm.addColor(color);
		}

	public int getColor1() {
		return color1;
	}
	
	/**
	 * Leaves type and both colours at 0, which means type PERCENT5, and registers no colour with
	 * any worksheet. Calling setColor1 or setColor2 later does the registering.
	 */
	public PatternInfo(){
	}

	/**
	 * Class-wide table of 48 Info entries filled once by the static block. It is package-visible,
	 * so code in this package looks up entries by pattern code.
	 */
	static final Info[] PATTERN_INFOS;

	/**
	 * Replaces only the code; unlike the colour setters, it takes no worksheet and registers
	 * nothing.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * Registers color1 before color2 with fm. If the two colours are equal, addColor is called
	 * twice with the same value, and how it treats the repeat depends on GlobalWorksheet.
	 */
	public PatternInfo(int color1, int color2, int type, GlobalWorksheet fm) {
		this.color1 = color1;
		fm.addColor(color1);
		this.color2 = color2;
		fm.addColor(color2);
		this.type = type;
	}

	/**
	 * Mirrors setColor1 for the second colour: the field changes first, then fm is told, so a null
	 * fm leaves color2 updated but unregistered.
	 */
	public void setColor2(int color, GlobalWorksheet fm) {
		this.color2 = color;
		fm.addColor(color);
	}

	public int getColor2() {
		return color2;
	}

	static {
		// Runs once when the class is loaded. Each slot gets an Info built from a number, a
		// 17-byte array, eight ints in the range 0 to 255 and a display label. Slot i is the entry
		// for the pattern code whose value is i.
		PATTERN_INFOS = new Info[48];

		// Slot 0 pairs with PERCENT5 (0x0) and is labelled "5%". Slots 0 to 11 follow PERCENT5
		// through PERCENT90 in the same order as the constants.
		PATTERN_INFOS[0] = new Info(6, new byte[] {
			-28, 66, -17, 93, 34, -78, -29, -126, 73, 60,
			57, 107, 2, -69, -33, 95, -60
		}, new int[] {
			255, 255, 255, 247, 255, 255, 255, 127
		}, "5%");

		PATTERN_INFOS[1] = new Info(8, new byte[] {
			-103, 51, 120, -4, 33, 116, 86, -61, 36, -50,
			1, -96, -114, 100, -20, -69, -52
		}, new int[] {
			255, 247, 255, 127, 255, 247, 255, 127
		}, "10%");

		PATTERN_INFOS[2] = new Info(8, new byte[] {
			4, 102, 7, 21, 76, 52, 18, -62, -77, 64,
			49, -47, -14, -28, -127, 0, -44
		}, new int[] {
			255, 221, 255, 119, 255, 221, 255, 119
		}, "20%");

		PATTERN_INFOS[3] = new Info(8, new byte[] {
			-111, -76, -26, 119, 18, -122, 23, -67, 113, -42,
			49, 14, 23, 118, -48, 38, -36
		}, new int[] {
			221, 119, 221, 119, 221, 119, 221, 119
		}, "25%");

		PATTERN_INFOS[4] = new Info(8, new byte[] {
			-35, 14, -30, -35, -33, -65, -33, -99, 88, 111,
			-15, -25, -14, 14, -71, -104, -28
		}, new int[] {
			238, 85, 187, 85, 238, 85, 187, 85
		}, "30%");

		PATTERN_INFOS[5] = new Info(8, new byte[] {
			-1, -75, -112, 18, 49, -95, 18, -107, 27, -21,
			-38, 1, -31, -92, 117, 38, -20
		}, new int[] {
			234, 85, 170, 85, 174, 85, 170, 85
		}, "40%");

		PATTERN_INFOS[6] = new Info(8, new byte[] {
			114, -24, 37, -94, 75, -27, 80, 29, 41, 115,
			112, 58, 34, 28, 77, -61, -59
		}, new int[] {
			170, 85, 170, 85, 170, 85, 170, 85
		}, "50%");

		PATTERN_INFOS[7] = new Info(8, new byte[] {
			-89, -50, 103, 92, -45, 79, -16, 121, 10, -99,
			-76, -83, -9, 69, 107, -111, -51
		}, new int[] {
			170, 68, 170, 17, 170, 68, 170, 17
		}, "60%");

		PATTERN_INFOS[8] = new Info(8, new byte[] {
			-21, -74, 2, -78, 47, -22, 105, 103, -118, 126,
			-86, 104, 81, -104, -73, 89, -43
		}, new int[] {
			34, 136, 34, 136, 34, 136, 34, 136
		}, "70%");

		PATTERN_INFOS[9] = new Info(8, new byte[] {
			120, 81, -128, 70, -2, 111, -30, -23, -41, -30,
			-11, 74, 108, 47, -18, 73, -35
		}, new int[] {
			0, 34, 0, 136, 0, 34, 0, 136
		}, "75%");

		PATTERN_INFOS[10] = new Info(8, new byte[] {
			55, -50, 46, 12, 105, -113, -46, -66, -59, -33,
			63, -5, 79, 107, -51, -71, -27
		}, new int[] {
			0, 1, 0, 16, 0, 1, 0, 16
		}, "80%");

		PATTERN_INFOS[11] = new Info(8, new byte[] {
			-57, -15, -77, -87, 30, -24, 17, -94, -70, -111,
			43, -35, 7, -72, 46, -86, -19
		}, new int[] {
			128, 0, 0, 0, 8, 0, 0, 0
		}, "90%");

		// Slots 12 to 47 follow LIGHT_DIAGDOWN (0xC) through SOLID_DIAMOND (0x2F). When editing
		// this table, keep each slot's label in step with the constant of the same value.
		PATTERN_INFOS[12] = new Info(48, new byte[] {
			-36, 37, -83, 111, -88, -119, 79, -5, -63, 121,
			-83, -3, 121, -98, 64, -76, -58
		}, new int[] {
			238, 221, 187, 119, 238, 221, 187, 119
		}, "Light downward diagonal");

		PATTERN_INFOS[13] = new Info(44, new byte[] {
			-90, 57, 67, 95, 105, 121, 2, -99, 117, -21,
			19, -47, 21, 85, -1, -18, -50
		}, new int[] {
			119, 187, 221, 238, 119, 187, 221, 238
		}, "Light upward diagonal");

		PATTERN_INFOS[14] = new Info(46, new byte[] {
			46, 72, 121, 93, -66, 31, 95, -107, 123, 96,
			-114, 64, -92, -19, -42, 85, -42
		}, new int[] {
			102, 204, 153, 51, 102, 204, 153, 51
		}, "Dark downward diagonal");

		PATTERN_INFOS[15] = new Info(42, new byte[] {
			53, -86, 79, 99, -17, 125, -82, -75, -47, -125,
			-57, 37, -112, 52, -27, 1, -34
		}, new int[] {
			102, 51, 153, 204, 102, 51, 153, 204
		}, "Dark upward diagonal");

		PATTERN_INFOS[16] = new Info(46, new byte[] {
			124, 107, -51, 97, 64, -28, 79, -10, 43, 6,
			-17, 56, -8, -59, 107, -108, -26
		}, new int[] {
			124, 248, 241, 227, 199, 143, 31, 62
		}, "Wide downward diagonal");

		PATTERN_INFOS[17] = new Info(42, new byte[] {
			36, -60, 69, 50, 4, -8, -77, 102, 89, 95,
			44, -28, 73, -106, 33, 41, -18
		}, new int[] {
			62, 31, 143, 199, 227, 241, 248, 124
		}, "Wide upward diagonal");

		PATTERN_INFOS[18] = new Info(30, new byte[] {
			-92, -16, 11, -98, -55, 49, -122, -86, 61, 60,
			42, -74, 73, -40, -100, 85, -57
		}, new int[] {
			119, 119, 119, 119, 119, 119, 119, 119
		}, "Light vertical");

		PATTERN_INFOS[19] = new Info(34, new byte[] {
			-106, 3, 107, 14, -111, -42, 87, 55, -124, 123,
			-44, 121, 51, -27, 84, 127, -49
		}, new int[] {
			255, 255, 255, 0, 255, 255, 255, 0
		}, "Light horizontal");

		PATTERN_INFOS[20] = new Info(32, new byte[] {
			12, -82, 104, -24, 31, -53, 62, -7, -56, -63,
			34, -70, 102, 91, 103, -46, -41
		}, new int[] {
			170, 170, 170, 170, 170, 170, 170, 170
		}, "Narrow vertical");

		PATTERN_INFOS[21] = new Info(36, new byte[] {
			-17, -115, -64, 109, 62, -128, 95, -17, -101, -20,
			-32, 122, 54, 59, 43, -36, -33
		}, new int[] {
			255, 0, 255, 0, 255, 0, 255, 0
		}, "Narrow horizontal");

		PATTERN_INFOS[22] = new Info(28, new byte[] {
			-118, 54, -35, -94, 4, -96, 1, -43, -16, 72,
			115, -44, -96, -48, 23, -93, -25
		}, new int[] {
			51, 51, 51, 51, 51, 51, 51, 51
		}, "Dark vertical");

		PATTERN_INFOS[23] = new Info(32, new byte[] {
			77, 45, -61, 42, -12, 27, -68, 99, -101, 104,
			-25, 72, -61, 72, -97, -30, -17
		}, new int[] {
			255, 255, 0, 0, 255, 255, 0, 0
		}, "Dark horizontal");

		PATTERN_INFOS[24] = new Info(50, new byte[] {
			36, 99, 79, -3, 81, 77, 122, 62, 31, -110,
			14, -16, 58, -83, -49, -116, -56
		}, new int[] {
			255, 255, 238, 221, 187, 119, 255, 255
		}, "Dashed downward diagonal");

		PATTERN_INFOS[25] = new Info(46, new byte[] {
			-8, 83, -102, -19, -16, -8, -84, 117, -119, 30,
			-19, -97, -93, 78, 92, -42, -48
		}, new int[] {
			255, 255, 119, 187, 221, 238, 255, 255
		}, "Dashed upward diagonal");

		PATTERN_INFOS[26] = new Info(36, new byte[] {
			99, -114, -63, 101, 89, 102, 40, 72, 73, 33,
			27, 62, -83, -95, 101, 64, -40
		}, new int[] {
			255, 255, 255, 240, 255, 255, 255, 15
		}, "Dashed horizontal");

		PATTERN_INFOS[27] = new Info(32, new byte[] {
			25, -51, -96, 18, -34, -17, -36, 19, -127, 14,
			78, -16, 12, 26, 24, -73, -32
		}, new int[] {
			247, 247, 247, 247, 127, 127, 127, 127
		}, "Dashed vertical");

		PATTERN_INFOS[28] = new Info(30, new byte[] {
			-57, -49, -26, -1, 72, 95, -10, -92, 19, -110,
			-59, -3, 8, 45, -18, 110, -24
		}, new int[] {
			251, 223, 254, 239, 253, 191, 247, 127
		}, "Small confetti");

		// Byte.MIN_VALUE is -128, the same value that other entries here write as a literal.
		PATTERN_INFOS[29] = new Info(30, new byte[] {
			-55, 121, 117, -67, Byte.MIN_VALUE, -1, 27, 73, -104, -45,
			-104, 113, -108, 16, -52, 1, -16
		}, new int[] {
			114, 243, 63, 39, 228, 252, 207, 78
		}, "Large confetti");

		PATTERN_INFOS[30] = new Info(16, new byte[] {
			96, -94, -29, 110, -3, -106, 120, -52, 24, -42,
			-68, 102, 8, -105, 97, -21, -55
		}, new int[] {
			231, 219, 189, 126, 231, 219, 189, 126
		}, "Zig zag");

		PATTERN_INFOS[31] = new Info(10, new byte[] {
			-59, 83, -95, 19, 76, -69, 13, 1, -79, -79,
			-94, -18, 25, 69, -63, -75, -47
		}, new int[] {
			63, 218, 231, 255, 63, 218, 231, 255
		}, "Wave");

		PATTERN_INFOS[32] = new Info(30, new byte[] {
			-117, 34, -127, 44, 26, 90, 91, -98, -7, -97,
			3, -56, 68, 113, 48, -117, -39
		}, new int[] {
			126, 189, 219, 231, 247, 251, 253, 254
		}, "Diagonal brick");

		PATTERN_INFOS[33] = new Info(34, new byte[] {
			37, 51, -61, -96, -58, 82, -5, -106, 72, 77,
			-110, 59, -24, -29, 34, -122, -31
		}, new int[] {
			247, 247, 247, 0, 127, 127, 127, 0
		}, "Horizontal brick");

		PATTERN_INFOS[34] = new Info(12, new byte[] {
			-67, 5, -12, -44, -111, -85, -10, 93, 6, 62,
			-62, -44, -47, 93, 70, 1, -23
		}, new int[] {
			174, 221, 235, 119, 186, 221, 171, 119
		}, "Weave");

		PATTERN_INFOS[35] = new Info(12, new byte[] {
			116, 23, -40, -111, 54, 6, -60, -37, 74, -58,
			34, 43, 122, 99, 97, -66, -15
		}, new int[] {
			15, 15, 15, 15, 170, 85, 170, 85
		}, "Plaid");

		PATTERN_INFOS[36] = new Info(12, new byte[] {
			-23, -43, 49, -65, -22, 15, -96, 38, 83, -99,
			-97, -49, -16, -55, 21, -37, -54
		}, new int[] {
			127, 254, 127, 255, 239, 247, 239, 255
		}, "Divot");

		PATTERN_INFOS[37] = new Info(24, new byte[] {
			-87, -15, -76, 12, -64, -25, 126, 27, 49, 62,
			117, 80, -44, -63, -67, 44, -46
		}, new int[] {
			255, 127, 255, 127, 255, 127, 255, 85
		}, "Dotted grid");

		PATTERN_INFOS[38] = new Info(30, new byte[] {
			66, -90, -116, 9, -128, -25, -116, -96, -72, -99,
			-105, 75, -24, 94, 92, -35, -38
		}, new int[] {
			255, 221, 255, 247, 255, 221, 255, 127
		}, "Dotted diamond");

		PATTERN_INFOS[39] = new Info(16, new byte[] {
			-37, 80, -35, 48, 37, -59, -72, 48, -22, -73,
			-94, -61, 111, -107, 39, 37, -30
		}, new int[] {
			254, 254, 253, 243, 207, 183, 123, 252
		}, "Shingle");

		PATTERN_INFOS[40] = new Info(16, new byte[] {
			-44, -19, -27, 15, -18, -12, 46, 91, 93, 45,
			32, 61, -86, 39, -91, 62, -22
		}, new int[] {
			102, 0, 153, 0, 102, 0, 153, 0
		}, "Trellis");

		PATTERN_INFOS[41] = new Info(14, new byte[] {
			50, 102, -72, 88, 71, 50, -7, 17, 46, 78,
			-27, -26, -80, -65, -87, -1, -14
		}, new int[] {
			7, 7, 103, 136, 112, 112, 118, 136
		}, "Sphere");

		PATTERN_INFOS[42] = new Info(22, new byte[] {
			124, -104, 84, -67, 23, 62, -96, -24, -13, -8,
			-3, -52, 127, -116, -70, -26, -53
		}, new int[] {
			119, 119, 119, 0, 119, 119, 119, 0
		}, "Small grid");

		PATTERN_INFOS[43] = new Info(22, new byte[] {
			-63, 114, 115, -32, -27, 118, -62, -47, -4, -105,
			42, -106, 9, 34, -37, -102, -45
		}, new int[] {
			127, 127, 127, 127, 127, 127, 127, 0
		}, "Large grid");

		PATTERN_INFOS[44] = new Info(40, new byte[] {
			-33, -128, 77, -18, 39, 36, -7, 44, 127, 44,
			-15, -46, -52, 71, -116, -56, -37
		}, new int[] {
			102, 153, 153, 102, 102, 153, 153, 102
		}, "Small checker board");

		PATTERN_INFOS[45] = new Info(40, new byte[] {
			-28, 74, -117, 74, 68, 84, -63, 38, 43, 62,
			-15, -96, 76, -128, 66, -21, -29
		}, new int[] {
			240, 240, 240, 240, 15, 15, 15, 15
		}, "Large checker board");

		PATTERN_INFOS[46] = new Info(34, new byte[] {
			76, -46, 8, -75, -76, 97, -68, 93, 48, -121,
			-105, 124, -91, -47, -25, 114, -21
		}, new int[] {
			254, 125, 187, 215, 239, 215, 187, 125
		}, "Out lined diamond");

		// Slot 47 is the highest index the 48-slot array allows, so a new entry needs the array
		// size raised first.
		PATTERN_INFOS[47] = new Info(28, new byte[] {
			61, 109, -67, 15, 82, 103, -33, -36, 57, 5,
			-110, -3, 119, 74, 117, -77, -13
		}, new int[] {
			255, 239, 199, 131, 1, 131, 199, 239
		}, "Solid diamond");

	}
}
