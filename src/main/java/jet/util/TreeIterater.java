package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.datastream.JRObjectResult;

/**
  <p>Title: TreeIterater</p>
  <p>Description: this class serves to simulate pre-order or post-order iteration of all tree elements. Elements are got, by calling getChildren of Containable</p>
**/

public class TreeIterater
{
  // flags of operation order
  public static final boolean PRE_ORDER = false, POST_ORDER = true;

  //the top node of iteration
  private Object root;
  //flag of operation order
  private boolean order = PRE_ORDER;

  // stacks of nodes (containable ) and indexes in them to be got children
  private Object[] nodeStack = new Object[10];
  /**
   * Pre-order keeps each entered children vector in nodeStack, post-order keeps the nodes
   * themselves. indexStack holds the next child position per level, so changing order needs a
   * reset.
   */
  private int[] indexStack = new int[10];
  private int SP = 0;//stacks pointer
  private int capacity = 10;//size of stacks

  //current element for pre-order ; for post-order will not be used
  private Object current;
  private Object last;//last element got from next
  
  /**
   * When false, reset and the constructor call next() once, so the root in pre-order, or the first
   * post-order element, is consumed and never returned.
   */
  boolean prefetch = true;
  public void reset()
  {
    if(order == PRE_ORDER)
    {
      current = root;
      SP = 0;
    }
    else
    {
      nodeStack[0] = root;
      indexStack[0] = 0;
      SP = 1;
    }
    if (!prefetch)
    {
      next();
    }
  }

  /**
  to reuse iterator with last root and new order
  */
  public void reset(boolean order)
  {
    this.order = order;
    reset();
  }

  /**
  to reuse iterator with new root and new order
  */
  public void reset(Object root, boolean order)
  {
    this.root = root;
    this.order = order;
    reset();
  }

  public void reset(Object root, boolean order, boolean prefetch)
  {
    this.root = root;
    this.order = order;
    this.prefetch = prefetch;
    reset();
  }

  public TreeIterater()
  {
  }

  public TreeIterater(Object root, boolean order)
  {
    this(root, order, true);
  }
  public TreeIterater(Object root, boolean order, boolean prefetch)
  {
    this.prefetch = prefetch;
    this.root = root;
    this.order = order;

    if(this.order == PRE_ORDER)
    {
      current = root;
    }
    else
    {
      nodeStack[0] = root;
      indexStack[0] = 0;
      SP = 1;
    }
    if(!prefetch)
       next();
  }

  /**
  to cancel recursive iteration for a node after next() call
  */
  public void skipBranch()
  {
    // Post order yields a node only after its children, so there is nothing left to skip.
    if(order == POST_ORDER)
    {
      throw new Error("Post order can not skip a node");
    }

    if(SP == 0)
    {
      return;
    }

    Vector children = (Vector)nodeStack[SP - 1];

    // Acts only right after next() returned a Containable whose first child became current;
    // otherwise nothing is skipped.
    if(!(last instanceof Containable) || ((Containable)last).getChildren().indexOf(current) == -1)
    {
      return;
    }

    // Marks the children exhausted, then climbs to the next pending sibling. current becomes null
    // when the whole tree is done.
    indexStack[SP - 1] = children.size();
    Vector v;
    while(SP > 0)
    {
      v = (Vector)nodeStack[SP - 1];
      int size = indexStack[SP - 1];
      if(v.size() > size)
      {
        indexStack[SP - 1]++;
        current = v.elementAt(size);
        return;
      }
      else
      {
        SP--;
        if(SP == 0)
        {
          current = null;
        }
      }
    }
  }

  public Object next()
  {
    return(order == PRE_ORDER) ? nextPreOrder() : nextPostOrder();
  }

  private final Object nextPostOrder()
  {
    Object curr = null;

    // Descends to the first unread child per level. Leaves are returned at once, and a Containable
    // is pushed to be returned after its children.
    while(SP > 0)
    {
      curr = nodeStack[SP - 1];

      // check that curr is nonLeafNode
      if(!(curr instanceof Containable))
      {
        break;
      }
      Vector childrens = ((Containable)curr).getChildren();
      // Null or exhausted children mean the top node is complete and is returned below.
      if(childrens == null || indexStack[SP - 1] >= childrens.size())
      {
        break;
      }

      curr = childrens.elementAt(indexStack[SP - 1]);
      // check that curr is nonLeafNode
      if(!(curr instanceof Containable))
      {
        indexStack[SP - 1]++;
        return curr;
      }
      else
      {
        // Stacks grow by 10 entries when full.
        if(SP >= capacity)
        {
          Object[] tmp = new Object[capacity + 10];
          int[] tmp1 = new int[capacity + 10];
          System.arraycopy(nodeStack, 0, tmp, 0, capacity);
          System.arraycopy(indexStack, 0, tmp1, 0, capacity);
          nodeStack = tmp;
          indexStack = tmp1;
          capacity += 10;
        }
        nodeStack[SP] = curr;
        indexStack[SP++] = 0;
        curr = null;
      }//end if nonLeaf
    }//end while
    // iteration is finished
    if(SP <= 0)
    {
      return null;
    }
    // all asociated leafs was gone through
    //we`ll return back to parent node
    SP--;
    // Popping advances the parent past this node; the root comes last, then null.
    curr = nodeStack[SP];
    if(SP > 0)
    {
      indexStack[SP - 1]++;
    }
    return curr;
  }

  /**
  * Just for debugging
  * Show system out tree structure of containables.
  */
  public static void print(Object root, boolean printProperties)
  {
    System.out.println("\n\r=========================");
    System.out.println("Structure of " + root.toString() + ":\n\r");
    TreeIterater it = new TreeIterater(root, TreeIterater.PRE_ORDER, true);
    Object obj = null;
    StringBuffer blank = new StringBuffer();

    while((obj = it.next()) != null)
    {
      System.out.println(blank.toString() + obj.getClass().getName() + ": " + obj);
      if(printProperties && ((obj instanceof JetObject) || (obj instanceof JRObjectResult)))
      {
        Hashtable properties;
        if (obj instanceof JetObject)
          properties = ((JetObject)obj).getProperties();
        else
          properties = ((JRObjectResult)obj).getTemplate().getProperties();

        Enumeration keys = properties.keys();
        while (keys.hasMoreElements())
        {
          String p = (String) keys.nextElement();
          System.out.println(blank.toString() + "    " + p + " = " + ((Propertiable)properties.get(p)).getObject());
        }
        
      }
      
      blank.setLength(0);
      // After next(), SP is the depth of the element that comes next, so this indent serves the
      // following line: the root prints flush, its children at four spaces.
      for(int i = 0; i < it.SP; i++)
      {
        blank.append("    ");
      }
    }
    System.out.println("=========================\n\r");
  }
  
  /**
   * In pre-order this is the depth of the element the next call will return, not the one just
   * returned.
   */
  public int getLevel()
  {
    return SP;
  }

  private final Object nextPreOrder()
  {
   
    // Returns the element fetched on the previous call and moves current ahead; null once the tree
    // is exhausted.
    last = current;
    if(current != null && current instanceof Containable)
    {
      Vector v = ((Containable)current).getChildren();
      // A Containable with null or empty children is treated as a leaf.
      if(v != null && v.size() != 0)
      {
        if(SP >= capacity)
        {
          Object[] tmp = new Object[capacity + 10];
          int[] tmp1 = new int[capacity + 10];
          System.arraycopy(nodeStack, 0, tmp, 0, capacity);
          System.arraycopy(indexStack, 0, tmp1, 0, capacity);
          nodeStack = tmp;
          indexStack = tmp1;
          capacity += 10;
        }
        nodeStack[SP] = v;
        // Index 1 because child 0 becomes current at once.
        indexStack[SP++] = 1;
        current = v.elementAt(0);
        return last;
      }
    }

    current = null;

    Vector v;
    while(SP > 0)
    {
      v = (Vector)nodeStack[SP - 1];
      int size = indexStack[SP - 1];
      if(v.size() > size)
      {
        indexStack[SP - 1]++;
        current = v.elementAt(size);
        break;
      }
      else
      {
        SP--;
      }
    } //while
 
    return last; 
  }
}
