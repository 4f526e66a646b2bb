/*
 * Thread that reports one row's mark state to a listener, off the caller's thread.
 */
package guitools.gridbox;

class GridBox_markedRow extends Thread {
GridBox box;
GridBoxListener listener;
int row;
boolean marked;

GridBox_markedRow(GridBox _box,GridBoxListener l,int _r,boolean s) {
	box=_box;
	listener=l;
	row=_r;	
	marked=s;
}

public void run(){
	listener.markedRow(box,row,marked);
}
}
