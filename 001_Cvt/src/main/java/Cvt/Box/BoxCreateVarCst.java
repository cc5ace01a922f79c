/*
 * Dialog that creates a parameter (a variable or a constant): doCreate lays out a two-column grid
 * of labels and controls, copyToCtrl loads the public fields into those controls, and copyFromCtrl
 * validates the input and writes it back into the same fields. Callers fill fields such as
 * _typeCst, _name, _domain, _value, _dim, _unit, _doc and _forVar beforehand and read them
 * afterwards. The domain combo decides whether a boolean combo or a numeric text field is shown
 * for the value. The dimension combo rebuilds the list of units offered.
 */
package Cvt.Box;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Logical.Utils.VarUtils;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petri12.Utils.QTextCompletionProvider;

import Util.Bean.CvtNumber;
import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;
import Util.Math.CvtUnit;
import Util.Math.CvtUnitUtils;
import Util.Math.NoUnit;
import Util.Math.TimeUnit;
import Util.Swing.CvtJTextField;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *
 * Gestion du dialogue pour la cr&eacute;ation d'un param&egrave;tre
 *
 */

public class BoxCreateVarCst extends BoxDialogEX {
	/**
	 * Type: variable ou constante
	 */
	private JLabel                _lblType;
	/**
	 * Index 0 is the variable entry and index 1 the constant entry; copyToCtrl and copyFromCtrl
	 * both rely on that order.
	 */
	private JComboBox             _ctrlType;
	/**
	 * Nom du param&egrave;tre
	 */
	private JLabel                _lblName;
	private JTextField            _ctrlName;
	/**
	 * Domaine: bool&eacute;en, entier ou flottant.
	 */
	public JComboBox             _ctrlDomain;
	/**
	 *  Valeur par d&eacute;faut: vrai ou faux.
	 */
	public JComboBox             _ctrlValueBoolean;
	/**
	 * Valeur par d&eacute;faut pour un param&egrave;tre nuum&eacute;rique ou peut contenir la valeur du param&egrave;tre.
	 */
	public CvtJTextField          _ctrlValueNumerical;

	/**
	 * Dimension
	 */
	private JComboBox             _ctrlDimension;

	private JLabel  _lblUnit;

	private JComboBoxForEnum             _ctrlUnit;

	/**
	 * Read only by copyToCtrl, which hides the unit combo and its label when this is false.
	 */
	private boolean _showUnit = true;

	/**
	 * Type du param&egrave;tre (true = constante)
	 */
	public boolean                _typeCst;

	/**
	 * Si vrai alors le type est grisé
	 */
	public boolean                _typeDisable;

	/**
	 * Nom par d&eacute;faut du param&egrave;tre
	 */
	public String                 _name;
	/**
	 * Si vrai alors le nom est grisé
	 */
	public boolean                _nameDisable;

	/**
	 * Constructeur.
	 */
	public BoxCreateVarCst(Window win) {
		super(win);
		setTitle(ResCvt.getString("DLG_VAR_CST_CREATION"));
	}

	public String getJavaHelpID() {
		return "Reseau.Tableaux";
	}

	/**
	 * Cr&eacute;er le dialogue.
	 */
	protected void doCreate() {
		JPanel           pan;
		GridBagConstraints constraints;

		pan = new JPanel(new GridBagLayout());
		pan.setBorder(BorderFactory.createEmptyBorder(0,10,0,10));
		constraints = new GridBagConstraints();
		constraints.gridheight = 1;
		constraints.fill      = GridBagConstraints.HORIZONTAL;
		constraints.anchor    = GridBagConstraints.WEST;
		constraints.weighty   = 100;
		constraints.weightx   = 100;
		constraints.insets    = new Insets(5, 5, 5, 5);
		constraints.gridwidth = 1;

		// Les labels
		constraints.gridx = 0;
		// Column 0 holds one label per row: type, name, domain, dimension, unit, value (rows 0 to
		// 5).
		constraints.gridy = 0;
		_lblType          = new JLabel(ResCvt.getString("GLOBAL_TYPE"));
		pan.add(_lblType, constraints);
		constraints.gridy++;
		_lblName          = new JLabel(ResCvt.getString("GLOBAL_NAME"));
		pan.add(_lblName, constraints);
		constraints.gridy++;
		pan.add(new JLabel(ResCvt.getString("GLOBAL_DOMAIN")), constraints);
		constraints.gridy++;
		pan.add(new JLabel(ResCvt.getString("DLG_DIM_DIMENSION")), constraints);
		constraints.gridy++;
		_lblUnit = new JLabel(ResCvt.getString("GLOBAL_UNIT"));
		pan.add(_lblUnit, constraints);
		constraints.gridy++;
		pan.add(new JLabel(ResCvt.getString("GLOBAL_VALUE")), constraints);

		// les valeurs
		constraints.gridx = 1;
		// Column 1 holds the matching controls in the same row order as the labels.
		constraints.gridy = 0;

		_ctrlType          = new JComboBox();
		_ctrlType.addItem(ResCvt.getString("GLOBAL_VARIABLE"));
		_ctrlType.addItem(ResCvt.getString("GLOBAL_CONSTANT"));
		_ctrlType.setEditable(false);
		pan.add(_ctrlType, constraints);

		constraints.gridy++;
		_ctrlName          = new CvtJTextField(16);
		pan.add(_ctrlName, constraints);

		constraints.gridy++;
		_ctrlDomain          = new JComboBoxForEnum(CvtDomain.values());
		_ctrlDomain.setEditable(false);
		pan.add(_ctrlDomain, constraints);

		constraints.gridy++;
		_ctrlDimension          = new JComboBoxForEnum(CvtDimension.values());
		// When the dimension changes, the unit combo gets the units allowed for it and selects its
		// standard unit; a null selection leaves the units untouched.
		_ctrlDimension.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				CvtDimension dim = (CvtDimension)_ctrlDimension.getSelectedItem();
				if (dim != null) {
					_ctrlUnit.setModel(CvtUnitUtils.getPossibleUnit(dim));
					_ctrlUnit.setSelectedItem(dim.getStandardUnit());
				}
			}});
		pan.add(_ctrlDimension, constraints);

		constraints.gridy++;
		// Starts with the time units; copyToCtrl replaces this model with the units for _dim.
		_ctrlUnit          = new JComboBoxForEnum(TimeUnit.values());
		pan.add(_ctrlUnit, constraints);

		constraints.gridy++;
		_ctrlValueBoolean = new JComboBox();
		_ctrlValueBoolean.addItem("false");
		_ctrlValueBoolean.addItem("true");
		pan.add(_ctrlValueBoolean, constraints);
		_ctrlValueNumerical = new CvtJTextField();
		// Both value controls share the same grid cell (row 5), so only one of them is made
		// visible at a time.
		pan.add(_ctrlValueNumerical, constraints);
		_ctrlValueBoolean.setVisible(false);
		_ctrlValueNumerical.setVisible(false);

		// Ajout d'un listener pour la modification des composants valeur.
		_ctrlDomain.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Index 0 is treated as the boolean domain; any index outside 0 to 2, such as -1
				// when nothing is selected, leaves visibility as it is.
				int idx = _ctrlDomain.getSelectedIndex();
				if (idx < 0 || idx > 2)
					return;
				boolean isBoolean = (idx == 0);
				_ctrlValueBoolean.setVisible(isBoolean);
				_ctrlValueNumerical.setVisible(!isBoolean);
			}
		});
		// Selecting the first domain runs the listener above, so one value control is shown from
		// the start.
		_ctrlDomain.setSelectedIndex(0);
		_root.setLayout(new BorderLayout());
		_root.add("Center", pan);
		addWindowFocusListener(new WindowAdapter() {
			public void windowGainedFocus(WindowEvent e) {
				// The type combo takes focus unless it is disabled, in which case the name field
				// does.
				if (!_typeDisable)
					_ctrlType.requestFocusInWindow();
				else
					_ctrlName.requestFocusInWindow();
			}
		});
		getContentPane().add(_root);
		addButtons();
		pack();
		centerBox();
	}

	public void setShowUnit(boolean showUnit) {
		_showUnit = showUnit;
	}

	// Donn&eacute;es coh&eacute;rentes avec le contr&ocirc;leur graphique
	public CvtDomain _domain = CvtDomain.FLOAT;
	public boolean _domainDisable;

	public double _value;
	/**
	 * Cleared by copyToCtrl and set by copyFromCtrl to the raw value text when that text fails to
	 * parse as a number; otherwise it stays null.
	 */
	public String _define;

	public CvtDimension _dim = CvtDimension.OTHER;

	public CvtUnit _unit = NoUnit.NO_UNIT;

	public Document _doc;

	/**
	 * When true, copyToCtrl adds auto-completion to the value field; otherwise it removes it.
	 */
	public boolean _forVar = false;

	/**
	 * @see BoxDialogEX#copyToCtrl
	 */
	protected void copyToCtrl() {
		_define = null;
		_ctrlType.setSelectedIndex((_typeCst ? 1 : 0));
		_ctrlType.setEnabled(!_typeDisable);
		// The type control is shown in red while editable and in black once disabled.
		_ctrlType.setForeground(_typeDisable ? Color.black : Color.red);
		_lblType.setEnabled(!_typeDisable);
		_lblType.setForeground(_typeDisable ? Color.black : Color.red);

		_ctrlName.setText(_name);
		_ctrlName.setEnabled(!_nameDisable);
		_lblName.setEnabled(!_nameDisable);

		_ctrlDomain.setSelectedItem(_domain);
		_ctrlDomain.setEnabled(!_domainDisable);
		// BOOL maps 0 to "false" and any other value to "true"; INT truncates toward zero, so 3.7
		// shows as "3"; FLOAT shows the full double text, so 2 shows as "2.0".
		switch (_domain) {
		case BOOL:
			_ctrlValueBoolean.setSelectedIndex((_value == 0 ? 0 : 1));
			break;
		case INT:
			_ctrlValueNumerical.setText(Long.toString((long)_value));
			break;
		case FLOAT:
			_ctrlValueNumerical.setText(Double.toString(_value));
			break;
		}

		_ctrlValueBoolean  .setVisible(_domain == CvtDomain.BOOL);
		_ctrlValueNumerical.setVisible(_domain != CvtDomain.BOOL);

		_ctrlDimension.setSelectedItem(_dim);
		// The unit model is rebuilt from _dim before _unit is selected, so the selection is made
		// among that dimension's units.
		_ctrlUnit.setModel(CvtUnitUtils.getPossibleUnit(_dim));
		_ctrlUnit.setSelectedItem(_unit);
		_ctrlUnit.setVisible(_showUnit);
		_lblUnit.setVisible(_showUnit);

		// This check runs only after all the controls are filled, and it throws an Error rather
		// than an Exception.
		if (_doc == null)
			throw new IllegalAccessError(ResCvt.getString("VERIFY_CREATEPARAM_NO_DOCUMENT"));
		else  if (_forVar){
			// The shared completion provider is bound to _doc with withIfWhileFunc(false);
			// tooltips are set up in both branches.
			QTextCompletionProvider provider = QTextCompletionProvider.getInstance();
			provider.setDocument(_doc);
			provider.withIfWhileFunc(false);
			CvtTextComponentFactory.setAutoCompletionManager(_ctrlValueNumerical, provider);
			CvtTextComponentFactory.setToolTipManager(_ctrlValueNumerical, _doc.getLogicalManager());
		} else {
			CvtTextComponentFactory.removeAutoCompletionManager(_ctrlValueNumerical);
			CvtTextComponentFactory.setToolTipManager(_ctrlValueNumerical, _doc.getLogicalManager());
		}
	}

	/**
	 * @see BoxDialogEX#copyFromCtrl
	 */
	protected void copyFromCtrl() throws DialogException {
		String lname = _ctrlName.getText();

		// Validation uses the application's current document, not _doc.
		Document doc = Appl.getAppl().getDocument();
		DataManager mng = doc.getLogicalManager();
		GRIFMessages msgs = new GRIFMessages();
		// 101 : espace de noms des constantes, 100 : espace de noms des variables
		if (!mng.verifyName(msgs, (_ctrlType.getSelectedIndex() == 1) ? DataTypes.CSTS : DataTypes.VARS, lname))
			throw new DialogException(msgs.getMessages(), _ctrlName);

		// Il ne doit pas y avoir un param&egrave;tre du m&ecirc;me nom qui existe afin d'&eacute;viter les ambiguit&eacute;e.
		Logical var = doc.getLogicalManager().findByNamespace(DataTypes.VARS, lname);
		if (var != null)
			throw new DialogException(ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"), _ctrlName);

		CvtDomain ldomain = (CvtDomain)_ctrlDomain.getSelectedItem();

		String selectedValue;
		Component comp;
		if(ldomain == CvtDomain.BOOL){
			selectedValue = (String)_ctrlValueBoolean.getSelectedItem();
			comp = _ctrlValueBoolean;
		} else {
			selectedValue = _ctrlValueNumerical.getText();
			comp = _ctrlValueNumerical;
		}
		try {
			// For a boolean domain the text is "false" or "true"; the last argument is true when
			// the type is variable.
			_value = VarUtils.verifyAndEvaluate(doc, selectedValue, _ctrlType.getSelectedIndex() != 1);
			if(ldomain == CvtDomain.INT){
				// The INT domain requires a whole result: 4.0 passes, while 4.5 raises the
				// wrong-domain error.
				if(_value != Math.rint(_value))
					throw new GrifException(ResCvt.msgFormat("DLG_ERROR_WRONG_DOMAIN_MF", _value));
			}
			//DEB Verification que la valeur est bien un nombre (normallement d&eacute;j&agrave; fait au dessu)
			CvtNumber.createNumber(selectedValue);
			//END Verification que la valeur est bien un nombre
		} catch (GrifException error) {
			// Evaluation errors are reported against whichever value control was read.
			throw new DialogException(error, comp);
		} catch (NumberFormatException error) {
			//Si type parametre : numerique ou boolean alors dialog box exception
			//Si cst ou var : le parse a renvoyé une exception car ce nest pas une cst
			_define = selectedValue;
		}

		// convertir les valeurs
		_typeCst   = (_ctrlType.getSelectedIndex() == 1);
		_name      = lname;
		_domain    = ldomain;
		_dim       = (CvtDimension)_ctrlDimension.getSelectedItem();
		_unit      = (CvtUnit)_ctrlUnit.getSelectedItem();

	}
}
