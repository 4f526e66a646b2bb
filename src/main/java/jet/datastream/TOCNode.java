/*
 * Represents one entry in a table-of-contents tree built on StreamObject, holding display text, an
 * image, an anchor, a name and a page number. outputProps writes img, value, anchor, name and page
 * in that order. TOCNodeBuilder reads them back in the same order for type 43, the value getType
 * returns. A node can be tied to a DSField; update copies the field's text into value and then
 * drops the link. getLength sizes the node's own written properties, and getTotalLength adds those
 * of every descendant.
 */
package jet.datastream;

import java.io.DataOutput;
import java.io.IOException;

import util.Node;
import util.RandomAccessStream;
import util.StreamObject;

public class TOCNode extends StreamObject {
String img;
String value;
String anchor;
String name;
int page;
DSField field;
boolean tocAnchor;
String format;

    public TOCNode() {
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public static void output(DataOutput d, TOCNode node) throws IOException {
        // Uses a fresh scratch stream for each call and closes it once the node has been output.
        RandomAccessStream str = new RandomAccessStream(255);
        node.output(d,str);
        str.close();
    }
    public String getFormat() {
        return this.format;
    }
    public String getImg() {
        return img;
    }
    public int getPage() {
        return page;
    }
    public void  setPage(int page) {
        this.page = page;
    }
    public void setImg(String  img) {
        this.img = img;
    }
    public void update() {
        if(field != null) {

            this.value = field.getText();
        }
        field = null;
        int i = length;
        // Walks the inherited child array from the last index down, updating each subtree.
        while(--i >= 0) {
            TOCNode n = (TOCNode)nodes[i];
            n.update();
        }
    }
    public int getTotalLength() {
        Node[] nodes = this.getNodes();
        int len = 0;
        for (int i = 0; i < nodes.length; i++) {
            TOCNode node = (TOCNode)nodes[i];
            len += node.getTotalLength();
        }
        return this.getLength()+len;
    }
    public String getAnchor() {
        return anchor;
    }
    public void  setAnchor(String  anchor) {
        this.anchor = anchor;
    }
    public DSField getField() {
        return field;
    }
    public void setField(DSField field) {
        this.field = field;
        // field must not be null. Format is copied at this point, so a later change to the field's
        // format is not reflected here.
        this.format = (String)field.getPropertyByName("Format").getObject();
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getType() {
        return 43;
    }
    /**
     * Copies the five written properties into node and duplicates the children recursively; field,
     * format and tocAnchor are not copied.
     */
    public TOCNode dup(TOCNode node) {
        node.setImg(this.img);
        node.setValue(this.value);
        node.setAnchor(this.anchor);
        node.setName(this.name);
        node.setPage(this.page);
        int num =  this.getNodeCount();

        if (num > 0){
            for (int i=0; i<num; i++){
                TOCNode n = new TOCNode();
                node.add(((TOCNode)this.getNode(i)).dup(n));
            }
            return  node;
        }
        else {
            return  node;
        }
    }
    public Object clone(){
        return dup(new TOCNode());
    }
    public int getLength() {
        // The 4 covers the page int that outputProps writes last.
        return RandomAccessStream.getLength(img)
             + RandomAccessStream.getLength(value)
             +RandomAccessStream.getLength(anchor)
             +RandomAccessStream.getLength(name)+4;
    }
    protected void outputProps(RandomAccessStream st) throws IOException {
        super.outputProps(st);
        st.writeString(img);
        st.writeString(value);
        st.writeString(anchor);
        st.writeString(name);
        st.writeInt(page);

    }
    public void setTocAnchor(boolean b) {
        tocAnchor = b;
    }
    public boolean getTocAnchor() {
        return tocAnchor;
    }
}
