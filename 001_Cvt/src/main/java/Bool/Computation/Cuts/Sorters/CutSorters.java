package Bool.Computation.Cuts.Sorters;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

import java.util.ArrayList;
import java.util.List;

/**
 * Order that are used in the analysis
 */
public enum CutSorters implements EnumWithDesc {
	
	/**
	 * Order by cardinal of the cut
	 */
	ORDER							("DLG_RESULT_CUTS_SORT_ORDER"),
	/**
	 * by Order - Alphabeticall order
	 */
	ORDER_A							("DLG_RESULT_CUTS_SORT_ORDER_A"),
	/**
	 * By Order - probability desc
	 */
	ORDER_PROBA						("DLG_RESULT_CUTS_SORT_ORDER_PROBA"),
	/**
	 * By Order - Probability desc -  Alphabeticall order
	 */
	ORDER_PROBA_A					("DLG_RESULT_CUTS_SORT_ORDER_PROBA_A"),
	/**
	 * By Order - frequency desc
	 */
	ORDER_FREQ						("DLG_RESULT_CUTS_SORT_ORDER_FREQ"),
	/**
	 * By Order - frequency desc -  Alphabeticall order
	 */
	ORDER_FREQ_A					("DLG_RESULT_CUTS_SORT_ORDER_FREQ_A"),
	
	
	/**
	 * by probability/sensibility desc then Order
	 */
	PROBA_ORDER						("DLG_RESULT_CUTS_SORT_PROBA_ORDER"),
	/**
	 * by Probability desc then Order - Alphabeticall order
	 */
	PROBA_ORDER_A					("DLG_RESULT_CUTS_SORT_PROBA_ORDER_A"),
	/**
	 * by frequency desc then Order
	 */
	FREQ_ORDER						("DLG_RESULT_CUTS_SORT_FREQ_ORDER"),
	/**
	 * by frequency desc then Order -  Alphabeticall order
	 */
	FREQ_ORDER_A					("DLG_RESULT_CUTS_SORT_FREQ_ORDER_A");

	
	private String _descKey;
	CutSorters(String key) {
		_descKey = key;
	}
	@Override
	public String getDesc() {
		return ResCvt.getString(_descKey);
	}
	
	@Override
	public EnumWithDesc[] getValues() {
		return CutSorters.values();
	}
	
	
	/**
	 * Gives value that correspond to the imported values when importing a model without weight
	 * @param withProba true if the model contains probabilities
	 * @param withFreq true if the model contains frequencies
	 * @return the values that are available.
	 */
	public static EnumWithDesc[] valuesForLimit(final boolean withProba, final boolean withFreq) {
		// ORDER and ORDER_A are always offered, since they need neither probabilities nor
		// frequencies; with both flags false the result holds just these two.
		final List<CutSorters> v = new ArrayList<CutSorters>();
		v.add(ORDER);
		v.add(ORDER_A);
		
		
		// Probability sorters are added in a fixed order, and the returned array keeps that order
		// for whatever lists it.
		if(withProba) {	
			v.add(ORDER_PROBA);
			v.add(ORDER_PROBA_A);
			v.add(PROBA_ORDER);
			v.add(PROBA_ORDER_A);
		}
		
		if(withFreq) {
			v.add(ORDER_FREQ);
			v.add(ORDER_FREQ_A);
			v.add(FREQ_ORDER);
			v.add(FREQ_ORDER_A);
		}
		
		
		// The list is copied into an EnumWithDesc array, so callers get the same type that
		// getValues returns.
		return v.toArray(new EnumWithDesc[0]);
	}
	/**
	 * Gives value that correspond to the imported values when importing a model with weight
	 * @param withProba true if the model contains probabilities
	 * @param withFreq true if the model contains frequencies
	 * @return the values that are available.
	 */
	public static EnumWithDesc[] valuesForWeight(final boolean withProba, final boolean withFreq) {
		// With weights, only the sorters that start from probability or frequency are offered, so
		// both flags false gives an empty array.
		final List<CutSorters> v = new ArrayList<CutSorters>();
		
		if(withProba) {	
			v.add(PROBA_ORDER);
			v.add(PROBA_ORDER_A);
		}
		
		if(withFreq) {
			v.add(FREQ_ORDER);
			v.add(FREQ_ORDER_A);
		}
		
		
		return v.toArray(new EnumWithDesc[0]);
	}
	
}
