/*
 * Shows a modal, centred 300 by 100 dialog with a label and the DoingObject's content while a
 * background thread runs its doing() task, then closes itself; the constructor returns only after
 * that, and getException reports any failure.
 */
package guitools.toolkit;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;

/**
  * the dialog show the process
  */
public class DoingDialog extends Dialog implements Runnable{
    DoingObject doingObject;
    String labelText;
    boolean isStarted = false;
    Exception exp = null;
    public DoingDialog(Frame parent, String title, String label,DoingObject anobject){
        super(parent,title,true);
        doingObject= anobject;
        labelText = label;
        Dimension dSize = Unit.screenSize();
        int w=300,h=100;
        setBounds((dSize.width-w)/2,(dSize.height-h)/2,w,h);
        setResizable(false);
        Component c = anobject.getContent();
        if( c != null ) add( c, BorderLayout.CENTER );
        Label l = new Label( label );
        l.setAlignment(Label.CENTER);
        add( l, c != null ? BorderLayout.NORTH : BorderLayout.CENTER );
        // The worker must start before setVisible(true), which blocks this modal dialog's caller
        // until the worker hides it.
        new Thread( this ).start();
        this.setVisible(true);
    }
    public void run(){
        try{
            // Waits, checking every 500 ms, until the dialog is shown, so the closing
            // setVisible(false) cannot come before it.
            while( true ){
                if( isVisible() ) break;
                else{
                    Thread.sleep(500);
                }
            }
            doingObject.doing();
        }catch( Exception e ){
            exp = e;
        }
        this.setVisible(false);
        dispose();
    }

    public Exception getException(){ return exp; }
}
