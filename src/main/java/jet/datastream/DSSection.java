package jet.datastream;

import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.Propertiable;
import jet.util.VersionControlable;

/**
 * Section result bound to one record index. Group sections also carry group values.
 */
public class DSSection extends DSContainer{
	/* section record index */
	protected int recordIndex;
	protected DSDataStreamable dataStream;

	// All level groups in the particular section
	// integer is the group level which starts from 0
	// -1 : means not a group section
	public int groupLevel = -1;
	public DbValue groupValue; //When group, store the group value in this object
	public DbValue fullGroupValue;

	int lineWidth = -1;

	protected void readProperties(DataInput is, DSDataStreamable ds) throws IOException {

		// if this section is a own object
		// it has the "BranchIdx" property
		// if this section is under some other sections, there will no "BranchIdx" property for this section
		this.dataStream = ds ;

		// Only a top-level section has BranchIdx. When it does, reading switches to that branch's
		// data stream, and so does every later record lookup.
		int branchIdx = -1;
		Propertiable prop = template.getPropertyByName("BranchIdx");
		if ( prop != null ) branchIdx = ((Integer)prop.getNormalObject()).intValue();

		if ( branchIdx > -1 ) {
			this.dataStream = ds.getCommunicator().getDataStream(ds, branchIdx);
		}

		// Children and inherited properties read with the stream chosen above.
		super.readProperties(is, this.dataStream);

		recordIndex = is.readInt();

		int objType= this.getObjectType() ;
		// Types 515 and 518 carry a group value right after the record index.
		if ( objType == 515
		|| objType == 518 )  {

			groupValue = DSOtherField.readDbValue( is ) ;
		}

		if ( is instanceof VersionControlable ){

			int version = ((VersionControlable)is).getVersion();

			/**
			* IMPORTANCE: Version Control
			*/
			if ( version >= 8 || version == 0 ) {

				// Present from version 8 or in version 0. Otherwise groupLevel stays -1, meaning
				// not a group section.
				groupLevel = is.readInt(); // has(already) group ?
			}

			// skip the extra string value written by this version
			if ( version == 131088 ) {

			    // Only version 131088 wrote this string. It is read and discarded to keep the
			    // stream aligned.
			    is.readUTF();
			}
		}

		/**
		* IMPORTANCE: Version Control
		*/
		if ( objType == 515 ) {

			// No instanceof check here: reading a type 515 section needs a VersionControlable
			// stream.
			int version = ((VersionControlable)is).getVersion();
			if ( version >= 131086 || version == 0 ) {

				// Present from version 131086 or in version 0.
				this.fullGroupValue = DSOtherField.readDbValue( is ) ;
			}
		}
	}
	/**
	 * DateStream寫出屬性
	 * @param os DataOutput
	 * @exception IOException
	 */
	protected void writeProperties(DataOutput os) throws IOException{
		// Order: superclass, record index, group value (515/518), group level, full group value
		// (515). No extra string is ever written.
		super.writeProperties(os);
		os.writeInt(recordIndex);

		int objType= this.getObjectType() ;
		if ( objType == 515
				|| objType == 518 )  {

			DSOtherField.writeDbValue( os, groupValue ) ;
		}

		os.writeInt(groupLevel);
		if (  objType == 515 ) {

				DSOtherField.writeDbValue( os, fullGroupValue ) ;
		}
	}

	/**
	 * DSSection所需要的Bytes長度
	 * @return int
	 */
	protected int propLength(){
		int length = super.propLength();
		// The recordIndex and groupLevel ints.
		length += 8;

		int objType= this.getObjectType() ;
		if ( objType == 515
				|| objType == 518 )  {

			length += DSOtherField.valueLength( groupValue ) ;
		}


		if ( objType == 515 ) {
			length += DSOtherField.valueLength( fullGroupValue ) ;
		}

		return length;
	}
	/**
	 * 繪製
	 * @param g Graphics
	 */
	public void paint(Graphics g) {
		super.paint(g);

	    boolean showBottomLine = false ;
		Propertiable prop = getPropertyByName("ShowBottomLine");
		if ( prop != null ) showBottomLine = ( (Boolean) prop.getObject() ).booleanValue();

		if ( showBottomLine ) {
			// A width set through setLineWidth overrides the bounds width; -1 means use the
			// bounds.
			int trueWidth = getBounds().width;
			if( lineWidth != -1)
				trueWidth = lineWidth;

			g.setColor( java.awt.Color.black ) ;
			// Drawn on the last pixel row, from x 0 to trueWidth - 1.
			g.drawLine(0,getBounds().height-1,trueWidth-1,getBounds().height-1);
		}
	}
	/**
	 * 得到此物件的解析度
	 * @return int
	 */
	public final int getResolution(){
		// Needs dataStream set, either by readProperties or by setDataStream.
		return dataStream.getCommunicator().getResolution();
	}
	/**
	 * 設定資料流物件
	 * @param ds DSDataStreamable
	 */
	public void setDataStream(DSDataStreamable ds) {
		dataStream = ds;
	}
	/**
	 * 取得資料流物件
	 * @return DSDataStreamable
	 */
	public DSDataStreamable getDataStream() {
		return dataStream;
	}
	/**
	 * 等於
	 * @param obj Object
	 * @return boolean
	 */
	public boolean equals(Object obj){
		boolean returnVal = false;
		if(obj instanceof DSSection){
			DSSection section = (DSSection)obj;
			// Equal when both have the same record index and the very same template object.
			if(section.getRecordIndex()==recordIndex&&section.getTemplate()==getTemplate()) returnVal = true;
		}
		return returnVal;
	}
	/**
	 * 取得Record
	 * @return Record
	 */
	public Record getRecord() {
		return dataStream.getRecord(recordIndex);
	}
	/**
	 * 取得synRecord
	 * @return synRecord
	 */
	protected Record getSynRecord() {
		return dataStream.getSynRecord(recordIndex);
	}
	/**
	 * 取得 Record索引值
	 * @return int
	 */
	public int getRecordIndex() {
		return recordIndex;
	}
	/**
	 * 設定 Record索引值
	 * @param idx int
	 */
	public void setRecordIndex(int idx) {
		recordIndex = idx;
	}
	/**
	 * 取得RecordPipe
	 * @return RecordPipe
	 */
	public Record getRecordPipe(){
		return dataStream.getRecordPipe(recordIndex);
	}
	/**
	 * 複制
	 * @param ds DSSection
	 * @return DSSection
	 */
	public DSSection dup(DSSection ds){
		super.dup(ds);
		ds.recordIndex=recordIndex;
		// The duplicate shares the data stream and group value objects.
		ds.dataStream = dataStream;

		ds.groupLevel = groupLevel;
		ds.groupValue = groupValue;
		ds.fullGroupValue = fullGroupValue;

		return ds;
	}
	/**
	 * 複製
	 * @return Object
	 */
	public Object clone(){
		return dup( new DSSection());
	}

	void setLineWidth( int width ) {

		lineWidth = width;
	}

}
