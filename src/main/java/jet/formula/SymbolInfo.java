/*
 * Symbol-table entry for the formula package: a name, expression text (exposed through getValue
 * and setValue), a data type, a kind in attr, the ghost and host numbers, a summary flag, and
 * precise and scale values. The kind is one of CONST (1) to SYSGVAR (10). VarRegisterTable uses
 * ghost as a reference count for fields, and setAttr(OTHERS) clears it. Integer constants keep
 * their literal in name, which both constructors and setInfo rewrite with an L suffix when it lies
 * outside the int range.
 */
package jet.formula;

public class SymbolInfo
{
    public static final int CONST = 1;
    public static final int DBFLD = CONST + 1;
    public static final int LVAR = DBFLD + 1;
    public static final int GVAR = LVAR + 1;
    public static final int OTHERS = GVAR + 1;
    public static final int FMLFLD = OTHERS + 1;
    public static final int PARFLD = FMLFLD + 1;
    public static final int TEMP = PARFLD + 1;

    public static final int CONSTFML = TEMP + 1;
    public static final int SYSGVAR = CONSTFML + 1;



    /**
     * SUM, ASSIGN and RETURN are not kinds; ASSIGN is -100 and RETURN is -101, below every kind
     * code.
     */
    public static final boolean SUM = true;
    public static final int ASSIGN = -100;
    public static final int RETURN = ASSIGN - 1;
    protected String name;
    protected String expr;
    protected int type;
    protected int ghost = -1;
    protected int attr;
    protected int host = -1;
    public boolean isSum;

    /**
     * -1 means unset; the seven-argument constructor keeps -1 and the seven-argument setInfo
     * leaves the current values in place.
     */
    protected int precise = -1;
    protected int scale = -1;


    public void setDataType(int type)
    {
        this.type = type;
    }

    public String getValue()
    {
        return this.expr;
    }

    public void setValue(String value)
    {
        this.expr = value;
    }

    public boolean IsSum()
    {
        return this.isSum;
    }



    /**
     * Lists all nine fields on one line as name=value pairs.
     */
    public String toString()
    {
        return "name=" + this.name + "; expr=" + this.expr + "; type=" +
                this.type + "; ghost=" +
                this.ghost + "; attr=" + this.attr + "; host=" + this.host +
                "; isSum=" + this.isSum + "; precise=" + this.precise + "; scale=" + this.scale;
    }


    public SymbolInfo(String name, String value, int type, int ghost, int attr, int host, boolean isSum, int precise, int scale)
    {
        this(name, value, type, ghost, attr, host, isSum);
        this.precise = precise;
        this.scale = scale;
    }

    public SymbolInfo(String name, String value, int type, int ghost, int attr, int host, boolean isSum)
    {
        this.name = name;
        this.expr = value;
        this.type = type;
        this.ghost = ghost;
        this.attr = attr;
        this.host = host;
        this.isSum = isSum;


        // integer constants outside the int range need the long suffix
        if ((attr == SymbolInfo.CONST) && (type == DataType.INTEGER))
        {
            // name must be a decimal literal here; text that Long.parseLong rejects, including one
            // already ending in L, throws NumberFormatException. Example: "3000000000" becomes
            // "3000000000L", while "5" stays as it is.
            long lvalue = java.lang.Long.parseLong(name);
            if ((lvalue < java.lang.Integer.MIN_VALUE) || (lvalue > java.lang.Integer.MAX_VALUE))
            {
                this.name = name + "L";
            }
        }

    }

    public int getScale()
    {
        return scale;
    }

    public void setScale(int scale)
    {
        this.scale = scale;
    }

    public String getSymName()
    {
        return name;
    }

    public void setSymName(String name)
    {
        this.name = name;
    }

    public int getGhost()
    {
        return ghost;
    }

    public void setGhost(int ghost)
    {
        this.ghost = ghost;
    }

    public int getHost()
    {
        return host;
    }

    public void setHost(int host)
    {
        this.host = host;
    }

    public void setInfo(String name, String value, int type, int ghost, int attr, int host, boolean isSum, int precise, int scale)
    {
        // Same effect as the nine-argument constructor, applied to an existing entry.
        this.setInfo(name, value, type, ghost, attr, host, isSum);
        this.precise = precise;
        this.scale = scale;
    }

    public void setInfo(String name, String value, int type, int ghost, int attr, int host, boolean isSum)
    {
        this.name = name;
        this.expr = value;
        this.type = type;
        this.ghost = ghost;
        this.attr = attr;
        this.host = host;
        this.isSum = isSum;


        // Same suffix rule as the constructor, with the same need for a parseable name.
        if ((attr == SymbolInfo.CONST) && (type == DataType.INTEGER))
        {
            long lvalue = Long.parseLong(name);
            if ((lvalue < Integer.MIN_VALUE) || (lvalue > Integer.MAX_VALUE))
            {
                this.name = name + "L";
            }
        }

    }

    public int getAttr()
    {
        return attr;
    }

    public void setAttr(int attr)
    {
        this.attr = attr;
        // Changing to OTHERS resets ghost to -1.
        if (this.attr == OTHERS)
        {
            this.ghost = -1;
        }
    }

    public int getPrecise()
    {
        return precise;
    }

    public void setPrecise(int precise)
    {
        this.precise = precise;
    }

    /**
     * Leaves every field at its default: null strings, type and attr 0, and ghost, host, precise
     * and scale at -1.
     */
    public SymbolInfo()
    {
    }

    public Object clone()
    {
        // Copies all nine fields directly, so the suffix check does not run again and name is
        // copied exactly as stored.
        SymbolInfo copy = new SymbolInfo();
        copy.name = this.name;
        copy.expr = this.expr;
        copy.type = this.type;
        copy.ghost = this.ghost;
        copy.attr = this.attr;
        copy.host = this.host;
        copy.isSum = this.isSum;
        copy.precise = this.precise;
        copy.scale = this.scale;
        return copy;

    }



    public void setSum(boolean isSum)
    {
        this.isSum = isSum;
    }



    public int getDataType()
    {
        return type;
    }
}
