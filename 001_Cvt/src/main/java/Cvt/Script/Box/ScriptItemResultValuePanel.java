/*
 * Edits one script result entry: which point value to display, how to pick the point (a column
 * matched against text, or last/min/max/avg), and optionally the compute type. Values live in
 * plain fields set by initFromScript; copyToCtrl pushes them into the widgets and copyFromCtrl
 * reads them back for the getters. Callers set compute types and the default point model, then
 * call initFromScript, doCreate and copyToCtrl in that order, since doCreate builds its combo from
 * the compute types and both copy methods do nothing without a point model. Combo entries follow
 * the point model's column order, so a combo index doubles as a script index.
 */
package Cvt.Script.Box;

import Bool.Computation.BDDComputeTypes;

import Computation.Case.Point.CAPoint;

import Cvt.Res.ResCvt;
import Cvt.Script.ScriptItemResult;

import Risk.Computation.Omega25.CAPointOmega25;

import Util.EnumWithDesc;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ScriptItemResultValuePanel extends CvtJPanel{
	private CvtJPanel _forWhichPoint;
	
	/**
	 * When false, doCreate builds no compute type widgets and the copy methods skip them.
	 */
	private boolean _withComputeType = true;
	private JComboBox _computeTypeCbo;
	
	/**
	 * When true, the display combo gets an extra summary entry after the point columns.
	 */
	private boolean _withSummary = false;

	private JComboBox<String> _valueToDisplayCbo;

	private JComboBox<String> _valueForFilterCbo;
	private JTextField _matchingJTF;

	private JComboBox<String> _specificSearchCbo;

	private JRadioButton _normalFilterBut;
	private JRadioButton _specificFilterBut;

	private CAPoint _defaultPointModel;
	/**
	 * Model whose columns fill the combos; equals _defaultPointModel unless the OMEGA25 compute
	 * type is chosen.
	 */
	private CAPoint _currentPointModel;

	private EnumWithDesc[] _computeTypes;
	private JLabel _computeTypeLbl;

	public void doCreate() {
		final JPanel main = new CvtJPanel();

		int y = 0;
		
		if(_withComputeType) {
			if (_computeTypes != null) {
				_computeTypeCbo = new JComboBoxForEnum(_computeTypes);
			} else {
				// With no compute types the combo stays empty and copyToCtrl hides it and its
				// label.
				_computeTypeCbo = new JComboBox<>();
			}
			_computeTypeCbo.addActionListener(e->updateFromComputeType());
			_computeTypeLbl = new JLabel(ResCvt.getString("DLG_SCRIPT_BOOL_COMPUTE_TYPE"));
			main.add(_computeTypeLbl, new GBC(0, y).setAnchor(GBC.WEST).setInsets(5, 10, 5, 5).setWeight(0.0, 0.0));
			main.add(_computeTypeCbo, new GBC(1, y++).setAnchor(GBC.WEST).setInsets(5).setWeight(100.0, 0.0));
		}

		_valueToDisplayCbo = new JComboBox<>();
		_valueToDisplayCbo.addActionListener(e->updatePanels());
		
		JLabel valueToDisplayLbl = new JLabel(ResCvt.getString("DLG_SCRIPT_BOOL_VALUE_TO_DISPLAY"));
		main.add(valueToDisplayLbl, new GBC(0, y).setAnchor(GBC.WEST).setInsets(5, 10, 5, 5).setWeight(0.0, 0.0));
		main.add(_valueToDisplayCbo, new GBC(1, y++).setAnchor(GBC.WEST).setInsets(5).setWeight(100.0, 0.0));
        
		_forWhichPoint = new CvtJPanel();
		
		_normalFilterBut = new JRadioButton(ResCvt.getString("DLG_SCRIPT_BOOL_FOR_WHICH_POINT_WHEN"));
		_normalFilterBut.addItemListener(e -> updatePanels());
		_valueForFilterCbo = new JComboBox<String>();
		_matchingJTF = new CvtJTextField(5);
		_specificFilterBut = new JRadioButton(ResCvt.getString("DLG_SCRIPT_BOOL_FOR_WHICH_POINT_THE"));
		_specificFilterBut.addItemListener(e -> updatePanels());
		// Items are raw codes, which copyToCtrl selects directly; the renderer below only shows
		// their localized names.
		_specificSearchCbo = new JComboBox<String>(new String[]{ "last", "min", "max", "avg"});

		_specificSearchCbo.setRenderer(new DefaultListCellRenderer() {

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				final JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if(value instanceof String) {
					lbl.setText(getUserFriendlyScriptName((String)value));
				}
				return lbl;
			}
		});

		// Grouping makes the two filter modes exclusive; each radio's listener refreshes which
		// controls are enabled.
		final ButtonGroup grp = new ButtonGroup();
		grp.add(_normalFilterBut);
		grp.add(_specificFilterBut);

		_forWhichPoint.add(_normalFilterBut, new GBC(0,0).setAnchor(GBC.WEST).setInsets(5).setWeight(0.0, 0.0));
		_forWhichPoint.add(_valueForFilterCbo, new GBC(1,0).setAnchor(GBC.WEST).setInsets(5).setWeight(50.0, 0.0	));
		_forWhichPoint.add(new JLabel(ResCvt.getString("DLG_SCRIPT_BOOL_FOR_WHICH_POINT_WHEN_IS_EQUAL")), new GBC(2,0).setAnchor(GBC.WEST).setInsets(5).setWeight(0.0, 0.0));
		_forWhichPoint.add(_matchingJTF, new GBC(3,0).setAnchor(GBC.WEST).setInsets(5).setWeight(100.0, 0.0).setFill(GBC.HORIZONTAL));
		_forWhichPoint.add(new JPanel(), new GBC(4,0));
		_forWhichPoint.add(_specificFilterBut, new GBC(0,1).setAnchor(GBC.WEST).setInsets(5).setWeight(0.0, 0.0));
		_forWhichPoint.add(_specificSearchCbo, new GBC(1,1).setAnchor(GBC.WEST).setInsets(5).setWeight(50.0, 0.0));
		_forWhichPoint.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_SCRIPT_BOOL_FOR_WHICH_POINT_PANEL_TITLE")));

		main.add(_forWhichPoint, new GBC(0, y,2,1).setFill(GBC.BOTH).setAnchor(GBC.WEST).setInsets(5));
		
		
		add(main, new GBC(0,0));
		
	}

	
	public void copyToCtrl() {
		if(_currentPointModel == null) {
			return;
		}
		// The compute type is applied first so the point model it picks is the one
		// updateValueToDisplay fills the combos from below.
		if(_withComputeType) {
			if ((_computeType != null) && (_computeTypes != null)) {
				_computeTypeCbo.setSelectedItem(_computeType);
				updateFromComputeType();
			}
		}
		updateValueToDisplay();
		int idx = getIndex(_currentPointModel, _scriptCodeToDisplay);
		// A display code missing from the model leaves the first item selected, except summary,
		// whose label sits after the point columns.
		if ((idx>=0) && (idx < _valueToDisplayCbo.getModel().getSize())) {
			_valueToDisplayCbo.setSelectedIndex(idx);	
		} else if ((_withSummary) && ("summary".equals(_scriptCodeToDisplay))){
			_valueToDisplayCbo.setSelectedItem(getUserFriendlyScriptName("summary"));
		}
		
		idx = getIndex(_currentPointModel, _scriptCodeForFilter);

		if ((idx>=0) && (idx < _valueForFilterCbo.getModel().getSize())) {
			_valueForFilterCbo.setSelectedIndex(idx);
			_normalFilterBut.setSelected(true);
		}

		// Last, min, max, or avg with blank matching text select the specific mode: filter "avg"
		// with matching "" gives the avg choice, while "avg" with matching "3" stays a column
		// filter.
		if(_scriptCodeForFilter == null) {
			_valueForFilterCbo.setSelectedIndex(0); // we select the first value of the combobox by default to avoid starting with no value selected
			_normalFilterBut.setSelected(true);
		}else if(_scriptCodeForFilter.equals("min") || _scriptCodeForFilter.equals("max") || _scriptCodeForFilter.equals("last") || this.isSpecififAVG()){
			_specificSearchCbo.setSelectedItem(_scriptCodeForFilter);
			_specificFilterBut.setSelected(true);
		}else{
			_normalFilterBut.setSelected(true);
		}

		if (_withComputeType) {
			_computeTypeCbo.setVisible(_computeTypes != null); // Show only if enum is not null!
			_computeTypeLbl.setVisible(_computeTypes != null);
		}
	
		_matchingJTF.setText((_matchingTxt==null)?"":_matchingTxt);
		
		updatePanels();
	}
	
	public void copyFromCtrl(){
		if(_currentPointModel == null) {
			return;
		}
		// Summary is recognized by its localized label because its combo index has no script name
		// in the point model.
		if(_withSummary && getUserFriendlyScriptName("summary").equals(_valueToDisplayCbo.getSelectedItem())){
			_scriptCodeToDisplay = "summary";
		} else {
			_scriptCodeToDisplay = _currentPointModel.getScriptName(_valueToDisplayCbo.getSelectedIndex());
		}
		
		if(_normalFilterBut.isSelected()) {
			_scriptCodeForFilter = _currentPointModel.getScriptName(_valueForFilterCbo.getSelectedIndex());
			_matchingTxt = _matchingJTF.getText();
		} else {
			// Clearing the matching text here is what lets copyToCtrl recognize a saved avg as the
			// specific mode again.
			_scriptCodeForFilter = _specificSearchCbo.getSelectedItem().toString();
			_matchingTxt = "";
		}
		if (_withComputeType) {
			_computeType = (EnumWithDesc) _computeTypeCbo.getSelectedItem();
		}
	}
	

	/**
	 * Only BDDComputeTypes items change the model: OMEGA25 uses a new CAPointOmega25, others the
	 * default; the combos are then rebuilt, which selects their first entries.
	 */
	private void updateFromComputeType() {
		if (!_withComputeType) return;

		Object obj = _computeTypeCbo.getSelectedItem();
		if(obj instanceof BDDComputeTypes) {
			if(((BDDComputeTypes) obj) == BDDComputeTypes.OMEGA25 ) {
				setPointModel(new CAPointOmega25());
			} else {
				setPointModel(_defaultPointModel);
			}
			
			updateValueToDisplay();
		}
	}
	
	/**
	 * Summary disables the whole filter section; otherwise the selected radio enables either the
	 * column combo and text field or the specific combo, and the text field turns white only while
	 * editable.
	 */
	private void updatePanels() {
		final boolean isSummary = (_withSummary) && (getUserFriendlyScriptName("summary").equals(_valueToDisplayCbo.getSelectedItem()));

		_forWhichPoint.setEnabled(!isSummary);

		final boolean normalSelected = _normalFilterBut.isSelected();

		_valueForFilterCbo.setEnabled(!isSummary && normalSelected);
		_matchingJTF.setEnabled(!isSummary && normalSelected);
		_matchingJTF.setBackground(!isSummary && normalSelected ? Color.WHITE : getBackground());
		_specificSearchCbo.setEnabled(!isSummary && !normalSelected);
	}
	
	/**
	 * The filter combo lists the point columns; the display combo lists the same, plus the summary
	 * label at index size() when enabled, so three columns put summary at index 3.
	 */
	private void updateValueToDisplay() {
		String[] values = new String[_currentPointModel.size()];
		for (int i=0; i<_currentPointModel.size(); i++) {
			values[i] = _currentPointModel.getColumnName(i, null); 
		}
		_valueForFilterCbo.setModel(new DefaultComboBoxModel<>(values));
		if (_withSummary) {
			String[] valuesWithSummary = new String[values.length + 1];
			System.arraycopy(values, 0, valuesWithSummary, 0, values.length);
			valuesWithSummary[values.length] = getUserFriendlyScriptName("summary");
			_valueToDisplayCbo.setModel(new DefaultComboBoxModel<>(valuesWithSummary));
		} else {
			_valueToDisplayCbo.setModel(new DefaultComboBoxModel<>(values));
		}		
	}
	
	private boolean isSpecififAVG(){
		// Avg counts as the specific search only with blank matching text, which copyFromCtrl
		// stores in that mode.
		return _scriptCodeForFilter.equals("avg") && (_matchingTxt==null || _matchingTxt.trim().length()==0);
	}
	
	
	/**
	 * Linear search for the first column whose script name equals scriptName; -1 when none
	 * matches.
	 */
	public static int getIndex(CAPoint pt, String scriptName) {
		for (int i=0; i<pt.size(); i++) {
			if (pt.getScriptName(i).equals(scriptName)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Values exchanged with ScriptItemResult; the Idx accessors hold script codes such as "last",
	 * not numbers.
	 */
	private String _matchingTxt ="";
	private String _scriptCodeToDisplay = "";
	private String _scriptCodeForFilter = "";
	private EnumWithDesc _computeType;

	// getter & setter

	public String getMatchingTxt() {
		return _matchingTxt;
	}
	
	public String getIdxToDisplay() {
		return _scriptCodeToDisplay;
	}
	
	public String getIdxForFilter() {
		return _scriptCodeForFilter;
	}
	
	public EnumWithDesc getComputeType() {
		return _computeType;
	}

	public void setComputeType(EnumWithDesc computeType) {
		_computeType = computeType;
	}

	public void setIdxToDisplay(String idxTiDisplay) {
		_scriptCodeToDisplay = idxTiDisplay;
	}

	public void setIdxForFilter(String idxForFilter) {
		_scriptCodeForFilter = idxForFilter;
	}
	
	public void setMatchingTxt(String matchingTxt) {
		_matchingTxt = matchingTxt;
	}


	/**
	 * Loads codes and matching text; the compute type comes from result path slot 1 only when the
	 * path has at least two slots.
	 */
	public void initFromScript(ScriptItemResult scriptItem) {
		
		setIdxForFilter(scriptItem.getIdxFilter()); // select value of the conditionWhen
		setIdxToDisplay(scriptItem.getIdx());
		setMatchingTxt(scriptItem.getMatching());
		
		Object[] rPath = scriptItem.getResultPath();
		if( (rPath != null) && (rPath.length > 1)) {
			Object computeType = rPath[1];
			setComputeType((EnumWithDesc) computeType);
		}
	}


	public void setAvailableComputeTypes(EnumWithDesc[] enumWithDescs) {
		_computeTypes = enumWithDescs;		
	}


	/**
	 * Sets both the fallback model used by updateFromComputeType and the current model.
	 */
	public void setDefaultPointModel(CAPoint pt) {
		_defaultPointModel = pt;
		setPointModel(pt);
	}
	
	private void setPointModel(CAPoint pt) {
		_currentPointModel = pt;
	}


	public void setWithComputeType(boolean withComputeType) {
		_withComputeType = withComputeType;
	}
	
	public void setWithSummary(boolean withSummary) {
		_withSummary = withSummary;
	}
	
	/**
	 * Maps the five codes last, min, max, avg and summary to localized names; any other code gives
	 * an empty string.
	 */
	public static String getUserFriendlyScriptName(String scriptName) {
		String key;
		
		switch (scriptName) {
		case "last":
			key = "GLOBAL_LAST_POINT";
			break;
		case "min":
			key = "GLOBAL_MINIMUM";
			break;
		case "max": 
			key = "GLOBAL_MAXIMUM"; 
			break;
		case "avg":
			key = "GLOBAL_AVERAGE"; 
			break;
		case "summary": 
			key = "GLOBAL_SYNTHESIS"; 
			break;
		
		default:
			return ""; //$NON-NLS-1$
		}
	
		return ResCvt.getString(key);
	}

}
