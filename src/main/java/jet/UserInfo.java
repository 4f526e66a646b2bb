/*
 * Keeps user names and passwords, both stored Base64-encoded, plus one separate admin account, and
 * reads or writes them as a length-prefixed binary stream. Table keys are encoded names as Strings
 * and values are encoded passwords as byte arrays, so every lookup first encodes its argument.
 * check accepts either the admin pair or a matching table entry. write and read share one layout:
 * two big-endian ints for the version, then the admin name and password records, then
 * name/password record pairs.
 */
package jet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.util.Base64;

public class UserInfo  {

    Hashtable users = new Hashtable();
    String adminName = null;
    String adminPassword = null;


    public boolean isAdmin(String  name, String password){
        Base64 base64 = new Base64();
        // Null or empty input is rejected before encoding; with no admin set, the equals calls
        // compare against null and fail.
        if(name == null || password == null || name.equals("") || password.equals("")) return false;
        String encodeName = new String(base64.encode(name));
        String encodePassword = new String(base64.encode(password));
        if(encodeName.equals(adminName) && encodePassword.equals(adminPassword)) return true;
        else return false;
    }
    public void put(String name, String password){
        Base64 base64 = new Base64();
        // While no admin exists, the user being added also becomes the admin, and is still stored
        // in the table.
        if(adminName == null) setAdminAccount(name, password);
        users.put(new String(base64.encode(name)), base64.encode(password));
    }
    public String get(String name){
        Base64 base64 = new Base64();
        byte[] nb = base64.encode(name);
        // The String returned is the stored encoded password, not the plain one.
        byte[] pass = (byte[])users.get(new String(nb));
        if(pass != null ) return new String(pass);
        else return null;
    }
    public void read(InputStream in) throws IOException{
        users.clear();
        adminName = null;
        adminPassword = null;
        Base64 base64 = new Base64();
        int majorVersion = readInt(in);
        int minorVersion = readInt(in);
        byte[] name = readBytes(in);
        // An empty admin name record leaves adminName null, which is how write marks a missing
        // admin; an empty password record becomes an empty string.
        if(name != null && name.length > 0) adminName = new String(name);
        name = readBytes(in);
        if(name != null) adminPassword = new String(name);
        // Pairs are read only for version 0.1; any other version leaves the table empty. The loop
        // ends when readBytes returns null, at end of stream or on a short read.
        if( majorVersion == 0 && minorVersion == 1 ){
            while ( (name =readBytes(in)) != null ){
                byte[] pass = readBytes(in);
                // A name with no complete password record after it ends reading, and that name is
                // dropped.
                if(pass == null) break;
                users.put(new String(name), pass);
            }
        }
    }

    /**
     * Reads a four-byte length and then that many bytes. At end of stream each of readInt's four
     * reads gives -1, and (-1<<24)|(-1<<16)|(-1<<8)|-1 is -1, so the result is null.
     */
    byte[] readBytes(InputStream in){
        try {
            int len = readInt(in);
            if(len > 0){
                byte[] res = new byte[len];
                int off = 0, n;
                while (off < len && (n = in.read(res, off, len - off)) > 0) off += n;
                if(off == len) return res;
                else return null;
            }
            // a zero length is an empty value; a negative one is the end of the stream
            else return len == 0 ? new byte[0] : null;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }
    void writeBytes(OutputStream out,byte[] msg){
        try {
            writeInt(out, msg.length);
            out.write(msg);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }
    public boolean containsKey(String key){
        Base64 base64 = new Base64();
        byte[] nb = base64.encode(key);
        // The admin name counts as present even when it is not in the table.
        if( new String(nb).equals(adminName))
            return true;
        return  users.containsKey(new String(nb));
    }

    public Enumeration keys(){
        return users.keys();
    }
    public void write(OutputStream out) throws IOException{
        int majorVersion = 0;
        int minorVersion = 1;
        writeInt(out, majorVersion);
        writeInt(out, minorVersion);
        // If either admin field is null, both are written as empty records, which read turns back
        // into a null admin name.
        if( adminName != null && adminPassword != null ){
            writeBytes(out,adminName.getBytes());
            writeBytes(out,adminPassword.getBytes());
        } else {
            writeBytes(out,new byte[0]);
            writeBytes(out,new byte[0]);
        }
        String key;
        // Pairs follow Hashtable enumeration order, so their order in the stream is not fixed.
        for (Enumeration e = users.keys() ; e.hasMoreElements() ;) {
            key = (String)e.nextElement();
            writeBytes(out,key.getBytes());
            writeBytes(out,(byte[])users.get(key));
        }
    }
    public int getSize(){
        return users.size();
    }
    public boolean check(String name,String password){
        Base64 base64 = new Base64();
        if (isAdmin(name,password)) return true;
        // The password is encoded and compared against the encoded value that get returns for the
        // name.
        byte[] nb = base64.encode(password);
        String pass = get(name);
        if( pass != null && new String(nb).equals(pass)) return true;
        else return false;
    }

    public void setAdminAccount(String name,String password){
        Base64 base64 = new Base64();
        adminName = new String(base64.encode(name));
        adminPassword = new String(base64.encode(password));
    }
    public boolean isEmpty(){
        return users.isEmpty();
    }
    /**
     * Big-endian: bytes 00 00 00 01 give 1. A -1 from read at end of stream is not checked here,
     * so it shows up in the result.
     */
    int readInt(InputStream in){
        try {
            return (in.read() << 24) |
                    (in.read() << 16) |
                    (in.read() << 8)  |
                    in.read();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }
    /**
     * Writes the high byte first, so 1 becomes 00 00 00 01, the order readInt expects.
     */
    void writeInt(OutputStream out, int i){
        try {
            out.write((i >>> 24) & 0xFF);
            out.write((i >>> 16) & 0xFF);
            out.write((i >>>  8) & 0xFF);
            out.write(i & 0xFF);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }
    public void remove(String  user){
        Base64 base64 = new Base64();
        byte[] nb = base64.encode(user);
        // Removing the admin clears both admin fields, so the next put makes its user the admin.
        if( new String(nb).equals(adminName)){
            adminName = null;
            adminPassword = null;
        }
        users.remove(new String(nb));

    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is unchecked and erased, so the original exception object propagates
        // unchanged and nothing is ever returned.
        throw (T) t;
    }

}
