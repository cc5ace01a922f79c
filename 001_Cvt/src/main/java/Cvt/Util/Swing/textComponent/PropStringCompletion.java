package Cvt.Util.Swing.textComponent;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Swing.textComponent.TextCompletionProvider;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Define a list of String objects as iterator of property values defined for each named logical instance
 * specified by their property keys and data types.
 * 
 */
public class PropStringCompletion implements TextCompletionProvider
{
	private DataManager _mng;
	private String[] _propKeys;
	private int[] _dataTypes;
	private Map<Class,IntelliHintsHandler> _mapHints;
	
	/**
	 * Define the property values of a property of some named logical classified as specified
	 * @param mng
	 * @param dataType represent the type of named logical to retrieve property values
	 * @param props the property keys
	 */
	public PropStringCompletion(DataManager mng, int dataType, String... props) {
		this(mng, new int[] {dataType}, props);
	}

	/**
     * Define the property values of a property of some named logical classified as specified
     * @param mng
     * @param prop the property key
     * @param dataTypes represent the types of named logical to retrieve property values
     */
    public PropStringCompletion(DataManager mng, String prop, int... dataTypes) {
        this(mng, dataTypes, new String[] {prop});
    }
    
    /**
	 * Define the property values of a property of some named logical classified as specified
	 * @param mng
	 * @param dataTypes represent the types of named logical to retrieve property values
	 * @param props the property keys
	 */
	public PropStringCompletion(DataManager mng, int[] dataTypes, String... props) {
		_mng = mng;
		_dataTypes = dataTypes;
		_propKeys = props;
	}

	/**
	 * Builds a sorted, duplicate-free list of the string forms of each property across all
	 * logicals of the given types. Properties that throw, are null or are blank are skipped.
	 */
	@Override
    public final Collection<Object> getCompletionList() {
		Set<Object> props = new TreeSet<Object>();
		DataManager mng = getDataManager();
		if (mng == null)
			return props;
		for (String propkey : getPropertyKeys()) {
		    // The logical iterator is recreated for each key, so every property key scans all
		    // logicals again.
		    for (Iterator<? extends Logical> logs = mng.iterator(getDataTypes()); logs.hasNext();) {
		        Logical logical = logs.next();
		        Object propValue = null;
		        try {
		            propValue = logical.getProperty(propkey);
		        }
		        catch (Exception e) {
		            continue;
		        }
		        if (propValue == null)
		            continue;
		        String ts = propValue.toString();
		        if (ts.isBlank())
		            continue;
		        props.add(ts);
		    }
		}
		return props;
	}
	
	protected DataManager getDataManager() {
		return _mng;
	}
	
	protected String[] getPropertyKeys() {
		return _propKeys;
	}
	
	protected int[] getDataTypes() {
		return _dataTypes;
	}
	
	@Override
    public Map<Class, IntelliHintsHandler> getMapIntelliHints() {
        // Created lazily and cached; later calls return the same map.
        if (_mapHints == null) {
            _mapHints = createMapIntelliHints();
        }
        return _mapHints;
    }
}
