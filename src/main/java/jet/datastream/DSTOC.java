package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * This class defines the TOC object in the report template.
 */



public class DSTOC extends JRVisiableResult
{
	TOCNode node;

    /**
     * Reads this TOC object from an input stream.
     * <p/>
     *
     * @param stream - the input stream
     * @see #writeProperties
     */
    public void readProperties(DataInput stream, DSDataStreamable dataStream)
    throws IOException
    {
      super.readProperties( stream, dataStream);
      if( stream.readByte() == 1)
      {
        TOCNodeBuilder builder = new TOCNodeBuilder();
        node = builder.input( stream);
      }
    }

    /**
     * Writes this TOC object into an output stream.
     *
     * @param stream   the output stream
     * @see #readProperties
     */
    public void writeProperties(DataOutput stream)
    throws IOException
    {
      super.writeProperties( stream );

      stream.writeByte( node==null?0:1);
      if( node!=null )
      {
        TOCNode.output( stream, node);
      }
    }
    /**
     * Get the total length of all property values in template file.
     */
    protected int propLength()
    {
      return super.propLength()
             + (node==null?1:node.getTotalLength() + 1);
    }

    /**
     * Copies this TOC object into another
     *
     * @see DSTOC#clone
     */
    public DSTOC dup( DSTOC to )
    {
      super.dup( to );
      if( this.node != null )
      {
        TOCNode node =new TOCNode();
        to.node=this.node.dup( node);
      }
      return to;
    }
    /**
     * @see #dup
     */
    public Object clone( )
    {
      return( dup( new DSTOC() ) );
    }

    /**
     * Get the toc node
     */
    public TOCNode getTOCNode( )
    {
      return node;
    }

    /**
     * Set the toc node
     */
    public void setTOCNode( TOCNode node)
    {
      this.node = node;
    }

}
