/*
 * Writes an RTF destination group: an opening brace, \* when isExt marks it ignorable, a
 * backslash, the name, a space, the properties and a closing brace.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

//////////////////////////////////////////text positionTarget
public class Dest extends Obj {

    public void toRTF(DataOutputStream rtf) throws IOException {
        rtf.write('{'); 
        if (isExt) {
            rtf.writeBytes("\\*");
        }
        rtf.write('\\');
        rtf.writeBytes(getName());
        rtf.write(' ');
        writeProps(rtf);
        rtf.write('}');
    }
}
