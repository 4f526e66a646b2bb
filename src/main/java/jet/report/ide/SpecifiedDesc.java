/*
 * Holds one specified-group entry: a group name, an integer operator code and a Vector of
 * operands. equals compares all three fields, and toString prints them for debugging, with
 * RangGroupBreaker supplying the operator's display name.
 */
package jet.report.ide;

import java.util.Vector;

import jet.groupengine.RangGroupBreaker;

public class SpecifiedDesc
    implements Cloneable
{

    public String toString()
    {
        String s = "SpecifiedDesc[GroupName:" + groupName;
        s += ", Operator:" + RangGroupBreaker.getPresentationName(operator);
        // Operands are numbered from 1, so two operands print as " Op1:a Op2:b".
        for(int i = 0; i < operands.size(); i++)
            s += " Op" + (i + 1) + ":" + operands.elementAt(i);

        s += "]\n";
        return s;
    }

    public SpecifiedDesc(String groupname, int operatorCode, Vector operandValues)
    {
        groupName = groupname;
        operator = operatorCode;
        operands = operandValues;
    }

    public Vector getOprands()
    {
        return operands;
    }

    public boolean equals(Object obj)
    {
        boolean equal = false;
        if(obj != null && (obj instanceof SpecifiedDesc))
        {
            SpecifiedDesc other = (SpecifiedDesc)obj;
            // This side's groupName must be non-null here. Operands are compared with
            // Vector.equals, so the same values in a different order are not equal.
            equal = operator == other.getOperator() && groupName.equals(other.getGroupName()) && operands.equals(other.getOprands());
        }
        return equal;
    }

    public Object clone()
    {
        // The copy shares this instance's operands Vector, since the constructor stores the
        // reference it is given.
        return new SpecifiedDesc(groupName, operator, operands);
    }

    public int getOperator()
    {
        return operator;
    }

    public String getGroupName()
    {
        return groupName;
    }

    private String groupName;
    private int operator;
    private Vector operands;
}
