/*
 * Each new node takes its iNo from a static counter shared by all nodes, then increments it;
 * operator starts at -1.
 */
package jet.util;

/**
 * Node of a filter expression tree.
 */
class FilterNode
{
    boolean enabled = true;
    int operator;
    StringBuffer text;
    FilterNode left;
    FilterNode right;
    public static int totalNum = 0;
    public int iNo;

    FilterNode(String string)
    {
        operator = -1;
        text = new StringBuffer(string);
        iNo = totalNum++;
    }
}
