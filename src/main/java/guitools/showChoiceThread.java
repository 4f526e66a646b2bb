/*
 * Thread that calls showPopup on a combo, waits 80 ms, then clears expanded on its choice if
 * present.
 */
package guitools;

class showChoiceThread extends Thread{
  DropdownCombo combo;
  public showChoiceThread(DropdownCombo combo){
    this.combo = combo;
  }
  public void run(){
    combo.showPopup();
    try{
      sleep(80);
    }
    catch(InterruptedException e){}
    if(combo.choice != null)
    combo.choice.expanded=false;
  }

}
