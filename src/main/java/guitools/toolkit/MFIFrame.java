package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuShortcut;
import java.awt.PrintJob;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.JResource;
import jet.log.JRLogger;

/**
 * <P>An abstract frame managed by an MFIManager.</P>
 * <p>
 * 	This class defines default menus, menu items and tool buttons.
 * 	Menus and menu items are separated to MFIManager and MFIFrame.</P>
 * <P>- MFIFrame <BR>
 * 		getStdMenuItem(....)<BR>
 * 		getToolBtn(....)<BR>
 * 		getGifItem(....)<BR>
 * </P>
 * <P>- MFIManager <BR>
 * 		getWinListMenuItem(....);<BR>
 * 		getMoreMenuItem(.....);<BR>
 * 		getRecentMenuItem(.....);<BR>
 * 		</P>
 * <P>- Permanent(Set) <BR>
 * 		getFileMenu()<BR>
 * 		getEditMenu()<BR>
 * 		getWindowMenu()</P>
 */
public abstract class MFIFrame extends StdFrame
{
    /**
     * <P>MFIManager it has.</P>
     * @see MFIManager
     */
    protected MFIManager manager;

    boolean isNew;

    protected StdMenu fileMenu,editMenu,windowMenu;
    /**
     * Marks where the recent list begins in fileMenu, and stays null until the first
     * updateFileMenu.
     */
    protected StdMenuItem firstRecent;
    /**
     * Number of recent items in fileMenu; updateFileMenu relabels this many before inserting more.
     */
    protected int recentItems = 0;
    protected ActivatedListener activatedMgr;

    /**
     * <p>Initialization hook; does nothing by default.</p>
     */
    protected void init()
    {
    }

    /**
     * Let the manager active by focussing.
     *
     * @param fe FocusEvent
     */
    protected void processFocusEvent( FocusEvent fe )
    {
        // Only focus gain activates the frame; losing focus changes nothing here. Every focus
        // event still reaches super, and so the focus listeners.
        if (fe.getID() == FocusEvent.FOCUS_GAINED)
        {
            setActivated(true);
        }
        super.processFocusEvent(fe);
    }

    /**
     * Report the function by loading a file.
     *
     * @param obj Object
     * @param isImprt boolean
     * @return boolean default is true
     */
    protected boolean open( Object obj, boolean isImprt )
    {
        return true;
    }

    /**
     * Undo select event handler. <BR>
     * Handles Undo action and updates Frame name and Window Menu.
     *
     * @param ae ActionEvent - not used.
     */
    public void undo( ActionEvent ae )
    {
        updateFrameName();
        
    }

    /**
     * Paste selectedText event handler. <BR>
     * Handles Paste action and updates Frame name and Window Menu.
     *
     * @param ae ActionEvent - not used.
     */
    public void paste( ActionEvent ae )
    {
        updateFrameName();
    }

    /**
     * Sets the title from the manager subject and the abridged frame name,
     * then updates the Window menu.
     */
    public final void updateFrameName()
    {
        // This uses super.setTitle because this class's own setTitle always throws. Example title:
        // subject "S" and modified frame "a.txt" give "S - [a.txt *]".
        super.setTitle(manager.subject + " - "+ "[" + getAbridgeName() + "]" );
        updateWindowMenu();
    }

    /**
     * <P>Returns the abridged name of the MFIFrame, marked with " *" if modified.</P>
     * @return name of MFIFrame.
     */
    public String getAbridgeName()
    {
        // A modified frame is marked by " *" after the manager's abridged name.
        return isModified() ? 
            manager.getAbridgeName(getName()) + " *"
            :manager.getAbridgeName(getName());
    }

    /**
     * Clock only while the manager is activated.
     */
    public void clock()
    {
        // Without an activated manager the clock does not tick.
        if( manager.isActivated )
        {
            super.clock();
        }
    }

    /**
     * Enables the manager when the frame is shown.
     * @param e ComponentEvent
     */
    protected void processComponentEvent(ComponentEvent e)
    {
        // Only COMPONENT_SHOWN enables the manager. Every component event still reaches super.
        if (e.getID() == ComponentEvent.COMPONENT_SHOWN)
            manager.setEnabled(true);
        super.processComponentEvent(e);
    }
     
    /**
     * <BR>Sets the frame into an active or non-active status
     * through the activated listener, if any.
     */
    public boolean setActivated(boolean inActive)
    {
        // Without a listener, activation always reports success.
        if (activatedMgr != null)
            return activatedMgr.setActivated(inActive);
        return true;
    }

    /**
     * <p>Updates history unless the manager handles it.</P>
     * @param vect Vector
     * @param event String
     */
    void update(Vector vect, String event)
    {
        // The superclass history update is skipped only while manager.via is true. A frame without
        // a manager always updates itself.
        if(manager == null || !manager.via)
            super.update(vect, event);
    }

    /**
     * <P>Not supported for MFIFrame; always throws.</P>
     * @param name String
     */
    public synchronized void setTitle(String name)
    {
        // Titles come only from updateFrameName. Any direct call fails, so the title always
        // follows the manager subject and frame name.
        throw new IllegalArgumentException("Illegal method in the MFIFrame::setTitle");
    }

    /**
     * <P>Returns the edit menu of the MFIManager.</P>
     * @return MDI Menu
     * @see MFIManager
     */
    protected StdMenu getEditMenu()
    {
        // Fetched once from the manager and cached. It stays null, and is asked for again on the
        // next call, while there is no manager.
        if (editMenu == null && manager != null)
        {
            editMenu = manager.getEditMenu(this);
        }
        return editMenu;
    }

    /**
     * <P>Returns the manager.</P>
     * @return MFIManager
     */
    public MFIManager getManager()
    {
        return manager;
    }

    /**
     * <P>Saves the frame.</p>
     */
    protected boolean save()
    {
        return true;
    }

    /**
     * <P>Sets a new name to the frame. Exception will be thrown
     * if another frame with that name exists in the manager.</P>
     * @param name String new name
     */
    public void setName( String name )
    {
        boolean bSetTable = true;

        // Renaming to the name this frame is already registered under changes nothing: table,
        // title and menus stay as they are. manager must be set, or this line throws
        // NullPointerException.
        if ( manager.table.get( name ) == this )
            bSetTable = false;

        // A name held by another frame is rejected with RuntimeException before any state changes.
        if ( bSetTable && manager.table.containsKey( name ) )
        {
            throw new RuntimeException( "Sets name fail. "
            + "The MFIFrame named " + name
                + "has existed in its MFIManage." );
        }
        else if ( bSetTable )
        {
            // The old key goes first so the table holds this frame under one name only.
            // super.setName must run before updateFrameName, because the title is built from
            // getName().
            manager.table.remove( getName() );
            manager.table.put( name, this );
            super.setName( name );
            updateFrameName();
        }
    }

    /**
     * Command for CutSelectedText<br>
     * Updates the frame name.
     *
     * @param e ActionEvent
     */
    public void cut(ActionEvent e)
    {
        updateFrameName();
    }
        

    /**
     * <P>Returns a <code>StdCheckboxMenuItem</code> with a tag.</P>
     */
    public StdCheckboxMenuItem getStdCheckboxMenuItem(String label,boolean isChecked,
                                                                  Object target, Object[] arg,
                                                                  String actionCmd, String methodName,
                                                                  String triggerName)
    {
        StdCheckboxMenuItem result = getStdCheckboxMenuItem( label, isChecked,
                                                                      target, arg,
                                                                      actionCmd, methodName);
        
        putTrigger( triggerName, result );
        
        return result;
    }

    /**
     * <P>Returns a <code>StdCheckboxMenuItem</code>.</P>
     */
    public StdCheckboxMenuItem getStdCheckboxMenuItem(String label,boolean isChecked, Object target, Object[] arg,
                                                      String actionCmd, String methodName, Toolbar toolbar)
    {
        StdCheckboxMenuItem result = new StdCheckboxMenuItem(label,isChecked, target, arg);
        
        result.setActionCommand( actionCmd );
        // The method is resolved against the toolbar instead of against the item.
        result.setMethod(getMethod( methodName, toolbar ));
        
        return result;
    }

    /**
     * <P>Returns a <code>StdCheckboxMenuItem</code> with a tag.</P>
     */
    public StdCheckboxMenuItem getStdCheckboxMenuItem(String label,boolean isChecked, Object target,
                                                      Object[] arg,
                                                      String actionCmd, String methodName,
                                                      Toolbar toolbar,
                                                      String triggerName)
    {
        StdCheckboxMenuItem result = getStdCheckboxMenuItem( label, isChecked,
                                                                      target, arg,
                                                                      actionCmd, methodName, toolbar );
        putTrigger( triggerName, result );
        
        return result;
    }

    /**
     * <P>Returns a <code>StdCheckboxMenuItem</code>.</P>
     */
    public StdCheckboxMenuItem getStdCheckboxMenuItem(String label,boolean isChecked, Object target, Object[] arg,
                                                      String actionCmd, String methodName, Statusbar statusbar)
    {
        StdCheckboxMenuItem result = new StdCheckboxMenuItem(label,isChecked, target, arg);
        
        result.setActionCommand(actionCmd);
        result.setMethod(getMethod( methodName, statusbar));
        
        return result;
    }

    /**
     * <P>Returns a <code>StdCheckboxMenuItem</code> with a tag.</P>
     */
    public StdCheckboxMenuItem getStdCheckboxMenuItem(String label,boolean isChecked,
                                                                Object target, Object[] arg,
                                                                String actionCmd, String methodName,
                                                                Statusbar statusbar, String triggerName)
    {
        StdCheckboxMenuItem result = getStdCheckboxMenuItem( label, isChecked,
                                                                      target, arg,
                                                                      actionCmd, methodName, statusbar);
        
        putTrigger( triggerName, result );
        
        return result;
    }

    /**
     * <P>Returns a <code>StdMenuItem</code>.</P>
     */
    public StdMenuItem getStdMenuItem( String label,
                                       Object target, Object[] arg,
                                       String actionCmd, String methodName )
    {
        // A null shortcut means the item gets no keyboard shortcut.
        return getStdMenuItem(label,null,target,arg,actionCmd,methodName);
    }

    /**
     * <P>Returns a <code>StdMenuItem</code> with a tag.</P>
     */
    public StdMenuItem getStdMenuItem( String label, Object target, Object[] arg,
                                       String actionCmd,
                                       String methodName, String triggerName )
    {
        return getStdMenuItem(label,null,target,arg,actionCmd,methodName,triggerName);
    }

    /**
     * <P>Returns a <code>StdMenuItem</code>.</P>
     */
    public StdMenuItem getStdMenuItem( String label,MenuShortcut shortcut, Object target, Object[] arg,
                                       String actionCmd, String methodName)
    {
        StdMenuItem result = new StdMenuItem(label, shortcut, target, arg);
        
        result.setActionCommand(actionCmd);
        // The method is resolved with the new item as the second argument.
        result.setMethod( getMethod( methodName, result ) );
        
        return result;
    }
        
    /**
     * <P>Returns a <code>StdMenuItem</code> with a tag.</P>
     */
    public StdMenuItem getStdMenuItem( String label, MenuShortcut shortcut
        , Object target, Object[] arg
        , String actionCmd, String methodName, String triggerName )
    {
        StdMenuItem result = getStdMenuItem( label, shortcut, 
                                                      target,
                                                      arg,
                                                      actionCmd,
                                                      methodName);

        putTrigger( triggerName, result );
        
        return result;
    }
        
    /**
     * <P>Returns a <code>StdCheckMenuItem</code>.</P>
     */
    public StdCheckboxMenuItem getStdCheckboxMenuItem(String label, Object target, Object[] arg,
                                                                  String actionCmd, String methodName)
    {
        // Items made without a state start unchecked.
        return getStdCheckboxMenuItem(label,false,target,arg,actionCmd,methodName);
    }

    /**
     * <P>Returns a <code>StdCheckMenuItem</code> with a tag.</P>
     */
    public StdCheckboxMenuItem getStdCheckboxMenuItem(String label, Object target, Object[] arg,
                                                      String actionCmd, String methodName, String triggerName)
    {
        return getStdCheckboxMenuItem(label,false ,target,arg,actionCmd,methodName,triggerName);
    }

    /**
     * <P>Returns a <code>StdCheckboxMenuItem</code>.</P>
     */
    public StdCheckboxMenuItem getStdCheckboxMenuItem(String label,boolean isChecked, Object target, Object[] arg,
                                                      String actionCmd, String methodName)
    {
        StdCheckboxMenuItem result = new StdCheckboxMenuItem(label,isChecked, target, arg);
        
        result.setActionCommand(actionCmd);
        result.setMethod(getMethod( methodName, result ));
        
        return result;
    }

    protected abstract void initToolbar();

    /**
     * <P>Returns a <code>GifItem</code> with a trigger.</P>
     * @param trigger <code>String</code>
     * @param obj <code>Object[]</code>
     * @param actionCmd <code>String</code>
     * @param methodName <code>String</code>
     * @param triggerName <code>String</code>
     */
	public GifItem getGifItem(String trigger,
                              Object[] obj, String actionCmd, String methodName, String triggerName)
    {
        // Overloads layer on each other: resource first, then action command, then method, then
        // the trigger registration.
        GifItem gifItem = getGifItem( trigger, obj, actionCmd, methodName );
        
        if (gifItem != null)
            putTrigger(triggerName, gifItem);
        
        return gifItem;
    }
    

    /**
     * <P>Returns a <code>GifItem</code> with a method.</P>
     * @param trigger <code>String</code>
     * @param obj <code>Object[]</code>
     * @param actionCmd <code>String</code>
     * @param methodName <code>String</code>
     */
	public GifItem getGifItem(String trigger, Object[] obj, String actionCmd, String methodName)
    {
        GifItem gifItem = getGifItem( trigger, obj, actionCmd);

        if (gifItem != null)
        {
            gifItem.setMethod(getMethod( methodName, gifItem ));
        }
        return gifItem;
    }
    
    /**
     * <P>Returns a <code>GifItem</code> with an action command.</P>
     * @param trigger <code>String</code>
     * @param obj <code>Object[]</code>
     * @param actionCmd <code>String</code>
     */
	public GifItem getGifItem(String trigger, Object[] obj, String actionCmd)
    {
        GifItem gifItem = getGifItem( trigger, obj);
        
        if (gifItem != null)
        {
            gifItem.setActionCommand(actionCmd);
        }
        return gifItem;
    }

    
    /**
     * <P>Returns a <code>GifItem</code> built from the button resource.</P>
     * @param trigger <code>String</code>
     * @param obj <code>Object[]</code>
     */
	public GifItem getGifItem(String trigger, Object[] obj)
    {
        // A missing entry, or one without exactly three fields, gives an item with the null-key
        // image and null texts. Otherwise field 0 is the image, and fields 2 and 1 are passed in
        // that order.
        String all_resource[] = JResource.getButtonInfo(trigger);

        if( all_resource == null || all_resource.length != 3 )
            return new GifItem(JResource.getImage(null), this, obj, null, null);
        else
            return new GifItem( JResource.getImage( all_resource[0] ),
                                this, obj, all_resource[2], all_resource[1] );
    }
    

    /**
     * <P>Returns a file menu.</P>
     * <P>- Returns the MFIManager's file menu for this frame.</P>
     * @return <code>Menu</code>
     * @see MFIManager
     */
    protected StdMenu getFileMenu()
    {
        if (fileMenu == null && manager != null)
        {
            fileMenu = manager.getFileMenu(this);
        }
        return fileMenu;
    }

    /**
     * <P>Returns a Window menu.</P>
     * <P>- Returns manager's default Window menu.</P>
     * @return <code>Menu</code>
     * @see MFIManager
     */
    protected StdMenu getWindowMenu()
    {
        if (windowMenu == null && manager != null)
        {
            windowMenu = manager.getWindowMenu(this);
        }
        return windowMenu;
    }

    /**
     * <P>Closes the frame.
     * Returns false means you do NOT close
     * the frame for some reason, on the contrast, true means you will.</P>
     * @return boolean
     */
    protected boolean close()
    {
        return true;
    }

    /**
     * <P>Saves the frame to the given path.</P>
     * @param path String
     */
    protected boolean saveAs( String path )
    {
        return true;
    }

    
    /**
     * <P>Returns true when the frame has been modified.</P>
     * @return true if the frame is modified, false otherwise.
     */
    public abstract boolean isModified();

    /**
     * <P>Reports the function "Redo action"</P>.
     *
     * <p>Updates the frame name. Override it in a subclass for implementing your Redo action.</p>
     *
     * @param ae ActionEvent - not used.
     */
    public void redo( ActionEvent ae )
    {
        updateFrameName();
    }

    protected MFIFrame()
    { 
            super();
            // With these masks enabled, AWT delivers focus and component events to
            // processFocusEvent and processComponentEvent even when no listener is registered.
            enableEvents( AWTEvent.FOCUS_EVENT_MASK |
                          AWTEvent.COMPONENT_EVENT_MASK );
    }

    protected void groupNotify()
    {
        // The status bar and toolbar are built before the menu bar, so initMenubar can hand them
        // to the getStdCheckboxMenuItem overloads. setEnabledAll(false) comes last.
        initStatusbar();
        initToolbar();
        initMenubar();
        setEnabledAll( false );
    }

    /**
     * <P>Updates the Window menu with at most nine frames, newest first.</P>
     */
    protected void updateWindowMenu()
    {
        if ( windowMenu != null )
        {
            int cntItem = windowMenu.getItemCount();
            int cntWin  = manager.frames.size();

            int cntCon = 1;
        
            // update existing items
            int i;
            // First pass reuses existing items in place, up to nine labels (cntCon runs from 1 to
            // 9). Every item of windowMenu must be a StdCheckboxMenuItem, or the cast throws
            // ClassCastException.
            for ( i = 0; i < cntItem && cntWin > 0 && cntCon<10; i++)
            {
                StdCheckboxMenuItem item = (StdCheckboxMenuItem) windowMenu.getItem( i );
                // Frames are taken from the end of winList backward, so the last frame gets label
                // 1. Example: winList A, B, C gives "1 C", "2 B", "3 A", with " *" added after a
                // modified frame's name.
                MFIFrame wd = (MFIFrame) manager.frames.elementAt( cntWin -1 );

                String name = wd.getName();
                String str  = String.valueOf( cntCon++ ) + ' ';
                str += wd.getAbridgeName();
                try
                {
                    item.setLabel( str );
                    // The label carries the abridged name, the action command the full name.
                    item.setActionCommand(name);

                    // Iconified frames stay listed but cannot be chosen.
                    item.setEnabled(!wd.isIconStatus());

                    // check the item of this frame
                    if( wd == this )
                    {
                        item.setState(true);
                    }
                    else
                    {
                        item.setState(false);
                    }
                }
                catch (Exception e)
                {
                    System.out.println("error 1");
                }
                            
                // cntWin drops even when relabeling failed, so the next frame always moves on to
                // the next item.
                cntWin--;
            }
       
            // All frames are listed, so surplus items are removed. Removing at index i each time
            // works because later items shift down.
            if ( cntWin == 0 )// not have document list anymore.
            {
                // deleted
                while ( i < cntItem )
                {
                    cntItem--;
                    windowMenu.setEnabled( false );
                    windowMenu.remove( i );
                    windowMenu.setEnabled( true );
                }

                return;
            }

            // Every existing item was reused but frames remain, so items are appended up to nine.
            // A single more item follows if frames are still left. Example: 12 frames give items 1
            // to 9 plus one more item.
            if ( i == cntItem )// had updated all menu items. need more menu item
            {
                while ( cntWin > 0 && cntCon<10 )
                {
                    String str  = String.valueOf( cntCon++ ) + ' ';
                    MFIFrame wd = (MFIFrame) manager.frames.elementAt( cntWin -1 );

                    str += wd.getAbridgeName();

                    StdCheckboxMenuItem item =
                        manager.getWinListMenuItem(this, str, wd.getName());
                    item.setEnabled(!wd.isIconStatus());
                
                    if( wd == this )
                    {
                        item.setState(true);
                    }
                
                    windowMenu.add( item );
                    cntWin--;
                }
                if ( cntWin > 0 )
                {
                    StdMenuItem item = manager.getMoreMenuItem( this );
                    windowMenu.add( item );
                }
                return;
            }
       
            // Reached when nine labels were filled while menu items remained. Those remaining
            // items are left as they are.
            if( cntCon == 10 )
            {
                if( i == cntItem && cntWin > 0 )
                {
                    StdMenuItem item = manager.getMoreMenuItem( this );
                    windowMenu.add( item );
                }
                return;
            }
        }
    }

    /**
     * <P>- Locates the first recent menu-item in the file menu, or inserts a
     *	separator and the first recent menu-item if it does not exist yet.<BR>
     * - Updates the existing recent menu-items.<BR>
     * - Inserts new recent menu-items, up to 8 in total.<BR>
     */
    protected void updateFileMenu()
    {
        // restFile counts down, so the last element of manager.recents gets label 1. Example: 10
        // paths give labels 1 to 8 for elements 9 down to 2, and elements 1 and 0 are not shown.
        int cntFileList = manager.recents.size();

        if( fileMenu != null && cntFileList > 0 )
        {
            int cntCon     = 0;// count of continues
            int restFile   = cntFileList;// rest count of unit
            int menuPos    = 0;

            // 0 to find the top element
            if ( firstRecent != null )
            {
                // Searches backward for firstRecent. When it is found, menuPos is its own position
                // and cntCon is 0, so the next loop relabels it with 1 as well.
                menuPos        = fileMenu.getItemCount() -1;

                while(menuPos >= 0)
                {
                    if ( fileMenu.getItem( menuPos ) == firstRecent )
                        break;
                    else
                        menuPos--;
                }
            }
            else
            {//1
                // On the first call the separator goes two items before the end, so the last two
                // existing items stay below the recent list. Example: with 5 items the separator
                // lands at 3, firstRecent at 4, and the former items 3 and 4 move to 5 and 6.
                menuPos = fileMenu.getItemCount() -2;
                fileMenu.insertSeparator( menuPos++ );

                String path = (String) manager.recents.elementAt(--restFile);
                String str  = String.valueOf( ++cntCon ) + ' ';
                str += manager.getAbridgeName(path);
                firstRecent = manager.getRecentMenuItem( this, str, path );
                fileMenu.insert( firstRecent, menuPos++ );
            
                recentItems++;
            }

            //2
            for( /* continue */ ; cntCon < recentItems && cntCon < 8 &&
                         restFile > 0 ; menuPos++ )
            {
                // Second pass relabels the recentItems entries already in the menu, in place. The
                // cast requires every slot from firstRecent onward to be a StdMenuItem.
                StdMenuItem item = null;
                String path;

                item = (StdMenuItem) fileMenu.getItem( menuPos );
                path = (String) manager.recents.elementAt(--restFile);
                String str  = String.valueOf( ++cntCon ) + ' ';
                str += manager.getAbridgeName(path);

                try
                {
                    item.setLabel( str );
                    item.setActionCommand(path);
                                        
                }
                        catch (Exception e)
                        {
                    System.out.println("error 2");
                        }

            }// for(cntCon, cntList)

            //3
            for( /* continue */ ; restFile > 0 && cntCon < 8; menuPos++ )
            {
                // Third pass inserts new items after the relabeled ones until 8 labels exist or no
                // paths are left. recentItems grows so that the next call relabels them instead of
                // inserting again.
                String path = (String)manager.recents.elementAt(--restFile);
                String str  = String.valueOf( ++cntCon ) + ' ';
                str += manager.getAbridgeName(path);
                StdMenuItem item = manager.getRecentMenuItem(this, str, path);
            
                fileMenu.insert( item, menuPos );
                recentItems++;
            }
        }
    }

    public void setActivatedListener(ActivatedListener al)
    {
        this.activatedMgr = al;
    }

    public void pageSize( ActionEvent ae )
    {}

    public GifButton getToolBtn( String trigger,
                                 Object[] obj, String actionCmd,
                                 String methodName, String triggerName )
    {
        GifButton result = getToolBtn( trigger,
                                       obj, actionCmd, methodName);
    
        if (result != null)
            putTrigger(triggerName, result);
    
        return result;
    }
    
    public GifButton getToolBtn( String trigger,
                                 Object[] obj, String actionCmd, String methodName )
    {
        GifButton result = getToolBtn( trigger, obj, actionCmd);
    
        if (result != null)
        {
            result.setMethod(
                getMethod( methodName, result ));
        }
    
        return result;
    }
    
    public GifButton getToolBtn( String trigger,
                                 Object[] obj, String actionCmd )
    {
        GifButton result = getToolBtn( trigger, obj);
    
        if (result != null)
        {
            result.setActionCommand(actionCmd);
        }
    
        return result;
    }
        
    public GifButton getToolBtn( String trigger,
                                             Object[] obj )
    {
        String  resource[];
        resource = JResource.getButtonInfo(trigger);
    
        // Same three-field rule as getGifItem. This overload never returns null: failures fall
        // back to a button without texts.
        if ( resource != null && resource.length == 3 )
        {
            Image image = JResource.getImage(resource[0]);
    
            return new GifButton( image, this, obj,
                                              resource[2], resource[1] );
        }
    
        String msg;
        if( resource != null )
        {
            msg = "Amount of resource must be three.";
            for( int idx = 0; idx < resource.length; ++idx )
            {
                msg += "\n\t" + (idx +1)  + " ====== \"" +
                    resource[idx] + '\"';
            }
        }
        else
        {
            msg = "Cannot find resource for initializing GifButton.";
        }

        // The message is always built but logged only at debug level.
        if( logger.isDebugEnabled() )
        {
            logger.debug( "Trace info\n" + msg );
        }
    
        return new GifButton( JResource.getImage(null), this, obj, null, null );
    }

    protected abstract void initStatusbar();
                
    protected abstract void initMenubar();

    /**
     * <P>Reports the function "Copy Selected".</P>
     * <p>Updates the frame name. You must override this method when you need this function.</p>
     * @param ae ActionEvent
     */
    public void copy( ActionEvent ae )
    {
        updateFrameName();
    }

    /**
     * <P>Checks the <code>MFIManager</code> if it is the primary manager</P>.
     *
     * @return <code>boolean</code> true if it is the primary manager, false otherwise.
     */
    public boolean isPrimary()
    {
        // A frame without a manager counts as primary.
        if(manager == null)
            return true;
        else
            return manager.isPrimary();
    }
        

    /**
     * <P>Checks the <code>MFIFrame</code> if it is new.</P>
     *
     */
    public boolean isNew()
    {
        return  isNew;
    }

    protected boolean primary()
    {
        return true;
    }

    /**
     * <P> Delete selected text, shape, note etc...</P>
     * <P> Updates the frame name.</P>
     * @param e ActionEvent
     */
    public void delete( ActionEvent e )
    {
        updateFrameName();
    }
  private static JRLogger logger=
  ((JRLogger)JRLogger.getLogger(MFIFrame.class.getName()));
    

	public String[] getRecentNames()
	{
		if (manager==null)
		{
			// Without a manager, the only recent name is this frame's own name.
			String result[]={getName()};
			return result;
		}
		else
		{
			return manager.getRecentNames();
		}
	}

    public void print(ActionEvent e)
    {
        Properties props = new Properties();
        // Toolkit.getPrintJob shows the platform print dialog and may fill props with the chosen
        // settings. It returns null when the user cancels; otherwise the frame is printed on one
        // page and the job ended.
        PrintJob pj = getToolkit().
            getPrintJob(this, JResource.getLabel("Printtitle"), props);
        if (pj != null)
        {
            Graphics pg = pj.getGraphics();
            printAll(pg);
            pg.dispose();
            pj.end();
        }

        Enumeration attributes = props.keys();

        while (attributes.hasMoreElements())
        {
            attributes.nextElement();
        }
    }

    public boolean isActivated()
    {
        // A frame without a manager is never activated.
        if (manager==null)
            return false;
        else
            return manager.isActivated(this);
    }
 }
