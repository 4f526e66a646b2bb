/*
 * Describes a property inside an RTF object group by passing the fixed code 8 to Prop.
 */
package jet.textobj;

/**
 * rtf <obj-name xx xx> 内的属性
 */
public class ObjProp extends Prop {

  public ObjProp(String name, String type, int level, int offset) {
    super(name, type, 8, level, offset);
  }

  public ObjProp(String name, String type, int level,
                 int offset, boolean makeInstFlag) {
    super(name, type, 8, level, offset);
    // Only when the flag is set is a default instance built from the template named by name.
    if (makeInstFlag) {
      defVal = ObjTmpl.makeInst(name);
    }
  }
  
}
