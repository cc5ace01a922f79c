/*
 * Dialog for setting up an automatic batch. It holds a name, 1 to 15 parameter lines and an
 * all-combinations switch. Each line picks a parameter and then either a from/to/step range or a
 * comma-separated list of manual values. Widgets for each line live in parallel lists indexed by
 * line number. ensureLigneNumber creates them as needed and never removes them, so lines that are
 * hidden keep their entries. updateLine refreshes a line's value count whenever its fields change,
 * and copyFromCtrl checks the name and every shown line, throwing DialogException at the first bad
 * field. Callers read the result through the public getters.
 */
package Computation.Batch;

import Cvt.Logical.DataManager;
import Cvt.Logical.LogCst;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtComboModelLog;

import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;
import Util.Txt.TextWrapper;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AutoBatchBox extends BatchBox {
	private JTextField _batchNameJTF;
	private JComboBox _numberOfParams;
	private JCheckBox _allCombinaisonCheck;

	/**
	 * Parallel lists, in which entry i of each list belongs to line i; only createLinePanel
	 * appends to them.
	 */
	private final List<JComboBox> _paramCombos = new ArrayList<>();
	private final List<JCheckBox> _manualCheckboxs = new ArrayList<>();
	private final List<JPanel> _fromToStepPanels = new ArrayList<>();
	private final List<JTextField> _fromJTFs = new ArrayList<>();
	private final List<JTextField> _toJTFs = new ArrayList<>();
	private final List<JTextField> _stepsJTFs = new ArrayList<>();
	private final List<JTextField> _manualValuesJTFs = new ArrayList<>();
	private final List<JLabel> _numberOfValuesLabels = new ArrayList<>();
	/**
	 * Can hold more panels than are shown, since lines hidden by lowering the parameter count are
	 * kept.
	 */
	private final List<JPanel> _linesList = new ArrayList<>();
	private JPanel _linesPanel;

	private final DataManager _mng;

	public AutoBatchBox(JFrame parent, DataManager mng) {
		super(parent);
		_mng = mng;
	}

	@Override
	protected void doCreateBatch() {
		JPanel main = new CvtJPanel();

		// name
		_batchNameJTF = new CvtJTextField("Batch");
		JLabel name = new JLabel(ResCvt.getString("DLG_BATCH_NAME"));
		main.add(name, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5).setWeight(0, 0));
		main.add(_batchNameJTF, new GBC(1, 0, 2, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5).setWeight(100, 0));

		// number of params
		List<Object> batchs = new ArrayList<>();
		// The choices are "1" to "15", and selected index + 1 is the number of lines.
		for (int i = 1; i <= 15; i++)
			batchs.add(String.valueOf(i));
		_numberOfParams = new JComboBox<>(batchs.toArray());
		_numberOfParams.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				ensureLigneNumber(_numberOfParams.getSelectedIndex() + 1);
			}
		});
		JLabel nbParamxLbl = new JLabel(ResCvt.getString("DLG_AUTOBATCH_NB_PARAMS"));
		main.add(nbParamxLbl, new GBC(0, 1).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(5).setWeight(0, 0));
		main.add(_numberOfParams, new GBC(1, 1).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(5));
		_allCombinaisonCheck = new JCheckBox(ResCvt.getString("DLG_AUTOBATCH_ALL_COMBINAISON"));
		_allCombinaisonCheck.setToolTipText(ResCvt.getString("DLG_AUTOBATCH_ALL_COMBINAISON_TOOLTIP"));
		main.add(_allCombinaisonCheck, new GBC(2, 1).setFill(GBC.NONE).setAnchor(GBC.WEST).setInsets(5));

		// lines
		_linesPanel = new CvtJPanel();
		ensureLigneNumber(1);
		main.add(_linesPanel, new GBC(0, 2, 3, 1).setFill(GBC.BOTH).setAnchor(GBC.WEST).setInsets(5));

		classicInit(main);
	}

	private void ensureLigneNumber(int nbLine) {
		for (int i = _linesList.size(); i < nbLine; i++) {
			JPanel line = createLinePanel(i);
			_linesList.add(line);
		}

		_linesPanel.removeAll();
		for (int i = 0; i < nbLine; i++) {
			_linesPanel.add(_linesList.get(i), new GBC(0, i).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL));
			updateLine(i);
		}
		repaint();
		this.pack();
	}

	/**
	 * Appends to every parallel list, so it must be called with idx equal to their current size,
	 * as ensureLigneNumber does.
	 */
	private JPanel createLinePanel(final int idx) {
		JPanel line = new CvtJPanel();

		// parametre
		JComboBox parametersCombo = new CvtComboBox<>();
		parametersCombo.setModel(new CvtComboModelLog(_mng, false, 101));
		_paramCombos.add(parametersCombo);
		JCheckBox manuelcbx = new JCheckBox(ResCvt.getString("DLG_AUTOBATCH_MANUAL_VARIATION"));
		manuelcbx.setToolTipText(ResCvt.getString("DLG_AUTOBATCH_MANUAL_VARIATION_TOOLTIP"));
		manuelcbx.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				updateLine(idx);
			}
		});
		_manualCheckboxs.add(manuelcbx);

		JPanel fromToStepPanel = new CvtJPanel();
		JLabel fromLbl = new JLabel(ResCvt.getString("GLOBAL_FROM"));
		JTextField fromJTF = new CvtJTextField(6);
		// The default range, from 0.0001 to 0.0009 with step 0.0001, gives round(8 + 1) = 9
		// values.
		fromJTF.setText("0.0001");
		_fromJTFs.add(fromJTF);
		JLabel toLbl = new JLabel(ResCvt.getString("GLOBAL_TO"));
		JTextField toJTF = new CvtJTextField(6);
		toJTF.setText("0.0009");
		_toJTFs.add(toJTF);
		JLabel stepLbl = new JLabel(ResCvt.getString("GLOBAL_STEP"));
		JTextField stepJTF = new CvtJTextField(6);
		stepJTF.setText("0.0001");
		_stepsJTFs.add(stepJTF);

		int x = 0;
		fromToStepPanel.add(fromLbl, new GBC(x++, 0).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(5));
		fromToStepPanel.add(fromJTF, new GBC(x++, 0).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(5).setFill(GBC.HORIZONTAL));
		fromToStepPanel.add(toLbl, new GBC(x++, 0).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(5));
		fromToStepPanel.add(toJTF, new GBC(x++, 0).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(5).setFill(GBC.HORIZONTAL));
		fromToStepPanel.add(stepLbl, new GBC(x++, 0).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(5));
		fromToStepPanel.add(stepJTF, new GBC(x++, 0).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(5).setFill(GBC.HORIZONTAL));
		_fromToStepPanels.add(fromToStepPanel);

		JTextField manualvalueJTF = new CvtJTextField(25);
		manualvalueJTF.setText("1E-5, 1E-4, 1E-3");
		_manualValuesJTFs.add(manualvalueJTF);

		// listeners pour mettre a jour la ligne
		addLineModifListener(fromJTF, idx);
		addLineModifListener(toJTF, idx);
		addLineModifListener(stepJTF, idx);
		addLineModifListener(manualvalueJTF, idx);

		// nb valeurs
		x = 0;
		JLabel numberOfValueLbl = new JLabel("0");
		_numberOfValuesLabels.add(numberOfValueLbl);
		JLabel valueLbl = new JLabel(ResCvt.getString("DLG_AUTOBATCH_VALUES"));

		// add : the manual values field and the from/to/step panel share the same cell
		line.add(parametersCombo, new GBC(x++, 0).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(5));
		line.add(manuelcbx, new GBC(x++, 0).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(5));
		// The manual field and the range panel share one grid cell, and updateLine makes only one
		// of them visible.
		line.add(manualvalueJTF, new GBC(x, 0).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(5).setFill(GBC.HORIZONTAL));
		line.add(fromToStepPanel, new GBC(x++, 0).setAnchor(GBC.WEST).setWeight(100, 0).setInsets(5).setFill(GBC.HORIZONTAL));
		line.add(numberOfValueLbl, new GBC(x++, 0).setAnchor(GBC.EAST).setWeight(1, 0).setInsets(5));
		line.add(valueLbl, new GBC(x++, 0).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(5));

		return line;
	}

	/**
	 * Both a key release and a loss of focus recount the line.
	 */
	private void addLineModifListener(JComponent comp, final int idx) {
		comp.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				updateLine(idx);
			}
		});
		comp.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				updateLine(idx);
			}
		});
	}

	/**
	 * Toggles the manual field and the range panel, then counts the line with strict parsing. On
	 * success, the tooltip lists the values formatted by the document formatter and wrapped at 50
	 * characters. When strict parsing gives null or no values, the count falls back to the raw
	 * from/to/step fields without the 1 to 1000 limits, or to 0 if they don't parse.
	 */
	private void updateLine(int idx) {
		boolean manual = _manualCheckboxs.get(idx).isSelected();

		_fromToStepPanels.get(idx).setVisible(!manual);
		_manualValuesJTFs.get(idx).setVisible(manual);

		List<Double> pts = getValueVariations(idx, true);
		if (pts != null && !pts.isEmpty()) {
			int n = pts.size();
			_numberOfValuesLabels.get(idx).setText(String.valueOf(n));

			StringBuilder sb = new StringBuilder();
			DigitsFormater df = _mng.getDoc().getDocOptions().getFormater();
			for (int i = 0; i < n; i++) {
				sb.append(df.format(pts.get(i)));
				if (i + 1 < n)
					sb.append(", ");
			}
			_numberOfValuesLabels.get(idx).setToolTipText(TextWrapper.wrapToHtml(sb.toString(), 50));
		} else {
			try {
				double from = Double.parseDouble(_fromJTFs.get(idx).getText());
				double to = Double.parseDouble(_toJTFs.get(idx).getText());
				double step = Double.parseDouble(_stepsJTFs.get(idx).getText());
				// Example: from 1, to 10, step 2 gives 9 / 2 + 1 = 5.5, which rounds to 6.
				long nbValue = Math.round((to - from) / step + 1);
				_numberOfValuesLabels.get(idx).setText(String.valueOf(nbValue));
			} catch (Exception e) {
				_numberOfValuesLabels.get(idx).setText(String.valueOf(0));
			}
		}
	}

	@Override
	protected void copyToCtrl() {
		// params
		super.copyToCtrl();
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		// params
		super.copyFromCtrl();

		String batchName = _batchNameJTF.getText().trim();
		if (batchName.length() == 0)
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR"), _batchNameJTF);

		// The name must not already name a node in the document's result bank.
		if (_mng.getDoc().getResultBank().getNode(batchName) != null)
			throw new DialogException(ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"), _batchNameJTF);

		// Verif des valeurs
		List<Double> ptsOfFirstParam = getValueVariations(0, true);
		for (int i = 0; i < getLineNumber(); i++) {
			LogCst cst = getParam(i);
			if (cst == null)
				throw new DialogException(ResCvt.msgFormat("DLG_MSG_AUTOBATCH_BAD_PARAM_AT_LINE_MF", Integer.valueOf(i + 1)), _paramCombos.get(i));

			List<Double> pts = getValueVariations(i, true);
			if (pts == null || pts.size() == 0)
				throw new DialogException(ResCvt.msgFormat("DLG_MSG_AUTOBATCH_BAD_VALUES_AT_LINE_MF", Integer.valueOf(i + 1)), _paramCombos.get(i));
			if (!withAllCombinations() && pts.size() != ptsOfFirstParam.size())
				throw new DialogException(ResCvt.getString("DLG_MSG_AUTOBATCH_NB_OF_VARIATION_MUST_BE_EQUALS"), _paramCombos.get(i));
		}
	}

	/**
	 * Derived from the combo selection, not from the number of line panels created.
	 */
	public int getLineNumber() {
		return _numberOfParams.getSelectedIndex() + 1;
	}

	public LogCst getParam(int idx) {
		return (LogCst) _paramCombos.get(idx).getSelectedItem();
	}

	/**
	 * Manual mode splits the field on commas and parses each trimmed token. StringTokenizer skips
	 * empty tokens, so "1,,2" gives two values. Range mode builds round((to - from) / step + 1)
	 * values, from + step * k. With strictVerif, any parse failure or a count outside 1 to 1000
	 * returns null. Without it, bad manual tokens are skipped and a failed range yields an empty
	 * list.
	 */
	public List<Double> getValueVariations(int i, boolean strictVerif) {
		List<Double> paramValues = new ArrayList<>();

		JCheckBox chbx = _manualCheckboxs.get(i);
		if (chbx.isSelected()) {
			String values = _manualValuesJTFs.get(i).getText();
			StringTokenizer st = new StringTokenizer(values, ",");
			while (st.hasMoreElements()) {
				try {
					String value = (String) st.nextElement();
					paramValues.add(new Double(value.trim()));
				} catch (Exception e) {
					if (strictVerif) // on interdit egalement la nullite de la liste de points
						return null;
				}
			}
		} else {
			try {
				double from = Double.parseDouble(_fromJTFs.get(i).getText());
				double to = Double.parseDouble(_toJTFs.get(i).getText());
				double step = Double.parseDouble(_stepsJTFs.get(i).getText());
				// "0.##########E0" keeps at most 11 significant digits, so formatting and parsing
				// again drops accumulated binary error in from + step * k. The English symbols
				// keep '.' as the decimal separator that new Double expects.
				DecimalFormat format = new DecimalFormat("0.##########E0");
				format.setDecimalFormatSymbols(new DecimalFormatSymbols(new Locale("en")));

				long nbValue = Math.round((to - from) / step + 1);
				// A step of 0 gives an infinite quotient, which rounds to Long.MAX_VALUE, or gives
				// NaN, which rounds to 0. Both are rejected here, as is to < from with a positive
				// step.
				if (nbValue <= 0)
					throw new NumberFormatException();
				if (nbValue > 1000)
					throw new NumberFormatException();

				for (int valIdx = 0; valIdx < nbValue; valIdx++) {
					String formatedValue = format.format(from + step * valIdx);
					paramValues.add(new Double(formatedValue));
				}
			} catch (Exception e) {
				if (strictVerif)// on interdit egalement la nullite de la liste de points
					return null;
			}
		}
		return paramValues;
	}

	public String getBatchName() {
		return _batchNameJTF.getText();
	}

	public boolean withAllCombinations() {
		return _allCombinaisonCheck.isSelected();
	}

	@Override
	public String getJavaHelpID() {
		return "calculs.batch.automatic";
	}
}
