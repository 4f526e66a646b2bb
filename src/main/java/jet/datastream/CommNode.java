/*
 * Wraps a Communicator as a tree node so that TreeIterater can walk it and its linked
 * communicators.
 */
package jet.datastream;

import java.util.Vector;

import jet.util.Containable;

public class CommNode implements Containable{
	private Communicator comm;
	public CommNode(Communicator comm) {
        this.comm = comm;
	}
	public Communicator getComm(){
		return comm;
	}
	public Vector getChildren() {
		Vector v = new Vector();
		try{
			// Linked communicators are numbered from 1. The list ends at the first null or at an
			// out-of-range index.
			for(int i =1;;i++){
				Communicator cc = this.comm.getLinkedComm(i);
				if(cc==null) break;
				CommNode cn = new CommNode(cc);
				v.addElement(cn);
			}
		}catch(ArrayIndexOutOfBoundsException e){
			
		}
		return v;
	}
}
