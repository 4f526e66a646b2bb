package chart.chart3d;

/**
 * A block of 3D vertices and their projections on the paper. The arrays grow as vertices are
 * added; transform projects every row of vertex into tVertex.
 */
public class ChartBlock {

    /**
     * The vertices, x, y and z per row.
     */
    public float[][] vertex = new float[0][3];

    /**
     * The projected vertices, x and y per row.
     */
    public float[][] tVertex = new float[0][2];

    /**
     * The number of vertices added since the last clear.
     */
    public int vCount;

    public void addVertex(float x, float y, float z) {
        if (vCount >= vertex.length) {
            float[][] v = new float[vCount + 1][];
            System.arraycopy(vertex, 0, v, 0, vertex.length);
            for (int i = vertex.length; i < v.length; i++) {
                v[i] = new float[3];
            }
            vertex = v;
        }
        vertex[vCount][0] = x;
        vertex[vCount][1] = y;
        vertex[vCount][2] = z;
        vCount++;
    }

    /**
     * Drops all vertices.
     */
    public void clear() {
        vCount = 0;
        vertex = new float[0][3];
        tVertex = new float[0][2];
    }

    /**
     * Projects the vertices with the matrix.
     */
    public void transform(ChartMatrix matrix) {
        if (tVertex.length < vertex.length) {
            float[][] t = new float[vertex.length][];
            System.arraycopy(tVertex, 0, t, 0, tVertex.length);
            for (int i = tVertex.length; i < t.length; i++) {
                t[i] = new float[2];
            }
            tVertex = t;
        }
        matrix.transform(vertex, tVertex, vertex.length);
    }
}
