package jet.datasource.oracle;

import java.util.StringTokenizer;

/**a customize StringTokenizer for split the string by the delimiter<br/>
 * empty fields are returned by this class as null
 */
public class MyStringTokenizer 
{ 
 private String delimiter = ","; 
 private String input = " "; 
 private StringTokenizer tokenizer; 
 /**
  * Starts true so that a leading delimiter yields null for the empty first field: ",a" yields
  * null, a.
  */
 private boolean previousWasDelimiter=true; 
     
 public MyStringTokenizer(String string, String delim) 
 { 
   input = string; 
   this.delimiter = delim; 
   // Doubling the trailing delimiter keeps every trailing empty field: "a,,," yields a, null,
   // null, null. Without it, one null is lost.
   if (input.endsWith(delimiter)){
	   input = input + delimiter;   //add a delimiter to the end of input
   }
   // we have to use the return delimiters version here to figure out if a non-delimiter is preceded by two single delimiters 
   tokenizer = new StringTokenizer(input, delimiter, true); 
 } 

  public String nextToken(){ 
  String nextVal = null; 

  //token contains delimiter or not 
  nextVal = tokenizer.nextToken(); 
  if (nextVal.equals(delimiter)) 
  { 

    //Check for the two single delimiter case if we have a delimiter 
    if (previousWasDelimiter) 
    { 
      nextVal = null; 
    } 
    else 
    { 
      //retrieve next token to see we have a case of two single delimiters 
      if(tokenizer.hasMoreTokens()) 
      { 
        // Consumes the field after a delimiter, so delimiters themselves are never returned.
        nextVal = tokenizer.nextToken(); 
      } 
      else 
      { 
        nextVal = null;
      } 
       
      if (nextVal != null && nextVal.equals(delimiter))  
      { 
        //we have two single delimiters in a row 
        previousWasDelimiter = true;
        nextVal = null; 
      } 
      else     
      { 
        previousWasDelimiter = false; 
      } 
    } 
         
  } 
  else 
  { 
    previousWasDelimiter = false; 
  } 

  return nextVal; 
  } 
  public boolean hasMoreTokens(){
	  return tokenizer.hasMoreTokens();
  }
}
