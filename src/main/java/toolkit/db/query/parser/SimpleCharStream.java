package toolkit.db.query.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Circular character buffer. bufline and bufcolumn run parallel to buffer and hold the line and
 * column of each stored char. tokenBegin marks the first char of the current token, inBuf counts
 * backed-up chars still to be re-read, and available is the end of the region the next read may
 * fill.
 */
public class SimpleCharStream
{
  public static final boolean staticFlag = false;
  int bufferSize;
  int available;
  int tokenBegin;
  public int bufpos = -1;
  protected int bufline[];
  protected int bufcolumn[];

  protected int column = 0;
  protected int line = 1;

  protected boolean prevCharIsCR = false;
  protected boolean prevCharIsLF = false;

  protected Reader inputStream;

  protected char[] buffer;
  protected int maxNextCharInd = 0;
  protected int inBuf = 0;

  public int getColumn() {
    return bufcolumn[bufpos];
  }
  public int getLine() {
    return bufline[bufpos];
  }
  public int getEndLine() {
    return bufline[bufpos]; }
  public int getEndColumn() {
    return bufcolumn[bufpos]; }
  public int getBeginLine() { return bufline[tokenBegin]; }
  public int getBeginColumn() { return bufcolumn[tokenBegin]; }

  public SimpleCharStream(Reader dstream, int startline,
                          int startcolumn, int buffersize)
  {
    inputStream = dstream;
    line = startline;
    // One less than the start column, because UpdateLineColumn increments before it records.
    column = startcolumn - 1;

    available = bufferSize = buffersize;
    buffer = new char[buffersize];
    bufline = new int[buffersize];
    bufcolumn = new int[buffersize];
  }

  public SimpleCharStream(Reader dstream, int startline,
                          int startcolumn)
  {
    this(dstream, startline, startcolumn, 4096);
  }

  public SimpleCharStream(Reader dstream)
  {
    this(dstream, 1, 1, 4096);
  }
  public void ReInit(Reader dstream, int startline,
                     int startcolumn, int buffersize)
  {
    inputStream = dstream;
    line = startline;
    column = startcolumn - 1;

    // Existing arrays are reused when the size is unchanged.
    if (buffer == null || buffersize != buffer.length)
    {
      available = bufferSize = buffersize;
      buffer = new char[buffersize];
      bufline = new int[buffersize];
      bufcolumn = new int[buffersize];
    }
    prevCharIsLF = prevCharIsCR = false;
    tokenBegin = inBuf = maxNextCharInd = 0;
    bufpos = -1;
  }

  public void ReInit(Reader dstream, int startline,
                     int startcolumn)
  {
    ReInit(dstream, startline, startcolumn, 4096);
  }

  public void ReInit(Reader dstream)
  {
    ReInit(dstream, 1, 1, 4096);
  }
  public SimpleCharStream(InputStream dstream, int startline,
                          int startcolumn, int buffersize)
  {
    this(new InputStreamReader(dstream), startline, startcolumn, 4096);
  }

  public SimpleCharStream(InputStream dstream, int startline,
                          int startcolumn)
  {
    this(dstream, startline, startcolumn, 4096);
  }

  public SimpleCharStream(InputStream dstream)
  {
    this(dstream, 1, 1, 4096);
  }

  public void ReInit(InputStream dstream, int startline,
                     int startcolumn, int buffersize)
  {
    ReInit(new InputStreamReader(dstream), startline, startcolumn, 4096);
  }

  public void ReInit(InputStream dstream, int startline,
                     int startcolumn)
  {
    ReInit(dstream, startline, startcolumn, 4096);
  }


  public void ReInit(InputStream dstream)
  {
    ReInit(dstream, 1, 1, 4096);
  }

  /**
   * Grows by 2048 and moves the current token to index 0. With wrapAround the token runs off the
   * end: the tail from tokenBegin goes first, then the head. Example: size 4096, tokenBegin 4000,
   * bufpos 50 copies 96 chars, then 50 more at offset 96, leaving bufpos at 146.
   */
  protected void ExpandBuff(boolean wrapAround)
  {
    char[] newbuffer = new char[bufferSize + 2048];
    int newbufline[] = new int[bufferSize + 2048];
    int newbufcolumn[] = new int[bufferSize + 2048];

    try
    {
      if (wrapAround)
      {
        System.arraycopy(buffer, tokenBegin, newbuffer, 0,
                         bufferSize - tokenBegin);
        System.arraycopy(buffer, 0, newbuffer,
                         bufferSize - tokenBegin, bufpos);
        buffer = newbuffer;

        System.arraycopy(bufline, tokenBegin, newbufline, 0,
                         bufferSize - tokenBegin);
        System.arraycopy(bufline, 0, newbufline, bufferSize - tokenBegin, bufpos);
        bufline = newbufline;

        System.arraycopy(bufcolumn, tokenBegin, newbufcolumn, 0,
                         bufferSize - tokenBegin);
        System.arraycopy(bufcolumn, 0, newbufcolumn, bufferSize - tokenBegin, bufpos);
        bufcolumn = newbufcolumn;

        maxNextCharInd = (bufpos += (bufferSize - tokenBegin));
      }
      else
      {
        System.arraycopy(buffer, tokenBegin, newbuffer, 0,
                         bufferSize - tokenBegin);
        buffer = newbuffer;

        System.arraycopy(bufline, tokenBegin, newbufline, 0,
                         bufferSize - tokenBegin);
        bufline = newbufline;

        System.arraycopy(bufcolumn, tokenBegin, newbufcolumn, 0,
                         bufferSize - tokenBegin);
        bufcolumn = newbufcolumn;

        // Example: tokenBegin 1000, bufpos 4096 gives 3096.
        maxNextCharInd = (bufpos -= tokenBegin);
      }
    }
    catch (Throwable t)
    {
      throw new Error(t.getMessage());
    }

    bufferSize += 2048;
    available = bufferSize;
    tokenBegin = 0;
  }

  protected void FillBuff() throws IOException
  {
    int i;
    // The region is full. Either wrap to index 0, stopping short of tokenBegin, or grow when the
    // token leaves less than 2048 free chars.
    if (maxNextCharInd == available)
    {
      if (available == bufferSize)
      {
        // A token start past 2048 frees the front of the buffer for the next read.
        if (tokenBegin > 2048)
        {
          bufpos = maxNextCharInd = 0;
          available = tokenBegin;
        }
        else if (tokenBegin < 0)
          bufpos = maxNextCharInd = 0;
        else
          ExpandBuff(false);
      }
      else if (available > tokenBegin)
        available = bufferSize;
      else if ((tokenBegin - available) < 2048)
        ExpandBuff(true);
      else
        available = tokenBegin;
    }

    try {
      if ((i = inputStream.read(buffer, maxNextCharInd, available - maxNextCharInd)) == -1)
      {
        // End of input is reported as IOException after closing the reader.
        inputStream.close();
        throw new IOException();
      }
      else
        maxNextCharInd += i;
      return;
    }
    catch(IOException e) {
      // Undoes readChar's advance and wraps -1 to the buffer end, so bufpos stays on the last
      // valid char.
      --bufpos;
      backup(0);
      if (tokenBegin == -1)
        tokenBegin = bufpos;
      throw e;
    }
  }

  public char BeginToken() throws IOException
  {
    // -1 tells FillBuff that no earlier chars need keeping during this read.
    tokenBegin = -1;
    char c = readChar();
    tokenBegin = bufpos;

    return c;
  }

  protected void UpdateLineColumn(char c)
  {
    column++;

    // Line numbers advance lazily, on the char after a newline. After CR, a following LF does not
    // count a second line, so CR LF is one break.
    if (prevCharIsLF)
    {
      prevCharIsLF = false;
      // Sets column to 1 and adds one to line.
      line += (column = 1);
    }
    else if (prevCharIsCR)
    {
      prevCharIsCR = false;
      if (c == '\n')
      {
        prevCharIsLF = true;
      }
      else
        line += (column = 1);
    }

    switch (c)
    {
      case '\r' :
        prevCharIsCR = true;
        break;
      case '\n' :
        prevCharIsLF = true;
        break;
      case '\t' :
        // A tab moves to the last column of its 8-wide stop. Example: a tab reached at column 3 is
        // recorded at column 8, and the next char is at 9.
        column--;
        column += (8 - (column & 07));
        break;
      default :
        break;
    }

    bufline[bufpos] = line;
    bufcolumn[bufpos] = column;
  }

  public char readChar() throws IOException
  {
    // Backed-up chars keep their recorded positions, so they are returned without updating line or
    // column.
    if (inBuf > 0)
    {
      --inBuf;

      if (++bufpos == bufferSize)
        bufpos = 0;

      return buffer[bufpos];
    }

    if (++bufpos >= maxNextCharInd)
      FillBuff();

    char c = buffer[bufpos];

    UpdateLineColumn(c);
    return c;
  }
  public String GetImage()
  {
    // A token that wrapped is joined from the buffer tail and head.
    if (bufpos >= tokenBegin)
      return new String(buffer, tokenBegin, bufpos - tokenBegin + 1);
    else
      return new String(buffer, tokenBegin, bufferSize - tokenBegin) +
        new String(buffer, 0, bufpos + 1);
  }

  /**
   * Returns the last len chars ending at bufpos, across the wrap if needed. len must not exceed
   * bufferSize.
   */
  public char[] GetSuffix(int len)
  {
    char[] ret = new char[len];

    if ((bufpos + 1) >= len)
      System.arraycopy(buffer, bufpos - len + 1, ret, 0, len);
    else
    {
      System.arraycopy(buffer, bufferSize - (len - bufpos - 1), ret, 0,
                       len - bufpos - 1);
      System.arraycopy(buffer, 0, ret, len - bufpos - 1, bufpos + 1);
    }

    return ret;
  }

  /**
   * Releases the arrays; the stream must not be read afterwards.
   */
  public void Done()
  {
    buffer = null;
    bufline = null;
    bufcolumn = null;
  }

  /**
   * Renumbers the current token, backed-up chars included, from newLine/newCol. Column gaps
   * between chars on the first line are kept, and each later line change raises the line by one.
   */
  public void adjustBeginLineColumn(int newLine, int newCol)
  {
    int start = tokenBegin;
    int len;

    if (bufpos >= tokenBegin)
    {
      len = bufpos - tokenBegin + inBuf + 1;
    }
    else
    {
      len = bufferSize - tokenBegin + bufpos + 1 + inBuf;
    }

    int i = 0, j = 0, k = 0;
    int nextColDiff = 0, columnDiff = 0;

    while (i < len &&
           bufline[j = start % bufferSize] == bufline[k = ++start % bufferSize])
    {
      bufline[j] = newLine;
      nextColDiff = columnDiff + bufcolumn[k] - bufcolumn[j];
      bufcolumn[j] = newCol + columnDiff;
      columnDiff = nextColDiff;
      i++;
    }

    if (i < len)
    {
      bufline[j] = newLine++;
      bufcolumn[j] = newCol + columnDiff;

      for(; i++ < len;)
      {
        if (bufline[j = start % bufferSize] != bufline[++start % bufferSize])
          bufline[j] = newLine++;
        else
          bufline[j] = newLine;
      }
    }

    // The stream continues from the position of the last renumbered char.
    line = bufline[j];
    column = bufcolumn[j];
  }

  /**
   * The next amount reads return stored chars again. amount must not exceed the chars already read
   * and still held in the buffer.
   */
  public void backup(int amount) {

    inBuf += amount;
    if ((bufpos -= amount) < 0)
      bufpos += bufferSize;
  }

}
