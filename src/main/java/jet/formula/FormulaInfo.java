package jet.formula;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import jet.controls.BytedProperty;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.formula.syntaxtree.Symbol;
import jet.log.JRLogger;

/**
 * It only describes a formula property: things like formula's attribute, references.
 */
public class FormulaInfo	extends JetProperty implements BytedProperty{
	
	/**
	 * Bit flags packed into state, each in its own bit so they combine with OR;
	 * USE_SYSVAR|USE_PAGEVAR gives 0x5.
	 */
	public static byte USE_SYSVAR  = (byte)0x1; // use system variables
	
	public static byte NEXT_PREV   = (byte)0x2; // use next or prev function
	
	public static byte USE_PAGEVAR = (byte)0x4; // use page variable
	

	/**
	 * this formula was prased well only when this flag set as TRUE.
	 */
	public boolean parseOK = false;
	
	/**
	 * SymbolInfo only indicates name, and type. 
	 */
	public SymbolInfo formulatype;
	
	/**
	 * Holds the USE_SYSVAR, NEXT_PREV and USE_PAGEVAR bits. It is read from the stream only from
	 * version 1.0 on, so older data leaves its value as it was before setByteArray.
	 */
	private byte state = (byte)0;
	
	/**
	 * if is global formula (declared formula), doesn't belong to an area or section.
	 */
	public boolean isGlobal = false;

	public boolean isGroupby = false;
	
	/**
	 * holds the group's name which belong to this formula, if any.
	 */
	public Vector GroupbyNames = new Vector();
	
	/**
	 * holds the formula's names which are referenced by this formula.
	 */
	public Vector refFormula = new Vector();
	
	/**
	 * holds the aggregations which are referenced in this formula.
	 */
	public Vector refAggregation=new Vector();
	
	/**
	 * holds the field names which are referenced in this formula .
	 */	
	public Vector refDBfield = new Vector();

	/**
	 * holds the paramenter names which are used in this formula .
	 */	
	public Vector refParameter = new Vector();

	public AggDesc aggdesc = null;
	
	/** 
	 * used in expression mode, tree root 
	 */
	public SqlwNode root;
	
	/**
	 * used on a flag for recognizing SQLCells referenced Coordinate, "CrossDB.x,x..." or "CrossDB.(CrossDB.x,x...)"
	 */
	public int callee;	// ==0, referenced Coordinate, ==1, mined crossdb in a condition segment

	/**
	 * Create an empty object
	 */
	public FormulaInfo() {
		super();
	}
	
	/**
	 * 
	 * @param owner
	 * @param propName
	 */
	public FormulaInfo(JetObject owner,String propName){
		super(owner,propName);
	}

	public boolean isUsePageVar() {
		return (state & USE_PAGEVAR)==USE_PAGEVAR;
	}

	public byte getState() {
		return state;
	}

	public void setState(byte newState) {
		state = newState;
	}

	public void setNextPrev(boolean v) {
		if (v)
			state |= NEXT_PREV;
		else
			state &= ~NEXT_PREV;
	}

	/************************* serialization implementation ************************/
	
	void writeStringVector( Vector v,DataOutputStream out) throws IOException{
		// Writes a count and then each element in modified UTF-8. Every element must be a String.
		// readStringVector reads the same layout.
		int len =v.size();
		out.writeInt(len);
		for( int i=0;i<len;i++){
			out.writeUTF((String)v.elementAt(i));
		}
	}
	
	private static final int SIGNATURE = -5583634;
	private static final short VERSION = 1;
	private Symbol syntaxTree=null;//语法树
	public void setSyntaxTree(Symbol stree)
	{
		syntaxTree=stree;
	}
	public Symbol getSyntaxTree()
	{
		return syntaxTree;
	}
	public boolean isNextPrev() {
		return (state & NEXT_PREV)==NEXT_PREV;
	}

	void readStringVector(Vector v,DataInputStream in) throws IOException{
		// Appends to v without clearing it, so reading into a non-empty vector keeps the entries
		// it already had.
		int len = in.readInt();
		for( int i=0;i<len;i++){
			v.addElement(in.readUTF());
		}
	}
	
	public void setUseSysVar(boolean v) {
		if (v)
			state |= USE_SYSVAR;
		else
			state &= ~USE_SYSVAR;
	}
	
	
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(FormulaInfo.class.getName());

   /**
    * serialize this object to a binary byte array.
    */
    public byte[] toByteArray() {
		try{
			ByteArrayOutputStream bs = new ByteArrayOutputStream(100);		
			DataOutputStream out = new DataOutputStream(bs);

			// The header is signature, major version, minor version, and setByteArray checks them
			// in that order. This always writes 1.0.
			out.writeInt(SIGNATURE);
			out.writeShort(VERSION);	//用作读取兼容性判断,先写主版本号，再写副版本号
			out.writeShort(0);

			// Everything after this flag is written only for a parsed formula. The reader skips
			// the same block when the flag reads false.
			out.writeBoolean(parseOK);
			if( parseOK ){
				// The stream carries no field names, so this order must match setByteArray
				// exactly.
				out.writeUTF(formulatype.getSymName());
				out.writeInt(formulatype.getAttr());
				out.writeInt(formulatype.getDataType());
				out.writeBoolean(formulatype.IsSum());
				out.writeInt(formulatype.getPrecise());
				out.writeInt(formulatype.getScale());
				out.writeByte(state);
				out.writeBoolean(isGlobal);
				out.writeBoolean(isGroupby);
				out.writeInt(callee);
				
				writeStringVector(GroupbyNames,out);
				writeStringVector(refFormula,out);
				writeStringVector(refDBfield,out);	
				writeStringVector(refParameter,out);	

				int asize = refAggregation.size();
				out.writeInt(asize);
				for (int i=0;i<asize;i++){
					((Aggregation)refAggregation.elementAt(i)).writeDescToStream(out);
				}

				// The reader treats -1 as "no aggdesc", so a real aggCode must never be -1.
				if (aggdesc == null)
					out.writeInt(-1);
				else{
					out.writeInt(aggdesc.aggCode);
					out.writeUTF(aggdesc.fieldname);
					out.writeUTF(aggdesc.groupname);
				}
				
				/** version assert section **/
				out.writeInt(IDENT);	//加版本识别，避免未来脏读
				out.writeShort(0);
				out.writeShort(1);
				
				// A short flag of 1 means a serialized root follows. 0 means there is none.
				if (root == null)
					out.writeShort(0);
				else{
					out.writeShort(1);
					root.toByteArray(out);
				}
			}

			out.close();
			byte[] abyte = bs.toByteArray();
			bs.close();
			
			return abyte;
		}catch(UnsupportedEncodingException e){		
			if(logger.isErrorEnabled()) 
					logger.error("",e);
			return null;
		}catch(Exception e){			
			if(logger.isErrorEnabled()) 
				logger.error("",e);
			return null;
		}
    }	
    
	/**
	 * used for declared formula region, re-define system variable. 
	 */
    public boolean isSysVar() {
    	if ((state & USE_SYSVAR)==USE_SYSVAR)    	
    		return true;
    	else
    		return false;
    }	
    
	public void setUsePageVar(boolean v) {
		if (v)
			state |= USE_PAGEVAR;
		else
			state &= ~USE_PAGEVAR;
	}
	
	/**
	 * read in a byte array into this object.
	 */
    public void setByteArray(byte[] vals){
		ByteArrayInputStream bs = null;
		try{
			bs = new ByteArrayInputStream(vals);
			DataInputStream in = new DataInputStream(bs);
			
			// These are Errors, not Exceptions, so they escape the catch below and reach the
			// caller. Other read failures are only logged and leave the object partly filled.
			if( SIGNATURE != in.readInt() ){
				throw new Error("Formula Signature Error");
			}
			short version = in.readShort();
			short subVersion = in.readShort();
			// Accepts versions 0.0 through 0.9 and 1.0. Later sections are read only when their
			// version introduced them.
			if((version > 1) || (version == 0 && subVersion > 9) 
				|| (version == 1 && subVersion > 0))
				throw new Error("Cannot handle this version : " + version + "." + subVersion);
			
			parseOK = in.readBoolean();
			if( parseOK ){
				formulatype = new SymbolInfo();
				formulatype.setSymName(in.readUTF());
				formulatype.setAttr(in.readInt());
				formulatype.setDataType(in.readInt());
				formulatype.setSum(in.readBoolean());
				// Precision and scale exist from 0.8 on. Older data keeps the SymbolInfo defaults.
				if ((version > 0) || (subVersion > 7)){
					formulatype.setPrecise(in.readInt());
					formulatype.setScale(in.readInt());
				}
				if (version > 0) //加state标记
					state = in.readByte();
				isGlobal=in.readBoolean();
				isGroupby=in.readBoolean();
				callee=in.readInt();
				readStringVector(GroupbyNames,in);
				readStringVector(refFormula,in);			
				readStringVector(refDBfield,in);				
				readStringVector(refParameter,in);				

				int aggcount = in.readInt();
				AggDesc desc;
				int specType=-1;
				for (int i=0;i < aggcount;i++){
					desc = new AggDesc();
					desc.readFromStream(in);
					// specType ends as the last aggregation's specFunc, or -1 when there are none.
					// It is then passed to the aggdesc built below.
					specType=desc.specFunc;
					Aggregation aggObj = Aggregation.makeAgg(desc);
					refAggregation.addElement(aggObj);
					// A compound aggregation refers to others by their index in refAggregation, so
					// those must already have been read earlier in this loop. Slot 0 of its used
					// array is not replaced here.
					if (aggObj instanceof CompondAggregation){
						((CompondAggregation)aggObj).readDescFromStream(in);
						int[] idxs = ((CompondAggregation)aggObj).clearIdxs();
						Aggregation[] aggArray = ((CompondAggregation)aggObj).getUsedAggs();
						for (int j=1;j < aggArray.length ;j++){
							aggArray[j] = (Aggregation)refAggregation.elementAt(idxs[j]);
							aggArray[j].desc.aggidx = idxs[j];
						}
					}
				}
				
				if ((version > 0) || (subVersion > 8)){ //添加aggdesc
					// aggcount is reused here: -1 means no aggdesc, and any other value is the
					// aggCode.
					aggcount = in.readInt();
					if (aggcount == -1)
						aggdesc = null;
					else
						aggdesc = new AggDesc(in.readUTF(),in.readUTF(),aggcount,specType);
				}
				
				// From 0.7 on, a guard block comes before the optional root. A wrong IDENT or
				// short means the earlier fields were read out of step.
				if ((version > 0) || (subVersion >= 7)){	//加版本识别，避免未来脏读
					aggcount = in.readInt(); //for version assert section
					if (IDENT != aggcount)
						throw new Error("Met dirty data (version mismatch), current formula version is : " + version + "." + subVersion);
					if (in.readShort() > 0)
						throw new Error("Met dirty data (version mismatch), current formula version is : " + version + "." + subVersion);
					if (in.readShort() > 1)
						throw new Error("Met dirty data (version mismatch), current formula version is : " + version + "." + subVersion);
					
					if (in.readShort() == 1)
						root = (new SqlwNode()).setByteArray(in);
				}
			}
			in.close();
			bs.close();
		}catch(Exception e){
			if(logger.isErrorEnabled()) 
				logger.error("",e);			
		}
	}
	
	private static final int IDENT = 0x54188CA0;//for version assert section
	
	public String toString(){
        // Renders the serialized form as upper-case hex, two characters per byte; set() reads this
        // form back.
        byte[] bytes = toByteArray();
        StringBuffer sb = new StringBuffer();
		byte by;
		for( int i=0,length=bytes.length;i<length; ){
			byte current = bytes[i++];
			// high nibble then low nibble of the same byte
			by = (byte)((current & 0xFF) >> 4);
			sb.append((char)( by> 9? by -10 +'A' : by+'0'));			
			by = (byte)(current & 0xF);
			sb.append((char)( by> 9? by -10 +'A' : by+'0'));			
		}
        return sb.toString();
	}
    

    /**
     * Reverses toString: two hex characters per byte, with upper-case A-F as toString writes them.
     * For example, "3A" becomes (3<<4)|10 = 0x3A.
     */
    public void set(String valStr) {
		byte[] val = valStr.getBytes();
		byte[] bytes = new byte[val.length/2];
		byte bt1,bt2;

		for( int i=0,len = val.length;i<len;i++ ){
			// i advances twice per byte, so bytes[i>>1] is the byte index: characters 2 and 3 go
			// to byte 1.
			bt1 = val[i++];
			bt1 = (byte)(( bt1> '9'? ( bt1-'A'+10):(bt1-'0'))<<4);
			bt2 = val[i];
			bytes[i>>1] = (byte)(bt1|(bt2> '9'? ( bt2-'A'+10):(bt2-'0')));
		}
		setByteArray(bytes);        
    }

	/**
	 * Only formulatype, the aggregations and aggdesc are copied. The name vectors and root are
	 * shared, so editing them in the clone also changes the original. syntaxTree stays null in the
	 * clone.
	 */
	public Object clone() {
		FormulaInfo ret = new FormulaInfo();
		ret.parseOK=parseOK;	
		if (formulatype != null)
			ret.formulatype = (SymbolInfo)formulatype.clone();
		ret.state = state;
		ret.isGlobal = isGlobal;
		ret.isGroupby = isGroupby;
		ret.GroupbyNames = GroupbyNames;
		ret.refFormula = refFormula;
		// aggregations are deep-cloned, other references are shared
		for (int i=0; i< refAggregation.size(); i++)
			ret.refAggregation.addElement(((Aggregation)refAggregation.elementAt(i)).deepClone());
		
		ret.refDBfield = refDBfield;
		ret.refParameter = refParameter;
		ret.root = root;
		ret.callee = callee;	//referenced Coordinate
		if (aggdesc != null)
			ret.aggdesc = (AggDesc)aggdesc.clone();
		return ret;
	}

	/**
	 * re-check old byte array, named FormulaInfo after structure expanding 
	 * @param newFlag the new flag custimized
	 */
	public void mergeState(byte newFlag) {
		// Only adds bits. A flag already set in state is never cleared here.
		state |= newFlag;
	}
}
