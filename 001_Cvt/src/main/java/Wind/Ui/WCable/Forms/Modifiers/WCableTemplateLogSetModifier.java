/*
 * Edits the set of cables held in a cable template's "Logicals" property. copyFromCtrl checks that
 * every cable has both ends before the parent stores the set. The embedded cable table lists only
 * cables whose "template" link is this template. Each cable created from that table is added to
 * the document and attached to the template, and the two commands are grouped so they undo
 * together.
 */
package Wind.Ui.WCable.Forms.Modifiers;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.PanelEditLogWithUsers;

import Util.Exception.DialogException;

import Wind.Cmd.CmdAttachLogToTemplate;
import Wind.Cmd.CmdCreateLogForm;
import Wind.Log.Cable.WLogCable;
import Wind.Log.Cable.WLogCableTemplate;
import Wind.Ui.Forms.Modifiers.WPanelLogModifier;
import Wind.Ui.WCable.Tables.WPanelEditCable;

import java.util.List;

import javax.swing.RowFilter;

public class WCableTemplateLogSetModifier extends WPanelLogModifier {

    /**
     * Cable kind handed to the embedded WPanelEditCable, which uses it for its table name and its
     * import settings.
     */
    private WLogCableTemplate.Type cableType;

    public WCableTemplateLogSetModifier(WLogCableTemplate.Type type) {
        super();
        this.cableType=type;
    }

    @Override
    public String getProperty() {
        return "Logicals";
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        List<Logical> cables = ((FormatLogicals) getLogical().getProperty(getProperty())).getLogicals();
        for (Logical log : cables) {
            // Only WLogCable entries are checked. The first one without a source or a destination
            // stops the save with a dialog error naming that cable, so super.copyFromCtrl is not
            // reached.
            if(log instanceof WLogCable && (((WLogCable)log).getSrc()==null || ((WLogCable)log).getDest() == null)){
                throw new DialogException(log.getProperty("Name")+": "+ResCvt.getString("COMPUTE_CHECK_CABLE_SOURCE_DEST"),this);
            }
        }
        super.copyFromCtrl();
    }

    @Override
    protected PanelEditLogWithUsers createPanelEditLogWithUsers() {
        return new WPanelEditCable(Appl.getAppl(),cableType) {

            @Override
            protected void createCtrlLog() {
                super.createCtrlLog();
                getTable().setDevRowFilter(new RowFilter<ModelTableLog, Integer>() {

                    @Override
                    public boolean include(Entry<? extends ModelTableLog, ? extends Integer> entry) {

                        WLogCable log = (WLogCable) entry.getModel().getLogical(entry.getIdentifier());
                        // This is a reference comparison with the edited template, so a cable tied
                        // to another template of the same name stays hidden.
                        return log.getLogicalUsed("template") == WCableTemplateLogSetModifier.this._log;
                    }
                });
            }

            @Override
            public Command createLog(Document doc, Logical cable) {

                CmdArray cmds = new CmdArray(doc);

                CmdCreateLogForm cmd = new CmdCreateLogForm(doc, cable);
                // firstdo applies each step at once; the CmdArray only collects the steps so that
                // undoing it reverts both.
                cmd.firstdo();
                cmds.add(cmd);

                // This runs after the creation command, so the attachment links a cable that has
                // already been added to the document.
                CmdAttachLogToTemplate cmdAttachLogToTemplate = new CmdAttachLogToTemplate(doc, WCableTemplateLogSetModifier.this._log, WCableTemplateLogSetModifier.this.getProperty(), cable, "template");
                cmdAttachLogToTemplate.firstdo();
                cmds.add(cmdAttachLogToTemplate);

                return cmds;
            }
        };
    }
}
