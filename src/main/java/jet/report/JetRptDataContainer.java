package jet.report;

import java.util.Vector;

import jet.controls.JetAttachable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.exception.UserException;
import jet.log.JRLogger;

/**
 * Holds a container's members in two lists: attachable objects, exposed through getJetGuidelines,
 * and all other children. Adding or removing a non-attachable report template asks the enclosing
 * report panel to setLevel(1). A UserException from that call is logged rather than passed on.
 * Removal also calls beforeRemoved on the child.
 */
public abstract class JetRptDataContainer extends JRObjectTemplate implements JetContainable
{
	private Vector children = new Vector();
	private Vector attachables = new Vector();
	public JetString childStyle = new JetString(this,"ChildStyle","None");
	
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(JetRptDataContainer.class.getName());
	
    @Override
	public void broadcast(JetObject pindingObj,int notifyKey)
    {
    }

	public JetRptDataContainer()
	{
		addPropertyToGroup("ChildStyle", "Others");
		childStyle.setTransient(true);
	}

    /**
     * The object is detached from any previous parent first. While isAfterInit is still false, an
     * added template does not notify the report panel, whereas remove notifies it regardless.
     */
    @Override
	public JetObject add(JetObject obj)
    {
		JetContainable p = obj.getParent();
		if(p != null)
			p.remove(obj);
		obj.setParent(this);
		if(obj instanceof JetAttachable){
			JetAttachable o = (JetAttachable)obj;
			o.setRefObj(this);
			attachables.addElement(o);
		}
		else{
			if(obj instanceof JRObjectTemplate)
			{
				JRObjectTemplate jobj = (JRObjectTemplate)obj;
				if(isAfterInit())
				{
					JetRptReportPanel rpt = JetRptReportPanel.getReportPanel(this);
					if(rpt != null)
					try
					{
						rpt.setLevel(1);
					}
					catch(UserException e)
					{
						if(logger.isErrorEnabled())
							logger.error("",e);
					}
				}
			}
			children.addElement(obj);
		}
		return obj;
    }

    /**
     * Appends first, then moves the new last child to index: with 3 children and index 1, the
     * object ends up second. Attachables, a negative index or an index equal to the new size keep
     * the appended position.
     */
    public JetObject add(JetObject obj, int index)
    {
    	JetObject newObj =  this.add(obj);
    	int size = children.size();
		if(newObj instanceof JetAttachable || index < 0 || index == size) return newObj;

			children.removeElementAt(size-1);
			children.insertElementAt(newObj, index);
		return newObj;
    }
    
    /**
     * Returns the live list, so callers that change it bypass parent links and panel notification.
     */
    public Vector getChildren()
    {
        return children;
    }

    /**
     * Children are notified before the container itself.
     */
    public void beforeRemoved()
    {
        int size = children.size();
        for(int i = 0; i < size; i++)
            ((JetObject)children.elementAt(i)).beforeRemoved();

        super.beforeRemoved();
    }

	public Vector getJetGuidelines()
	{
		return this.attachables;
	}

    public JetObject remove(JetObject obj)
    {
        obj.beforeRemoved();
        obj.setParent(null);
        if(obj instanceof JetAttachable)
        {
        	JetAttachable o = (JetAttachable)obj;
        	attachables.removeElement(o);
        	o.setRefObj(null);

        }
        else
        {
        	children.removeElement(obj);
        	if(obj instanceof JRObjectTemplate)
        	{
        		JetRptReportPanel rpt = JetRptReportPanel.getReportPanel(this);
        		if(rpt != null)
        		{
        			try
        			{
        				rpt.setLevel(1);
        			}
        			catch(UserException e)
        			{
        				if(logger.isErrorEnabled())
        					logger.error("",e);
        			}
        		}
        	}
        }
        return obj;
    }
}
