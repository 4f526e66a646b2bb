/*
 * Copies a stretch of rich text into its own RtfDest, DocObj, SecObj and ParObj tree, and pastes
 * such a copy at another crack. build clones the document, section and paragraph shells shallowly.
 * It then walks the objects from the start crack's character to the character just before the end
 * crack, deep-cloning each one. Character runs are cut at the two ends, and field content is
 * rebuilt from a cloned FieldDest. pasteAt deep-clones the stored tree, maps its fonts and colors
 * onto the target, splits the target object at the anchor and inserts every object in front of it.
 */
package jet.textobj;

import java.util.Vector;

public class CharBlock extends TextObj {

  /**
   * Set by pasteAt to offset 0 of the target object that the pasted content was inserted before.
   */
  CharPoint pastePoint = null;
  /**
   * Cleared each time a field object is met, so after build it holds only the last cloned field.
   */
  Vector fieldDests = null;

  void build(CharSelection selection) {
    build(selection.startCrack, selection.endCrack);
  }

  void build(Crack startCrack, Crack endCrack) {

    // The end is exclusive: the last character copied is the one before endCrack.
    endCrack = endCrack.getPrevChar();
    // Earlier content is dropped, so a block can be built again.
    removeAll();
    RtfDest rtf = startCrack.owner.rtf;
    // Only the first document and its first section are cloned, so the whole block sits in one
    // section.
    TextDest outRtf = (RtfDest)rtf.shallowClone();
    add(outRtf);
    DocObj doc = (DocObj)rtf.getHead();
    DocObj outDoc = (DocObj)doc.shallowClone();
    outRtf.add(outDoc);
    
    SecObj sec = (SecObj)doc.getHead();
    SecObj outSec = (SecObj)sec.shallowClone();
    outDoc.add(outSec);

    CharPoint startPoint = startCrack.getRightCharPointTemp();
    // If either end has no character, the block keeps only the empty shells.
    if (startPoint == null) return;
    Obj startObj = startPoint.getObj();
    CharPoint endPoint = endCrack.getRightCharPointTemp();
    if (endPoint == null) return;
    Obj endObj = endPoint.getObj();

    Obj obj = startObj;
    ParObj par = (ParObj)obj.getOwner();

    do {
      ParObj outPar = (ParObj)par.shallowClone();
      outSec.add(outPar);
      while (obj != null) {
        FieldDest f = null;
        f = obj.getFldOwner();
        if (f != null) {
          if (fieldDests == null) {
            fieldDests = new Vector();
          } else {
            fieldDests.removeAllElements();
          }
          f = (FieldDest)f.deepClone(outRtf, true);
          fieldDests.addElement(f);
          // Field text is appended at the end of the output paragraph.
          f.insertTextToRtf(outPar, outPar.size());
        } else {
          Obj outObj;
          // Boundary character runs are cut at the selection ends.
          if ( (startObj == obj || endObj == obj) && (obj.isObj("chr") && ( ( (Obj)( (ChrObj)obj).getHead()).isObj("chars")))) {
            outObj = obj.deepClone();
            if (startObj == obj) {
              ChrObj y = ( (ChrObj)outObj).split(startPoint.getObjPos());
              if (y != null) {
                outObj = y;
              }
            }
            if (endObj == obj) {
              if (endObj == startObj) {
                ( (ChrObj)outObj).split(endPoint.getObjPos() + 1 - startPoint.getObjPos());
              } else {
                ( (ChrObj)outObj).split(endPoint.getObjPos() + 1);
              }
            }
            outObj = outObj.deepClone();
          } else {
            outObj = obj.deepClone();
          }
          outPar.add(outObj);
        }
        // The inner loop stops at the end object, and the outer check then leaves the paragraph
        // loop.
        if (obj == endObj) {
          break;
        }
        obj = (Obj)obj.getNext();
      }
      if (obj == endObj) {
        break;
      }
      par = (ParObj)par.getNext();
      obj = (Obj)par.getHead();
    } while (true);
        }

        public CharBlock() {
        }

        public CharBlock(CharSelection selection) {
          build(selection);
        }

        public void pasteAt(Crack anchor) {
          // The stored tree is cloned, so the same block can be pasted several times.
          RtfDest inRtf = (RtfDest)((RtfDest)getHead()).deepClone();
          SecObj sec = (SecObj)((DocObj)inRtf.getHead()).getHead();
          RtfDest outRtf = anchor.owner.rtf;
          SecObj outSec = anchor.getSecObj();
          ParObj outPar = anchor.getParObj();
          CharPoint outPoint = anchor.getRightCharPointTemp();
          if (outPoint == null) return;
          // Fonts and colors are mapped on the clone before any of it is inserted into the target.
          inRtf.mapFontsAndColors(outRtf);

          Obj outObj = outPoint.getObj();
          if (outObj.isObj("chr")) {
            // When the split returns an object, it becomes the insertion point and pasted objects
            // go before it. Otherwise the anchor's own object is used.
            Obj newObj = ((ChrObj)outObj).split(outPoint.getObjPos());
            if (newObj != null) {
              outObj = newObj;
            } else {
              outObj = outPoint.getObj();
            }
          }

          pastePoint = new CharPoint(outObj, 0, anchor.owner);
          ParObj inPar = (ParObj)sec.getHead();
          while (inPar != null) {
            Obj inObj = (Obj)inPar.getHead();
            while (inObj != null) {
                FieldDest f = null;
                f = inObj.getFldOwner();
                if (f != null) {
                  FieldDest newF = FieldDest.newFieldDest( (Field)f.getField().clone(), outRtf);
                  outRtf.addFieldDest(newF);
                  // The field text is inserted at the index of outObj, so it also lands in front
                  // of the insertion point.
                  newF.insertTextToRtf(outPar, outPar.indexOf(outObj));
                } else {
                  Obj inX = inObj.deepClone();
                  outPar.insert(inX, outObj);
                }
              // A paragraph mark splits the target paragraph before the insertion point.
              if( Obj.isPar( inObj ) ) {
                ParObj outNewPar = (ParObj) inPar.shallowClone();
                outSec.insert( outNewPar, outPar );
                DLLBuf texts = outPar.getTexts();
                DLLBuf left = texts.split( outObj );
                outNewPar.texts = texts;
                // The moved objects get outNewPar as their owner so that owner lookups match the
                // new paragraph.
                for( int j=0;j < texts.size(); j++ ) {
                  ((Obj)texts.objAt(j)).setOwner(outNewPar);
                }
                outPar.texts = left;
              }
              inObj = (Obj)inObj.getNext();
            }
            inPar = (ParObj)inPar.getNext();
          }
        }

}
