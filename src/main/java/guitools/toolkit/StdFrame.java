package guitools.toolkit;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.ItemSelectable;
import java.awt.Menu;
import java.awt.PopupMenu;
import java.awt.event.ItemEvent;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.log.JRLogger;

/**
* StdFrame implements StdWindow using an AWT frame.
* Toolbars and statusbars can be attached to the frame, and menu items
* (triggers) are registered by key and bound to methods of this class
* which are looked up through reflection.
*/

public class StdFrame extends Frame implements StdWindow, AlarmClock {
	/**
   * client component (anything that is neither a toolbar nor a statusbar)
   */
	Component client;
	/**
   * statusbars
   */
	protected Vector statusbars = new Vector(1);
   
	/**
	* toolbars
	*/
	protected Vector toolbars = new Vector();
	/**
	* cache of reflected methods, keyed by name plus argument class names
	*/
	final Hashtable methods = new Hashtable();
	/**
	* triggers registered by key; each value is a Vector of triggers
	*/
	protected final Hashtable triggers = new Hashtable();
	/**
	* message cells registered by key
	*/
	protected final Hashtable prompts = new Hashtable();
	/**
	* toolbarMenu
	*/
	PopupMenu toolbarMenu;
	/**
	* statusbarMenu
	*/
	PopupMenu statusbarMenu;
	/**
	* busy
	*/
	private boolean busy;
	/**
	* iconStatus
	*/
	private boolean iconStatus;
	/**
	* the tip window
	*/
	TipWindow tipWin;


	/**
	* Sets the state of all triggers registered under the key.
	 * @param key trigger key
	 * @param state new state
	*/
	public void setState(String key,boolean state) {
	    // getTriggers throws a RuntimeException for an unknown key, so it never returns null here.
	    // Triggers are visited from last to first.
	    Vector v = getTriggers(key);
	    if(v != null) {
	        for(int i = v.size() - 1; i >= 0; --i) {
	            ((StateTrigger)v.elementAt(i)).setState(state);
	        }
	    }  
	}
	/**
	* getState
	 * @param key trigger key
	 * @return the state of the first trigger registered under the key
	*/
	public boolean getState(String key) {
		// Only the first trigger is read. All triggers under one key are assumed to share the same
		// state.
		Vector v = getTriggers(key);
		return (v== null) ? false : ((StateTrigger)v.elementAt(0)).getState();
	}
	/**
	* isBusy
	*/
	public boolean isBusy() {
		return busy;
	}
	/**
	* getStatusbar
	 * @param index
	*/
	public Statusbar getStatusbar(int index) {		
		return (Statusbar)statusbars.elementAt(index);
	}
	/**
	* select
	 * @param key trigger key
	 * @param index index to select
	*/
	public void select(String key,int index) {
	    Vector  v = getTriggers(key);
	    // Nothing happens when the index is already selected.
	    if(v!= null && getSelectedIndex(key) != index) {
	        for(int i = v.size() - 1; i >= 0; --i) {
	            // An exception from one trigger is swallowed, so the remaining triggers are still
	            // updated.
	            try {
	                ((ChoiceTrigger)v.elementAt(i)).select(index);
	            }
	            catch(Exception ex) {
	            }
	        }
	    }
	}
	/**
	* select
	 * @param key trigger key
	 * @param item item to select
	*/
	public void select(String key,String item) {
	    Vector  v = getTriggers(key);
	    // Item must not be null, because equals is called on it.
	    if(v != null && !item.equals(getSelectedItem(key))) {
	        for(int i = v.size() - 1; i >= 0; --i) {
	            ((ChoiceTrigger)v.elementAt(i)).select(item);
	        }
	    }
	}
	/**
	* clock, shows the tip window
	*/
	public void clock() {			
		if(tipWin != null)
			tipWin.setVisible(true);
	}
	/**
	* getItemCount
	 * @param key trigger key
	*/
	public int getItemCount(String key) {
	    Vector v = getTriggers(key);
	    return (v != null) ? ((ChoiceTrigger)v.elementAt(0)).getItemCount() : 0;
	}
	/**
	* Indicates whether or not the item at the specified position is selected.
	* @param key trigger key
	* @param index the position of the item to be checked.
	* @return true if the item is selected; false otherwise.
	*/
	public boolean isIndexSelected(String key,int index) {
	    Vector v = getTriggers(key);
	    return (v != null) ? ((ListTrigger)v.elementAt(0)).isIndexSelected(index) : false;
	}
	/**
	* setIconStatus
	 * @param state
	*/
	public void setIconStatus(boolean state) {
		if (iconStatus != state) {
			iconStatus = state;
		}
	}
	/**
	* getSelectedIndexes
	 * @param key trigger key
	*/
	public int[] getSelectedIndexes(String key) {
	    Vector v = getTriggers(key);
	    return (v != null) ? ((ListTrigger)v.elementAt(0)).getSelectedIndexes() : null;
	}
	/**
	* Builds (once) the popup menu controlling the toolbars.
	*/
	public PopupMenu getTbPopupmenu() {
		// The menu is built once and cached. addBar clears the cache so that a newly added toolbar
		// appears on the next call.
		if(toolbarMenu == null) {
			toolbarMenu = new PopupMenu(JResource.getLabel("Toolbar"));
			int num=toolbars.size();
			for(int i = 0;i < num;i++) {
				Toolbar tb = (Toolbar)toolbars.elementAt(i);
				String s   = tb.getName();
				Menu menu = new Menu(s);
				// slot 0 receives the event, slot 1 holds the toolbar
				Object[] m = new Object[2];
				// All items of one toolbar share this array. The menu item fills slot 0 with the
				// event before invoking setVisible, setAttach or setFloat with (event, toolbar).
				m[1] = tb;
				StdCheckboxMenuItem tm = new StdCheckboxMenuItem(JResource.getMenuLabel("menuvisible"),tb.isVisible(),this,m);
				tm.setMethod(getMethod("setVisible",tb));
				// Trigger keys are "<name>.visible", "<name>.<attachName>" and "<name>.float".
				// setVisible, setAttach and setFloat update the items through these same keys.
				putTrigger(s+".visible",tm);
				menu.add(tm);
				menu.addSeparator();
				// Four attach positions, 0 to 3. Only the item matching tb.attach starts checked.
				for(int j = 0;j <= 3;j++)  {
					String an = Toolbar.getAttachName(j);
					// The label is the attach name. setAttach(ItemEvent, Toolbar) reads it back
					// from the event item.
					tm = new StdCheckboxMenuItem(an,tb.attach == j,this,m);
					tm.setMethod(getMethod("setAttach",tb));
					putTrigger(s+'.'+an,tm);
					menu.add(tm);
				}
				menu.addSeparator();
				tm = new StdCheckboxMenuItem(JResource.getMenuLabel("menutbfloating"),tb.floating,this,m);
				tm.setMethod(getMethod("setFloat",tb));
				putTrigger(tb.getName()+".float",tm);
				menu.add(tm);
				toolbarMenu.add(menu);
			}
		}
		return toolbarMenu;
	}
	/**
	* remove
	 * @param key trigger key
	 * @param item
	*/
	public void remove(String key,Object item) {
	    Vector v = getTriggers(key);
	    if(v != null) {
	        for(int i = v.size() - 1; i >= 0; --i) {
	            ((ChoiceTrigger)v.elementAt(i)).remove(item);
	        }
	    }
	}
	/**
	* remove
	 * @param key trigger key
	 * @param index
	*/
	public void remove(String key,int index) {
	    Vector v = getTriggers(key);
	    if(v != null) {
	        for(int i = v.size() - 1; i >= 0; --i) {
	            ((ChoiceTrigger)v.elementAt(i)).remove(index);
	        }
	    }
	}
	/**
	* remove
	 * @param index
	*/
	public void remove(int index)	{
		// The client reference is cleared so getClient does not return a component that is no
		// longer in the frame.
		if(client != null && getComponent(index) == client)
			client = null;
		super.remove(index);
	}
	/**
	* isIconStatus
	*/
	public boolean isIconStatus() {
		return iconStatus;
	}
	/**
	* isEnabled
	 * @param key trigger key
	*/
	public boolean isEnabled(String key) {
	    Vector v = getTriggers(key);
	    return (v == null) ? false : ((ActionTrigger)v.elementAt(0)).isEnabled();
	}
	/**
	* addNotify, also shows the floating toolbars
	*/
	public void addNotify() {
		// The peer must exist before floating toolbars can be shown in their own windows.
		super.addNotify();
		for(int i = toolbars.size() - 1;i >= 0;i--) {
		    Toolbar tb = (Toolbar)toolbars.elementAt(i);
		    if(tb.floating)
		        tb.makeFloating();
		}
	}
	/**
	* insert
	 * @param key trigger key
	 * @param item
	 * @param index
	*/
	public void insert(String key,Object item,int index) {
	    Vector v = getTriggers(key);
	    if(v != null) {
	        for(int i = v.size() - 1; i >= 0; --i) {
	            ((ChoiceTrigger)v.elementAt(i)).insert(item,index);
	        }
	    }
	}
	/**
	* contains
	 * @param bar
	*/
	public boolean contains(Statusbar bar) {
	    return statusbars.contains(bar);
	}
	/**
	* contains
	 * @param bar
	*/
	public boolean contains(Toolbar  bar) {
	    return toolbars.contains(bar);
	}
	/**
	* getMethod(), return the method of this class taking
	* an ItemEvent and a statusbar.
	 * @param mname method's name
	 * @param ar
	*/
	
	public Method getMethod(String mname,Statusbar ar) {
		Class args[] = new Class[2];
		try {
			args[0] = Class.forName("java.awt.event.ItemEvent");
			// Class.getMethod matches parameter types exactly, so the declared Statusbar type is
			// looked up.
			args[1] = Statusbar.class;
			return getMethod(mname,args);
		} catch (ClassNotFoundException e) {
		    if(logger.isErrorEnabled()) logger.error("",e);
	    } catch (SecurityException e) {
		    if(logger.isErrorEnabled()) logger.error("",e);
	    }
	    return null;
	}
	/**
	* getMethod, taking an ItemEvent and a toolbar
	 * @param mname
	 * @param ar
	*/
	public Method getMethod(String mname,Toolbar ar) {
		Class args[] = new Class[2];
		try {
			args[0] = Class.forName("java.awt.event.ItemEvent");
			args[1] = Toolbar.class;
			return getMethod(mname,args);
		} catch (ClassNotFoundException e) {
		    if(logger.isErrorEnabled()) logger.error("",e);
		} catch (SecurityException e) {
		    if(logger.isErrorEnabled()) logger.error("",e);
	    }
	    return null;
	}
	/**
	* getMethod, cached by name and argument class names
	 * @param mname
	 * @param args
	*/
	public Method getMethod(String mname,Class args[]) {
	    // The cache key is the name followed by the argument class names. For example,
	    // "setVisible" with (ItemEvent, Toolbar) gives
	    // "setVisiblejava.awt.event.ItemEventguitools.toolkit.Toolbar".
	    StringBuffer sb = new StringBuffer(mname);
	    for (int i = 0;i < args.length;i++)
	        sb.append(args[i].getName());
	    Method m = (Method)methods.get(sb.toString());
	    if(m == null) {
		    try {
				m = getClass().getMethod(mname,args);
			} catch (NoSuchMethodException e) {
		        if(logger.isErrorEnabled()) logger.error("The method name is "+mname+"\n",e);
		        return null;
	        }
            methods.put(sb.toString(),m);
        } 
	    return m;
	}
	/**
	* getMethod, taking an ItemEvent for choice and state triggers,
	* an ActionEvent otherwise
	 * @param mname
	 * @param ar
	*/
	public Method getMethod(String mname,Trigger ar) {
		Class args[] = new Class[1];
		try {
			// Choice and state triggers send ItemEvents. Every other trigger sends ActionEvents.
			args[0] = ar instanceof ChoiceTrigger || ar instanceof StateTrigger ? Class.forName("java.awt.event.ItemEvent"):Class.forName("java.awt.event.ActionEvent");
			return getMethod(mname,args);
		} catch (ClassNotFoundException e) {
		    if(logger.isErrorEnabled()) logger.error("",e);
		} catch (SecurityException e) {
		    if(logger.isErrorEnabled()) logger.error("",e);
	    }
	    return null;
	}
	/**
	* getMethod, taking a single argument of the named class
	 * @param mname
	 * @param cname
	*/
	public Method getMethod(String mname,String cname) {
		Class args[] = new Class[1];
		try {
			args[0] = Class.forName(cname);
			return getMethod(mname,args);
		} catch (ClassNotFoundException e) {
		    if(logger.isErrorEnabled()) logger.error("",e);
	    } catch (SecurityException e) {
		    if(logger.isErrorEnabled()) logger.error("",e);
	    }
	    return null;
	}
	/**
	* getToolbar
	 * @param index
	*/
 	public Toolbar getToolbar(int index) {
		return (Toolbar)toolbars.elementAt(index);
	}
	/**
	* setEnabledAll
	 * @param state
	*/
	public void setEnabledAll(boolean state) {
	    Vector t;
	    Enumeration te = triggers.elements();
	    while(te.hasMoreElements()) {
	        t = (Vector)te.nextElement();
	        if(t != null) {
	            for(int i = t.size() - 1; i >= 0; --i) {
	                ((ActionTrigger)t.elementAt(i)).setEnabled(state);
	            }
	        }
	    }
	}
	/**
	* getCell
	 * @param key
	*/
	MsgCell getCell(String key) {
		// Returns null for an unregistered key. The progress and text methods then do nothing.
		return (MsgCell)prompts.get(key);
  
	}
	/**
	* showTipWin
	 * @param x
	 * @param y
	 * @param text
	*/	
	public void showTipWin(int x,int y,String text) {
		if(tipWin == null) {
			// A new window gets its text from the constructor, so only an existing window needs
			// setTipText.
			tipWin = new TipWindow(this,text);
			moveTipWin(x,y);
		}else {
			moveTipWin(x,y);
			tipWin.setTip(text);
		}
	}

	/**
	* isActivated
	*/
	public boolean isActivated() {
		return true;
	}


	/**
	* showTipWin
	 * @param tb
	 * @param x
	 * @param y
	 * @param text
	 * @param msg
	*/
	public void showTipWin(Toolbar tb,int x,int y,String text,String msg) {
		if(tipWin == null) {
			tipWin = new TipWindow(this,text);
			moveTipWin(tb,x,y);
		}else {
			moveTipWin(tb,x,y);
			tipWin.setTip(text);
		}
		// The prompt cell shows the message while the tip is pending.
		setText("prompt",msg);
	}
	/**
	* isVisibleTipWin
	*/
	public boolean isVisibleTipWin() {
		return (tipWin == null) ? false : tipWin.isVisible();
	}


	/**
	* find
	*/
	public void find() {
	}
	/**
	* getSelectedItems
	 * @param key trigger key
	*/
	public Object[] getSelectedItems(String key) {
	    Vector v = getTriggers(key);
	    return (v == null) ? null : ((ItemSelectable)v.elementAt(0)).getSelectedObjects();
	}
	/**
	* removeBar
	 * @param bar
	*/
	public void removeBar(Statusbar bar) {
		if (statusbars.contains(bar)) {
			statusbars.removeElement(bar);
			// The statusbar is dropped from the list before the frame removes the component.
			remove(bar);
		}
	}
	/**
	* removeBar
	 * @param bar
	*/
	public void removeBar(Toolbar  bar) {
		if(toolbars.contains(bar)) {
			// The floating window is disposed and the toolbar is detached from this frame.
			bar.dispose();
			toolbars.removeElement(bar);
			remove(bar);
			bar.stdWindow = null;
			toolbarMenu = null;
		}
	}
	/**
	* Builds (once) the popup menu controlling the statusbars.
	*/
	public PopupMenu getSbPopupmenu() {
	    if(statusbarMenu == null) {
		    statusbarMenu = new PopupMenu(JResource.getLabel("Statusbar"));
		    for(int i = 0;i < statusbars.size();i++) {
			    StdCheckboxMenuItem  m = null;
			    Statusbar sb = (Statusbar)statusbars.elementAt(i);
			    // slot 0 receives the event, slot 1 holds the statusbar
			    Object[] c = new Object[2];
			    c[1] = sb;
			    m = new StdCheckboxMenuItem(JResource.getMenuLabel("menustatusbar"),sb.isVisible(),this,c);
			    m.setMethod(getMethod("setVisible",sb));
			    putTrigger(sb.getName(),m);
			    statusbarMenu.add(m);
		     }
        }
	    return statusbarMenu;
    }
	/**
	* Adds a component; a component that is neither a toolbar nor a
	* statusbar replaces the current client.
	 * @param comp
	 * @param constraints
	 * @param index
	*/
	protected void addImpl(Component comp,Object constraints,int index) {
		// A component that is neither a toolbar nor a statusbar replaces the current client. The
		// old client is removed first, unless the same component is added again.
		if(!(comp instanceof Toolbar || comp instanceof Statusbar)) {
			if (client != null && client != comp)
		    	remove(client);
		    client = comp;
		}
	    super.addImpl(comp,constraints,index);
		if(isShowing()) doLayout();			
	}
	/**
	* getClient
	*/
	public Component getClient() {
		return client;
	}
	/**
	* getTriggers
	 * @param key
	*/
	Vector getTriggers(String key) {
	    Vector v = (Vector)triggers.get(key);
	    update(v,key);
	    return v;
	}
	/**
	* add
	 * @param key trigger key
	 * @param item
	*/
	public void add(String key,Object item) {
	    Vector v = getTriggers(key);
	    if(v != null) {
	        for(int i = v.size() - 1; i >= 0; --i) {
	            ((ChoiceTrigger)v.elementAt(i)).add(item);
	        }
	    }
	}
	/**
	* getSelectedItem
	 * @param key trigger key
	*/
	public Object getSelectedItem(String key) {
	    Object o = null;
	    Vector v = getTriggers(key);
	    if(v != null) {
	        // Gives the first selected object, or null when nothing is selected.
	        Object[] objs = ((ItemSelectable)v.elementAt(0)).getSelectedObjects();
	        if(objs != null)
	            o = objs[0];
        }
	    return o;
	}
	/**
	* putTrigger
	 * @param key
	 * @param t
	*/
	public void putTrigger(String key,Trigger t) {
	    Vector v = (Vector)triggers.get(key);
	    if(v == null) {
	        v = new Vector(1);
	        triggers.put(key,v);
	    }
	    // Adding the same trigger twice under one key has no effect.
	    if(!v.contains(t)) v.addElement(t);
	}
	/**
	* indexOf
	 * @param bar
	*/
	public int indexOf(Statusbar bar) {
		return statusbars.indexOf(bar);
	}
	/**
	* indexOf
	 * @param bar
	*/
	public int indexOf(Toolbar  bar) {
		return toolbars.indexOf(bar);
	}
	/**
	* setFloat
	 * @param tb
	 * @param state
	*/
	public void setFloat(Toolbar tb,boolean state) {
		tb.setFloating(state);
		// The floating menu item is kept in step with the toolbar's state.
		setState(tb.getName()+".float",state);
		if(isShowing()) doLayout();
	}
	/**
	* floatMoved
	 * @param tb
	 * @param x
	 * @param y
	*/
	public void floatMoved(Toolbar tb,int x,int y) {
	}
	/**
	* setFloat
	 * @param e
	 * @param tb
	*/
	public void setFloat(ItemEvent e,Toolbar tb) {
		// SELECTED means floating, and DESELECTED means docked.
		setFloat(tb,e.getStateChange() == ItemEvent.SELECTED);
	}
	/**
	* Throws if no triggers are registered under the key.
	 * @param t
	 * @param key
	*/
	void update(Vector t,String key) {
	    if(t == null)
	        throw new RuntimeException("The "+key+" trigger doesn't exist in the table");
	}
	/**
	* removeAll
	 * @param key trigger key
	*/
	public void removeAll(String key) {
	    Vector v = getTriggers(key);
	    if(v != null) {
	        for(int i = v.size() - 1; i >= 0; --i) {
	            ((ChoiceTrigger)v.elementAt(i)).removeAll();
	        }
	    }
	}
	/**
	* removeAll
	*/
	public void removeAll() {
		// The lists are cleared together with the container so that no bar or client reference
		// remains.
		client = null;
		toolbars.removeAllElements();
		statusbars.removeAllElements();
		super.removeAll();
	}
	/**
	* setBusy
	 * @param state
	*/
	public void setBusy(boolean state) {
		busy = state;
		if(busy) {
			// No tip is shown while busy. moveTipWin also ignores calls while busy.
			hideTipWin();
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}else {
			setCursor(Cursor.getDefaultCursor());
		}
	}
	/**
	* deselect
	 * @param key trigger key
	 * @param index
	*/
	public void deselect(String key,int index) {
	    Vector v = getTriggers(key);
	    if(v != null) {
	        for(int i = v.size() - 1; i >= 0; --i) {
	            ((ListTrigger)v.elementAt(i)).deselect(index);
	        }
	    }
	}
	/**
	* deselect
	 * @param key trigger key
	 * @param item
	*/
	public void deselect(String key,String item) {
	    Vector v = getTriggers(key);
	    if(v != null) {
	        for(int i = v.size() - 1; i >= 0; --i) {
	            ((ListTrigger)v.elementAt(i)).deselect(item);
	        }
	    }
	}
	/**
	* getStatusbarCount
	*/
	public int getStatusbarCount() {
		return statusbars.size();
	}
	/**
	* moveTipWin, keeps the tip window on screen
	 * @param x
	 * @param y
	*/
	public void moveTipWin(int x,int y) {
		if((tipWin != null) && isActivated()  && (!busy)) {
			// The tip window is hidden and the timer restarted. clock() shows the window at the
			// new position once interval milliseconds pass without another move.
			if(hourmeter != null) hourmeter.stop();
			Dimension screenSize = Unit.screenSize();
			Dimension osize = tipWin.getSize();
			// The window is clamped to the screen. For example, screen width 1024, tip width 200
			// and x = 900 give x1 = 824.
			int x1 = (x + osize.width > screenSize.width)?screenSize.width-osize.width:x;
			int y1 = (y + osize.height > screenSize.height)?screenSize.height-osize.height:y;   
			tipWin.setVisible(false);
			tipWin.setLocation(x1,y1);
			hourmeter = new Hourmeter(interval,this);
			hourmeter.start();
		}
	}
	/**
	* moveTipWin, places the tip window beside the toolbar
	 * @param tb
	 * @param x
	 * @param y
	*/
	public void moveTipWin(Toolbar tb,int x,int y) {
		if((tipWin != null) && isActivated() &&(!busy)) {
			if(hourmeter != null) hourmeter.stop();
			boolean b = tb.isVertical();
			// The anchor size is the offset used to keep the tip clear of the anchor component.
			Dimension size = ((Component)Toolbar.tipTrigger).getSize();
			Dimension osize = tipWin.getSize();
			Dimension screenSize = Unit.screenSize();
			int x1,y1;
			// For a vertical toolbar, the tip goes right of the anchor in the left half of the
			// screen and left of it otherwise, with y clamped. For a horizontal toolbar, it goes
			// below in the top half and above otherwise. For example, y = 10 with anchor height 24
			// gives y1 = 34.
			if(b) {
				x1 = (x < screenSize.width/2)? x+size.width : x-size.width -osize.width;
				y1 = (y < 0) ? 0:(y + osize.height > screenSize.height)?
		  		(screenSize.height - osize.height) : y;
		    }else {
				x1 = (x < 0)? 0 : (x + osize.width > screenSize.width)?
				(screenSize.width - osize.width) : x;
				y1 = (y < screenSize.height/2) ? y+size.height : y-size.height -osize.height;
			}    
			tipWin.setVisible(false);
			tipWin.setLocation(x1,y1);
			hourmeter = new Hourmeter(interval,this);
			hourmeter.start();			
		}
	}
	/**
	* hideTipWin
	*/
	public void hideTipWin() {
		// The timer is stopped so clock() cannot show the window again after it is hidden.
		if(hourmeter != null) {
			hourmeter.stop();
			hourmeter = null;
		}
		if(tipWin != null) {
			tipWin.setVisible(false);
		}
		// The prompt cell is reset to the "ready" label.
		setText("prompt",JResource.getLabel("ready"));
	}
	/**
	* getToolbarCount
	*/
	public int getToolbarCount() {
		return toolbars.size();
	}
	/**
	* Creates a frame with an empty title.
	*/
	public StdFrame() {
		this("");
	}
	/**
	* Creates a frame laid out by StdWinLayout.
	 * @param title
	*/
	public StdFrame(String title) {
		super(title);
		setLayout(new StdWinLayout());
	}


	/**
	* setVisible
	 * @param sb
	 * @param state
	*/
	public void setVisible(Statusbar sb,boolean state) {
		sb.setVisible(state);
		setState(sb.getName(),state);
		if(isShowing()) doLayout();
	}
	/**
	* setVisible
	 * @param tb
	 * @param state
	*/
	public void setVisible(Toolbar tb,boolean state) {
		tb.setVisible(state);
		setState(tb.getName()+".visible",state);
		// A floating toolbar lives in its own window, so it is shown or disposed instead of laid
		// out.
		if(tb.floating) {
			if(state)
				tb.makeFloating();
			else
				tb.dispose();
		}else {
			if(isShowing()) {
				doLayout();
				doLayout();
			}	
		}
	}


	/**
	* addBar(Statusbar)
	 * @param sb
	*/
	public void addBar(Statusbar sb) {
		if (!statusbars.contains(sb)) {
			statusbars.addElement(sb);
			add(sb);
			statusbarMenu = null;
		}
	}
	/**
	* addBar(Toolbar)
	 * @param tb
	*/
	public void addBar(Toolbar tb) {
		if (!toolbars.contains(tb)) {
			// The window is set before makeFloating or add, since both happen while the toolbar is
			// attached.
			tb.stdWindow = this;
			toolbars.addElement(tb);
			if(tb.floating) 
				tb.makeFloating();	
			else
				add(tb);	
			// The toolbar popup menu is rebuilt on the next getTbPopupmenu call.
			toolbarMenu = null;		
		}
	}
	/**
	* setVisible
	 * @param e
	 * @param sb
	*/
	public void setVisible(ItemEvent e,Statusbar sb) {
		setVisible(sb,e.getStateChange() == ItemEvent.SELECTED);
	}
	/**
	* setVisible
	 * @param e
	 * @param tb
	*/
	public void setVisible(ItemEvent e,Toolbar  tb) {
		setVisible(tb,e.getStateChange()   == ItemEvent.SELECTED);
	}
	/**
	* startProgress
	 * @param key
	 * @param size
	*/
	public void startProgress(String key,long size) {
		MsgCell cell = getCell(key);
		if(cell != null)
			cell.startProgress(size);
	}
	/**
	* stopProgress
	 * @param key
	*/
	public void stopProgress(String key) {
		MsgCell cell = getCell(key);
		if(cell != null)
			cell.stopProgress();
	}
	/**
	* getSelectedIndex
	 * @param key trigger key
	*/
	public int getSelectedIndex(String key) {
	    Vector v = getTriggers(key);
	    return (v == null) ? -1 : ((ChoiceTrigger)v.elementAt(0)).getSelectedIndex();
	}
	/**
	* putPrompt
	 * @param key
	 * @param cell
	*/
	public void putPrompt(String key,MsgCell cell) {
		prompts.put(key,cell);
	}
	/**
	* setAttach
	 * @param tb
	 * @param s
	*/
	public void setAttach(Toolbar tb,String s) {
		// The old attach name must be read before tb.setAttach changes it. That way the previously
		// checked item is cleared and only the new one is checked.
		setState(tb.getName()+'.'+tb.getAttachName(),false);
		tb.setAttach(Toolbar.getAttach(s));
		setState(tb.getName()+'.'+s,true);
	}
	/**
	* setAttach
	 * @param e
	 * @param tb
	*/
	public void setAttach(ItemEvent e,Toolbar tb) {
		// The event item is the checkbox label, which is an attach name built in getTbPopupmenu.
		setAttach(tb,(String)e.getItem());
	}
	/**
	* setEnabled
	 * @param key trigger key
	 * @param state
	*/
	public void setEnabled(String key,boolean state) {
	    Vector v = getTriggers(key);
	    if(v != null) {
	        for(int i = v.size() - 1; i >= 0; --i) {
	            ((ActionTrigger)v.elementAt(i)).setEnabled(state);
	        }
	    }
	}
	/**
	* progress
	 * @param key
	 * @param paintSize
	*/
	public void progress(String key,int paintSize) {
		MsgCell cell = getCell(key);
		if(cell != null)
			cell.progress(paintSize);
	}
	/**
	* setText
	 * @param key
	 * @param msg
	*/
	public void setText(String key,String msg) {
	    MsgCell cell = getCell(key);
	    if(cell != null)
	        cell.setText(msg);
	}
	/**
	* getText
	 * @param key
	*/
	public String getText(String key) {
	    MsgCell cell = getCell(key);
	    return (cell == null) ? null : cell.getText();
	}
	/**
	* logger
	*/
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(StdFrame.class.getName());
	/**
	* timer that shows the tip window after the interval
	*/
	static Hourmeter hourmeter;
	/**
	* time interval in milliseconds
	*/
	static long interval = 500;
}
