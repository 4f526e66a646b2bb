/*
 * Reuses detail sections across pages and builds empty report result objects from numeric type
 * codes. After a page is laid out, recycleSections decides for each detail panel whether its
 * sections can be reused and queues the qualifying ones in a fixed ring of 100 slots. take then
 * returns the oldest queued section when it belongs to the requested panel, or a new one
 * otherwise. recycle and take share the head and tail indexes and the full and empty flags, and
 * neither may be called after clearSections.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSArea;
import jet.datastream.DSBarcode;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSInputControlObject;
import jet.datastream.DSLabel;
import jet.datastream.DSPage;
import jet.datastream.DSSelectControlObject;
import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemField;

/**
* Keeps a ring buffer of detail sections that can be reused
* on later pages, and creates report result objects by type.
*/

public class DSObjectRecycler
{
	private int capacity=100;
	
	/**
	 * Next slot recycle writes to; head is the next slot take reads from. The indexes are equal
	 * both when the ring is empty and when it is full, so the two flags tell those cases apart.
	 */
	private int tail;
	private int head;
	private boolean full;
	private boolean empty=true;
	private JDSSection [ ]section=new JDSSection[capacity];
	
	/**
	* take a recycled section if the next one in the buffer belongs to the
	* given panel, otherwise a new section
	*@param	tmpl detail panel template
	*/
	boolean rec;
	JDSSection take(JetRptDetailPanel tmpl)
	{
		if (!empty){
			JDSSection jf=section[head];
			// Only the oldest entry is compared. If it belongs to another panel it stays queued
			// and a new section is built, so a mismatch at the head blocks reuse for every other
			// panel.
			if (tmpl==(JetRptDetailPanel)jf.getTemplate()){
				// move head to next
				head++;
				// reset head to beginning, if captiity is passed
				if(head>=capacity) head=0;
				// check if head has reached tail
				if (head==tail) empty=true;
				full=false;
				rec=true;
				return jf;
			}
		}
		return new JDSSection();
	}
	
	/**
	 * Unknown codes fall through to default and return null, so callers must handle a null result.
	 */
	private static final JRObjectResult createObject(int type)
	{
		JRObjectResult ret=null;
				switch(type)
					{
					case 36:
						ret=new JDSTextObj();
						break;
					case 18:
					case 19:
					case 20:
					case 22:
					case 23:
						ret=new DSShape();
						break;
					case 257:
						ret=new JDSField();
						break;
					case 41:
						ret=new DSArea();
						break;
					case 128:
					case 129:
						ret=new JDSPicture();
						break;
					case 513:
					case 514:
					case 515:
					case 516:
					case 517:
					case 518:
					case 519:
						ret=new JDSSection();
						break;
					case 260:
						ret=new JDSSystemField();
						break;
					case 258:
						ret=new JDSDBField();
						break;
					case 261:
					case 272:
						ret=new JDSOtherField();
						break;
					case 33:
						ret=new JDSSubReport();
						break;
					case 34:
						ret=new JDSCrossTab();
						break;
					case 264:
						ret=new DSBarcode();
						break;
					case 265:
						ret=new DSLabel();
						break;
					case 263:
						ret=new DSCTField();
						break;
					case 37:
						ret=new JDSQueryFloat();
						break;
					case 40:
						ret=new JDSMap();
						break;
					case 65537:
						ret=new DSInputControlObject();
						break;
					case 65538:
						ret=new DSSelectControlObject();
						break;
					case 71:
						ret=new DSChartPlatform();
						break;
					case 69:
					case 70:
					case 72:
					case 74:
						ret=new JRObjectResult();
						break;
					default:
						break;
					}
		return ret;
	}
	
	/**
	 * Only children of type 519 are considered. A panel's recycle status is worked out once and
	 * then cached through its refreshed flag.
	 */
	void recycleSections(DSPage page){
		Vector children = page.getChildren();
		int count = children.size();
		JRObjectResult obj;
		JetRptDetailPanel panel;
		JDSSection js;
		for( int i=0; i<count; i++ )
		{
			obj = (JRObjectResult)children.elementAt(i);
			if( obj.getObjectType()!= 519 )continue;
			js=(JDSSection)obj;
			panel=(JetRptDetailPanel)js.getTemplate();
			int originalHeight=panel.height.getUnit();
			if (!panel.isRefreshed()){
				setRecycleStatus(panel);
				panel.setRefreshed(true);
			}
			//if there are no overflow area
			if (js.getHeight()==originalHeight&&panel.canBeRecycled())recycle(js);
		}

	}

	/**
	 * Decides recycling with a chain of early returns: the first failing check marks the panel as
	 * not recyclable. It reaches setRecycled(true) only when caching is on and no checked property
	 * of the panel or of its children reports isChangeByOther. Subreport and crosstab children
	 * also block reuse, and so do database fields that have suppress-if-null, word wrap or auto
	 * fit switched on.
	 */
	public static void setRecycleStatus(JetRptDetailPanel dp){
		if (!dp.cache.booleanValue()){
			dp.setRecycled(false);
			return;
		}
		if (dp.invisible.isChangeByOther()||dp.suppressed.isChangeByOther()){
			dp.setRecycled(false);
			return;
		}
		Vector childrens=dp.getChildren();
		for (int i=0;i<childrens.size();++i){
			JRObjectTemplate child=(JRObjectTemplate)childrens.elementAt(i);
			if (child instanceof JetRptSubReport||
				child instanceof JetRptCTCrossTab){
				dp.setRecycled(false);
				return;
			}
			if (child.x.isChangeByOther()||child.y.isChangeByOther()||
				child.width.isChangeByOther()||child.height.isChangeByOther()||
				child.suppressed.isChangeByOther()||child.invisible.isChangeByOther()){
				dp.setRecycled(false);
				return;
			}
			if (child instanceof JetRptDBField){
				JetRptDBField f=(JetRptDBField)child;
				if (f.suppressedIfNull.isChangeByOther()||f.suppressedIfNull.booleanValue()||
					f.wordWrap.isChangeByOther()||f.wordWrap.booleanValue()||
					f.autoFit.isChangeByOther()||f.autoFit.booleanValue()){
					dp.setRecycled(false);
					return;
				}
			}
			else if (child instanceof JetRptSystemField){
				JetRptSystemField f=(JetRptSystemField)child;
				int type=f.fieldType.intValue();
				// Since && binds tighter than ||, isChangeByOther on wordWrap or autoFit blocks
				// reuse for any field type. The field type only matters for the plain values: for
				// example, type 12 with wordWrap set blocks reuse, while type 5 with wordWrap set
				// does not.
				if (f.wordWrap.isChangeByOther()||f.autoFit.isChangeByOther()||
					(type==12||type==8)&&
					(f.wordWrap.booleanValue()||f.autoFit.booleanValue())){
					dp.setRecycled(false);
					return;
				}
			}else if (child instanceof JetRptField){
				JetRptField f=(JetRptField)child;
				if (f.wordWrap.isChangeByOther()||f.autoFit.isChangeByOther()){
					dp.setRecycled(false);
					return;
				}
			}
		}
		dp.setRecycled(true);
	}

	void recycle(JDSSection js){
		// When the ring is full, the section is simply dropped rather than overwriting an entry
		// that take has not yet read.
		if (full)return;
		// The section is detached from the page it came from before it is queued.
		js.setParent(null);
		section[tail++]=js;
		// reset tail if reached capacity
		if(tail>=capacity) tail=0;
		// check if head has reached tail
		if (tail==head) full=true;
		empty=false;
	}
	
	void clearSections(){
		// After this call, take or recycle would dereference a null array.
		section=null;
	}

	JRObjectResult create(int type) {

		return createObject(type);
	}
}
