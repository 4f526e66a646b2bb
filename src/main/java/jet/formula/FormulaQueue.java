/*
 * Sorts report formulas and aggregations into calculation queues: per-record and table-formula
 * queues indexed by pass and group, global sum queues indexed by group, per-section lists,
 * constant formulas and a where list. Callers fill the queues through the add methods, and the
 * calculation later reads them through the getters, which return null for any queue never filled.
 * Every add method except the section ones skips an item that is already present by equals, so
 * repeated adds are harmless. The by-record and table-formula adds also stamp the pass on the
 * formula. Arrays are created lazily, and the group-indexed ones are sized from the first call's
 * groupLen.
 */
package jet.formula;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptSection;

/**
 * calculate queues.
 *
 */
public class FormulaQueue {

    /**
     * Pass indexes used as the first subscript of the by-record, sum-function and table-formula
     * queues; the by-record and sum-function arrays start with room for exactly these two.
     */
    public static final int PASS1 = 0;
	public static final int PASS2 = 1;
    
    //将计算公式的section电归类
    private Hashtable sectionQueue;
        
    //记录常量公式,不跟随任何section
    private Vector constFormulas;

    //记录本行公式
    private Vector[] byRecordQueues=new Vector[2];
    //记录本行用来聚合函数
    private Vector[][] sumFuncQueues=new Vector[2][]; 
  
    //表间公式
    private Vector[][] sumFormulaQueues;
	
	//记录全局合计的计算:总的，合计外，再分组合计
    private Vector[] globalHSumQueues;
	
	//保存FFormula的队列
	private Vector[] globalFSumQueues;

	/**
	 * Filled only by addFWhere; getFWhere returns null until the first formula arrives, so callers
	 * can use that to test presence.
	 */
	private Vector fWhereQueue;
    
	/**
	 * 按组号将表间公式归类(全局表间公式经过FFormula表达式处理)
	 * @param fml
	 * @param group
	 * @param groupLen
	 */
	public void addGlobalFSumQueue(JetRptFormula fml,int group,int groupLen){
		//表间合计由于可能有重叠部分,用首次出现的内容
		if(globalFSumQueues==null){
			// Sized once from the first caller's groupLen and never grown, so every later group
			// index must stay below that first length.
			globalFSumQueues=new Vector[groupLen];
		}
		if(globalFSumQueues[group]==null){
			globalFSumQueues[group]=new Vector();
		}
        if(!globalFSumQueues[group].contains(fml)){
            globalFSumQueues[group].addElement(fml);            
        }
	}		
    
    //放入计算常量公式的队列
    public void addConstFmlQueue(JetRptFormula fml){
        if( constFormulas==null)
            constFormulas = new Vector();
        if( !constFormulas.contains(fml))
            constFormulas.addElement(fml);
    }
    
    //获取本行公式队列
    public Vector getByRecordQueue(int pass){
    	// Returns null both when pass lies past the array and when that pass slot was never
    	// filled.
    	if(byRecordQueues!=null && byRecordQueues.length>pass){
    		return byRecordQueues[pass];
    	}else{
    		return null;
    	}
    }
    
    //获取用于聚合函数的队列
    public Vector getSumFuncQueue(int pass,int length){
    	// Only null rows are caught here: pass must be below the row count and length below that
    	// row's group width, or the lookup throws.
    	if(sumFuncQueues==null || sumFuncQueues[pass]==null){
    		return null;
    	}
    	return sumFuncQueues[pass][length];
    }
    
    public void addByRecordFormula(JetRptFormula fml,int pass){
    	if(byRecordQueues==null){
    		byRecordQueues=new Vector[pass+1];
    	}
    	// Grows by copying the old slots into a longer array; for example, pass 3 on a two-slot
    	// array gives four slots, with 0 and 1 kept and 2 and 3 null.
    	if(pass>=byRecordQueues.length){
    		//扩充数据，将原数据copy过来
    		Vector[] temp=new Vector[pass+1];
    		System.arraycopy(byRecordQueues,0,temp,0,byRecordQueues.length);
    		byRecordQueues=temp;  	
    	}
    	if(byRecordQueues[pass]==null){
    		byRecordQueues[pass]=new Vector();
    	}
    	if(!byRecordQueues[pass].contains(fml)){
    		byRecordQueues[pass].addElement(fml);
    		// The pass is written on each insertion into a new pass queue, so a formula added
    		// under several passes ends up holding the latest one.
    		fml.pass=pass;
    	} 	
    }
	/**
	 * 按组号将表间公式归类
	 * @param fml
	 * @param group
	 * @param groupLen
	 */
	public void addSumFormula(JetRptFormula fml,int pass,int group,int groupLen){
		if(sumFormulaQueues==null){
			sumFormulaQueues=new Vector[pass+1][groupLen];
		}		
		if(pass>=sumFormulaQueues.length){
			// Growing copies the old row references; new rows get the current groupLen slots,
			// while old rows keep their own width.
			Vector[][] temp=new Vector[pass+1][groupLen];
			System.arraycopy(sumFormulaQueues,0,temp,0,sumFormulaQueues.length);
			sumFormulaQueues=temp;
		}
		if(sumFormulaQueues[pass][group]==null){
			sumFormulaQueues[pass][group]=new Vector();
		}
        if(!sumFormulaQueues[pass][group].contains(fml)){
        	sumFormulaQueues[pass][group].addElement(fml);  
			fml.pass=pass;  
        }
	}
	
	//作为总的表间合计是否出现的标记
	public Vector getFWhere(){
		return fWhereQueue;
	}
	
	/**
	 * 获得全局合计等级为level的公式队列,level=0表示总合计
	 * @param group
	 * @return
	 */
	public Vector getGlobalHSumQueue(int group){
		if(globalHSumQueues==null || globalHSumQueues[group]==null){
			return null;
		}else{
			return globalHSumQueues[group];
		}
	}
	
	//获取总的表间合计队列
	public Vector getGlobalFSumQueue(int group){
		if(globalFSumQueues==null || globalFSumQueues[group]==null){
			return null;	
		}else{
			return globalFSumQueues[group];
		}
	}
	
	public Vector getConstFmlQueue() {
		return constFormulas;
	}
	
	public Vector getSumFmlQueue(int pass,int group) {
		if( sumFormulaQueues!=null && sumFormulaQueues[pass]!=null)
			return sumFormulaQueues[pass][group];
		else
			return null;
	}
	    
	/**
	 * 将公式按照Section归类.
	 * 公式之间的引用并非段与段之间的引用.不需要考虑公式的引用关系
	 */
	public void putSectionQueue(JetRptFormula fml,Hashtable makeDict){
		// makeDict maps a formula name either to one section or to a Vector of sections; names
		// without an entry are left out of every section queue.
		Object sect = makeDict.get(fml.getName());
		if( sect == null) 
			return ;
		if( sect instanceof Vector){
			Vector vsect = (Vector)sect;
			for( int i=0;i< vsect.size();i++){
				JetRptSection sk = (JetRptSection)vsect.elementAt(i);
				putSectionQueue(fml, makeDict, sk);
			}
		}else{
			JetRptSection sk = (JetRptSection)sect;
			putSectionQueue(fml, makeDict, sk);
		}
	}
	
	private final void putSectionQueue(JetRptFormula fml,Hashtable makeDict,JetRptSection sk){
		if(sectionQueue == null) 
			sectionQueue = new Hashtable();
		Vector v = (Vector)sectionQueue.get(sk);
		if(v == null){ 
			v = new Vector();
			sectionQueue.put(sk,v);
		}
		// There is no duplicate check here, unlike the other queues, so a section listed twice for
		// a formula receives it twice.
		v.addElement(fml);        
	}
	
	public Hashtable getSectionQueue() {
		return sectionQueue;
	}
    

	/**
	 * 获得公式进入的Group等级，公式名为code,如果没有则返回-1
	 * @param code
	 * @return
	 */
	public int  getGroupIndex(String code){
		// Both global arrays must already exist, or this loop throws; group-sum queues are
		// searched before FFormula queues, and the first matching group index wins.
		for(int i=0;i<globalHSumQueues.length;i++){
			int len=(globalHSumQueues[i]!=null)?globalHSumQueues[i].size():0;
			for(int j=0;j<len;j++){
				JetRptFormula fml=(JetRptFormula)globalHSumQueues[i].elementAt(j);
				if(code.equals(fml.getName())){
					return i;
				}
			}
		}
		//表间合计的表间运算公式
		for(int i=0;i<globalFSumQueues.length;i++){
			int len=(globalFSumQueues[i]!=null)?globalFSumQueues[i].size():0;
			for(int j=0;j<len;j++){
				JetRptFormula fml=(JetRptFormula)globalFSumQueues[i].elementAt(j);
				if(code.equals(fml.getName())){
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * 放入计算公式的聚合函数队列.
	 */
	public void addSumFunction(Aggregation agg,int pass,int group,int groupLen){
		// The array, built with two passes, is grown first so that the row for pass exists.
		if(pass>=sumFuncQueues.length){
			Vector[][] temp=new Vector[pass+1][groupLen];
			System.arraycopy(sumFuncQueues,0,temp,0,sumFuncQueues.length);
			sumFuncQueues=temp;
		}
		if(sumFuncQueues[pass]==null){
			sumFuncQueues[pass]=new Vector[groupLen];
		}
		if(sumFuncQueues[pass][group]==null){
			sumFuncQueues[pass][group]=new Vector();
		}
		// Duplicates are found by equals on Aggregation rather than by identity, so an equal
		// aggregation coming from another formula is queued only once.
		int size=sumFuncQueues[pass][group].size();
		for(int i=0;i<size;i++){
			Aggregation aim=(Aggregation)sumFuncQueues[pass][group].elementAt(i);
			if(aim.equals(agg)){
				return;
			}
		}
        sumFuncQueues[pass][group].addElement(agg);
	}
	
	/**
	 * 按组号将全局合计公式归类,包括角标的处理)
	 * @param fml
	 * @param group
	 * @param groupLen
	 */
	public void addGlobalHSumQueue(JetRptFormula fml,int group,int groupLen){
		//将公式放入全局的合计队列中，应该放在分组的公式队列之前
		//从而分组将使用总合计的计算结果，而不再需要重复计算
		if(globalHSumQueues==null){
			globalHSumQueues=new Vector[groupLen];
		}
		if(globalHSumQueues[group]==null){
			globalHSumQueues[group]=new Vector();
		}
        if(!globalHSumQueues[group].contains(fml)){
            globalHSumQueues[group].addElement(fml);            
        }
	}	
	
	public void addFWhere(JetRptFormula fml){
        if( fWhereQueue == null)
            fWhereQueue = new Vector();
        if( !fWhereQueue.contains(fml))
            fWhereQueue.addElement(fml);
	}
}
