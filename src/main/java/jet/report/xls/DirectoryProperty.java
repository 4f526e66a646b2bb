/*
 * Keeps a directory entry's child properties ordered by name and links them into a tree. sort
 * takes the children from getNodes and inserts each into a growing array at the slot getIndex
 * finds by binary search. It then replaces the node list with that sorted order and calls
 * setTreeLinks, which writes link indices into the children and into this entry through putValue.
 * sort should therefore run after all children have been added.
 */
package jet.report.xls;

import util.Node;

public class DirectoryProperty extends Property
{

    public DirectoryProperty(String name)
    {
        super(name);

        // -- initialize type and color ------
        putValue(66, 1, 1);
        putValue(67, 1, 1);
    }

    void setTreeLinks(Property[] children)
    {
        if (children.length > 0)
        {

            //  Pick the middle element to become the child
            int i = children.length/2 + 1;

            //  Link the left children
            int temp = i;
            while (--i > 0)
            {
                children[i].putValue(68, i-1, 4);
            }

            //  Link the right children
            for (i = temp; i < children.length - 1; i++)
                children[i].putValue(72, i+1, 4);

            putValue(76, temp, 4);
        }
    }

    public void sort()
    {
        Property[] children;
        Property newChild;

        int currentChildren = 0;
        Node[] tnodes = getNodes();
        children = new Property[tnodes.length];
        for (int i = 0; i <tnodes.length; i++)
        {
            newChild = (Property)tnodes[i];
            // An equal name returns the slot of the existing match, so a duplicate lands just
            // before it and both are kept.
            int location = getIndex(children, newChild, currentChildren);
            if (location < currentChildren)
            {
                System.arraycopy(children, location, children,
                                 location+1, currentChildren - location);
            }
            children[location] = newChild;
            ++currentChildren;
        }
        removeAll();
        for(int i=0;i<tnodes.length;i++)
        {
            add(children[i]);
        }
        setTreeLinks(children);
    }

    /**
     * Returns the insertion slot among the first currentChildren sorted entries. For example, with
     * b, d, f and a new name e, mid 1 (d) moves lowerIndex to 2, mid 2 (f) moves higherIndex to 2,
     * and 2 is returned.
     */
    int getIndex(Property[] children, Property newChild, int currentChildren)
    {
        if (currentChildren == 0)
        {
            return 0;
        }

        Property lowChild = children[ 0 ];

        if (newChild.name.compareTo(lowChild.name) < 0)
            return 0;

        Property highChild = children[ currentChildren - 1 ];

        if (newChild.name.compareTo(highChild.name) > 0)
            return currentChildren;
        int lowerIndex = 0;
        int higherIndex = currentChildren;
        int midIndex = (lowerIndex + higherIndex) / 2;
        while (lowerIndex < higherIndex)
        {
           Property midChild = children[ midIndex ];
           switch(Integer.signum(newChild.name.compareTo(midChild.name)))
           {
              case -1:                //search the lower half
                higherIndex = midIndex;
                midIndex = (lowerIndex + higherIndex) / 2;
                break;
              case 0:                 //already in list
                return midIndex;
              case 1:                 //search the upper half
                lowerIndex = midIndex + 1;
                midIndex = (lowerIndex + higherIndex) / 2;
                break;
              default:
                // This can't really happen
                break;
            }

        }
        return lowerIndex;

    }


}
