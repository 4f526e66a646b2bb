/*
 * Holds an editable character sequence in two arrays: auxBuf stores a short run of recent edits
 * that logically sits at gapStart, and mainBuf stores everything else. Logical position p maps to
 * mainBuf[p] before gapStart, to auxBuf[p-gapStart] inside the run, and to mainBuf[p-auxCount]
 * after it. Single-character inserts and removes stay inside auxBuf while edits keep to the run's
 * end. flush merges the run back into mainBuf before bulk operations, and moveGap pulls characters
 * out of mainBuf into auxBuf for deleting.
 */
package jet.util;

/**
* CharBuf is a dynamic character buffer made of a main buffer and an
* auxiliary buffer holding the characters of the current gap.
*/

public class CharBuf{
  /**
   * Only the first mainUsed entries are content; when borrowed, this is the caller's own array.
   */
  private char mainBuf[]=null;
  private char auxBuf[]=null;
  public static final int DEFMAINLEN=10;
  public static final int DEFAUXLEN=10;
  /**
   * The length used whenever auxBuf is allocated, and the most characters moveGap pulls into it.
   */
  private int auxInitLen=DEFAUXLEN;
  private int mainUsed=0;
  private int auxCount=0;
  private int gapStart=0;
  private boolean borrowed=false;
  static char defaultChar='*';  // very arbitrary choice for this

  public void add(char ch){
      append(ch);
  }

  public void replace(char ch,int start) {
    if(start<gapStart)
      mainBuf[start]=ch;
    else if(start<gapStart+auxCount)
      auxBuf[start-gapStart]=ch;
    else
      mainBuf[start-auxCount]=ch;
  }

  public int indexOf(char target, int fromIndex,int endIndex){
    // endIndex is consumed as a count of characters left to scan from fromIndex; indexOf(target)
    // passes size(), so the whole buffer is searched.
    int i=endIndex;
    int min=0;
    int nfromIndex=fromIndex;
    if(nfromIndex<gapStart){
      min=Math.min(i,gapStart-nfromIndex);
      i-=min;
      for(int k=nfromIndex;k<min+nfromIndex;k++){
        if(mainBuf[k]==target)return k;
      }
      if(i<=0)return -1;
      nfromIndex=gapStart;
    }     // first search in main
    if(nfromIndex<gapStart+auxCount){
      min=Math.min(i,gapStart+auxCount-nfromIndex);
      i-=min;
      for(int k=nfromIndex-gapStart;k<nfromIndex-gapStart+min;k++){
        if(auxBuf[k]==target)return gapStart+k;
      }
      if(i<0)return -1;
      // Continue at mainBuf[gapStart], the first main entry after the run.
      nfromIndex=gapStart;
    }   // then search in aux
    else nfromIndex-=auxCount;
    // a fromIndex after the gap maps to the main index minus auxCount.
    i=Math.min(i,mainUsed-nfromIndex);
    min=i;
    for(int k=nfromIndex;k<nfromIndex+min;k++){
      if(mainBuf[k]==target)return auxCount+k;
    }
    return -1;
    // search the remaining part of main, offsetting results by auxCount.
    
  }
  public int indexOf(char target){
      return indexOf(target,0,size());
  }
  public CharBuf split(int fromIndex){
    // returns the characters from fromIndex on as a new CharBuf and removes
    // them from this one.
      CharBuf ret= new CharBuf(getMainBuf(),fromIndex,size()-fromIndex);
      // The constructor has already copied the tail into a fresh array, so removing it here does
      // not change the returned buffer.
      remove(fromIndex,size()-fromIndex);
      return ret;
  }

    public boolean equals(Object o) {
        if (!(o instanceof CharBuf)) {
            return false;
        }
        CharBuf _o=(CharBuf)o;
        if (this.size() != _o.size()) {
            return false;
        }
        int sz = this.size();
        for (int k=0;k<sz;k++){
            if (this.charAt(k)!=_o.charAt(k))
                return false;
        }
        return true;
    }

  /**
   * Requires an empty run, which flush guarantees. It moves up to auxInitLen characters ending at
   * newPos into auxBuf and closes the hole, so newPos becomes the last aux entry; for example,
   * "abcdef" with newPos 3 gives gapStart 0, aux "abcd" and main "ef".
   */
  private synchronized void moveGap(int newPos){
    if(auxBuf==null)
      auxBuf=new char[auxInitLen];
    auxCount=Math.min(auxInitLen,newPos+1);
    gapStart=newPos-auxCount+1;
    mainUsed-=auxCount;
    System.arraycopy(mainBuf,gapStart,auxBuf,0,auxCount);
    System.arraycopy(mainBuf,gapStart+auxCount,mainBuf,gapStart,mainUsed-gapStart);
  }

    public boolean isEmpty() {
        if(size()==0) {
            return true;
        }
        return false;
    }

    public Object clone() {
        // toCharArray returns a fresh array, so the clone can borrow it without sharing storage
        // with this buffer.
        return new CharBuf(this.toCharArray(), false, DEFAUXLEN);
    }

  public void remove(int pos){
    if(auxBuf==null)
      auxBuf=new char[auxInitLen];
    // Fast path: deleting the last character of the run only shortens it, so repeated backspacing
    // from one spot stays inside auxBuf.
    if(pos!=gapStart+auxCount-1 || auxCount<=0){
      flush();
      moveGap(pos);
    }
    // After moveGap the target is the last aux entry, so lowering the count deletes it: removing
    // position 3 from "abcdef" leaves "abcef".
    auxCount--;
  }

  public void remove(int pos,int num){
      if(pos+num>size())
          throw new IndexOutOfBoundsException(""+(pos+num)+">"+size());
      flush();
      // When the removed range ends at mainUsed, there is nothing after it to shift.
      if(pos<mainUsed-num)
          System.arraycopy(mainBuf,pos+num,mainBuf,pos,mainUsed-pos-num);

      mainUsed-=num;
  }

  public char[] toCharArray(){
    char[] tmp=new char[size()];
    if(auxCount>0){
      System.arraycopy(mainBuf,0,tmp,0,gapStart);
      System.arraycopy(auxBuf,0,tmp,gapStart,auxCount);
      System.arraycopy(mainBuf,gapStart,tmp,gapStart+auxCount,
                       mainUsed-gapStart);
    }else{
      // no gap, copy main directly
      System.arraycopy(mainBuf,0,tmp,0,mainUsed);
    }
    return tmp;
  }

  public String toString(){
    return (new String(getMainBuf(),0,size()));
  }

  public CharBuf(int maxMainBuf, int maxAuxBuf){
      init(maxMainBuf,maxAuxBuf);
  }

  public CharBuf() {
      init(DEFMAINLEN,DEFAUXLEN);
  }

  public CharBuf(char[] src,int start, int len, int maxMainBuf, int maxAuxBuf){
      init(Math.max(maxMainBuf,len),maxAuxBuf);
      System.arraycopy(src,start,mainBuf,0,len);
      mainUsed=len;
  }

  /**
   * With copyData false the buffer writes into src itself until a growth step replaces mainBuf;
   * auxBuf stays null until the first edit.
   */
  CharBuf(char[] src,boolean copyData, int maxAuxLen){
    if(copyData){
      init(src.length,maxAuxLen);
      System.arraycopy(src,0,mainBuf,0,src.length);
    }else{
      borrowed=true;
      mainBuf=src; // borrow
      auxInitLen=maxAuxLen;
    }
    mainUsed=src.length;
  }

  public CharBuf(char[] src,int start, int len){
      this(src,start,len,CharBuf.DEFMAINLEN,CharBuf.DEFAUXLEN);
  }

  public CharBuf(char[] src,int start){
      this(src,start,src.length-start,CharBuf.DEFMAINLEN,CharBuf.DEFAUXLEN);
  }

  public CharBuf(char[] src){
      this(src,0,src.length,CharBuf.DEFMAINLEN,CharBuf.DEFAUXLEN);
  }

  public CharBuf(String src){
      this(src.toCharArray());
  }

  public void insert(char ch,int pos){
    if(auxBuf==null)
      auxBuf=new char[auxInitLen];
    // Typing forward appends each character to auxBuf; appending to an empty buffer fills auxBuf
    // to its length before the first flush.
    if(pos==gapStart+auxCount && auxCount<auxBuf.length){  // inserting right after the current gap contents
      auxBuf[auxCount]=ch;
      auxCount++;
      return;
    }
    // move gap to new pos
    flush();
    // flush has set auxCount to 0, so the new run starts with this single character at pos.
    gapStart=pos;
    auxBuf[0]=ch;
    auxCount++;
  }

    public void insert(char ch){
        insert(ch,0);
    }

  /**
   * pos is a logical position, which equals the mainBuf index once flush has run; a full mainBuf
   * grows to at least double its length.
   */
  public void insert(char[] src,int start,int pos,int len){
    if(len==0)return;
    flush();
    if(mainUsed+len>mainBuf.length){
      char[] tmp=new char[Math.max(mainUsed+len,2*mainBuf.length)];
      System.arraycopy(mainBuf,0,tmp,0,pos);
      System.arraycopy(src,start,tmp,pos,len);
      System.arraycopy(mainBuf,pos,tmp,pos+len,mainUsed-pos);
      mainBuf=tmp;
    }else{
      System.arraycopy(mainBuf,pos,mainBuf,pos+len,mainUsed-pos);
      System.arraycopy(src,start,mainBuf,pos,len);
    }
    mainUsed+=len;
  }

    public int size() {
      return auxCount+mainUsed;
    }

    public void insert(char[] ch,int pos){
        insert(ch,0,pos,ch.length);
    }

    public void insert(char[] ch){
        insert(ch,0,0,ch.length);
    }

    public void insert(String s,int pos){
        char[] ch=s.toCharArray();
        insert(ch,0,pos,ch.length);
    }

  private synchronized void flush(){
    if(auxCount==0)return;
    if(mainBuf.length-mainUsed<auxCount){  // not enough room left in main
      // reallocate and merge all in one go
      char[] tmp=new char[Math.max(mainBuf.length+auxBuf.length,2*mainBuf.length)];
      System.arraycopy(mainBuf,0,tmp,0,gapStart);
      System.arraycopy(auxBuf,0,tmp,gapStart,auxCount);
      System.arraycopy(mainBuf,gapStart,tmp,gapStart+auxCount,
                       mainUsed-gapStart);
      mainBuf=tmp;
    }else{
      // enough room: open the gap in place and copy aux into it
      System.arraycopy(mainBuf,gapStart,mainBuf,gapStart+auxCount,
                       mainUsed-gapStart);
      System.arraycopy(auxBuf,0,mainBuf,gapStart,auxCount);
    }
    mainUsed+=auxCount;
    auxCount=0;
  }

  /**
  * extracts a character from a CharBuf.
  *
  * @param pos the index values of the desired character
  */
  public char charAt(int pos){
    // With gapStart 2 and auxCount 3, position 4 reads auxBuf[2] and position 5 reads mainBuf[2].
    if(pos<gapStart)
      return mainBuf[pos];
    else if(pos>=gapStart+auxCount)
      return mainBuf[pos-auxCount];
    else
      return auxBuf[pos-gapStart];
  }

  public byte[] toByteArray() {
    // Each char is narrowed to its low 8 bits, so U+4E2D becomes 0x2D.
    byte[] b = new byte[size()];
    for(int i=0;i<Math.min(gapStart,mainUsed);i++)
      b[i] = (byte)mainBuf[i];
    for(int i=0;i<auxCount;i++)
      b[i+gapStart] = (byte) auxBuf[i];
    for(int i=gapStart;i<mainUsed;i++)
      b[i+auxCount] = (byte)mainBuf[i];
      return b;
  }

  private void init(int maxMainBuf,int maxAuxBuf){
      mainBuf=new char[maxMainBuf];
      auxInitLen=maxAuxBuf;
  }

    public void append(char ch,int pos){
        // Inserts after pos, or at 0 when the buffer is empty.
        insert(ch,size()==0?0:pos +1);
    }

    public void append(char ch){
        insert(ch,size());
    }

    public void append(char[] ch,int start,int pos,int len){
        insert(ch,start,size()==0?0:pos +1,len);
    }

    public void append(char[] ch,int pos){
        append(ch,0,pos,ch.length);
    }

    public void append(char[] ch){
        // Passing size()-1 as pos places the characters at size(), the end.
        append(ch,0,size()-1,ch.length);
    }

    public void append(String s,int pos){
        char[] ch=s.toCharArray();
        append(ch,pos);
    }

    public void append(String s){
        char[] ch=s.toCharArray();
        append(ch);
    }

    public char[] getMainBuf(){
        // Flushing puts the whole content in order; the internal array is returned, may be longer
        // than size(), and writes to it change this buffer.
        flush();
        return mainBuf;
    }

}
