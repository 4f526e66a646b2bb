package jet.ie;

import jet.datastream.DSLeafGroup;

/**
 * The groups of a result file read back, one array per group level.
 */
public class Groups
{
    DSLeafGroup[][] groups;

    public Groups(int levelCount, int[] eachLevelCount)
    {
        groups = new DSLeafGroup[levelCount][];
        for(int i = 0; i < levelCount; i++)
            groups[i] = new DSLeafGroup[eachLevelCount[i]];
    }
}
