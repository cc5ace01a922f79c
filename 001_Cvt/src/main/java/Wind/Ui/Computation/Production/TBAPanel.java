package Wind.Ui.Computation.Production;

import Cvt.Logical.Logical;

import Wind.Ui.Computation.WResultHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Panneau du résultat de Time-Based Availability (TBA)
 */
public class TBAPanel extends AbstractProductionPanel
{
	/**
	 * Constructeur
	 * @param ca Résultat du calcul markovien
	 * @param logTarget Target
	 */
	public TBAPanel(WResultHelper ca, Logical logTarget)
	{
		super(ca, logTarget);
	}
	
	@Override
	protected String getGraphTitleKey()
	{
		return "RESULT_TBA_GRAPH";
	}
	
	@Override
	protected String getRingTitleKey()
	{
		return "RESULT_TBA_GLOBAL";
	}
	
	@Override
	protected String getRingIcoKey()
	{
		return "CLOCK";
	}
	
	/**
	 * Renvoie les données pour l'affichage d'un graphique suivant le type
	 * @param selectedItem Type de résultat (null ou defaut pour le taux)
	 */
	@Override
	public Map<String, Double> getResult(ResultProdEnum selectedItem)
	{
		// A null type yields the global TBA under a null key, so the ring shows no caption line.
		if(selectedItem == null)
		{
			double val = _ca.getTBAGlobal(_logTarget);
			Map<String, Double> res = new HashMap<String, Double>();
			res.put(null, val);
			return res;
		}
		
		switch (selectedItem)
		{
		case PER_YEAR:
			return _ca.getTBAPerYear(_logTarget);
			
		case PER_MONTH:
			return _ca.getTBAPerMonth(_logTarget);
			
		case PER_MONTH_PER_YEAR:
			return _ca.getTBAPerMonthPerYear(_logTarget);
			
		default:
			break;
		}
		
		// Fallback for a type with no case: an empty map.
		return new HashMap<String, Double>();
	}
	
}
