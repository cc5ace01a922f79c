/*
 * Dialog that edits one attribute's definition: domain, default value on one or several lines,
 * data types and an optional constraint of kind enumeration, interval or data type. Public fields
 * carry the values in and out: copyToCtrl loads them into the controls, and copyFromCtrl reads
 * them back and checks them. The domain combo and the two checkboxes all call
 * updateConstraintPanels, which recomputes what is enabled or visible and puts the selected
 * domain's enumeration panel in the first tab. setCmds must be called before loading, because
 * syntax checking records into that command array and undoes it on failure.
 */
package Cvt.Att.Box;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintDataType;
import Cvt.Att.Constraint.AttConstraintEnumerate;
import Cvt.Att.Constraint.AttConstraintInterval;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.CvtJTextArea;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.ToggleBorderLayout;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Dimension;
import java.awt.Window;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Boïte d'édition d'un attribut.
 */
public class BoxEditAttribut extends BoxEditLogNameIDDesc
{
	/**
	 * Passed to the domain's syntax check and undone when that check throws; must be set through
	 * setCmds before copyToCtrl.
	 */
	private CmdArray _cmds;
	
	// Controle
	public AttDomain _domain;
	private JComboBox _domainCtrl;

	/**
	 * Default value as text, read from the one-line field or the text area depending on
	 * _isMultipleLines.
	 */
	public String _defValue;
	public CvtJTextField _defValueCtrl;
	/**
	 * True only when the domain was STRING and the multiple-lines box was checked at the last
	 * copyFromCtrl.
	 */
	public boolean _isMultipleLines;
	private CvtJTextArea _defValueArea;
  /**
   * Scroll pane around the text area; its visibility, not the area's, is toggled to show or hide
   * the multi-line editor.
   */
  private JScrollPane _jsp;
  private JCheckBox _multipleLinesCB;

	public List<Integer> _dataTypes;
	private PanelAttDataTypes _dataTypesPanel;
	
	/**
	 * Null means no constraint; copyToCtrl checks the constraint box exactly when this is not
	 * null.
	 */
	public AttConstraint _constraint;
	private JCheckBox _withConstraintCtrl;
	private JTabbedPane _constraintTabbedPanel;
	/**
	 * One enumeration panel per domain, so a list typed for one domain is kept while the user
	 * switches to another.
	 */
	private Map<AttDomain, PanelAttConstraintEnum> _enumPanels;
	private PanelAttConstraintInterval _intevalPanel;
	private PanelAttConstraintDataType _dataTypeConstraintPanel;

	/** Constructeur. */
	public BoxEditAttribut( Window parent)
	{
		super( parent);
	}
	
	public void setCmds( CmdArray cmds)
	{
	  _cmds = cmds;
	}
	
	@Override
	protected JComponent createPanel()
	{
  	// The sections are stacked in one grid column, each add taking the next row through grdy.
  	JComponent panelHeader = super.createPanel();
    JComponent panelDefinition = createDefinitionPanel();
    _dataTypesPanel = new PanelAttDataTypes();
    _dataTypesPanel.setBorder( BorderFactory.createTitledBorder( ResCvt.getString( "DLG_ATTRIBUT_DATATYPES")));
  	
  	JPanel withConstraintPanel = createConstaintPanel();
  	
		// Only the constraint section gets a vertical weight, so it alone takes extra height when
		// the dialog grows.
		JPanel panel = new CvtJPanel();
    int grdy = 0;
    // Header
    panel.add (panelHeader, new GBC(0, grdy++).setInsets(5, 5, 0, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100, 0));          
    panel.add (createDescPanel(), new GBC(0, grdy++).setInsets(0, 5, 0, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100, 0));          
    panel.add (_dataTypesPanel, new GBC(0, grdy++).setInsets(0, 5, 0, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100, 0));          
    // Section definition
    panel.add (panelDefinition, new GBC(0, grdy++).setInsets(0, 5, 5, 5).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100, 0));
		// Constrainte section
		panel.add (withConstraintPanel, new GBC(0, grdy).setInsets(0, 5, 0, 5).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100, 100));

		return panel;
	}
	
	private JPanel createConstaintPanel()
	{
    // Every domain gets its own panel, built up front so switching domains only swaps components.
    _enumPanels = new EnumMap<>( AttDomain.class);
    for( AttDomain dom : AttDomain.values())
    {
      PanelAttConstraintEnum p = new PanelAttConstraintEnum(this);
      p.doCreate();
      _enumPanels.put( dom, p);
    }
		
		_intevalPanel = new PanelAttConstraintInterval();
		_intevalPanel.doCreate();
		_dataTypeConstraintPanel = new PanelAttConstraintDataType();
		_dataTypeConstraintPanel.doCreate();
		_constraintTabbedPanel = new CvtJTabbedPane();
		// The FLOAT panel only fills the first tab at start; updateConstraintPanels replaces it
		// with the selected domain's panel. Tab indices 0 enumeration, 1 interval, 2 data type are
		// relied on throughout this class.
		_constraintTabbedPanel.add(  AttConstraint.AttConstraintEnum.ENUMERATE.getDesc(), _enumPanels.get( AttDomain.FLOAT)); // Valeur par defaut
		_constraintTabbedPanel.add(  AttConstraint.AttConstraintEnum.INTERVAL.getDesc(), _intevalPanel);
		_constraintTabbedPanel.add(  AttConstraint.AttConstraintEnum.DATATYPE.getDesc(), _dataTypeConstraintPanel);
		_constraintTabbedPanel.setPreferredSize(new Dimension(200, 200));
		
		// Creation du panneau de contrainte
		ToggleBorderLayout toggleBL = new ToggleBorderLayout();
		JPanel withConstraintPanel = new CvtJPanel(toggleBL);
		_withConstraintCtrl = new JCheckBox(ResCvt.getString( "DLG_ATTRIBUT_CONSTRAINT_TITLE"));
		ToggleBorderLayout.configureEX(withConstraintPanel, _withConstraintCtrl, _constraintTabbedPanel, 0, false);
		// Checking or unchecking re-runs updateConstraintPanels so the tabs and the default-value
		// field follow the box.
		_withConstraintCtrl.addActionListener( e -> updateConstraintPanels());
		return withConstraintPanel;
	}
	
	private JPanel createDefinitionPanel()
	{
  	JPanel panel = new CvtJPanel();
    panel.setBorder (BorderFactory.createEmptyBorder(0, 0, 0, 0));
		// Controle de domaine
  	_domainCtrl = new JComboBoxForEnum( AttDomain.values());
		// updateConstraintCB runs first because updateConstraintPanels reads the checkbox state it
		// sets.
		_domainCtrl.addActionListener( e -> {
		  updateConstraintCB();
		  updateConstraintPanels();
		});
		panel.add(new JLabel(ResCvt.getString( "GLOBAL_DOMAIN")), new GBC(0, 0).setInsets(5).setAnchor(GBC.NORTHWEST));
		panel.add(_domainCtrl, new GBC(1, 0).setInsets(5).setAnchor(GBC.NORTH).setFill(GBC.HORIZONTAL).setWeight(100, 0));

		// Controle de valeur par défaut.
		_defValueCtrl = new CvtJTextField( "");
    panel.add(new JLabel( ResCvt.getString( "DLG_ATTRIBUT_DEFAULT_VALUE")), new GBC(0, 1).setInsets(5).setAnchor(GBC.WEST));
		panel.add(_defValueCtrl, new GBC(1, 1).setInsets(5).setAnchor(GBC.CENTER).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		
		_defValueArea = new CvtJTextArea( 3, 0);
		// Controle multiple lines
		_multipleLinesCB = new JCheckBox(ResCvt.getString( "DLG_ATTRIBUT_MULTIPLES_LINES"));
		_multipleLinesCB.setToolTipText(ResCvt.getString( "DLG_ATTRIBUT_MULTIPLES_LINES_DESC"));
		// Toggling multiple lines swaps the one-line field for the text area and may forbid
		// constraints, so the panels are refreshed.
		_multipleLinesCB.addActionListener( e -> updateConstraintPanels());
		_jsp = new JScrollPane(_defValueArea);
		// Hidden until the domain is STRING and multiple lines is checked.
		_jsp.setVisible(false);
		// Layout
		JPanel multipleLinePanel = new CvtJPanel();
		multipleLinePanel.add( _jsp, new GBC( 0, 0).setWeight( 100, 100).setFill(GBC.BOTH).setAnchor(GBC.WEST));
		multipleLinePanel.add( _multipleLinesCB, new GBC( 0, 1).setWeight( 100, 0).setFill(GBC.NONE).setAnchor(GBC.WEST));
		
		JPanel headerPanel = new CvtJPanel();
		int y = 0;
		headerPanel.add( panel, new GBC(0, y++).setInsets(0).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100, 0));
		headerPanel.add( multipleLinePanel, new GBC( 0, y++).setInsets(0).setFill(GBC.BOTH).setAnchor(GBC.WEST).setWeight( 100, 100));
		
		return headerPanel;
	}
	
	/**
	 * Activation a true si domaine Booléen ou DataType. l'utilisateur ne peut
	 * pas décocher la case activation (dans ce cas on force l'enum booléen, ou
	 * dataType)
	 */
	private void updateConstraintCB()
	{
		AttDomain domain = (AttDomain) _domainCtrl.getSelectedItem();
		boolean isBool = domain == AttDomain.BOOL;
		boolean isDataType = domain == AttDomain.LOGICAL;
		// Example: choosing BOOL checks the box; then choosing INT unchecks it, even if the user
		// had checked it by hand.
		_withConstraintCtrl.setSelected( isBool || isDataType);
	}

	/**
	 * Mise a jour des panels de constraintes en fonction des contraintes possibles.
	 */
	private void updateConstraintPanels()
	{
		AttDomain domain = (AttDomain) _domainCtrl.getSelectedItem();
		// Update enum panel
		_constraintTabbedPanel.setComponentAt( 0, _enumPanels.get( domain));
		boolean isBool = domain == AttDomain.BOOL;
		boolean multipleLines = (domain == AttDomain.STRING && _multipleLinesCB.isSelected());
		// A multi-line STRING cannot carry any constraint.
		boolean constaintAuthorized = !multipleLines; // les contraintes enum & interval requiert different de multipleLine
		boolean isDataType = domain == AttDomain.LOGICAL;
		// The box cannot be changed for BOOL or LOGICAL, where updateConstraintCB forces it on,
		// nor for multi-line strings.
		_withConstraintCtrl.setEnabled(constaintAuthorized && !isDataType && !isBool); // enum bool ou data type requis.
		_constraintTabbedPanel.setEnabled( constaintAuthorized && _withConstraintCtrl.isSelected());
		// A default value is typed only when there is no constraint and the domain is not LOGICAL;
		// for LOGICAL the field is also emptied.
		_defValueCtrl.setEnabled( !isDataType && !_withConstraintCtrl.isSelected());
		if ( isDataType)
			_defValueCtrl.setText("");
		// Intervals exist only for INT and FLOAT; any other domain is sent back to the enumeration
		// tab.
		boolean withInterval = domain == AttDomain.INT || domain == AttDomain.FLOAT;
		_constraintTabbedPanel.getComponentAt( 1).setEnabled(withInterval);
		if ( !withInterval)
		  _constraintTabbedPanel.setSelectedIndex( 0);
		_multipleLinesCB.setVisible( domain == AttDomain.STRING);
		_jsp.setVisible( multipleLines);
		_defValueCtrl.setVisible( !multipleLines);
		// Example: BOOL enables only the enumeration tab, LOGICAL only the data-type tab, INT both
		// enumeration and interval.
		_constraintTabbedPanel.setEnabledAt(0, !isDataType);
		_constraintTabbedPanel.setEnabledAt(1, !isDataType && !isBool);
		_constraintTabbedPanel.setEnabledAt(2, isDataType);
		// Keeps the selection on an enabled tab: entering LOGICAL moves to tab 2, leaving LOGICAL
		// moves from tab 2 back to tab 0.
		if (_constraintTabbedPanel.getSelectedIndex() != 2 && isDataType)
    {
	      _constraintTabbedPanel.setSelectedIndex(2); // focus sur la tab dataType
    }
    else if (_constraintTabbedPanel.getSelectedIndex() == 2 && !isDataType)
    {
      _constraintTabbedPanel.setSelectedIndex(0); // on re-passe sur le premier onglet
    }
		// Visibility changes alter the needed size, so the layout is redone and the dialog
		// resized.
		revalidate();
		pack();
	}

	@Override
	protected void copyToCtrl()
	{
		super.copyToCtrl();
		// setCmds must have been called before the dialog is loaded.
		assert _cmds!=null; 
		// The value goes to the control for its mode and the other is emptied, so copyFromCtrl
		// reads only the control that is shown.
		if ( _isMultipleLines)
		{
			_multipleLinesCB.setSelected(true);
			_defValueArea.setText( _defValue);
			_defValueCtrl.setText("");
		}
		else
		{
			_multipleLinesCB.setSelected(false);
			_defValueCtrl.setText( _defValue);
			_defValueArea.setText("");
		}
		// The data-type panel receives its list, then is built and filled, on every load.
		_dataTypesPanel.init( mng, _dataTypes);
    _dataTypesPanel.doCreate();
    _dataTypesPanel.copyToCtrl();
		for( Map.Entry<AttDomain, PanelAttConstraintEnum> entry : _enumPanels.entrySet())
    {
      AttDomain domain = entry.getKey();
      PanelAttConstraintEnum enumPanel = entry.getValue(); 
      AttConstraint constraint = null;
      // BOOL panels start from a clone of BOOL_CONSTRAINT; the attribute's own constraint
      // overrides this for its own domain. Example: an INT attribute with an enumeration gives it
      // to the INT panel, the BOOL template to the BOOL panel and null to the others.
      if (domain==AttDomain.BOOL) constraint = AttConstraint.BOOL_CONSTRAINT.clone();
      if (_constraint!=null && domain==_domain) constraint =_constraint;
      enumPanel.init( mng, (Attribut)log, constraint, domain, null);
  		enumPanel.copyToCtrl();
    }
		// The interval and data-type panels receive the same constraint whatever its kind.
		_intevalPanel.init( mng, _constraint);
		_intevalPanel.copyToCtrl();
    _dataTypeConstraintPanel.init( mng, _constraint);
    _dataTypeConstraintPanel.copyToCtrl();
		// The selected tab matches the constraint's kind; with no constraint the enumeration tab
		// is shown.
		if ( _constraint != null)
		{
			switch( _constraint.getAttConstraintEnum())
			{
				case ENUMERATE:
					_constraintTabbedPanel.setSelectedIndex( 0);
					break;
				case INTERVAL:
					_constraintTabbedPanel.setSelectedIndex( 1);
					break;
        case DATATYPE:
          _constraintTabbedPanel.setSelectedIndex( 2);
          break;
			}
		}
		else
		{
			_constraintTabbedPanel.setSelectedIndex( 0);
		}
		// Selecting the domain can run the combo's listener, which resets the checkbox; the
		// checkbox is therefore set afterwards from the real constraint, and the panels are
		// refreshed once more.
		_domainCtrl.setSelectedItem( _domain);
		_withConstraintCtrl.setSelected( _constraint!=null);
		updateConstraintPanels();
	}

	@Override
	protected void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();
	  // The domain is read first because choosing the enumeration panel and every check below
	  // depend on it.
	  _domain = (AttDomain) _domainCtrl.getSelectedItem();
		_dataTypesPanel.copyFromCtrl();
    _dataTypes = _dataTypesPanel.getDataTypes();
		// Stays null when the box is unchecked, and for a multi-line STRING even if the box is
		// checked.
		_constraint = null;
		if ( _withConstraintCtrl.isSelected() && !( _domain == AttDomain.STRING && _multipleLinesCB.isSelected()))
		{
			// The selected tab decides the kind: 0 builds an enumeration from the current domain's
			// panel, 1 an interval, anything else a data-type constraint.
			if ( _constraintTabbedPanel.getSelectedIndex() == 0) // enum
      {
			  PanelAttConstraintEnum enumPanel = _enumPanels.get( _domain);
        enumPanel.copyFromCtrl();
  			_constraint = new AttConstraintEnumerate( enumPanel.getDatas());
      }
			else if ( _constraintTabbedPanel.getSelectedIndex() == 1) // interval
			{
				_intevalPanel.copyFromCtrl();
				_constraint = new AttConstraintInterval(_intevalPanel.minValue, _intevalPanel.minInclude, _intevalPanel.maxValue, _intevalPanel.maxInclude);
			}
			else // dataType
			{
        int datatype = _dataTypeConstraintPanel.getDataType().Int();
        _constraint = new AttConstraintDataType(datatype);
			}
		}

		// Verification des parametres de definition du domaine
		if ( _domain == AttDomain.STRING && _multipleLinesCB.isSelected())
		{
			_defValue = _defValueArea.getText();
			_isMultipleLines = true;
		}
		else
		{
			_defValue = _defValueCtrl.getText();
			_isMultipleLines = false;
		}
		// Ok, maintenant il faut vérifier
		// - 	la syntax du domaine
		//    la compatibilité entre les arguments de la contrainte
		// 	  la compatibilité entre la valeur par defaut et la contrainte
		boolean syntaxOK = false;
		try
		{
			// Three checks run in order, syntax, then domain compatibility, then constraint match;
			// the first failure throws a DialogException pointing at the one-line field.
			syntaxOK = _domain.getEvaluateHelper( _constraint).verifySyntax( mng, _cmds, true, _defValue);
		}
		catch( GrifException e)
		{
		  // The command array is undone before the error is raised.
		  _cmds.undo();
			throw new DialogException( e.getMessage(), _defValueCtrl);
		}
		if ( !syntaxOK)
			throw new DialogException( ResCvt.getString( "GLOBAL_SYNTAX_ERROR") + " : " + _defValue, _defValueCtrl);
		// The default value is wrapped as a FormatLogicals for the domain check.
		boolean matchDomain = Attribut.verifyDomain( mng.getDoc(), _constraint, _domain, new FormatLogicals(_defValue));
		if ( !matchDomain)
			throw new DialogException( ResCvt.getString( "DLG_ATTRIBUT_VALUE_DOMAIN_INCOMPATIBLE") + " : " + _defValue, _defValueCtrl);
		// La valeur matche t'elle la contrainte
		if ( _constraint != null && !_constraint.match( mng, _defValue))
			throw new DialogException( ResCvt.msgFormat( "DLG_ATTRIBUT_CONSTRAINT_VERIFY", _constraint.toString(), _defValue), _defValueCtrl);
	}

	public String getJavaHelpID()
	{
		// Help topic key for this dialog.
		return "AideSaisie.Attributs";
	}
}
