/*
 * Table panel of WLogCable rows for one cable kind, fixed at construction, which picks the table
 * name, the row filter and the XLS import settings. The row filter hides cables whose template
 * belongs to the other kind. XLSImporterHelper passes the parsed columns to xlsResultParse. For
 * each row, that method creates the cable, its links, its law and its template through commands
 * that run at once. It collects them in one CmdArray and registers the batch as a single undo step
 * before refreshing the table and the graphics.
 */
package Wind.Ui.WCable.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLog;

import Moca.MoK12Manager;

import Petri12.Cmd.CmdLogModifierLawQParamCompiler;

import Plugins.XLSImporterHelper;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import Wind.Cmd.CmdAttachLogToTemplate;
import Wind.Cmd.CmdCreateLogForm;
import Wind.Cmd.CmdLogModifierFLLink;
import Wind.Log.Cable.WLogCable;
import Wind.Log.Cable.WLogCableTemplate;
import Wind.Log.Cable.WLogCableTemplateEXC;
import Wind.Log.Cable.WLogCableTemplateIAC;
import Wind.Ui.Tables.WPanelEditLog;
import Wind.WAppl;

import java.util.List;
import java.util.Map;

import javax.swing.RowFilter;

public class WPanelEditCable extends WPanelEditLog {

    /**
     * IAC selects the "CABLET" table name and the IAC import key and file; any other value, null
     * included, selects "CABLE" and the EXC ones.
     */
    private WLogCableTemplate.Type cableType;

    public WPanelEditCable(Appl appl,WLogCableTemplate.Type cableType) {
        super(appl,cableType==WLogCableTemplate.Type.IAC ? "CABLET" : "CABLE");
        this.cableType=cableType;
        setInibateDelegatedEdition(true);
    }

    @Override
    protected int getDataType() {
        return DataTypes.WIND_CABLE;
    }

    @Override
    protected void createCtrlLog() {
        super.createCtrlLog();
        getTable().setDevRowFilter(new RowFilter<ModelTableLog, Integer>() {

            @Override
            public boolean include(Entry<? extends ModelTableLog, ? extends Integer> entry) {

                WLogCable log = (WLogCable) entry.getModel().getLogical(entry.getIdentifier());
                WLogCableTemplate parent = (WLogCableTemplate) log.getTemplate();
                // A cable with no template shows in both kinds. For example, an EXC panel hides a
                // cable whose template is a WLogCableTemplateIAC but shows one whose template is a
                // WLogCableTemplateEXC.
                return parent==null || (cableType==WLogCableTemplate.Type.IAC && parent instanceof WLogCableTemplateIAC) || (cableType==WLogCableTemplate.Type.EXC && parent instanceof WLogCableTemplateEXC);
            }
        });
    }

    @Override
    public Logical createNewLog() {
        return new WLogCable();
    }

    @Override
    protected GrifAbstractAction createImportAction() {
        // The import resource key and JSON file are chosen by kind, and the parsed results come
        // back through xlsResultParse.
        XLSImporterHelper importer = XLSImporterHelper.create(this, this::getDocument,
                cableType==WLogCableTemplate.Type.IAC ? "IMPORT_XLS_IAC" :"IMPORT_XLS_EXC", WAppl.class,
                cableType==WLogCableTemplate.Type.IAC ? "grif-xls-iac.json" : "grif-xls-exc.json",  this::xlsResultParse);
        return importer.createActionXLSImporter();
    }    

    /**
     * Expects "source" and "destination" columns of equal length. The optional "law", "template"
     * and "capacity" columns are each used only when their length matches the source count; a
     * shorter column is ignored as a whole.
     */
    protected void xlsResultParse(GRIFMessages msgs, Map<String, List<?>> newValue) {
        Document doc = getDocument();
        // Without a document or a result, nothing is imported and no message is added.
        if(doc==null) {
            return;
        }
        if (newValue == null) {
            return;
        }
        List<String> sources =  (List<String>)newValue.get("source");
        List<String> destinations = (List<String>)newValue.get("destination");
        List<String> laws =  (List<String>)newValue.get("law");
        List<String> templates =  (List<String>)newValue.get("template");
        List<Double> capacity =  (List<Double>)newValue.get("capacity");

        // A missing or mismatched required column aborts with a single error before any command is
        // created.
        if(sources==null || destinations == null || sources.size()!=destinations.size()) {
            msgs.addError(ResCvt.getString("GLOBAL_ERROR"));
            return;
        }

        final boolean withLaws = laws!=null && laws.size()==sources.size();
        final boolean withTemplate = templates!=null && templates.size()==sources.size();
        final boolean withCapacity = capacity!=null && capacity.size()==sources.size();

        CmdArray cmds = new CmdArray(doc);
        for (int i = 0; i < sources.size(); i++) {
            // A row missing either end is skipped without a message.
            if(sources.get(i)==null || destinations.get(i)==null) {
                continue;
            }

            WLogCable logCable = new WLogCable();
            // createLog can be overridden; the template cable-set modifier's version also attaches
            // the cable to its template, which is why the template is read back from the cable
            // before any lookup by name.
            Command cmdCreate = createLog(doc, logCable);
            cmds.add(cmdCreate);

            CmdLogModifierFLLink cmdSrc = new CmdLogModifierFLLink(doc, logCable, "upstream",
                    new FormatLogicals(sources.get(i)));
            cmdSrc.firstdo();
            // If the source link fails, the new cable is undone and removed from the batch, so the
            // row leaves nothing behind.
            if (cmdSrc.isFailed()) {
                cmdCreate.undo();
                cmds.remove(cmdCreate);
                continue;
            }

            cmds.add(cmdSrc);
            CmdLogModifierFLLink cmdDst = new CmdLogModifierFLLink(doc, logCable, "downstream",
                    new FormatLogicals(destinations.get(i)));
            cmdDst.firstdo();
            if (cmdDst.isFailed()) {
                // Undo runs in reverse order of execution: first the source link, then the
                // creation.
                cmdSrc.undo();
                cmdCreate.undo();
                cmds.remove(cmdSrc);
                cmds.remove(cmdCreate);
                continue;
            }

            cmds.add(cmdDst);

            // A law that fails to convert only adds a warning, and the cable is kept without a
            // law.
            if (withLaws && laws.get(i) != null) {
                try {
                    Law law = MoK12Manager.convertString(laws.get(i));
                    CmdLogModifierLawQParamCompiler cmdLaw = new CmdLogModifierLawQParamCompiler(doc, logCable, "Law",
                            5, law);
                    cmdLaw.firstdo();
                    cmds.add(cmdLaw);
                } catch (GrifException e) {
                    msgs.addWarning(e.getMessage());
                }
            }

            Logical template = logCable.getLogicalUsed("template");
            // A template is looked up by name only when the cable has none yet and the row names
            // one.
            if(template==null && withTemplate && templates.get(i) != null) {
                
                // 605: IAC cable template, 606: EXC cable template
                template = doc.getLogicalManager().findByName(cableType==WLogCableTemplate.Type.IAC ? 605 : 606, templates.get(i));
                
                // An unknown name creates a template of the panel's kind. Capacity is written only
                // when this row creates the template, so an existing template keeps its nominal
                // capacity.
                if(template==null) {
                    template = cableType==WLogCableTemplate.Type.IAC ? new WLogCableTemplateIAC() : new WLogCableTemplateEXC();
                    template.setProperty("Name", templates.get(i));
                    
                    CmdCreateLogForm cmdAddTemplate = new CmdCreateLogForm(doc, template);
                    cmdAddTemplate.firstdo();
                    cmds.add(cmdAddTemplate);
                    
                    if(withCapacity && capacity.get(i)!= null) {
                        // The capacity is written as the Double's string form; for example, 2.5
                        // becomes "2.5".
                        CmdLogModifierFormatLogical cmdNk = new CmdLogModifierFormatLogical(doc, template, "nominal_capacity", new FormatLogicals(""+capacity.get(i)));
                        cmdNk.firstdo();
                        cmds.add(cmdNk);
                    }
                }
                
                CmdAttachLogToTemplate cmdAttachLogToTemplate = new CmdAttachLogToTemplate(doc, template, "Logicals", logCable, "template");
                cmdAttachLogToTemplate.firstdo();
                cmds.add(cmdAttachLogToTemplate);
            }
        }

        // Every command has already run; registering the batch lets one undo revert the whole
        // import, and the batch is registered even when it holds no commands.
        getModel().getCmdRegister().addCommandUndo(doc, cmds);
        getModel().fireTableDataChanged();
        // Clearing the selection and firing a page change on the current page lets the graphics
        // show the imported cables.
        doc.getGraphicManager().clearAllSelection();
        doc.getGraphicManager().firePageChange(doc.getCurrentPage());
    }

}
