package Wind.Ui.Computation.Production;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Moca.Computation.MocaCAPointTime;

import Wind.Ui.Computation.WResultHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Panneau du résultat de Performance-Based Availability (PBA)
 */
public class PBAPanel extends AbstractProductionPanel
{
	/**
	 * Constructeur
	 * @param ca Résultat du calcul markovien
	 * @param logTarget Target
	 */
	public PBAPanel(WResultHelper ca, Logical logTarget)
	{
		super(ca, logTarget);
	}
	
	@Override
	protected String getGraphTitleKey()
	{
		return "RESULT_PBA_GRAPH";
	}
	
	@Override
	protected String getRingTitleKey()
	{
		return "RESULT_PBA_GLOBAL";
	}
	
	@Override
	protected String getRingIcoKey()
	{
		return "WTG";
	}
	
	/**
	 * Renvoie les données pour l'affichage d'un graphique suivant le type
	 * @param selectedItem Type de résultat (null ou defaut pour le taux)
	 */
	@Override
	public Map<String, Double> getResult(ResultProdEnum selectedItem)
	{
		// A null type yields one entry: the global PBA value keyed by its confidence-interval
		// label, which the ring panel shows under the percentage.
		if(selectedItem == null)
		{
			MocaCAPointTime pt = _ca.getPBAGlobal(_logTarget);
			// The interval half-width is scaled to percent to match the displayed value, e.g.
			// 0.012 gives 1.2.
			double icDispoMean = _ca.getIC(pt) * 100.;
			
			Map<String, Double> res = new HashMap<String, Double>();
			res.put(ResCvt.msgFormat("DLG_COMPUTATION_IC", _ca.getConfPercent(), icDispoMean) + "% ", pt.getValue());
			return res;
		}
		
		switch (selectedItem)
		{
		case PER_YEAR:
			return _ca.getPBAPerYear(_logTarget);
			
		case PER_MONTH:
			return _ca.getPBAPerMonth(_logTarget);
			
		case PER_MONTH_PER_YEAR:
			return _ca.getPBAPerMonthPerYear(_logTarget);
			
		default:
			break;
		}
		
		// Reached only through default, which is a type with no case; an empty map then gives an
		// empty chart.
		return new HashMap<String, Double>();
	}
}
