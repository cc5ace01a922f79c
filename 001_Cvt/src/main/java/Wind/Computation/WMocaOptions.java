package Wind.Computation;

import Moca.MocaOptions;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.TimeUnit;
import Util.Time.ComputationTimeUtil;

/**
 * Propriete du document concernant l'execution numerique
 * 
 *
 */
public class WMocaOptions {

	/**
	 * Section name under which all Moca computation options are stored.
	 */
	public static final String OPTION_COMPUTE = "Moca";
	// Les proprietes concernant les couts :
	public static final String OPTION_COSTS_ENABLE = "CostsEnable";
	public static final String OPTION_COSTS_DETAIL_ENABLE = "CostsDetailedEnable";
	public static final String OPTION_COST_CURRENCY = "Currency"; // Utilisation CURRENCY de Options
	public static final String OPTION_COST_RATE_ACTUAL = "Rate.Actual"; // Taux d'actualisation
	public static final String OPTION_COST_RATE_INFLAT = "Rate.Inflat"; // Taux d'inflation
	public static final String OPTION_COST_RATE_TAXE = "Rate.Taxe"; // Taux de detaxe
	public static final String OPTION_COST_RATE_REPAYMENT = "Rate.Repayment"; // Taux de remboursement

	// prefixe pour les prix par engineId
	public static final String OPTION_COST_PRICE_PREF = "CostsPrice.";

	public static final String OPTION_WITH_HISTOGRAM_ON_PROD_INST = "Hist.ProdInst";
	public static final String OPTION_WITH_HISTOGRAM_ON_PROD_INST_NBCLASSES = "Hist.ProdInst.Classes";

	// Les proprietes concernant l'utilisation de Python :
	public static final String OPTION_PATH_PYTHON_INPUT = "Python.input";
	public static final String OPTION_PATH_PYTHON_OUTPUT = "Python.output";

	/**
	 * Ajoute a la container de propriete les proprietes
	 * specifique pour WGrif sur Moca.
	 * 
	 * @param optTools le conteneur de proprietes a enrichir.
	 */
	public static void addComputationOptions(OptionsToolsInterface optTools) {

		// Ajout de l'option desactivant le calcul des statistiques
		// sur les places et transitions lors du calcul Moca
		optTools.setProperty(OPTION_COMPUTE, "DisablePlTrStat", Boolean.TRUE);

		// Ajout des options en rapport avec python
		optTools.defineProperty(OPTION_COMPUTE, OPTION_PATH_PYTHON_INPUT, "");
		optTools.defineProperty(OPTION_COMPUTE, OPTION_PATH_PYTHON_OUTPUT, "");

	}

	/**
	 * Moca specific option to be set for Wind.
	 * 
	 * @param optTools the property container to configure.
	 */
	public static void configureMocaOptions(OptionsToolsInterface optTools) {
		// Compute times run from 1 to 10 in steps of 1, expressed in the unit set just below,
		// which is years.
		optTools.defineProperty(OPTION_COMPUTE, "ComputeTimes",
				ComputationTimeUtil.createFromToStepOpt("1", "10", "1"));
		optTools.defineProperty(OPTION_COMPUTE, "ComputeTimesUnit", TimeUnit.YEAR.name());
		// Fire preparation defaults to AUTO. The graphic display is off and histograms are on.
		optTools.defineProperty("Simul", "PrepareFire", MocaOptions.PrepareFireSol.AUTO.name());
		optTools.defineProperty("Simul", "Graphic", Boolean.FALSE);
		optTools.defineProperty("Simul", "Histo", Boolean.TRUE);
		optTools.defineProperty(OPTION_COMPUTE, "DelayCompute", 604800.0);
		// Defined again here as well, for containers configured through this method only.
		optTools.defineProperty(OPTION_COMPUTE, "DisablePlTrStat", Boolean.TRUE);
	}

}
