/*
 * Builds a Swing panel of six linked tables with P50, coefficient and extension controls, plus
 * accessors that other code uses to read and restore its state. The constructor chains the panels
 * through setSonModel: rate, then h(t), then F(t), then the coefficient-scaled F(t), h(t) and rate
 * tables. Most links carry a function from ComputeCDFFunctions, but the link out of the F(t) table
 * gets its coefficient function only in applyCoeffAction. The F(t) table reports to the read-only
 * P50 field, and the scaled h(t) table reports to the shared ComputeCDFBankResult and the
 * polynomial pane, whose current polynomial addDataAction uses to extend that table.
 */
package Moca.Util.CDFCalc.Tab;

import Cvt.Res.ResIcon;

import Moca.Res.ResMoca;
import Moca.Util.CDFCalc.Swing.ComputeCDFJTextPane;
import Moca.Util.CDFCalc.Swing.ComputeCDFP50;
import Moca.Util.CDFCalc.Tables.ComputeCDFTableModel;
import Moca.Util.CDFCalc.Tables.ComputeCDFTablePanel;
import Moca.Util.CDFCalc.Utils.ComputeCDFBankResult;
import Moca.Util.CDFCalc.Utils.ComputeCDFFunctions;
import Moca.Util.CDFCalc.Utils.ComputeCDFUtils;

import Util.Bean.CvtNumber;
import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.table.TableModel;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;

/**
 * 
 * Store all tables
 *
 */
public class ComputeCDFTableTab extends CvtJPanel {
	/**
	 * Component names given to the coefficient field and the apply button with setName, so these
	 * components can be looked up by name.
	 */
	public static final String COEFF_JTF_NAME_TU = "coeff";
	public static final String COEFF_BTN_NAME_TU = "coeffBtn";

	private final ComputeCDFTablePanel _panelRate;
	private final ComputeCDFTablePanel _panelHt;
	private final ComputeCDFTablePanel _panelFt;
	private final ComputeCDFTablePanel _panelRateWithCoef;
	private final ComputeCDFTablePanel _panelHtWithCoef;
	private final ComputeCDFTablePanel _panelFtWithCoef;
	private final  CvtJTextField _coeffJTF;
	private final  CvtJTextField _newP50AtJTF;
	private final  CvtJTextField _addDataJTF;
	private final JLabel _newP50AtUnitLbl;
	private final JLabel _addDataUnitLbl;
	private final JRadioButton _coeffBtn;
	private final JRadioButton _newP50AtBtn;
	private final ComputeCDFP50 _p50JTF;
	private final JButton _addDataBtn;
	private final JButton _applyCoeffbtn;
	private final JComboBox<TimeUnit> _p50CB;
	/**
	 * Unit in which the P50 field currently shows its value; it starts as HOUR to match the combo
	 * box's initial selection and is updated only by the combo listener.
	 */
	private TimeUnit _timeUnit = TimeUnit.HOUR;
	/**
	 * Constructor
	 * @param formater
	 */
	public ComputeCDFTableTab(final DigitsFormater formater) {

		final JLabel labelhtToHt = new JLabel(ResMoca.getString("COMPUTE_CDF_HT_FORMULA"));
		final JLabel labelHtToFt = new JLabel(ResMoca.getString("COMPUTE_CDF_FT_FORMULA"));
		//mandatory table
		_panelRate = new ComputeCDFTablePanel(ResMoca.getString("COMPUTE_CDF_HT"), true, formater, ComputeCDFTablePanel.RATE_PANEL_ID);
		_panelHt = new ComputeCDFTablePanel(ResMoca.getString("COMPUTE_CDF_HT_BIG"), false, formater, ComputeCDFTablePanel.HT_PANEL_ID);
		_panelFt = new ComputeCDFTablePanel(ResMoca.getString("COMPUTE_CDF_FT"), false, formater, ComputeCDFTablePanel.FT_PANEL_ID);
		//table with coef
		_panelRateWithCoef = new ComputeCDFTablePanel(ResMoca.getString("COMPUTE_CDF_HT_WITH_COEFF"), false, formater, ComputeCDFTablePanel.RATE_PANEL_WITH_COEFF_ID);
		_panelHtWithCoef= new ComputeCDFTablePanel(ResMoca.getString("COMPUTE_CDF_HT_BIG_WITH_COEFF"), false, formater, ComputeCDFTablePanel.HT_PANEL_WITH_COEFF_ID);
		_panelFtWithCoef= new ComputeCDFTablePanel(ResMoca.getString("COMPUTE_CDF_FT_WITH_COEFF"), false, formater, ComputeCDFTablePanel.FT_PANEL_WITH_COEFF_ID);

		//To refresh label
		_panelRateWithCoef.addActionListenerOnBox(_panelRate.getTimeUnitBox());

		final ComputeCDFBankResult bankResult = ComputeCDFBankResult.getBankResult();
		_panelHtWithCoef.addListener(bankResult);

		final CvtJPanel p50Panel = new CvtJPanel();
		final JLabel p50Lbl = new JLabel(ResMoca.getString("COMPUTE_CDF_P50"));
		p50Lbl.setToolTipText(ResMoca.getString("COMPUTE_CDF_P50_TOOLTIP"));
		_p50JTF = new ComputeCDFP50(15, formater);
		_p50JTF.setToolTipText(ResMoca.getString("COMPUTE_CDF_P50_TOOLTIP"));
		_p50JTF.setMinimumSize(new Dimension(150, 18));
		_p50JTF.setEditable(false);
		_p50CB = new JComboBox<>(TimeUnit.getUsualUnits());
		// The selection is set before the listener is attached, so this call does not run the
		// listener while _addDataUnitLbl and _newP50AtUnitLbl are still unassigned.
		_p50CB.setSelectedItem(TimeUnit.HOUR);
		_p50CB.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final JComboBox box = (JComboBox)e.getSource();
				final TimeUnit newUnit = (TimeUnit)box.getSelectedItem();
				// Returns early on events where the selection did not actually change, so the P50
				// value is not converted twice into the same unit.
				if(_timeUnit == newUnit) {
					return;
				}
				_addDataUnitLbl.setText(newUnit.getSymbol());
				_newP50AtUnitLbl.setText(newUnit.getSymbol());
				final String textP50 = _p50JTF.getText();
				// If the P50 is not a number, for example the "not reached" text, only the stored
				// unit and the P50 field unit are updated; there is nothing to convert.
				double valP50 = -1;
				try {
					valP50 = CvtNumber.parseDouble(textP50);
				} catch (NumberFormatException err) {
					_timeUnit = newUnit;
					_p50JTF.setTimeUnit(_timeUnit);
					return;
				}
				// The conversion goes through the standard value: the old unit turns the number
				// into a standard value, and the new unit turns it back. _timeUnit must still hold
				// the old unit at this point, so it is reassigned only afterwards.
				final double valP50InHour = _timeUnit.toStandardValue(valP50);
				final double valp50InNewUnit = newUnit.fromStandardValue(valP50InHour);
				_p50JTF.setText(String.valueOf(valp50InNewUnit));
				_timeUnit = newUnit;
				_p50JTF.setTimeUnit(_timeUnit);
				// Re-runs the extension so the times typed in the add-data field are read again in
				// the newly chosen unit. If that field is empty or unparsable, addDataAction
				// simply returns.
				addDataAction();
			}
		});

		p50Panel.add(p50Lbl, new GBC(0, 0).setFill(GBC.NONE).setWeight(0, 0));
		p50Panel.add(_p50JTF, new GBC(1, 0).setFill(GBC.NONE).setWeight(100, 0));
		p50Panel.add(_p50CB, new GBC(2, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0));

		//coeff
		final CvtJPanel panelCoef = new CvtJPanel();
		final ButtonGroup grp = new ButtonGroup();
		_coeffBtn = new JRadioButton(ResMoca.getString("COMPUTE_CDF_COEFF"));
		grp.add(_coeffBtn);
		_coeffBtn.setSelected(true);
		_coeffBtn.setToolTipText(ResMoca.getString("COMPUTE_CDF_COEFF_TOOLTIP"));
		_coeffJTF = new CvtJTextField(4);
		_coeffJTF.setText("1");
		_coeffJTF.setName(COEFF_JTF_NAME_TU);
		_coeffJTF.setMinimumSize(new Dimension(150, 18));
		_coeffJTF.setInputVerifier(new InputVerifierCoeff(_coeffJTF));
		_coeffJTF.setToolTipText(ResMoca.getString("COMPUTE_CDF_COEFF_TOOLTIP"));
		// Enter is bound by hand because this key action does not trigger a focus change, so the
		// InputVerifier is called explicitly before anything is applied.
		_coeffJTF.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ActionEnter");
		_coeffJTF.getActionMap().put("ActionEnter", new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (!_coeffJTF.getInputVerifier().verify(_coeffJTF)) {
					return;
				}
				// Selecting the coefficient radio button first makes applyCoeffAction take the
				// coefficient branch. Only then does the apply button's click run that action.
				_coeffBtn.doClick();
				_applyCoeffbtn.doClick();
			}
		});
		_newP50AtBtn = new JRadioButton(ResMoca.getString("COMPUTE_CDF_NEW_P50_AT"));
		_newP50AtBtn.setToolTipText(ResMoca.getString("COMPUTE_CDF_NEW_P50_TOOLTIP"));
		grp.add(_newP50AtBtn);
		_newP50AtJTF = new CvtJTextField(4);
		_newP50AtJTF.setMinimumSize(new Dimension(150, 18));
		_newP50AtJTF.setInputVerifier(new InputVerifierCoeff(_newP50AtJTF));
		_newP50AtJTF.setToolTipText(ResMoca.getString("COMPUTE_CDF_NEW_P50_TOOLTIP"));
		_newP50AtJTF.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ActionEnter");
		_newP50AtJTF.getActionMap().put("ActionEnter", new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (!_newP50AtJTF.getInputVerifier().verify(_newP50AtJTF)) {
					return;
				}
				// Switches the mode to "new P50 at" before applying, so applyCoeffAction derives
				// the coefficient as new P50 divided by the current P50.
				_newP50AtBtn.doClick();
				_applyCoeffbtn.doClick();
			}
		});
		_newP50AtUnitLbl = new JLabel(((TimeUnit)_p50CB.getSelectedItem()).getSymbol());
		panelCoef.add(_coeffBtn, new GBC(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(0, 5, 0, 0));
		panelCoef.add(_coeffJTF, new GBC(1, 0).setFill(GBC.NONE));
		panelCoef.add(_newP50AtBtn, new GBC(2, 0).setFill(GBC.NONE).setInsets(0, 10, 0, 0));
		panelCoef.add(_newP50AtJTF, new GBC(3, 0).setFill(GBC.NONE));
		panelCoef.add(_newP50AtUnitLbl, new GBC(4, 0).setFill(GBC.NONE));

		_applyCoeffbtn = new JButton(ResIcon.getIcon("CHECKED_24"));
		_applyCoeffbtn.setName(COEFF_BTN_NAME_TU);
		_applyCoeffbtn.setPreferredSize(new Dimension(25, 25));
		_applyCoeffbtn.setMaximumSize(new Dimension(25, 25));
		_applyCoeffbtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				applyCoeffAction();
			}
		});
		_applyCoeffbtn.setToolTipText(ResMoca.getString("COMPUTE_CDF_BUTTON_COEFF_TOOLTIP"));

		panelCoef.add(_applyCoeffbtn, new GBC(5, 0).setFill(GBC.NONE));

		//Add data
		final CvtJPanel addDataPanel = new CvtJPanel();
		final JLabel addDataLbl = new JLabel(ResMoca.getString("COMPUTE_CDF_ADD_TIMES_UP_TO"));
		_addDataJTF = new CvtJTextField(8);
		_addDataJTF.setMinimumSize(new Dimension(150, 18));
		_addDataJTF.setInputVerifier(new InputVerifierCoeff(_addDataJTF));
		_addDataJTF.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ActionEnter");
		_addDataJTF.getActionMap().put("ActionEnter", new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (!_addDataJTF.getInputVerifier().verify(_addDataJTF)) {
					return;
				}
				_addDataBtn.doClick();
			}
		});
		_addDataUnitLbl = new JLabel(((TimeUnit)_p50CB.getSelectedItem()).getSymbol());
		_addDataBtn = new JButton(ResIcon.getIcon("CHECKED_24"));
		_addDataBtn.setPreferredSize(new Dimension(25, 25));
		_addDataBtn.setMaximumSize(new Dimension(25, 25));
		_addDataBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				addDataAction();
			}
		});

		addDataPanel.add(addDataLbl, new GBC(0, 0).setWeight(0, 0).setFill(GBC.NONE).setInsets(0, 5, 0, 0));
		addDataPanel.add(_addDataJTF, new GBC(1, 0).setWeight(0, 0).setFill(GBC.NONE).setInsets(0, 5, 0, 0));
		addDataPanel.add(_addDataUnitLbl, new GBC(2, 0).setWeight(0, 0).setFill(GBC.NONE));
		addDataPanel.add(_addDataBtn, new GBC(3, 0).setWeight(0, 0).setFill(GBC.NONE).setInsets(0, 5, 0, 0));

		//printtext to choose roots and derivate
		final ComputeCDFJTextPane derivateText = new ComputeCDFJTextPane(formater, ResMoca.getString("COMPUTE_CDF_DERIVATE"));
		derivateText.setToolTipText(ResMoca.getString("COMPUTE_CDF_DERIVATE_TOOLTIP"));
		final ComputeCDFJTextPane polynomialText = new ComputeCDFJTextPane(formater, ResMoca.getString("COMPUTE_CDF_POLYNOMIAL"), derivateText);
		polynomialText.setToolTipText(ResMoca.getString("COMPUTE_CDF_POLYNOMIAL_TOOLTIP"));

		//link tables
		_panelRate.setSonModel(_panelHt);
		// _panelRate is the chain's source. _panelFt gets no function here; applyCoeffAction
		// installs a coefficient function on it, and init does the same when a coefficient is
		// restored. _panelRateWithCoef ends the chain and has no son.
		_panelRate.setFunction(ComputeCDFFunctions.toPrimitive);
		_panelHt.setSonModel(_panelFt);
		_panelHt.setFunction(ComputeCDFFunctions.toFt);
		_panelFt.setSonModel(_panelFtWithCoef);
		// The P50 field listens to the unscaled F(t) table, so its value reflects the data before
		// any coefficient is applied.
		_panelFt.addListener(_p50JTF);
		_panelFtWithCoef.setSonModel(_panelHtWithCoef);
		_panelFtWithCoef.setFunction(ComputeCDFFunctions.toHT);
		_panelHtWithCoef.addListener(polynomialText);
		_panelHtWithCoef.setSonModel(_panelRateWithCoef);
		_panelHtWithCoef.setFunction(ComputeCDFFunctions.createDerivateFunction(3));

		//Add in table
		final CvtJPanel panelHtWithLabel = new CvtJPanel();
		panelHtWithLabel.add(labelhtToHt, new GBC(0, 0).setFill(GBC.NONE).setWeight(0, 0).setInsets(10, 0, 0, 0));
		panelHtWithLabel.add(_panelHt, new GBC(0, 1).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));

		final CvtJPanel panelFtWithLabel = new CvtJPanel();
		panelFtWithLabel.add(labelHtToFt, new GBC(0, 0).setFill(GBC.NONE).setWeight(0, 0).setInsets(10, 0, 0, 0));
		panelFtWithLabel.add(_panelFt, new GBC(0, 1).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));

		// y counts grid rows. The three first tables take row 0, then y becomes 1 for the P50
		// panel in column 2. Row 2 holds the coefficient and add-data panels, row 3 the three
		// scaled tables, and row 4 the polynomial and derivative panes.
		int y = 0;
		this.add(_panelRate, new GBC(0, y).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));
		this.add(panelHtWithLabel, new GBC(1, y).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));
		this.add(panelFtWithLabel, new GBC(2, y++).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));
		this.add(p50Panel, new GBC(2, y++).setFill(GBC.BOTH).setWeight(100, 0).setInsets(2, 8, 0, 10));
		this.add(panelCoef, new GBC(0, y).setFill(GBC.BOTH).setWeight(100, 0).setInsets(0, 5, 0, 5));
		this.add(addDataPanel, new GBC(1, y++).setFill(GBC.BOTH).setWeight(100, 0).setInsets(0, 5, 0, 5));
		this.add(_panelFtWithCoef, new GBC(0, y).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));
		this.add(_panelHtWithCoef, new GBC(1, y).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));
		this.add(_panelRateWithCoef, new GBC(2, y++).setFill(GBC.BOTH).setWeight(100, 100).setInsets(5));
		this.add(new JScrollPane(polynomialText), new GBC(1, y).setAnchor(GBC.CENTER).setFill(GBC.BOTH).setInsets(0, 5, 0, 5).setWeight(10, 15));
		this.add(new JScrollPane(derivateText), new GBC(2, y).setAnchor(GBC.CENTER).setFill(GBC.BOTH).setInsets(0, 5, 0, 5).setWeight(10, 15));

	}

	/**
	 * Validates the inputs and throws a DialogException carrying a resource message on the first
	 * problem it finds; nothing is stored. It checks that the rate table has rows, that the P50
	 * values are present and the new one is not negative, and that the resulting coefficient
	 * parses.
	 */
	public void copyFromCtrl() throws DialogException {
		final TableModel modelRate = _panelRate.getModel();
		if (modelRate.getRowCount() == 0) {
			throw new DialogException(ResMoca.getString("COMPUTE_CDF_ERROR_EMPTY_TABLE_RATES"), this);
		}
		String coeffStr = null;
		if (_coeffBtn.isSelected()) {
			coeffStr = _coeffJTF.getText();
		} else {
			final String p50OldStr = _p50JTF.getText();
			final String p50NewStr = _newP50AtJTF.getText();
			// The P50 field may hold the "not reached" text instead of a number; that case is
			// rejected here before any parsing.
			if (p50OldStr == null || p50OldStr.isEmpty() || p50OldStr.equals(ResMoca.getString("COMPUTE_CDF_P50_NOT_REACHED"))) {
				throw new DialogException(ResMoca.getString("COMPUTE_CDF_ERROR_EMPTY_P50_OLD"), this);
			}
			if (p50NewStr == null || p50NewStr.isEmpty()) {
				throw new DialogException(ResMoca.getString("COMPUTE_CDF_ERROR_EMPTY_P50_NEW"), this);
			}
			try {
				final Double P50Old = CvtNumber.parseDouble(p50OldStr);
				final Double P50New = CvtNumber.parseDouble(p50NewStr);
				if(P50New < 0) {
					throw new Exception();
				}
				final DecimalFormat format = new DecimalFormat("#.#####");
				// The ratio is kept to at most five decimals. For example, old 300 and new 200
				// give 0.666666…, formatted as "0.66667"; old 100 and new 150 give "1.5".
				coeffStr = format.format(P50New / P50Old);
			} catch (Exception err) {
				throw new DialogException(ResMoca.getString("COMPUTE_CDF_ERROR_WRONG_VALUE_P50"), this);
			}
		}
		// In coefficient mode the text comes straight from the field, so an empty field is caught
		// here and unparsable text is caught by the parse below.
		if (coeffStr == null || coeffStr.isEmpty()) {
			throw new DialogException(ResMoca.getString("COMPUTE_CDF_ERROR_NEGATIF_COEFF"), this);
		} else {
			try {
				CvtNumber.parseDouble(coeffStr);
			} catch (Exception err) {
				throw new DialogException(err, this);				
			}
		}
	}

	/**
	 * @return  Return all panels in an arraylist
	 */
	public List<ComputeCDFTablePanel> getTablePanels() {
		// The list follows the link order of the chain rather than the on-screen layout: the
		// scaled F(t) table comes before the scaled h(t) and rate tables.
		return Arrays.asList(_panelRate, _panelHt, _panelFt, _panelFtWithCoef, _panelHtWithCoef, _panelRateWithCoef);
	}

	/**
	 * @return  Return the h(t) panel table with coefficient
	 */
	public ComputeCDFTablePanel getHtWithCoeffPanel() {
		return _panelHtWithCoef;
	}

	//all times of initial Ht table 
	public List<Double> getTimesHt() {
		// Despite the method's name, times come from column 0 of the rate table model. Each cell
		// must hold a Double, or the cast throws ClassCastException.
		final TableModel modelHt = _panelRate.getModel();
		final List<Double> listTimes = new ArrayList<>();
		for (int i = 0; i < modelHt.getRowCount(); i++) {
			listTimes.add((double)modelHt.getValueAt(i, 0));
		}
		return listTimes;		
	}

	//all values of initial Ht table
	public List<Double> getValuesHt() {
		// Values are read from column 1 of the same rate table model, row by row, so this list
		// lines up index for index with getTimesHt.
		final TableModel modelHt = _panelRate.getModel();
		final List<Double> listValues = new ArrayList<>();
		for (int i = 0; i < modelHt.getRowCount(); i++) {
			listValues.add((double)modelHt.getValueAt(i, 1));
		}
		return listValues;	
	}

	//coeff 
	public String getCoefficient() {
		// Computes the same coefficient as copyFromCtrl but checks nothing. In P50 mode, bad P50
		// text surfaces as whatever CvtNumber.parseDouble throws, so copyFromCtrl should pass
		// first.
		String coeffStr = null;
		if (_coeffBtn.isSelected()) {
			coeffStr = _coeffJTF.getText();
		} else {
			final Double P50Old = CvtNumber.parseDouble(_p50JTF.getText());
			final Double P50New = CvtNumber.parseDouble(_newP50AtJTF.getText());
			final DecimalFormat format = new DecimalFormat("#.#####");
			coeffStr = format.format(P50New / P50Old);
		}
		return coeffStr;
	}

	//return unit 
	public TimeUnit getTimeUnit() {
		// The assertion only runs when assertions are enabled; otherwise a null unit is returned
		// as is.
		assert _panelRate.getUnitTimes() != null;		
		return _panelRate.getUnitTimes();
	}

	//return the maximum time to be displayed 
	public String getTimesUpTo() {
		// Returns the raw text, which may be empty, because applyCoeffAction clears this field
		// every time a coefficient is applied.
		return _addDataJTF.getText();
	}

	//return the date unit
	public TimeUnit getDateUnit() {
		return (TimeUnit)_p50CB.getSelectedItem();
	}

	/**
	 * @param times
	 * @param failureRates
	 */
	public void init(final List<Double> times, final List<Double> failureRates, final String coefficient, final TimeUnit time, final String addTimesUpTo, final TimeUnit dateUnit) {
		// Restores a saved state. The rows, coefficient, time unit, date unit and extension are
		// applied in that order, and the extension comes last because addDataAction reads the
		// combo box set just before it.
		if (times != null && !times.isEmpty() && failureRates != null && !failureRates.isEmpty()) {
			final ComputeCDFTableModel model = _panelRate.getModel();
			// Propagation is turned off while rows are added one by one, then turned back on with
			// a single fireTableDataChanged. The loop stops at the shorter of the two lists.
			model.activatePropagation(false);
			for (int i = 0; i < times.size() && i < failureRates.size(); i++) {
				model.addRow(times.get(i), failureRates.get(i));
			}
			model.activatePropagation(true);
			model.fireTableDataChanged();
		}
		if(coefficient != null && !coefficient.isEmpty()) {
			_coeffJTF.setText(coefficient);
			// Runs in whatever mode the radio buttons are in. The coefficient button is selected
			// at construction, so a freshly built tab applies this text directly.
			applyCoeffAction();
		}
		if (time != null) {
			final ComputeCDFTableModel model = _panelRate.getModel();
			model.getFather().setUnitTimes(time);
			_addDataUnitLbl.setText(time.getSymbol());
		}
		if (dateUnit != null) {
			// Selecting the date unit fires the combo listener, which converts a numeric P50 into
			// that unit and re-runs addDataAction.
			_p50CB.setSelectedItem(dateUnit);
		}
		if (addTimesUpTo != null && !addTimesUpTo.isEmpty()) {
			// Extension is restored only when the scaled h(t) table has at least two rows and the
			// requested time, passed through TimeUnit.HOUR.fromValue with dateUnit, is beyond the
			// last time in column 0. For example, with a last time of 1000, a converted 2000
			// extends the table and a converted 500 is ignored.
			if (_panelHtWithCoef.getModel().getRowCount() > 1) {
				double lastTime = (Double)_panelHtWithCoef.getModel().getValueAt(_panelHtWithCoef.getModel().getRowCount()-1, 0);
				double addTimesUpToVal = CvtNumber.parseDouble(addTimesUpTo);
				if (TimeUnit.HOUR.fromValue(addTimesUpToVal, dateUnit) > lastTime) {
					_addDataJTF.setText(addTimesUpTo);
					addDataAction();
				}
			}
		}
	}

	//action to add values up to the entered time
	private final void addDataAction() {
		// The scaled F(t) table is notified before the polynomial is read. The bank result is
		// registered as a listener of the scaled h(t) table further down that chain.
		final ComputeCDFTableModel model = _panelHtWithCoef.getModel();//table h(t)
		_panelFtWithCoef.notifyTable();
		final PolynomialFunction func = ComputeCDFBankResult.getBankResult().getCurrentPolynomial();
		final String valueDate = _addDataJTF.getText();
		double newDate = -1;
		try {
			newDate = CvtNumber.parseDouble(valueDate);
			// The typed value is expressed in the unit chosen in the P50 combo box and passed
			// through TimeUnit.HOUR.fromValue before rows are added. Text that throws
			// NumberFormatException ends the action without adding rows.
			newDate = TimeUnit.HOUR.fromValue(newDate, (TimeUnit)_p50CB.getSelectedItem());
		} catch (NumberFormatException err) {
			//don't do anything
			return;
		}
		ComputeCDFUtils.addValuesTables(model, newDate, func);
	}

	//action to generate all values with the coeff
	private final void applyCoeffAction() {
		// Works out the coefficient text, installs the matching function on the F(t) link and
		// recomputes the scaled tables. Input errors show a dialog and return without changing any
		// table.
		String coeff = null;
		if (_coeffBtn.isSelected()) {
			coeff = _coeffJTF.getText();
		} else {
			final String p50OldStr = _p50JTF.getText();
			final String p50NewStr = _newP50AtJTF.getText();
			final double P50Old;
			final double P50New;
			if (p50OldStr == null || p50OldStr.isEmpty() || p50OldStr.equals(ResMoca.getString("COMPUTE_CDF_P50_NOT_REACHED"))) {
				CvtOptionPane.showErrorDialog(this, ResMoca.getString("COMPUTE_CDF_ERROR_EMPTY_P50_OLD"));
				return;
			}
			if (p50NewStr == null || p50NewStr.isEmpty()) {
				CvtOptionPane.showErrorDialog(this, ResMoca.getString("COMPUTE_CDF_ERROR_EMPTY_P50_NEW"));
				return;
			}
			try {
				P50Old = CvtNumber.parseDouble(p50OldStr);
				P50New = CvtNumber.parseDouble(p50NewStr);
				if (P50New < 0) {
					throw new Exception();
				}
			} catch (Exception err) {
				CvtOptionPane.showErrorDialog(this, ResMoca.getString("COMPUTE_CDF_ERROR_WRONG_VALUE_P50"));
				return;
			}
			// Unlike copyFromCtrl and getCoefficient, the ratio is not rounded here. For example,
			// 200/300 is passed on as the full String.valueOf of 0.666…
			coeff = String.valueOf(P50New / P50Old);
		}
		final BiFunction<ComputeCDFTableModel, ComputeCDFTableModel, GRIFMessages> function = ComputeCDFFunctions.createCoeffFunction(coeff);
		// The new coefficient function replaces the F(t)-to-scaled-F(t) link, and notifyTable
		// pushes it through the scaled tables. The add-data field is then cleared.
		_panelFt.setFunction(function);
		_panelFt.notifyTable();
		_addDataJTF.setText("");
	}
	
	/**
	 * Accepts empty text, rejects text that does not parse or is negative, and accepts zero. It
	 * checks the field given at construction, which is the same component it is attached to.
	 */
	private class InputVerifierCoeff extends InputVerifier {
		private final CvtJTextField _jtf;
		public InputVerifierCoeff(final CvtJTextField jtf) {
			_jtf = jtf;
		}
		@Override
		public boolean verify(final JComponent input) {
			final String txt = _jtf.getText();
			if (txt.isEmpty()) {
				return true;
			}
			try {
				final double coef = CvtNumber.parseDouble(txt);
				if (coef < 0) {
					return false;
				}
			} catch (NumberFormatException e) {
				return false;
			}
			return true;
		}
	}
}
