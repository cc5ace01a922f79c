/*
 * Divider connector edit command: it adds the ConnectDivType property to the inherited CompOrder
 * and NkMax editing and takes the connector's next nodes as the components. The type is read and
 * written before the parent's work in toDlg and fromDlg, and undo and redo set it before the
 * inherited properties. The dialog is cached statically and rebuilt when the application's refresh
 * code changes or its parent is no longer the current modal window.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Document;
import Cvt.Logical.LogNode;

import Petro.Box.OBoxEditConnectorDiv;
import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.Connector.OToolConnectConvDiv;

import java.awt.Window;
import java.util.List;

public class OCmdEditConnectorDiv extends OCmdEditConnectorConvDiv {

	protected OLogConnectConvDiv.ConnectorDivType oldConnectDivType;
	protected OLogConnectConvDiv.ConnectorDivType newConnectDivType;

	public OCmdEditConnectorDiv(Document doc, OToolConnectConvDiv grph) {
		super(doc, grph);
	}

	/**
	 * Shared by every instance; codeRefresh records the application refresh code the cached dialog
	 * was built under.
	 */
	protected static OBoxEditConnectorDiv dlg = null;
	protected static int codeRefresh = -1;

	@Override
	protected OBoxEditConnectorDiv getDlg() {
		Appl appl = _doc.getAppl();
		Window currentModal = appl.getCurrentModal();
		// A new dialog is made on first use, after an application refresh, or when a different
		// modal window is current, so it always opens over the active window.
		if (dlg == null || appl.getCodeRefresh() != codeRefresh || dlg.getParentWindow() != currentModal) {
			dlg = OBoxEditConnectorDiv.create(currentModal);
			codeRefresh = appl.getCodeRefresh();
		}

		return dlg;
	}

	@Override
	protected List<LogNode> getNodes() {
		OLogConnectConvDiv log = (OLogConnectConvDiv) this.log;
		// super.toDlg sorts the returned list in place by CompOrder.
		return log.getNextNodes();
	}

	@Override
	protected void toDlg(BoxEditLogNameIDDesc dlg) {
		OBoxEditConnectorDiv myDlg = (OBoxEditConnectorDiv) dlg;
		// Get Connector type
		oldConnectDivType = myDlg._connectorType = (OLogConnectConvDiv.ConnectorDivType) log
				.getProperty("ConnectDivType");
		super.toDlg(dlg);
	}

	@Override
	protected void fromDlg(BoxEditLogNameIDDesc dlg) {
		OBoxEditConnectorDiv myDlg = (OBoxEditConnectorDiv) dlg;
		// Get Connector type
		newConnectDivType = myDlg._connectorType;
		super.fromDlg(dlg);
	}

	@Override
	protected void undoProperties() {
		log.setProperty("ConnectDivType", oldConnectDivType);
		super.undoProperties();
	}

	@Override
	protected void redoProperties() {
		log.setProperty("ConnectDivType", newConnectDivType);
		super.redoProperties();
	}
}
