/*
 * Panel for wind turbine logs that can also import turbines from a spreadsheet. The import action
 * reads "grif-xls-wtg.json" and passes the parsed columns to the static xlsResultParse. That
 * method creates one log per row with usable coordinates and adds an optional name. It links the
 * log to a template, found by name or newly created, and a new template gets a "Fixed"
 * substructure and a farm. The method takes its panel, template type, creator and property names
 * as parameters, so it works for any WPanelEditLog. Every command it runs goes into one CmdArray,
 * registered as a single undo step.
 */
package Wind.Ui.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Plugins.XLSImporterHelper;

import Util.Bean.CvtFloat;
import Util.Logging.GRIFMessages;

import Wind.Cmd.CmdAttachLogToTemplate;
import Wind.Cmd.CmdCreateLogForm;
import Wind.Log.Location.WLogFarm;
import Wind.Log.WLogWTG;
import Wind.Log.WLogWTGSubStructureTemplate;
import Wind.Log.WLogWTGTemplate;
import Wind.WAppl;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class WPanelEditWTG extends WPanelEditLog {

    public WPanelEditWTG(Appl appl) {
        super(appl, "WTG");
        // Turbine rows hide the edit button, because the inibate flag is applied on each
        // updateActions call.
        setInibateDelegatedEdition(true);
    }

    @Override
    protected int getDataType() {
        return DataTypes.WIND_TURBINE;
    }

    @Override
    public Logical createNewLog() {
        return new WLogWTG();
    }

    @Override
    protected GrifAbstractAction createImportAction() {
        // The document is fetched lazily through a method reference, and the parsed result is
        // handed to xlsResultParse.
        XLSImporterHelper importer = XLSImporterHelper.create(this, this::getDocument, "IMPORT_XLS_WTG", WAppl.class,
                        "grif-xls-wtg.json", this::xlsResultParse);
        return importer.createActionXLSImporter();
    }

    protected void xlsResultParse(GRIFMessages msgs, Map<String, List<?>> newValue) {
        // 602 is used only to look up existing templates by name; new templates come from
        // WLogWTGTemplate::new and are linked through "Logicals" and "farm".
        xlsResultParse(msgs, newValue, this, 602, WLogWTGTemplate::new, "Logicals", "farm");
    }


    /**
     * Returns silently when there is no document or no parsed map.
     */
    public static void xlsResultParse(GRIFMessages msgs, Map<String, List<?>> newValue, WPanelEditLog panel, int templateType, Supplier<Logical> templateCreator, String templateProp, String templateFarmProp) {
        Document doc = panel.getDocument();
        if (doc == null) {
            return;
        }
        if (newValue == null) {
            return;
        }

        List<String> farms = (List<String>) newValue.get("farm");
        List<String> templates = (List<String>) newValue.get("template");
        List<String> names = (List<String>) newValue.get("name");
        List<Double> latitude = (List<Double>) newValue.get("latitude");
        List<Double> longitude = (List<Double>) newValue.get("longitude");
        // Latitude and longitude are required and must have equal lengths; otherwise one error is
        // reported and nothing is created.
        if (latitude == null || longitude == null || latitude.size() != longitude.size()) {
            msgs.addError(ResCvt.getString("GLOBAL_ERROR"));
            return;
        }
        // An optional column is used only when its length matches latitude. With 10 coordinates
        // but 9 names, for example, all names are ignored.
        final boolean withNames = names != null && names.size() == latitude.size();
        final boolean withTemplate = templates != null && templates.size() == latitude.size();
        final boolean withFarm = farms != null && farms.size() == latitude.size();

        CmdArray cmds = new CmdArray(doc);
        for (int i = 0; i < latitude.size(); i++) {
            // A row missing either coordinate is skipped without any error.
            if (latitude.get(i) == null || longitude.get(i) == null) {
                continue;
            }

            Logical log = panel.createNewLog();
            log.setProperty("lat", new CvtFloat(latitude.get(i)));
            log.setProperty("long", new CvtFloat(longitude.get(i)));

            if (withNames && names.get(i) != null) {
                log.setProperty("Name", names.get(i));
            }

            // createLog executes at once, so the turbine exists before its template is resolved.
            Command cmdCreate = panel.createLog(doc, log);
            cmds.add(cmdCreate);

            // Template linking runs only when the new log has no "template" logical yet and the
            // row names one.
            Logical template = log.getLogicalUsed("template");
            if (template == null && withTemplate && templates.get(i) != null) {
                template = doc.getLogicalManager().findByName(templateType, templates.get(i));
                if (template == null) {
                    template = templateCreator.get();
                    template.setProperty("Name", templates.get(i));
                    CmdCreateLogForm cmdAddTemplate = new CmdCreateLogForm(doc, template);
                    cmdAddTemplate.firstdo();
                    cmds.add(cmdAddTemplate);

                    // A newly created template always gets the "Fixed" substructure, reused if
                    // found by name and created otherwise, attached under "substructure".
                    Logical subStruct = doc.getLogicalManager().findByName(DataTypes.WIND_SUBSTRUCTURE_TEMPLATE, "Fixed");
                    if (subStruct == null) {
                        subStruct = new WLogWTGSubStructureTemplate();
                        subStruct.setProperty("Name", "Fixed");
                        CmdCreateLogForm cmdAddFarm = new CmdCreateLogForm(doc, subStruct);
                        cmdAddFarm.firstdo();
                        cmds.add(cmdAddFarm);
                    }

                    FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(subStruct, template);
                    CmdLogModifierFormatLogical cmdAttach = new CmdLogModifierFormatLogical(doc, template, "substructure", fl);
                    cmdAttach.firstdo();
                    cmds.add(cmdAttach);

                    // The farm is read from the turbine log, not from the template. Farm linking
                    // happens only for newly created templates, so an existing template keeps its
                    // farm.
                    Logical farm = log.getLogicalUsed(templateFarmProp);
                    if (farm == null && withFarm && farms.get(i) != null) {
                        farm = doc.getLogicalManager().findByName(DataTypes.WIND_FARM, farms.get(i));
                        if (farm == null) {
                            farm = new WLogFarm();
                            farm.setProperty("Name", farms.get(i));
                            CmdCreateLogForm cmdAddFarm = new CmdCreateLogForm(doc, farm);
                            cmdAddFarm.firstdo();
                            cmds.add(cmdAddFarm);
                        }
                        FormatLogicals fl1 = FormatLogicals.createUnAttachedFormatLogicals(farm, template);
                        CmdLogModifierFormatLogical cmdAttach1 = new CmdLogModifierFormatLogical(doc, template, templateFarmProp, fl1);
                        cmdAttach1.firstdo();
                        cmds.add(cmdAttach1);
                    }
                }

                // The log and template are linked with templateProp and "template" as the property
                // names, whether the template was found or created.
                CmdAttachLogToTemplate cmdAttachLogToTemplate = new CmdAttachLogToTemplate(doc, template, templateProp, log, "template");
                cmdAttachLogToTemplate.firstdo();
                cmds.add(cmdAttachLogToTemplate);
            }
        }

        // Every command has already run, and they are registered together as one undo step, even
        // an empty array when all rows were skipped. After that the table is fully refreshed, the
        // selection cleared and the current page redrawn.
        panel.getModel()
             .getCmdRegister()
             .addCommandUndo(doc, cmds);
        panel.getModel()
             .fireTableDataChanged();

        doc.getGraphicManager().clearAllSelection();
        doc.getGraphicManager()
           .firePageChange(doc.getCurrentPage());

    }
}
