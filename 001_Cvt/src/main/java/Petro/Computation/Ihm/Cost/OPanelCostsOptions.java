/*
 * Edits four cost rates (actual, inflation, repayment and tax) as percentages, while the Moca
 * section of the options holds them as fractions. doCreate lays out four rows of label, text field
 * and percent sign. copyToCtrl then loads each field from the options. Each field writes itself
 * back when it loses focus, dividing by 100 and notifying the listener, so the panel-level
 * copyFromCtrl has nothing to do. An input verifier on each field rejects text that is not a
 * number from 0 to 100.
 */
package Petro.Computation.Ihm.Cost;

import Cvt.Box.BoxDialogEXPanel;

import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.Exception.DialogException;
import Util.Swing.CvtFocusAdapter;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class OPanelCostsOptions extends BoxDialogEXPanel {

	/**
	 * Options store that every field reads and writes under the Moca section.
	 */
	private OptionsToolsInterface _opts;
	/**
	 * Told after each single rate is written, so results can be recomputed per edit.
	 */
	private OptionsToolsListener _listener;
	
	private OptionTxtField _rateActCtrl;
	private OptionTxtField _rateInflatCtrl;
	private OptionTxtField _rateRepayCtrl;
	private OptionTxtField _rateTaxeCtrl;
	
	
	public OPanelCostsOptions(OptionsToolsInterface opts, OptionsToolsListener listener) {
		_opts = opts;
		_listener = listener;
	}
	
	@Override
	public void doCreate() {
		setBorder(BorderFactory.createTitledBorder(ResPetro.getString("OPTION_COST_RATE")));
		setToolTipText(ResPetro.getString("OPTION_COST_RATE_DESC"));
		
		JLabel lblAct = new JLabel(ResPetro.getString("OPTION_COST_RATE_ACTUAL"));
		lblAct.setToolTipText(ResPetro.getString("OPTION_COST_RATE_ACTUAL_DESC"));
		_rateActCtrl = new OptionTxtField("Rate.Actual");
		_rateActCtrl.setToolTipText(ResPetro.getString("OPTION_COST_RATE_ACTUAL_DESC"));
		
		JLabel lblInflat = new JLabel(ResPetro.getString("OPTION_COST_RATE_INFLAT"));
		lblInflat.setToolTipText(ResPetro.getString("OPTION_COST_RATE_INFLAT_DESC"));
		_rateInflatCtrl = new OptionTxtField("Rate.Inflat");
		_rateInflatCtrl.setToolTipText(ResPetro.getString("OPTION_COST_RATE_INFLAT_DESC"));
		
		JLabel lblRep = new JLabel(ResPetro.getString("OPTION_COST_RATE_REPAYMENT"));
		lblRep.setToolTipText(ResPetro.getString("OPTION_COST_RATE_REPAYMENT_DESC"));
		_rateRepayCtrl = new OptionTxtField("Rate.Repayment");
		_rateRepayCtrl.setToolTipText(ResPetro.getString("OPTION_COST_RATE_REPAYMENT_DESC"));
		
		JLabel lblTaxe = new JLabel(ResPetro.getString("OPTION_COST_RATE_TAXE"));
		lblTaxe.setToolTipText(ResPetro.getString("OPTION_COST_RATE_TAXE_DESC"));
		_rateTaxeCtrl = new OptionTxtField("Rate.Taxe");
		_rateTaxeCtrl.setToolTipText(ResPetro.getString("OPTION_COST_RATE_TAXE_DESC"));
		
		// Each row puts the label in column 0, the field in column 1 and a percent sign in column
		// 2. Column 1 is the only cell with horizontal weight, so it takes the extra width. The
		// y++ on the last cell of a row moves to the next row.
		int y = 0;
		
		add(lblAct, new GBC(0, y).setFill(GridBagConstraints.NONE)
				.setWeight(0.0, 0.0).setAnchor(GridBagConstraints.WEST));
		add(_rateActCtrl, new GBC(1, y).setFill(GridBagConstraints.HORIZONTAL)
				.setWeight(100.0, 0.0).setAnchor(GridBagConstraints.WEST).setInsets(2, 5, 2, 5));
		add(new JLabel("%"), new GBC(2, y++).setFill(GridBagConstraints.NONE)
				.setWeight(0.0, 0.0).setAnchor(GridBagConstraints.WEST));
		
		add(lblInflat, new GBC(0, y).setFill(GridBagConstraints.NONE)
				.setWeight(0.0, 0.0).setAnchor(GridBagConstraints.WEST));
		add(_rateInflatCtrl, new GBC(1, y).setFill(GridBagConstraints.HORIZONTAL)
				.setWeight(100.0, 0.0).setAnchor(GridBagConstraints.WEST).setInsets(2, 5, 2, 5));
		add(new JLabel("%"), new GBC(2, y++).setFill(GridBagConstraints.NONE)
				.setWeight(0.0, 0.0).setAnchor(GridBagConstraints.WEST));
		
		add(lblRep, new GBC(0, y).setFill(GridBagConstraints.NONE)
				.setWeight(0.0, 0.0).setAnchor(GridBagConstraints.WEST));
		add(_rateRepayCtrl, new GBC(1, y).setFill(GridBagConstraints.HORIZONTAL)
				.setWeight(100.0, 0.0).setAnchor(GridBagConstraints.WEST).setInsets(2, 5, 2, 5));
		add(new JLabel("%"), new GBC(2, y++).setFill(GridBagConstraints.NONE)
				.setWeight(0.0, 0.0).setAnchor(GridBagConstraints.WEST));
		
		add(lblTaxe, new GBC(0, y).setFill(GridBagConstraints.NONE)
				.setWeight(0.0, 0.0).setAnchor(GridBagConstraints.WEST));
		add(_rateTaxeCtrl, new GBC(1, y).setFill(GridBagConstraints.HORIZONTAL)
				.setWeight(100.0, 0.0).setAnchor(GridBagConstraints.WEST).setInsets(2, 5, 2, 5));
		add(new JLabel("%"), new GBC(2, y++).setFill(GridBagConstraints.NONE)
				.setWeight(0.0, 0.0).setAnchor(GridBagConstraints.WEST));
	}
	
	@Override
	public void copyToCtrl() {
		// doCreate must have run first, since it creates these four fields.
		_rateActCtrl.copyToCtrl();
		_rateInflatCtrl.copyToCtrl();
		_rateRepayCtrl.copyToCtrl();
		_rateTaxeCtrl.copyToCtrl();
	}
	/**
	 * There is nothing to copy here because each field has already stored its value when it lost
	 * focus.
	 */
	@Override
	public void copyFromCtrl() throws DialogException {
		// rien
	}
	
	
	
	/**
	 * Text field six columns wide, bound to one rate key in the Moca options.
	 */
	private class OptionTxtField extends CvtJTextField {
		private String _optKey;
		public OptionTxtField(String optKey) {
			super(6);
			_optKey = optKey;
			// Accepts 0 to 100 inclusive: "12.5" passes, while "-1", "150" and "abc" fail. A
			// failing verifier stops Swing from moving focus out of the field.
			setInputVerifier(new InputVerifier() {
				public boolean verify(JComponent input) {
					String txt = getText();
					try {
						double r = Double.parseDouble(txt);
						if (r < 0d || r > 100d)
							return false;
						return true;
					} catch (NumberFormatException e) {
						return false;
					}
				}
			});
			addFocusListener(new CvtFocusAdapter() {
				public void focusReallyLost(FocusEvent e) {
					// Stores the value and notifies the listener as soon as focus leaves, so each
					// edit applies at once.
					OptionTxtField.this.copyFromCtrl();
				}
			});
		}
		
		public void copyToCtrl() {
			// The stored fraction is shown as a percentage: 0.25 becomes the text "25.0".
			double r = _opts.getFloatProperty("Moca", _optKey);
			setText(String.valueOf(r * 100d));
		}
		
		public void copyFromCtrl() {
			// This is the inverse of copyToCtrl: the text "25" is stored as 0.25, and then the
			// listener is notified.
			double r = Double.parseDouble(getText());
			_opts.setProperty("Moca", _optKey, r / 100d);
			_listener.optionsChanged();
		}
	}
	
}
