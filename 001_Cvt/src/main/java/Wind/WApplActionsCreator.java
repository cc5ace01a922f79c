/*
 * Builds the Wind actions into the application's GrifActionMap. createApplActions first removes a
 * set of inherited actions, then adds the three mode switches, the Flex export and the Moca
 * computation actions, in that order. Each action is a DocGrifAbstractAction whose actionPerformed
 * receives the current document. The mode actions act on the application's CentralizedMode through
 * the ids "create", "simul" and "compute".
 */
package Wind;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.CentralizedMode;
import Cvt.Document;
import Cvt.Res.ResIcon;

import Moca.Computation.CmdComputeMoca;

import Wind.Cmd.CmdExportToFlexFile;
import Wind.Computation.WCmdChangeMoca12Data;
import Wind.Computation.WCmdComputeMoca;
import Wind.Doc.WDoc;
import Wind.Ui.WLayeredPane;

import java.awt.event.ActionEvent;
import java.util.List;

public class WApplActionsCreator {

    private final GrifActionMap _actionMap;

    private final Appl _appl;

    public WApplActionsCreator(Appl appl, GrifActionMap actionMap) {
        _appl = appl;
        _actionMap = actionMap;
    }

    public void createApplActions() {
        createActionModes();
        createActionMenuFile();
        createActionMenuDataAndCompute();
    }

    private void createActionModes() {
        // These inherited actions are removed from the map so that cut, paste, remove, property,
        // document and page navigation and the global and select actions are not offered here.
        List<String> inibateKey = List.of(new String[]{
            "cut", "paste", "pasteAndRenum",
            "remove", "property",
            "next-doc", "previous-doc",
            "globalAction", "selectAction",
            "increasePage", "decreasePage"
        });

        for (String key : inibateKey) {
            _actionMap.removeAction(key);
        }

        _actionMap.addAction("modeEdit",
                new DocGrifAbstractAction(
                        "MENU_MODE_EDIT", ResIcon.getIcon("PEN"), null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                // Switching to edit always goes through, whereas simul and compute below are
                // ignored while WLayeredPane reports that an edit is in progress.
                CentralizedMode modes = _appl.getModes();
                modes.setValue(modes.getMode("create"));
            }
        });

        _actionMap.addAction("modeSimul",
                new DocGrifAbstractAction(
                        "MENU_MODE_SIMUL", ResIcon.getIcon("PLAY"), null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                CentralizedMode modes = _appl.getModes();
                if (!WLayeredPane.getInstance().isEditing()) {
                    modes.setValue(modes.getMode("simul"));
                }
            }
        });

        _actionMap.addAction("modeCompute",
                new DocGrifAbstractAction(
                        "MENU_MODE_COMPUTE", ResIcon.getIcon("ANALYSIS"), null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                CentralizedMode modes = _appl.getModes();
                if (!WLayeredPane.getInstance().isEditing()) {
                    modes.setValue(modes.getMode("compute"));
                }
            }
        });
    }

    private void createActionMenuFile() {
        _actionMap.addAction("saveAsFlex",
                new DocGrifAbstractAction("MENU_EXPORT_FLEX", null, null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                // The export command runs once through firstdo and is not added to the document's
                // undo history.
                CmdExportToFlexFile cmd = new CmdExportToFlexFile(doc);
                cmd.firstdo();
            }
        });
    }

    private void createActionMenuDataAndCompute() {
        _actionMap.addAction("out_rpc",
                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_MOCARELAUNCH",
                ResIcon.getIcon("COMPUTE_RESTART"), null) {

            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                // Runs the Moca computation for the document, with the application frame passed
                // in.
                CmdComputeMoca cmdMoca = new WCmdComputeMoca(doc, _appl.getFrame());
                cmdMoca.firstdo();
                if (cmdMoca.noEffect()) {
                    return;
                }
            }

            @Override
            public String getHelpId() {
                return "Calculs.Moca";
            }
        });

        _actionMap.addAction("configAndMoca",
                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_MOCAMOCA_C",
                ResIcon.getIcon("COMPUTE_CONFIG_AND_START")) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                WCmdChangeMoca12Data cmd = new WCmdChangeMoca12Data(doc);
                cmd.firstdo();
                // The data change is recorded for undo whatever its outcome. The computation
                // starts only when the change had an effect, by calling the out_rpc action
                // directly, so out_rpc must already be registered.
                doc.addCommandUndo(cmd);
                if (!cmd.noEffect()) {
                    ((DocGrifAbstractAction) _appl.getAction("out_rpc"))
                            .actionPerformed(doc, ae);
                }
            }

            @Override
            public String getHelpId() {
                return "Calculs.Moca";
            }
        });

        _actionMap.addAction("invalidateComputationCash",
                new DocGrifAbstractAction("MENU_DEBUG_INVALID_COMPUTE_CASH", null, null) {

            // Drops the document's computation cache; the document must be a WDoc.
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                ((WDoc) doc).invalideComputeCache();
            }
        });
    }

}
