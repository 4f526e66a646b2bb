/*
 * Extends the symbol description with the name of the declared formula that introduced a global
 * variable. Both constructors and both setInfo overloads pass every other value on to SymbolInfo
 * and then store the formula name, which starts out as an empty string.
 */
package jet.formula;

/**
 * store formula or report's global variable infomation
 *
 */

public class GSymbolInfo extends SymbolInfo{
	private String formulaname="";

	public GSymbolInfo(String formulaname,String symname,String id,int datatype,int ghost,int getid,int dbaid,boolean isSum,int precise,int scale) {        
        super(symname,id,datatype,ghost,getid,dbaid,isSum,precise,scale);
		this.formulaname=formulaname;
	}
	
	public GSymbolInfo(String formulaname,String symname,String id,int datatype,int ghost,int getid,int dbaid,boolean isSum) {        
        super(symname,id,datatype,ghost,getid,dbaid,isSum);
		this.formulaname=formulaname;
	}

    /**
     * declared formula ,which declared a global variable. also possibly null. ( means region)
     */
    public String getDeclareFormula(){
        return formulaname;
    }
    
    public void setInfo(String formulaname,String symname,String id,int datatype,int ghost,int getid,int dbaid,boolean isSum,int precise,int scale){
        super.setInfo(symname,id,datatype,ghost,getid,dbaid,isSum,precise,scale);
        this.formulaname=formulaname;
    }
    
    public void setInfo(String formulaname,String symname,String id,int datatype,int ghost,int getid,int dbaid,boolean isSum){
        super.setInfo(symname,id,datatype,ghost,getid,dbaid,isSum);
        this.formulaname=formulaname;
    }
    

    public Object clone(){
        // Rebuilds the copy through the ten-argument constructor from the inherited fields in
        // constructor order, so precision, scale and the formula name all carry over.
        return new GSymbolInfo(formulaname,name,expr,type,ghost,attr,host,isSum,precise,scale);
    }

}
