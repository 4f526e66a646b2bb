/*
 * A template object whose own properties are copied onto a target object as one undoable property
 * action. The constructor fills the enumeration choices and defaults. afterInit fills an empty
 * title from the template's instance name. apply records only the properties the target also has,
 * and turns unit numbers into their difference from the target's current value.
 */
package jet.report.ide.style;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.editor.DoAction;
import jet.controls.editor.PropertyAtomicDoAction;

public class Style extends JetObject
{
    /**
     * Values for styleStatues.
     */
    public static final int   FIXED = 0;
    public static final int   INCREASABLE     = 1;


    public static final int VERTICAL          = 0;
    public static final int HORIZONTAL        = 1;
    /**
     * Values for attachedDir, whose property key is "attachedBorder".
     */
    public static final int TOP = 0;
    public static final int BOTTOM = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 3;
    /**
     * Reader version set through setJetCVer; 0 means it was never set, and apply then takes the
     * parsing branch.
     */
    int version = 0;
	public JetString styleClassType = new JetString(this, "styleClassType");
    public JetEnumeration    styleStatues      = new JetEnumeration(this, "styleStatues");
	public JetString styleTitle = new JetString(this, "styleTitle");
	public JetString description = new JetString(this, "description");
	public JetStyleStringList styleGroupName = new JetStyleStringList(this, "styleGroupName");
	public JetString attachedObj = new JetString(this, "attachedObj");
	public JetEnumeration attachedDir = new JetEnumeration(this, "attachedBorder");
    public JetEnumeration    incOrient      = new JetEnumeration(this, "IncreaseOrientation");
    public JetUnitNumber interval                 = new JetUnitNumber(this, "increaseInterval");
    public JetBoolean     lineSwap = new JetBoolean(this, "lineSwap", false);
    public JetBoolean     canDup   = new JetBoolean(this, "canDup", true);
    public Style()
    {
		styleStatues.add("Fixed", new Integer(FIXED));
		styleStatues.add("Increasable", new Integer(INCREASABLE));
		styleStatues.set(new Integer(INCREASABLE));

        incOrient.add("Vertical", new Integer(VERTICAL));
        incOrient.add("Horizontal", new Integer(HORIZONTAL));
        incOrient.set(new Integer(HORIZONTAL));

		attachedDir.add("Top",new Integer(TOP));
		attachedDir.add("Bottom",new Integer(BOTTOM));
		attachedDir.add("Left",new Integer(LEFT));
		attachedDir.add("Right",new Integer(RIGHT));
		attachedDir.set(new Integer(TOP));
		// Default increase interval of 10.
		interval.set(10);
	}
	public void setJetCVer(int ver)
	{
		version = ver;
	}
	public int getJetCVer()
	{
		return version;
	}
	public void afterInit()
	{
		// A null or empty title is replaced only when a template object exists.
		if(styleTitle.get()==null || styleTitle.get().length()==0)
		{
			JetObject obj = getTemplate();
			if(obj != null)
			{
				styleTitle.set(obj.getInstName());
			}
		}
	}
	/**
	 * Keys absent from obj's property table are skipped. The method returns the action it added to
	 * Act, or null, leaving Act unchanged, when no key matched.
	 */
	public PropertyAtomicDoAction apply(DoAction Act,JetObject obj)
	{
		Hashtable table = getProperties();
		PropertyAtomicDoAction DoAct = new PropertyAtomicDoAction(obj);
		Hashtable p = obj.getProperties();
		Enumeration e = table.keys();
		while(e.hasMoreElements())
		{
			String key = (String)e.nextElement();
			JetProperty pro = (JetProperty)table.get(key);
			String tmpstr="";
			if(p.get(key)!=null)
			{
				JetProperty property = obj.nameToProperty(key);
				if(property instanceof JetUnitNumber)
				{
					// For versions 1 to 65540, the stored number is parsed as an int and scaled by
					// 5760/65535 with rounding, so 65535 becomes 5760 and 32768 becomes 2880. The
					// target's unit is then subtracted: with a target of 1000, the recorded value
					// is "1880".
					if(version<=65540 && version!=0)
					{
						int unit = (int)Math.round(java.lang.Integer.parseInt(pro.toString())*5760.0/65535.0);
						unit = unit-((JetUnitNumber)property).getUnit();
						tmpstr = tmpstr+unit;
						DoAct.addProperty(key,tmpstr);
					}
					else
					{
						// Other versions, including 0, parse the string through setUnitValue on a
						// scratch JetUnitNumber that has no parent.
						JetUnitNumber style_number = new JetUnitNumber(null,"");
						style_number.setUnitValue(pro.toString());
						int style_unit,unit;
						style_unit = style_number.getUnit();
						unit = ((JetUnitNumber)property).getUnit();
						// The recorded value is the style's unit minus the target's unit, not an
						// absolute value.
						style_unit = style_unit - unit;
						tmpstr = tmpstr+style_unit;
						DoAct.addProperty(key,tmpstr);
					}
				}
				else
					DoAct.addProperty(key,pro.toString());
			}
		}
		// An action with no properties is not added to Act.
		if(DoAct.getPropertiesName().size()>0)
		{
			Act.addAtomicAction(DoAct);
			return DoAct;
		}
		else
			return null;
	}
	public String getPrefix()
	{
		return "style";
	}

}
