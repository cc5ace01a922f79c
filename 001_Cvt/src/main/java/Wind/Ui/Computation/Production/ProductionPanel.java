package Wind.Ui.Computation.Production;

import Cvt.Logical.Logical;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import Wind.Ui.Computation.WResultHelper;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Panneau du résultat de Performance-Based et Time-Based Availability.
 */
public class ProductionPanel extends CvtJPanel
{
	/** Résultat du calcul markovien */
	private final WResultHelper _ca;
	/** Target */
	private final Logical _logTarget;
	
	/**
	 * Constructeur
	 * @param ca Résultat du calcul markovien
	 * @param logTarget Target
	 */
	public ProductionPanel(WResultHelper ca, Logical logTarget)
	{
		_ca = ca;
		_logTarget = logTarget;
		// Each sub-panel computes and draws its results in its own constructor, so building this
		// panel runs both lookups at once.
		doCreate();
	}
	
	/**
	 * Crée le panneau
	 */
	private void doCreate()
	{
		JPanel pbaPanel = new PBAPanel(_ca, _logTarget);
		JPanel tbaPanel = new TBAPanel(_ca, _logTarget);
		
		setBackground(UIManager.getColor("Background2"));
		// PBA sits above TBA with equal weights so that they share the height evenly; the lower
		// panel has a larger bottom inset.
		add(pbaPanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5, 10, 5, 10));
		add(tbaPanel, new GBC(0, 1).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5, 10, 10, 10));
	}
}
