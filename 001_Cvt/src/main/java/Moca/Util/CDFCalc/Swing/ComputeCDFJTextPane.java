/*
 * Read-only HTML text pane that shows a polynomial as formatted text. One instance shows the
 * current fitted polynomial from ComputeCDFBankResult and passes its derivative to a second pane
 * linked at construction.
 */
package Moca.Util.CDFCalc.Swing;

import Moca.Util.CDFCalc.Tables.ComputeCDFTableModel;
import Moca.Util.CDFCalc.Utils.ComputeCDFBankResult;
import Moca.Util.CDFCalc.Utils.ComputeCDFUtils;

import Util.DigitsFormater;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JTextPane;
import javax.swing.border.EtchedBorder;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;

public class ComputeCDFJTextPane extends JTextPane implements ComputeCDFListener {

	DigitsFormater _formater;

	/**
	 * Pane that receives the derivative text; only the three-argument constructor sets it, and
	 * notify uses it without a check.
	 */
	ComputeCDFJTextPane _derivate;

	public ComputeCDFJTextPane(DigitsFormater formater, String title) {
		super();

		_formater = formater;

		setContentType("text/html");
		setText("<html> <body style=\"font-size: 12 \">" + title + "</body></html>");

		setEditable(false);

		setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		setPreferredSize(new Dimension(300, 40));
		setMinimumSize(new Dimension(0, 0));
		setMaximumSize(new Dimension(300, 40));
	}


	public ComputeCDFJTextPane(DigitsFormater formater, String title, ComputeCDFJTextPane derivate) {
		this(formater, title);
		_derivate = derivate;
	}


	@Override
	public void notify(ComputeCDFTableModel model) {
		// On an empty table nothing is redrawn, so the previous text, at first the title, stays
		// shown.
		if (model.getRowCount() == 0) {
			return;
		}

		PolynomialFunction fnct = ComputeCDFBankResult.getBankResult().getCurrentPolynomial();
		assert fnct != null;

		// on construit le polynome sous forme de chaine de caractere

		String polyString = ComputeCDFUtils.createPolynomeString(fnct.getCoefficients(), fnct.degree(), _formater);

		setText(polyString);

		// The derivative comes from the same polynomial, so both panes show one fit;
		// setDerivatePolynomial only replaces text and passes nothing further on.
		_derivate.setDerivatePolynomial(fnct.polynomialDerivative());
		repaint();
	}


	public void setDerivatePolynomial(PolynomialFunction fnct) {
		String polyString = ComputeCDFUtils.createPolynomeString(fnct.getCoefficients(), fnct.degree(), _formater);
		setText(polyString);
	}

}
