package chart.chart2d;

/**
 * A 2D affine transform: x' = xx*x + xy*y + xo, y' = yx*x + yy*y + yo.
 */
public class Chart2DMatrix {

    float xx = 1;
    float xy;
    float xo;
    float yx;
    float yy = 1;
    float yo;

    /**
     * Resets to identity.
     */
    public void unit() {
        xx = 1;
        xy = 0;
        xo = 0;
        yx = 0;
        yy = 1;
        yo = 0;
    }

    /**
     * Moves after the current transform.
     */
    public void shift(float dx, float dy) {
        xo += dx;
        yo += dy;
    }

    /**
     * Scales after the current transform.
     */
    public void scale(float sx, float sy) {
        xx *= sx;
        xy *= sx;
        xo *= sx;
        yx *= sy;
        yy *= sy;
        yo *= sy;
    }

    /**
     * Mirrors at the x axis (y becomes -y) after the current transform.
     */
    public void xmirror() {
        yx = -yx;
        yy = -yy;
        yo = -yo;
    }

    /**
     * Sets the bench turn: x' = y, y' = x, offsets cleared.
     */
    public void bench1() {
        xx = 0;
        xy = 1;
        xo = 0;
        yx = 1;
        yy = 0;
        yo = 0;
    }

    /**
     * Sets the reversed bench turn: x' = -y, y' = -x, offsets cleared.
     */
    public void bench2() {
        xx = 0;
        xy = -1;
        xo = 0;
        yx = -1;
        yy = 0;
        yo = 0;
    }

    /**
     * The result applies this matrix first and then c.
     */
    public void mul(Chart2DMatrix c) {
        float nxx = c.xx * xx + c.xy * yx;
        float nxy = c.xx * xy + c.xy * yy;
        float nxo = c.xx * xo + c.xy * yo + c.xo;
        float nyx = c.yx * xx + c.yy * yx;
        float nyy = c.yx * xy + c.yy * yy;
        float nyo = c.yx * xo + c.yy * yo + c.yo;
        xx = nxx;
        xy = nxy;
        xo = nxo;
        yx = nyx;
        yy = nyy;
        yo = nyo;
    }

    /**
     * Transforms every row of f (x, y) into the same row of t.
     */
    public void transform(float[][] f, float[][] t) {
        int n = Math.min(f.length, t.length);
        for (int i = 0; i < n; i++) {
            float x = f[i][0];
            float y = f[i][1];
            t[i][0] = xx * x + xy * y + xo;
            t[i][1] = yx * x + yy * y + yo;
        }
    }
}
