package jet.report.ide;

import java.util.Vector;

public class SpecifiedOption
    implements Cloneable
{

    public String toString()
    {
        String s = (new StringBuffer()).append("SpecifiedOption\n").append("[\n").toString();
        for(int i = 0; i < specifiedDescs.size(); i++)
            s = (new StringBuffer()).append(s).append("     ").append(specifiedDescs.elementAt(i)).toString();

        if(includeOther)
            s = (new StringBuffer()).append(s).append("     Other's Name:").append(othersName).toString();
        s = (new StringBuffer()).append(s).append("\n]\n").toString();
        return s;
    }

    public SpecifiedOption()
    {
        includeOther = false;
        othersName = null;
        specifiedDescs = new Vector();
    }

    public boolean equals(Object obj)
    {
        boolean flag = false;
        if(obj != null && (obj instanceof SpecifiedOption))
        {
            SpecifiedOption specifiedoption = (SpecifiedOption)obj;
            flag = includeOther == specifiedoption.includeOther;
            if(flag && includeOther)
                flag = othersName.equals(specifiedoption.othersName);
            if(flag)
            {
                Vector vector = specifiedoption.getSpecifiedDescs();
                int i = specifiedDescs.size();
                if(i == vector.size())
                {
                    for(int j = 0; flag && j < i; j++)
                        flag = specifiedDescs.elementAt(j).equals(vector.elementAt(j));

                } else
                {
                    flag = false;
                }
            }
        }
        return flag;
    }

    public Object clone()
    {
        SpecifiedOption specifiedoption = new SpecifiedOption();
        specifiedoption.includeOther = includeOther;
        specifiedoption.othersName = othersName;
        int i = specifiedDescs.size();
        if(i > 0)
        {
            Vector vector = new Vector();
            for(int j = 0; j < i; j++)
                vector.addElement(((SpecifiedDesc)specifiedDescs.elementAt(j)).clone());

            specifiedoption.setSpecifiedDescs(vector);
        }
        return specifiedoption;
    }

    public Vector getSpecifiedDescs()
    {
        return specifiedDescs;
    }

    public void setSpecifiedDescs(Vector vector)
    {
        specifiedDescs = vector;
    }

    public boolean includeOther;
    public String othersName;
    private Vector specifiedDescs;
}
