/*
 * Pairs logical objects from two collections by a comparison key. One shared instance holds the
 * comparison mode, and getKey uses it, so every identify call works with whichever mode init set
 * last. Matching indexes the second collection by data type and key, then walks the first
 * collection looking up partners and marking the ones it finds with a fresh flag. Unmarked objects
 * of the second collection are added last as right-only rows.
 */
package Cvt.Util.Compare;

import Cvt.Logical.DataManager;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Logical.LogicalUtil;

import Util.Bean.CvtPair;
import Util.UniqFlag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LogIdentifier
{
	private CompareLogicalsPanel.ComparisonMode _comparisonMode = CompareLogicalsPanel.ComparisonMode.INTERNAL_KEYS;
	
	private LogIdentifier() {}
	
	private final static LogIdentifier __instance = new LogIdentifier();
	
	public static LogIdentifier getInstance() {
		return __instance;
	}
	
	public void init(CompareLogicalsPanel.ComparisonMode mode) {
		_comparisonMode = mode;
	}
	
	/**
	 * Objects are keyed by their "$Create" property in INTERNAL_KEYS mode or when they are
	 * LogicalUtil; otherwise a link is keyed by its endpoints, so source type 3 with key A12 and
	 * destination type 5 with key B7 give "3#A12#5#B7". In BY_NAMES_NODES mode a node is keyed by
	 * its Name, and anything else by its own key.
	 */
	private Object getKey(Logical log) {
		
		if (log==null) return null;
		
		if (_comparisonMode==CompareLogicalsPanel.ComparisonMode.INTERNAL_KEYS || log instanceof  LogicalUtil) {
			// identified by the creator property
			return log.getProperty("$Create");
		}
		
		if (log instanceof LogLink) {
			LogLink link = (LogLink)log;
			StringBuilder sb = new StringBuilder();
			Logical src  = link.getSrc();
			Logical dst = link.getDest();
			sb.append(src.getDataType());
			sb.append("#");
			sb.append(src.getKey().toString());
			sb.append("#");
			sb.append(dst.getDataType());
			sb.append("#");
			sb.append(dst.getKey().toString());
			return sb.toString();
		} else if (_comparisonMode==CompareLogicalsPanel.ComparisonMode.BY_NAMES_NODES && log instanceof LogNode) {
			return log.getProperty("Name");
		}

		return log.getKey();
	}
		
	/**
	 * Two nulls are identified with each other, while a null never matches an object.
	 */
	public boolean identify(Logical l1, Logical l2) {
		if (l1==null && l2==null) return true;
		if (l1==null || l2==null) return false;
		return getKey(l1).equals(getKey(l2));
	}
		
	public List<CvtPair<Logical,Logical>> identify(Collection<? extends Logical> set1, Collection<? extends Logical> set2) {

		List<CvtPair<Logical,Logical>> rows = new ArrayList<>();

		// The outer level is keyed by data type, so equal keys of different types never match.
		Map<Integer, Map<Object, Logical>> logsByTypes = new HashMap<>();
		
		//1- indexation du 2eme DataManager
		for (Iterator<? extends Logical> it2 = set2.iterator(); it2.hasNext();) {
			Logical l2 = it2.next();
			if (l2==null) continue;
				
			Map<Object, Logical> logsByKeys = logsByTypes.get(l2.getDataType());
			if (logsByKeys==null) {
				logsByKeys = new HashMap<>();
				logsByTypes.put(l2.getDataType(),logsByKeys);
			}

			// A second object with the same key in one type replaces the first, and the assertion
			// is checked only when assertions are enabled. The replaced object is then never
			// marked in step 2, so step 3 reports it as right-only.
			Logical old = logsByKeys.put(getKey(l2), l2);
			assert(old==null);
		}
		
		//2- construction des lignes avec matching
		long visitFlag = UniqFlag.get();
		for (Iterator<? extends Logical> it1 = set1.iterator(); it1.hasNext();) {
			Logical l1 = it1.next();
			if (l1==null) continue;
			
			Logical l2 = null;
			Map<Object, Logical> logsByKeys = logsByTypes.get(l1.getDataType());
			if (logsByKeys!=null) {
				l2 = logsByKeys.get(getKey(l1));
				if (l2!=null)
					l2.setFlag(visitFlag);
			}
			// Each non-null left object yields exactly one row, with a null partner when nothing
			// matched; two left objects sharing a key both get the same right object.
			rows.add(new CvtPair<Logical,Logical>(l1, l2));
		}
		
		//3- ajout des lignes non visitees du 2eme DataManager
		for (Iterator<? extends Logical> it2 = set2.iterator(); it2.hasNext(); ) {
			Logical l2 = it2.next();
			if (l2==null || l2.getFlag()==visitFlag) continue;
			rows.add(new CvtPair<Logical,Logical>(null,l2));
		}

		// A null-to-null row is added only when both collections contain null, since the loops
		// above skip nulls.
		if (set1.contains(null) && set2.contains(null)) {
			rows.add(new CvtPair<Logical,Logical>(null,null));
		}
		
		return rows;
	}
	
	/**
	 * Narrows the matching to the objects each manager collects for one data type.
	 */
	public List<CvtPair<Logical,Logical>> identify(DataManager mng1, DataManager mng2, int dataType) {
		return identify(mng1.collect(dataType), mng2.collect(dataType));
	}
		
}
