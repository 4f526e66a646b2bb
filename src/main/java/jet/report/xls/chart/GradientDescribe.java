/*
 * Plain fill description that adds nothing after the property table: outputData() writes no bytes
 * and inputData() reads none.
 */
package jet.report.xls.chart;

import util.RandomAccessStream;

public class GradientDescribe
  extends GelFrame
{
  int outputData(RandomAccessStream output)
  {
    return 0;
  }

  public GradientDescribe() {
  }

  public GradientDescribe(int[] data) {
    this.data = data;
    // Each value takes a 6-byte entry, plus 6 trailing bytes. 19 values give len 120 and length
    // 128.
    this.len = (6 * data.length + 6);
    this.length = (this.len + 8);
  }

  void inputData(RandomAccessStream input)
  {
  }
}
