/*
 * Defines the detail section of a report, bound to a data source and holding fields of object type
 * 258 among its children. Its helpers look up those fields by instance name and separate
 * standalone plain fields from fields chained through prev and next links. It can also duplicate
 * the section together with the shapes attached to it at both top and bottom. The recycled and
 * refreshed flags are only stored and returned here.
 */
package jet.report;

import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetObject;

public class JetRptDetailPanel extends JetRptSection
{
	
	public JetRptDataSourceProperty dataSource = new JetRptDataSourceProperty(this, "DataSource");
	public JetBoolean tileDetail = new JetBoolean(this, "TileDetailSection", false);
	public JetBoolean tileHorizontal =new JetBoolean(this, "TileHorizontal", true);
	
	public JetBoolean cache = new JetBoolean(this, "CacheSection", false);

	private boolean recycled;//是否经过循环利用
	private boolean refreshed;//是否经过数据刷新

	/**
	 * Returns the type-258 children whose instance names are listed, in the order of instNames,
	 * skipping names with no match; null input gives null.
	 */
	public JetRptDBField[] getDBFields(String[] instNames)
	{
		JetRptDBField[] phds = null;
		if(instNames == null)
            return null;
        int nLen = instNames.length;
		Vector vChildren = getChildren();
        Vector vDBFileds = new Vector();
        Hashtable hashDBFields = new Hashtable();

        // Scanning from the last child means that when two children share a name, the one nearer
        // the front overwrites the other in the table.
        for(int i = vChildren.size(); --i >= 0 && nLen >= 0;)
        {
            JetObject jobj = (JetObject)vChildren.elementAt(i);
            if((jobj instanceof JRObjectTemplate)
                && ((JRObjectTemplate)jobj).getObjectType() == 258)
            {
                int nSet = instNames.length;
                while(--nSet >= 0)
                    if(jobj.getInstName().equals(instNames[nSet]))
                    {
                        hashDBFields.put(instNames[nSet], jobj);
                        nLen--;
                        break;
                    }
            }
        }

        // A name repeated in instNames adds the same field again, since the table holds one entry
        // per name.
        for(int i = 0; i < instNames.length; i++)
        {
            JetObject jdb = (JetObject)hashDBFields.get(instNames[i]);
            if(jdb != null)
                vDBFileds.addElement(jdb);
        }
        phds = new JetRptDBField[vDBFileds.size()];
        vDBFileds.copyInto(phds);

		return phds;
	}
	
	/**
	 * Collects the names of type-258 fields that are neither summaries nor formulas and have
	 * neither a prev nor a next link, in child order.
	 */
	public Vector getMessyDBFields()
	 {
		 Vector cs = this.getChildren();
		 Vector names = new Vector();
		 for(int i=0;i<cs.size();i++)
		 {
			 JetObject obj = (JetObject)cs.elementAt(i);
			 if(obj instanceof JRObjectTemplate && ((JRObjectTemplate)obj).getObjectType()==258)
			 {
				 JetRptDBField dbf = (JetRptDBField)obj;
				 if(!dbf.beSummary() && !dbf.beFormula())
				 {
					 if(dbf.prev.getObject() == null && dbf.next.getObject() == null)
					 {
						 names.addElement(dbf.getInstName());
					 }					 
				 }
			 }
		 }
		 return names;
	 }

	public JetRptDetailPanel()
	{
		setObjectType(519);

		tileDetail.setCanChangeByOthers(false);
		tileDetail.setEditFlag(1);
		
		tileHorizontal.setCanChangeByOthers(false);
		tileHorizontal.setEditFlag(1);
		
		cache.setCanChangeByOthers(false);
		
		addPropertyToGroup("TileDetailSection", "Others");
		addPropertyToGroup("TileHorizontal", "Others");
		addPropertyToGroup("CacheSection", "Others");
		height.setUnitValue(convertSize(60));
		


		dataSource.setTransient(true);
		tileDetail.setTransient(true);
		tileHorizontal.setTransient(true);
		cache.setTransient(true);
	}

    public String getInstancePrefix()
    {
    	return "DetailPanel";
    }

	
	/**
	 * Element 0 is a deep copy of this section that keeps its instance name. Each report body
	 * object whose top and bottom attachments both point at this section follows it, deep-copied
	 * under its own name and reattached to the copy. Body objects are visited from last to first.
	 */
	public Vector dupWithShape()
	{
		Vector vd=new Vector();
		JetObject copy=null;
		JetObject shapeCopy=null;
		JetObject jobj=null;
		
		Object topObj=null;
		Object bottomObj=null;
		String instenceName=null;
		JetRptReportPanel rptPanel = JetRptReportPanel.getReportPanel(this);
		int i;	
		
		copy=(JetRptDetailPanel)deepDup();
		((JetRptSection)copy).setInstName(getInstName());
		vd.addElement(copy);

		Vector cs = rptPanel.getBodyObjects();
		i = cs.size();
		topObj= null;
		bottomObj = null;
		jobj=null;
		
		while(--i >= 0)
		{
			jobj=(JetObject)cs.elementAt(i);
			topObj=((JetRptGeometryObject)jobj).topAttach.getObject();

			bottomObj=((JetRptGeometryObject)jobj).bottomAttach.getObject();

			if(topObj==this && bottomObj==this)
			{
				instenceName=jobj.getInstName();
				shapeCopy=jobj.deepDup();
				((JetRptGeometryObject)shapeCopy).setInstName(instenceName);

				((JetRptGeometryObject)shapeCopy).topAttach.setObject(copy);
				((JetRptGeometryObject)shapeCopy).bottomAttach.setObject(copy);

				vd.addElement(shapeCopy);
			}
		}
		return vd;
	}		


	public void setRefreshed(boolean refreshed)
	{
		this.refreshed = refreshed;
	}
	
	public String getPrefix()
	{
		return JResource.getLabel("DetailPanel");
	}
	
	/**
	 * Finds the first plain field in child order (not a summary, not a formula) that has a prev or
	 * next link. It rewinds along prev to the start of that chain, then lists names forward along
	 * next. Only that one chain is returned; when there is none, the list is empty.
	 */
	public Vector getRelativeDBFields()
	{
		 Vector cs = this.getChildren();
		 Vector names = new Vector();
		 JetRptDBField dbf = null;
		 for(int i=0;i<cs.size();i++)
		 {
			 JetObject obj = (JetObject)cs.elementAt(i);
			 if(obj instanceof JRObjectTemplate && ((JRObjectTemplate)obj).getObjectType()==258)
			 {
				 dbf = (JetRptDBField)obj;
				 if(!dbf.beSummary() && !dbf.beFormula())
				 {
					 if(dbf.prev.getObject() != null || dbf.next.getObject() != null)
					 {
						 break;
					 }
				 }
				 // Cleared so that a type-258 child that does not qualify leaves dbf null if the
				 // loop ends without a break.
				 dbf = null;
			 }
		 }
	
		 if(dbf != null)
		 {
			 while(dbf.prev.getObject() != null)
				 dbf = (JetRptDBField)dbf.prev.getObject();
			 do
			 {
				 names.addElement(dbf.getInstName());
				 dbf = (JetRptDBField)dbf.next.getObject();
			 }while(dbf != null);
			 return names;
		 }
		 return names;
	}
	
	public void setRecycled(boolean recycled)
	{
		this.recycled = recycled;
	}
	
	public boolean canBeRecycled()
	{
		return recycled;
	}
	
	public boolean isRefreshed()
	{
		return refreshed;
	}
}
