package jet.report.xls;

public class RootProperty extends DirectoryProperty implements DataConstants {

    RootProperty() 
    {
        // "Root Entry" is 10 chars, so the name size field becomes 22.
        super("Root Entry");
        putValue(NODECOLOROFFSET, NODE_BLACK, 1);
        // node type: root storage
        putValue(66, 5, 1);
        // start block: end of chain
        putValue(STARTBLOCKOFFSET, -2, 4);
	}


}
