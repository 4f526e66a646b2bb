/*
 * Tracks the currently active group header sections, one per group header panel, in two parallel
 * arrays that start at 4 slots and double as needed. put records or replaces the header for a
 * panel and notes whether any repeating header has been seen. getHeight adds up the repeated
 * headers that come before the given panel, and headers marked as underlay overlap the others
 * instead of adding to the total.
 */
package jet.rptengine;

import jet.controls.JetBoolean;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptSection;

//all repeatable group headers

class GroupHeader{
	boolean repeat;
	boolean hasRepeat;
	int length;
	JDSSection[] headers=new JDSSection[4];
	JetRptGroupHeaderPanel[] panels=new JetRptGroupHeaderPanel[4];
	int top;

	void removeAll(){
		for(int i=0;i<length;++i){
			panels[i]=null;
			headers[i]=null;
		}
		length=0;
	}

	/**
	 * An existing panel keeps its slot and only its header is replaced. A new panel is appended,
	 * and when all slots are used both arrays double, for example from 4 to 8.
	 */
	void put(JetRptGroupHeaderPanel panel,JDSSection header){
		for(int i=length;--i>=0;){
			if(panels[i]==panel){
				if(isRepeated(panel, header))hasRepeat=true;
				headers[i]=header;
				return;
			}
		}
		if(length==headers.length){
			JDSSection[] _headers=new JDSSection[length+length];
			JetRptGroupHeaderPanel[] _panels=new JetRptGroupHeaderPanel[length+length];
			System.arraycopy(headers, 0, _headers, 0, length);
			headers=_headers;
			System.arraycopy(panels, 0, _panels, 0, length);
			panels=_panels;
		}
		panels[length]=panel;
		headers[length++]=header;
		if(isRepeated(panel, header))hasRepeat=true;
	}

	boolean isRepeated(JetRptGroupHeaderPanel panel, JDSSection header){
		// For each property, the value is read from the header's runtime property when the panel's
		// own value is changed by other, and from the panel otherwise. The header counts as
		// repeated only if it is visible and has repeat set.
		if(panel.invisible.isChangeByOther()?!((JetBoolean)header.getPropertyByName("Invisible")).get():!panel.invisible.get())
			if(panel.repeat.isChangeByOther()?((JetBoolean)header.getPropertyByName("Repeat")).get():panel.repeat.get())
				return true;
		return false;
	}

	/**
	 * Returns -1 when the header is not an underlay, its height when it is an underlay and the
	 * panel is a sibling or descendant of psec, and 0 otherwise.
	 */
	int getUnderlayHeight(JetRptSection psec,JetRptGroupHeaderPanel panel,JDSSection header){
		if(panel.underlay.isChangeByOther()?((JetBoolean)header.getPropertyByName("Underlay")).get():panel.underlay.get()){
			if(panel.isSibling(psec)||panel.isDescendant(psec))
				return header.getHeight();
			else
				return 0;
		}
		return -1;
	}

	/**
	 * Worked example, with the headers stored in order: a repeated 20, then a repeated underlay
	 * 30, then a repeated 10, and panel set to the third. The height becomes 20, then
	 * underlayHeight becomes 50, then the height becomes 30, so the method returns 50.
	 */
	int getHeight(JetRptGroupHeaderPanel panel){
		int height=0;
		int underlayHeight=0;
		for(int i=0;i<length;++i){
			JetRptGroupHeaderPanel _panel=panels[i];
			JDSSection header=headers[i];
			if(isRepeated(_panel, header)){
				int h=header.getHeight();
				if(isUnderlay(_panel, header))
					underlayHeight=height+h;
				else
					height+=h;
			}
			if(panel==_panel)break;
		}
		return underlayHeight>height?underlayHeight:height;
	}

	boolean isUnderlay(JetRptGroupHeaderPanel panel,JDSSection header){
		return (panel.underlay.isChangeByOther()?((JetBoolean)header.getPropertyByName("Underlay")).get():panel.underlay.get());
	}
}
