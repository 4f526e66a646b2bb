/*
 * Renders a barcode field by copying the DSBarcode's properties into a BarcodeConstraints bean,
 * which does the actual barcode drawing. setProperty must run before paint, because it sets the
 * data stream object, the resolution and the bean settings that paint relies on. paint sizes the
 * component from the Width and Height properties and lets the inherited field paint first. It then
 * moves the graphics origin to the chosen alignment spot before the bean paints. The PDF export
 * flag is held here and handed to the bean on every paint.
 */
package jet.thinviewer;

import barcode.linearBarcode.BarcodeConstraints;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.DSBarcode;
import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportBarcode extends JReportField {
    DSBarcode dsBarcode = null;
    BarcodeConstraints barcodebean;

    JRObjectResult resultObject;
    /**
     * Resolution of the result object, used for every unit-to-pixel conversion and for the bean's
     * unit.
     */
    int res;

    /**
     * Defaults to true and is passed to the bean on each paint.
     */
    boolean isExPDF = true; // isExportToPDF


    public void setProperty(PropertySetable aSource) {
      super.setProperty(aSource);

      dsBarcode = (DSBarcode)aSource;
      // The data stream object is stored before applyProperties runs, because that method reads
      // every property from it.
      resultObject = (JRObjectResult) aSource;
      res = resultObject.getResolution();
      applyProperties();
    }

    public JReportBarcode()
    {
        super();
        barcodebean = new BarcodeConstraints();
    }

    public void paint(Graphics aGraph)
    {
        java.awt.Dimension dimension = new java.awt.Dimension();

        dimension.width = Unit.convertUnitToPixel(((Number)dsBarcode.getPropertyByName("Width").getObject()).intValue(), res);
        dimension.height = Unit.convertUnitToPixel(((Number)dsBarcode.getPropertyByName("Height").getObject()).intValue(), res);

        barcodebean.setUnit(res + 4.0F);

        try{
            // If the bean cannot work out its width, the method returns at once and nothing is
            // painted, not even the inherited field.
            barcodebean.calculateWidth(aGraph);
        }catch ( Exception e){
            return ;
        }

        // The bean's preferred size is what the alignment offsets below are based on.
        java.awt.Dimension dmPref = barcodebean.getPreferredSize();

        java.awt.Rectangle dsBarCodebounds = super.getBounds();
        int x = dsBarCodebounds.x;
        int y = dsBarCodebounds.y;

        // whether the bounds may be enlarged to the preferred size
        boolean isCanEnlarge = false;

        if ( isCanEnlarge ) {
            int width = Math.max(dmPref.width, dimension.width);
            int height = Math.max(dmPref.height, dimension.height);
            dimension.width = width;
            dimension.height = height;
        }

        // Keeps the current position but resizes the component to the size stored in the Width and
        // Height properties, converted to pixels.
        super.setBounds(x, y, dimension.width, dimension.height);
        super.paint(aGraph);

        //start to paint the barcode
        int align = ((Number)dsBarcode.getPropertyByName("Alignment").getObject()).intValue();

        int translateX = 0;
        int translateY = 0;

        // Each case moves the origin to the centre of a preferred-size barcode placed at the
        // chosen spot. For example, a 200x100 component with an 80x40 preferred size and bottom
        // right alignment (9) gives 200-40=160 and 100-20=80. Cases 10 to 12 match cases 1, 4 and
        // 7, and any other value leaves the origin at the top-left corner.
        switch (align)
        {
            case 1: // top left
                 translateX += dmPref.width / 2;
                 translateY += dmPref.height / 2;
                 break;
            case 2: // top center
                 translateX += dimension.width / 2;
                 translateY += dmPref.height / 2;
                 break;
            case 3: // top right
                 translateX += dimension.width - dmPref.width / 2;
                 translateY += dmPref.height / 2;
                 break;
            case 4: // left
                 translateX += dmPref.width / 2;
                 translateY += dimension.height / 2;
                 break;
            case 5: // center
                 translateX += dimension.width / 2;
                 translateY += dimension.height / 2;
                 break;
            case 6: // right
                 translateX += dimension.width - dmPref.width / 2;
                 translateY += dimension.height / 2;
                 break;
            case 7: // bottom left
                 translateX += dmPref.width / 2;
                 translateY += dimension.height - dmPref.height / 2;
                 break;
            case 8: // bottom center
                 translateX += dimension.width / 2;
                 translateY += dimension.height - dmPref.height / 2;
                 break;
            case 9: // bottom right
                 translateX += dimension.width - dmPref.width / 2;
                 translateY += dimension.height - dmPref.height / 2;
                 break;
            case 10: // placed like top left
                 translateX += dmPref.width / 2;
                 translateY += dmPref.height / 2;
                 break;
            case 11: // placed like left
                 translateX += dmPref.width / 2;
                 translateY += dimension.height / 2;
                 break;
            case 12: // placed like bottom left
                 translateX += dmPref.width / 2;
                 translateY += dimension.height - dmPref.height / 2;
                 break;
            default:
                break;
        }

        barcodebean.setIsExportToPDF(isExPDF);
        aGraph.translate(translateX, translateY);
        barcodebean.paint(aGraph);
        // Restores the origin so that later drawing on the same Graphics is not shifted.
        aGraph.translate(-translateX, -translateY);

    }


    //to parse all the properties
    private void applyProperties() {
        barcodebean.setBarOrientation(((Number)dsBarcode.getPropertyByName("Orientation").getObject()).intValue()) ;
        barcodebean.setBarHRFont(this.getFont());

        int type = ((Number)dsBarcode.getPropertyByName("Bar128Type").getObject()).intValue();
        barcodebean.setBar128Type(type);

        barcodebean.setBarCheckEnable((Boolean)dsBarcode.getPropertyByName("CheckEnable").getObject()) ;
        barcodebean.setBarNarrowWidth(((Number)dsBarcode.getPropertyByName("NarrowWidth").getObject()).shortValue()) ;

        // When true, the fixed Message property is encoded. Otherwise the field's data value, as a
        // string, is encoded.
        boolean UseDefaultMessage = ((Boolean)dsBarcode.getPropertyByName("UseDefaultMessage").getObject()).booleanValue() ;

        if ( UseDefaultMessage )
            barcodebean.setBarMessage((String)dsBarcode.getPropertyByName("Message").getObject());
        else
            barcodebean.setBarMessage(dsBarcode.getValue().toString());

        barcodebean.setBarQuietZone(((Number)dsBarcode.getPropertyByName("QuietZone").getObject()).shortValue()) ;
        barcodebean.setBarRatio(((Number)dsBarcode.getPropertyByName("Ratio").getObject()).floatValue()) ;
        barcodebean.setBarScaleMode(((Number)dsBarcode.getPropertyByName("ScaleMode").getObject()).intValue());
        barcodebean.setBarSupplement((String)dsBarcode.getPropertyByName("Supplement").getObject()) ;
        barcodebean.setBarSymbology(((Number)dsBarcode.getPropertyByName("Symbology").getObject()).intValue()) ;
        barcodebean.setBarHeight(((Number)dsBarcode.getPropertyByName("BarHeight").getObject()).shortValue()) ;
        barcodebean.setBarHRDisplay((Boolean)dsBarcode.getPropertyByName("HRDisplay").getObject());

        Color backgroundColor = (Color)dsBarcode.getPropertyByName("Background").getObject();

        // A null background makes the barcode transparent. A null foreground falls back to black.
        if( backgroundColor == null ){
            barcodebean.setBarTransparent(true);
        }
        else{
            barcodebean.setBackground(backgroundColor);
            barcodebean.setBarTransparent(false);
        }

        Color foregroundColor = (Color)dsBarcode.getPropertyByName("Foreground").getObject();
        if( foregroundColor == null ){
            barcodebean.setForeground(Color.black);
        }
        else{
            barcodebean.setForeground(foregroundColor);
        }
        // Clears the inherited text, since the message has already been passed to the bean.
        super.text = "";
    }


    /*
     * Set whether to export to PDF
     */
    public void setIsExportToPDF(boolean isexPDF) {
       this.isExPDF = isexPDF;
    }
}
