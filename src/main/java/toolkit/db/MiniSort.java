/*
 * Sorts a Vector in place with Shell sort and returns the same Vector. The order comes from a
 * SortCompareInterface whose isExchangeSortOrder says whether its first argument belongs before
 * its second. With no comparator given, the instance uses its own string comparison, optionally
 * descending and case-insensitive. The static sort overloads build an instance and call getResult.
 */
package toolkit.db;

import java.io.File;
import java.util.Vector;

public class MiniSort implements SortCompareInterface {

  private Vector vct;
  private SortCompareInterface sortCompare = null;
  private boolean isDesc = false;
  private boolean isIgnoreCase = true;

  public MiniSort (Vector vct, SortCompareInterface sci, boolean isDesc, boolean isIgnoreCase) {
    this.vct = vct;
    this.sortCompare = sci;
    this.isDesc = isDesc;
    this.isIgnoreCase = isIgnoreCase;
    // A null comparator falls back to this object, which is how the static overloads without a
    // comparator still sort.
    if (this.sortCompare==null) {
      this.sortCompare = this;
    }
  }

  public MiniSort (Vector vct, SortCompareInterface sci, boolean isDesc) {
    this (vct, sci, isDesc, true);
  }

  public MiniSort (Vector vct, SortCompareInterface sci) {
    this (vct, sci, false);
  }

  public static Vector sort (Vector vct, SortCompareInterface sci, boolean isDesc, boolean isIgnoreCase) {
    MiniSort miniSort = new MiniSort (vct, sci, isDesc, isIgnoreCase);
    return miniSort.getResult();
  }

  public static Vector sort (Vector vct, SortCompareInterface sci, boolean isDesc) {
    return MiniSort.sort (vct, sci, isDesc, true);
  }

  public static Vector sort (Vector vct, SortCompareInterface sci) {
    return MiniSort.sort (vct, sci, false);
  }

  public static Vector sort (Vector vct, boolean isDesc, boolean isIgnoreCase) {
    return MiniSort.sort (vct, null, isDesc, isIgnoreCase);
  }

  public static Vector sort (Vector vct) {
    return MiniSort.sort (vct, false, true);
  }

  /**
   * getResult never calls this or isLargerOrEqual; only isExchangeSortOrder drives the sort.
   */
  public boolean isLessOrEqual (Object obj1, Object obj2) {
    return false;
  }

  public boolean isLargerOrEqual (Object obj1, Object obj2) {
    return false;
  }

  public Vector getResult() {
    if (vct==null||sortCompare==null) {
      return vct;
    }
    int size = vct.size();
    if (size<2) {
      return vct;
    }

    // Construct the sequence gaps[]
    int[] gaps = new int[32];
    // Gaps are 2^k-1 values below size, used largest first: for size 5 the loop stores 1 and 3,
    // stops at 7, and gaps2 becomes {3, 1}.
    int gapsLur = 1;
    int gapsLeng=0;
    for ( ; ; ) {
      gapsLur = gapsLur<<1;
      gaps[gapsLeng] = gapsLur-1;
      if (gapsLur-1<size) {
        gapsLeng++;
      } else {
        break;
      }
    }

    int[] gaps2 = new int[gapsLeng];
    for (int i=0,j=gapsLeng-1; j>=0; j--, i++) {
      gaps2[i] = gaps[j];
    }

    // Shell sort using the gaps from largest to smallest
    int i=0, j, k, m, n;
    Object common;
    do {
      n = gaps2[i];
      for (j=0; j<n; j++) {
        // Insertion sort along each gap-spaced chain: earlier elements shift up while the
        // comparator says the held element goes before them, and equal keys never cause a shift.
        // The last pass uses gap 1, and the do-while ends after it.
        for (k=j+n; k<size; k+=n) {
          common = vct.elementAt(k);
          m = k - n;
          while (true) {
            if (sortCompare.isExchangeSortOrder(common, vct.elementAt(m))) {
              vct.setElementAt(vct.elementAt(m), m+n);
              m -= n;
              if (m<0) {
                break;
              }
            } else {
              break;
            }
          }
          vct.setElementAt(common, m+n);
        }
      }
      i++;
    } while (n>1);

    return vct;
  }

  /**
   * Nulls and any Throwable give false, which leaves the pair in place. Strings are compared
   * directly, Files by name and anything else by toString; uppercasing under isIgnoreCase makes
   * 'b' and 'B' equal.
   */
  public boolean isExchangeSortOrder (Object obj1, Object obj2) {
    try {
      if (obj1==null || obj2 ==null) {
        return false;
      }
      String str1, str2;
      if (obj1 instanceof String) {
        str1 = (String) obj1;
        str2 = (String) obj2;
      } else if (obj1 instanceof File && obj2 instanceof File) {
        str1 = ((File) obj1).getName();
        str2 = ((File) obj2).getName();
      } else {
        str1 = obj1.toString();
        str2 = obj2.toString();
      }
      if (isIgnoreCase) {
        str1 = str1.toUpperCase();
        str2 = str2.toUpperCase();
      }
      if (isDesc) {
        if (str1.compareTo(str2)>0) {
          return true;
        }
      } else {
        if (str1.compareTo(str2)<0) {
          return true;
        }
      }
    } catch (Throwable t) {
      ;
    }
    return false;
  }

}
