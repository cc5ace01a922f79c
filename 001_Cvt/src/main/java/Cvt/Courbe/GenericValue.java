package Cvt.Courbe;

import Cvt.Import.XMLHelperReader;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A superclass for a value (simulation value, etc).
 * <BR>
 * It contains a pair {key,value} and the type of value (as a string).
 */
public abstract class GenericValue {

	/**
	 * Untranslated key used in the XML "key" attribute.
	 */
	protected String _keyCode;
	protected Object _value;
	/**
	 * Resource key for the display name; when no translation is found it is shown as-is.
	 */
	protected String _keyName;
	protected boolean _display = true;

	public static final String GENERIC_MAX = "Max";
	public static final String GENERIC_MEAN = "Mean";
	public static final String GENERIC_MIN = "Min";
	public static final String GENERIC_MEANLAST = "LastMean";

	public GenericValue(String key, Object value, String nameKey) {
		_keyName = nameKey;
		_value = value;
		_keyCode = key;
	}

	public GenericValue() {
	}

	/**Return the type of value.*/
    public abstract String getType();

	/** Return the translated key name. */
	@Override
	public final String toString() {
		// Uses getString, while getName uses findString and falls back to the raw key.
		return ResCvt.getString(_keyName);
	}

	/** Returns the value formatted according to the current format*/
    public abstract String getFormatedValue(OptionsToolsInterface opts);
    public final String getResume(OptionsToolsInterface opts) {
		StringBuffer sb = new StringBuffer();
		sb.append(getName());
		sb.append("=");//$NON-NLS-1$

        sb.append(getFormatedValue(opts));
		return sb.toString();
    }

	@Override
	public abstract GenericValue clone();
    /**
     * Shallow copy: _value is shared between the two instances, not duplicated.
     */
    public void copy(GenericValue copy) {
		_keyCode = copy._keyCode;
		_keyName = copy._keyName;
		_value = copy._value;
		_display = copy._display;
        }

	/** Return the name (correctly translated) of Key.
	 */
	public String getName() {
		String name = ResCvt.findString(_keyName);
		if (name != null) {
			return name;
		} else {
			return _keyName;
		}
	}

	/** Return the key used in engines localization. */
	public String getKey() {
		return _keyCode;
	}

	/** Return the value of the key*/
	public Object getValue() {
		return _value;
	}

	/** Set the value of the key*/
	public void setValue(Object val) {
		_value = val;
	}

	public void setDisplay(boolean display) {
		_display = display;
	}

    public void setKeyName(String keyName) {
        _keyName = keyName;
    }

	/** Return true if the key/value is to be displayed*/
	public boolean isDisplayed() {
		return _display;
	}

	public void writeExternalXML(IndentWriter out) throws IOException {
		out.write("<generic key=\""); //$NON-NLS-1$
		out.write(_keyCode);
		out.write("\" name=\""); //$NON-NLS-1$
		out.write(_keyName);
		out.write("\" val=\""); //$NON-NLS-1$
		// _value must be non-null here, or this call throws.
		out.write(_value.toString());
		out.write("\" class=\""); //$NON-NLS-1$
		out.write(this.getClass().getCanonicalName());
		if (!_display) {
			out.write("\" display=\"false"); //$NON-NLS-1$
		}
		out.write("\"/>"); //$NON-NLS-1$
	}

	public void readExternalXML(Map map, XMLHelperReader helper)
			throws SAXParseException {
		_keyCode = helper.getAttribut(map, "key"); //$NON-NLS-1$
		// The "name" attribute is read only from files at DTD version 5 or higher. An empty name
		// keeps the current _keyName.
		if (helper.getBaseDtdVersion() >= 5) {
			String keyName = helper.getAttribut(map, "name"); //$NON-NLS-1$
			if (keyName.length() > 0) {
				_keyName = keyName;
			}
		}
		// Files older than DTD version 3 have no display flag and keep the default true.
		if (helper.getBaseDtdVersion() >= 3) {
			_display = helper.getBoolAttribut(map, "display"); //$NON-NLS-1$
		}
	}
}
