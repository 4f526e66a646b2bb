/*
 * Reverses encoder's text: it Base64-decodes the text, undoes the swap shuffle and splits the
 * result into data and key halves. It checks the key's first byte against the byte sum of the
 * rest, and only then XORs the halves to recover the data. decode returns null if an exception is
 * thrown; callers read isCheckedOK to learn whether the check passed.
 */
package jet;

import jet.util.Base64;

public class decoder {
    public static int EVALUATION = 0x1;
    public static int USER       = 0x2;
    public static int VAR        = 0x4;
    public static int OEM        = 0x8;

    public static int BYTE_LEN = 8;
    public static int INT_LEN = 4;
    public static int LONG_LEN = 8;

    private static int MULTIPLIER = 5;


    private int keyLength;
    private byte[] key;
    private byte[] data;
    private byte[] code;
    private String text;

    private boolean checked = false;

    public boolean isCheckedOK(){
        return checked;
    }

    public static void main(String args[]) {
	    decoder dec = new decoder();
	    byte[] source = dec.decode(args[1]);
	    if (dec.isCheckedOK()){
		    ReportData or = new ReportData(args[0]);
		    or.setByteArray(source);
		    System.out.println(or);
	    }
	    else{
		    System.out.println("Check Error");
	    }

    }

    private boolean checkKey(){
	    byte test = 0;
	    // The sum wraps in byte arithmetic, the same way generateKey builds key[0].
	    for (int i=1; i<key.length; i++){
            test += (byte)key[i];
	    }
	    if (test != key[0]) return false;
	    return true;
    }

    public byte[] decode(String text){
	    this.text = text;
	    try{
		    code = Base64.decode(text);
		    this.descramble();
		    return data;
	    }
	    catch(Exception ex){
		    ex.printStackTrace();
	    }
	    return null;
    }

    private void descramble(){
	    // Swaps from the last index down to zero, the reverse of encoder's forward loop, since
	    // each swap undoes itself. With length 10, index 9 swaps with 50 % 10 = 0.
	    for (int i = code.length - 1; i>=0; i--){
		    byte tmp = code[i];
		    int e = ((i+1)*MULTIPLIER)%code.length;
		    code[i] = code[e];
		    code[e] = tmp;
	    }

	    keyLength = code.length / 2;
	    key = new byte[keyLength];
	    System.arraycopy(code, keyLength, key, 0, keyLength);
	    checked = this.checkKey();
	    if (checked){
			data = new byte[keyLength];
			for (int i=0; i<data.length; i++){
				byte num = (byte)(code[i]^key[i]);
				data[i] = num;
			}
	    }
	    return;
    }
}
