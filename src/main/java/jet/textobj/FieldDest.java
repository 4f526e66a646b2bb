/*
 * Represents a dynamic field inside a paragraph by keeping deep clones of the Field's instruction
 * and result as two ChrObj pieces, and putting whichever one is showing into the owning ParObj. A
 * FieldDest is made from the "field" template and given its Field with setField, which builds both
 * clones straight away. While the field is not yet inserted, updates only rebuild the clones;
 * after insertTextToRtf they also swap the new clone into the paragraph and notify the RtfDest's
 * TextobjHolder. mergeToDest copies the current pieces into the fldinst and fldrslt child values.
 * The static FieldImpl is shared by all instances and must be set before the string form of
 * newFieldDest can run.
 */
package jet.textobj;

import jet.log.JRLogger;

/** 動的欄のオブジェクト
 *
 */
public class FieldDest extends Dest{

    /** インストラクション表示の指定定数 */
    public static final boolean INST_SHOWING = false;

    /** 結果表示の指定定数 */
    public static final boolean RSLT_SHOWING = true;

    /**
     * Starts with the result showing, so getShowing returns rslt until toggleShowing flips it.
     */
    private boolean m_rsltShowing = RSLT_SHOWING;

    private static FieldImpl impl;

    private Field m_field;

    private ChrObj inst, rslt;

    /**
     * Guards the paragraph swap in fieldUpdated, because replaceInOwner needs a piece that has a
     * ParObj owner.
     */
    private boolean inserted = false;	//動的欄が段落に挿入済みかどうか

    /**ロガー*/
    private static JRLogger logger = (JRLogger)JRLogger.getLogger(FieldDest.class.getName());

    /** Fieldの内容を更新
    */
    public void updateField() {
        m_field.ownerUpdated();
    }


    /** 実装系のエンジンをセットする
       @param impl セットする実装系のエンジン
    */
    public static void setFieldImpl(FieldImpl impl) {
        FieldDest.impl = impl;
    }

    /** 現在のエンジンを返す
       @return 現在の実装系エンジン
    */
    public static FieldImpl getFieldImpl() {
        return impl;
    }

    /** フィールドがアップデートされた
       @param updateResult TextobjHolderに渡すフラグ
    */
    public void fieldUpdated(boolean updateResult) {
        // Keeps the piece currently in the paragraph, because after the clones are rebuilt it is
        // the only handle that can locate the spot in the paragraph.
        ChrObj subjet = getShowing();

        // クローンを作り直す
        inst = (ChrObj)m_field.getInst().deepClone();
        inst.setFldOwner(this);

        rslt = (ChrObj)m_field.getRslt().deepClone();
        rslt.setFldOwner(this);

        // 挿入済みなら表示中のオブジェクトを差し替える
        if (inserted) {
            // getShowing now returns the fresh clone, which takes the old piece's place in its
            // paragraph.
            replaceInOwner(getShowing(), subjet);

            // The owner is cast to RtfDest; when it has no holder, the replacement still stands
            // but no one is notified.
            TextobjHolder holder = ((RtfDest)getOwner()).getTextobjHolder();
            if (holder != null) {
                holder.fieldUpdated(this, updateResult);
            } else {
                return;
            }
        }
    }

    /** フィールドがアップデートされた
       @param updateResult TextobjHolderに渡すフラグ
       @param direct TextobjHolderに渡すフラグ
    */
    public void fieldUpdated(boolean updateResult, boolean direct) {
        // Same steps as the single-flag version, but it also forwards direct to the holder;
        // setField(fld, noUpd) passes noUpd through as direct.
        ChrObj subjet = getShowing();

        // クローンを作り直す
        inst = (ChrObj)m_field.getInst().deepClone();
        inst.setFldOwner(this);

        rslt = (ChrObj)m_field.getRslt().deepClone();
        rslt.setFldOwner(this);

        // 挿入済みなら表示中のオブジェクトを差し替える
        if (inserted) {
            replaceInOwner(getShowing(), subjet);

            TextobjHolder holder = ((RtfDest)getOwner()).getTextobjHolder();
            if (holder != null) {
                holder.fieldUpdated(this, updateResult, direct);
            } else {
                return;
            }
        }
    }

    /** 動的欄の「インストラクション」部分を返す。
       @return 動的欄の「インストラクション」部分
     */
    public Obj getInst() {return inst;}

    /******************************* インスタンス構築系 **************************************/
    /** FieldDestを構築する
       @param inst Fieldのインストラクション
       @param rsltpos newFieldに渡す文字列
       @param owner FieldDestの属するRtfDest
       @return 構築されたFieldDest
    */
    public static FieldDest newFieldDest(String inst, String rsltpos, RtfDest owner) {
        // Relies on the static impl set through setFieldImpl, and passes null as the last argument
        // to newField.
        return newFieldDest(impl.newField(inst, rsltpos, owner, null), owner);
    }

    /** FieldDestを構築する
       @param owner FieldDestの属するRtfDest
    */
    public static FieldDest newFieldDest(Field field, RtfDest owner) {
        // setField builds the inst and rslt clones at once; inserted is still false, so nothing is
        // swapped or notified yet.
        FieldDest destFld = (FieldDest)ObjTmpl.makeInst("field");
        field.setRtf(owner);
        destFld.setField(field);
        return destFld;
    }

    /** 動的欄オブジェクトを内容更新する
    */
    public void mergeToDest() {
        // fldinst
        TextDest fldInst = null;
        // Reuses the existing fldinst child or creates and registers one. It is then emptied, so
        // afterwards it holds exactly one fresh clone, kept separate from the inst piece shown in
        // the paragraph.
        if (hasValue("fldinst")) {
            fldInst = (TextDest)getObjValue("fldinst");
        } else {
            fldInst = (TextDest)ObjTmpl.makeInst("fldinst");
            setObjValue("fldinst", fldInst);
        }
        fldInst.removeAll();
        fldInst.add(inst.deepClone());

        // fldrslt
        TextDest fldRslt = null;
        if (hasValue("fldrslt")) {
            fldRslt = (TextDest)getObjValue("fldrslt");
        } else {
            fldRslt = (TextDest)ObjTmpl.makeInst("fldrslt");
            setObjValue("fldrslt", fldRslt);
        }
        fldRslt.removeAll();
        fldRslt.add(rslt.deepClone());
    }

    /** 動的欄を複製する
       @return 複製された動的欄
     */
    public Obj deepClone(DLLBufable owner, boolean chgDisp) {
        // When chgDisp is true the Field is cloned; otherwise both FieldDests share one Field
        // object. The copy starts uninserted with its result showing, and with a null owner it
        // gets a null RTF.
        return newFieldDest(chgDisp? (Field)m_field.clone() : m_field, (owner != null) ? ((Obj)owner).getRtf() : null);
    }

    /** 表示中の内容を段落に挿入する
    @param parent 動的欄の属する段落
    @param pos 動的欄を置く位置
    */
    public void insertTextToRtf(ParObj parent, int pos) {
        parent.insert(getShowing(), pos);
        // Marked only after the piece is in the paragraph, so later updates replace it in place.
        inserted = true;
    }

    /**	動的欄をセットする
       @param fld 設定する動的欄
    */
    public void setField(Field fld) {m_field = fld; fld.setTxtOwner(this);fieldUpdated(false);}

    /**	動的欄をセットする
    @param fld 設定する動的欄
    */
    public void setField(Field fld, boolean noUpd) {
		m_field = fld; fld.setTxtOwner(this);
		fieldUpdated(false, noUpd);
	}

    /**	動的欄を返す
       @return 動的欄
    */
    public final Field getField() {return m_field;}

    /**	デバッグ用
    */
    public void dump(int nth, boolean file) {
    }

    /************************** 表示切替用の utility群 ************************************/

    /** 現在の表示状態を調べる
    @return 現在の表示状態
    */
    public final boolean whichShowing() { return m_rsltShowing; }

    /** 現在表示中のオブジェクトを返す
    @return 現在表示中のオブジェクト
    */
    public final ChrObj getShowing() { return (!m_rsltShowing)? inst : rslt; }

    /** 段落内の表示中のオブジェクトをもう一方に置き換え、表示状態を反転する
    */
    public void toggleShowing() {
        ChrObj nowShowing, curObj;

        curObj = getShowing();

        // Picks the hidden piece. The flag is flipped only after the swap, so getShowing still
        // returned the old piece above.
        nowShowing = (m_rsltShowing)? inst : rslt;

        replaceInOwner(nowShowing, curObj);
        m_rsltShowing = !m_rsltShowing;
    }

    //所有段落内で curObj を nowShow に置き換える
    void replaceInOwner(ChrObj nowShow, ChrObj curObj) {
        // The piece currently shown must be owned by a ParObj; para.replace receives the new piece
        // first, then the one it replaces.
        ParObj para = (ParObj)curObj.getOwner();
        para.replace(nowShow, curObj);
    }

    public Obj getRslt(){
        return rslt;
    }

}/* FieldDest */
