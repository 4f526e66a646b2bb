package jet.textobj;

import java.awt.Graphics;

/**
 * The component that shows a TextobjHolder (the text object editor panel): the holder paints
 * into it and tells it of the fields added and removed.
 */
public interface TextobjContainer {
    public Graphics getGraphics();
    public void repaintImage();
    public void repaintImage(int x, int y, int width, int height);
    public void fieldAdded(FieldDest dest);
    public void fieldRemoved(FieldDest dest);
}
