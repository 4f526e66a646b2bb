/*
 * Serves group values by group index on the client side: getValues fetches a leaf group from the
 * Communicator on first use, caches it, then copies its values and each ancestor's values into the
 * record. Lookup by record number always throws.
 */
package jet.datastream;

import java.util.Vector;

import jet.connect.Groupable;
import jet.connect.Record;

public class DSGroupList  implements Groupable {
    Vector groups;    
    Communicator c;
    int subIndex;
    
    public void getValuesByRecordNumber(Record r) {
        throw new RuntimeException("Can not access this method on client commuicator. Record number is " + r.getRecordIndex());
    }
    
    public DSGroupList(Communicator c,int subIndex,int size) {
        groups = new Vector(size);
        // Pre-filling with nulls lets getValues treat a null slot as not yet fetched instead of
        // failing on elementAt.
        groups.setSize(size);
        this.subIndex = subIndex;
        this.c = c;
             
    } 
   
    
    public void getValues(int i,Record r) {
        
        DSLeafGroup g;
        g = (DSLeafGroup)groups.elementAt(i);
        if (g==null) {            
            // fetch the branch lazily and cache it
            g = c.getGroupBranch(subIndex,i);
            groups.setElementAt(g,i);
        }
        while (g!=null) {
            g.fillRecord(r);
            g = g.parent;
        }
        
        
    }    
    
    public int size() {
        return groups.size();                
    }
    
    
}
