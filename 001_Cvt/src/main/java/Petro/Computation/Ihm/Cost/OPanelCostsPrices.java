package Petro.Computation.Ihm.Cost;

import Computation.Case.CAParams;
import Computation.Case.CATarget;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Logical.DataTypes;
import Cvt.Option.OptionDoubleNullable;

import Petri12.QEvaluateHelper;

import Petro.Computation.CATargetOutputRetailPrice;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.OLogFlow;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsListener;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Swing.CvtFocusAdapter;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.textComponent.JTextComponentEditionColored;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Panel qui permet de définir les flags de définition des prix, ainsi que les prix eux-même
 */
public class OPanelCostsPrices extends BoxDialogEXPanel
{
	private class FlowLineCtrl
	{
		public OLogBlocProcessOutput _output;
		public OLogFlow _flow;
		public String _optKey;

		public JLabel _descLbl; // Nature Output // Flow

		public JCheckBox _defineCtrl; // Définir prix
		public OptionTxtField _retailPriceCtrl; // Prix au détail
		public JLabel _retailPriceUnitLbl; // Unité de mesure du prix
	}

	// **********************************************************
	// Membres
	// **********************************************************
	private OMocaCaseAnalysis _ca;

	private OptionsToolsListener _listener;

	private List<FlowLineCtrl> _flowLines;

	// **********************************************************
	// Processus
	// **********************************************************
	public OPanelCostsPrices(OMocaCaseAnalysis ca, OptionsToolsListener listener)
	{
		_flowLines = new ArrayList<>();

		_ca = ca;
		_listener = listener;
	}

	@Override
	public void doCreate()
	{
		setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_RETAILPRICE")));
		setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_RETAILPRICE_TOOLTIP"));
		
		List<CATargetOutputRetailPrice> tgtRetailPrices = new ArrayList<>();
		// Only targets whose class is exactly CATargetOutputRetailPrice get a line; subclasses are
		// left out because the test uses equals on the class rather than instanceof.
		Collection<CATarget> tgts = _ca.getAllTargets(DataTypes.VARS);
		for (CATarget tgt : tgts)
			if (CATargetOutputRetailPrice.class.equals(tgt.getClass()))
				tgtRetailPrices.add((CATargetOutputRetailPrice) tgt);
		
		if(tgts.isEmpty())
			return;
		
		// Sorting gives the rows a stable order, so row y in the grid always matches the same
		// target between openings.
		Collections.sort(tgtRetailPrices);

		for (CATargetOutputRetailPrice tgt : tgtRetailPrices)
		{
			FlowLineCtrl lineCtrl = new FlowLineCtrl();
			
			lineCtrl._output = (OLogBlocProcessOutput) tgt.getLogical(); // Output technique
			lineCtrl._flow = tgt.getFlow(); // Flow à calculer
			lineCtrl._optKey = tgt.getEngineID();  // Clé dans le cas solveur permettant de retrouver l'option correspondant au paramétrage

			lineCtrl._descLbl = new JLabel(lineCtrl._output.getExport() + " - " + lineCtrl._flow.getExport());
			lineCtrl._defineCtrl = new JCheckBox(); // Définir prix
			lineCtrl._defineCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_RETAILPRICE_TOOLTIP"));
			lineCtrl._retailPriceCtrl = new OptionTxtField(); // Prix au détail
			lineCtrl._retailPriceCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_BLOC_PROCESS_OUTPUT_RETAILPRICE_TOOLTIP"));
			lineCtrl._retailPriceUnitLbl = new JLabel(getCurrency() + "/" + lineCtrl._flow.getProperty("VolUnit").toString());

			// The row index is the number of lines already added, so each target takes the next
			// free GridBag row.
			int y = _flowLines.size();

			add(lineCtrl._descLbl, new GBC(0, y).setInsets(0, 5, 0, 5).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHWEST).setWeight(0, 0));
			add(lineCtrl._defineCtrl, new GBC(1, y).setInsets(0, 5, 0, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHEAST).setWeight(0, 0));
			// Only the price field has a horizontal weight, so it alone absorbs extra width when
			// the panel grows.
			add(lineCtrl._retailPriceCtrl, new GBC(2, y).setInsets(2, 2, 2, 5).setFill(GridBagConstraints.HORIZONTAL)
					.setAnchor(GridBagConstraints.NORTHEAST).setWeight(100, 0));
			add(lineCtrl._retailPriceUnitLbl, new GBC(3, y).setInsets(0, 5, 0, 5).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.NORTHEAST)
					.setWeight(0, 0));

			_flowLines.add(lineCtrl);

			// The listeners are registered after the line is stored in _flowLines, and each
			// captures its own lineCtrl, so every checkbox and field acts only on its own row.
			lineCtrl._defineCtrl.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					switchMode(lineCtrl);
				}
			});

			// The option is written when focus is really lost rather than on each keystroke, so a
			// half-typed expression is not stored.
			lineCtrl._retailPriceCtrl.addFocusListener(new CvtFocusAdapter()
			{
				@Override
				public void focusReallyLost(FocusEvent e)
				{
					copyFromLineCtrl(lineCtrl);
				}
			});
		}
	}

	public String getCurrency()
	{
		// The currency is read from the scenario options each time it is called, so the unit label
		// reflects the value at creation.
		return (String) _ca.getParams().getProperty("Moca", "Currency");
	}

	@Override
	public void copyToCtrl()
	{
		for (FlowLineCtrl l : _flowLines)
			copyToLineCtrl(l);
	}

	/**
	 * Toggling off puts the computed value back in the field before copying, so the option is
	 * removed and the display shows the computed flow.
	 */
	private void switchMode(FlowLineCtrl lineCtrl)
	{
		updateLineEnableState(lineCtrl);
		boolean userValue = lineCtrl._defineCtrl.isSelected(); // Valeur saisie par l'utilisateur
		if(!userValue)
			lineCtrl._retailPriceCtrl.setText(lineCtrl._output.getAssocValue("ComputedFlows", lineCtrl._flow).toString());
		copyFromLineCtrl(lineCtrl);
	}

	private void updateLineEnableState(FlowLineCtrl lineCtrl)
	{
		boolean userValue = lineCtrl._defineCtrl.isSelected(); // Valeur saisie par l'utilisateur
		// The field is both read-only and disabled when the price is computed, so it cannot be
		// typed into or focused.
		lineCtrl._retailPriceCtrl.setEditable(userValue);
		lineCtrl._retailPriceCtrl.setEnabled(userValue);
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		// Les options sont recopiées ligne par ligne au fil de l'édition (copyFromLineCtrl)
	}

	/**
	 * Copie des options vers les controles pour une ligne
	 *
	 * @param lineCtrl
	 *            Controles de la ligne
	 */
	public void copyToLineCtrl(FlowLineCtrl lineCtrl)
	{
		CAParams opts = _ca.getParams(); // Options sur le scénario

		// No option under this key means the computed price is used; the key is "CostsPrice."
		// followed by the target engine ID.
		OptionDoubleNullable value = (OptionDoubleNullable) opts.getProperty("Moca", "CostsPrice." + lineCtrl._optKey); // valeur de l'option (null si cas par défaut)
		if (value != null)
		{
			lineCtrl._defineCtrl.setSelected(true); // Si une option est définie alors les prix sont définis
			lineCtrl._retailPriceCtrl.setText(String.valueOf(value.getValue()));
		}
		else
		{
			lineCtrl._defineCtrl.setSelected(false);
			// Valeur calculée
			lineCtrl._retailPriceCtrl.setText(lineCtrl._output.getAssocValue("ComputedFlows", lineCtrl._flow).toString());
		}
		// This must run after the checkbox state is set, because the enable state is read from it.
		updateLineEnableState(lineCtrl);
	}

	/**
	 * Copie des controles vers les options pour une ligne
	 *
	 * @param lineCtrl
	 *            Controles de la ligne
	 */
	public void copyFromLineCtrl(FlowLineCtrl lineCtrl)
	{
		CAParams opts = _ca.getParams(); // Options sur le scénario
		// Unchecked means the option is removed, so the case falls back to the computed price.
		boolean useComputedValue = !lineCtrl._defineCtrl.isSelected();
		if (useComputedValue)
		{
			// Supprimer l'option
			opts.removeProperty("Moca", "CostsPrice." + lineCtrl._optKey);
		}
		else
		{
			// Définir l'option
			double r = lineCtrl._retailPriceCtrl.getValue();
			OptionDoubleNullable opt = new OptionDoubleNullable(r);
			opts.defineProperty("Moca", "CostsPrice." + lineCtrl._optKey, opt);
		}
		// The listener is notified on both branches, including a removal.
		_listener.optionsChanged();
	}

	/**
	 * Champ de saisie numérique éditable.
	 * Accepte les saisie de nombres, sa validité est indiqué (fond rouge en cas d'erreur)
	 * La récupération de la valeur de retourne la valeur saisie ou NaN si la saisie est invalide
	 */
	private static class OptionTxtField extends CvtJTextField
	{
		/**
		 * The helper is static, so a single instance is created lazily and shared by every price
		 * field.
		 */
		private static QEvaluateHelper _helper;
		
		public OptionTxtField()
		{
			super(6); // 6 colonnes

			// Validation d'entré
			InputVerifier inputVerifier = new InputVerifier()
			{
				@Override
				public boolean verify(JComponent input)
				{
					// Signale uniquement l'état valide/invalide de la saisie (et pas la valeur retournée)
					double d = getValue();
					// Only validity matters here; a NaN result keeps focus in the field until the
					// entry is corrected.
					return !Double.isNaN(d);
				}
			};
			setInputVerifier(inputVerifier);
		}

		/**
		 * Récuperer la valeur saisie
		 * La valeur est validée : si la saisie est invalide, retourne une valeur NaN
		 *
		 * @return la valeur saisie
		 */
		public double getValue()
		{
			double result = Double.NaN;
			String txt = getText();
			
			// La saisie est évaluée comme une expression
			try
			{
				if (_helper == null)
					_helper = new QEvaluateHelper();
				// The text is evaluated as an expression, so entries such as "2*3" are accepted as
				// well as plain numbers.
				result = _helper.evaluate(txt);
			}
			catch (GrifException | NumberFormatException e)
			{
				// Evaluation errors colour the field red; the background goes back to normal on
				// the next successful evaluation.
				setBackground(JTextComponentEditionColored.ERROR_COLOR);
				return Double.NaN;
			}
			setBackground(JTextComponentEditionColored.NOT_EDITING_COLOR);
			return result;
		}
	}
}
