package jet.textobj;

import java.util.Vector;

import jet.util.HashVector;

/** off/on またはプロパティテーブルのキーワードを値にとるプロパティクラス
*/
public class FlagProp extends Prop{
	/** プロパティテーブル*/
	FlagPropTbl flagTbl = null;

	/** プロパティリストにある値に対応する値を返す
		@param v	対応する値を求めたい値
		@return プロパティリストのvに対応する値. vがなければ-1を返す
	*/

	public int getOrgValue(String v){
		// This is the position of v in the value name list, or -1 if v is absent.
		int tmp=indexOfListItems(v);
		if(tmp==-1)return -1;
		// With a table the position maps to that item's id; without one, "off" gives 0 and "on"
		// gives 1.
		if(flagTbl != null)	//テーブルがあるとき
			return ((FlagPropTblItem)flagTbl.getKwdTbl().objAt(tmp)).getId();
		else
			return tmp;
	}

	/** Flagpropクラス作成
	@param setBy プロパティの設定，変更方法
	@param stName 保存用の名前
	@param rtfName rtf表示名
	@param flags propertyのType
	*/
	public FlagProp(String setBy,String stName,int rtfName,int flags){
		super(setBy,stName,2,rtfName,flags);
		init();
	}
	/** Flagpropクラス作成
		@param setBy プロパティの設定，変更方法
		@param stName 保存用の名前
		@param rtfName rtf表示名
		@param flags propertyのType
		@param initial デフォルト値
	*/
	public FlagProp(String setBy,String stName,int rtfName,int flags,int initial){
		super(setBy,stName,2,rtfName,flags,new Integer(initial));
		init();
	}
	/** Flagpropクラス作成
		@param setBy プロパティの設定，変更方法
		@param stName 保存用の名前
		@param rtfName rtf表示名
		@param flags propertyのType
		@param flagTbl プロパティテーブル
	*/
	public FlagProp(String setBy,String stName,int rtfName,int flags,FlagPropTbl flagTbl){
		super(setBy,stName,2,rtfName,flags);
		this.flagTbl=flagTbl;
		// defVal is set to 0 only when the table has a keyword at index 0.
		if(flagTbl.getKwd(0)!=null)
			defVal = new Integer(0);
		init();
	}
	/** デフォルトあり
	@param setBy プロパティの設定，変更方法
	@param stName 保存用の名前
	@param rtfName rtf表示名
	@param flags propertyのType
	@param flagTbl プロパティテーブル
	@param initial デフォルト値
	*/
	public FlagProp(String setBy,String stName,int rtfName,int flags,FlagPropTbl flagTbl,int initial){
		super(setBy,stName,2,rtfName,flags,new Integer(initial));
		this.flagTbl=flagTbl;
		init();
	}
	/** 値の名前リストを構築する */
	void init(){
		// The names are added in table order, so a position from indexOfListItems matches the same
		// position in getKwdTbl.
		listItems = new Vector<>();
		if(flagTbl != null){
			HashVector tmp = flagTbl.getKwdTbl();
			for(int i=0;i<tmp.size();i++){
				listItems.addElement(((FlagPropTblItem)tmp.objAt(i)).getMappingName());
			}
		}else{
			listItems.addElement("off");
			listItems.addElement("on");
		}
	}
	/** プロパティテーブルを返す */
	public FlagPropTbl getFlagTbl(){return flagTbl;}
/*FlagProp*/
}
