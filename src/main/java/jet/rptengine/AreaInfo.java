/*
 * Records, for one header record, the names of its hyperlink areas and the page each area lands
 * on. setPage fills these pages one at a time, and update later writes them back onto the area
 * objects by index. The vector given to update must therefore list the areas in the same order as
 * the vector given to the constructor.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSArea;

//link information which is in the curtain header section

class AreaInfo{
	int [ ]key=new int[3];      //recordCount,groupValueCount,recordNum;
	String []value;		//area name
	int []page;			//hyperlink area page num
	
	AreaInfo(int recordCount,int groupValueCount,int recordNum,Vector areas){
		key[0]=recordCount;
		key[1]=groupValueCount;
		key[2]=recordNum;
		value=new String[areas.size()];
		page=new int[value.length];
		for(int i=value.length;--i>=0;){
			value[i]=((DSArea)areas.elementAt(i)).getName();
		}
	}

	void setPage(String areaName,int pageNum){
		for(int i=value.length;--i>=0;){
			// A page of 0 marks an unfilled slot, so when two areas share a name, successive calls
			// fill them one after another from the end; passing pageNum 0 leaves the slot free.
			if(value[i].equals(areaName)&&page[i]==0){
				page[i]=pageNum;
				return;
			}
		}
	}
	
	void update(Vector areas){
		for(int i=value.length;--i>=0;){
			((DSArea)areas.elementAt(i)).setPageNum(page[i]);
		}
	}
	
}
