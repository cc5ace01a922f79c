package Bool.Tables;

import Cvt.Appl;
import Cvt.TableLog.PanelEditCst;

/**
 * Un panel contenant une table de modification de constantes
 */
public class BoolPanelEditCst extends PanelEditCst 
{
	/**
	 * Constructeur 
	 * @param appl
	 */
	public BoolPanelEditCst(Appl appl) 
	{
		super(appl);
	}

	/**
	 * redéfinition de la table pour utiliser le modèle de constantes booléen
	 */
	@Override
	protected void  createModelLog() 
	{
		// Replaces the base model so this panel shows the unit, uncertainty and macro columns.
		m_modelLog = new BoolModelTableCst(m_appl);
	}
}
