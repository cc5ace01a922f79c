package Wind.Ui.Computation.Production;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.DigitsFormater;
import Util.EnumWithDesc;
import Util.Swing.Chart.PercentageRingPanel;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;
import Util.Swing.combo.JComboBoxForEnum;

import Wind.Ui.Computation.WResultHelper;

import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Panneau du résultat de Performance-Based et Time-Based Availability.
 */
public abstract class AbstractProductionPanel extends CvtJPanel
{
	/** Résultat du calcul markovien */
	protected final WResultHelper _ca;
	/** Target */
	protected final Logical _logTarget;
	
	/** Choix du type de résultat */
	private CvtComboBox _resultCBO;
	
	/** Affichage du résultat */
	private CvtJPanel _resultContainer;
	
	/**
	 * Resource keys supplied by each subclass for the chart title, the ring title and the ring
	 * icon.
	 */
	protected abstract String getGraphTitleKey();
	protected abstract String getRingTitleKey();
	protected abstract String getRingIcoKey();
	
	/**
	 * Constructeur
	 * @param ca Résultat du calcul markovien
	 * @param logTarget Target
	 */
	public AbstractProductionPanel(WResultHelper ca, Logical logTarget)
	{
		_ca = ca;
		_logTarget = logTarget;
		// The order matters: doCreate builds the combo and the result container, and only then can
		// an item be selected and the first chart shown. Subclass getResult runs here, before any
		// subclass field is initialised.
		doCreate();
		// Index 0 is PER_YEAR, so the yearly chart is shown first.
		_resultCBO.setSelectedIndexCvt(0);
		displayChart((ResultProdEnum)_resultCBO.getSelectedItem());
	}
	
	/**
	 *  Renvoie les données pour l'affichage d'un graphique suivant le type
	 * @param type Type de résultat (null ou defaut pour le taux)
	 */
	public abstract Map<String, Double> getResult(ResultProdEnum type);

	/**
	 * Crée le panneau
	 */
	private void doCreate()
	{
		JPanel ringPanel = createRingPanel();
		
		JLabel dispo = new JLabel(ResCvt.getString(getGraphTitleKey()));

		_resultCBO = new JComboBoxForEnum(ResultProdEnum.values());
		// Only user actions redraw the chart; the programmatic selection in the constructor is
		// followed by an explicit displayChart call.
		_resultCBO.addUserActionListener(e -> {
			displayChart((ResultProdEnum)_resultCBO.getSelectedItem());
		});
		
		JPanel header = new CvtJPanel();
		header.add(dispo, new GBC(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100, 0));
		
		header.add(_resultCBO, new GBC(1, 0).setFill(GBC.NONE).setAnchor(GBC.EAST).setWeight(100, 0));
		
		_resultContainer = new CvtJPanel();

		JPanel leftPanel = new CvtJPanel();
		leftPanel.add(header, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		leftPanel.add(_resultContainer, new GBC(0, 1).setFill(GBC.BOTH).setWeight(100, 100));
		
		setBackground(UIManager.getColor("Background2"));
		add(ringPanel, new GBC(0, 0).setFill(GBC.VERTICAL).setWeight(0, 100).setAnchor(GBC.WEST).setInsets(0, 0, 0, 10));
		add(leftPanel, new GBC(1, 0).setFill(GBC.BOTH).setWeight(100, 100));
	}
	
	/**
	 * Affichage d'une nouvelle courbe
	 * @param selectedItem Type de résultat
	 */
	private void displayChart(ResultProdEnum selectedItem)
	{
		// The previous chart is removed so that only one chart occupies cell (0,0); revalidate and
		// repaint then lay out and show the new one.
		_resultContainer.removeAll();
		Map<String, Double> cats = getResult(selectedItem);
		ProductionChartPanel chartPanel = new ProductionChartPanel(_ca.getCA().getParams(), cats, getGraphTitleKey());
		_resultContainer.add(chartPanel, new GBC(0, 0).setFill(GBC.BOTH).setAnchor(GBC.CENTER).setWeight(100, 100));
		_resultContainer.revalidate();
		_resultContainer.repaint();
	}
	
	/**
	 * Création du panneau de l'anneau de disponibilité totale
	 * @return panneau
	 */
	private JPanel createRingPanel()
	{
		PercentageRingPanel ringPanel = new PercentageRingPanel();
		ringPanel.setIconKey(getRingIcoKey());
		ringPanel.setTitle(ResCvt.getString(getRingTitleKey()));
		ringPanel.setPercentageColor(UIManager.getColor("Brand1"));
		
		// A null type asks the subclass for the global value, which must be a map holding at least
		// one entry. An empty map makes next() throw NoSuchElementException. Only the first entry
		// is read.
		Map<String, Double> cats = getResult(null);
		Map.Entry<String, Double> pt = cats.entrySet().iterator().next();
		// The value is a fraction; 0.975 is shown as 97.5 %.
		double percentage = pt.getValue() * 100.;
		
		StringBuilder sb = new StringBuilder("<html><center>");
		sb.append("<span style='font-family:Arial; font-size:18px;'>");
		sb.append(DigitsFormater.getPercentDFPrecision().format(percentage) + "% ");
		sb.append("</span>");
		// A null key means no caption line; TBA passes null, PBA passes the confidence-interval
		// text.
		if(pt.getKey() != null)
		{
			sb.append("<br/>");
			
			sb.append("<span style='font-family:Arial; font-size:14;'>");
			sb.append(pt.getKey());
			sb.append("</span>");
		}
		
		sb.append("</center></html>");
		
		ringPanel.setPercentage(percentage);
		ringPanel.setLegend(sb.toString());
		ringPanel.doCreate();
		
		return ringPanel;
	}
	
	/** Type de résultat pour la disponibilité TBA/PBA */
	enum ResultProdEnum implements EnumWithDesc
	{
		/**
		 * Order matters: index 0 is the default selection.
		 */
		PER_YEAR("RESULT_PBA_YEAR"),
		PER_MONTH("RESULT_PBA_MONTH"),
		PER_MONTH_PER_YEAR("RESULT_PBA_MONTH_YEAR");

		/** Clé de descripteur */
		private final String descKey;
		
		/**
		 * Constructeur
		 * @param key Clé de description
		 */
		private ResultProdEnum(String key)
		{
			descKey = key;
		}
		
		/**
		 * Renvoie le descripteur
		 */
		public String getDesc()
		{
			return ResCvt.getString(descKey);
		}
		
		/**
		 * Renvoie les valeurs de l'énumération
		 */
		public EnumWithDesc[] getValues()
		{
			return ResultProdEnum.values();
		}
	}
}
