/*
 * Stores a link to another result object as a page number, a section index among that page's
 * children and the object's position in a traversal of that section. setRefData derives the three
 * indices from a target, and readProperties rebuilds the target by walking the same traversal, so
 * both must count positions the same way.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.util.Containable;
import jet.util.TreeIterater;

public final class DSReference extends JRObjectResult{
    JRObjectResult refData;

    /* Used by SAVE/LOAD */
    int pageNumber = 0;
    int sectionIndex = 0;
    int objectIndex = 0;


    protected final void readProperties(DataInput is, DSDataStreamable jrOwner) throws IOException{
        pageNumber = is.readShort();
        sectionIndex = is.readShort();
        objectIndex = is.readShort();

        DataStream ds = (DataStream)jrOwner.getCommunicator().getDataStream(0);
        DSPage page = ds.getPage(pageNumber);
        DSSection section = (DSSection)page.getChildren().elementAt(sectionIndex);

        TreeIterater t = new TreeIterater(section,false);

        Object o = null ;
        // Calls next objectIndex+1 times, so index 0 is the first object the traversal returns.
        for(int i=0;i<=objectIndex;++i){
            o = t.next();
        }//for(...)

        refData = (JRObjectResult)o;

        // SEEK
        if ( ds.bufFile != null )
            ds.bufFile.seek( ds.bufFile.getPosition() ) ;
    }

    protected final void writeProperties(DataOutput os) throws IOException{
        // Each index is written as a short, so only values from -32768 to 32767 survive a write
        // and read.
        os.writeShort(pageNumber);
        os.writeShort(sectionIndex);
        os.writeShort(objectIndex);
    }

    protected int propLength(){
        int len = 0;
        // Three 2-byte shorts, 6 bytes in all, matching writeProperties.
        len += 2;
        len += 2;
        len += 2;

        return len;
    }

    public final int getObjectType(){
        return 8192;
    }

    /**
    * set refData
    * @param target the data you want to reference to
    */
    public final void setRefData(JRObjectResult target){
        refData = target;

        JRObjectResult section = refData.getSection();
        Containable cn = section.getParent();

        // Climbs until a page or a parentless node; the last section passed on the way, the one
        // nearest the page, becomes the section the indices refer to.
        for(  ; (!(cn instanceof DSPage)) && ((JRObjectResult)cn).getParent() != null ; cn = ((JRObjectResult)cn).getParent() ){
            if(cn instanceof DSSection){
                section = (DSSection)cn;
            }
        }

        DSPage page = (DSPage)cn;
        pageNumber = page.getPageNum();

        TreeIterater t = null;
        objectIndex = 0;

        sectionIndex = page.getChildren().indexOf(section);
        t = new TreeIterater(section,false);

        // Counts the objects the traversal returns before the target; e.g. a target returned third
        // gives objectIndex 2.
        Object o = null;
        while((o = t.next())!=refData)++objectIndex;
    }

    /**
    * get refData
    * @return the referenced data
    */
    public final JRObjectResult getRefData(){
        return refData;
    }

    public DSReference dup(DSReference dsr){
        super.dup(dsr);
        // The target object is shared with the copy, not duplicated.
        dsr.refData = refData;
        dsr.pageNumber = pageNumber;
        dsr.sectionIndex = sectionIndex;
        dsr.objectIndex = objectIndex;

        return dsr;
    }

    public Object clone(){
        return dup(new DSReference());
    }


}
