package chart.dialog;

import chart.graphics.ChartTexturePattern;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * Combo box for choosing one of the built-in texture patterns.
 */
public class ChartTextureComboBox extends JComboBox {
  /**
   * The renderer draws each entry as a texture swatch built from its list position, so the order
   * of the built-in names must match the pattern numbering.
   */
  public ChartTextureComboBox() {
    super(ChartTexturePattern.getBuiltinTextureNames());
    this.setRenderer(new TextureComboBoxRenderer(this));
  }

  public Dimension getSize() {
    return this.getPreferredSize();
  }
  /**
   * @return The texture associated with this ChartTextureComboBox.
   */
  public ChartTexturePattern getTexture() {
    // The selected index is used directly as the pattern number.
    return new ChartTexturePattern(this.getSelectedIndex());
  }
  /**
   * Sets the texture of this ChartTextureComboBox.
   * @param texture the texture
   */
  public void setTexture(ChartTexturePattern texture) {
    this.setSelectedIndex(texture.getPattern());
  }
}
