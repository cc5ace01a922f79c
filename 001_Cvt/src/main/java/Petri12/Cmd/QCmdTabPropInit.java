package Petri12.Cmd;

import Cvt.Cmd.CmdLogModifierVirtualCollections;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Doc.QLogTab;

import Util.Bean.CvtNumber;
import Util.Logging.GRIFMessages;
import Cvt.Logging.GRIFMessagesBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the initial values of the cells of a table ("ArgsInit") by evaluating its definitions,
 * the current ones or the given ones.
 */
public class QCmdTabPropInit extends CmdLogModifierVirtualCollections
{
	protected final List<FormatLogicals> _newDef;

	public QCmdTabPropInit(Document doc, QLogTab tab)
	{
		// Evaluates the current definitions of the table.
		this(doc, tab, tab.getLstProperty("Args", FormatLogicals.class));
	}

	public QCmdTabPropInit(Document doc, QLogTab tab, List<FormatLogicals> newDef)
	{
		super(doc, tab, QLogTab.PROP_ARGS_INITVAL, null);
		_newDef = newDef;
	}

	/**
	 * Evaluates the new values; evaluation errors are shown and cancel the command.
	 *
	 * @return <code>true</code> when the values change
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected boolean recupChangeValue()
	{
		GRIFMessages msgs = new GRIFMessages();
		_nVal = ((QLogTab) _log).createNewInitValueList(_newDef, _doc.getLogicalManager().getEvaluateHelper(), msgs);
		// Shown before the error test, so warnings appear even when the values are applied.
		GRIFMessagesBox.showMessages(getView(), msgs);
		if (msgs.containsErrors())
			return false;
		_oVal = _log.getProperty(_key);
		// Unchanged values leave the command without effect.
		if (_oVal != null && _oVal.equals(_nVal))
			return false;
		if (_oVal != null)
			_oVal = new ArrayList<CvtNumber>((List<CvtNumber>) _oVal);
		return true;
	}

	/** The values are numbers: nothing to compile. */
	@Override
	public void firstdo()
	{
		if (!recupChangeValue())
		{
			withoutEffect = true;
			return;
		}
		// The values are applied directly, with no compilation step.
		myRedo();
	}

	@Override
	public String getXMLID()
	{
		return "Petri12.Cmd.QCmdTabPropInit";
	}

	@Override
	public QCmdTabPropInit clone()
	{
		return new QCmdTabPropInit(_doc, (QLogTab) _log, _newDef);
	}
}
