/*
 * Number property stored in Unit's internal units but exposed in pixels. The setters convert
 * pixels to units before storing through JetNumber, and the getters convert back. getUnit,
 * toUnitString, setUnitValue and the two-argument getInspValue work on the raw stored value
 * instead. The static helpers parse or format inch and centimetre strings, where unitType 0 means
 * inches and any other value means centimetres. Every constructor switches off linking to other
 * sources.
 */
package jet.controls;

import guitools.toolkit.Unit;

import java.text.DecimalFormat;
import java.text.ParsePosition;

import jet.convert.UnitNumberInfo;

public class JetUnitNumber extends JetNumber implements UnitNumberInfo {

    public int get() {
        return Unit.convertUnitToPixel( super.get());
    }

    public int intValue() {
        return Unit.convertUnitToPixel(super.intValue());
    }

    public double doubleValue() {
        return Unit.convertUnitToPixel(super.doubleValue());
    }

    /**
     * Formats a pixel value as inches or centimetres with at most pdigit fraction digits, using
     * the default locale's DecimalFormat.
     */
    public static String get(int pixelValue, int unitType, int pdigit) {
        int unitMode = unitType;
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(pdigit);
        return df.format( (unitMode == 0) ? guitools.toolkit.Unit.convertPixelToInch(pixelValue)
                         : guitools.toolkit.Unit.convertPixelToCentimeter(pixelValue));
    }

    public String toCentimeterString() {
        return Double.toString(Unit.convertUnitToCentimeter(super.get()));
    }

    /**
     * Reports pixels; toUnitString reports the raw stored unit value instead.
     */
    public String toString() {
        return Integer.toString(get());
    }

    public JetUnitNumber() {
        setCanChangeByOthers(false);
    }

    public JetUnitNumber(JetObject parent, String name) {
        super(parent, name);
        setCanChangeByOthers(false);
    }

    public JetUnitNumber(JetObject parent, String name, int defValue) {
        super(parent, name, defValue);
        setCanChangeByOthers(false);
    }

    public void set(int i) {
        super.set(Unit.convertPixelToUnit(i));
    }

    public void set(long l) {
        super.set(Unit.convertPixelToUnit(l));
    }

    public void set(float f) {
        super.set(Unit.convertPixelToUnit(f));
    }

    public void set(double d) {
        super.set(Unit.convertPixelToUnit(d));
    }

    /**
     * Parses the string as an integer pixel count, so a string such as "1.5" throws
     * NumberFormatException.
     */
    public void set(String object) {
        super.set(Unit.convertPixelToUnit(Integer.parseInt(object)));
    }

    /**
     * Passes i to JetNumber.setInt without the pixel-to-unit conversion that set(int) applies.
     */
    public void setInt(int i){
        super.setInt(i);
    }

    /**
     * Keeps changeBy in step with the flag: enabling creates a JetChangeBy named name + "_by", and
     * disabling drops it. In the no-argument constructor, parent and name are still null at this
     * point.
     */
    public void setCanChangeByOthers(boolean canChangeByOthers) {
        super.setCanChangeByOthers(canChangeByOthers);
        changeBy = (canChangeByOthers) ? new JetChangeBy(parent, name + "_by", this)
                   : null;
    }

    public float floatValue() {
        return Unit.convertUnitToPixel(super.floatValue());
    }

    public long longValue() {
        return Unit.convertUnitToPixel(super.longValue());
    }

    /**
     * Parses from position 0 with the default-locale DecimalFormat and ignores trailing text, so
     * "2.5cm" gives 2.5. When nothing parses, the null result causes a NullPointerException, which
     * is rethrown as NumberFormatException carrying the input. Inches (unitType 0) or centimetres
     * are then converted to stored units.
     */
    public static int convertToUnit(String value, int unitType) {
        int unitMode = unitType;
        double doubleValue;
        try {
            DecimalFormat df = new DecimalFormat();
            java.text.ParsePosition pp = new java.text.ParsePosition(0);
            Number number = df.parse(value, pp);
            doubleValue = number.doubleValue();
        } catch (NullPointerException nfe) {
            throw new NumberFormatException(value);
        }
        return (unitMode == 0)
            ? Unit.convertInchToUnit(doubleValue)
            : Unit.convertCentimeterToUnit(doubleValue);
    }

    public int getUnit() {
        return super.get();
    }

    public String getInspValue() {
        return toString();
    }

    /**
     * Parses exactly as convertToUnit does, but converts the result to pixels.
     */
    public static int convertToPixel(String value, int unitType) {
        int unitMode = unitType;
        double doubleValue;
        try {
            DecimalFormat df = new DecimalFormat();
            java.text.ParsePosition pp = new java.text.ParsePosition(0);
            Number number = df.parse(value, pp);
            doubleValue = number.doubleValue();
        } catch (NullPointerException nfe) {
            throw new NumberFormatException(value);
        }
        return (unitMode == 0)
            ? Unit.convertInchToPixel(doubleValue)
            : Unit.convertCentimeterToPixel(doubleValue);
    }

    /**
     * Passes pixelValue to convertUnitToInch or convertUnitToCentimeter, so it is handled as a
     * stored unit value, not pixels.
     */
    public static String getUnit(int pixelValue, int unitType, int pdigit) {
        int unitMode = unitType;
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(pdigit);
        return df.format( (unitMode == 0) ? guitools.toolkit.Unit.convertUnitToInch(pixelValue)
                         : guitools.toolkit.Unit.convertUnitToCentimeter(pixelValue));
    }

    public String toInchString() {
        int i = super.get();
        return Double.toString(Unit.convertUnitToInch(i));
    }

    public String toUnitString() {
        return super.toString();
    }

    public void setUnitValue(String value) {
        super.set(value);
    }

    public void setUnitValue(int value) {
        super.set(value);
    }

    /**
     * Formats the raw stored unit value as inches (unit 0) or centimetres with at most digits
     * fraction digits. The no-argument getInspValue returns the pixel string instead.
     */
    public String getInspValue(int unit, int digits) {
        int i = super.get();
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(digits);
        return df.format( (unit == 0) ? Unit.convertUnitToInch(i)
                         : Unit.convertUnitToCentimeter(i));
    }
}
