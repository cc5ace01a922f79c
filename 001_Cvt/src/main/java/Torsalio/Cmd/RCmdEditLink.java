/*
 * Link edit command that shares one RBoxEditLink among all instances. It builds a new dialog only
 * when the application reports that the cached one needs refreshing, and records the refresh code
 * it was built under.
 */
package Torsalio.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditVarAralia;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import Torsalio.Box.RBoxEditLink;

public class RCmdEditLink extends RCmdEditVarAralia {

	private static RBoxEditLink __dlg = null;
	private static int __codeRefresh = -1;
	public RCmdEditLink(Document doc, ToolGraph grph) { super(doc, grph); }
	public RCmdEditLink(Document doc, Logical log) { super(doc, log); }

	@Override
	protected BoxEditVarAralia getDlg() {
		Appl appl = _doc.getAppl();
		if (appl.needRefresh(__dlg, __codeRefresh)) {
			__dlg = new RBoxEditLink(appl.getCurrentModal());
			__codeRefresh = appl.getCodeRefresh();
		}
		return __dlg;
	}
}
