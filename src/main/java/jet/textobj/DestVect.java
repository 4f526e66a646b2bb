package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

import jet.log.JRLogger;
import jet.util.ObjBuf;

/** 子に複数のObjをもつDest
*/
public class DestVect extends Dest implements Vect {
	/** 子Obj名（subObjsに格納するもの） */
	String subObjName;

	/** 子Objのバッファ */
	ObjBuf subObjs = new ObjBuf();

	/** ロガー */
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(DestVect.class.getName());

	public ObjBuf getSubObjs() {
		return subObjs;
	}

	/** DestVectクラス生成
	*/
	DestVect() {
	}

	/** @return subObjsのi番目のオブジェクト
	*/
	public final Obj getSubProp(int i) {
		return (Obj)subObjs.objAt(i);
	}

	/** 子Objを追加する
		@param obj 追加する子Obj
	*/
	public void addProp(Obj obj) {
		// Only children whose name equals subObjName are kept in subObjs as owned children and
		// mark this object modified; any other child goes to the base Dest handling.
		if (obj.isObj(subObjName)) {
			subObjs.add(obj);
			obj.setOwner(this);
			setModified();
		} else {
			super.addProp(obj);
		}
	}

	/** 子Objの数を返す
	*/
	public final int size() {
		return subObjs.size();
	}

	/** このオブジェクトをRTF形式で出力する
	@param w 出力先のDataOutputStream
	@exception IOException デバイスで入出力エラーが発生した
	*/
	public void toRTF(DataOutputStream w) throws IOException {
		w.write('{');
		// Extended destinations are written as "{\*\name", the RTF marker that lets a reader skip
		// a group it does not know.
		if (isExt) w.writeBytes("\\*");
		w.write('\\');
		w.writeBytes(getName());
		for (int i = 0; i < size(); i++)
			getSubProp(i).toRTF(w);
		w.write('}');
	}

	/** DestVectのクローンを返す
		@param owner DestVect が属する Obj
		@param chgDisp 親クラスのdeepCloneに渡すフラグ
		@return DestVectのクローンを返す
	*/
	public Obj deepClone(DLLBufable owner, boolean chgDisp) {
		DestVect destVect = (DestVect)super.deepClone(owner, chgDisp);
		// Children are re-added through addProp, so each cloned child is owned by the new DestVect
		// and is sorted by the same subObjName rule.
		for (int i = 0; i < size(); i++)
			destVect.addProp(this.getSubProp(i).deepClone());
		return destVect;
	}

	/** デバッグ用
	*/
	public void dump(int level, boolean detail) {
	}

	/** 子Objの名前を返す
	*/
	public String getSubObjName() {
		return subObjName;
	}

	/** 子Objの名前を設定する
	*/
	public void setSubObjName(String name) {
		subObjName = name;
	}
} /*DestVect*/
