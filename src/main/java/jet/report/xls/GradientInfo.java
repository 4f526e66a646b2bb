package jet.report.xls;

public class GradientInfo {

    public static final int ONE_COLOR = 0;
    public static final int TWO_COLORS = 1;
    public static final int HORIZONAL = 0;
    public static final int VERTICAL = 1;	
    public static final int DIAGONAL_UP = 2;	
    public static final int DIAGONAL_DOWN = 3;
    public static final int FROM_CORNER = 4;
    public static final int FROM_CENTER = 5;
    /**
     * The style values equal the variant values. STYLE2 and STYLE4 (50 and -50) are the ones
     * refused with FROM_CENTER.
     */
    public static final int STYLE1 = 0;	
    public static final int STYLE2 = 50;
    public static final int STYLE3 = 100;
    public static final int STYLE4 = -50;	
    int type;//ONE_COLOR or TWO_COLORS
    int color1;
    int color2;
    int shadingStyle;
    int variant;
    int degree;//0-90(222 style)
    boolean isDark;

    /**
     *Sets the gradient fill to "dark", "light" from 222 style
     * @param isDark If the gradient fill is dark
     */	
    public void setDark(boolean isDark)
    {
        this.isDark = isDark;
    }

    /**
     *Sets the first color
     * @param color The first color
     */
    public void setColor1(int color, GlobalWorksheet gWorksheet)
    {
        color1 = color;
		gWorksheet.addColor(color);
    }

    /**
     *Gets the first color.
     * @return  The first color
     */
    public int getColor1()
    {
        return color1;
    }

    /**
     * type stays 0, which is ONE_COLOR, and no colors are passed to a worksheet.
     */
    public GradientInfo(){}

    /**
     * Both colors go to gWorksheet.addColor, so gWorksheet must not be null.
     */
    public GradientInfo(int color1, int color2, int shadingStyle, int variant, GlobalWorksheet gWorksheet)
    {
        type = TWO_COLORS;
        this.color1 = color1;
		gWorksheet.addColor(color1);
        this.color2 = color2;
		gWorksheet.addColor(color2);
        this.shadingStyle = shadingStyle;
        // With FROM_CENTER, a variant of 50 or -50 is not stored and variant stays 0.
        if(shadingStyle == FROM_CENTER && (variant == 50 || variant == -50))
        {
            int i = 0;
        }
        else
        {
            this.variant = variant;	
        }	
    }

    /**
     * degree and isDark apply only here; color2 stays 0.
     */
    public GradientInfo(int color1, boolean isDark, int degree, int shadingStyle, int variant, GlobalWorksheet gWorksheet)
    {
        type = ONE_COLOR;
        this.color1 = color1;
		gWorksheet.addColor(color1);
        this.isDark = isDark;	
        this.degree = degree;
        this.shadingStyle = shadingStyle;
        if(shadingStyle == FROM_CENTER && (variant == 50 || variant == -50))
        {
            int i = 0;
        }
        else
        {
            this.variant = variant;
        }				
    }

    /**
     *Sets the gradient fill's fading degree for 222 style
     * @param degree The degree of gradient fill (0-90)
     */
    public void setDegree(int degree)
    {
        this.degree = degree;
    }		

    /**
     *Gets the gradient fill's fading degree for 222 style
     * @return  The fading degree of gradient fill (0-90)
     */
    public int getDegree()
    {
        return degree;
    }	

    /**
     *Sets the gradient fill's shadingStyle for 2000 style
     * @param shadingStyle The shading style of gradient fill (0-5)
     */
    public void setShadingStyle(int shadingStyle)
    {
        this.shadingStyle = shadingStyle;
    }

    /**
     *Gets the gradient fill's shadingStyle 
     * @return  The shadingStyle of gradient fill (0-5)
     */
    public int getShadingStyle()
    {
        return shadingStyle;
    }	
	
    /**
     *Gess if the gradient fill is dark or light for 222 style
     * @return  If the gradient fill is dark
     */
    public boolean isDark()
    {
        return isDark;
    }

    /**
     *Sets the gradient fill fading variant for 2000 style
     * @param variant The gradient fill fading variant for 2000 style
     */
    public void setVariant(int variant)
    {
        // The check uses the current shadingStyle, so call setShadingStyle first. A variant stored
        // earlier is kept if the style later becomes FROM_CENTER.
        if(shadingStyle == FROM_CENTER && (variant == 50 || variant == -50))
        {
            int i = 0;
        }
        else
        {
            this.variant = variant;
        }
    }		

    /**
     *Gets the gradient fill fading variant for 2000 style
     * @return  The gradient fill fading variant for 2000 style
     */
    public int getVariant()
    {
        return variant;	
    }

    /**
     * Set only by the two full constructors; no setter changes it.
     */
    public int getType()
    {
        return type;
    }

    /**
     *Sets the second color(the first is used in 222 style)
     * @param color The second color (if only one, the first is used)
     */
    public void setColor2(int color, GlobalWorksheet gWorksheet)
    {
        color2 = color;
    	gWorksheet.addColor(color);

    }

    /**
     *Gets the second color.
     * @return  The second color
     */
    public int getColor2()
    {
        return color2;
    }		
}
