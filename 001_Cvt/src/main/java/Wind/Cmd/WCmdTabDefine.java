package Wind.Cmd;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Cmd.QCmdTabDefine;
import Petri12.Cmd.QCmdTabPropInit;
import Petri12.Doc.QLogTab;

import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessageEx;
import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Table-definition command for Wind documents. Evaluation checks and compilation are both turned
 * off here.
 */
public class WCmdTabDefine extends QCmdTabDefine {

	public WCmdTabDefine(Document doc) {
		super(doc);
	}

	public WCmdTabDefine(Document doc, QLogTab log,
			List<FormatLogicals> newDef) {
		super(doc, log, newDef);
	}

	public WCmdTabDefine(Document doc, QLogTab log,
			List<FormatLogicals> newDef, boolean updateInitValues) {
		super(doc, log, newDef, updateInitValues);
	}

	@Override
	protected boolean verifyEvaluation() {
		// Always accepts the new definition without checking it first.
		return true;
	}

	@Override
	public String getXMLID() {
		return "Wind.Cmd.WCmdTabDefine";
	}

	@Override
	public WCmdTabDefine clone() {
		// The copy shares the same document, table, definition list and update flag as this
		// command.
		return new WCmdTabDefine(_doc, (QLogTab) _log, _newDef, _updateInitValues);
	}

	@Override
	protected void compilation() {
	}

	@Override
	protected Command getCmdUpdateInitValues(QLogTab tab,
			List<FormatLogicals> newDef) {
		// This init-value update rebuilds its values from this command's _newDef, not from the
		// newDef argument.
		return new QCmdTabPropInit(_doc, tab, newDef) {
			@Override
			protected boolean recupChangeValue() {
				GRIFMessages msgs = new GRIFMessages();
				_nVal = createNewInitValueList(WCmdTabDefine.this._newDef, _doc.getLogicalManager().getEvaluateHelper(), msgs);
				GRIFMessagesBox.showMessages(getView(), msgs);
				// Messages are shown first. Errors then abort the update, while warnings alone let
				// it go on.
				if (msgs.containsErrors())
					return false;
				_oVal = _log.getProperty(_key);
				// Returns true only when an old value exists and differs from the new one. The old
				// list is copied so the undo value is kept apart from the table property.
				if (_oVal != null && !_oVal.equals(_nVal)) {
					_oVal = new ArrayList<CvtNumber>((List<CvtNumber>) _oVal);
					return true;
				} else
					return false;
			}
		};
	}

	/**
	 * Isolates the creation of the new list of initial values.
	 * 
	 * @param args The formatlogicals expected in the user interface.
	 * @param evaluator The evaluation engine.
	 * @param msgs Receives the evaluation errors.
	 * @return A list of new initial values.
	 */
	public List<CvtNumber> createNewInitValueList(List<FormatLogicals> args, EvaluateHelper evaluator, GRIFMessages msgs) {
		List<CvtNumber> newInits = new ArrayList<CvtNumber>();
		// A colcount of zero makes the modulo below throw ArithmeticException whenever args is not
		// empty.
		int nbcols = _log.getIntProperty("colcount");
		// The first cell of each row stores its row index instead of an evaluated value. With
		// colcount 3, positions 0, 3 and 6 get 0, 1 and 2.
		for (int i = 0; i < args.size(); i++)
			if (i % nbcols == 0)
				newInits.add(new CvtFloat(i / nbcols));
			else {
				FormatLogicals lf = args.get(i);
				// A failed evaluation stores NaN and records a SEVERE message. The result
				// therefore always has args.size() entries.
				double value = Double.NaN;
				try {
					value = evaluator.evaluate(lf);
				} catch (GrifException e) {
					msgs.addMessage(new GRIFMessageEx(Level.SEVERE,
							lf, null, e.getMessage()));
				}
				CvtNumber init = CvtNumber.createDefaultNumber(CvtDomain.FLOAT);
				init.setValue(value);
				newInits.add(init);
			}
		return newInits;
	}

}
