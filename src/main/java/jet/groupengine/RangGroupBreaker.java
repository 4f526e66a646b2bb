/*
 * Sorts records into named range groups by testing each record's grouping value against an ordered
 * list of conditions. The grouping value is the cell named by the model's specFuncDesc, or by
 * groupColDesc when that is null. The first condition that holds decides the group. setProperties
 * supplies parallel arrays: oper[i] is the operator, operands[i] holds its operand strings,
 * values[i] is the group name, and values[oper.length] names the catch-all group. execGroupName
 * returns that name and execOrderValue the index of the matching condition, while static helpers
 * map operator names, build operand strings and check literal text against a SQL type.
 */
package jet.groupengine;

import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Record;

public class RangGroupBreaker implements GroupBreaker {
	/**
	 * NOT is the sign bit, OR-ed onto a base code to negate it, and is stripped with the mask
	 * 0x7fffffff. For example, NOT|LESS keeps base 3 and is shown as ">=".
	 */
	public static final int BETWEEN=0,IN=1,GREATER=2,LESS=3,EQUAL=4,NOT=0x80000000;

	GroupModel model;
	int[] oper;
	String[] values;
	String[][] operands;
	/**
	 * Both result objects are reused: each call to execOrderValue or execGroupName overwrites and
	 * returns the same instance, so a caller that keeps a result has to clone it.
	 */
	DbInteger lastOrderValue=new DbInteger(DbValue.INTEGER_DESC);
	DbChar groupName=new DbChar(DbValue.CHAR_DESC);

	/**
	 * BETWEEN forms take a low and a high bound, every other known operator takes one operand
	 * string (for IN, a comma-joined list), and any other code throws.
	 */
	public static int getOprandCount(int type){
		switch(type){
		case IN:
		case NOT|IN:
		case GREATER:
		case LESS:
		case EQUAL:
		case NOT|GREATER:
		case NOT|LESS:
		case NOT|EQUAL:return 1;

		case BETWEEN:
		case NOT|BETWEEN:return 2;

		default:throw new RuntimeException("Illegal operator type:"+type);
		}
	}
	public RangGroupBreaker(GroupModel model){
		this.model=model;
	}
	/**
	 * Created on the first comparison as a clone of the value being tested, then reused to parse
	 * every operand, so later tested values are expected to be of that same kind.
	 */
	DbValue cachedValue=null;
	/**
	 * A null cache raises the NullPointerException that creates it. The method returns the tested
	 * value's compareTo against the parsed operand and is synchronized because the cache is shared
	 * per instance.
	 */
	private final synchronized int compareOperand(int i,int j,DbValue dv){
		try {
			cachedValue.setValue(operands[i][j]);
		} catch (NullPointerException e) {
			cachedValue=(DbValue)dv.clone();
			cachedValue.setValue(operands[i][j]);
		}
		return dv.compareTo(cachedValue);
	}
	/**
	 * Tells whether dv equals any of the separator-joined values held in operands[i][j].
	 */
	private final synchronized boolean inOperand(int i,int j,DbValue dv){
		// Each item, for example "a", "b" and "c" from "a,b,c", is parsed into the cached value in
		// turn, and the first equal one ends the search.
		String[] items=operands[i][j].split(separator);
		for(int k=0;k<items.length;k++){
			if(cachedValue==null)
				cachedValue=(DbValue)dv.clone();
			cachedValue.setValue(items[k]);
			if(dv.compareTo(cachedValue)==0)
				return true;
		}
		return false;
	}

	/**
	 * Inverse of getPresentationName, where "<=" and ">=" are stored as negated GREATER and LESS.
	 */
	public static int getOperatorByName(String name){
		if(name.equals("between"))
			return BETWEEN;
		if(name.equals("in"))
			return IN;
		if(name.equals(">"))
			return GREATER;
		if(name.equals("<"))
			return LESS;
		if(name.equals("="))
			return EQUAL;

		if(name.equals("not between"))
			return NOT|BETWEEN;
		if(name.equals("not in"))
			return NOT|IN;
		if(name.equals("<="))
			return NOT|GREATER;
		if(name.equals(">="))
			return NOT|LESS;
		if(name.equals("!="))
			return NOT|EQUAL;

		throw new RuntimeException("Illegal operator name:"+name);
	}


	/**
	 *由于配置所引起,可能有部分数据不在分组中
	 *,可以舍弃这部分
	 */
	public boolean isDiscard(Record r){
		// With a specified order every record is kept. Otherwise a record that lands in the
		// catch-all group is dropped, and this call also overwrites the shared groupName.
		if(model.specifiedOrderFlag)
			return false;
		else{
			if(values[oper.length].equals(execGroupName(r).toString()))
				return true;
		}
		return false;
	}

	/**
	 *计算当前纪录所在的分组名字
	 */
	public DbValue execGroupName(Record r){
		boolean isNot;
		int ol=-1;
		int type;
		DbValue oc=(model.specFuncDesc!=null)?(r.getCell(model.specFuncDesc)):(r.getCell(model.groupColDesc));

		// Starting from the catch-all name means a record that meets no condition ends up there.
		groupName.set(values[oper.length]);
		// Conditions are tried in order and the labeled break stops at the first that holds, so
		// earlier conditions take precedence over overlapping later ones.
		GROUP_LOOP:for(int i=0;i<oper.length;i++){
			isNot=false;
			type=(oper[i]&0x7fffffff);

			if((oper[i]&NOT)!=0)
				isNot=true;

			switch(type){
			case BETWEEN:
				boolean between=false;
				// Inclusive on both ends: with bounds "10" and "20", 15 compares 1 then -1 and 20
				// compares 1 then 0, so both are between, while 9 fails the first test and skips
				// the second.
				ol=compareOperand(i,0,oc);
				if(ol==0||ol==1){
					ol=compareOperand(i,1,oc);
					between=(ol==0||ol==-1);
				}
				if(between){ //满足在两个值之间.
					if(!isNot){
						groupName.set(values[i]);
						break GROUP_LOOP;
					}
				}else{//不满足在两个值之间.
					if(isNot){
						groupName.set(values[i]);
						break GROUP_LOOP;
					}
				}
				break;

			case IN:
				boolean match=false;
				// Each operand string is a comma-joined list, and the first list that contains the
				// value ends the scan.
				for(int j=0;j<operands[i].length;j++){
					if(inOperand(i,j,oc)){//SQLWHERE(IN)
						match=true;
						if(!isNot)
							groupName.set(values[i]);
						break;
					}
				}

				// IN holds when some list contains the value and NOT IN when none does; otherwise
				// the next condition is tried.
				if(match&&!isNot)
					break GROUP_LOOP;
				if(!match&&isNot){
					groupName.set(values[i]);
					break GROUP_LOOP;
				}
				break; //对于IN,NOT IN,包含本组情况已经尽可能考虑了

			// GREATER holds only when the value is above the operand, so for NOT|GREATER (shown
			// "<=") any other result, including equal, holds.
			case GREATER:
				ol=compareOperand(i,0,oc);
				if(ol==1){
					if(!isNot){
						groupName.set(values[i]);
						break GROUP_LOOP;
					}
				}else{
					if(isNot){
						groupName.set(values[i]);
						break GROUP_LOOP;
					}
				}
				break;
			case LESS:
				ol=compareOperand(i,0,oc);
				if(ol==-1){
					if(!isNot){
						groupName.set(values[i]);
						break GROUP_LOOP;
					}
				}else{
					if(isNot){
						groupName.set(values[i]);
						break GROUP_LOOP;
					}
				}
				break;
			case EQUAL:
				ol=compareOperand(i,0,oc);
				if(ol==0){
					if(!isNot){
						groupName.set(values[i]);
						break GROUP_LOOP;
					}
				}else{
					if(isNot){
						groupName.set(values[i]);
						break GROUP_LOOP;
					}
				}
				break;
			default:
			}
		}
		return groupName;
	}

	/**
	 *计算当前纪录所在分组的排序值
	 */
	public DbValue execOrderValue(Record r){
		DbValue oc=(model.specFuncDesc!=null)?(r.getCell(model.specFuncDesc)):(r.getCell(model.groupColDesc));
		boolean isNot;
		int ol=-1;
		int type;
		// Same matching as execGroupName, but the result is the position of the first condition
		// that holds. oper.length, the largest possible result, marks the catch-all group. With
		// three conditions where only index 1 holds the result is 1, and with none holding it is
		// 3.
		lastOrderValue.set(oper.length);
		GROUP_LOOP:for(int i=0;i<oper.length;i++){
			isNot=false;
			type=(oper[i]&0x7fffffff);

			if((oper[i]&NOT)!=0)
				isNot=true;

			switch(type){
			case BETWEEN:
				boolean between=false;
				ol=compareOperand(i,0,oc);
				if(ol==0||ol==1){
					ol=compareOperand(i,1,oc);
					between=(ol==0||ol==-1);
				}
				if(between){ //满足在两个值之间.
					if(!isNot){
						lastOrderValue.set(i);
						break GROUP_LOOP;
					}
				}else{//不满足在两个值之间.
					if(isNot){
						lastOrderValue.set(i);
						break GROUP_LOOP;
					}
				}
				break;

			case IN:
				boolean match=false;
				for(int j=0;j<operands[i].length;j++){
					if(inOperand(i,j,oc)){//SQLWHERE(IN)
						match=true;
						if(!isNot)
							lastOrderValue.set(i);
						break;
					}
				}

				if(match&&!isNot)
					break GROUP_LOOP;
				if(!match&&isNot){
					lastOrderValue.set(i);
					break GROUP_LOOP;
				}
				break; //对于IN,NOT IN,包含本组情况已经尽可能考虑了

			case GREATER:
				ol=compareOperand(i,0,oc);
				if(ol==1){
					if(!isNot){
						lastOrderValue.set(i);
						break GROUP_LOOP;
					}
				}else{
					if(isNot){
						lastOrderValue.set(i);
						break GROUP_LOOP;
					}
				}
				break;
			case LESS:
				ol=compareOperand(i,0,oc);
				if(ol==-1){
					if(!isNot){
						lastOrderValue.set(i);
						break GROUP_LOOP;
					}
				}else{
					if(isNot){
						lastOrderValue.set(i);
						break GROUP_LOOP;
					}
				}
				break;
			case EQUAL:
				ol=compareOperand(i,0,oc);
				if(ol==0){
					if(!isNot){
						lastOrderValue.set(i);
						break GROUP_LOOP;
					}
				}else{
					if(isNot){
						lastOrderValue.set(i);
						break GROUP_LOOP;
					}
				}
				break;
			default:
			}
		}
		return lastOrderValue;
	}

	/**
	 * Offers eight operators, the four base ones and their NOT forms; IN and NOT IN are not among
	 * them.
	 */
	public static int[] getAvailableOperators(){
		int idx=-1;
		int[] ret=new int[8];

		ret[++idx]=RangGroupBreaker.BETWEEN;
		ret[++idx]=RangGroupBreaker.GREATER;
        ret[++idx]=RangGroupBreaker.LESS;
        ret[++idx]=RangGroupBreaker.EQUAL;

		ret[++idx]=RangGroupBreaker.NOT|RangGroupBreaker.BETWEEN;
        ret[++idx]=RangGroupBreaker.NOT|RangGroupBreaker.GREATER;
        ret[++idx]=RangGroupBreaker.NOT|RangGroupBreaker.LESS;
        ret[++idx]=RangGroupBreaker.NOT|RangGroupBreaker.EQUAL;
		return ret;
	}

	/**
	 * The arrays are kept by reference, and values needs oper.length + 1 entries because its last
	 * entry names the catch-all group.
	 */
	public void setProperties(int[] oper,String[] values,String[][] operands){
		this.oper=oper;
		this.values=values;
		this.operands=operands;
	}
	private static String separator=",";
	public String otherName(){
		return values[oper.length];
	}
	public DbValue getLastOrderValue(){
		return lastOrderValue;
	}
	/**
	 * BETWEEN takes the first two elements and the single-operand forms take the first. IN joins
	 * all elements with commas, so [a, b, c] becomes "a,b,c", and an empty vector leaves the entry
	 * null.
	 */
	public static String[] getStringForOprands(int operator,Vector s){
		int size=getOprandCount(operator);
		String[] ret=new String[size];
		switch(operator){
		case NOT|BETWEEN:
		case BETWEEN:
			ret[0]=s.elementAt(0).toString();
			ret[1]=s.elementAt(1).toString();
			break;
		case NOT|IN:
		case IN:
			for(int i=0;i<s.size();i++){
				ret[0]=((i>0)?(ret[0]+separator):(""))+s.elementAt(i).toString();
			}
			break;
		case LESS:
		case GREATER:
		case EQUAL:
		case NOT|LESS:
		case NOT|GREATER:
		case NOT|EQUAL:
			ret[0]=s.firstElement().toString();
			break;
		default:
		}
		return ret;
	}
	/**
	 * Unlisted type codes give false.
	 */
	public static boolean checkString(int type, String string){
		boolean valid=false;
		switch(type){
		case Types.BIT:
			valid=(string.equalsIgnoreCase("true")||string.equalsIgnoreCase("false"));
			break;
		case Types.NUMERIC:case Types.DECIMAL:case Types.FLOAT:case Types.REAL:case Types.DOUBLE:
			try {
				Double.valueOf(string);
				valid=true;
			} catch (NumberFormatException e) {
			}
			break;
		case Types.BIGINT:
			try {
				Long.parseLong(string);
				valid=true;
			} catch (NumberFormatException e) {
			}
			break;
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.TINYINT:
			try {
				Integer.parseInt(string);
				valid=true;
			} catch (NumberFormatException e) {
			}
			break;
		case Types.TIME:
			try {
				valid=(new SimpleDateFormat("hh:mm:ss").parse(string)!=null);
			} catch (ParseException e) {
			}
			break;
		case Types.DATE:
			try {
				valid=(new SimpleDateFormat("yyyy-MM-dd").parse(string)!=null);
			} catch (ParseException e1) {
			}
			break;
		case Types.TIMESTAMP:
			try {
				valid=(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(string)!=null);
			} catch (ParseException e1) {
			}
			break;
		case Types.LONGVARCHAR:
		case Types.VARCHAR:
		case Types.CHAR:
			// Text must be longer than one character, start with a double quote and have its next
			// double quote as the last character, so "abc" in quotes passes while "a"b" in quotes
			// fails.
			valid=(string.length()>1&&string.indexOf('"')==0&&string.indexOf('"',1)==string.length()-1);
		}
		return valid;
	}
	public static int getDefaultOperator() {
		return EQUAL;
	}
	/**
	 * Returns null for an unknown code.
	 */
	public static String getPresentationName(int operator) {
		switch(operator){
		case GREATER:
			return ">";
		case LESS:
			return "<";
		case IN:
			return "in";
		case BETWEEN:
			return "between";
		case EQUAL:
			return "=";
		case NOT|BETWEEN:
			return "not between";
		case NOT|IN:
			return "not in";
		case NOT|GREATER:
			return "<=";
		case NOT|LESS:
			return ">=";
		case NOT|EQUAL:
			return "!=";
		default:
			return null;
		}
	}
}
