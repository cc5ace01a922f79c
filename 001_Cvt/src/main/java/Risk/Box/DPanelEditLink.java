package Risk.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Res.ResCvt;

import ETree.Doc.BarrierMode;

import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogLink;
import Risk.Res.ResRisk;

import Util.Bean.CvtNumber;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.ToggleBorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dialog panel editing one link: description, probability, success and negation flags, with the
 * controls shown depending on the kind of source node.
 */
public class DPanelEditLink extends BoxDialogEXPanel
{
	/** Lien édité */
	private DLogLink _log;

	// Panel de description
	private CvtJTextArea _ctrlDesc;
	public String _desc;

	private CvtJPanel _negatePanel;
	/** case à cocher pour la négation du lien */
	private JCheckBox _negateCtrl;
	/** Flag indiquant si le lien est normal ou en négatif */
	public boolean _negate;

	/** Panel contenant la probabilité du lien en sortie de barrière */
	private CvtJPanel _probaErrPanel;
	/** case à cocher succès */
	private JCheckBox _successCtrl;
	/** Flag indiquant si le lien est un lien de succès */
	public boolean _success;
	/** Panel contenant la description de la probabilité d'entrée du noeud */
	private CvtJPanel _probaPanel;

	// Panel de la proba du lien de l'état
	private CvtJTextField _probaJtf;

	/** panel contenant la case à cocher de type et le panel de la proba */
	private JPanel _withFailurePanel;
	/** panel ayant la proba de l'état d'erreur */
	private JPanel _typeInsidePanel;
	/** controle d'édition de la proba d'observer une erreur du type donné */
	private CvtJTextField _probaErrCtrl;
	public String _proba;

	/**
	 * Construction avec boite de dialogue
	 */
	public DPanelEditLink()
	{
	}

	// Implémentation de BoxPanel
	// =======================================
	/** Création des composants du panel */
	@Override
	public void doCreate()
	{
		// ----- Panel de description -----
		// ---- création des objets graphiques ----
		_ctrlDesc = new CvtJTextArea(3, 10);
		// ---- Construction ----
		CvtJPanel descPanel =  new CvtJPanel();
		descPanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("GLOBAL_DESCRIPTION")));
		descPanel.add(new JScrollPane(_ctrlDesc), new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));

		_probaErrPanel = createPanelProbaErr();
		_negatePanel = createPanelNegate();
		_probaPanel = createPanelProba();

		add(_probaErrPanel, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		add(_negatePanel, new GBC(0, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		add(_probaPanel, new GBC(0, 2).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));
		add(descPanel, new GBC(0, 3).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));
	}
	private CvtJPanel createPanelProba()
	{
		CvtJPanel panel = new CvtJPanel();

		JLabel probaLbl = new JLabel(ResRisk.getString("DLG_LINK_PROBA_NODE"));
		probaLbl.setToolTipText(ResRisk.getString("DLG_LINK_PROBA_NODE_TOOLTIP"));
		_probaJtf = new CvtJTextField();
		_probaJtf.setToolTipText(ResRisk.getString("DLG_LINK_PROBA_NODE_TOOLTIP"));

		panel.add(probaLbl, new GBC(0, 0).setWeight(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2, 5, 2, 5));
		panel.add(_probaJtf, new GBC(1, 0).setWeight(100, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(2, 5, 2, 5));
		return panel;
	}


	private CvtJPanel createPanelProbaErr()
	{
		// ---- création des objets graphiques ----
			
		_successCtrl = new JCheckBox(ResRisk.getString("DLG_LINK_TYPE"));
		_successCtrl.setToolTipText(ResRisk.getString("DLG_LINK_TYPE_TOOLTIP"));
			
		JLabel probaLbl = new JLabel(ResRisk.getString("DLG_LINK_PROBA_BAR"));
		probaLbl.setToolTipText(ResRisk.getString("DLG_LINK_PROBA_BAR_TOOLTIP"));

		_probaErrCtrl = new CvtJTextField(5);
		_probaErrCtrl.setToolTipText(ResRisk.getString("DLG_LINK_PROBA_BAR_TOOLTIP"));

			
		//----------------------------------------------
		// ---- Composition des objets graphiques ----
		//----------------------------------------------
			
		_typeInsidePanel = new CvtJPanel();
			
		_typeInsidePanel.add(probaLbl, new GBC(0, 0).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.NONE).setWeight(0, 0));
		_typeInsidePanel.add(_probaErrCtrl, new GBC(1, 0).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.NONE).setWeight(100, 0));
			
		_withFailurePanel = new CvtJPanel(new ToggleBorderLayout());
		ToggleBorderLayout.configureEX(_withFailurePanel,_successCtrl, _typeInsidePanel,
				JLabel.CENTER, true);


		//----------------------------------------------
		// ---- Composition des panels ----
		//----------------------------------------------

		CvtJPanel barrierPanel = new CvtJPanel();
		barrierPanel.add(_withFailurePanel, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		return barrierPanel;
	}

	private CvtJPanel createPanelNegate()
	{
		_negateCtrl = new JCheckBox(ResRisk.getString("DLG_LINK_NEGATE"));
		_negateCtrl.setToolTipText(ResRisk.getString("DLG_LINK_NEGATE_TOOLTIP"));
		CvtJPanel statePanel = new  CvtJPanel();
		statePanel.add(_negateCtrl,new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		return statePanel;
	}

	/** Initialisations des attributs de la classe avec un lien */
	public void init(DLogLink  log)
	{
		// Must run before copyToCtrl and copyFromCtrl, which both read the link's source through
		// _log.
		_log = log;

		// Loads the edit copies; the link itself is not changed by this panel.
		_desc = _log.getProperty("Desc").toString();
		_success = _log.getBoolProperty("Success");
		_proba = _log.getFLProperty("Proba").toString();
		_negate = _log.getBoolProperty("Negate");
	}

	@Override
	public void copyToCtrl()
	{
		_ctrlDesc.setText(_desc);
		_probaErrCtrl.setText(_proba);
		_probaJtf.setText(_proba);
		// The "success" check box is shown inverted: it is ticked when the link is not a success
		// link, and the error probability panel is enabled only in that case.
		_successCtrl.setSelected(!_success);
		_typeInsidePanel.setEnabled(!_success);
		_negateCtrl.setSelected(_negate);

		LogNode src = _log.getSrc();
		if (src instanceof DLogBarrierNode)
		{
			// Any mode other than BARRIER counts as conditional here.
			boolean conditionnal = ((DLogBarrierNode) src).getBarrierMode() != BarrierMode.BARRIER;
			String linkProba = ((FormatLogicals) _log.getProperty("Proba")).getText();
			boolean proba1 = (CvtNumber.parseDouble(linkProba, 0.0).doubleValue() == 1.0);

			// The error probability panel is hidden only for a conditional barrier whose link
			// probability already evaluates to 1; unparsable text counts as 0 and keeps it
			// visible.
			_probaErrPanel.setVisible(!conditionnal || !proba1);
			_negatePanel.setVisible(false);
			_probaPanel.setVisible(false);
		}
		else
		{
			_probaErrPanel.setVisible(false);
			_negatePanel.setVisible(true);
			_probaPanel.setVisible(true);
		}
	}

	@Override
	public void copyFromCtrl()
	throws DialogException
	{
		_desc = _ctrlDesc.getText();

		// Flags are read back only from visible controls, so a hidden check box keeps the value
		// loaded by init.
		if (_successCtrl.isVisible()) _success = ! _successCtrl.isSelected();
		
		if (_negateCtrl.isVisible()) _negate = _negateCtrl.isSelected();

		// For a barrier source in any mode other than BARRIER, the typed probability is ignored
		// and forced to 1.0 with negation cleared, so both later checks pass for such links.
		if ((_log.getSrc() instanceof DLogBarrierNode) &&
				(((DLogBarrierNode) _log.getSrc()).getBarrierMode() != BarrierMode.BARRIER))
		{                        
			// Dans le cas des barrière, il peut y avoir ou non des états. Dans le cas où ils ne sont pas présents
			// on force figure la proba du lien à 1 pour ne pas perturber l'évaluation
			_proba = "1.0";
			_negate = false;
		}
		else if (!(_log.getSrc() instanceof DLogBarrierNode))
		{
			// A non-barrier source takes its probability from the node field, a barrier source from the
			// barrier field; both fields were filled from the same value in copyToCtrl.
			_proba = _probaJtf.getText();
		}
		else
		{
			_proba = _probaErrCtrl.getText();
		}

		// An expression that fails to evaluate leaves 0.0, which is then rejected by the range
		// check below instead of being skipped.
		double probaEval = 0.0;
		try {
			EvaluateHelper helper = _log.getDoc().getLogicalManager().getEvaluateHelper();
			probaEval = helper.evaluate(_proba);
		} catch (GrifException e) {}
		// The accepted range is (0, 1]: zero is refused, exactly 1 is allowed.
		if (probaEval <= 0.0 || probaEval > 1.0) throw new DialogException(ResCvt.msgFormat("VERIFY_GLOBAL_NUMBER_ERROR_MSG", probaEval, 0.0, 1.0), this);
		
		// A negated link must carry probability exactly 1; any other value is refused.
		if (_negate && Double.compare(probaEval, 1.) != 0) {
			throw new DialogException(ResRisk.getString("DLG_LINK_ERROR_NEG_WITH_PROBA_ON_NODE"), this);
		}
		
		// A link cannot be both a success link and negated.
		if(_success && _negate) {
			throw new DialogException(ResRisk.getString("DLG_LINK_ERROR_NEG_WITH_PROBA"), this);
		}
	}

}
