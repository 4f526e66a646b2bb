package jet.report.ide;

import java.util.Vector;

import jet.groupengine.RangGroupBreaker;

public class SpecifiedDesc
    implements Cloneable
{

    public String toString()
    {
        String s = (new StringBuffer()).append("SpecifiedDesc[GroupName:").append(groupName).toString();
        s = (new StringBuffer()).append(s).append(", Operator:").append(RangGroupBreaker.getPresentationName(operator)).toString();
        for(int i = 0; i < operands.size(); i++)
            s = (new StringBuffer()).append(s).append(" Op").append(i + 1).append(":").append(operands.elementAt(i)).toString();

        s = (new StringBuffer()).append(s).append("]\n").toString();
        return s;
    }

    public SpecifiedDesc(String groupname, int i, Vector vector)
    {
        groupName = groupname;
        operator = i;
        operands = vector;
    }

    public Vector getOprands()
    {
        return operands;
    }

    public boolean equals(Object obj)
    {
        boolean flag = false;
        if(obj != null && (obj instanceof SpecifiedDesc))
        {
            SpecifiedDesc specifieddesc = (SpecifiedDesc)obj;
            flag = operator == specifieddesc.getOperator() && groupName.equals(specifieddesc.getGroupName()) && operands.equals(specifieddesc.getOprands());
        }
        return flag;
    }

    public Object clone()
    {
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
