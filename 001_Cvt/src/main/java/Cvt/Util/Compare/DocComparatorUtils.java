/*
 * Compares the logical data of two documents type by type. The shared LogIdentifier pairs up their
 * objects, a difference record is added to the caller's list for each kept pair, and the method
 * returns how many objects were found on both sides.
 */
package Cvt.Util.Compare;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Bean.CvtPair;

import java.util.List;

public abstract class DocComparatorUtils
{
	private DocComparatorUtils() {}
	
	/**
	 * Returns 0 and leaves the list untouched when either document is null or the two managers
	 * differ in type; a _dataType of 0 means every comparable type of the first manager. Setting
	 * the mode changes the singleton for any later caller.
	 */
	public static int compare(Document doc1, Document doc2, int _dataType, boolean onlyDiff, CompareLogicalsPanel.ComparisonMode comparisonMode, List<CvtDifferences> listToFill) {
		if (doc1==null || doc2==null) return 0;		

		LogIdentifier identifier = LogIdentifier.getInstance();
		identifier.init(comparisonMode);

		DataManager mng1 = doc1.getLogicalManager();
		DataManager mng2 = doc2.getLogicalManager();
		if (mng1.getType()!=mng2.getType()) 
			return 0;
		
		int[] types = _dataType==0 ? mng1.getTypesComparable() :  new int[] {_dataType};
		int nbMatch = 0;
		for (int i=0;i<types.length;i++) {
			
			// comparaison ligne a ligne
			List<CvtPair<Logical,Logical>> rows = identifier.identify(mng1, mng2, types[i]);

			for (int j=0; j<rows.size(); j++) {
				CvtPair<Logical,Logical> p = rows.get(j);
				Logical l1 = p.getE1();
				Logical l2 = p.getE2();
				assert l1!=null || l2!=null;
				CvtDifferences diff = new CvtDifferences(l1, l2);
				// One-sided rows are always added, while matched pairs are skipped only when
				// onlyDiff is set and equals, which is given the record to fill, reports them
				// equal.
				if (l1!=null && l2!=null) {
					nbMatch++;
					boolean eq = l1.equals(l2, diff, null);
					if (onlyDiff && eq) continue;
				} 
				listToFill.add(diff);
			}
		}	
		return nbMatch;
	}
}
