/*
 * Represents a character position as an object plus an offset into that object's text, tied to a
 * TextobjHolder. advance and retreat move one character, crossing into the neighbouring object or
 * paragraph. getNextCharPoint and getPrevCharPoint do the same on a copy and return null at the
 * section's ends. getLeftCrack turns the point into a Crack made of a paragraph index and a
 * running text offset. getCurCharUnit reports the character under the point, with negative codes
 * for no character and for pictures.
 */
package jet.textobj;

import jet.log.JRLogger;

public class CharPoint {
  private Obj obj;
  private int objPos;
  private boolean fixed;
  TextobjHolder owner;
  private static JRLogger logger = (JRLogger) JRLogger.getLogger(CharPoint.class.getName());

  private CharPoint() {
    fixed = false;
    obj = null;
    objPos = 0;
  }

  public CharPoint(TextobjHolder textobjholder) {
    fixed = false;
    obj = null;
    objPos = 0;
    owner = textobjholder;
  }

  public CharPoint(CharPoint charpoint) {
    fixed = false;
    obj = charpoint.obj;
    objPos = charpoint.objPos;
    owner = charpoint.owner;
  }

  public CharPoint(Obj obj1, int i, TextobjHolder textobjholder) {
    fixed = false;
    obj = obj1;
    objPos = i;
    owner = textobjholder;
  }

  boolean advance() {
    // The last valid offset is textSize - 1; with size 3, offsets 0 and 1 step forward and 2 moves
    // to the next object.
    if (objPos < obj.getTextSize() - 1) {
      objPos++;
      return true;
    }
    if (obj.getNext() != null) {
      obj = (Obj) obj.getNext();
      // The next object starts at offset 0. Its size is not checked, and a change of paragraph
      // goes to the head of the next paragraph.
      objPos = 0;
      return true;
    } else {
      ParObj parobj = (ParObj) obj.getOwner();
      parobj = (ParObj)parobj.getNext();
      if (parobj != null) {
        obj = (Obj)parobj.getHead();
        objPos = 0;
        return true;
      }
    }
    // Reached at the last offset of the last object of the last paragraph.
    return false;
  }

  public final TextobjHolder getOwner() {
    return owner;
  }

  public final Obj getObj() {
    return obj;
  }

  public int getCurCharUnit() {
    int i = 0;
    Obj obj1 = null;
    if (obj == null) {
      return -1;
    }
    if (obj.isObj("kwd")) {
      // Keyword objects give fixed codes for two ids, and any other id throws.
      i = ( (KwdObj)obj).getKwdId();
      switch (i) {
        case 895:
          return 9;
        case 630:
          return 10;
        default:
          throw new RuntimeException("unknown kwd id:" + i);
      }
    }
    obj1 = (Obj)( (DLLBufable)obj).getHead();
    if (obj1.isObj("pict")) {
      // -2 marks a picture. -1 marks no object, an offset past the text, or any other head.
      return -2;
    }
    if (obj1.isObj("chars")) {
      if (objPos > ( (CharsObj)obj1).getTextSize() - 1) {
        return -1;
      } else {
        return ( (CharsObj)obj1).charAt(objPos);
      }
    } else {
      return -1;
    }
  }

  void setFixed(boolean flag) {
    fixed = flag;
  }

  public boolean equals(CharPoint charpoint) {
    // Objects are compared by identity. This overload is chosen only when the argument's static
    // type is CharPoint, so equals(Object) keeps identity semantics.
    if (objPos == charpoint.getObjPos() && obj == charpoint.getObj()) {
      return true;
    } else {
      return false;
    }
  }

  public final int getObjPos() {
    return objPos;
  }

  public CharPoint getNextCharPoint() {
    // Works on a copy, so this point is left unchanged.
    CharPoint charpoint = new CharPoint(this);
    if (charpoint.advance()) {
      return charpoint;
    } else {
      return null;
    }
  }

  boolean retreat() {
    if (objPos > 0) {
      objPos--;
      return true;
    }
    if (obj.getPrev() != null) {
      obj = (Obj)obj.getPrev();
      // Moves to the last offset of the previous object; size 4 gives 3.
      objPos = obj.getTextSize() - 1;
      return true;
    }
    ParObj parobj = (ParObj)obj.getOwner();
    parobj = (ParObj)parobj.getPrev();
    if (parobj != null) {
      // Moves to the tail object of the previous paragraph, at its last offset.
      obj = (Obj) parobj.getTail();
      objPos = obj.getTextSize() - 1;
      return true;
    }
    return false;
  }

  public CharPoint getPrevCharPoint() {
    CharPoint charpoint = new CharPoint(this);
    if (charpoint.retreat()) {
      return charpoint;
    } else {
      return null;
    }
  }

  void set(Obj obj1, int i) {
    obj = obj1;
    objPos = i;
  }

  /**
   * paraIdx counts paragraphs in the section. rtfPos adds the text sizes before obj, plus
   * objPos. With sizes 4 and 3, the second object at objPos 1 gives 5. Throws if obj is not in the
   * section.
   */
  public Crack getLeftCrack() {
    Crack crack = new Crack(owner);
    Obj obj1 = (Obj)getSec().getHead();
    crack.paraIdx = 0;
    for (; obj1 != null; crack.paraIdx++) {
      // The offset restarts at 0 in each paragraph, and paraIdx grows after each paragraph is
      // passed.
      crack.rtfPos = 0;
      for (Obj obj2 = (Obj)( (DLLBufable)obj1).getHead(); obj2 != null;
           obj2 = (Obj)obj2.getNext()) {
        if (obj2 == obj) {
          crack.rtfPos += objPos;
          crack.recomputeHolderPos();
          return crack;
        }
        crack.rtfPos += obj2.getTextSize();
      }
      obj1 = (Obj)obj1.getNext();
    }
    throw new RuntimeException("getLeftCrack fail.");
  }

  public Crack getRightCrack() {
    Crack crack = getLeftCrack();
    // A point at the page tail has no crack to its right, so null is returned.
    if (crack.isPageTail()) {
      return null;
    } else {
      return crack.getNextCrack();
    }
  }

  public ParObj getPar() {
    return (ParObj)obj.getOwner();
  }

  public DocObj getDoc() {
    // Goes up three owners: object to paragraph to section to document.
    return (DocObj)obj.getOwner().getOwner().getOwner();
  }

  public SecObj getSec() {
    return (SecObj)obj.getOwner().getOwner();
  }

  void dump() {}

  public boolean isPageHead() {
    // True only at offset 0 of the head object in the head paragraph.
    if (getPar().isHead() && obj.isHead() && objPos == 0) {
      return true;
    } else {
      return false;
    }
  }

  void setOwner(TextobjHolder textobjholder) {
    owner = textobjholder;
  }

  public String toString() {
    return " CharPoint@" + hashCode() + ",OBJ:" + obj + ",OBJPOS:" + objPos;
  }

}
