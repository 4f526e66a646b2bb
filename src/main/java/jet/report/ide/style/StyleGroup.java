/*
 * Loads and caches styles and style groups from Env.templatePath. The static block runs
 * initSystemStyles before initSystemGroups, so a style already loaded from a .stl file keeps its
 * key when a group names it. styles maps lowercased names to Style objects, and loadedGroups maps
 * lowercased group names to StyleGroup objects. getStyle reads "<id>.stl" on a cache miss. apply
 * picks a style named by the group's properties for a target object.
 */
package jet.report.ide.style;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.Env;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.editor.DoAction;
import jet.controls.editor.PropertyAtomicDoAction;
import jet.jetc.JetCReader;
import jet.report.JetRptObject;
import jet.report.ide.RptObjectTools;
import jet.util.Filter;

public class StyleGroup extends JetObject
{
    /**
     * Static, shared tables filled at class load and by getStyle.
     */
    public static Hashtable loadedGroups = new Hashtable(10);
    public static Hashtable styles = new Hashtable(10);
    public JetString styleGroupName = new JetString(this, "styleGroupName");
    static
    {
        initSystemStyles();
        initSystemGroups();
    }
    public static Style getStyle(String styleId)
    {
		// The original case is kept for the file name, while the lowercased form is the cache key.
		String ID = styleId;
        styleId = styleId.toLowerCase();
        Style style = (Style)styles.get(styleId);
        if(style == null)
            try
            {
                JetCReader reader = new JetCReader(true);
                style = (Style)reader.read(jet.Env.templatePath + ID + ".stl");
				style.setJetCVer(reader.getVersion());
                styles.put(styleId, style);
            }catch(Exception exception){}
        return style;
    }
    /**
     * Each property key of the group names a style. A style qualifies when its styleClassType
     * equals the target's class name and, if it has "~~dbfielddatatype", that value parsed as an
     * int equals the SQL type of the target's column description; in that case obj must be a
     * JetRptObject.
     */
    public void apply(DoAction Act,JetObject obj)
    {
		String classType = obj.getClass().getName();
        Hashtable table = getProperties();
        Enumeration e = table.keys();
        while(e.hasMoreElements()) 
        {
            String key = (String)e.nextElement();
            key = key.toLowerCase();
            Style style = (Style)styles.get(key);
            if(style != null && style.styleClassType.get().equals(classType))
			{
				JetString type = (JetString)style.nameToProperty("~~dbfielddatatype");
				if(type == null || RptObjectTools.makeColDesc((JetRptObject)obj).getSqlType() == Integer.parseInt(type.get()))
				{
					// Style.apply returns null when no property matched. Otherwise the "Style"
					// property on the returned action records which style key was applied.
					PropertyAtomicDoAction newDoAct = style.apply(Act,obj);
					if(newDoAct != null)
					{
						newDoAct.addProperty("Style",key);
						break;
					}
					// only the first matching style is tried
					break;
				}
			}
        }
    }
    public static void initSystemStyles()
    {
        File f = new File(Env.templatePath);
        String fNames[] = f.list(new Filter(f, ".stl"));
        // File.list returns null when the path is not a readable directory; nothing is loaded
        // then.
        if(fNames == null)
            return;
        JetCReader reader = new JetCReader(true);
        for(int i = 0; i < fNames.length; i++) 
		{
            try
            {
				Style style = (Style)reader.read(Env.templatePath + fNames[i]);
				int v = reader.getVersion();
				style.setJetCVer(v);
				// Strips the 4-character ".stl" extension, so "Header.stl" is cached under
				// "header".
				String s = fNames[i].substring(0, fNames[i].length() - 4);
				styles.put(s.toLowerCase(), style);
            } 
            catch(Exception exception) { }
		}
    }
    public static void initSystemGroups()
    {
        File f = new File(jet.Env.templatePath);
        String fNames[] = f.list(new Filter(f, ".grp"));
        if(fNames == null)
            return;
        JetCReader  reader = new JetCReader(true);
        for(int i = 0; i < fNames.length; i++) {
            try
            {
                StyleGroup sg = (StyleGroup)reader.read(jet.Env.templatePath + fNames[i]);
                // The group is keyed by its lowercased name, so a later file with the same name
                // replaces an earlier one.
                loadedGroups.put(sg.styleGroupName.get().toString().toLowerCase(), sg);
                Hashtable table = sg.getProperties();
                Enumeration keys = table.keys();
                while(keys.hasMoreElements()) 
                {
                    String key = (String)keys.nextElement();
                    JetProperty property = (JetProperty)table.get(key);
                    key = key.toLowerCase();
                    // Every other property names a style, and its value is a file path relative to
                    // templatePath.
                    if(!key.equalsIgnoreCase("styleGroupName")){
                        // Styles already cached are not read again, and a style file that fails to
                        // load is skipped.
                        if(styles.get(key) == null)
                            try
                            {
                                Style style = (Style)reader.read(jet.Env.templatePath + property.toString());
                                style.setJetCVer(reader.getVersion());
                                styles.put(key, style);
                            }
                            catch(Exception exception2) { }
                    }
                }
            }
            catch(Exception exception1) { }
        }
    }
}
