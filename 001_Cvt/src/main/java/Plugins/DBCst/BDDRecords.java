package Plugins.DBCst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Données d'une base de données utilisées pour la DB dbcst
 *
 */
public class BDDRecords implements Iterable<BDDRecord> {
	
	/** Records map */
	private HashMap<Object, BDDRecord> _map = new HashMap<>();
	
	/** Records list */
	private ArrayList<BDDRecord> _list = new ArrayList<>();
	
	/**
	 * Constructeur sans param.
	 */
	public BDDRecords() {
	}

	/**
	 * Add a record
	 * @param r
	 */
	public void addRecord(BDDRecord r) {
		// A second record with the same id replaces the first in the map but both stay in the
		// list, so the count and the list positions can differ.
		_map.put(r.getID(), r);
		_list.add(r);
	}
		
	public String getName(Object ID){
		// Throws NullPointerException when no record has this id; getRecord(Object) returns null
		// instead.
		return _map.get(ID).getName();
	}
	
	public Double getValue(Object ID){
		return _map.get(ID).getValue();
	}
	
	public BDDRecord getRecord(Object ID) {
		return _map.get(ID);		
	}
	
	/**
	 * @return number of records
	 */
	public int getRecordsCount() {
		// Counts distinct ids from the map, not list entries.
		return _map.size();
	}
	
	/**
	 * @return number of row in table model
	 */
	public int getNumberofRows() {
		return getRecordsCount();	
	};
	
	/**
	 * Return record at position i
	 * @param i
	 * @return selected record
	 */
	public BDDRecord getRecord(int i) {
		return _list.get(i);
	}
	
	/**
	 * Return index of the object
	 * @param ID
	 * @return index 0 = first
	 */
	public int getIndexOf(Object ID) {
		// Returns -1 for an unknown id, since indexOf(null) finds nothing in a list without null
		// records.
		return _list.indexOf(_map.get(ID));
	}
	
	/**
	 * Return index of the object
	 * @param record
	 * @return index 0 = first
	 */
	public int getIndexOf(BDDRecord record) {
		return _list.indexOf(record);
	}
	
	/**
	 * Retourne un itérateur sur les enregistrements
	 * @return objet iterator
	 */
	@Override
	public Iterator<BDDRecord> iterator() {
		// Iterates the map's values, so the order is the HashMap's and not the insertion order
		// used by getRecord(int).
		return _map.values().iterator();
	}
}
