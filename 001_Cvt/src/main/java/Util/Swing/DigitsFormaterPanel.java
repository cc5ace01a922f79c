/*
 * Lets the user edit a DigitsFormater and copies values between the dialog controls and that
 * formatter. doCreate builds three stacked areas: a "use Java format" box, a panel of digit counts
 * and limits, and a substitution table that maps each digit 0-9 to a letter. Before copyToCtrl
 * runs, the caller must call setDigitFormater and optionally setDisplayEpsilonCheckBox.
 * copyFromCtrl calls verify first, then builds a new formatter that is read back with
 * getDigitFormater. When the Java box is checked, verify and copyFromCtrl skip all other controls.
 */
package Util.Swing;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Res.ResCvt;

import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Logging.Loggeur;

import java.awt.GridBagLayout;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Dialog panel that allows to configure a DigitFormater
 *
 */
public class DigitsFormaterPanel extends BoxDialogEXPanel {
	/**panel contenant la config du digitformater en haut de dialog*/
	private CvtJPanel _digitCfgTopPanel;
	/** le contrôle qui gère le nombre de 0 affichés après la virgule*/
	protected JTextField _nbDigitsAfterJTF;
	protected JTextField _nbDigitsBeforeJTF;
	protected JCheckBox _digitsAfterOptional;
	protected JCheckBox _digitsBeforeOptional;
	/**
	 * When checked, verify skips every check and copyFromCtrl stores only the Java-format flag.
	 */
	protected JCheckBox _useJAva;
	protected JTextField _endOfNonScientificIntervalJTF;
	protected JTextField _beginOfNonScientificIntervalJTF;

	/**
	 * Parsed as a double and passed to setZeroLimit.
	 */
	protected JTextField _zeroLimitJTF;

	protected JCheckBox _displayEpsilon;
	private CvtJPanel _cryptBottomPanel;
	/**
	 * Holds the ten digit rows; its enabled state follows the two crypt boxes through
	 * activateDigitInsidePanel.
	 */
	private CvtJPanel _cryptDigitsInsidePanel;
	private JCheckBox _activateCryptMantissa;
	private JCheckBox _activateCryptExp;
	/** les controles qui gèrent la traduction a effectuer pour un digit lorsqu'on utilise la crypt*/
	private JTextField _digitReplacement[] = new JTextField[10];
	/**
	 * Read only by copyToCtrl to show or hide _displayEpsilon, so it must be set before that call.
	 */
	private boolean _displayEpsilonCheckBox=false;
	/**
	 * Input formatter set through setDigitFormater and read by copyToCtrl; copyFromCtrl replaces
	 * it with a new instance.
	 */
	private DigitsFormater _df=null;

	/** Initialise les deux panels principaux cad le panel de configuation et de gestion crypto*/
	@Override
	public void doCreate() {
		setLayout(new GridBagLayout());
		this.setBorder(new EmptyBorder(1, 5, 1, 5));

		// Row counter of the outer grid: the Java box goes in row 0, the configuration panel in
		// row 1 and the crypt group in row 2.
		int y = 0;
		// use JAVa
		_useJAva = new JCheckBox(ResCvt.getString("OPTION_DIGITSFORMAT_USE_JAVA"));
		_useJAva.setHorizontalTextPosition(SwingConstants.LEFT);

		add(_useJAva, new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(1));
		// Toggles the enabled state of the configuration panel so that it is enabled exactly when
		// Java formatting is off.
		_useJAva.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				boolean javaFormat = ((JCheckBox) e.getSource()).isSelected();
				//disable or enable property
				_digitCfgTopPanel.setEnabled(!javaFormat);
			}
		});

		// top panel
		{
			_digitCfgTopPanel = new CvtJPanel();

			int yCfg = 0;
			int x = 0;
			// panel nb digit
			JPanel nbDigitsPanel = new CvtJPanel();
			//Before
			JLabel nbBefore = new JLabel(ResCvt.getString("OPTION_DIGITSFORMAT_BEFORE_SEP"));
			nbBefore.setToolTipText(ResCvt.getString("OPTION_DESC_DIGITSFORMAT_BEFORE_SEP"));

			_nbDigitsBeforeJTF = new CvtJTextField(2);
			nbDigitsPanel.add(nbBefore, new GBC(x++, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0));
			nbDigitsPanel.add(_nbDigitsBeforeJTF, new GBC(x++, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(0, 3, 0, 3));

			_digitsBeforeOptional = new JCheckBox(ResCvt.getString("OPTION_DIGITSFORMAT_BEFORE_OPTIONAL"));
			_digitsBeforeOptional.setToolTipText(ResCvt.getString("OPTION_DESC_DIGITSFORMAT_BEFORE_OPTIONAL"));
			_digitsBeforeOptional.setHorizontalTextPosition(SwingConstants.LEFT);
			nbDigitsPanel.add(_digitsBeforeOptional, new GBC(x++, 0).setAnchor(GBC.WEST).setFill(GBC.NONE));

			//After
			JLabel nbAfter = new JLabel(ResCvt.getString("OPTION_DIGITSFORMAT_AFTER_SEP"));
			nbAfter.setToolTipText(ResCvt.getString("OPTION_DESC_DIGITSFORMAT_AFTER_SEP"));

			_nbDigitsAfterJTF = new CvtJTextField(2);
			nbDigitsPanel.add(nbAfter, new GBC(x++, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0));
			nbDigitsPanel.add(_nbDigitsAfterJTF, new GBC(x++, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(0, 3, 0, 3));


			_digitsAfterOptional = new JCheckBox(ResCvt.getString("OPTION_DIGITSFORMAT_AFTER_OPTIONAL"));
			_digitsAfterOptional.setToolTipText(ResCvt.getString("OPTION_DESC_DIGITSFORMAT_AFTER_OPTIONAL"));
			_digitsAfterOptional.setHorizontalTextPosition(SwingConstants.LEFT);

			nbDigitsPanel.add(_digitsAfterOptional, new GBC(x++, 0).setAnchor(GBC.WEST).setFill(GBC.NONE));

			nbDigitsPanel.add(new JPanel(), new GBC(x++, 0).setFill(GBC.HORIZONTAL));

			// end of nb digit
			_digitCfgTopPanel.add(nbDigitsPanel, new GBC(0, yCfg++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));

			// limit scientific
			x = 0;
			JPanel scientificLimtPanel = new CvtJPanel();
			// lower limit
			JLabel beginNonScientif = new JLabel(ResCvt.getString("OPTION_DIGITSFORMAT_LIMIT_LOW"));
			beginNonScientif.setToolTipText(ResCvt.getString("OPTION_DESC_DIGITSFORMAT_LIMIT_LOW"));
			_beginOfNonScientificIntervalJTF = new CvtJTextField(5);
			scientificLimtPanel.add(beginNonScientif, new GBC(x++, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0));
			scientificLimtPanel.add(_beginOfNonScientificIntervalJTF, new GBC(x++, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(0, 3, 0, 3));

			// higher limit
			JLabel endNonScientif = new JLabel(ResCvt.getString("OPTION_DIGITSFORMAT_LIMIT_HIGH"));
			endNonScientif.setToolTipText(ResCvt.getString("OPTION_DESC_DIGITSFORMAT_LIMIT_HIGH"));
			_endOfNonScientificIntervalJTF = new CvtJTextField(5);
			scientificLimtPanel.add(endNonScientif, new GBC(x++, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0));
			scientificLimtPanel.add(_endOfNonScientificIntervalJTF, new GBC(x++, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(0, 3, 0, 3));

			scientificLimtPanel.add(new JPanel(), new GBC(x++, 0).setFill(GBC.HORIZONTAL));
			_digitCfgTopPanel.add(scientificLimtPanel, new GBC(0, yCfg++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));

			// zero interval
			x = 0;
			JPanel zeroLimitPanel = new CvtJPanel();
			JLabel zeroLlb = new JLabel(ResCvt.getString("OPTION_DIGITSFORMAT_ZERO_LIMIT"));
			_zeroLimitJTF = new CvtJTextField(5);
			zeroLimitPanel.add(zeroLlb, new GBC(x++, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0));
			zeroLimitPanel.add(_zeroLimitJTF, new GBC(x++, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(0, 3, 0, 3));
			zeroLimitPanel.add(new JPanel(), new GBC(x++, 0).setFill(GBC.HORIZONTAL));

			_digitCfgTopPanel.add(zeroLimitPanel, new GBC(0, yCfg++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5));

			x = 0;
			// Display Epsilon
			_displayEpsilon = new JCheckBox(ResCvt.getString("OPTION_DIGITSFORMAT_DISPLAY_EPSILON"));
			// yCfg is not incremented because the epsilon box is the last row of the configuration
			// panel.
			_digitCfgTopPanel.add(_displayEpsilon, new GBC(0, yCfg).setAnchor(GBC.WEST).setFill(GBC.NONE));


			add(_digitCfgTopPanel, new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		}
		// bottom panel => crypto
		{
			_cryptBottomPanel = new CvtJPanel();
			_cryptBottomPanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("OPTION_DIGITSFORMAT_CRYPT_GROUP")));

			_cryptDigitsInsidePanel = new CvtJPanel();

			// checkbox
			_activateCryptExp = new JCheckBox(ResCvt.getString("OPTION_DIGITSFORMAT_CRYPT_ACTIVATE_EXPONENT"));
			_activateCryptExp.setToolTipText(ResCvt.getString("OPTION_DIGITSFORMAT_CRYPT_ACTIVATE_EXPONENT_DESC"));
			_activateCryptMantissa = new JCheckBox(ResCvt.getString("OPTION_DIGITSFORMAT_CRYPT_ACTIVATE_MANTISSA"));
			_activateCryptMantissa.setToolTipText(ResCvt.getString("OPTION_DIGITSFORMAT_CRYPT_ACTIVATE_MANTISSA_DESC"));

			_activateCryptExp.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e) {
					// Either crypt box alone is enough to enable the digit table; both listeners
					// compute the same OR.
					activateDigitInsidePanel(_activateCryptExp.isSelected() || _activateCryptMantissa.isSelected());

				}
			});
			_activateCryptMantissa.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e) {
					activateDigitInsidePanel(_activateCryptExp.isSelected() || _activateCryptMantissa.isSelected());

				}
			});

			// digit list / configured replacement
			int yCrypt = 0;
			// The two boxes land in columns 0 and 1.
			int x = 0;
			_cryptBottomPanel.add(_activateCryptMantissa, new GBC(x++, yCrypt).setAnchor(GBC.WEST));
			_cryptBottomPanel.add(_activateCryptExp, new GBC(x, yCrypt++).setAnchor(GBC.WEST));

			// Each digit gets its own grid row whose index equals the digit, holding a label, a
			// two-column text field and an empty trailing panel.
			for (int digit = 0; digit < 10; digit++) {

				JLabel lbl = new JLabel(ResCvt.msgFormat("OPTION_DIGITSFORMAT_CRYPT_DIGIT_MF", digit));
				lbl.setToolTipText(ResCvt.msgFormat("OPTION_DIGITSFORMAT_CRYPT_DIGIT_DESC_MF", digit));

				JTextField jtf = new CvtJTextField(2);
				jtf.setToolTipText(ResCvt.msgFormat("OPTION_DIGITSFORMAT_CRYPT_DIGIT_DESC_MF", digit));
				// The array index is the digit, so verify, copyFromCtrl and copyToCtrl all address
				// a digit's letter by position.
				_digitReplacement[digit] = jtf;

				x = 0;

				_cryptDigitsInsidePanel.add(lbl, new GBC(x++, digit).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(3));
				_cryptDigitsInsidePanel.add(jtf, new GBC(x++, digit).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(3));
				_cryptDigitsInsidePanel.add(new JPanel(), new GBC(x++, digit).setFill(GBC.HORIZONTAL));

			}
			x = 0;

			// Placed in row 1 under the two crypt boxes and spanning both of their columns.
			_cryptBottomPanel.add(_cryptDigitsInsidePanel, new GBC(x, yCrypt++, 2, 2).setAnchor(GBC.WEST).setFill(GBC.NONE));

			add(_cryptBottomPanel, new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 2, 5, 5).setWeight(100, 0));

		}

	}

	private void activateDigitInsidePanel(boolean activate) {
		_cryptDigitsInsidePanel.setEnabled(activate);
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		// A DialogException from verify leaves the method before _df is replaced, so a failed
		// check keeps the previous formatter.
		verify();
		// The formatter given to setDigitFormater is never modified; callers must fetch the result
		// with getDigitFormater.
		_df = new DigitsFormater();
		// This early return also skips the crypt table and the crypt flags, so the new formatter
		// keeps its own defaults for them.
		if (_useJAva.isSelected()) {
			_df.setUseJavaFormat(true);
			return;
		}
		try {

			_df.setUseJavaFormat(false);
			_df.setDigitsAfterSeparator(Integer.parseInt(_nbDigitsAfterJTF.getText()));
			_df.setDigitsBeforeSeparator( Integer.parseInt(_nbDigitsBeforeJTF.getText()));
			_df.setDigitsAfterSeparatorOptional( _digitsAfterOptional.isSelected());
			_df.setDigitsBeforeSeparatorOptional(_digitsBeforeOptional.isSelected());
			_df.setScientificEndLimit(Double.parseDouble(_endOfNonScientificIntervalJTF.getText()));
			_df.setScientificBeginLimit(Double.parseDouble(_beginOfNonScientificIntervalJTF.getText()));
			_df.setZeroLimit( Double.parseDouble(_zeroLimitJTF.getText()));
			_df.setDisplayEpsilon(_displayEpsilon.isSelected());
			// Called only after every setter above has run.
			_df.reconstructDF();
			

		} catch (Exception e) {
			// Ca ne peut jamais arriver on a deja tt verifie mais on ne sait jamais
			Loggeur.log(Loggeur.SEVERE, "Unexpexted Error Digital Format");
		}
		// ------------- crypt table

		String[] replacements = new String[10];

		// Copies the ten field texts unchanged; verify has already required each one to be a
		// single distinct letter.
		for (int digit = 0; digit < 10; digit++) {

			String rep = _digitReplacement[digit].getText();

			replacements[digit] = rep;

		}
		_df.setCryptTable(replacements);
		_df.setCryptActivatedExp(_activateCryptExp.isSelected());
		_df.setCryptActivatedMantissa(_activateCryptMantissa.isSelected());

	}

	/**
	 * Takes effect at the next copyToCtrl, which is the only place where the flag is read.
	 */
	public void setDisplayEpsilonCheckBox(boolean displayEpsilonCheckBox) {
		this._displayEpsilonCheckBox = displayEpsilonCheckBox;
	}
	public void setDigitFormater(DigitsFormater df){
		_df=df;
		
	}
	public DigitsFormater getDigitFormater(){
		return _df;
	}
	/** Instantiate controller from the group of digit format stored in df */
	@Override
	public void copyToCtrl() {
		// Requires a non-null _df, which is set through setDigitFormater beforehand.
		_activateCryptExp.setSelected(_df.isCryptActivatedExp());
		_activateCryptMantissa.setSelected(_df.isCryptActivatedMantissa());
		String[] replacements = _df.getCryptTable();
		// A table with fewer than ten entries fills only the first fields and leaves the rest
		// untouched.
		for (int digit = 0; digit < 10 && digit < replacements.length; digit++) {
			_digitReplacement[digit].setText(replacements[digit]);
		}
		// Clearing the box first means a true value always changes the state and fires the change
		// listener, so the configuration panel's enabled state is recomputed.
		_useJAva.setSelected(false);
		_useJAva.setSelected(_df.isUsedJavaFormat());
		_nbDigitsAfterJTF.setText(String.valueOf(_df.getNbApresVirgule()));
		_nbDigitsBeforeJTF.setText(String.valueOf(_df.getNbAvantVirgule()));
		_beginOfNonScientificIntervalJTF.setText(String.valueOf(_df.getLimiteBasseSimpleScientif()));
		_endOfNonScientificIntervalJTF.setText(String.valueOf(_df.getLimiteHauteSimpleScientif()));
		_digitsAfterOptional.setSelected(_df.isApresOptionnel());
		_digitsBeforeOptional.setSelected(_df.isAvantOptionnel());
		_zeroLimitJTF.setText(String.valueOf(_df.getZeroLimit()));
		_displayEpsilon.setSelected(_df.isDisplayEspsilon());
		_displayEpsilon.setVisible(_displayEpsilonCheckBox);
		// Repeats the rule of the crypt listeners, but also keeps the table disabled whenever the
		// stored formatter uses Java format.
		activateDigitInsidePanel(!_df.isUsedJavaFormat() && (_df.isCryptActivatedExp() || _df.isCryptActivatedMantissa()));

	}

	/**
	 * Checks the numeric fields, then the crypt table, and throws a DialogException that carries
	 * the first control that fails.
	 */
	public void verify() throws DialogException {
		JComponent current = null;
		if (_useJAva.isSelected()) {
			return;
		}

		try {
			// current is updated before each parse so the catch block can report the field whose
			// text was rejected.
			current = _beginOfNonScientificIntervalJTF;
			Double.parseDouble(_beginOfNonScientificIntervalJTF.getText());

			current = _endOfNonScientificIntervalJTF;
			Double.parseDouble(_endOfNonScientificIntervalJTF.getText());

			current = _nbDigitsBeforeJTF;
			Integer.parseInt(_nbDigitsBeforeJTF.getText());

			current = _nbDigitsAfterJTF;
			Integer.parseInt(_nbDigitsAfterJTF.getText());

			current = _zeroLimitJTF;
			Double.parseDouble(_zeroLimitJTF.getText());

		} catch (NumberFormatException e) {
			throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), current);
		}
		// ------------- crypt verif

		// letters already used by previous digits
		HashSet<String> letters = new HashSet<String>();

		// The duplicate test runs before the format test. For example, if digits 0 and 1 are both
		// "a", digit 1 fails with the same-letter message. An empty field first fails the length
		// test.
		for (int digit = 0; digit < 10; digit++) {

			String rep = _digitReplacement[digit].getText();

			if (!letters.add(rep)) {
				throw new DialogException(ResCvt.msgFormat("OPTION_DIGITSFORMAT_CRYPT_SAME_LETTER_TWICE_ERROR_MF", rep), _digitReplacement[digit]);
			}
			// Each replacement must be exactly one character, and Character.isLetter must accept
			// it, so digits, symbols and blanks are refused.
			if (rep.length() != 1 || !Character.isLetter(rep.charAt(0))) {
				throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _digitReplacement[digit]);
			}
			// Only uppercase "E" is refused here; lowercase "e" passes this check.
			if (rep.equals("E")) {
				throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR") + ": E", _digitReplacement[digit]);
			}

		}

	}

}
