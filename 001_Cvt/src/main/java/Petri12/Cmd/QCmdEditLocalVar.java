/*
 * Edits a local variable through one QBoxEditOneVar dialog shared by all instances, rebuilt when
 * none exists or when the application's refresh code has changed since the last build.
 */
package Petri12.Cmd;

import Cvt.Box.BoxEditOneLog;
import Cvt.Cmd.CmdEditLocalData;
import Cvt.Document;
import Cvt.Graphic.ToolData;

import Petri12.Box.QBoxEditOneVar;

public class QCmdEditLocalVar extends CmdEditLocalData
{
	public QCmdEditLocalVar(Document doc, ToolData graf)
	{
		super(doc, graf);
	}

	private static BoxEditOneLog _dlg = null;
	protected static int _codeRefresh = -1;
	protected BoxEditOneLog getDlg()
	{
		if(_dlg == null || _doc.getAppl().getCodeRefresh() != _codeRefresh)
		{
			_dlg = new QBoxEditOneVar(_doc.getAppl().getFrame(), _doc.getAppl());
			_codeRefresh = _doc.getAppl().getCodeRefresh();
		}
		return _dlg;
	}
}
