package Util.Bean;

import Cvt.Util.Compare.CvtDifferences;

public interface CvtComparable {
	public boolean equals(Object otherObject);

	/**
	 * Comparison that records differences into strictDifference, with parents naming the path of
	 * enclosing objects.
	 */
	public boolean equals(Object otherObject, CvtDifferences strictDifference, String parents);

	/**
	 * créer une liste de différence et determine la direction pour étuder les comparaisons (true egal par défaut, false
	 * pour inégaliter par défaut). le comparator doit pouvoir étudier les 2 types de logique.
	 */
	public boolean createNewCvtDifferences();


	/**
	 * Display name for differences; it falls back to toString().
	 */
	public default String getUserUnderstandableName(){
		return toString();
	}

}
