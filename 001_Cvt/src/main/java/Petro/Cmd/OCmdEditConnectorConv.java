/*
 * Extends the divergent-connector edit command with a connector type, an "OptimAuto" flag and a
 * k-of-n expression ("KofN"). toDlg and fromDlg handle these three fields before handing control
 * to the superclass. The undo and redo methods set the three properties and then call the
 * superclass. The k-of-n text is parsed inside fromDlg, and only when the dialog enables it;
 * otherwise the value becomes the constant "1".
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;

import Petro.Box.OBoxEditConnectorConv;
import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.Connector.OToolConnectConvDiv;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtBool;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

public class OCmdEditConnectorConv extends OCmdEditConnectorConvDiv {

    protected OLogConnectConvDiv.ConnectorConvType oldConnectConvType;
    protected OLogConnectConvDiv.ConnectorConvType newConnectConvType;

    protected boolean oldOptimAuto;
    protected boolean newOptimAuto;

    protected FormatLogicals oldKoon;
    protected FormatLogicals newKoon;

    public OCmdEditConnectorConv(Document doc, OToolConnectConvDiv grph) {
        super(doc, grph);
    }

    /**
     * This class has its own static dialog cache, separate from the superclass. It rebuilds when
     * the cache is empty, when the refresh code changes, or when the parent modal window changes.
     */
    protected static OBoxEditConnectorConv dlg = null;
    protected static int codeRefresh = -1;
    @Override
    protected OBoxEditConnectorConv getDlg() {
        Appl appl = _doc.getAppl();
        Window parent = appl.getCurrentModal();
        if (dlg == null //une seule instance par fenêtre
                || appl.getCodeRefresh() != codeRefresh
                || dlg.getParentWindow() != parent) {
            dlg = OBoxEditConnectorConv.create(parent);
            codeRefresh = appl.getCodeRefresh();
        }
        return dlg;
    }

    @Override
    protected List<LogNode> getNodes() {
        // Nodes are taken from the connector's previous nodes, so the cast requires log to be an
        // OLogConnectConvDiv.
        OLogConnectConvDiv connect = (OLogConnectConvDiv) log;
        return connect.getPreviousNodes();
    }
    @Override
    protected void toDlg(BoxEditLogNameIDDesc dlg) {
        OBoxEditConnectorConv myDlg = (OBoxEditConnectorConv) dlg;
        oldConnectConvType = myDlg._connectorType = (OLogConnectConvDiv.ConnectorConvType) log.getProperty("ConnectConvType");
        oldOptimAuto = myDlg._optimAuto = log.getBoolProperty("OptimAuto");
        // The old KofN expression is added to the inherited old collection so undo and redo can
        // manage its users.
        oldKoon = log.getFLProperty("KofN");
        myDlg._koon = oldKoon.getFormatedText();
        oldFormatLogicals.add(oldKoon);
        // The checkbox is set from the evaluated k value rather than the text. For example, a koon
        // of 2 checks it and a koon of 1 leaves it unchecked.
        int koon = ((OLogConnectConvDiv) log).getKoon();
        myDlg._withKoon = (koon != 1);
        super.toDlg(dlg);
    }

    @Override
    protected void fromDlg(BoxEditLogNameIDDesc dlg) {
        OBoxEditConnectorConv myDlg = (OBoxEditConnectorConv) dlg;
        newConnectConvType = myDlg._connectorType;
        newOptimAuto = myDlg._optimAuto;

        // When k-of-n is enabled, the text is parsed right here in expression mode and the
        // expression is added to the new collection. When it is off, the value is the constant
        // "1", which is neither parsed nor added.
        if (myDlg._withKoon){
            newKoon = new FormatLogicals(myDlg._koon);

            List<FormatLogicals> lstExprs = new ArrayList<>();
            lstExprs.add(newKoon);
            OCompilHelper oCompiler = getOCompilHelper();
            oCompiler.init(_doc.getLogicalManager(), log);
            oCompiler.setParsingType(OCompilHelper.EXPRPARSING);
            oCompiler.setTarget(1);
            for (FormatLogicals fl : lstExprs){
                if (fl != null && fl.getText() != null && !fl.getText().isEmpty()) {
                    oCompiler.action(fl);
                }
            }
            newFormatLogicals.addAll(lstExprs);
        } else {
            newKoon = new FormatLogicals("1");
        }
        // The superclass reads its own dialog fields only after this class has set its fields.
        super.fromDlg(dlg);
    }

    private static OCompilHelper oCompil = null;
    public static OCompilHelper getOCompilHelper() {
        if (oCompil == null) {
            oCompil = new OCompilHelper();
        }
        return oCompil;
    }

    @Override
    protected void undoProperties() {
        // This class's three properties are written before the superclass restores its own.
        log.setProperty("ConnectConvType", oldConnectConvType);
        log.setProperty("OptimAuto", new CvtBool(oldOptimAuto));
        log.setProperty("KofN", oldKoon);
        super.undoProperties();
    }

    @Override
    protected void redoProperties() {
        // Same order as undoProperties: the three local properties first, then the superclass.
        log.setProperty("ConnectConvType", newConnectConvType);
        log.setProperty("OptimAuto", new CvtBool(newOptimAuto));
        log.setProperty("KofN", newKoon);
        super.redoProperties();
    }

}
