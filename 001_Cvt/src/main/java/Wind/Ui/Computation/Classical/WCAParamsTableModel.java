package Wind.Ui.Computation.Classical;

import Moca.Computation.Ihm.MocaCAParamsTableModel;

/**
 * Modèle de table de données de paramètres de calcul
 */
public class WCAParamsTableModel extends MocaCAParamsTableModel
{

	@Override
	protected void addStats()
	{
		super.addStats();
	}

	/**
	 * Empty: no wind-specific option rows are added to the table.
	 */
	protected void addOptionWind()
	{
		
	}
}
