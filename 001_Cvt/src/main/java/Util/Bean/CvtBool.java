/*
 * Holds a boolean as a CvtNumber, with a separate NaN flag that marks an undefined value. The
 * numeric views map false to 0 and true to 1, and a NaN value reads as false, as 0, or as
 * Double.NaN from Float(). equals, hashCode and compareTo treat all NaN values as one value that
 * sorts above true and false. True and False are shared FinalCvtBool instances, and
 * getStrictBooleanValue hands them out.
 */
package Util.Bean;

import Util.Xml.XMLAttributHelper;

import java.util.Map;

import org.xml.sax.SAXParseException;

public class CvtBool extends CvtNumber {
    /**
     * _value counts only while _NaN is false, and each accessor checks _NaN first.
     */
    boolean _value;
    boolean _NaN;

    // constructeur et initialisation

    /**
     * bean CvtBool par défaut. _value et _NaN sont initialisés à "faux".
     */
    public CvtBool() {
        this(false);
    }

    /**
     * constructeur implicit.
     */
    public CvtBool(final boolean value) {
        _value = value;
        _NaN = false;
    }

    /**
     * Boolean.valueOf gives true only for "true" in any letter case, so "yes", "1" or null give
     * false.
     */
    public CvtBool(final String value) {
        this(Boolean.valueOf(value).booleanValue());
    }

    /**
     * Goes through String.valueOf, so a null object becomes "null" and reads as false, while
     * Boolean.TRUE reads as true.
     */
    public CvtBool(final Object value) {
        this(String.valueOf(value));
    }

    /**
     * création d'un clone du bean consideré.
     */
    @Override
    public CvtBool clone() {
        return new CvtBool(_value);
    }

    /**
     * recopier le bean source dans le courant.
     */
    @Override
    public void copy(final CvtNumber src) {
        // Reads the source through Bool(), so a NaN source arrives here as false.
        _value = src.Bool();
    }

    /**
     * retourner une valeur du hashcode.
     */
    @Override
    public int hashCode() {
        // NaN hashes from the long bits of Double.NaN cast to int. Otherwise the hash is 1 for
        // true and 0 for false, so equal objects share a hash.
        return (int) (_NaN ? Double.doubleToLongBits(Double.NaN) : Long());
    }

    /**
     * comparaison d'égalité de 2 objets booleens.
     */
    @Override
    public boolean equals(final Object otherObject) {
        // cas évidents
        if (this == otherObject) {
            return true;
        }
        if (otherObject == null) {
            return false;
        }
        if (!(otherObject instanceof CvtBool)) {
            return false;
        }

        // comparaison
        CvtBool other = (CvtBool) otherObject;
        // Any two NaN values are equal whatever _value holds, and a NaN value never equals a
        // defined one.
        if (_NaN && other._NaN == _NaN) {
            return true;
        }
        if (other._NaN != _NaN) {
            return false;
        }
        return (other._value == _value);
    }

    /**
     * comparaison avec un autre obje booleen.
     */
    @Override
    public int compareTo(final Object otherObject) {
        if (!(otherObject instanceof CvtBool)) {
            // Arguments that are not CvtBool are compared by the CvtNumber rule.
            return super.compareTo(otherObject);
        }
        final CvtBool other = (CvtBool) otherObject;
        if (_NaN || other._NaN) {
            if (other._NaN == _NaN) {
                return 0;
            }
            // NaN sorts after any defined value. Example: NaN against true gives 1, and false
            // against true gives -1.
            return _NaN ? 1 : -1;
        }
        if (other._value == _value) {
            return 0;
        }
        return _value ? 1 : -1;
    }

    @Override
    public boolean Bool() {
        if (_NaN) {
            return false;
        }
        return _value;
    }

    @Override
    public long Long() {
        if (_NaN) {
            return 0;
        }
        return _value ? 1 : 0;
    }

    @Override
    public int Int() {
        if (_NaN) {
            return 0;
        }
        return _value ? 1 : 0;
    }

    @Override
    public double Float() {
        if (_NaN == true) {
            return Double.NaN;
        }
        return _value ? 1. : 0.;
    }

    /**
     * modification du booleen courant.
     */
    public void setValue(final boolean value) {
        _value = value;
        _NaN = false;
    }

    @Override
    public void setValue(final double value) {
        // NaN sets the flag. Any other value is true unless it equals 0.0. Example: 0.5 and -3
        // give true, while 0.0 and -0.0 give false.
        _NaN = Double.isNaN(value);
        _value = !(value == 0.);
    }

    @Override
    public String toString() {
        if (_NaN) {
            // An undefined value prints as NaN.
            return Double.toString(Double.NaN);
        }
        return _value ? "true" : "false";
    }

    public static CvtBool True = new FinalCvtBool(true);
    public static CvtBool False = new FinalCvtBool(false);

    @Override
    public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException {
        // Fills this instance in place from the value attribute and returns it.
        _value = helper.getBoolAttribut(atts, CloneableLogProperty.ATTRIBUT_VALUE);
        return this;
    }

    /**
     * Only exactly 1.0 counts as true here. Example: 2.0 gives false here but true through
     * setValue(double), and NaN gives false.
     */
    public static boolean getBooleanValue(double value) {
        if (Double.isNaN(value))
            return false;
        else
            return value == 1.;
    }

    public static boolean getBooleanValue(Object value) {
        return new CvtBool(value).Bool();
    }

    /**
     * A case-insensitive match on true or false returns the shared constants. Any other text, null
     * included, gives null, whereas getBooleanValue(Object) turns such input into false.
     */
    public static CvtBool getStrictBooleanValue(String value) {
        if (Boolean.TRUE.toString().equalsIgnoreCase(value))
            return True;
        if (Boolean.FALSE.toString().equalsIgnoreCase(value))
            return False;
        return null;
    }
}
