/*
 * A mid-level group identified by the model's breaker, keeping copies of a group name and order
 * value and ranking rows against this group by the breaker's order value for them.
 */
package jet.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

public class SpecMidGroup extends MidGroup implements SpecfiedGroup{
	public SpecMidGroup(GroupModel model){
		super(model);
	}
 	DbValue orderValue;
 	DbValue groupName;
	public void setGroupValue(Record row){
		super.setGroupValue(row);
		this.groupName=(DbValue)model.breaker.execGroupName(row).clone();
		// Copies whatever order value the breaker last computed instead of computing one from this
		// row.
		this.orderValue=(DbValue)model.breaker.getLastOrderValue().clone();
	}
	int compare(Record row){
		DbValue dv=model.breaker.execOrderValue(row);
		return orderValue.compareTo(dv);
	}
	public Group dup(){
		MidGroup g=new SpecMidGroup(model);
		((SpecMidGroup)g).orderValue=(DbValue)(orderValue.clone());
		((SpecMidGroup)g).groupName=(DbValue)(groupName.clone());
		copy(g);
		return g;
	}
    public DbValue getGroupName(){
    	return groupName;
    }
}
