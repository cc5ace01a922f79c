/*
 * Swing panel that edits the truncation and indexing-heuristic options of the "Aralia" option
 * group. doCreate builds a three-row grid of controls, copyToCtrl loads them from the options
 * object given to setOptions, and copyFromCtrl writes them back, so setOptions must be called
 * before either copy method. refreshEnableState runs from the listeners and after loading. It
 * enables the order, type and back-computation controls only when they apply, and it unchecks back
 * computation when it cannot apply.
 */
package Bool.Computation.Ihm;

import Bool.AraliaOptions;
import Bool.Res.ResAralia;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.EnumWithDesc;
import Util.Exception.DialogException;
import Util.Swing.GBC;
import Util.Swing.WithToolTip;
import Util.Swing.combo.JComboBoxForEnum;
import Util.Swing.combo.JComboBoxForEnumRenderer;
import Util.Txt.TextWrapper;

import com.total.albizia.api.AlbiStore;

import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class AlbiziaAdvancedCfgPanel extends BoxDialogEXPanel {
	private OptionsToolsInterface _options;
	private JCheckBox _truncatedChbx;
	private JComboBox _truncatedOrderCbbx;
	private JComboBox _truncationTypeCbbx;
	private JCheckBox _backComputationChbx;
	private JLabel _truncationTypeLbl;
	private JLabel _heuristicLbl;
	private JComboBoxForEnum _heuristicCbbx;

	/**
	 * Number of truncation orders offered, 1 through 20; copyToCtrl also clamps a stored order to
	 * this value.
	 */
	public static final int MAX_BDD_TRUNCATED_ORDER = 20;

	/**
	 * Truncation kinds shown in the type combo; each one's tooltip lists advantages and
	 * disadvantages built from resource strings.
	 */
	public static enum Truncation implements EnumWithDesc, WithToolTip {
		BDD ("DLG_DATABOXADV_TRUNCATION_BDD"),
		ZBDD ("DLG_DATABOXADV_TRUNCATION_ZBDD");

		private final String _resKey ;
		private Truncation(String resKey) { _resKey = resKey ; }

		@Override
		public String getDesc() { return ResCvt.getString(_resKey) ; }
		@Override
		public EnumWithDesc[] getValues() { return values(); }

		@Override
		public String getToolTip() {
			StringBuffer effects = new StringBuffer();
			switch(this) {
			case BDD:
				effects.append(ResAralia.getString("DLG_DATABOXADV_TRUNCATION_EFFECT_ADVANTAGES"));
				effects.append("\n- ");
				effects.append(ResAralia.getString("DLG_DATABOXADV_TRUNCATION_EFFECT_BIG_TREE"));
				effects.append("\n- ");
				effects.append(ResAralia.getString("DLG_DATABOXADV_TRUNCATION_EFFECT_LOT_OF_CUTSETS"));
				effects.append("\n");
				effects.append("\n");
				effects.append(ResAralia.getString("DLG_DATABOXADV_TRUNCATION_EFFECT_DISADVANTAGES"));
				effects.append("\n- ");
				effects.append(ResAralia.getString("DLG_DATABOXADV_TRUNCATION_EFFECT_EXACT_PROBA"));
				effects.append("\n- ");
				effects.append(ResAralia.getString("DLG_DATABOXADV_TRUNCATION_EFFECT_NUMBER_OF_CUTSETS"));
				effects.append("\n- ");
				effects.append(ResAralia.getString("DLG_DATABOXADV_TRUNCATION_EFFECT_PRIME_IMPLICANT"));
				break;
			case ZBDD:
				effects.append(ResAralia.getString("DLG_DATABOXADV_TRUNCATION_EFFECT_ADVANTAGES"));
				effects.append("\n- ");
				effects.append(ResAralia.getString("DLG_DATABOXADV_TRUNCATION_EFFECT_LOT_OF_CUTSETS"));
				effects.append("\n- ");
				effects.append(ResAralia.getString("DLG_DATABOXADV_TRUNCATION_EFFECT_EXACT_PROBA"));
				effects.append("\n- ");
				effects.append(ResAralia.getString("DLG_DATABOXADV_TRUNCATION_EFFECT_PRIME_IMPLICANT"));
				effects.append("\n");
				effects.append("\n");
				effects.append(ResAralia.getString("DLG_DATABOXADV_TRUNCATION_EFFECT_DISADVANTAGES"));
				effects.append("\n- ");
				effects.append(ResAralia.getString("DLG_DATABOXADV_TRUNCATION_EFFECT_NUMBER_OF_CUTSETS"));
				effects.append("\n- ");
				effects.append(ResAralia.getString("DLG_DATABOXADV_TRUNCATION_EFFECT_BIG_TREE"));
				break;
			}
			return TextWrapper.toHtml(effects.toString());
		}
	}
	@Override
	public void doCreate() {
		int y = 0;
		_truncatedChbx = new JCheckBox(ResAralia.getString("DLG_DATABOXADV_ACTIVATE_TRUNCATION"));
		_truncationTypeLbl = new CvtJLabel(ResAralia.getString("DLG_DATABOXADV_TRUNCATION_TYPE"));
		_truncationTypeCbbx= new JComboBoxForEnum(new Truncation[] { Truncation.BDD, Truncation.ZBDD});
		_backComputationChbx = new JCheckBox(ResAralia.getString("DLG_DATABOXADV_TRUNCATION_BACK_COMPUTATION"));
		// Holds Long values 1..20 so that selected items match the long order read from and
		// written to the options; index 2 preselects order 3.
		Long[] ordersValues = new Long[MAX_BDD_TRUNCATED_ORDER];
		for(int i=0; i<ordersValues.length; i++)
			ordersValues[i] = (long)i+1;
		_truncatedOrderCbbx = new JComboBox<>(ordersValues);
		_truncatedOrderCbbx.setSelectedIndex(2); //order 3 
		// Toggling truncation re-evaluates which dependent controls are enabled.
		_truncatedChbx.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				refreshEnableState(); } });

		add(_truncatedChbx, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5).setWeight(0.0, 0.0));
		add(_truncatedOrderCbbx, new GBC(1, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5));
		y++;
		// The listener is added before ZBDD is selected, so a selection change here already runs
		// refreshEnableState with every control created.
		_truncationTypeCbbx.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				refreshEnableState(); } });
		_truncationTypeCbbx.setSelectedItem(Truncation.ZBDD);
		add(_truncationTypeLbl, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5, 10, 5, 5).setWeight(0.0, 0.0));
		add(_truncationTypeCbbx, new GBC(1, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5));

		_backComputationChbx.setToolTipText(ResAralia.getString("DLG_DATABOXADV_TRUNCATION_BACK_COMPUTATION_TOOLTIP"));
		// Back computation sits in a third column on the truncation-type row, next to the type it
		// depends on.
		add(_backComputationChbx, new GBC(2, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5));
		y++;
		_heuristicLbl = new CvtJLabel(ResAralia.getString("DLG_DATABOXADV_HEURISTIC_LABEL"));
		// Uses the renderer class below so each indexing heuristic shows a localized label and
		// tooltip.
		_heuristicCbbx = new JComboBoxForEnum(AlbiStore.Indexing.values(), new JComboBoxForHeuristic());
		add(_heuristicLbl, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5, 10, 5, 5).setWeight(0.0, 0.0));
		add(_heuristicCbbx, new GBC(1, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(5));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void copyToCtrl() {
		// A positive stored order turns truncation on; zero or a negative value leaves the box
		// unchecked and the order combo on its current choice. Example: a stored order of 35
		// checks the box and selects 20.
		long order = AraliaOptions.getTruncationOrder(_options);
		final boolean withTruncation = order>0 ;
		_truncatedChbx.setSelected(withTruncation);
		if(withTruncation) _truncatedOrderCbbx.setSelectedItem(Math.min(order, (long)MAX_BDD_TRUNCATED_ORDER));
		Truncation truncationType = Truncation.ZBDD ;
		// The type is inferred from which order key is set: ZBDD when its order is positive,
		// otherwise BDD, including when truncation is off and both keys are -1.
		if(_options.getLongProperty("Aralia", "ZBDDTruncatedOrder")>0)
			truncationType = Truncation.ZBDD ;
		else
			truncationType = Truncation.BDD ;
		_truncationTypeCbbx.setSelectedItem(truncationType);
		_backComputationChbx.setSelected(_options.isProperty("Aralia", "withBackSoP")) ;
		// Runs after the back-computation box is loaded, so a stored true is cleared when
		// truncation is off or the type is ZBDD.
		refreshEnableState();
		_heuristicCbbx.setSelectedItem(AraliaOptions.getIndexHeuristic(_options));
		packParentBox();
	}

	/**
	 * Back computation is possible only with truncation on and BDD chosen; in every other state
	 * the box is disabled and unchecked, so copyFromCtrl then saves false for it.
	 */
	private void refreshEnableState(){
		boolean withTruncation = _truncatedChbx.isSelected();
		_truncatedOrderCbbx.setEnabled(withTruncation);
		_truncationTypeLbl.setEnabled(withTruncation);
		_truncationTypeCbbx.setEnabled(withTruncation);
		boolean backPossible = withTruncation && (_truncationTypeCbbx.getSelectedItem()==Truncation.BDD) ;
		_backComputationChbx.setEnabled(backPossible);
		if(!backPossible && _backComputationChbx.isSelected())
			_backComputationChbx.setSelected(false);
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		// Disabled truncation is stored as -1 in both order keys.
		if(!_truncatedChbx.isSelected()) {
			_options.setProperty("Aralia", "BDDTruncatedOrder", -1L);
			_options.setProperty("Aralia", "ZBDDTruncatedOrder", -1L);
		}
		else{
			// Exactly one key receives the order and the other gets -1; e.g. order 5 with ZBDD
			// stores BDDTruncatedOrder=-1 and ZBDDTruncatedOrder=5, which copyToCtrl reads back as
			// ZBDD with order 5.
			Long order = (Long)_truncatedOrderCbbx.getSelectedItem();
			if (order == null)
				throw new DialogException(ResCvt.getString("DLG_MSG_INVALID_PARAM")+":"+
					ResAralia.getString("DLG_DATABOXADV_ACTIVATE_TRUNCATION"), _truncatedOrderCbbx);
			Truncation truncationType = (Truncation)_truncationTypeCbbx.getSelectedItem();
			_options.setProperty("Aralia", "BDDTruncatedOrder", (truncationType==Truncation.BDD)? order.longValue(): -1L) ;
			_options.setProperty("Aralia", "ZBDDTruncatedOrder",(truncationType==Truncation.ZBDD)? order.longValue(): -1L) ;
		}
		// The heuristic is stored by its enum constant name.
		_options.setProperty("Aralia", "AlbiziaIndexHeuristic", ((Enum<?>)_heuristicCbbx.getSelectedItem()).name());
		_options.setProperty("Aralia", "withBackSoP", _backComputationChbx.isSelected());
	}

	@Override
	public void onCancel() { } 

	public void setOptions(OptionsToolsInterface opts) { _options = opts; }
	public OptionsToolsInterface getOptions() { return _options; }

	/**
	 * Renderer that maps each Indexing constant to its label and tooltip resource; null yields an
	 * empty string and unlisted constants fall back to the superclass text.
	 */
	class JComboBoxForHeuristic extends JComboBoxForEnumRenderer {
		@Override protected String getText(Enum enValue) {
			if(enValue==null)
				return "";
			AlbiStore.Indexing en = (AlbiStore.Indexing)enValue;
			switch(en) {
			case CURRENT: return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_CURRENT");
			case LEXICOGRAPHIC: return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_LEXICOGRAPHIC");
			case ATTRIBUTE_INDEXING: return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_ATTRIBUTE_INDEXING");
			case DEPTH_FIRST_SEARCH: return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_DEPTH_FIRST_SEARCH_H1");
			case MIY90a: return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_MIY90a_A3");
			case MIY90b: return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_MIY90b_DWA");
			case FFK88: return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_FFK88_H7");
			case BBR97: return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_BBR97_H4");
			default: return super.getText(enValue);
			}
		}

		@Override protected String getToolTip(Enum enValue) {
			if(enValue==null)
				return "";
			AlbiStore.Indexing en = (AlbiStore.Indexing)enValue;
			switch(en) {
			case CURRENT: return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_CURRENT_DESC");
			case LEXICOGRAPHIC: return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_LEXICOGRAPHIC_DESC");
			case ATTRIBUTE_INDEXING: return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_ATTRIBUTE_INDEXING_DESC");
			case DEPTH_FIRST_SEARCH: return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_DEPTH_FIRST_SEARCH_H1_DESC");
			case MIY90a: return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_MIY90a_A3_DESC");
			case MIY90b: return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_MIY90b_DWA_DESC");
			case FFK88: return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_FFK88_H7_DESC");
			case BBR97: return ResAralia.getString("DLG_DATABOXADV_HEURISTIC_BBR97_H4_DESC");
			default: return super.getToolTip(enValue);
			}
		}
	}

}
