/*
 * Imports a wind farm from a bundled workbook in one run: turbines, onshore and offshore
 * substations, then the IAC and EXC cables. Each step builds an editing panel whose import action
 * is replaced by a console-mode XLS importer. That importer reads the shared XLSX with a
 * step-specific JSON mapping and hands the values to the panel's own xlsResultParse. The step then
 * fires the panel's "ACTION_OPEN" action directly. The page is repainted once after all steps, and
 * the command is not undoable.
 */
package Wind.Cmd;

import Cvt.Action.GrifAbstractAction;
import Cvt.Cmd.Command;
import Cvt.Document;

import Plugins.XLSImporterHelper;

import Wind.Log.Cable.WLogCableTemplate;
import Wind.Ui.Tables.WPanelEditWTG;
import Wind.Ui.WCable.Tables.WPanelEditCable;
import Wind.Ui.WStation.Tables.WPanelEditOFSS;
import Wind.Ui.WStation.Tables.WPanelEditONSS;
import Wind.WAppl;

public class CmdImportNYB extends Command {

    /**
     * One workbook serves all five imports; each JSON below maps it for one kind of object.
     */
    public static final String XLS_NYB_ALL_IN_XLSX = "Xls/NYB_AllIn.xlsx";
    public static final String XLS_NYB_JSON_WTG = "Xls/NYB-wtg.json";
    public static final String XLS_NYB_JSON_ONSS = "Xls/NYB-onss.json";
    public static final String XLS_NYB_JSON_OFFSS = "Xls/NYB-offss.json";
    public static final String XLS_NYB_JSON_IAC = "Xls/NYB-iac.json";
    public static final String XLS_NYB_JSON_EXC = "Xls/NYB-exc.json";

    public CmdImportNYB(Document doc) {
        super(doc);
    }

    @Override
    public void firstdo() {
        // No result is passed between steps here; each one builds and fires its own panel.
        importWTG();
        importOnSS();
        importOffSS();
        importCableIAC();
        importCableEXC();
        // A single repaint of the current page after all five imports.
        getDoc().getGraphicManager().firePageChange(getDoc().getCurrentPage());
    }

    private void importWTG() {
        // The anonymous subclass only swaps the import action. The console-mode importer reads the
        // bundled files instead of asking for a workbook, and the parsed values reach the panel's
        // xlsResultParse.
        WPanelEditWTG panelEditWTG = new WPanelEditWTG(_doc.getAppl()) {
            @Override
            protected GrifAbstractAction createImportAction() {
                XLSImporterHelper importer = XLSImporterHelper.createConsoleMode(this,
                        this::getDocument, "IMPORT_XLS_WTG", WAppl.class
                        , XLS_NYB_JSON_WTG, XLS_NYB_ALL_IN_XLSX
                        , (messages, values) -> xlsResultParse(messages, values));
                return importer.createActionXLSImporter();
            }
        };
        // The panel is initialised before its action is looked up by key. The action is fired with
        // a null event because no UI event triggers it.
        panelEditWTG.init();
        GrifAbstractAction action = panelEditWTG.getAction("ACTION_OPEN");
        action.actionPerformed(null);
    }

    private void importOnSS() {
        // Same pattern as the turbine import, for onshore substations.
        WPanelEditONSS panel = new WPanelEditONSS(_doc.getAppl()) {
            @Override
            protected GrifAbstractAction createImportAction() {
                XLSImporterHelper importer = XLSImporterHelper.createConsoleMode(this,
                        this::getDocument
                        , "IMPORT_XLS_ONSS", WAppl.class
                        , XLS_NYB_JSON_ONSS, XLS_NYB_ALL_IN_XLSX
                        , this::xlsResultParse);
                return importer.createActionXLSImporter();
            }
        };
        panel.init();
        GrifAbstractAction action = panel.getAction("ACTION_OPEN");
        action.actionPerformed(null);
    }

    private void importOffSS() {
        // Same pattern for offshore substations; note the JSON constant is named OFFSS while the
        // resource key says OFSS.
        WPanelEditOFSS panel = new WPanelEditOFSS(_doc.getAppl()) {
            @Override
            protected GrifAbstractAction createImportAction() {
                XLSImporterHelper importer = XLSImporterHelper.createConsoleMode(this,
                        this::getDocument
                        , "IMPORT_XLS_OFSS", WAppl.class
                        , XLS_NYB_JSON_OFFSS, XLS_NYB_ALL_IN_XLSX
                        , this::xlsResultParse);
                return importer.createActionXLSImporter();
            }
        };
        panel.init();
        GrifAbstractAction action = panel.getAction("ACTION_OPEN");
        action.actionPerformed(null);
    }

    private void importCableIAC() {
        // The same cable panel class serves both cable kinds, told apart by the
        // WLogCableTemplate.Type passed in.
        WPanelEditCable panel = new WPanelEditCable(_doc.getAppl(), WLogCableTemplate.Type.IAC) {
            @Override
            protected GrifAbstractAction createImportAction() {
                XLSImporterHelper importer = XLSImporterHelper.createConsoleMode(this, this::getDocument, "IMPORT_XLS_IAC", WAppl.class , XLS_NYB_JSON_IAC, XLS_NYB_ALL_IN_XLSX , this::xlsResultParse);
                return importer.createActionXLSImporter();
            }
        };
        panel.init();
        GrifAbstractAction action = panel.getAction("ACTION_OPEN");
        action.actionPerformed(null);
    }

    private void importCableEXC() {
        // Export cables use the EXC mapping with the same panel class.
        WPanelEditCable panel = new WPanelEditCable(_doc.getAppl(), WLogCableTemplate.Type.EXC) {
            @Override
            protected GrifAbstractAction createImportAction() {
                XLSImporterHelper importer = XLSImporterHelper.createConsoleMode(this
                        , this::getDocument, "IMPORT_XLS_EXC", WAppl.class
                        , XLS_NYB_JSON_EXC, XLS_NYB_ALL_IN_XLSX, this::xlsResultParse);
                return importer.createActionXLSImporter();
            }
        };
        panel.init();
        GrifAbstractAction action = panel.getAction("ACTION_OPEN");
        action.actionPerformed(null);
    }

    @Override
    public void undo() {
    }

    @Override
    public void redo() {
    }

    /**
     * Together with the empty undo and redo, this keeps the command out of the undo history.
     */
    @Override
    public boolean isUndoable() {
        return false;
    }
}
