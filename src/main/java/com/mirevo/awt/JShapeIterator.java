package com.mirevo.awt;

/**
 * Walks the segments of a JShape.
 */
public class JShapeIterator {
    JShape shape;
    int index = 0;
    int coordIndex = 0;

    JShapeIterator(JShape shape) {
        this.shape = shape;
    }

    public boolean isDone() {
        return index >= shape.count;
    }

    public void next() {
        coordIndex += points(shape.types[index]) * 2;
        index++;
    }

    /** Copies the coordinates of the current segment into c and returns its type. */
    public int currentSegment(double[] c) {
        int type = shape.types[index];
        System.arraycopy(shape.coords, coordIndex, c, 0, points(type) * 2);
        return type;
    }

    static int points(int type) {
        switch (type) {
            case 0:
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 0;
        }
    }
}
