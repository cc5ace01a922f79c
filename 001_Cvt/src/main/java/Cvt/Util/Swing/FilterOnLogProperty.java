package Cvt.Util.Swing;

import Cvt.Logical.Logical;

import Util.Filter;

/**
 * Keeps logicals whose property _key equals _value; with a null value every element is kept.
 * Elements must be logicals.
 */
public class FilterOnLogProperty implements Filter {

	private String _key;

	private Object _value;

	public FilterOnLogProperty(String key, Object value) {
		super();
		_key = key;
		_value = value;
	}

	public boolean test(Object obj) {
		Logical log = (Logical) obj;
		//On ne filtre pas le logique si la valeur est null
		if (_value != null) {
			return _value.equals(log.getProperty(_key));
		} else {
			return true;
		}
	
	}

}
