package guitools.gridbox;

/**
 * GridBoxColMsg describes common message structure in GridBox
 * technology.
 */
public  class GridBoxColMsg
{
    /**
     * Returns ID of the message. 
     */
    public short getID ()
    { return id; }

    /**
     * Constructor.
     * @param id message ID
     * @param sender the object that sends the message
     * @param data any data which should be transferred with the message
     */
    public GridBoxColMsg (short id, Object sender, Object data)
    {
	this.id = id;
	this.sender = sender;
	this.data = data;
    }

    public Object    getData ()
    { return data; }

    /**
     * Returns the object that sent the message.
     */
    public Object    getSender ()
    { return sender; }

    /**
     * Package-visible fields set only by the constructor. Sender and data are stored unchecked and
     * may be null.
     */
    short   id;
    Object      sender;
    Object      data;
}
