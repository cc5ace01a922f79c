/*
 * Holds the differences found between a left and a right compared object. Leaf properties map to
 * an old/new value pair, and composed properties map to a list of nested records of the same kind.
 * Both maps are LinkedHashMaps, so toString reports entries in the order they were added. The copy
 * constructor rebuilds the map structure recursively, so keys can be removed from a copy without
 * changing the source record.
 */
package Cvt.Util.Compare;

import Cvt.Res.ResLogProp;

import Util.Bean.CvtComparable;
import Util.Bean.CvtPair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CvtDifferences
{
	private CvtComparable _lf;
	private CvtComparable _lr;
	//Properties with values
	public final Map<String, CvtPair<Object, Object>> _propertiesDiffs; 
	//Properties composed of other Properties
	public final Map<String, List<CvtDifferences>> _composedPropDiffs; 
	
	public CvtDifferences(CvtComparable lf, CvtComparable lr) {
		_propertiesDiffs = new LinkedHashMap<>();
		_composedPropDiffs = new LinkedHashMap<>();
		_lf = lf;
		_lr = lr;
	}
	
	/**
	 * Copies the structure deeply (new maps, new pairs, recursively copied nested records), but
	 * the compared objects and the values inside each pair are shared with the source.
	 */
	public CvtDifferences(CvtDifferences o)
	{
		_propertiesDiffs = new LinkedHashMap<>();
		_composedPropDiffs = new LinkedHashMap<>();
		_lf = o._lf;
		_lr = o._lr;
		o._propertiesDiffs.forEach((k,v)->{_propertiesDiffs.put(k, new CvtPair<>(v.getE1(),v.getE2()));});
		o._composedPropDiffs.forEach((k,v)->{
			List<CvtDifferences> lst = new ArrayList<>();
			v.forEach(d->lst.add(new CvtDifferences(d)));
			_composedPropDiffs.put(k, lst);
		});
	}
	
	public CvtComparable getLogicalLeft()  {return _lf;}
	public CvtComparable getLogicalRight() {return _lr;}

	/**
	 * Putting again under an existing property replaces its pair and keeps the property at its
	 * first position, because a LinkedHashMap keeps insertion order on re-put.
	 */
	public void add(String property, Object val1, Object val2) {
		_propertiesDiffs.put(property, new CvtPair<>(val1, val2));
	}
	
	/**
	 * The list for a parent property is created on first use, and every later call appends to it,
	 * so repeated sub-records accumulate instead of replacing each other.
	 */
	public void add(String parentProperty, CvtDifferences subdiff) {
		List<CvtDifferences> diffs = _composedPropDiffs.get(parentProperty);
		if (diffs == null) {
			diffs = new ArrayList<>();
			_composedPropDiffs.put(parentProperty,diffs);
		}
		diffs.add(subdiff);
	}
	
	/**
	 * When no resource string exists for the property's code, the raw key itself is shown.
	 */
	public static String getDescProperty(String propKey) {
		String propCode = ResLogProp.getLogPropCode(propKey);
		String desc = ResLogProp.findString(propCode);
		if (desc==null) return propKey;
		return desc;
	}
	
	public boolean isEmpty() {
		return _composedPropDiffs.isEmpty() && _propertiesDiffs.isEmpty();
	}
	
	/**
	 * Two missing objects count as equal, and one missing counts as unequal even with nothing
	 * recorded; otherwise equality means no recorded differences.
	 */
	public boolean isEquals() {
		if (_lf==null && _lr==null) return true; 
		if (_lf==null || _lr==null) return false; 
		return isEmpty();
	}

	/**
	 * Keeps toString readable for large values: a 150-character text becomes its first 100
	 * characters followed by "..." and a newline.
	 */
	private String limitedInfo(Object o) {
		if (o==null) return "null"; 
		String info = o.toString();
		int l = info.length();
		if (l<100) return info;
		return info.substring(0,100)+"...\n";
	}
	
	/**
	 * Covers only leaf property keys, not composed ones; the returned key set is a live view, so
	 * removing from it removes the differences.
	 */
	public Set<String> getKeys() {
		return _propertiesDiffs.keySet();
	}
	
	/**
	 * Writes one "description : old -> new" line per leaf property, then for each composed
	 * property "description : {" followed by the nested records' texts and "}".
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, CvtPair<Object, Object>> entry:_propertiesDiffs.entrySet()) {
			sb.append(getDescProperty(entry.getKey()));	
			sb.append(" : ");
			CvtPair<Object, Object> val = entry.getValue();
			sb.append(limitedInfo(val.getE1()));
			sb.append(" -> ");
			sb.append(limitedInfo(val.getE2()));
			sb.append("\n");
		}
		for (Map.Entry<String, List<CvtDifferences>> entry:_composedPropDiffs.entrySet()) {
			sb.append(getDescProperty(entry.getKey()));	
			sb.append(" : {");
			for (CvtDifferences d:entry.getValue()) {
				sb.append(d.toString());
			}
			sb.append("}\n");
		}
		return sb.toString();		
	}
	
}
