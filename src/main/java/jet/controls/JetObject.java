/*
 * Manages a tree of report components, each holding named properties, optional property groups, a
 * parent link, objects that refer to it, a template and a lazily generated instance name. Names
 * live in a naming table and a per-prefix counter table owned by the tree's root, which must
 * implement JetRootable; getRoot follows parent links to reach it, and registering, renaming,
 * lookup and removal all go through that root. Generated names are a prefix plus a counter, and
 * getNameCount, updateNameCount and getNewName keep counters ahead of the numbers already in use.
 * Duplication runs in two passes: deepDupWithoutCopyProperties builds the same tree shape and an
 * old-to-new map, then copyProperties uses that map to fill in the properties. afterNewTree,
 * setParent and clearAfterInitTree track through bAfterInited whether each node's afterInit has
 * run.
 */
package jet.controls;

import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.convert.NodeInfo;
import jet.convert.PropInfo;
import jet.datastream.DSTemplatible;
import jet.log.JRLogger;
import jet.util.Containable;
import jet.util.HashVector;
import jet.util.TreeIterater;

/**
 * <p>Description:JetReport 基础</p>
 *
 * 基本操作有
 * 1.追加属性
 * 2.属性分组
 * 3.删除属性
 * 4.名称解析
 *
 */


public abstract class JetObject implements NodeInfo {
    /**
     * Containing component; null for a root. getRoot, getQualifyName and event bubbling follow
     * this link upward.
     */
    private JetContainable parent = null;

    /**
     * Objects registered through addReferencer; stays null until the first registration.
     */
    private Vector referencers = null;
    /**
     * Instance name; null until getInstName generates one or setInstName assigns one, and reset to
     * null when the object is detached in setParent.
     */
    private String instName;
    public static boolean debug = false ;
    public static boolean profiling = false ;
    /**
     * Static, so it is shared by every instance; delete clears it for all of them.
     */
    static Frame frame = null;

    /**
     * Every property of this object, keyed by the property's name; add and addProperty overwrite
     * an entry with the same name.
     */
    Hashtable properties = new Hashtable(10);
    /**
     * Stays null until addPropertyGroup creates it, so callers that use it directly need a group
     * to have been added first.
     */
    public HashVector propertyGroups;
    protected JetObject template;
    /**
     * Maps a property name to the group it was last added to through addPropertyToGroup.
     */
    Hashtable groupNames = new Hashtable();

    /**
     * When true, setInstName only assigns the field and leaves the root's naming table unchanged.
     */
    public static boolean UPDATENAME = false;
    /**
     * Only the root's copy is read or written: it maps a qualified name held before a forced
     * rename to the newly generated short name.
     */
    private Hashtable renamedRefs = null;

    private static JRLogger logger = (JRLogger)JRLogger.getLogger(JetObject.class.getName());

    /**
     *在名称解析树中对应的名称换掉
     * @param sOldName String
     * @param sNewName String
     */
    public final void rename(String sOldName, String sNewName) {
        // The naming table belongs to the root, so a rename is only valid while this object is
        // attached under a JetRootable root.
        JetObject oRoot = JetObject.getRoot(this);
        if (oRoot instanceof JetRootable) {
            Hashtable namingTable = ((JetRootable)oRoot).getNamingTable();
            // A taken target name is refused before anything changes, so the old entry stays in
            // place when this throws.
            if (namingTable.get(sNewName) != null)
                throw new ArrayStoreException(JResource.getMessage("ERROR_4", sNewName));
            // If the old name was never registered, nothing is added under the new name.
            Object o = namingTable.remove(sOldName);
            if (o != null){
                namingTable.put(sNewName, o);
            }
        } else
            throw new Error(JResource.getMessage("ERROR_1") + oRoot.getClass().getName());

    }

    /**
     * 取得图标
     * @return Image
     */
    public Image getFlagImage() {
        // Returns no icon here.
        return null;
    }

    /**
     * 增加属性组,位置确定
     * @param sName String
     * @param index int
     */
    public final void addPropertyGroupAt(String sName, int index) {
        // Reads propertyGroups without a null check, so at least one group must have been added
        // through addPropertyGroup first.
        Object oGroup = propertyGroups.get(sName);
        if (oGroup == null) {
            propertyGroups.putAt(sName, new JetPropertyGroup(sName), index);
        } else {
            // An existing group is removed and re-inserted at the index as the same object, so it
            // keeps its properties.
            propertyGroups.remove(sName);
            propertyGroups.putAt(sName, oGroup, index);
        }
    }

    /**
     * Resolves a name through the root's naming table; for example "a.b.c" is looked up in full
     * first and then, if that fails, as "c".
     */
    public JetObject nameToObject(String sName) {
        Object oRef = null;
        JetObject oRoot = JetObject.getRoot(this);
        int len = sName.lastIndexOf('.');

        // Only dotted names go through the rename map, which registerName fills when it gives an
        // object a new name.
        if (len > -1 && oRoot.renamedRefs != null && oRoot.renamedRefs.containsKey(sName))
            sName = (String)oRoot.renamedRefs.get(sName);

        if (oRoot instanceof JetRootable) {
            Hashtable namingTable = ((JetRootable)oRoot).getNamingTable();
            oRef = namingTable.get(sName);
            // Falls back to the last segment because the naming table is keyed by short instance
            // names.
            if (oRef == null && len > -1)
                oRef = namingTable.get(sName.substring(len + 1));
        } else
            throw new Error(JResource.getMessage("ERROR_1") + oRoot.getClass().getName());
        return (JetObject) oRef;
    }

    /**
     * 构件是否可以在BROWSE条上看到
     * @return boolean
     */
    public boolean canBeBrowse(){
        // Returns true here, so the component is listed.
        return true;
    }

    /**
     *构件的AFTERINT是否执行了
     * @return boolean
     */
    public boolean isAfterInit(){
        // Set by afterNewTree and cleared by setParent when the object is detached.
        return bAfterInited;
    }

    /**
     * 取得后代构件
     * @param root JetObject
     * @param descendantClass Class
     * @return JetObject
     */
    public static JetObject getDescendant(JetObject root, Class descendantClass){
        // Returns the first node the iterator yields that is an instance of the class, or null if
        // none is.
        TreeIterater iterater = new TreeIterater(root, false, true);
        Object node;

        while((node = iterater.next()) != null){
            if(descendantClass.isInstance(node)) {
                return (JetObject)node;
            }
        }
        return null;
    }

    /**
     * 取得属性组
     * @param sName String
     * @return JetPropertyGroup
     */
    public final JetPropertyGroup getPropertyGroup(String sName) {
        // Returns null both when no group has been created and when no group has this name.
        if (propertyGroups == null)
            return null;
        Object o = propertyGroups.get(sName);
        return (JetPropertyGroup) o;
    }

    /**
     *去除指定分组中的指定属性
     * @param sGroupName String
     * @param sPropName String
     */
    public final void removePropertyFromGroup(String sGroupName, String sPropName) {
        JetPropertyGroup oGroup = getPropertyGroup(sGroupName);
        if (oGroup != null) {
            // The property is looked up on this object; if no property or group has the given
            // name, nothing happens.
            JetProperty oProp = nameToProperty(sPropName);
            if (oProp != null) {
                oGroup.removeProperty(oProp);
            }
        }
    }

    /**
     * 取得不在属性组中的属性
     * @return Hashtable
     */
    public final Hashtable getDisEditJetPropByByGroup() {
        // When no groups exist, getEditalbeJetProp returns every property, so this result is
        // empty.
        Hashtable disObj = new Hashtable(properties.size());
        Hashtable Edit = getEditalbeJetProp();
        Enumeration enum1 = properties.elements();
        while (enum1.hasMoreElements()) {
            JetProperty o = (JetProperty) enum1.nextElement();
            // Hashtable.contains checks values, so this tests whether this property object is in
            // the grouped set.
            if (!Edit.contains(o)) {
                disObj.put(o.name, o);
            }
        }
        return disObj;

    }

    /**
     * 去掉属性
     * @param sName String
     */
    public void remove(String sName) {
        // Clears the removed property's parent link so it no longer points at this object; an
        // unknown name is ignored.
        JetProperty o = ((JetProperty) properties.remove(sName));
        if(o != null) {
    		o.parent = null ;
        }
    }

    /**
     *取得引用当前构件的构件
     * @return Vector
     */
    public Vector getRefObjects(){
        // Returns the live vector, or null if no referencer was ever added.
        return referencers;
    }

    /**
     *去掉指定属性组
     * @param sName String
     */
    public final void removePropertyGroup(String sName) {
        // Reads propertyGroups without a null check, so it needs groups to have been created
        // first.
        propertyGroups.remove(sName);
    }

    /**
     * 取得当前构件的属性
     * @param sFlag String
     * @return PropInfo
     */
    public PropInfo getPropertyValue(String sFlag) {
        // Returns null when no property has this name.
        return (PropInfo) properties.get(sFlag);
    }

    /**
     * Updates the prefix counter before registering so that the counter already covers this name
     * when other objects draw new names.
     */
    public final void afterInitInternal(){
        updateNameCount();
        // 在名称解析树中注册自己的名字
        registerName(currentName(), this, false);
    }

    /**
     * 取得名字的开头部份....
     * @return String
     */
    public String getInstancePrefix(){
        // Turns the class name into a prefix by replacing dots, for example "a.b.C" becomes
        // "a_b_C".
        return getClass().getName().replace('.','_');
    }

    /**
     * True once afterInit has run for this node through afterNewTree; afterNewTree skips subtrees
     * whose root is already marked.
     */
    protected boolean bAfterInited = false;

    /**
     * Walks the subtree in pre-order without recursion and clears the flag on each node, so the
     * next afterNewTree call runs afterInit again.
     */
    private void clearAfterInitTree(){
        // Each stack level holds one children vector, and the matching indexArray entry holds the
        // index of the next sibling to visit.
        Vector[] iterationStack = new Vector[10];
        int[] indexArray = new int[10];
        int stackIndex = 0;
        int arrayLen = 10;
        JetObject current = this;

        do{
            current.bAfterInited = false;
            Vector children;
            // A node without children makes the loop climb the stack until it finds a level with
            // an unvisited sibling; for children [A,B], leaving A takes index 1 to B, and leaving
            // B pops the level.
            if((!(current instanceof JetContainable) || (children = ((JetContainable)current).getChildren()).size() == 0)){
                for(; stackIndex > 0; stackIndex--){
                    Vector iteration = iterationStack[stackIndex - 1];
                    int index = indexArray[stackIndex - 1];
                    if(iteration.size() > index) {
                        indexArray[stackIndex - 1]++;
                        current = (JetObject)iteration.elementAt(index);
                        break;
                    }
                }
            } else {
                // Both arrays grow by 10 slots when the tree is deeper than their current length.
                if (stackIndex >= arrayLen) {
                    Vector newIterationStack[] = new Vector[arrayLen + 10];
                    int newIndexArray[] = new int[arrayLen + 10];
                    System.arraycopy(iterationStack, 0, newIterationStack, 0, arrayLen);
                    System.arraycopy(indexArray, 0, newIndexArray, 0, arrayLen);
                    iterationStack = newIterationStack;
                    indexArray = newIndexArray;
                    arrayLen += 10;
                }
                iterationStack[stackIndex] = children;
                // Starts at 1 because child 0 becomes current right away.
                indexArray[stackIndex++] = 1;
                current = (JetObject)children.elementAt(0);
            }
        }while(stackIndex > 0);

    }
    /**
         * 取得可以编辑的属性
     * @return Hashtable
     */
    public final Hashtable getEditalbeJetProp() {
        // With groups, this returns the union of the grouped properties keyed by name, so a
        // property in two groups appears once.
        Hashtable pro = new Hashtable(this.properties.size());
        if (propertyGroups != null) {
            Enumeration enum1 = propertyGroups.Elements();
            while (enum1.hasMoreElements()) {
                Vector v = ( (JetPropertyGroup) enum1.nextElement()).getProperties();
                for (int i = 0; i < v.size(); i++) {
                    JetProperty o = (JetProperty) v.elementAt(i);

                    pro.put(o.name, o);
                }
            }
            return pro;
        }
      	// Without groups every property counts as editable; Hashtable.clone is shallow, so the
      	// same property objects are returned.
      	pro = (Hashtable)this.properties.clone();
        return pro;
    }

    /**
     * 属性的种类判断
     * @param iType int
     * @return boolean
     */
    static public boolean isNeedQuotes(int iType) {
        // Character, date, time and timestamp types need quotes.
        if (iType == Types.CHAR || iType == Types.VARCHAR || iType == Types.LONGVARCHAR || iType == Types.DATE || iType == Types.TIME || iType == Types.TIMESTAMP) {
            return true;
        }
        return false;
    }

    /**
     * 取对应的名字..
     * @return String
     */
    public final String getQualifyName() {
        // Makes sure this object's own name is generated before it is used as the last path
        // segment.
        if (instName == null)
            getInstName();
        return getQualifyName(instName);
    }

    /**
     * 忽略大小写比较名字
     * @param s Object
     * @param sFlag String
     * @return boolean
     */
    static boolean equalsName(Object s, String sFlag) {
        // A null value never matches; any other value must be a String or the cast throws.
        if (s != null) {
            String sS = (String) s;
            return sS.equalsIgnoreCase(sFlag);
        }
        return false;
    }

    /**
     * 取得完整名字(object.nameParent1)
     * @param name String
     * @return String
     */
    private String getQualifyName(String name) {
        // Builds the dotted path from the root down; for example "t1" under "p" under "r" becomes
        // "r.p.t1".
        if (parent == null)
            return name;
        String sR = name;
        for (JetContainable oP = parent; oP != null; oP = ((JetObject) oP).parent) {
            // Ancestor names are read straight from the field, so they are not generated here.
            sR = ( (JetObject) oP).instName + "." + sR;
        }
        return sR;
    }


    /**
     *取得头
     * @param oParent JetObject
     * @return JetObject
     */
    public static JetObject getRoot(JetObject oParent) {
        // Returns the topmost ancestor, the object itself when it has no parent, and null for null
        // input.
        JetObject o = oParent;
        while (o != null) {
            oParent = o;
            o = (JetObject) o.getParent();
        }
        return oParent;
    }

    /**
     * 取得可以编辑的属性组
     * @return Vector
     */
    public final Vector getEditableProperties() {
        // The clone is a new vector that holds the same group objects.
        return (Vector)propertyGroups.clone();

    }

    /**
     * 取得名称计数用的前缀
     *
     * @return String
     */
    private String getNamingPrefix(){
        String s = getInstancePrefix();
        // Falls back to the full class name when a subclass returns an empty or null prefix, so
        // the counter key is never empty.
        if (s == null || s.length() == 0)
            s = getClass().getName();
        return s;
    }

    /**
     * 取得属性
     * @return Hashtable
     */
    public Hashtable getProperties(){
        // Returns the live table, so changes made by callers affect this object directly.
        return properties;
    }

    /**
     *在名字树中注册
     * @param sName String
     * @param oEntry JetObject
     * @param bForceNew boolean
     */
    private void registerName(String sName, JetObject oEntry,boolean bForceNew) {
        // With bForceNew false, any existing entry under the name is replaced by oEntry.
        JetObject oRoot = JetObject.getRoot(this);
        if (oRoot instanceof JetRootable) {
            Hashtable namingTable = ((JetRootable)oRoot).getNamingTable();
            if (bForceNew && namingTable.get(sName) != null) {
                // The counter table is also passed so that the new name avoids numbers already
                // recorded there.
                String sNewName = getNewName(sName,namingTable,((JetRootable) oRoot).getNamingCount());
                // 带 0x200 标志的对象记录改名前的完整名字
                boolean inRecs = (oEntry instanceof DSTemplatible) && ((((DSTemplatible) oEntry).getObjectType() & 0x200) == 0x200);
                if (inRecs) {
                    if (oRoot.renamedRefs == null)
                        oRoot.renamedRefs = new Hashtable();
                    oRoot.renamedRefs.put(oEntry.getQualifyName(), sNewName);
                }
                oEntry.instName = sNewName;
                namingTable.put(sNewName, oEntry);
            } else
                namingTable.put(sName, oEntry);
        } else
            throw new Error(JResource.getMessage("ERROR_1") + oRoot.getClass().getName());
    }

    /**
     *在不加上属性的基础上得到同样结构的树
     * @param contentsTable Hashtable
     * @param classSample Hashtable
     * @param withInstanceName boolean
     * @return JetObject
     */
    public JetObject deepDupWithoutCopyProperties(Hashtable contentsTable, Hashtable classSample, boolean withInstanceName) {
        // Passes false for copyName, so the copies get new instance names.
        return deepDupWithoutCopyProperties(contentsTable,classSample,withInstanceName,false);
    }

    /**
     *在不加上属性的基础上得到同样结构的树
     * @param contentsTable Hashtable
     * @param classSample Hashtable
     * @param copyInstName boolean
     * @param copyName boolean
     * @return JetObject
     */
    public JetObject deepDupWithoutCopyProperties(Hashtable contentsTable,
                                                  Hashtable classSample,
                                                  boolean copyInstName,
                                                  boolean copyName) {
        // Instantiates through the class's no-argument constructor; if that or a child copy
        // throws, the error is logged and the partial or null result is returned.
        JetObject pr = null;
        try {
            pr = (JetObject)this.getClass().newInstance();
            if (copyName) {
                pr.setInstName(getInstName());
            }
            // This flag copies the template link, not the name; deepDup passes its bWithTemplate
            // argument here.
            if(copyInstName){
                pr.setTemplate(this.getTemplate());
            }
            // contentsTable maps original to copy and classSample maps copy to original;
            // copyProperties relies on the first map to find each copy.
            contentsTable.put(this, pr);
            classSample.put(pr, this);
            if (this instanceof JetContainable) {
                Vector v = ((JetContainable)this).getChildren();
                for (int i = 0; i < v.size(); i++) {
                    JetObject o = (JetObject) v.elementAt(i);
                    // Children are copied recursively in order and added to the copy's container,
                    // which gives the same tree shape.
                    JetObject o2 = o.deepDupWithoutCopyProperties(contentsTable,
                            classSample,copyInstName,copyName);
                    ( (JetContainable) pr).add(o2);
                }
            }
        }catch (Exception e) {
            if(logger.isErrorEnabled())
                logger.error("",e);
        }
        return pr;
    }

    /**
     * 属性的复制...
     * @param newRoot JetObject
     * @param copyTable Hashtable
     * @param copyTable2 Hashtable
     */
    public static void copyProperties(JetObject newRoot, Hashtable copyTable, Hashtable copyTable2) {
        // Passes false, so JetReferences values go through the plain unit-string copy branch.
        copyProperties(newRoot,copyTable,copyTable2,false);
    }

    /**
     * 自我复制（只复制属性）
     * @return JetObject
     */
    public JetObject dup(){
        // Copies only this object's own properties and does not copy its children.
        JetObject nObj = null;
        try {
            nObj = ((JetObject)this.getClass().newInstance());
        } catch (Exception e) {
            if(logger.isErrorEnabled())
                logger.error("",e);
        }
        // Here the new instance is the target and this object is the source.
        copyProperties(nObj, this);
        return nObj;
    }

    /**
     *属性的复制
     * @param newRoot JetObject
     * @param copyTable Hashtable
     * @param copyTable2 Hashtable
     * @param copyInstName boolean
     */
    public static void copyProperties(JetObject newRoot, Hashtable copyTable, Hashtable copyTable2,boolean copyInstName) {
        // newRoot is the original object, and copyTable gives back its copy; an object that was
        // not duplicated is skipped.
        JetObject oOld = (JetObject) copyTable.get(newRoot);
        if(oOld == null){
            return ;
        }
        // oldProp holds the original's properties and newProp holds the copy's, despite the
        // variable names.
        Hashtable oldProp = newRoot.getProperties();
        Hashtable newProp = oOld.getProperties();

        // Runs over the copy's property names and expects the original to have a property under
        // each of them.
        for (Enumeration keys = newProp.keys(); keys.hasMoreElements();) {
            Object o = keys.nextElement();
            JetProperty olderProp = (JetProperty)oldProp.get(o);
            JetProperty neoProp = (JetProperty)newProp.get(o);
            neoProp.editFlag = olderProp.editFlag;
            // A reference to an object inside the copied tree is redirected to that object's copy;
            // any other target is kept as it is.
            if(neoProp instanceof JetReference) {
                JetProperty oldRef = (JetReference)olderProp;
                JetReference newRef = (JetReference)neoProp;
                try {
                    Object oRef = oldRef.getValue();
                    Object neoRef = copyTable.get(oRef);
                    // A null target makes Hashtable.get throw NullPointerException, which the
                    // catch absorbs, leaving the new reference unchanged.
                    if(neoRef == null)
                        neoRef = oRef;
                    newRef.setObject(neoRef);
                } catch (NullPointerException e) {}
            } else if(neoProp instanceof JetReferences && copyInstName) {
            	String s = "" ;
                JetReferences oldRef = (JetReferences)olderProp;
                JetReferences newRef = (JetReferences)neoProp;
                String [] refs = oldRef.getRefNames();
                for(int i= 0 ; i < refs.length ; i ++ ){
                	// Each name is followed by JetVector.DELIM, including the last one.
                	s += refs[i] +JetVector.DELIM ;
                }

                newRef.set(s.trim());
            } else {
                try {
                    // Other properties are copied as unit strings; a failure is logged and the
                    // loop moves on to the next property.
                    neoProp.setUnitValue(olderProp.toUnitString());
                    if(olderProp instanceof JetColumnName) {
                        ((JetColumnName)neoProp).setDispName(((JetColumnName)olderProp).getDispName());
                    }
                } catch (Exception e) {
                    if(logger.isErrorEnabled())
                        logger.error("",e);
               }
            }
            if(olderProp.isChangeByOther())
            	neoProp.setChangeByObject(olderProp.getChangeByObject());
        }
        // Recursion follows the original's children and finds each one's copy through copyTable;
        // the nested calls use the three-argument form, so copyInstName is false below the top
        // node.
        if (oOld instanceof JetContainable) {
            Vector v = ((JetContainable)newRoot).getChildren();
            for (int i = 0; i < v.size(); i++) {
                JetObject o = (JetObject) v.elementAt(i);
                copyProperties(o, copyTable, copyTable2);
            }
        }
    }

    /**
     * 构件触发的事件处理,从当前往构件树的头走
     * @param evt Event
     * @return boolean
     */
    public boolean handleEvent(Event evt) {
        // Only events with id -1000 bubble up, and only after init and while attached; each level
        // sets itself as the target before passing the event on.
        if(evt.id == -1000 && isAfterInit() && parent != null){
            evt.target = this;
            return ((JetObject)parent).handleEvent(evt);
        }
        return false;
    }

    /**
     * 对构件树执行初始化后的处理
     * @param root JetObject
     */
    public static final void afterNewTree(JetObject root){
        // Post-order: children are initialized before their parent, and a subtree whose root is
        // already marked is skipped as a whole.
        if(!root.bAfterInited){
            if(root instanceof JetContainable){
                Vector children = ((JetContainable)root).getChildren();
                int size = children.size();
                for(int i = 0; i < size; i++)
                    afterNewTree((JetObject)children.elementAt(i));
            }
            root.afterInit();
        }
        // Marks the node even when it was skipped, so repeated calls do nothing.
        root.bAfterInited = true;
    }

    /**
     *属性的复制
     * @param o JetObject
     * @param oParent JetObject
     */
    public static void copyProperties(JetObject o, JetObject oParent) {
    	//取得参数哪个构件的属性集合
        Hashtable objProp = oParent.getProperties();
        //取得目标构件的属性集合
        Hashtable ParentProp = o.getProperties();
        // Runs over the target's property names; o is the target and oParent is the source.
        Enumeration keys = ParentProp.keys();

        // 比较属性并复制所有属性到新的构件.
        while (keys.hasMoreElements()) {
            Object o1 = keys.nextElement();
            JetProperty oOby = (JetProperty) objProp.get(o1);
            JetProperty oNew = (JetProperty) ParentProp.get(o1);
            // Skips a property shared by both objects or missing from the source.
            if(oOby == oNew || oOby == null)
                continue;
            // 同样的属性不必复制
            String oObj = oOby.toString() ;
            // Properties whose text is equal are not set again, but the change-by-other link is
            // still copied.
            if(oObj!= null && oObj.equals(oNew.toString())){
                if(oOby.isChangeByOther())
                	oNew.setChangeByObject(oOby.getChangeByObject());
                continue ;
            }

            if(oNew instanceof JetReference) {
                JetProperty oldRef = (JetReference)oOby;
                JetReference newRef = (JetReference)oNew;
                try {
                    // Unlike the four-argument form, this keeps the original referenced object
                    // without remapping it; a NullPointerException leaves the reference unchanged.
                    newRef.setObject(oldRef.getValue());
                } catch (NullPointerException e) {}
            } else {
                try {
                    // Any exception from set is ignored, so that property keeps its previous
                    // value.
                    oNew.set( oObj );
                    if(oOby instanceof JetColumnName) {
                        ((JetColumnName)oNew).setDispName(((JetColumnName)oOby).getDispName());
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 新建时要调用的处理
     */
    public void afterInit() {

    }

    /**
     *增加属性
     * @param prop JetProperty
     * @return Object
     */
    public Object add(JetProperty prop) {
    	//如果属性属于其他构件,先从那里去掉
        if(prop.parent != null)
            prop.parent.remove(prop.name);
        // Returns the property previously stored under this name, or null.
        prop.parent = this;
        return properties.put(prop.name, prop);
    }

    /**
     * 名前解析树の建立
     */
    public void createNamingSystem(){
        // Registers names without forcing new ones, so an entry with the same name is replaced.
        createNamingSystem(false);
    }

    /**
     *名前解析树の建立
     * @param bNewChild boolean
     */
    public void createNamingSystem(boolean bNewChild){
        // For a forced rebuild from a rooted container, the table is cleared first so that old
        // entries cannot cause names to be regenerated.
        if (this instanceof JetRootable && this instanceof JetContainable && bNewChild)
            ((JetRootable)this).getNamingTable().clear();
        Vector[] iterationStack = new Vector[10];
        int[] indexArray = new int[10];
        int stackIndex = 0;
        int arrayLen = 10;
        JetObject current = this;

        do{
            // With bNewChild true, a name that is already taken gets a fresh numbered name through
            // registerName; the traversal is the same pre-order walk as clearAfterInitTree.
            registerName(current.currentName(), current, bNewChild);
            Vector children;
            if((!(current instanceof JetContainable) || (children = ((JetContainable)current).getChildren()).size() == 0)){
                for(; stackIndex > 0; stackIndex--){
                    Vector iteration = iterationStack[stackIndex - 1];
                    int index = indexArray[stackIndex - 1];
                    if(iteration.size() > index) {
                        indexArray[stackIndex - 1]++;
                        current = (JetObject)iteration.elementAt(index);
                        break;
                    }
                }
            } else {
                if (stackIndex >= arrayLen) {
                    Vector newIterationStack[] = new Vector[arrayLen + 10];
                    int newIndexArray[] = new int[arrayLen + 10];
                    System.arraycopy(iterationStack, 0, newIterationStack, 0, arrayLen);
                    System.arraycopy(indexArray, 0, newIndexArray, 0, arrayLen);
                    iterationStack = newIterationStack;
                    indexArray = newIndexArray;
                    arrayLen += 10;
                }
                iterationStack[stackIndex] = children;
                indexArray[stackIndex++] = 1;
                current = (JetObject)children.elementAt(0);
            }
        }while(stackIndex > 0);
    }

    /**
     * 去掉引用构件
     * @param oRefer JetObject
     */
    public void removeReferencer(JetObject oRefer){
        // Needs addReferencer to have been called at least once, because the vector is created
        // lazily.
        referencers.removeElement(oRefer);
    }

    /**
     * 属性组增加
     * @param sName String
     */
    public final void addPropertyGroup(String sName){
        // Creates the group container lazily on first use.
        if (propertyGroups == null) {
            propertyGroups = new HashVector(10);
        }
        Object oGroup = propertyGroups.get(sName);
        if (oGroup == null) {
            propertyGroups.put(sName, new JetPropertyGroup(sName));
        } else {
            // An existing group is re-inserted as the same object, so it keeps its properties.
            propertyGroups.remove(sName);
            propertyGroups.put(sName, oGroup);
        }
    }

    /**
     *增加属性到指定的属性组中去
     * @param sPropertyName String
     * @param sGroupName String
     */
    public final void addPropertyToGroup(String sPropertyName, String sGroupName){
        JetPropertyGroup pg = getPropertyGroup(sGroupName);
        if (pg == null) {
            // Both the group and the property must already exist; otherwise an Error is thrown and
            // nothing is recorded.
            throw new Error(JResource.getMessage("ERROR_2", sGroupName));
        }
        else {
            JetProperty op = nameToProperty(sPropertyName);
            if (op == null) {
                throw new Error(JResource.getMessage("ERROR_3", sPropertyName));
            }
            else {
                // The group name is recorded before the property is added; the entry is
                // overwritten if the property is later added to another group.
                groupNames.put(sPropertyName, sGroupName);
                pg.addProperty(op);
            }
        }
    }

    /**
     * 取得孩子构件
     * @return Vector
     */
    public Vector getChildren(){
        // Returns null for components that are not containers.
        if(this instanceof JetContainable)
            return ((JetContainable)this).getChildren();
        return null;
    }

    /**
     *移除前从名称解析树中注销自己
     */
    public void beforeRemoved() {
        // Unregisters this name from the root and lowers the counter for the naming prefix; a name
        // that was not registered leaves the counter unchanged.
        JetObject oRoot = JetObject.getRoot(this);
        if (oRoot instanceof JetRootable) {
            String sInstName = currentName();
            if (((JetRootable)oRoot).getNamingTable().remove(sInstName) != null) {
                Hashtable oCount = ((JetRootable)oRoot).getNamingCount();
                String sPrefix = getNamingPrefix();
                Object o = oCount.get(sPrefix);
                if (o != null && oCount != null) {
                    int iCur = ((Integer) o).intValue();
                    // A counter of 1 or more is decremented, and a counter of 0 removes the entry,
                    // so the next name for this prefix starts again without a number.
                    if (iCur >= 1) {
                        oCount.put(sPrefix, new Integer(iCur - 1));
                    }
                    else {
                        oCount.remove(sPrefix);
                    }
                }
            }
        } else
            return;
    }

    /**
     * 名前解析树の建立(重名时取新名字)
     */
    public void createNamingSystemB() {
        // Rebuilds names from this node, clearing the table if this node is a rooted container and
        // renaming clashes.
        createNamingSystem(true);
    }

    /**
     * 取得前缀
     * @return String
     */
    public String getPrefix() {
        // Returns an empty prefix here.
        return "";
    }

    /**
     *自己当前的名字..
     * @return String
     */
    public String getInstName(){
        // Generated lazily: for example, with no counter yet the name is the bare prefix and the
        // counter is stored as 0; the next object reads 0, tries 1 and takes prefix+"1" unless
        // that name is taken.
        if(instName == null){
            int iID = 0;
            JetObject oRoot = JetObject.getRoot(this);
            String sPrefix = getInstancePrefix();
            if (oRoot instanceof JetRootable) {
                Hashtable oCount = ( (JetRootable) oRoot).getNamingCount();
                // 读取出对应类の名前解析
                Object o = oCount.get(getNamingPrefix());
                Hashtable nameTable = ( (JetRootable) oRoot).getNamingTable();

                if (o != null) {
                    // 已经名前解析の場合
                    iID = ( (Integer) o).intValue();
                    // 名前解析树を検索してみる..
                    iID++;
                    // Skips numbers already present in the naming table, such as names set by
                    // hand.
                    while (nameTable.get(sPrefix + iID) != null) {
                        iID++;
                    }
                }
                // The counter is stored under getNamingPrefix, while the name is built from
                // getInstancePrefix; the two differ only when that prefix is empty.
                oCount.put(getNamingPrefix(), new Integer(iID));

            } else if (!oRoot.equals(this) || oRoot.getParent() != null)
                throw new Error(JResource.getMessage("ERROR_1") + oRoot + " ," + this + ", " + getParent() + oRoot.getClass().getName());

            if(iID == 0)
                instName = sPrefix;
            else
                instName = sPrefix + iID;
        }
        return instName;
    }

    /**
     *增加属性的处理
     * @param prop JetProperty
     * @return Object
     */
    public Object addProperty(JetProperty prop) {
        // Unlike add, this does not detach the property from a previous owner, which still keeps
        // its own entry.
        prop.parent = this;
        return properties.put(prop.name, prop);
    }

    /**
     *根据名字返回属性对像
     * @param name String
     * @return JetProperty
     */
    public JetProperty nameToProperty(String name) {
        return (JetProperty) properties.get(name);
    }

    /**
     *重新设置自己的名字
     * @param sInstName String
     */
    public final void setInstName(String sInstName) {
        // A name that already exists and changes is moved in the root's naming table, unless
        // UPDATENAME is set; an ArrayStoreException from rename is thrown before the field
        // changes.
        if (instName != null && !UPDATENAME && !instName.equals(sInstName)){
            rename(instName,sInstName);
        }
        instName = sInstName;
    }

    /**
     *深拷贝
     * @return JetObject
     */
    public JetObject deepDup() {
        // Copies structure and properties without the template link and gives the copies new
        // names.
        return deepDup(false);
    }

    /**
     * 深拷贝(带名字)
     * @return JetObject
     */
    public JetObject deepDupWithName(){
        // Keeps the instance names and copies JetReferences name lists.
        return deepDup(false,true);
    }
    /**
     * b selects whether the template link is copied.
     */
    public JetObject deepDup(boolean b) {
        return deepDup(b,false);
    }

    /**
     *深拷贝
     * @param bWithTemplate boolean
     * @param bInstName boolean
     * @return JetObject
     */
    public JetObject deepDup(boolean bWithTemplate,boolean bInstName) {
    	//先复制结构,再复制属性
        Hashtable contentsTable = new Hashtable();
        Hashtable classSample = new Hashtable();
        // The structure must be copied first, because copyProperties needs the completed
        // original-to-copy map to redirect references.
        JetObject newRoot = deepDupWithoutCopyProperties(contentsTable, classSample,bWithTemplate,bInstName);
        copyProperties(this, contentsTable, classSample,bInstName);
        return newRoot;
    }

    /**
     *取得属性组の名字
     * @param name String
     * @return String
     */
    public final String getGroupNamebyPropName(String name) {
    	// Returns null for a property that was never added to a group.
    	return (String) groupNames.get(name);
    }

    public void close(){
    	//关闭时要处理的

    }
    /**
     *名前解析
     */
    private void updateNameCount() {
        // Raises the prefix counter to at least the trailing number of the current name; for
        // example name "x7" with counter 3 sets the counter to 7.
        if (instName != null) {
            JetObject oRoot = JetObject.getRoot(this);
            if (oRoot instanceof JetRootable) {
                Hashtable oCount = ((JetRootable)oRoot).getNamingCount();
                int iPreCur = getNameCount(instName);
                Integer integer = (Integer)oCount.get(getNamingPrefix());
                int iCur = 0;
                if (integer != null)
                    iCur = integer.intValue();

                iCur = iCur > iPreCur ? iCur : iPreCur;
                if (iCur >= 0)
                    oCount.put(getNamingPrefix(), new Integer(iCur));
            } else
                throw new Error(JResource.getMessage("ERROR_1") + oRoot.getClass().getName());
        } else
            getInstName();
    }

    /**
     * 名前解析
     * @param name String
     * @return int
     */
    public static int getNameCount(String name) {
        // Reads the trailing decimal digits; for example "text12" gives 12 and "text" gives 0.
        int i = 0;
        for (i = name.length() - 1; i >= 0; i--) {
            if (name.charAt(i) < '0' || name.charAt(i) > '9')
                break;
        }
        if (i == name.length() - 1)
            return 0;
        // The number is parsed as a long and cast to int; a digit run too long for a long makes
        // parseLong throw.
        return (int) Long.parseLong(name.substring(i + 1));
    }

    /**
     *取得父の構件
     * @return NodeInfo
     */
    public NodeInfo getParentNode() {
        // Returns the parent only when it is a NodeInfo, otherwise null.
        if (parent instanceof NodeInfo)
            return (NodeInfo) parent;
        return null;
    }

    /**
     *取得父の構件
     * @return JetContainable
     */
    public JetContainable getParent() {
        return parent;
    }

    /**
     * 父の構件
     * @param parent JetContainable
     */
    public void setParent(JetContainable parent) {
        //移除属性名解析系统中的构件。并清空构件里面的实例名。
        if(parent == null && instName != null){
            // The root is found through the current parent, so unregistering has to happen before
            // the parent link is cleared below.
            String sInstName = currentName();
            JetObject oRoot = JetObject.getRoot(this);
            if (oRoot instanceof JetRootable)
                ((JetRootable)oRoot).getNamingTable().remove(sInstName);
            else
                throw new Error(JResource.getMessage("ERROR_1") + oRoot.getClass().getName());
            // Clearing the name and the init flags means a later re-attach generates a fresh name
            // and runs afterInit again.
            this.instName = null;
            clearAfterInitTree() ;
        }
    	//被设定的父台
        this.parent = parent;
    }

    /**
     *加入参照構件
     * @param oRefer JetObject
     */
    public void addReferencer(JetObject oRefer){
        // Duplicates are allowed, since addElement does not check whether the object is already
        // present.
        if(referencers == null)
            referencers = new Vector(5);
        referencers.addElement(oRefer);
    }

    public String [] getPropNames(){
        // The order follows the Hashtable's key enumeration, which is not sorted.
        Vector pro = new Vector();
        Enumeration keys = properties.keys();
        while(keys.hasMoreElements()){
            pro.addElement(keys.nextElement());
        }
        String [] out = new String[pro.size()];
        for(int i = 0 ; i < pro.size() ; i ++){
            out[i] = (String)pro.elementAt(i);
        }
        return out;
    }
    protected void finalize(){
        // Runs close when the object is garbage-collected.
        close();
    }
    /**
     *構件の破壊
     */
    public void delete(){
        // Empties the children vector without deleting or detaching each child.
        if(this instanceof Containable){
            ((Containable)this).getChildren().removeAllElements();
        }
        if(referencers != null)
            referencers.removeAllElements();
        referencers = null;
        frame = null;

        Enumeration keys = properties.keys();
        while(keys.hasMoreElements()){
            // remove also clears each property's parent link, which the clear below would not do.
            remove((String)keys.nextElement());
        }
        properties.clear();
        if(propertyGroups != null)
            propertyGroups.removeAllElements();
        propertyGroups = null;
        // Clears the template's back-link only when that template points back at this object.
        if(template != null && template.getTemplate() == this)
            template.setTemplate(null);
    }

    /**
     * 保存对应的模板
     * @param o JetObject
     */
    public final void setTemplate(JetObject o){
        // Only stores the link; deepDup copies it when bWithTemplate is true.
        template = o;
    }

    /**
     *返回对应的模板
     * @return JetObject
     */
    public JetObject getTemplate(){
        return template;
    }

    private String currentName(){
        // Generates the name on first use through getInstName.
        return getInstName();
    }

    /**
     * 全部消失
     */
    public final void removePropertiesAndGroups(){
        // Unlike remove, this leaves the properties' parent links as they were; propertyGroups
        // must already exist.
        properties.clear() ;
        propertyGroups.clear();
    }

    /**
     *コントロール取得（当前指定父构件）
     * @param current JetObject
     * @param ancestorClass Class
     * @return JetObject
     */
    public static JetObject getAncestor(JetObject current,Class ancestorClass){
        // The search starts with current itself, so a matching object returns itself.
        JetObject upObj = current;
        while(upObj != null){
            if(ancestorClass.isInstance(upObj) ) {
                return upObj ;
            }
            upObj = (JetObject)upObj.getParent();
        }

        return null;
    }

    /**
     * 得到所有的属性组
     * @return HashVector
     */
    public final HashVector getPropertyGroups() {
        // Returns the live container, or null if no group was ever added.
        return propertyGroups;
    }

    private String getNewName(String name,Hashtable table,Hashtable refTable){
        // Strips the trailing number and tries the next one upward; for example "label3" becomes
        // "label", tries "label4", and keeps counting while the name is found in either table.
        int i = getNameCount(name);
        if(i > 0){
            name = name.substring(0,(name.length() - new String(i + "").length()));
        }
        i++;
        while(table.get(name + i) != null || refTable.get(name + i) != null)
            i++;
        return name + i ;
    }
}
