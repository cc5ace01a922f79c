package Plugins.Beta61508.Enum;

import Plugins.Beta61508.Res.ResBetaPlugin;

import Util.EnumWithDesc;

import java.util.ArrayList;
import java.util.List;

/**
 * Cette enum décrit les éléments de la table D1
 * qui sert à calculer une partie du beta facteur.
 */
public enum TableD1Item implements EnumWithDesc {

	SEPARATION_1("D1_SEPARATION_1", TableD1Cat.SEPARATION, 	1.5, 1.5, 	1.0, 2.0),
	SEPARATION_2("D1_SEPARATION_2", TableD1Cat.SEPARATION, 	3.0, 1.0, 	0.0, 0.0),
	SEPARATION_3("D1_SEPARATION_3", TableD1Cat.SEPARATION, 	2.5, 0.5, 	0.0, 0.0),
	SEPARATION_4("D1_SEPARATION_4", TableD1Cat.SEPARATION, 	0.0, 0.0, 	2.5, 1.5),
	SEPARATION_5("D1_SEPARATION_5", TableD1Cat.SEPARATION, 	0.0, 0.0, 	2.5, 0.5),

	DIVERSITY_1("D1_DIVERSITY_1", TableD1Cat.DIVERSITY, 		8.0, 0.0, 	0.0, 0.0),
	DIVERSITY_2("D1_DIVERSITY_2", TableD1Cat.DIVERSITY, 		6.0, 0.0, 	0.0, 0.0),
	DIVERSITY_3("D1_DIVERSITY_3", TableD1Cat.DIVERSITY, 		0.0, 0.0, 	9.0, 0.0),
	DIVERSITY_4("D1_DIVERSITY_4", TableD1Cat.DIVERSITY, 		0.0, 0.0, 	6.5, 0.0),
	DIVERSITY_5("D1_DIVERSITY_5", TableD1Cat.DIVERSITY, 		2.0, 1.0, 	0.0, 0.0),
	DIVERSITY_6("D1_DIVERSITY_6", TableD1Cat.DIVERSITY, 		3.0, 2.0, 	0.0, 0.0),
	DIVERSITY_7("D1_DIVERSITY_7", TableD1Cat.DIVERSITY, 		1.5, 1.5, 	0.0, 0.0),
	DIVERSITY_8("D1_DIVERSITY_8", TableD1Cat.DIVERSITY, 		1.0, 0.5, 	1.0, 2.0),
	DIVERSITY_9("D1_DIVERSITY_9", TableD1Cat.DIVERSITY, 		3.0, 0.0, 	3.0, 0.0),

	COMPLEXITY_1("D1_COMPLEXITY_1", TableD1Cat.COMPLEXITY, 	0.5, 0.5, 	0.5, 0.5),
	COMPLEXITY_2("D1_COMPLEXITY_2", TableD1Cat.COMPLEXITY, 	0.5, 1.0, 	1.0, 1.0),
	COMPLEXITY_3("D1_COMPLEXITY_3", TableD1Cat.COMPLEXITY, 	1.0, 1.5, 	1.5, 1.5),
	COMPLEXITY_4("D1_COMPLEXITY_4", TableD1Cat.COMPLEXITY, 	0.0, 1.0, 	0.0, 0.0),
	COMPLEXITY_5("D1_COMPLEXITY_5", TableD1Cat.COMPLEXITY, 	1.5, 0.5, 	1.5, 0.5),
	COMPLEXITY_6("D1_COMPLEXITY_6", TableD1Cat.COMPLEXITY, 	2.0, 0.0, 	2.0, 0.0),

	ASSESSMENT_1("D1_ASSESSMENT_1", TableD1Cat.ASSESSMENT, 	0.0, 3.0,  	0.0, 3.0),
	ASSESSMENT_2("D1_ASSESSMENT_2", TableD1Cat.ASSESSMENT, 	0.0, 3.0, 	0.0, 3.0),
	ASSESSMENT_3("D1_ASSESSMENT_3", TableD1Cat.ASSESSMENT, 	0.5, 3.5, 	0.5, 3.5),

	PROCEDURE_1("D1_PROCEDURE_1",  TableD1Cat.PROCEDURE, 	0.0, 1.5, 	0.5, 1.5),
	PROCEDURE_2("D1_PROCEDURE_2",  TableD1Cat.PROCEDURE, 	1.5, 0.5, 	2.0, 1.0),
	PROCEDURE_3("D1_PROCEDURE_3",  TableD1Cat.PROCEDURE, 	0.5, 0.5, 	0.5, 0.5),
	PROCEDURE_4("D1_PROCEDURE_4",  TableD1Cat.PROCEDURE, 	0.5, 1.0, 	0.5, 1.5),
	PROCEDURE_5("D1_PROCEDURE_5",  TableD1Cat.PROCEDURE,  new String[] { "D1_PROCEDURE5_COVERAGE_1", "D1_PROCEDURE5_COVERAGE_2", "D1_PROCEDURE5_COVERAGE_3", "D1_PROCEDURE5_COVERAGE_4" }),
	PROCEDURE_6("D1_PROCEDURE_6",  TableD1Cat.PROCEDURE, 	0.0, 0.0, 	1.0, 1.0),

	COMPETENCE_1("D1_COMPETENCE_1", TableD1Cat.COMPETENCE, 	2.0, 3.0, 	2.0, 3.0),
	COMPETENCE_2("D1_COMPETENCE_2", TableD1Cat.COMPETENCE, 	0.5, 4.5, 	0.5, 4.5),

	ENVIRONMENT_CTRL_1("D1_ENVIRONMENT_CTRL_1", TableD1Cat.ENVIRONMENT_CTRL, 	0.5, 2.5, 	0.5, 	2.5),
	ENVIRONMENT_CTRL_2("D1_ENVIRONMENT_CTRL_2", TableD1Cat.ENVIRONMENT_CTRL, 	3.0, 1.0, 	3.0, 	1.0),
	ENVIRONMENT_CTRL_3("D1_ENVIRONMENT_CTRL_3", TableD1Cat.ENVIRONMENT_CTRL, 	2.0, 1.0, 	2.0, 	1.0),

	/**
	 * This is the only row with 10 in every cell, so it is defined for both natures.
	 */
	ENVIRONMENT_TEST_1("D1_ENVIRONMENT_TEST_1", TableD1Cat.ENVIRONMENT_TEST, 	10, 	10, 	10, 	10),

	/**
	 * Intervalles de diagnostic servant au calcul du facteur Z (LS puis SF).
	 */
	Z_VALUE_INTERVAL_DIAGNOSTIC("D1_Z_VALUE_INTERVAL", TableD1Cat.Z_VALUE,
			new String[] { 
					"D1_Z_VALUE_LS_INTERVAL1",
					"D1_Z_VALUE_LS_INTERVAL2",
					"D1_Z_VALUE_LS_INTERVAL3" },
			new String[] {
					"D1_Z_VALUE_SF_INTERVAL1",
					"D1_Z_VALUE_SF_INTERVAL2",
					"D1_Z_VALUE_SF_INTERVAL3",
					"D1_Z_VALUE_SF_INTERVAL4" });

	/**
	 * This is a bare name that matches no constant here. It is public and not final, so it can be
	 * reassigned.
	 */
	public static String OLD_PROCEDURE_8 = "PROCEDURE_8";

	private String _descKey;
	private TableD1Cat _cat;
	private Object[] _lsValues;
	private Object[] _sfValues;

	/**
	 * Retourne les entrées de la table D1 selon le nature.
	 * @param failureType - Type de défaillance.
	 * @param nature - Nature des composants.
	 * @return La liste des entrées de la table D1.
	 */
	public static final TableD1Item[] getItems(final BetaFailureType failureType, final NatureComponent nature) {
		List<TableD1Item> list = new ArrayList<>();
		for (TableD1Item item : TableD1Item.values()) {
			if (item.isDefinedOnType(failureType, nature))
				list.add(item);
		}
		// The result keeps the declaration order of the constants.
		return list.toArray(new TableD1Item[0]);
	}

	TableD1Item(String key, TableD1Cat cat, Object[] lsValues, Object[] sfValues) {
		_descKey = key;
		_cat = cat;
		_lsValues = lsValues;
		_sfValues = sfValues;
	}

	TableD1Item(final String key, final TableD1Cat cat, double xls, double yls, double xsf, double ysf) {
		// Doubles are boxed into two-element arrays, with X at IDX_X and Y at IDX_Y, one array per
		// nature.
		this(key, cat, new Object[] { xls, yls }, new Object[] { xsf, ysf });
	}

	TableD1Item(final String key, final TableD1Cat cat, final Object[] values) {
		// The same array is shared by LS and SF.
		this(key, cat, values, values);
	}

	@Override
	public String getDesc() {
		return ResBetaPlugin.getString(_descKey);
	}

	@Override
	public EnumWithDesc[] getValues() {
		return TableD1Item.values();
	}

	public TableD1Cat getCat() {
		return _cat;
	}

	public Object[] getObjects(final NatureComponent nature) {
		// Any nature other than LS or SF is rejected. A null nature throws NullPointerException
		// from toString.
		if (nature == NatureComponent.LS)
			return _lsValues;
		else if (nature == NatureComponent.SF)
			return _sfValues;
		else
			throw new IllegalArgumentException(nature.toString());
	}

	public Object getObject(final NatureComponent nature, final int idx) {
		// For numeric items idx must be 0 or 1. Array items accept up to their own length minus
		// one.
		if (nature == NatureComponent.LS)
			return _lsValues[idx];
		else if (nature == NatureComponent.SF)
			return _sfValues[idx];
		else
			throw new IllegalArgumentException(nature.toString());
	}

	private double getVal(final NatureComponent nature, int idx) {
		Object obj = getObject(nature, idx);
		// Non-Double entries, such as the String keys of PROCEDURE_5 and the Z item, read as 0
		// here rather than failing the cast.
		return (obj instanceof Double) ? (double)obj : 0;
	}

	/**
	 * These are public, non-final indexes, and every X/Y accessor and getScoreProcedure5 depend on
	 * them staying 0 and 1.
	 */
	public static int IDX_X = 0, IDX_Y = 1;
	public double getXls() {
		return getVal(NatureComponent.LS, IDX_X);
	}

	public double getYls() {
		return getVal(NatureComponent.LS, IDX_Y);
	}

	public double getXsf() {
		return getVal(NatureComponent.SF, IDX_X);
	}

	public double getYsf() {
		return getVal(NatureComponent.SF, IDX_Y);
	}

	/**
	 * Vérifie si une entrée est définie ou non pour le type spécifié.
	 * @param type - Type de défaillance.
	 * @param nature - Nature des composants.
	 * @return True si définie
	 */
	boolean isDefinedOnType(final BetaFailureType type, final NatureComponent nature) {
		// PROCEDURE_5 and the Z item hold String keys, not doubles, so getVal would read 0 for
		// them and the X+Y test would hide them. Their visibility is therefore decided by failure
		// type. PROCEDURE_5 stays listed for LS and drops out only for SF with DU.
		if (this == TableD1Item.PROCEDURE_5)
			return (nature == NatureComponent.LS) || type != BetaFailureType.DU;
		else if( this == TableD1Item.Z_VALUE_INTERVAL_DIAGNOSTIC)
			return type != BetaFailureType.DU;
		else
			return (nature == NatureComponent.LS) ?
					(getXls() + getYls() != 0) :
						(getXsf() + getYsf() != 0);
	}

	/**
	 * Retourne le score du procedure 5 en fonction de l'intervalle et du type.
	 * @param interval - Intervalle de diagnostic.
	 * @param nature - Nature des composants.
	 * @param idx - Index.
	 * @return Le score en format String.
	 */
	public static final String getScoreProcedure5(final String interval, final NatureComponent nature, final int idx) {

		// Only IDX_X (0) and IDX_Y (1) are accepted.
		if((idx < IDX_X) || (idx > IDX_Y))
			throw new IllegalArgumentException();

		// SF always scores "" here, which getValueScoreProcedure5 turns into 0.
		if (nature == NatureComponent.SF)
			return "";

		// interval is a raw resource key. A null interval makes the switch throw
		// NullPointerException, and an unknown key falls through to the throw below.
		switch(interval) {
		case "D1_PROCEDURE5_COVERAGE_1": return "";
		// An empty string means no score. COVERAGE_2 gives X=0.5 and no Y.
		case "D1_PROCEDURE5_COVERAGE_2": return (idx == IDX_X)?"0.5":"";
		case "D1_PROCEDURE5_COVERAGE_3": return (idx == IDX_X)?"1.5":"1.0";
		case "D1_PROCEDURE5_COVERAGE_4": return (idx == IDX_X)?"2.5":"1.5";
		}

		throw new IllegalArgumentException();
	}

	/**
	 * Retourne le score du procedure 5 en fonction de l'intervalle et du type en format double.
	 * @param interval - Intervalle de diagnostic.
	 * @param nature - Nature des composants.
	 * @param idx - Index.
	 * @return Le score en format double.
	 */
	public static final double getValueScoreProcedure5(final String interval, final NatureComponent nature, final int idx) {
		String res = getScoreProcedure5(interval, nature, idx);
		// Empty results become 0, so an empty cell counts as zero in sums. COVERAGE_3 with IDX_Y
		// gives 1.0.
		return (res == null || res.isEmpty()) ? 0 : Double.parseDouble(res);
	}

	/**
	 * Retourne le score du facteur Z en fonction de l'intervalle de diagnostic et de la couverture.
	 *
	 * @param coverage - La couverture donnée par le procédé 5.
	 * @param interval - L'intervalle de diagnostic.
	 * @return - Le score du facteur Z en format string.
	 */
	public static final String getScoreZValue(final String coverage, final String interval) {
		String value = "0";
			
		// Missing input gives "0" rather than an exception.
		if(coverage == null || interval == null)
			return value;

		// These interval and coverage arguments are compared with resolved display texts from
		// ResBetaPlugin, not with raw keys as in getScoreProcedure5. Callers must pass the
		// localized strings.
		if(interval.equals(ResBetaPlugin.getString("D1_Z_VALUE_LS_INTERVAL3"))
				|| interval.equals(ResBetaPlugin.getString("D1_Z_VALUE_SF_INTERVAL4"))
				|| coverage.equals(ResBetaPlugin.getString("D1_PROCEDURE5_COVERAGE_1")))
			return value;
		
		// The same score row serves one LS interval and one SF interval. For example, LS_INTERVAL2
		// and SF_INTERVAL3 both map coverage 2/3/4 to 0.0/0.5/1.0.
		if(interval.equals(ResBetaPlugin.getString("D1_Z_VALUE_LS_INTERVAL1"))
				|| interval.equals(ResBetaPlugin.getString("D1_Z_VALUE_SF_INTERVAL1")))
			return getValue(coverage, "1.0", "1.5", "2.0");
		
		if(interval.equals(ResBetaPlugin.getString("D1_Z_VALUE_LS_INTERVAL2"))
				|| interval.equals(ResBetaPlugin.getString("D1_Z_VALUE_SF_INTERVAL3")))
			return getValue(coverage, "0.0", "0.5", "1.0");

		if(interval.equals(ResBetaPlugin.getString("D1_Z_VALUE_SF_INTERVAL2")))
			return getValue(coverage, "0.5", "1.0", "1.5");

		// Any interval text not matched above, including an unknown one, throws instead of scoring
		// 0.
		throw new IllegalArgumentException(interval);
	}

	private static String getValue(final String coverage, final String val1, final String val2, final String val3) {

		if(coverage.equals(ResBetaPlugin.getString("D1_PROCEDURE5_COVERAGE_2")))
			return val1;
		if(coverage.equals(ResBetaPlugin.getString("D1_PROCEDURE5_COVERAGE_3")))
			return val2;
		if(coverage.equals(ResBetaPlugin.getString("D1_PROCEDURE5_COVERAGE_4")))
			return val3;

		// Only COVERAGE_2..4 reach here, since COVERAGE_1 already returned "0" in getScoreZValue.
		// Anything else throws.
		throw new IllegalArgumentException(coverage);
	}
}
