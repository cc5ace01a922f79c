/*
 * Declares the data side of the risk-interval widget: indexed interval names with their codes and
 * values, a shared unit, adding or removing intervals at either end, resizing to a given count,
 * and observer registration so views can follow changes.
 */
package Bool.Utils.RiskInterval;

import java.util.Observer;

/**
 * Modele : stockage des valeurs et manipulation.
 *
 */
public interface IIntervalModel {
	void addObserver(Observer o);	
	void deleteObserver(Observer o);	
	
	void addIntervalBefore();
	void addIntervalAfter();
	void removeIntervalBefore();
	void removeIntervalAfter();
	
	int getIntervalsCount();
	
	String[] getIntervalsNames();
	String getIntervalName(int i);
	void setIntervalName(int i, String name);
	
	String[] getIntervalsNamesCodes();
	String getIntervalNameCode(int i);
	void setIntervalNameCode(int i, String code);
	
	String[] getIntervalsValues();
	String getIntervalValue(int i);
	void setIntervalValue(int i, String val);
	
	String getUnit();
	void setUnit(String unit);
	
	void ensureCapacity(int nbIntervals);
}
