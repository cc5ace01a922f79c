/*
 * Edits a power-curve table in one shared WBoxEditPowerCurve dialog. getDlg reuses a static dialog
 * and rebuilds it when none exists, when the application's refresh code has changed, or when the
 * dialog's parent is no longer the current modal window. A new dialog gets fixed columns, a double
 * checker on every column and a spreadsheet import action. Imported data becomes table rows in
 * xlsResultParse, and table definitions go through WCmdTabDefine.
 */
package Wind.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Check.ValueChecker;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Petri.Doc.PLogTab;

import Petri12.Cmd.QCmdEditTab;
import Petri12.Cmd.QCmdTabDefine;
import Petri12.Doc.QLogTab;

import Plugins.XLSImporterHelper;

import Util.Logging.GRIFMessages;

import Wind.Ui.Box.WBoxEditPowerCurve;
import Wind.WAppl;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CmdEditPowerCurve extends QCmdEditTab {

    public CmdEditPowerCurve(Document doc, QLogTab log) {
        super(doc, log);
    }

    /**
     * Shared by all instances. __codeRefresh records the refresh code the dialog was built under
     * and is -1 before the first build.
     */
    private static WBoxEditPowerCurve __dlg = null;
    protected static int __codeRefresh = -1;


    @Override
    protected WBoxEditPowerCurve getDlg() {
        Appl appl = _doc.getAppl();
        Window currentModal = appl.getCurrentModal();

        if (__dlg == null || appl.getCodeRefresh() != __codeRefresh || __dlg.getParentWindow() != currentModal) {
            //create dialog
            __dlg = new WBoxEditPowerCurve(currentModal);

            //set header visible
            __dlg.setHeaderPanelVisible(true);

            //not possible to add columns
            __dlg.setColumnsEditable(false);

            //don't display col number
            __dlg.setWithColIdx(false);

            //add XLS importer function
            XLSImporterHelper importer = XLSImporterHelper.create(null,this::getDoc,
                    "IMPORT_XLS_POWER_CURVE",
                    WAppl.class,"grif-xls-powercurve.json",
                    (grifMessages, stringListMap)->xlsResultParse(__dlg,grifMessages,stringListMap));
            // The import callback reads the static __dlg when it runs, not when it was created.
            __dlg.setXlsImportAction(importer.createActionXLSImporter());

            __dlg.setCheckerProvider(modelColIdx -> ValueChecker.doubleChecker);


            __codeRefresh = appl.getCodeRefresh();
        }
        return __dlg;
    }

    @Override
    protected void toDlg(BoxEditLogNameIDDesc dlg) {
        // The document is given to the dialog before the parent fills in the dialog's fields.
        WBoxEditPowerCurve converter = (WBoxEditPowerCurve) dlg;
        converter.setDoc(_doc);
        super.toDlg(dlg);
    }


    /**
     * Expects equal-length lists under "wind_speed" and "power". A missing list or a length
     * mismatch adds a general error and leaves the dialog unchanged. A null document or null
     * result does nothing. Rows where either value is null are skipped, and kept pairs are
     * appended flat, wind speed first. For example, speeds [3.0, null, 5.0] and powers [0.0, 10.0,
     * 50.0] give "3.0", "0.0", "5.0", "50.0".
     */
    protected void xlsResultParse(WBoxEditPowerCurve dlg, GRIFMessages msgs, Map<String, List<?>> newValue) {
        Document doc = getDoc();
        if (doc == null) {
            return;
        }
        if (newValue == null) {
            return;
        }

        List<Double> wind_speed = (List<Double>) newValue.get("wind_speed");
        List<Double> power = (List<Double>) newValue.get("power");

        if (wind_speed == null || power == null || wind_speed.size() != power.size()) {
            msgs.addError(ResCvt.getString("GLOBAL_ERROR"));
            return;
        }

        List<FormatLogicals> args = new ArrayList<>();

        for (int i = 0; i < power.size(); i++) {
            if (power.get(i) == null || wind_speed.get(i) == null) {
                continue;
            }

            List<FormatLogicals> row = new ArrayList<>(2);
            for (int k = 0; k < 2; k++) {
                row.add(null);
            }
            row.set(0, new FormatLogicals(String.valueOf(wind_speed.get(i))));
            row.set(1, new FormatLogicals(String.valueOf(power.get(i))));

            args.addAll(row);
        }


        dlg.setArgs(args);
        dlg.updateArgs();

    }

    @Override
    protected QCmdTabDefine getCmdTabDefine(Document doc, PLogTab tab, List<FormatLogicals> defines) {
        return new WCmdTabDefine(doc, (QLogTab) tab, defines);
    }
}
