/*
 * Holds an affine 3D transform as twelve floats: one row each for output x, y and z, with the o
 * fields as translation, plus a perspective centre in xc, yc and zc. Rotations, shift, scale and
 * mul compose onto the existing state as a step applied after it, while unit, mirror and
 * benchmarkmirror overwrite the twelve entries outright. The transform methods then map n points
 * from f into t: transformNonePerspective keeps only x and y, transform2 also keeps z, and
 * transform projects toward the centre set by setVisualEffect.
 */
package chart.chart3d;

public class ChartMatrix {
  
  /**
   * Row for output x: the coefficients of input x, y and z, then the offset xo; the initial values
   * of the three rows make the identity.
   */
  float xx = 1;
  float xy;
  float xz;
  float xo;

  float yx;
  float yy = 1;
  float yz;
  float yo;

  float zx;
  float zy;
  float zz = 1;
  float zo;
  
  /**
   * Perspective centre, read only by transform; it stays zero until setVisualEffect is called, and
   * unit does not reset it.
   */
  float xc;
  float yc;
  float zc;
  
  float hh = 1;

  /**
   * Applies only the x and y rows, so rows of t need two entries and rows of f need three; n must
   * not exceed either array's length.
   */
  public void transformNonePerspective(float f[][], float t[][], int n) {

    float x, y;
    int i;
    
    for(i=0; i<n; i++) {
          x = f[i][0]*xx + f[i][1]*xy + f[i][2]*xz + xo;
          y = f[i][0]*yx + f[i][1]*yy + f[i][2]*yz + yo;
          t[i][0] = x;
          t[i][1] = y;
    }
  }
  
  public void unit() {
    xo = 0;
    xx = 1;
    xy = 0;
    xz = 0;
  
    yo = 0;
    yx = 0;
    yy = 1;
    yz = 0;
  
    zo = 0;
    zx = 0;
    zy = 0;
    zz = 1;
    }

  /**
   * Adds to the offsets, so the translation acts after the current transform.
   */
  public void shift(float ox, float oy, float oz) {
  
    xo += ox;
    yo += oy;
    zo += oz;
  }

  /**
   * rotiert das Koordinatenkreuz um die x-Achse
   * @param winkel der dargestellten Flaeche in Grad
   */
  public void xrot(double winkel) {
  
  float cosi, sini;
  
  // Angles arrive in degrees and are converted to radians here.
  winkel *= Math.PI/180;
  cosi = (float)Math.cos(winkel);
  sini = (float)Math.sin(winkel);
      
  // New values go into temporaries first because each y and z entry is built from the old values
  // of both rows; writing in place would feed half-rotated values into the second row.
  float yxa = yx*cosi - zx*sini;
  float yya = yy*cosi - zy*sini;
  float yza = yz*cosi - zz*sini;
  float yoa = yo*cosi - zo*sini;
  float zxa = zx*cosi + yx*sini;
  float zya = zy*cosi + yy*sini;
  float zza = zz*cosi + yz*sini;
  float zoa = zo*cosi + yo*sini;
  yo = yoa;
  yx = yxa;
  yy = yya;
  yz = yza;
  zo = zoa;
  zx = zxa;
  zy = zya;
  zz = zza;
  }

  void zrot(double theta) {
  float cosi, sini;
  
  theta *= Math.PI/180;
  cosi = (float)Math.cos(theta);
  sini = (float)Math.sin(theta);
  
  // Mixes only the x and y rows, so z is untouched; with theta 90 the new y row becomes the old x
  // row and the new x row becomes the negated old y row.
  float yxa = yx*cosi + xx*sini;
  float yya = yy*cosi + xy*sini;
  float yza = yz*cosi + xz*sini;
  float yoa = yo*cosi + xo*sini;
  float xxa = xx*cosi - yx*sini;
  float xya = xy*cosi - yy*sini;
  float xza = xz*cosi - yz*sini;
  float xoa = xo*cosi - yo*sini;
  yo = yoa;
  yx = yxa;
  yy = yya;
  yz = yza;
  xo = xoa;
  xx = xxa;
  xy = xya;
  xz = xza;
  }
  
  /**
   * Replaces the matrix rather than composing: x' = y, y' = -x, z' = -z, with zero offsets.
   */
  public void benchmarkmirror() {
    xx = 0;
    xy = 1;
    xz = 0;
    xo = 0;

    yx = -1;
    yy = 0;
    yz = 0;
    yo = 0;

    zx = 0;
    zy = 0;
    zz = -1;
    zo = 0;
    }
  
  /**
   * Replaces the matrix with one that keeps x and negates y and z, with zero offsets.
   */
  public void mirror() {
    xo = 0;
    xx = 1;
    xy = 0;
    xz = 0;
  
    yo = 0;
    yx = 0;
    yy = -1;
    yz = 0;
  
    zo = 0;
    zx = 0;
    zy = 0;
    zz = -1;
    }
    
  public void transform2(float f[][], float t[][], int n) {

  float x, y, z;
  int i;
  
  for(i=0; i<n; i++) {
          x = f[i][0]*xx + f[i][1]*xy + f[i][2]*xz + xo;
          y = f[i][0]*yx + f[i][1]*yy + f[i][2]*yz + yo;
          z = f[i][0]*zx + f[i][1]*zy + f[i][2]*zz + zo;
          
          t[i][0] = x;
          t[i][1] = y;
          t[i][2] = z;
          // z is stored rounded to a whole number while x and y stay fractional.
          t[i][2] = Math.round(z);
  
          }
  
  }
  
  public void transform(float f[][], float t[][], int n) {
  
  float x, y,  z;
  int i;
  
  for(i=0; i<n; i++) {
          x = f[i][0]*xx + f[i][1]*xy + f[i][2]*xz + xo;
          y = f[i][0]*yx + f[i][1]*yy + f[i][2]*yz + yo;
          z = f[i][0]*zx + f[i][1]*zy + f[i][2]*zz + zo;
          
          t[i][0] = x;
          t[i][1] = y;
          // Projects toward (xc, yc) by the factor z/(zc - z): with xc 0, zc 100, x 10 and z 50
          // the result is 10 - (-10)*50/50 = 20; at z 0 the point is unchanged, and z equal to zc
          // divides by zero.
          t[i][0] = Math.round(x - (xc - x)*z/(zc - z));
          t[i][1] = Math.round(y - (yc - y)*z/(zc - z));

          }
  }

  public void yrot(double theta) {
  float cosi, sini;
  
  theta *= Math.PI/180;
  cosi = (float)Math.cos(theta);
  sini = (float)Math.sin(theta);
  
  float xxa = xx*cosi + zx*sini;
  float xya = xy*cosi + zy*sini;
  float xza = xz*cosi + zz*sini;
  float xoa = xo*cosi + zo*sini;
  float zxa = zx*cosi - xx*sini;
  float zya = zy*cosi - xy*sini;
  float zza = zz*cosi - xz*sini;
  float zoa = zo*cosi - xo*sini;
  xo = xoa;
  xx = xxa;
  xy = xya;
  xz = xza;
  zo = zoa;
  zx = zxa;
  zy = zya;
  zz = zza;
  }
  
  /**
   * Composes c after this transform: each result row is c's row times this matrix, with c's offset
   * added last, so applying the result equals applying this and then c.
   */
  public void mul(ChartMatrix c) {
  
  float xxa = xx*c.xx + yx*c.xy + zx*c.xz;
  float xya = xy*c.xx + yy*c.xy + zy*c.xz;
  float xza = xz*c.xx + yz*c.xy + zz*c.xz;
  float xoa = xo*c.xx + yo*c.xy + zo*c.xz + c.xo;
  
  float yxa = xx*c.yx + yx*c.yy + zx*c.yz;
  float yya = xy*c.yx + yy*c.yy + zy*c.yz;
  float yza = xz*c.yx + yz*c.yy + zz*c.yz;
  float yoa = xo*c.yx + yo*c.yy + zo*c.yz + c.yo;
  
  float zxa = xx*c.zx + yx*c.zy + zx*c.zz;
  float zya = xy*c.zx + yy*c.zy + zy*c.zz;
  float zza = xz*c.zx + yz*c.zy + zz*c.zz;
  float zoa = xo*c.zx + yo*c.zy + zo*c.zz + c.zo;
  
  
  xx = xxa;
  xy = xya;
  xz = xza;
  xo = xoa;
  yx = yxa;
  yy = yya;
  yz = yza;
  yo = yoa;
  zx = zxa;
  zy = zya;
  zz = zza;
  zo = zoa;
  }

  /**
   * Multiplies whole rows, offsets included, so the scaling acts after the current transform
   * rather than before it.
   */
  public void scale(float sx, float sy, float sz) {
  
    xx *= sx;
    xy *= sx;
    xz *= sx;
    xo *= sx;
  
    yx *= sy;
    yy *= sy;
    yz *= sy;
    yo *= sy;
  
    zx *= sz;
    zy *= sz;
    zz *= sz;
    zo *= sz;
  }
  
  /**
   * setzt den Punkt an dem die total in der Groesse abnehmen sinds
   * und der reziproke Abnahmefaktor fuer perspektivisches darstellen
   */
  public void setVisualEffect(float i, float j, float k) {
    // Only transform reads these three values.
    xc = i;
    yc = j;
    zc = k;
  }
}
