/*
 * A keyword object that resolves its keyword each time from its "img" characters and writes itself
 * to RTF as a group: bytes 123, 92 and 125 are '{', '\' and '}', surrounding the character format
 * and the keyword image.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

import jet.log.JRLogger;

public class KwdObj extends Obj {
	public final boolean isKwd(int id) {
		return this.getKwdId() == id;
	}
        public final int getKwdId() {
		return this.getKwd().getId();
	}
        public int getTextSize() {
		// A keyword counts as one text position.
		return 1;
	}
	public void dump(int level, boolean deep) {
	}
    public final int getKwdType() {
        return this.getKwd().getType();
    }
    public final Kwd getKwd() {
        return Kwd.getKwd(this.getCharsValue("img").toString());
    }
    public final String getKwdName() {
        return this.getKwd().getName();
    }
	public void toRTF(DataOutputStream stream) throws IOException {
		stream.write(123);
		// The character format is written inside the group, before the keyword, so it applies to
		// that keyword only.
		writeObjValue((ObjProp)this.getProp("chrfmt"), stream);
		stream.write(92);
		stream.writeBytes(this.getKwd().getImg());
		stream.write(125);
	}
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(KwdObj.class.getName());
}
