/*
 * Holds the fill settings of a chart area: a fill kind plus the color, gradient, pattern or
 * texture details for that kind. The color-taking constructor and setters also register colors
 * with the given GlobalWorksheet through addColor. The gradient, pattern and texture setters and
 * constructors switch areaType, reset pattern to 1 and clear formatFlags. They leave the other
 * kinds' info objects as they were, so areaType records only which kind was set last.
 */
package jet.report.xls;

/**
 * AreaFormatInfo
 */
public class AreaFormatInfo {
	short pattern;
	/**
	 * Bit AUTOFORMAT (value 1) marks automatic formatting; the info-object constructors and
	 * setters reset it to 0.
	 */
	short formatFlags;
	/** Foreground pattern color index */
	int foreColor;
	/** Background pattern color index */
	int backColor;
	/**
	 * Takes one of COLOR, GRADIENT, TEXTURE or PATTERN here; no constructor or setter in this
	 * class assigns PICTURE.
	 */
	int areaType;

	GradientInfo gradientInfo;
	PatternInfo patternInfo;
	TextureInfo textureInfo;

	public static final short NONE = 0;
	public static final short AUTOFORMAT = 1;

	public static final int COLOR = 0;
	public static final int GRADIENT = 1;
	public static final int TEXTURE = 2;
	public static final int PATTERN = 3;
	public static final int PICTURE = 4;

	/**
	 * Defaults to a COLOR fill with pattern 1, both color indices 0 and no flags; nothing is
	 * registered with a worksheet.
	 */
	public AreaFormatInfo() {
		areaType = COLOR;
		pattern = 1;
	}

	/**
	 * Both colors are registered even when one is -1, unlike setBackColor, which skips -1.
	 */
	public AreaFormatInfo(int newForeColor,
			int newBackColor,
			short newPattern,
			short newFormatFlag, GlobalWorksheet worksheet) {
		areaType = COLOR;
		foreColor = newForeColor;
		worksheet.addColor(newForeColor);
		backColor = newBackColor;
		worksheet.addColor(newBackColor);
		pattern = newPattern;
		formatFlags = newFormatFlag;
	}

	public AreaFormatInfo(GradientInfo gradient) {
		areaType = GRADIENT;
		gradientInfo = gradient;
		pattern = 1;
		formatFlags = 0;
	}
	
	public AreaFormatInfo(PatternInfo info) {
		areaType = PATTERN;
		patternInfo = info;
		pattern = 1;
		formatFlags = 0;
	}
	
	public AreaFormatInfo(TextureInfo texture){
		areaType = TEXTURE;
		textureInfo = texture;
		pattern = 1;
		formatFlags = 0;
	}

	public boolean isAutoFormat() {
		// Only bit 0 is tested, so flags 3 give true and flags 2 give false.
		if ((formatFlags & AUTOFORMAT) != 1) {
			return false;
		} else {
			return true;
		}
	}

	public void setForeColor(int foreColor, GlobalWorksheet worksheet) {
		this.foreColor = foreColor;
		worksheet.addColor(foreColor);
	}

	public int getForeColor() {
		return foreColor;
	}

	public void setBackColor(int backColor, GlobalWorksheet worksheet) {
		this.backColor = backColor;
		// -1 is still stored but is not registered with the worksheet.
		if(this.backColor != -1) {
			worksheet.addColor(this.backColor);
		}
	}

	public int getBackColor() {
		return backColor;
	}


	public void setPatternInfo(PatternInfo info) {
		areaType = PATTERN;
		patternInfo = info;
		pattern = 1;
		formatFlags = 0;
	}

	public PatternInfo getPatternInfo() {
		return patternInfo;
	}

	public void setPattern(short pattern) {
		this.pattern = pattern;
	}
	
	public short getPattern() {
		return pattern;
	}

	public void setGradientInfo(GradientInfo gradient) {
		areaType = GRADIENT;
		gradientInfo = gradient;
		pattern = 1;
		formatFlags = 0;
	}

	public GradientInfo getGradientInfo() {
		return gradientInfo;
	}
	public void setTextureInfo(TextureInfo texture){
		areaType = TEXTURE;
		textureInfo = texture;
		pattern = 1;
		formatFlags = 0;
	}
	public TextureInfo getTextureInfo(){
		return textureInfo;
	}

}
