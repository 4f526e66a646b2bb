/*
 * Decides whether a Record passes a filter text such as @CODE == 'L' && @QTY > 5 by parsing the
 * text once into a binary tree of FilterNode objects, then walking that tree for each record. A
 * top-level || split is tried before an && split, so && binds tighter. Parentheses that wrap a
 * whole sub-expression are unwrapped until one atomic comparison remains. Each such leaf gets a
 * RecordValueComparer, stored in comparers under the node's iNo. During evaluation, compare()
 * supplies the record and compareNode() passes the parameters and special fields to each leaf's
 * comparer.
 */
package jet.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;

import toolkit.db.DbTools;

/**
 * 这个类用来对表中的数据进行查询，根据不同的关键词列表组成查询条件表达式，组成树状结构，对记录进行判断，
 * 如果过滤了这个记录，则返回 false ，否则返回 true
 * <pre>
 * 模仿逻辑与与逻辑或的结构进行查询条件的分解
 */
public class RecordFilter{
    /**
	 * 或的操作符号
	 */
	public static String orFlag="||";
    /**
	 * 与的操作符号
	 */
	public static String andFlag="&&";
	
    /**
     * Prefix that marks an operand as a field name; a following pair of quoteFlag characters
     * allows names such as @"MY COL".
     */
    public static char dbFlag='@';
    public static char quoteFlag='"';
    
	
    private final int OR=0;
    private final int AND=1;
    
    String dateFormat = "yyyy-MM-dd";
    String timestampFormat = "yyyy-MM-dd HH:mm:ss.SSS";
    String timeFormat = "HH:mm:ss";
    
    Record record;

    FilterNode root;

    StringBuffer text;

    /**
     * Comparer for each leaf node, keyed by Integer(node.iNo) and filled while the tree is built.
     */
    Hashtable comparers=new Hashtable();
	
	/**
	 * Maps field names, as written after @ and before upper-casing, to DbColDesc; a hit decides
	 * which type the literal on the other side is converted to.
	 */
	Hashtable fieldDescs;
	
	/**
	 * Handed to every comparer at evaluation time; a column name not found in the record is looked
	 * up here as a ParamDesc.
	 */
	Hashtable parameters;
	
	/**
	 * Handed to every comparer at evaluation time; holds special-field text keyed by the index
	 * that DbTools.isSpecialField returns.
	 */
	Hashtable specFields;

    FilterNode buildRoot()
    {
        return (buildNode(text));
    }
    
    /** 根据修改过后的语句构造一个记录过滤器, select语句的查询条件
	 * @param filter 筛选出一条空纪录过滤器的数据的条件
	 * 比如:

	 *  @CODE == 'L' //或 
	 *  @CODE == "L"

	 * @param Hashtable fieldDescs ,包含record的每个cell名字和DbColDec的对应表
	 * @param dateFormat 日期字段的格式
	 * @param timestampFormat 时间字段的格式
	 * @param timeFormat 时间字段的格式
	 */
    public RecordFilter(String filter,Hashtable fieldDescs,String dateFormat,String timestampFormat,String timeFormat)
    {
        // Descriptors and formats must be set before buildRoot, because parsing converts literals
        // through setDBValue, which reads both.
        text = new StringBuffer(filter);
		this.fieldDescs=fieldDescs;
		setDataFormate(dateFormat,timestampFormat,timeFormat);
        root = buildRoot();
    }

	/**根据修改过后的语句构造一个记录过滤器, select语句的查询条件,使用默认的数据格式 'yyyy-MM-dd'
	 * @param filter 筛选出一条空纪录过滤器的数据的条件
	 * 比如:

	 *  @CODE == 'L' //或 
	 *  @CODE == "L"

	 * @param Hashtable fieldDescs ,包含record的每个cell名字和DbColDec的对应表
	 */
    public RecordFilter(String filter,Hashtable fieldDescs)
    {
        text = new StringBuffer(filter);
		this.fieldDescs=fieldDescs;
		setDataFormate("yyyy-MM-dd",
				"yyyy-MM-dd HH:mm:ss.SSS",
				"HH:mm:ss");
        root = buildRoot();
    }
	
	/** 判断一条记录是否合法, 返回true 记录通过过滤条件
	 * 
	 */
    public boolean compareNode(FilterNode t)
    {
        // A leaf (enabled) node holds one atomic condition; an empty leaf, as built from an empty
        // filter string, lets every record pass.
        if (t.enabled)
        {   //text代表一个原子表达式
			if (t.text.length()>0)
			{
				RecordValueComparer c = (RecordValueComparer)comparers.get(new Integer(t.iNo));
				c.setParameters(this.parameters);
				c.setSpecFields(this.specFields);
				return c.compare(record);
			}
			else return true;
        }
        else
        {
            //逻辑或
            if (t.operator == OR)
            {
                // Java's || and && short-circuit, so the right subtree is evaluated only when the
                // left one does not already decide the result.
                if (compareNode(t.left) || compareNode(t.right))
                    return true;
                else
                    return false;
            }
            //逻辑与
            else
            {
                if (compareNode(t.left) && compareNode(t.right))
                    return true;
                else
                    return false;
            }
        }
    }
    
    /**
	 * 设置日期的格式
	 */
    public void setDataFormate(String dateFormat,String timestampFormat,String timeFormat)
    {
        this.dateFormat = dateFormat;
        this.timestampFormat = timestampFormat;
        this.timeFormat = timeFormat;
    }

	/** 找到最上一层的查询操作符,从左开始找
	 * @param op 查找的类型,OR,AND
	 */
    private int findOperator(StringBuffer text,int op)
    {
        // Returns the index of the leftmost op at bracket depth zero, or -1 if there is none. It
        // also removes a pair of parentheses that wraps the whole text and then rescans, so the
        // caller's buffer is changed too.
        int match = -1;
        int bracketCount=0;
        int len = text.length();
        boolean all=false;
        for (int i=0;i<len;i++)
        {
            char ch = text.charAt(i);
            if (ch=='(')
            {
				// all stays true only while the '(' at index 0 is still open; if its match closes
				// before the end, as in (a==1)&&b==2, nothing is unwrapped.
				if (i==0) all = true;
                bracketCount++;
            }else if (ch==')')
            {
                bracketCount--;
                if (bracketCount==0)
                {
                    if ((i < len - 1) )
                        all = false; //表达式的样子为(((exp)))&&a=b
                    else if (all)
                    {
                        //去掉()，防止嵌套在括号中的表达式
                        text.deleteCharAt(0);
                        // After index 0 is deleted, every character shifts left by one, so the
                        // closing bracket that was at len-1 is now at len-2; ((a==1)) becomes
                        // (a==1), and the recursive call strips it again to a==1.
                        text.deleteCharAt(len-2);
                        //再次调用自己进行查找
                        return (findOperator(text,op));
                    }
                }
            }
            else
            if (op==OR)
            {
					// The connective must lie at depth zero and end before the last character, so
					// a text ending in || is not split there.
					if (i+orFlag.length()<len&&
						text.substring(i,i+orFlag.length()).equalsIgnoreCase(orFlag)&&bracketCount==0)
                {
					return i;
                }
            }
            else
            if (op==AND)
            {
                if (i+andFlag.length()<len&&
					text.substring(i,i+andFlag.length()).equalsIgnoreCase(andFlag)&&bracketCount==0)
                    return i;
            }
        }
        return match;
    }
    /** 分析得到的原子表达式
	 */
    public RecordValueComparer parseCondition(StringBuffer text)
    {
        // Scans from the left and stops at the first comparison operator, splitting the text
        // around it; "@QTY >= 10" gives opLeft "@QTY", operator ">=" and opRight "10". Returns
        // null when no operator is found.
        int len = text.length();
        String opLeft = null;
        String opRight = null;
        String operator = null;
        for (int i=0;i<len;i++)
        {
            char ch = text.charAt(i);
            char ch1 = ' ';
            if (i+1<len)
                ch1 = text.charAt(i+1);
            // A two-character operator is recognised through ch1 before its one-character form; a
            // lone '=' or '!' is not an operator, and scanning goes on.
            if (ch=='<')
            {
                if (ch1=='=')
                {
                    operator = "<=";
                    opRight = text.substring(i+2).trim();
                }
                else
                {
                    operator = "<";
					opRight = text.substring(i+1).trim();
                }
            }
            else
                if (ch=='>')
                {
                    if (ch1=='=')
                    {
                        operator = ">=";
                        opRight = text.substring(i+2).trim();
                    }
                    else
                    {
                        operator = ">";
						opRight = text.substring(i+1).trim();
                    }
                }else
                    if (ch=='=')
                    {
                        if (ch1=='=')
                        {
                            operator = "==";
                            opRight = text.substring(i+2).trim();
                        }
                    }else
                        if (ch=='!')
                        {
                            if (ch1=='=')
                            {
                                operator = "!=";
                                opRight = text.substring(i+2).trim();
                            }
                        }else
							if ((ch=='i' || ch == 'I') && (ch1=='n'||ch1=='N') && i>0 && Character.isWhitespace(text.charAt(i-1))
								&& i+2<len && (Character.isWhitespace(text.charAt(i+2)) || text.charAt(i+2)=='('))
							{
								operator = "IN";
								opRight = text.substring(i+2).trim();
							}
            if (operator!=null)
            {
                opLeft = text.substring(0,i).trim();
                break;
            }
        }
        if (operator!=null)
        {
			Object lObj = null;
			DbColDesc lDesc = null;
			DbColDesc rDesc = null;
			
			// An operand written as @NAME is a field: its descriptor is looked up under the name
			// as written, and the operand becomes the upper-cased name used later for cell lookup.
			String fName = getFieldName(opLeft);
			if (fName!=null)
			{
				lDesc = (DbColDesc)fieldDescs.get(fName);
				opLeft = fName.toUpperCase();
			}
			fName = getFieldName(opRight);
			if (fName!=null)
			{
				rDesc = (DbColDesc)fieldDescs.get(fName);
				opRight = fName.toUpperCase();
			}
            RecordValueComparer comp = new RecordValueComparer();
            comp.opLeft=opLeft;
            comp.opRight=opRight;
			comp.operator = RecordValueComparer.getOperatorForName(operator);
			// When exactly one side is a described field, the other side's literal is converted to
			// a value of that field's type; when both sides are fields, no value is made and both
			// are read from the record.
			if (lDesc!=null)
			{
				if (rDesc==null)
				{
					DbValue val = DbValue.makeDbValue(lDesc);
					comp.valRight = setDBValue(val,opRight);
				}
			}
			else
			if (rDesc!=null)
			{
				DbValue val = DbValue.makeDbValue(rDesc);
				comp.valLeft = setDBValue(val,opLeft);
			}
			else
			{

				DbValue val;
				// With no described field, an unquoted, non-special left operand gives both sides
				// values built from one fixed descriptor. Otherwise, a quoted or special right
				// operand gives both sides values built from a second fixed descriptor. If neither
				// case holds, no value is made.
				if ((!opLeft.startsWith("'"))&&(!opLeft.startsWith("\""))&&(DbTools.isSpecialField(opLeft)==-1))
				{
					rDesc = new DbColDesc(null,3,30,2,2);
					val = DbValue.makeDbValue(rDesc);
					comp.valLeft = setDBValue(val,opLeft);
					val = DbValue.makeDbValue(rDesc);
					comp.valRight = setDBValue(val,opRight);
				}
				else
				if (opRight.startsWith("'")||opRight.startsWith("\"")||(DbTools.isSpecialField(opRight)!=-1))
				{
					rDesc = new DbColDesc(null,12,255,0,2);
					val = DbValue.makeDbValue(rDesc);
					comp.valLeft = setDBValue(val,opLeft);
					val = DbValue.makeDbValue(rDesc);
					comp.valRight = setDBValue(val,opRight);
				}
			}
			// A side left without a fixed value is resolved for each record by
			// RecordValueComparer.compare, from a cell or a parameter.
			if (comp.valLeft==null) comp.bLeftIsCol = true;
			if (comp.valRight==null) comp.bRightIsCol = true;
            return comp;
        }
        return null;

    }
    /** 构造查询条件的树结构
	 */
    FilterNode buildNode(StringBuffer text)
    {
        //去掉两边空格
        StringBuffer trimText = new StringBuffer(text.toString().trim());
        FilterNode node = new FilterNode(trimText.toString());
        // || is searched first, so "a==1 && b==2 || c==3" splits into "a==1 && b==2" and "c==3".
        // The leftmost match is used, so x||y||z nests to the right.
        int match = findOperator(trimText,OR);
        String left;
        String right;

        //没有所找到的逻辑或关系
        if (match<0)
        {
            match = findOperator(trimText,AND);
            //没有与或逻辑运算,
            if (match<0)
            {
                //节点设置为存放一个原子表达式
                node.enabled = true;
                // By this point trimText has lost any wrapping parentheses, so "(a==1)" is parsed
                // as a==1; when no operator is found, no comparer is stored.
                RecordValueComparer c = parseCondition(trimText);
                if (c!=null)
                    comparers.put(new Integer(node.iNo),c);
            }
            //与逻辑
            else
            {
                left = trimText.substring(0,match);
                right = trimText.substring(match+andFlag.length());
                node.enabled = false;
                node.operator = AND;
                node.left = buildNode(new StringBuffer(left));
                node.right = buildNode(new StringBuffer(right));
            }
        }
        //或逻辑
        else
        {
            left = trimText.substring(0,match);
            right = trimText.substring(match+orFlag.length());
			
            node.enabled = false;
            node.operator = OR;
            node.left = buildNode(new StringBuffer(left));
            node.right = buildNode(new StringBuffer(right));
        }
        return node;
    }
    
    /** 对一个记录作是否通过筛选的判断
	 */
    public boolean compare(Record r)
    {
        this.record = r;
        return compareNode(this.root);
    }
		
	public void setParameters(Hashtable p)
	{
		parameters = p;
	}
	
    /**
     * A leading quote marks a wrapped literal, so the first and last characters are removed and
     * 'L' becomes L. Date and time values are parsed with the format that matches their subclass;
     * other types take the text through setValue.
     */
    public DbValue setDBValue(DbValue val,String strVal)
    {
		String strTemp = strVal;
		if (strTemp.startsWith("'")||strTemp.startsWith("\""))
			strTemp = strTemp.substring(1,strTemp.length()-1);

		if (val instanceof DbDateTime)
		{
			String dataFormat = this.dateFormat;
			if (val instanceof DbDate) dataFormat = this.dateFormat;
			else
			if (val instanceof DbTimestamp) dataFormat = this.timestampFormat;
			else dataFormat = this.timeFormat;
			
			// A new SimpleDateFormat is made on each call; text that does not match the pattern
			// raises an Error whose message carries the literal as written.
			DateFormat format = new SimpleDateFormat(dataFormat);
			java.util.Date date;
			try
			{
				date = format.parse(strTemp);
				((DbDateTime)val).set(date.getTime());
			}
			catch(Exception e)
			{
				throw new Error(JResource.getMessage("setDBValue", strVal));
			}
			
		}
		else
			val.setValue(strTemp);
		return val;
    }
		
		
	public void setSpecFields(Hashtable specFields)
	{
		this.specFields = specFields;
	}
	
	public String getFieldName(String str)
	{
		String rst = null;
		int len = str.length();
		if (len>0&&str.charAt(0)==dbFlag&&len>1)
		{	
			if (str.charAt(1)==quoteFlag)
			{
				
				if (len>2&&str.charAt(len-1)==quoteFlag)
					rst = str.substring(2,len-1);
			}else rst = str.substring(1);
		}
        	return rst;
	}
}
