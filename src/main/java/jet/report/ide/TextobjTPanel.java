/*
 * Edits rich text embedded in a report template. A TextobjHolder created in the constructor does
 * the text work. This panel feeds it keyboard, mouse, focus and popup-menu input, paints a back
 * image and borders around it, and relays its status, text, field, caret and property callbacks to
 * registered TextobjListener objects. In status 4, entered through setStatus, the paint board's
 * two rulers are placed around the panel and refilled from the caret's paragraph. Ruler drags draw
 * XOR dash lines and, when finished, write margins, indents, alignment or tab stops back to the
 * document; the tabs vector holds one ruler cursor per tabdef of that paragraph, in the same
 * order.
 */
package jet.report.ide;

import guitools.FindReplaceDialog;
import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.AlignListener;
import guitools.toolkit.EditableContainer;
import guitools.toolkit.EditablePaintBoard;
import guitools.toolkit.IndentListener;
import guitools.toolkit.ParagraphRuler;
import guitools.toolkit.RepaintImageListener;
import guitools.toolkit.Ruler;
import guitools.toolkit.RulerActionListener;
import guitools.toolkit.RulerAgent;
import guitools.toolkit.RulerCursor;
import guitools.toolkit.RulerMarginListener;
import guitools.toolkit.TabCursor;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptPicture;
import jet.textobj.Caret;
import jet.textobj.DocObj;
import jet.textobj.ExtGraphics;
import jet.textobj.FieldDest;
import jet.textobj.Holder;
import jet.textobj.Obj;
import jet.textobj.ObjTmpl;
import jet.textobj.ParObj;
import jet.textobj.RtfDest;
import jet.textobj.TextobjContainer;
import jet.textobj.TextobjHolder;
import jet.textobj.TextobjListener;
import jet.textobj.Vect;
import jet.udo.JRObjectEditor;
import jet.util.Assertion;
import jet.util.InspObj;
import jet.util.InspectableObj;
import jet.util.InspectableObjPanel;
import jet.util.IntKeyHashtable;
import jet.util.ObjBuf;
import jet.util.RefreshListener;

/** Panel that edits rich text inside a report template.
*/
public class TextobjTPanel extends EditableContainer
    implements InspectableObjPanel, RepaintImageListener, AlignListener, IndentListener,
               RulerActionListener, RulerMarginListener, ActionListener, TextobjContainer,
               KeyListener, FocusListener, MouseListener, MouseMotionListener, PainterConstants, RulerAgent{

	public static final float fBorderWidthRatio=1.5F;
	/**
	 * Shadow width in pixels, converted once at class load from DEFAULT_SHADOW_WIDTH; doLayout and
	 * paint subtract it from the right and bottom when drawShadow is true.
	 */
	public static final int iShadowWidth = Unit.convertUnitToPixel(DEFAULT_SHADOW_WIDTH);

	/** border width of textobj
	 */
	protected int borderWidth=1;
	/** border color of textobj
	 */
	protected Color borderColor=Color.black;

	/** border sides: value "0" means no border on that side,
	 *  value "5" draws a double line, any other value a single line.
	 *  All sides default to 1.
	*/
	protected int top=1,bottom=1,left=1,right=1;

	/** if drawShadow is true, a shadow of width iShadowWidth and color shadowColor
	*   is drawn when textobjTPanel is painted.
	*/
	protected boolean drawShadow=false;
	protected Color	shadowColor=Color.black;

	/**
	 * Read by canBeThrownIn together with status 4; mouseMoved and add set it back to true.
	 */
	boolean throwInAllowed=true;
    /**
     * Filled by addRefreshListener, which skips a listener already present.
     */
    Vector refreshListeners=new Vector();
    ParagraphRuler hruler=null;
    Ruler vruler=null;
    /**
     * Width of the horizontal ruler's tab button, refreshed in adjustRulerBounds. Ruler indent
     * positions include this offset, so the prepare and drag indent methods subtract it before
     * drawing and the over-drag methods subtract it before converting to twips.
     */
    int tabButtonWidth=0;
    /**
     * Height of the horizontal ruler in pixels; adjustRulerBounds also uses it to decide whether
     * the ruler fits above the panel.
     */
    int rulerSize=24;
    /**
     * Ruler tab cursors of the caret's paragraph, kept index for index with that paragraph's
     * parfmt tabdefs buffer, so removeTab and overDragRulerCursor use one index for both lists.
     */
    Vector tabs=new Vector();

    /**
     * Paragraph the rulers were last filled from; updateRulers recreates all tab cursors when the
     * caret paragraph differs from it.
     */
    ParObj lastParObj=null;
    private TextobjHolder	holder;

    /**
     * Next value handed out as a field's RTFID by fieldAdded; rtfDestChanged resets it to one past
     * the largest RTFID found.
     */
    private int nextRtfId=0;

    PopupMenu popupMenu;
    MenuItem cutItem, copyItem, pasteItem, pasteSysItem;

    InspObj inspObj;

    /**
     * True only while setStatus is entering status 4, which makes updateRulers recreate every tab
     * cursor.
     */
    private boolean beActived=false;
    private boolean hasFocus=false;
    /**
     * Set while refreshBackImage renders, so a paint call arriving in that time returns at once
     * instead of rendering again.
     */
    private boolean backImageBusy=false;
    /**
     * Set by mousePressed only for a button-1 press inside internalRect; mouseDragged forwards
     * drags to the holder only while it is true.
     */
    boolean dragging;

    /**
     * Maps each localized menu label to its command code; actionPerformed looks up the clicked
     * item's action command here, which for these menu items is their label.
     */
    public static Hashtable itemToCmds=new Hashtable();
    /**
     * Reverse map from command code to label, used by createPopupMenu so each item's label is
     * exactly the key actionPerformed will look up.
     */
    public static IntKeyHashtable cmdToItems=new IntKeyHashtable();
    static {
    	itemToCmds.put(JResource.getMenuLabel("menucut"),      new Integer(304));
    	itemToCmds.put(JResource.getMenuLabel("menucopy"),     new Integer(303));
    	itemToCmds.put(JResource.getMenuLabel("menupaste"),    new Integer(302));
    	itemToCmds.put(JResource.getMenuLabel("menupastesys"), new Integer(313));
    	itemToCmds.put(JResource.getMenuLabel("menudelete"),   new Integer(308));

    	itemToCmds.put(JResource.getMenuLabel("menuselall"),   new Integer(211));

    	itemToCmds.put(JResource.getMenuLabel("menuimport"),   new Integer(406));
    	itemToCmds.put(JResource.getMenuLabel("menusavetortf"),new Integer(407));

    	itemToCmds.put(JResource.getMenuLabel("menufindstr"),  new Integer(209));
    	itemToCmds.put(JResource.getMenuLabel("menureplace"),  new Integer(312));

    	itemToCmds.put(JResource.getMenuLabel("menuinsp"),     new Integer(408));

    	// Builds cmdToItems from itemToCmds; if two label keys resolve to the same text, only the
    	// code put last for that text remains in itemToCmds.
    	Enumeration enumr=itemToCmds.keys();
    	while (enumr.hasMoreElements()) {
    		Object label=enumr.nextElement();
    		Integer cmd=(Integer)itemToCmds.get(label);
    		cmdToItems.put(cmd,label);
    	}
    }

    /**
     * Shows a modal file dialog and returns the chosen file, or null when no file name was chosen
     * or the dialog gave no directory. initName seeds the name field, for example "*.rtf" when
     * saving.
     */
    private File getFileName(String title,int mode,String initName) {
        FileDialog ff=new FileDialog(getOwnerFrame(),title,mode);
        ff.setFile(initName);
        ff.pack();
        ff.show();
        requestFocus();		//so focus is removed from menu and given back here;

        String dir=ff.getDirectory();
        String fileName=ff.getFile();
        if (fileName==null || fileName.length()==0) return null;
        if (dir!=null && dir.length()!=0) return new File(dir,fileName);
        return null;
    }

	public void addRefreshListener(RefreshListener l){
		if (refreshListeners.contains(l))return;
		refreshListeners.addElement(l);
	}
	public void removeTextobjListener(TextobjListener listener){
    	textobjListeners.removeElement(listener);
    }
	/**
	 * Called after the paint board redraws its image; resumes the caret paused in beforeDrawImage,
	 * only in status 4 with focus.
	 */
	public void afterDrawImage(){
	 	if (getStatus()==4) {
	 		if (hasFocus) {
	 			holder.getCaret().resume();
	 		}
	 	}
	}
	/**
	 * Looks the cursor up in tabs; true when it is one of the current paragraph's tab cursors.
	 */
	public boolean isTabExist(RulerCursor cursor,ParObj parObj){
		int index=tabs.indexOf(cursor);
		if (index<0) return false;
		return true;
	}
	/**
	 * Places both rulers of the owning EditablePaintBoard around this panel and registers the
	 * panel as their listener; does nothing when the board is another kind.
	 */
	public void adjustRulerBounds(){
		if (!(tpb instanceof EditablePaintBoard)) return;
		EditablePaintBoard epb=(EditablePaintBoard)tpb;
		if (hruler==null)hruler=epb.getHRuler();
		hruler.setMarginListener(this);
		hruler.setActionListener(this);
		hruler.setAlignListener(this);
		hruler.setIndentListener(this);
		hruler.setBounds(0,0,100,rulerSize);
		hruler.doLayout();
		if (vruler==null)vruler=epb.getVRuler();
		vruler.setMarginListener(this);
		vruler.setActionListener(this);
		vruler.setMarginEnable(true);


		// The horizontal ruler goes above the panel when compBounds.y leaves rulerSize pixels,
		// else below it. Example: bounds (50,10,200,100) with rulerSize 24: y 10 is under 24, so
		// the ruler sits below at y 110.
		Rectangle compBounds=mapBoundsToBoard();
		int rulerX=compBounds.x;
	    int rulerY=rulerX;
		int rulerWidth=compBounds.width+rulerSize;
		int rulerHeight=rulerSize;
		if (compBounds.y>=rulerSize) rulerY = compBounds.y-rulerSize;
		else rulerY = compBounds.y+compBounds.height;

		// The ruler is widened to the left by the tab button so its scale starts at the panel's
		// left edge; a button 16 wide turns the example into x 34 and width 200+24+16=240.
		tabButtonWidth=hruler.getTabButtonWidth();
		hruler.setRulerPos(tabButtonWidth);

		rulerX-=tabButtonWidth;
		rulerWidth+=tabButtonWidth;
		hruler.setBounds(rulerX,rulerY,rulerWidth,rulerHeight);
		hruler.setRulerWidth(compBounds.width);

		hruler.doLayout();

		// The vertical ruler is tabButtonWidth wide and as high as the panel, left of it when
		// compBounds.x leaves room, otherwise right of it.
		rulerY=compBounds.y;
		rulerX=rulerSize;
		rulerWidth=tabButtonWidth;
		rulerHeight=compBounds.height;
		if (compBounds.x>=rulerWidth) rulerX = compBounds.x-rulerWidth;
		else rulerX = compBounds.x+compBounds.width;

		vruler.setBounds(rulerX,rulerY,rulerWidth,rulerHeight);

		// Fills margins, indents and tabs for the caret paragraph before the vertical ruler lays
		// out.
		updateRulers();

		vruler.doLayout();
	}
    int hDashY=0;
    /**
     * Draws a horizontal dash line across the panel in XOR mode and records its y in hDashY.
     * Drawing the same line again restores the pixels, which is how the drag methods erase the
     * previous line at hDashY before drawing the new one.
     */
    public void drawHDashLine(int y){
        Graphics g=getGraphics();
        if (g==null) return;
        ExtGraphics xg=new ExtGraphics(g,holder.getBufGraphics(),0,0);

        xg.setXORMode( Color.white );

        Color clr=holder.getBackground();

        // Red on a black holder background, black on any other.
        if (clr!=null&&clr.equals(Color.black)){
          xg.setColor(Color.red);
        }
        else{
           xg.setColor( Color.black );
        }
        xg.drawLine(0,y,getBounds().width , y,1,2);
        xg.dispose();
        hDashY=y;
    }

    int vDashX=0;
    /**
     * Vertical counterpart of drawHDashLine; vDashX holds the last x so the next call can XOR that
     * line away.
     */
    public void drawVDashLine(int x){
        Graphics g=getGraphics();
        if (g==null) return;
        ExtGraphics xg=new ExtGraphics(g,holder.getBufGraphics(),0,0);

        xg.setXORMode( Color.white );
        Color clr=holder.getBackground();
        if (clr!=null&&clr.equals(Color.black)){
          xg.setColor(Color.red);
        }
        else{
           xg.setColor( Color.black );
        }
        xg.drawLine(x, 0, x , getBounds().height,1,2);
        xg.dispose();

        vDashX=x;
    }
    /**
     * Accepts the drag only if pos, pos plus the left indent and pos plus first-line and left
     * indent are all non-negative in screen units; then the old line is erased and one drawn at
     * pos. Example: li converting to -10 pixels with pos 5 gives -5, so the drag is refused.
     */
    public boolean dragLeftMargin(int pos) {
    	Obj o=holder.getCaret().getParObj().getObjValue("parfmt");
    	if( pos >= 0 && pos + Holder.twipToScreen(o.getIntValue("fi") + o.getIntValue("li")) >= 0 &&
				pos + Holder.twipToScreen(o.getIntValue("li")) >= 0 ){
        	drawVDashLine(vDashX);
        	drawVDashLine(pos);
        	return true;
		}
        else return false;
    }
    /**
     * Bottom margin positions count up from the holder's bottom edge, so the line is drawn at
     * height minus pos.
     */
    public boolean prepareDragBottomMargin(int pos) {
        drawHDashLine(holder.getBounds().height-pos);
        return true;
    }

    /**
     * Refuses when pos or pos plus the right indent is negative; otherwise the line is drawn pos
     * pixels in from the holder's right edge.
     */
    public boolean dragRightMargin(int pos) {
    	Obj o=holder.getCaret().getParObj().getObjValue("parfmt");
        if( pos >= 0 && pos + Holder.twipToScreen(o.getIntValue("ri")) >= 0 ){
        	drawVDashLine(vDashX);
        	drawVDashLine(holder.getBounds().width - pos);
        	return true;
		}
        else return false;
    }

    /**
     * Forwards to each registered listener in registration order, as the other relay methods below
     * do.
     */
    public void statusChanged(int oldStatus, int newStatus){
    	for (int i=0;i<textobjListeners.size();i++) {
    		((TextobjListener)textobjListeners.elementAt(i)).statusChanged(this,oldStatus,newStatus);
    	}
    }

    public void backgroundChanged(Color c, String s){
    }

    public void keyPressed(KeyEvent e) {
    	holder.keyPressed(e);
    }
    /**
     * Acts only in status 4 with an available holder; a popup trigger inside internalRect opens
     * the menu instead of ending the selection.
     */
    public void mouseReleased(MouseEvent e){
    	int x=e.getX();
        int y=e.getY();
        if( getStatus() != 4 ) return;
        if( !holder.isAvailable() ) return;
        Rectangle rect=internalRect();
        if( rect.contains(x,y) && e.isPopupTrigger() ){
        	showPopupMenu( this,x,y );
        	return;
        }
        holder.mouseReleased(x,y);
    }
    /**
     * Renders the paint board area under this panel into an offscreen image that the holder paints
     * behind the text. When docfmt.docbk is not -1 the holder gets no back image. A zero-sized
     * panel returns without touching the holder's current image, while a failed createImage clears
     * it.
     */
    public void refreshBackImage() {
       if (((Obj)getRtf().getHead()).getIntValue("docfmt.docbk")!=-1)
       {
            holder.setBackImg(null);
            return;
       }

      backImageBusy=true;
      Dimension dim=getSize();
      if (dim.width<=0 || dim.height<=0) {
        backImageBusy=false;
        return;
      }
      Image img=createImage(dim.width,dim.height);
      if ( img==null ){
        holder.setBackImg(null);
        backImageBusy=false;
        return;
      }

      Graphics gg=img.getGraphics();
      try{
        // The finally block disposes the image's Graphics even if drawArea throws.
        tpb.drawArea(gg,mapBoundsToBoard());
      }
      finally{
        gg.dispose();
      }
      holder.setBackImg(img);
      backImageBusy=false;
    }

	/**
	 * Bounds moved to the origin and shrunk by 5 pixels per side, e.g. 100x50 becomes (5,5,90,40);
	 * presses and popup triggers outside it are ignored.
	 */
	public Rectangle internalRect(){
		Rectangle rect=getBounds();
		rect.setLocation(0,0);
		rect.grow(-5,-5);
		return rect;
	}
	/**
	 * Builds the inspector object from the RTF only on first use and reuses it afterwards; each
	 * call still lets the holder reinitialize its contents.
	 */
	public InspectableObj getInspObj() {
        if( inspObj == null )
        	inspObj = (InspObj)InspObj.buildFromRtf(getRtf());
        holder.initInspObj(inspObj.getObj());
        return inspObj;
    }
	public void cutSelection() {holder.cutSelection(true);}
    public void mouseExited(MouseEvent e) {holder.mouseExited(e);}
	/**
	 * Removes the cursor and the tabdef at the same index, keeping both lists aligned; a tabdefs
	 * left empty is reset to its default. Returns false, changing nothing, when the cursor is not
	 * in tabs.
	 */
	public boolean removeTab(Ruler ruler,RulerCursor cursor,ParObj parObj){
		Obj parFmtObj=parObj.getObjValue("parfmt");
    	Vect vect=(Vect)parFmtObj.getObjValue("tabdefs");
    	ObjBuf buf=vect.getSubObjs();
		int index=tabs.indexOf(cursor);
		if (index<0) return false;
		tabs.removeElementAt(index);
		buf.remove(index);
		if (buf.size()==0) parFmtObj.getObjValue("tabdefs").resetToDef();
		return true;
	}
    public boolean canBeEdited() {  return true;  }
	/**
	 * Field of the holder's last field destination, or null when there is none.
	 */
	public JetObject getLastField(){
    	FieldDest fd=holder.getLastFieldDest();
    	if (fd!=null) return (JetObject)fd.getField();
    	else return null;
	}
    /**
     * Switches to the text cursor on entering status 4 and back to the default cursor on leaving
     * it, then notifies listeners. The nearest ancestor that is a TextobjListener is registered on
     * entry and removed on exit, so it gets the holder's callbacks only while editing.
     */
    public void setStatus(int status){
        int oldStatus=getStatus();
        if (status==4) setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        else if (oldStatus==4) setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        super.setStatus(status);

        for (int i=0;i<textobjListeners.size();i++){
    		((TextobjListener)textobjListeners.elementAt(i)).statusChanged(this,oldStatus,status);
    	}
    	Component pp=getParent();
    	while (pp!=null) {
    		if (pp instanceof TextobjListener) break;
    		pp=pp.getParent();
    	}
        // beActived stays true through adjustRulerBounds so updateRulers rebuilds every tab
        // cursor; textChanged and markChanged then give the newly added listener the current
        // state.
        if (status==4) {
            beActived=true;
            adjustRulerBounds();
            if (pp!=null) addTextobjListener((TextobjListener)pp);
	    holder.enterEditStatus();
            textChanged();
            markChanged(holder.isMarking());
            beActived=false;
        }
        else if (oldStatus==4) {
	    	holder.exitEditStatus();
            if (pp!=null) removeTextobjListener((TextobjListener)pp);
        }
    }

    Rectangle lastBounds;
    /**
     * Recomputes the holder's rectangle only when width or height changed since the last layout; a
     * pure move does nothing. Each non-zero border side takes borderWidth, tripled for value 5,
     * and a shadow takes iShadowWidth on right and bottom. Example: 200x100, borderWidth 1, left
     * 5, top 1, right 1, bottom 0, no shadow gives (3,1,196,99).
     */
    public void doLayout() {
        Rectangle rect=getBounds();
        if (lastBounds==null || lastBounds.width!=rect.width || lastBounds.height!=rect.height) {
        	 if (lastBounds==null) lastBounds=new Rectangle();
        	 lastBounds.x=rect.x;
        	 lastBounds.y=rect.y;
        	 lastBounds.width=rect.width;
        	 lastBounds.height=rect.height;
        	 JRObjectTemplate templ=(JRObjectTemplate) getOwner();
        	 rect=new Rectangle();
        	 rect.width=getBounds().width;
        	 rect.height=getBounds().height;
        	 if (left!=0) rect.x=borderWidth*(left==5? 3: 1);
        	 if (top!=0)  rect.y=borderWidth*(top==5 ? 3: 1);
        	 rect.width -= rect.x + (drawShadow?iShadowWidth:0);
        	 if (right!=0) rect.width -=borderWidth*(right==5? 3: 1);
        	 rect.height -= rect.y + (drawShadow?iShadowWidth:0);
        	 if (bottom!=0)  rect.height -= borderWidth*(bottom ==5 ? 3: 1);

        	 holder.setBounds(rect);
        	 // The holder's background follows the owner template's Background property.
        	 Color color=(Color)templ.getProperty("Background").getValue();
        	 holder.setBackground(color);
        	 holder.doLayout();
        }
    }
	/**
	 * A tab dropped onto the horizontal ruler is added to the caret paragraph; the vertical ruler
	 * refuses it by returning false.
	 */
	public boolean catchInRulerCursor(Ruler ruler,RulerCursor cursor,int position){
		if (ruler==vruler) return false;
		drawVDashLine(hruler.getLeftMargin()+position);
		addTab(ruler,cursor,position,holder.getCaret().getParObj());
		holder.afterPropChanged();

		return true;
	}
	public boolean unionRulerCursor(Ruler ruler,RulerCursor cursor1 ,RulerCursor cursor2 ,int position){
		return true;
	}
    /**
     * Only the horizontal ruler carries tab cursors.
     */
    public boolean prepareDragRulerCursor(Ruler ruler,RulerCursor cursor,int pos){
		if (ruler==vruler) return false;
        drawVDashLine(pos);
        return true;
    }
    public void setCursor(Cursor cursor) {
		super.setCursor(cursor);
    }
    public void insertJetFldAtCaret(JetRptField fld){holder.insertFieldAtCaret(fld);}
	public void keyTyped(KeyEvent e){ holder.keyTyped(e); }

    /**
     * While editing, copies this panel's cursor to the paint board when the pointer is inside and
     * the two cursor types differ.
     */
    public void mouseMoved(MouseEvent e) {
        int x=e.getX();
        int y=e.getY();
        if( getStatus() != 4 ) return;
        if (!holder.isAvailable())return;

        throwInAllowed=true;
        Rectangle rect = getBounds();
        rect.y = 0;
        rect.x = 0;
        if (rect.contains(x,y)&&
				tpb!=null &&
				tpb.getCursor()!=null&&
				tpb.getCursor().getType()!=getCursor().getType())
		{
			tpb.setCursor(getCursor());
		}
    }
    public TextobjHolder getRtfEditor(){return holder;}
    /**
     * Strips property groups from a field before add inserts it into the text.
     */
    public void removeJetObjectProp(JetRptField fld){
        fld.removePropertyGroup("Border");
        fld.removePropertyGroup("Geometry");
        fld.removePropertyFromGroup("TextFormat","AutoFit");
        fld.removePropertyFromGroup("TextFormat","WordWrap");
        fld.removePropertyFromGroup("Color","WordWrap");
    }
    public void removeJetObjectProp(JetRptPicture pic){
           pic.removePropertyGroup("Geometry");
           pic.removePropertyGroup("PictureProperty");
    }
    /**
     * Registers for the board's beforeDrawImage and afterDrawImage callbacks once the peer exists.
     */
    public void addNotify() {
        super.addNotify();
        tpb.addRepaintImageListener(this);
    }
	public boolean canBeThrownIn() {
		if (getStatus()==4 && throwInAllowed) return true;
		else return false;
	}
	private void setHasFocus(boolean flag) {
		 hasFocus=flag;
	}
	Vector textobjListeners=new Vector();
    /**
     * Ignores a listener already registered, so repeated entries into status 4 do not duplicate
     * notifications.
     */
    public void addTextobjListener(TextobjListener listener){
    	int pos=textobjListeners.indexOf(listener);
        if (pos==-1) textobjListeners.addElement(listener);
    }
	/**
	 * Copies the caret paragraph's layout into the rulers, converting twips to screen pixels.
	 * paintFromTxtobj is held true meanwhile so paint does not rebuild the back image. All tab
	 * cursors are removed and recreated when beActived is set, on first use, or when the caret is
	 * in another paragraph; otherwise existing cursors are only moved.
	 */
	void updateRulers(){
		if (hruler==null || vruler==null) return;
		holder.paintFromTxtobj=true;
		ParObj currentParObj=holder.getCaret().getParObj();
        if (beActived || lastParObj==null || currentParObj!=lastParObj)
                  hruler.removeAllTabs();
        Obj docFmtObj=((DocObj)holder.getRtf().getHead()).getObjValue("docfmt");
        Obj parFmtObj=holder.getCaret().getParObj().getObjValue("parfmt");
		int marginLeft=Holder.twipToScreen(docFmtObj.getIntValue("margl"));
		int marginRight=Holder.twipToScreen(docFmtObj.getIntValue("margr"));
		int firstIndent=Holder.twipToScreen(parFmtObj.getIntValue("fi"));
		int leftIndent=Holder.twipToScreen(parFmtObj.getIntValue("li"));
		int rightIndent=Holder.twipToScreen(parFmtObj.getIntValue("ri"));
		// When the left margin changes the indent markers move with it, since both are placed at
		// the margin plus tabButtonWidth.
		if (marginLeft!=hruler.getLeftMargin()) {
			hruler.setLeftMargin(marginLeft);
			hruler.setFLIndentPos(marginLeft+firstIndent+leftIndent+tabButtonWidth);
			hruler.setLIndentPos(marginLeft+leftIndent+tabButtonWidth);
		}
		if (marginRight!=hruler.getRightMargin()) {
			hruler.setRightMargin(marginRight);
		}

		int marginTop=Holder.twipToScreen(docFmtObj.getIntValue("margt"));
		if (marginTop!=vruler.getTopMargin()) vruler.setTopMargin(marginTop);
		int marginBottom=Holder.twipToScreen(docFmtObj.getIntValue("margb"));
		if (marginBottom!=vruler.getBottomMargin()) vruler.setBottomMargin(marginBottom);

		int flIndentPos=marginLeft+firstIndent+leftIndent+tabButtonWidth;
		if (flIndentPos!=hruler.getFLIndentPos()) hruler.setFLIndentPos(flIndentPos);
		int lIndentPos=marginLeft+leftIndent+tabButtonWidth;
		if (lIndentPos!=hruler.getLIndentPos()) hruler.setLIndentPos(lIndentPos);
		// The right indent marker is measured back from the ruler's right end: width 400, tab
		// button 20, right margin 30 and indent 10 give 380.
		int rIndentPos=hruler.getRulerWidth()+tabButtonWidth-marginRight-rightIndent;
		if (rIndentPos!=hruler.getRIndentPos()) hruler.setRIndentPos(rIndentPos);
        // tabs is resized to the tabdef count, so new slots are null and get cursors below; a
        // tab's screen position is the left margin plus its tabstyle flag value converted from
        // twips.
        ObjBuf buf=((Vect)parFmtObj.getObjValue("tabdefs")).getSubObjs();
        if (buf!=null) {
            tabs.setSize(buf.size());
            for (int i=0;i<buf.size();i++){
                Obj tabDefObj=(Obj)buf.objAt(i);
                TabCursor tabCursor=(TabCursor)tabs.elementAt(i);
                int pos=marginLeft+Holder.twipToScreen(tabDefObj.getFlagValue("tabstyle"));
                int tabStyle=tabDefObj.getIntValue("tabstyle");
                int kindStyle=0;
                if (tabDefObj.hasValue("tabkind")) kindStyle=tabDefObj.getIntValue("tabkind");
                int status=0;
                // Only tabstyle 1 reads tabkind: kind 0, 1, 2, 3 becomes ruler status 0, 2, 1, 3,
                // the inverse of addTab's mapping; any other style keeps status 0.
                switch (tabStyle) {
                	 case 1:{
                		 switch (kindStyle) {
                		 	case 0:status=0;break;
                		 	case 1:status=2;break;
                		 	case 2:status=1;break;
                		 	case 3:status=3;break;
                		 }
                		 break;
                	 }
                	 case 2:status=0;break;
             		 case 3:;
    			 	 case 4:;
    			 	 case 5:{
    			 		 break;
    			 	 }
                }
                if (beActived || lastParObj==null || currentParObj!=lastParObj ||
                	tabCursor==null) {
                	 tabCursor=hruler.createTabCursor(status);
                	 hruler.addTabCursor(tabCursor);
                	 tabs.setElementAt(tabCursor,i);
                }
                // An existing cursor is moved only when its position or status differs.
                if (tabCursor.getPosition()!=pos||tabCursor.getTabStatus()!=status)
                	 hruler.setTabCursorPosition(tabCursor,pos);
            }
        }
		// paragraph alignment 0,1,2/3 maps to ruler alignment 0,2,1
		int holderAlignStatus=parFmtObj.getIntValue("paraalign");
		// The empty branches skip the update when the ruler already matches, e.g. paraalign 3 with
		// ruler status 1.
		int rulerAlignStatus=hruler.getAlignStatus();
		if ((holderAlignStatus==2 || holderAlignStatus==3)
				&& rulerAlignStatus==1) {
		}
		else if (holderAlignStatus==0 && rulerAlignStatus==0) {
		}
		else if (holderAlignStatus==1 && rulerAlignStatus==2) {
		}
		else {
			switch (holderAlignStatus) {
				case 3:hruler.setAlignStatus(1);break;
				case 2:hruler.setAlignStatus(1);break;
				case 0:hruler.setAlignStatus(0);break;
				case 1:hruler.setAlignStatus(2);break;
			}
		}
		lastParObj=currentParObj;
		holder.paintFromTxtobj=false;
	}
    public boolean prepareDragTopMargin(int pos){
        drawHDashLine(pos);
        return true;
    }
    /**
     * Ruler status 0, 1, 2 becomes paraalign 0, 3, 1, and any other status leaves 0; status 1 thus
     * round-trips through paraalign 3 back to 1 in updateRulers. A fresh parfmt template carries
     * only the changed value to the holder.
     */
    public void alignChanged(int alignStatus){
        int flag=0;
        switch (alignStatus) {
            case 0:flag=0;break;
			case 1:flag=3;break;
			case 2:flag=1;break;
        }
        Obj parFmtObj=ObjTmpl.makeInst("parfmt");
        parFmtObj.setIntValue("paraalign",flag);
        holder.changeProp(parFmtObj,"paraalign");
    }
    /**
     * Ends a left margin drag: erases the dash line and writes the ruler's left margin, in twips,
     * as docfmt.margl.
     */
    public boolean overDragLeftMargin(int pos){
        drawVDashLine( vDashX );
        Obj docFmtObj=ObjTmpl.makeInst("docfmt");
        docFmtObj.setIntValue("margl",Holder.screenToTwip(hruler.getLeftMargin()));
        holder.changeProp(docFmtObj,"margl");
        return true;
    }
	/**
	 * Refuses negative positions; otherwise moves the dash line from hDashY to the new position
	 * counted from the bottom.
	 */
	public boolean dragBottomMargin( int pos ){
        if(pos < 0 ) return false;
        drawHDashLine( hDashY );
        drawHDashLine( holder.getBounds().height - pos );
        return true;
    }
    public boolean overDragRightMargin(int pos){
        drawVDashLine(vDashX);
        Obj docFmtObj=ObjTmpl.makeInst("docfmt");
        docFmtObj.setIntValue("margr",Holder.screenToTwip(hruler.getRightMargin()));
        holder.changeProp(docFmtObj,"margr");
        return true;
    }
    public void markChanged(boolean b) {
    	for (int i=0;i<textobjListeners.size();i++) {
    		((TextobjListener)textobjListeners.elementAt(i)).markChanged(this,b);
    	}
    }
    /**
     * Sets nextRtfId one past the largest RTFID among the new destination's fields, e.g. ids 0, 4
     * and 2 give 5; with no field vector it stays 0.
     */
    public void rtfDestChanged(RtfDest dest){
    	nextRtfId=0;
    	Vector fieldDests=dest.getFldDests();
    	if (fieldDests==null) return;
    	for (int i=0;i<fieldDests.size();i++) {
    		FieldDest fieldDest=(FieldDest)fieldDests.elementAt(i);
    		JRObjectTemplate fld=(JRObjectTemplate)fieldDest.getField();
    		JetNumber property=(JetNumber)fld.getProperty("RTFID" );
    		int rtfId=property.get();
    		if (nextRtfId<=rtfId) nextRtfId=rtfId+1;
    	}
    }
    public void keyReleased(KeyEvent e){}
    public void copySelection(){holder.copySelection();}
    public void focusOnTextobj(){requestFocus();}
    /**
     * Ruler positions include the tab button offset, so it is removed before drawing on the panel.
     */
    public boolean prepareFLIndent(int pos){
        drawVDashLine(pos-tabButtonWidth);
        return true;
    }
    /**
     * Refuses positions inside the tab button area.
     */
    public boolean dragFLIndent(int pos){
        if (pos<tabButtonWidth) return false;
        drawVDashLine(vDashX);
        drawVDashLine(pos-tabButtonWidth);
        return true;
    }
	/**
	 * The hasFocus guard drops a repeated gain; the holder is told only in status 4.
	 */
	public void focusGained(FocusEvent focusEvent){
		if (hasFocus) return;
		setHasFocus(true);
		if (getStatus()==4) {
			holder.gotFocus();
		}
	}
	/**
	 * Adds a tabdef for the new cursor: its distance from the left margin in twips goes in the
	 * tabstyle flag value, tabstyle's int value is 1, and ruler status 0, 1, 2, 3 becomes tabkind
	 * default, 2, 1, 3. The tabdef goes before the first one further right and the cursor before
	 * the first cursor with a larger position, so both lists stay sorted.
	 */
	public void addTab(Ruler ruler,RulerCursor cursor,int position, ParObj parObj){
		int marginLeft=Holder.twipToScreen(holder.getCaret().getDocObj().getObjValue("docfmt").getIntValue("margl"));
		Obj parFmtObj=parObj.getObjValue("parfmt");
        int pos=position;
        Obj tabDefObj=ObjTmpl.makeInst("tabdef");
        tabDefObj.setFlagValue("tabstyle",Holder.screenToTwip(pos-marginLeft));
		tabDefObj.setIntValue("tabstyle",1);
		switch (((TabCursor)cursor).getTabStatus()) {
			case 0:tabDefObj.resetToDef("tabkind");break;
			case 1:tabDefObj.setIntValue("tabkind",2);break;
			case 2:tabDefObj.setIntValue("tabkind",1);break;
			case 3:tabDefObj.setIntValue("tabkind",3);break;
		}
    	Vect vect=(Vect)parFmtObj.getObjValue("tabdefs");
    	ObjBuf buf=vect.getSubObjs();
        int k=0;
        while (k<buf.size()) {
        	Obj temp=(Obj)buf.objAt(k);
        	if (pos<marginLeft+Holder.twipToScreen(temp.getFlagValue("tabstyle"))) break;
        	k++;
        }
        buf.insert(tabDefObj,k);
    	if (tabs.size()==0) {
    	    tabs.addElement(cursor);
            //update flag
            parFmtObj.getObjValue("tabdefs").setModified();
    		return;
    	}
    	int i=0;
    	while (i<tabs.size()) {
    		if (position < ((TabCursor)tabs.elementAt(i)).getPosition()) {
    			tabs.insertElementAt(cursor, i);
    			return;
    		}
    		i++;
    	}
        tabs.addElement(cursor);
		return;
	}
	public boolean canBeEditedContent() {return true;}
    public boolean isGridVisible() {
        return false;
    }
    protected void setNextRtfId(int id){
    	nextRtfId=id;
    }
    protected int getNextRtfId(){return nextRtfId;}
    /**
     * Leaves editing presentation: clears the focus flag, hides both rulers, ends holder editing
     * and stops the caret if available.
     */
    public void addItemRuler(){
    	if (hasFocus) setHasFocus(false);
    	if (hruler!=null) hruler.setVisible(false);
    	if (vruler!=null) vruler.setVisible(false);
		holder.setEditing(false);
		if (holder.getCaret().isAvailable())
			holder.getCaret().stop();
    }
    /**
     * Builds the popup: a label item with no listener, a files submenu, clipboard and selection
     * commands, find and replace, and a tab leader submenu whose items actionPerformed recognizes
     * by their text.
     */
    void createPopupMenu() {
        popupMenu=new PopupMenu("Textobj Popup Menu");

        popupMenu.add(new MenuItem(JResource.getMenuLabel("menutxtobjed")));
        popupMenu.addSeparator();
		Menu fileMenu=new Menu(JResource.getMenuLabel("menufiles"));
		MenuItem im=new MenuItem((String)cmdToItems.get(406));
		im.addActionListener(this);
		fileMenu.add(im);
		MenuItem sr=new MenuItem((String)cmdToItems.get(407));
		sr.addActionListener(this);
		fileMenu.add(sr);
		popupMenu.add(fileMenu);

		popupMenu.addSeparator();

		cutItem=new MenuItem((String)cmdToItems.get(304));
		cutItem.addActionListener(this);
		popupMenu.add(cutItem);
		copyItem=new MenuItem((String)cmdToItems.get(303));
		copyItem.addActionListener(this);
		popupMenu.add(copyItem);
		pasteItem=new MenuItem((String)cmdToItems.get(302));
		pasteItem.addActionListener(this);
		popupMenu.add(pasteItem);
		pasteSysItem=new MenuItem((String)cmdToItems.get(313));
		pasteSysItem.addActionListener(this);
		popupMenu.add(pasteSysItem);
		MenuItem mi=new MenuItem((String)cmdToItems.get(308));
		mi.addActionListener(this);
		popupMenu.add(mi);
		mi=new MenuItem((String)cmdToItems.get(211));
		mi.addActionListener(this);
		popupMenu.add(mi);
		popupMenu.addSeparator();
		mi=new MenuItem((String)cmdToItems.get(209));
		mi.addActionListener(this);
		popupMenu.add(mi);
		mi=new MenuItem((String)cmdToItems.get(312));
		mi.addActionListener(this);
		popupMenu.add(mi);
		popupMenu.addSeparator();
		Menu submenu=new Menu(JResource.getMenuLabel("menutableader"));
		popupMenu.add(submenu);
		mi=new MenuItem(JResource.getMenuLabel("menunone"));
		mi.addActionListener(this);
		submenu.add(mi);
		mi=new MenuItem("........");
		mi.addActionListener(this);
		submenu.add(mi);
		mi=new MenuItem("------");
		mi.addActionListener(this);
		submenu.add(mi);
		mi=new MenuItem("======");
		mi.addActionListener(this);
		submenu.add(mi);
		mi=new MenuItem("____");
		mi.addActionListener(this);
		submenu.add(mi);

		add(popupMenu);
	}
    public void needResize() {
    }
    /**
     * Enables cut and copy only with a selection, paste only when the holder's clipboard has
     * content, and system paste only when the system clipboard yields a value.
     */
    void showPopupMenu(Component c, int x, int y){
        cutItem.setEnabled( holder.isMarking() );
        copyItem.setEnabled( holder.isMarking() );
        pasteItem.setEnabled( !holder.isClipboardEmpty() );
        pasteSysItem.setEnabled( holder.getSystemClipboardValue() != null );
        popupMenu.show(c, x, y);
    }
    /**
     * Stores the first-line indent as the gap between the two markers, so it is relative to the
     * left indent.
     */
    public boolean overDragFLIndent(int pos){
        drawVDashLine(vDashX);
        holder.getCaret().getDocObj();
        Obj parFmtObj=ObjTmpl.makeInst("parfmt");
        parFmtObj.setIntValue("fi",Holder.screenToTwip(hruler.getFLIndentPos()-hruler.getLIndentPos()));
        holder.changeProp(parFmtObj,"fi");
        return true;
    }
    public boolean prepareLIndent(int pos){
    	drawVDashLine(pos-tabButtonWidth);
        return true;
    }
    /**
     * Refuses positions inside the tab button area, and those where pos minus the screen value of
     * margl minus li falls inside it.
     */
    public boolean dragLIndent(int pos){
    	Obj docObj=((Obj)holder.getRtf().getHead()).getObjValue("docfmt");
    	Obj parObj=holder.getCaret().getParObj().getObjValue("parfmt");
    	if (pos<tabButtonWidth || pos-Holder.twipToScreen(docObj.getIntValue("margl")-parObj.getIntValue("li"))<tabButtonWidth) return false;
        drawVDashLine(vDashX);
        drawVDashLine(pos-tabButtonWidth);
        return true;
    }

    public boolean prepareRIndent(int pos){
    	drawVDashLine(pos-tabButtonWidth);
        return true;
    }
    /**
     * Refuses positions past the ruler's right end.
     */
    public boolean dragRIndent(int pos){
    	if (pos>hruler.getRulerWidth()+tabButtonWidth) return false;
        drawVDashLine(vDashX);
        drawVDashLine(pos-tabButtonWidth);
        return true;
    }

	public void pasteAtCaret(){
		holder.pasteAtCaret( true );
	}
	/**
	 * Gives the new field the current nextRtfId and then increments it, tells the field its RTFID
	 * property changed, then forwards to the listeners.
	 */
	public void fieldAdded(FieldDest dest){
		JetRptField fld=(JetRptField)dest.getField();
		JetNumber property=(JetNumber)fld.getProperty( "RTFID" );
		property.set(nextRtfId++);
		Vector vector=new Vector();
		vector.addElement("RTFID");
		fld.propsUpdated(vector);//update

		for (int i=0;i<textobjListeners.size();i++) {
    		((TextobjListener)textobjListeners.elementAt(i)).fieldAdded(this,dest);
    	}
	}
	/**
	 * Moves the dash line during a tab drag on the horizontal ruler.
	 */
	public boolean dragRulerCursor(Ruler ruler,RulerCursor cursor,int pos){
		if (ruler==vruler) return true;
        drawVDashLine(vDashX);
        drawVDashLine(pos);
        return false;
	}
    /**
     * Editors dropped on the panel are not added as children: a field or picture is stripped of
     * placement properties and inserted at the caret, and the component is returned without being
     * added, as is any other component.
     */
    public Component add(Component comp) {
    	throwInAllowed=true;
        if (comp instanceof JRObjectEditor) {
        	JRObjectTemplate obj=((JRObjectEditor)comp).getReportPeer();
        	if (obj instanceof JetRptField)
        	{
        	    JetRptField fld=(JetRptField)obj;
                removeJetObjectProp(fld);
        	    insertJetFldAtCaret(fld);
        	    return comp;
        	}
        	else if (obj instanceof JetRptPicture) {
        	    JetRptPicture pic=(JetRptPicture)obj;
        	    removeJetObjectProp(pic);
        	    insertPictAtCaret(pic);
        	    return comp;
        	}
        	return comp;
        }
        return comp;
    }
    public void setEditing(boolean b) {
    	holder.setEditing(b);
    }
    public boolean canBeSelected() {  return true;  }
    /**
     * Inserts the picture through its local file path.
     */
    public void insertPictAtCaret( JetRptPicture pic ){
        String picPath=pic.pictureName.getLocalPath();
        try{
            holder.insertPictAtCaret(picPath);
        }
        catch(IOException e){}
    }

    /**
     * Tab leader items come first: the none item sets a space leader, the others the first
     * character of their text, e.g. "........" gives ".". Those labels are not keys in itemToCmds,
     * so the lookup then returns. Import and save ask for a file and stop on cancel, find and
     * replace open a FindReplaceDialog, 408 does nothing, and other codes go to holder.doAction
     * with a null file.
     */
    public void actionPerformed(ActionEvent e) {
    	String cmd=e.getActionCommand();
    	if (cmd.equals(JResource.getMenuLabel("menunone"))||
			cmd.startsWith(".")||
    	    cmd.startsWith("-")||
			cmd.startsWith("_")||
			cmd.startsWith("="))
    	    holder.setTabLeader(cmd.equals(JResource.getMenuLabel("menunone"))?" ":cmd.substring(0,1));
    	Integer cmdCode=(Integer)itemToCmds.get(e.getActionCommand());
		if (cmdCode==null) return;

		File txtFile=null;
		switch (cmdCode.intValue()) {
            case 406:
                txtFile=getFileName(JResource.getDlgText("TextobjTPanel","import"),FileDialog.LOAD,"*.txt;*.rtf");
                if (txtFile==null) return;
                break;
            case 407:
            	txtFile=getFileName(JResource.getDlgText("TextobjTPanel","save"),FileDialog.SAVE,"*.rtf");
                if (txtFile==null) return;
                break;
            case 209:
                new FindReplaceDialog(getOwnerFrame(),true,holder);
                return;
            case 312:
                new FindReplaceDialog(getOwnerFrame(),false,holder);
                return;
			case 408:
                return;

        }
        holder.doAction(cmdCode.intValue(),txtFile);


    }
	/**
	 * Finishes a tab drag: the tabdef at the cursor's index is taken out and reinserted in order
	 * with its new position, pos converted to twips minus margl in twips, and the cursor is moved
	 * to keep the same order in tabs. A cursor not in tabs changes nothing; the holder is told
	 * either way.
	 */
	public boolean overDragRulerCursor(Ruler ruler,RulerCursor cursor,int pos){
		if (ruler==vruler) return true;
        drawVDashLine(vDashX);
        Obj parFmtObj=holder.getCaret().getParObj().getObjValue("parfmt");
    	Vect vect=(Vect)parFmtObj.getObjValue("tabdefs");
    	ObjBuf buf=vect.getSubObjs();
		int index=tabs.indexOf(cursor);
		if (index>=0) {
			Obj tabDefObj=(Obj)buf.objAt(index);
			tabs.removeElementAt(index);
			buf.remove(index);
			if (buf.size()==0) parFmtObj.getObjValue("tabdefs").resetToDef();
	        int marginLeft=holder.getCaret().getDocObj().getObjValue("docfmt").getIntValue("margl");
	    	int realPos=Holder.screenToTwip(pos);
	    	int actualPos=realPos-marginLeft;
	    	tabDefObj.setFlagValue("tabstyle",actualPos);
	    	tabDefObj.setIntValue("tabstyle",1);
			int k=0;
			while (k<buf.size()) {
	    		Obj temp=(Obj)buf.objAt(k);
	    		if (actualPos<temp.getFlagValue("tabstyle")) break;
	    		k++;
	    	}
	    	buf.insert(tabDefObj,k);
	    	boolean addFlag=false;
	    	if (tabs.size()==0) {
	    		addFlag=true;
	    		tabs.addElement(cursor);
	                           //update flag
	            parFmtObj.getObjValue("tabdefs").setModified();
	    	}
	    	else{
	    		int i=0;
	    		while (i<tabs.size()) {
	    			if (pos < ((TabCursor)tabs.elementAt(i)).getPosition()) {
	    				addFlag=true;
	    				tabs.insertElementAt(cursor, i);
	    				break;
	    			}
	    			i++;
	    		}
	    		if (!addFlag) tabs.addElement(cursor);
	    	}
		}
        holder.afterPropChanged();
    	return false;
	}
	public void mouseEntered(MouseEvent e) { holder.mouseEntered(e);  }
	/**
	 * Pauses the caret before the board redraws its image, only in status 4 with focus;
	 * afterDrawImage resumes it.
	 */
	public void beforeDrawImage(){
		if (getStatus()==4){
			if (hasFocus) {
	 			holder.getCaret().pause();
	 		}
		}
	}
	public void removeRefreshListener(RefreshListener l){
		refreshListeners.removeElement(l);
	}
    /**
     * Lays out again only when the size changed and the panel is visible.
     */
    public void setBounds(int x, int y, int width, int height) {
        Rectangle old=getBounds();
        super.setBounds(x, y, width, height);
        Rectangle now=getBounds();
        if((old.width!=now.width || old.height!=now.height) && isVisible())
            doLayout();
    }
    public boolean dragTopMargin(int pos){
        if(pos < 0) return false;
        drawHDashLine(hDashY);
        drawHDashLine(pos);
        return true;
    }
    /**
     * Ends a bottom margin drag: erases the dash line and stores the vertical ruler's bottom
     * margin as docfmt.margb.
     */
    public boolean overDragBottomMargin(int pos){
        drawHDashLine(hDashY);
        Obj docFmtObj=ObjTmpl.makeInst("docfmt");
        docFmtObj.setIntValue("margb",Holder.screenToTwip(vruler.getBottomMargin()));
        holder.changeProp(docFmtObj,"margb");
        return true;
    }
    public void fieldChanged(FieldDest fd) {
    	for (int i=0;i<textobjListeners.size();i++) {
    		((TextobjListener)textobjListeners.elementAt(i)).fieldChanged(this,fd);
    	}
    }
    /**
     * Copies a field's character format change into the matching JetRptField property, if one is
     * named for chrfmt plus prop and the field has it. Font size fs is converted: the number
     * divided by 72 is taken as inches and turned into pixels, e.g. 36 becomes 0.5 inch.
     */
    public void fieldChanged(FieldDest fieldDest,Obj obj, String prop ){
        JetObject fld=(JetRptField)fieldDest.getField();
        String jetPropName=JetRptField.getJetPropName("chrfmt."+prop);
        if (jetPropName==null) return;
        JetProperty property=fld.nameToProperty(jetPropName);

        if (property==null) return;
        String val=obj.getPropValue(prop,holder.getRtf());
		if (prop.equals("fs")){//use pixel for font size
        	int v=Integer.parseInt(val);
        	val=""+Unit.convertInchToPixel(v/72d);
        }
        property.set(val);
    }
	public void sizeChanged(int width,int height) {
    	for (int i=0;i<textobjListeners.size();i++) {
    		((TextobjListener)textobjListeners.elementAt(i)).sizeChanged(this,width,height);
    	}
    }
    public void textChanged() {
    	for (int i=0;i<textobjListeners.size();i++) {
    		((TextobjListener)textobjListeners.elementAt(i)).textChanged(this);
    	}
    }
	public void notifyAction(){}
	public void insertJetObject(JetObject propObj) {
		Assertion.WARNING("this method is not supported, insert "+propObj);
	}
	public boolean overDragTopMargin(int pos){
        drawHDashLine(hDashY);
        Obj docFmtObj=ObjTmpl.makeInst("docfmt");
        docFmtObj.setIntValue("margt",Holder.screenToTwip(vruler.getTopMargin()));
        holder.changeProp(docFmtObj,"margt");
        return true;
    }

    /**
     * The holder receives a deep copy, not the inspector's own object.
     */
    public void inspObjPropChanged(InspectableObj obj,String prop) {
		Obj val=((InspObj)obj).getObj();
		holder.changeProp(val.deepClone(),prop);			//clone the value
	}

    public boolean prepareDragLeftMargin(int pos){
        drawVDashLine(pos);
        return true;
    }
    public boolean prepareDragRightMargin(int pos){
        drawVDashLine(pos);
        return true;
    }
    /**
     * Moves only the ruler element that the named document or paragraph property affects, then
     * forwards the name to every listener; a null name returns before both. Alignment uses the
     * same mapping as updateRulers.
     */
    public void propChanged(String propName){
        if (propName==null) return;
		Obj docObj=holder.getCaret().getDocObj();
		Obj parObj=holder.getCaret().getParObj();
		if (vruler!=null && propName.equals("docfmt.margt"))
			vruler.setTopMargin(Holder.twipToScreen(docObj.getIntValue(propName)));
		else if (vruler!=null && propName.equals("docfmt.margb"))
			vruler.setBottomMargin(Holder.twipToScreen(docObj.getIntValue(propName)));
		else if (hruler!=null && propName.equals("docfmt.margl")) {
			hruler.setLeftMargin(Holder.twipToScreen(docObj.getIntValue(propName)));
			hruler.setFLIndentPos(Holder.twipToScreen(docObj.getIntValue(propName)+parObj.getIntValue("parfmt.fi")+parObj.getIntValue("parfmt.li"))+tabButtonWidth);
			hruler.setLIndentPos(Holder.twipToScreen(docObj.getIntValue(propName)+parObj.getIntValue("parfmt.li"))+tabButtonWidth);
		}
		else if (hruler!=null && propName.equals("docfmt.margr")) {
			hruler.setRightMargin(Holder.twipToScreen(docObj.getIntValue(propName)));
			hruler.setRIndentPos(hruler.getRulerWidth()+tabButtonWidth-
								 Holder.twipToScreen(docObj.getIntValue("docfmt.margr")+parObj.getIntValue("parfmt.ri")));
		}
		else if (hruler!=null && propName.equals("parfmt.fi"))
			hruler.setFLIndentPos(Holder.twipToScreen(parObj.getIntValue("parfmt.fi")+parObj.getIntValue("parfmt.li")+docObj.getIntValue("docfmt.margl"))+tabButtonWidth);
		else if (hruler!=null && propName.equals("parfmt.li"))
			hruler.setLIndentPos(Holder.twipToScreen(parObj.getIntValue("parfmt.li")+docObj.getIntValue("docfmt.margl"))+tabButtonWidth);
		else if (hruler!=null && propName.equals("parfmt.ri"))
			hruler.setRIndentPos(hruler.getRulerWidth()+tabButtonWidth-
								Holder.twipToScreen(parObj.getIntValue("parfmt.ri")+docObj.getIntValue("docfmt.margr")));
		else if (hruler!=null && propName.equals("parfmt.paraalign") ) {
			int alignStatus=parObj.getIntValue("parfmt.paraalign");
			switch (alignStatus) {
				case 0:hruler.setAlignStatus(0);break;
				case 1:hruler.setAlignStatus(2);break;
				case 2:hruler.setAlignStatus(1);break;
				case 3:hruler.setAlignStatus(1);break;
			}
		}

        for (int i=0;i<textobjListeners.size();i++) {
    		((TextobjListener)textobjListeners.elementAt(i)).propChanged(this,propName);
    	}
    }
    /**
     * Writes both indents from the ruler: li is the left indent marker minus tab button and left
     * margin, fi the first-line marker minus the left one. Painting is locked while both
     * properties change.
     */
    public boolean overDragLIndent(int pos,int flag){
        drawVDashLine(vDashX);
        Obj doc=holder.getCaret().getDocObj();
		int margl=Holder.twipToScreen(doc.getIntValue("docfmt.margl"));

		Obj parObj=ObjTmpl.makeInst("parfmt");
		parObj.setIntValue("li",Holder.screenToTwip(hruler.getLIndentPos()-tabButtonWidth-margl));
		parObj.setIntValue("fi",Holder.screenToTwip(hruler.getFLIndentPos()-hruler.getLIndentPos()));
		holder.setLockPaint(true);
		holder.changeProp(parObj,"li",true,false);
        holder.changeProp(parObj,"fi",false,true);
        holder.setLockPaint(false);
        return true;
    }
    /**
     * The right indent in twips is the marker's distance from the ruler's right end converted to
     * twips, minus the right margin already in twips.
     */
    public boolean overDragRIndent(int pos ){
        drawVDashLine(vDashX);
        Obj doc=holder.getCaret().getDocObj();
        Obj parFmtObj=ObjTmpl.makeInst("parfmt");
        parFmtObj.setIntValue("ri",Holder.screenToTwip(hruler.getRulerWidth()+tabButtonWidth-hruler.getRIndentPos())-
				doc.getIntValue("docfmt.margr"));
        holder.changeProp(parFmtObj,"ri");
        return true;
    }

	/**
	 * Paints through getGraphics, then asks for the image to be repainted; does nothing while
	 * there is no Graphics.
	 */
	public void paint(){
		Graphics g=getGraphics();
		if (g==null) return;
		paint(g);
		g.dispose();
		repaintImage();
	}
	public void mouseClicked(MouseEvent e) {}
    /**
     * Ignored outside status 4, when the board's editor state is 11, or outside internalRect. A
     * press while editing takes focus first; only button 1 starts a selection drag.
     */
    public void mousePressed(MouseEvent e) {
    	int x=e.getX();
        int y=e.getY();
        if( (getStatus()==4 &&
         	  tpb instanceof EditablePaintBoard &&
        	  ((EditablePaintBoard)tpb).getEditorState()==11)||
             getStatus()!=4)
			return;
		Rectangle rect=internalRect();
        if (!rect.contains(x,y)) return;
		if( getStatus() == 4 && !hasFocus )	requestFocus();
		if( (e.getModifiers()&InputEvent.BUTTON1_MASK)!=0 ) {
			holder.mousePressed(x,y);
			dragging=true;
		}
        else {
        	dragging=false;
        }
    }
    public void mouseDragged(MouseEvent e){
    	int x=e.getX();
        int y=e.getY();
        if( getStatus() != 4 ) return;
		if(dragging)	holder.mouseDragged(x,y);
	}
    /**
     * Registers the panel as its own key, focus, mouse and motion listener, builds the popup, then
     * creates the holder bound to this panel.
     */
    public TextobjTPanel(){
		setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    	setThrowIn(false);
        addKeyListener(this);
        addFocusListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);

    	createPopupMenu();

		holder=new TextobjHolder(this);
    }

    /**
     * Skips painting while the back image renders or when hidden. Otherwise the back image is
     * rebuilt unless updateRulers is running, the holder's buffer image is created once at panel
     * size, the outer borderWidth band is filled with the holder's background, and the holder,
     * border with optional shadow and marks are drawn.
     */
    public void paint(Graphics gg) {
    	if (backImageBusy) return;
        if(!isVisible()) return;

        if (holder!=null && !holder.paintFromTxtobj) refreshBackImage();

		super.paint(gg);
		Rectangle rect=getBounds();

        if (holder.getBufImage()==null)holder.setBufImg(createImage(rect.width,rect.height));

		Color clr = holder.getBackground();
	    if (clr!=null){
			gg.setColor( clr );
			int hh=rect.height;
			int ww=rect.width;
			gg.fillRect(0, 0, ww, borderWidth);
			gg.fillRect(0, hh-borderWidth, ww, borderWidth);
			gg.fillRect(0, borderWidth, borderWidth, hh-2*borderWidth);
			gg.fillRect(ww-borderWidth, borderWidth, borderWidth, hh-2*borderWidth);
		}

		if (gg.getClipBounds()==null) gg.setClip(rect);
		holder.paint(gg);
        rect.y = 0;
        rect.x = 0;
		rect.width += 2*borderWidth;
		rect.height += 2*borderWidth;
		// The clip is widened by twice the border width before the border is drawn.
		gg.setClip( rect );

        Dimension d = getSize();

		Rectangle bb=new Rectangle(0,0,d.width,d.height);
        if (left!=0) bb.x=borderWidth*(left==5? 3: 1);
        if (top!=0)  bb.y=borderWidth*(top==5 ? 3: 1);
        bb.width -= bb.x + (drawShadow?iShadowWidth:0);
        if (right!=0) bb.width -= borderWidth*(right==5? 3: 1);
        bb.height -= bb.y + (drawShadow?iShadowWidth:0);
        if (bottom!=0)  bb.height -= borderWidth*(bottom ==5 ? 3: 1);

        Painter.drawBorder(	gg,getSize(),null,
							borderColor, borderWidth, top, bottom, left, right,
							drawShadow,shadowColor, iShadowWidth);
		paintMarks(gg);
    }
	/**
	 * Updates rulers only when the caret has moved to another paragraph, then notifies listeners.
	 */
	public void needRefresh(){
	    ParObj currentParObj=holder.getCaret().getParObj();
        if (lastParObj==null || currentParObj!=lastParObj) updateRulers();

		for (int i=0;i<textobjListeners.size();i++) {
    		((TextobjListener)textobjListeners.elementAt(i)).needRefresh(this);
    	}
	}
	public void focusLost(FocusEvent focusEvent){
	   if (!hasFocus) return;
	   setHasFocus(false);
       holder.lostFocus();
	}
	public boolean isEditing() {
    	return holder.isEditing();
    }
	/**
	 * A tab dragged off the ruler is removed from the caret paragraph.
	 */
	public boolean throwOutRulerCursor(Ruler ruler,RulerCursor cursor,int pos){
		drawVDashLine(hruler.getLeftMargin()+pos);
		removeTab(ruler,cursor,holder.getCaret().getParObj());
        holder.afterPropChanged();
		return false;
	}
	public void setRtf(RtfDest dest) {
		holder.setRtf(dest);
	}
	public RtfDest getRtf() {
		return holder.getRtf();
	}

	public Dimension getMinimumSize(){
		return new Dimension(100,50);
	}
	public void refresh(){
	}

	public void caretMoved(Caret caret) {
		for (int i=0;i<textobjListeners.size();i++) {
    		((TextobjListener)textobjListeners.elementAt(i)).caretMoved(this,caret);
    	}
	}

	public void fieldRemoved(FieldDest fd) {
		for (int i=0;i<textobjListeners.size();i++) {
    		((TextobjListener)textobjListeners.elementAt(i)).fieldRemoved(this,fd);
    	}
	}
	//--------------
	Frame getOwnerFrame() {
		// Walks up the parents to the first Frame, which owns the file and find dialogs; returns
		// null with a warning when none exists.
		Component wd=getParent();
		while (wd!=null && !(wd instanceof Frame)) wd=wd.getParent();
		if (wd instanceof Frame) return (Frame)wd;
		Assertion.WARNING("parent or ancestor is NULL");
		return null;
	}
}
