package Cvt.Cmd.CopyPaste;

import Cvt.Logical.Logical;

// Callbacks for the steps of a clipboard paste:
// creation of the logicals, creation of the tools,
// connection of the logicals and connection of the tools.
public interface IClipboardPaste {
	
	/**
	 * Paste steps in this order: create logicals, create tools, connect logicals, connect tools;
	 * each pair of calls frames its step.
	 */
	void startCreateLogicals();
	void startCreateLogical(Logical log);
	void endCreateLogical(Logical log);
	void endCreateLogicals();

	void startCreateTools();
	void startCreateTool(InfoSelect iSel, InfoPage iPge, InfoGraph iGrf);
	void endCreateTool(InfoSelect iSel, InfoPage iPge, InfoGraph iGrf);
	void endCreateTools();

	void startConnectLogicals();
	void startConnectLogical(Logical log);
	void endConnectLogical(Logical log);
	void endConnectLogicals();

	void startConnectTools();
	void startConnectTool(InfoSelect iSel, InfoPage iPge, InfoGraph iGrf);
	void endConnectTool(InfoSelect iSel, InfoPage iPge, InfoGraph iGrf);
	void endConnectTools();
	
}
