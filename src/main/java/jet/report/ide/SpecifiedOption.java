/*
 * Collects an ordered list of SpecifiedDesc entries plus an optional "other" bucket, made of the
 * includeOther flag and its name. equals checks the flag first, compares the name only when the
 * flag is set, then compares the entries pairwise in order. clone builds a new option whose
 * entries are clones of each SpecifiedDesc.
 */
package jet.report.ide;

import java.util.Vector;

public class SpecifiedOption
    implements Cloneable
{

    public String toString()
    {
        String s = "SpecifiedOption\n" + "[\n";
        for(int i = 0; i < specifiedDescs.size(); i++)
            s += "     " + specifiedDescs.elementAt(i);

        // The name is printed only when includeOther is set; otherwise othersName is ignored.
        if(includeOther)
            s += "     Other's Name:" + othersName;
        s += "\n]\n";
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
        boolean equal = false;
        if(obj != null && (obj instanceof SpecifiedOption))
        {
            SpecifiedOption other = (SpecifiedOption)obj;
            equal = includeOther == other.includeOther;
            // With includeOther false, two options are equal whatever their names. With it true,
            // this side's othersName must be non-null.
            if(equal && includeOther)
                equal = othersName.equals(other.othersName);
            if(equal)
            {
                Vector otherDescs = other.getSpecifiedDescs();
                int count = specifiedDescs.size();
                if(count == otherDescs.size())
                {
                    // The loop stops at the first mismatching pair because equal is part of its
                    // condition.
                    for(int j = 0; equal && j < count; j++)
                        equal = specifiedDescs.elementAt(j).equals(otherDescs.elementAt(j));

                } else
                {
                    equal = false;
                }
            }
        }
        return equal;
    }

    public Object clone()
    {
        SpecifiedOption copy = new SpecifiedOption();
        copy.includeOther = includeOther;
        copy.othersName = othersName;
        int count = specifiedDescs.size();
        // With no entries, the copy keeps the empty Vector created by its constructor.
        if(count > 0)
        {
            Vector descs = new Vector();
            for(int j = 0; j < count; j++)
                descs.addElement(((SpecifiedDesc)specifiedDescs.elementAt(j)).clone());

            copy.setSpecifiedDescs(descs);
        }
        return copy;
    }

    public Vector getSpecifiedDescs()
    {
        return specifiedDescs;
    }

    /**
     * Stores the caller's Vector itself, so later changes the caller makes to it show up here.
     */
    public void setSpecifiedDescs(Vector descs)
    {
        specifiedDescs = descs;
    }

    /**
     * These public fields are read and written directly by equals and clone, as well as through
     * the getters.
     */
    public boolean includeOther;
    public String othersName;
    private Vector specifiedDescs;
}
