/*
 * A leaf group identified by the model's breaker: setGroupValue stores copies of the group name
 * and order value the breaker computes for a row, and compare ranks a row against this group by
 * order value.
 */
package jet.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

public class SpecLeafGroup extends LeafGroup implements SpecfiedGroup{
	public SpecLeafGroup(GroupModel model){
		super(model);
	}
 	DbValue orderValue;
 	DbValue groupName;
 	public void setGroupValue(Record row){
		super.setGroupValue(row);
		// Cloned because the breaker may return a reused object that later calls overwrite.
		this.groupName=(DbValue)model.breaker.execGroupName(row).clone();
		this.orderValue=(DbValue)model.breaker.execOrderValue(row).clone();
	}
	int compare(Record row){
		DbValue dv=model.breaker.execOrderValue(row);
		return orderValue.compareTo(dv);
	}
	public Group dup(){
		LeafGroup g=new SpecLeafGroup(model);
		g.cursor=cursor;
		((SpecLeafGroup)g).orderValue=(DbValue)(orderValue.clone());
		((SpecLeafGroup)g).groupName=(DbValue)(groupName.clone());
		copy(g);
		return g;
	}
    public DbValue getGroupName(){
    	return groupName;
    }
}
