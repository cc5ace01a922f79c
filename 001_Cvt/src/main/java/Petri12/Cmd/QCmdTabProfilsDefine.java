/*
 * Profile tables reuse the whole table-definition command and change only how Moca checks the
 * definitions, with constant verification switched on. The XML id and clone keep the profile-table
 * type, so a saved or copied command rebuilds this class and not the plain table one.
 */
package Petri12.Cmd;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Doc.QLogTabProfils;
import Petri12.QHelpVerifyEvaluation;

import java.util.List;

/**
 * Changes the definitions of a profile table; they may use constants only.
 */
public class QCmdTabProfilsDefine extends QCmdTabAbstractDefine
{
	public QCmdTabProfilsDefine(Document doc)
	{
		super(doc);
	}

	public QCmdTabProfilsDefine(Document doc, QLogTabProfils log, List<FormatLogicals> newDef)
	{
		super(doc, log, newDef);
	}

	@Override
	protected QHelpVerifyEvaluation getEvaluate()
	{
		// The parent creates its helper only once and sets constant verification off at that
		// point. Setting the flag to true on every call therefore also covers the cached instance.
		QHelpVerifyEvaluation evaluate = super.getEvaluate();
		evaluate.setVerifyCst(true);
		return evaluate;
	}

	@Override
	public String getXMLID()
	{
		return "Petri12.Cmd.QCmdTabProfilsDefine";
	}

	@Override
	public QCmdTabProfilsDefine clone()
	{
		return new QCmdTabProfilsDefine(_doc, (QLogTabProfils) _log, _newDef);
	}
}
