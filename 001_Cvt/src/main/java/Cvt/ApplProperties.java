package Cvt;

import Util.Collection.Comparator.StringEntryComparator;
import Util.Collection.IteratorEnumeration;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Factored methods of Properties, mainly for treeSet reading.
 */
public class ApplProperties extends java.util.Properties
{
	@Override
	public synchronized Object clone()
	{
		ApplProperties props=new ApplProperties();
		props.putAll(this);
		return(props);
	}

	public void writeStringProperty(String key,String value)
	{
		setProperty(key,value);
	}
	public void writeLongProperty(String key,long value)
	{
		setProperty(key,Long.toString(value));
	}
	public void writeDoubleProperty(String key,double value)
	{
		setProperty(key,Double.toString(value));
	}
	public void writeBooleanProperty(String key,boolean value)
	{
		Boolean b=new Boolean(value);
		setProperty(key,b.toString());
	}
	public String readStringProperty(String key,String defaut)
	{
		return(getProperty(key,defaut));
	}
	public long readLongProperty(String key,long defaut)
	{
		// A stored value that is not a valid long throws NumberFormatException. There is no
		// fallback to the default here.
		return(Long.parseLong(getProperty(key,Long.toString(defaut))));
	}
	public double readDoubleProperty(String key,double defaut)
	{
		Double value=new Double(getProperty(key,Double.toString(defaut)));
		return(value.doubleValue());
	}
	public boolean readBooleanProperty(String key,boolean defaut)
	{
		Boolean defaultValue=new Boolean(defaut);
		// Any stored text other than "true" (case ignored) reads as false, not as the default.
		Boolean value=new Boolean(getProperty(key,defaultValue.toString()));
		return(value.booleanValue());
	}

	/**
	 * Returns a sorted view of the hashtable
	 * @return an unmodifiable sorted set of entries
	 */
	@Override
	public Set<Map.Entry<Object,Object>> entrySet()
	{
		// The sort happens on every call. The returned set is a snapshot, so later puts do not
		// appear in it, and Properties.store, which goes through entrySet, writes the file sorted.
		TreeSet<Map.Entry<Object,Object>> sortedEntries=new TreeSet<>(new StringEntryComparator());
		sortedEntries.addAll(super.entrySet());
		return(Collections.unmodifiableSet(sortedEntries));
	}

	/**
	 * Returns a sorted view of the hashtable keys
	 * @return an unmodifiable sorted set of keys
	 */
	@Override
	public Set<Object> keySet()
	{
		TreeSet<Object> sortedKeys=new TreeSet<>();
		sortedKeys.addAll(super.keySet());
		return(Collections.unmodifiableSet(sortedKeys));
	}

	/**
	 * Returns an enumeration of the sorted keys
	 * @return Enumeration
	 */
	@Override
	synchronized public Enumeration<Object> keys()
	{
		// Iterates a sorted snapshot, so changes made during enumeration are not seen.
		return(new IteratorEnumeration<>(keySet().iterator()));
	}

	/**
	 * Returns a sorted view of the entries whose key starts with prefix
	 * @return an unmodifiable sorted set of entries
	 */
	public Set<Map.Entry<Object,Object>> entrySet(String prefix)
	{
		TreeSet<Map.Entry<Object,Object>> sortedEntries=new TreeSet<>(new StringEntryComparator());
		for(Map.Entry<Object,Object> e:super.entrySet())
		{
			// An empty prefix matches every key.
			if(e.getKey().toString().startsWith(prefix))
				sortedEntries.add(e);
		}
		return(Collections.unmodifiableSet(sortedEntries));
	}

	/**
	 * Returns the sorted set of keys of props starting with prefix
	 * @param props
	 * @param prefix
	 * @return an unmodifiable sorted set of keys
	 */
	public static Set<String> keySet(Properties props,String prefix)
	{
		TreeSet<String> sortedKeys=new TreeSet<>();
		for(Object e:props.keySet())
		{
			String k=e.toString();
			if(k.startsWith(prefix))
				sortedKeys.add(k);
		}
		return(Collections.unmodifiableSet(sortedKeys));
	}
}
