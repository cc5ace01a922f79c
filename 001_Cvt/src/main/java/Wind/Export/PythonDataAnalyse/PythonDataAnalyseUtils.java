/*
 * Builds the inputs for an external Python data-analysis script from a computed wind case, then
 * runs the script. getPanelPathToRun shows a dialog for the input and output directories.
 * Validating it calls runPythonDataAnalyse, which opens a log window whose start thread writes
 * ComponentDico.csv, one CSV per statistical compute type and dict_input.json into the input
 * directory. It then launches the interpreter with both directories and details of the case as
 * arguments, and streams the process output into the window. The family column and the JSON type
 * keys are all named through getTypeFromClass, so the CSV and the JSON use the same type names.
 */
package Wind.Export.PythonDataAnalyse;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.TargetTypePointTableModel;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdCompute;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Export.Csv.CsvUtils;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaComputeType;
import Moca.MocaOptions;

import Util.Action.ProcessLauncher;
import Util.Action.ProgressDisplayer;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.File.FileUtility;
import Util.IO.StringBuilderOutputStream;
import Util.Math.CvtUnit;
import Util.Math.TimeUnit;
import Util.Swing.GBC;

import Wind.Computation.WMocaCaseAnalysis;
import Wind.Doc.WDoc;
import Wind.Log.Cable.WLogCableTemplateEXC;
import Wind.Log.Cable.WLogCableTemplateIAC;
import Wind.Log.HasFarm;
import Wind.Log.Location.WLogFarm;
import Wind.Log.Vehicule.WLogVehicle;
import Wind.Log.WLogOFSS;
import Wind.Log.WLogOFSSTemplate;
import Wind.Log.WLogONSS;
import Wind.Log.WLogONSSTemplate;
import Wind.Log.WLogPreventiveMaintenance;
import Wind.Log.WLogWTGSubStructureTemplate;
import Wind.Log.WLogWTGTemplate;
import Wind.Log.WithFailure;
import Wind.Log.WithTemplate;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.BoxLayout;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/* classe contenant les methodes utlsiees pour l'execution du script python
 */
public class PythonDataAnalyseUtils {
    /**
     * Calcule le dernier cas d'analyse du document.
     * 
     * @param doc
     */
    protected CaseAnalysis compute(WDoc doc) {
        // Clears the results of the last computing case and gets a command for it from the "moca"
        // engine. The command is set to blocking before firstdo runs it, and the case is fetched
        // again from the result bank to be returned.
        doc.getResultBank();
        CaseAnalysis ca = doc.getResultBank().getLastComputingCaseAnalysis();
        ca.clearResults();
        CmdCompute computeCmd = doc.getAppl().getComputeManager().getEngineManager("moca")
                .getCmdCompute(doc, ca);
        computeCmd.setBlocking(true);
        computeCmd.firstdo();
        return doc.getResultBank().getLastComputingCaseAnalysis();
    }

    // identifiants de classe des composants exportés
    private static ArrayList<Logical> getComponents(DataManager dm) {
        // These are the rows of ComponentDico.csv, grouped in the order of the data types below,
        // with each group in the order that dm.logicals returns it.
        ArrayList<Logical> components = new ArrayList<>();
        components.addAll(dm.logicals(DataTypes.WIND_TURBINE));
        components.addAll(dm.logicals(DataTypes.WIND_ONSS));
        components.addAll(dm.logicals(DataTypes.WIND_OFSS));
        components.addAll(dm.logicals(DataTypes.WIND_CABLE));
        components.addAll(dm.logicals(DataTypes.WIND_VENDOR));
        components.addAll(dm.logicals(DataTypes.WIND_TECHNICIAN));
        components.addAll(dm.logicals(DataTypes.WIND_SPARE_PART));
        components.addAll(dm.logicals(DataTypes.WIND_HELICOPTER));
        components.addAll(dm.logicals(DataTypes.WIND_BOAT_DC));
        components.addAll(dm.logicals(DataTypes.WIND_BOAT_ROV));
        components.addAll(dm.logicals(DataTypes.WIND_BOAT_CTV_MIXED));
        components.addAll(dm.logicals(DataTypes.WIND_BOAT_CTV_ONSHORE));
        components.addAll(dm.logicals(DataTypes.WIND_BOAT_SOV));

        return components;
    }

    private static HashMap<String, Collection<Logical>> getTemplates(DataManager dm) {
        // Keys come from getTypeFromClass: "WTG", the fixed "Fund" for the substructure template,
        // "IAC" and "EXC" for the two cable templates, and "OFSS" and "ONSS". The six keys are
        // distinct, so no put overwrites another.
        HashMap<String, Collection<Logical>> componentsTemplates = new HashMap<>();
        componentsTemplates.put(getTypeFromClass(WLogWTGTemplate.class), dm.logicals(DataTypes.WIND_TURBINE_TEMPLATE));
        componentsTemplates.put(getTypeFromClass(WLogWTGSubStructureTemplate.class),
                dm.logicals(DataTypes.WIND_SUBSTRUCTURE_TEMPLATE));
        componentsTemplates.put(getTypeFromClass(WLogCableTemplateIAC.class), dm.logicals(DataTypes.WIND_CABLE_TEMPLATE_IAC));
        componentsTemplates.put(getTypeFromClass(WLogCableTemplateEXC.class), dm.logicals(DataTypes.WIND_CABLE_TEMPLATE_EXC));
        componentsTemplates.put(getTypeFromClass(WLogOFSSTemplate.class), dm.logicals(DataTypes.WIND_OFSS_TEMPLATE));
        componentsTemplates.put(getTypeFromClass(WLogONSSTemplate.class), dm.logicals(DataTypes.WIND_ONSS_TEMPLATE));
        return componentsTemplates;
    }

    private static WLogFarm getFarm(Logical component) {
        // The farm is taken from the component itself when it has one, otherwise from its
        // template. Null is returned when neither has a farm, and DicoTableModel shows that as an
        // empty string.
        if (component instanceof HasFarm) {
            return ((HasFarm) component).getFarm();
        }
        // Cable template
        else if (component instanceof WithTemplate && ((WithTemplate) component).getTemplate() instanceof HasFarm) {
            return ((HasFarm) ((WithTemplate) component).getTemplate()).getFarm();
        }
        return null;
    }

    private static void generateComponentDicoCSV(WDoc wDoc, File destRep) throws IOException {
        DataManager dm = wDoc.getLogicalManager();
        // The CSV columns are those of DicoTableModel: ComponentWind, Farm, Family and
        // TemplateName.
        File file = new File(destRep, "ComponentDico.csv");
        CsvUtils.exportCsv(new DicoTableModel(getComponents(dm)), file,
                ProgressDisplayer.NULLDISPLAYER);
    }

    /**
     * génération csv pour les résultats
     * 
     * @param ca
     * @param destDoc : repertoire de destination des fichiers csv
     * @throws IOException
     */
    private static void generateSTsCSV(WMocaCaseAnalysis ca, File destDoc) throws IOException {
        // ## ST KPI: Toujours en anglais
        Appl appl = Appl.getAppl();
        // The language (or, with no application, the default locale) is saved before switching to
        // English, and the finally block restores it even when an export throws.
        int lang = 0;
        Locale locale = Locale.getDefault();
        if(appl != null) {
            lang = appl.getLanguage();
            appl.setLanguage(Appl.ENGLISH_LANGAGE, false);
        } else {
            ResCvt.updateLocale(Locale.ENGLISH);
        }

        try {
            // Writes one CSV per STAT compute type, named by the type's code with no extension
            // added. Each type gets a fresh table model over its results, with time points from
            // MocaCAPointTime and the case's modified parameters.
            for (MocaComputeType type : MocaComputeType.getComputeTypes(MocaComputeType.MocaComputeSubType.STAT)) {
                List<CAResult> results = ca.getFullESTableModelByMocaComputeType(null, type);
                TargetTypePointTableModel model = new TargetTypePointTableModel(ca,
                                                                                new MocaCAPointTime(),
                                                                                ca.getModifiedParameters());
                model.setResult(results);

                CsvUtils.exportCsv(model, new File(destDoc, type.getCode()), ProgressDisplayer.NULLDISPLAYER);
            }

        } finally {
            if (appl != null) {
                appl.setLanguage(lang, false);
            } else {
                ResCvt.updateLocale(locale);
            }
        }
    }

    private static JSONObject getTemplatesJSON(DataManager dm) {
        HashMap<String, Collection<Logical>> templates = getTemplates(dm);

        // Resulting shape: {type: {"items": {template name: {"failure modes": [...], "preventive
        // maint. types": {"names": [...], "repair_time": [...]}, "Fund": substructure name}}}}.
        // The failure and maintenance entries appear only for WithFailure templates, and "Fund"
        // only for turbine templates.
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Collection<Logical>> templatesByType : templates.entrySet()) {
            JSONObject typedTemplates = new JSONObject();
            JSONObject typedTemplatesItems = new JSONObject();

            String Type = templatesByType.getKey();
            for (Logical templateLog: templatesByType.getValue()) {
                String templateName = templateLog.getDisplayedName();

                // Propriétés
                JSONObject template = new JSONObject();

                if (templateLog instanceof WithFailure) {
                    // failure modes
                    JSONArray fmsJSON = new JSONArray();

                    // A missing property gives an empty list, and a null logical list adds
                    // nothing, so a WithFailure template always gets a "failure modes" array,
                    // possibly empty.
                    Object o = templateLog.getProperty("failure_modes");
                    List<Logical> fms = o == null ? new ArrayList<>() : ((FormatLogicals) o).getLogicals();
                    if (fms != null) {
                        fmsJSON.addAll(fms.stream()
                                .map(Logical::getDisplayedName)
                                .collect(Collectors.toList()));
                    }
                    template.put("failure modes", fmsJSON);

                    // preventive maintenances
                    JSONObject pmsJSON = new JSONObject();
                    Object o2 = templateLog.getProperty("preventive_maintenances");
                    List<Logical> pms = o2 == null ? new ArrayList<>() : ((FormatLogicals) o2).getLogicals();
                        // names and repair_time are filled from the same pms list in the same
                        // order, so index i of both arrays refers to the same maintenance.
                        JSONArray pmsNameJSON = new JSONArray();
                    if (pms != null) {
                        pmsNameJSON.addAll(pms.stream()
                                .map(Logical::getDisplayedName)
                                .collect(Collectors.toList()));
                    }
                    pmsJSON.put("names", pmsNameJSON);

                    JSONArray pmsRepairTimeJSON = new JSONArray();
                    if (pms != null) {
                                // Stream lambdas cannot throw checked exceptions, so a
                                // GrifException from getUnitValue (missing unit or duration) is
                                // wrapped in a RuntimeException. That exception ends the whole
                                // JSON build.
                                pmsRepairTimeJSON.addAll(pms.stream()
                                        .map(logical -> {
                                            try {
                                                return getUnitValue((WLogPreventiveMaintenance) logical, dm.getEvaluateHelper());
                                            } catch (GrifException e) {
                                                throw new RuntimeException(e);
                                            }
                                        })
                                        .collect(Collectors.toList()));
                    }
                    pmsJSON.put("repair_time", pmsRepairTimeJSON);
                    template.put("preventive maint. types", pmsJSON);
                }

                // Fund Name
                if (templateLog instanceof WLogWTGTemplate) {
                    // A turbine template records the displayed name of the first logical in its
                    // substructure property under "Fund", the same key listed in
                    // flexComponentSuffix.
                    String substructure = ((FormatLogicals)templateLog.getProperty("substructure")).getFirstLogical().getDisplayedName();
                    template.put("Fund", substructure);
                }

                // add properties to the template named
                typedTemplatesItems.put(templateName, template);
            }
            typedTemplates.put("items", typedTemplatesItems);
            json.put(Type, typedTemplates);
        }
        return json;

    }

    /**
     * Builds, without showing it, the dialog that picks the input and output directories. They
     * default to <module home for the user>/PyWind/<case name>/inputs and /outputs when the case
     * parameters hold no path. With withValidation false, existing directories at those paths are
     * deleted first. Both directories are then created if absent.
     */
    public static DefaultBoxDialogEx getPanelPathToRun(Appl appl, WMocaCaseAnalysis ca,
            Component parentPanel, boolean withValidation) {
        DefaultBoxDialogEXPanel panel = new DefaultBoxDialogEXPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        //execution utilisateur définies dans les options
        OptionsTools appOptions = appl.getApplOptions();

        // récupération et initialisation des inputs et output
        OptionMocaPathDir outputSelector = new OptionMocaPathDir("Moca", "Python.output", ca.getParams(),
                "OPTION_PATH_PYTHON_OUTPUT", "OPTION_PATH_PYTHON_OUTPUT",
                GrifDirectories.getModuleHomeForUser(
                        appl.getID()) + "/PyWind/" + ca.getDisplayedName() + "/outputs");
        OptionMocaPathDir inputSelector = new OptionMocaPathDir("Moca", "Python.input", ca.getParams(),
                "OPTION_PATH_PYTHON_INPUT", "OPTION_PATH_PYTHON_INPUT",
                GrifDirectories.getModuleHomeForUser(
                        appl.getID()) + "/PyWind/" + ca.getDisplayedName() + "/inputs");
        // The interpreter and script paths are read once from the application options under "Path"
        // and captured by the dialog below.
        String scriptPath = (String) appOptions.getProperty("Path", "Python.py");
        String pythonExePath = (String) appOptions.getProperty("Path", "Python.exe");
        // The delete and mkdirs steps below use the paths shown when the dialog is built. A
        // directory picked later with a browse button is passed to the script but is not created
        // here.
        File inputRep = new File(inputSelector.getPath());
        File outputRep = new File(outputSelector.getPath());
        // sans validation, suppression de input et output s'ils existent déjà
        if(!withValidation) {
            if(inputRep.exists()) {
                inputRep.delete();
            }
            if(outputRep.exists()) {
                outputRep.delete();
            }
        }

        // création si ceux-ci ne sont pas existant
        if(!inputRep.exists()){
            inputRep.mkdirs();
        }
        if(!outputRep.exists()){
            outputRep.mkdirs();
        }
        panel.add(inputSelector);
        panel.add(outputSelector);
        // copyFromCtrl is overridden to launch the analysis with the selectors' current paths
        // before running the default copy.
        DefaultBoxDialogEx box = new DefaultBoxDialogEx(appl.getFrame(), panel, "Data Analyse Python") {
            @Override
            protected void copyFromCtrl() throws DialogException {

                runPythonDataAnalyse(pythonExePath, scriptPath, inputSelector.getPath(), outputSelector.getPath(), ca, parentPanel);

                super.copyFromCtrl();
            }
        };
        return box;
    }

    /**
     * Writes the three input files into destRep in this order: the component dictionary, the
     * statistics CSVs, then dict_input.json. An IOException from either CSV step stops the
     * sequence before the JSON is written.
     */
    private static void generateInputPythonDataAnalyse(File destRep, WMocaCaseAnalysis ca) throws IOException, GrifException {
        // fichier de dictionnaire des components & templates
        generateComponentDicoCSV((WDoc) ca.getComputedDoc(), destRep);
        // fichier d'entrées
        generateSTsCSV(ca, destRep);
        // fichier json de dictionnaire d'entrées
        generateDictJson((WDoc) ca.getComputedDoc(), destRep);
    }

    /**
     * Shows a 600x400 "Logs" dialog. Its startThread override generates the inputs and then
     * launches the script, and the input directory is opened before the dialog is displayed
     * modally.
     */
    private static void runPythonDataAnalyse(String pythonExePath, String scriptPath, String inputPath,
            String outputPath, WMocaCaseAnalysis ca, Component parentPanel) {

        // génération des inputs puis lancement du script python, avec affichage des logs

        DefaultBoxDialogEXPanel panel = new DefaultBoxDialogEXPanel();
        JTextArea area = new JTextArea();
        panel.add(new JScrollPane(area), new GBC(0, 0).setFill(GBC.BOTH).setWeight(200, 100));
        DefaultBoxDialogEx box = new DefaultBoxDialogEx(parentPanel, panel) {
            @Override
            protected void startThread() {
                try {
                    // Process output is decoded as windows-1252. Each chunk is appended to the
                    // area through invokeLater because Swing components are updated on the event
                    // dispatch thread.
                    StringBuilderOutputStream stdOut = new StringBuilderOutputStream(Charset.forName("windows-1252")) {

                        @Override
                        protected void consume(String s) {
                            EventQueue.invokeLater(() -> {
                                area.append(s);
                                area.repaint();
                            });
                        }
                    };

                    area.append("écriture dans le dossier d'input\n .... \n");
                    try {
                        // Checked exceptions are wrapped so that the outer catch reports them in
                        // the log area. The script is then not launched.
                        generateInputPythonDataAnalyse(new File(inputPath), ca);
                    } catch (IOException | GrifException ex) {
                        throw new RuntimeException(ex);
                    }
                    area.append("fin d'écriture dans le dossier d'input\n .... \n");

                    // lancement du script python
                    ProcessLauncher installThread = new ProcessLauncher(new String[] {
                            pythonExePath,
                            scriptPath,
                            "--input",
                            inputPath,
                            "--output",
                            outputPath,
                            "--caName",
                            ca.getDisplayedName(),
                            "--docComputed",
                            ca.getComputedDoc().getFileName(),
                            "--time",
                            LocalDateTime.now().toString()
                    },
                            stdOut, null, "DataAnalysis");
                    installThread.start();

                } catch (Exception e) {
                    // Any failure, including a wrapped input-generation error, is shown as one
                    // line in the log area and is not propagated.
                    area.append(e.getMessage() + "\n");
                }
            }
        };

        //ouvrir le dossier input
        FileUtility.open(new File(inputPath));

        box.setPreferredSize(new Dimension(600, 400));
        box.setTitle("Logs");
        box.DoModal();
    }

    private static void generateDictJson(WDoc wDoc, File destRep) throws GrifException {
        DataManager dm = wDoc.getLogicalManager();

        JSONObject dict = new JSONObject();

        // Only the year of the Moca start date is written, as a string.
        Date date = MocaOptions.getStartDate(wDoc.getDocOptions());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        dict.put("start_date", String.valueOf(calendar.get(Calendar.YEAR)));

        // "Fund" matches both the key that getTemplatesJSON uses for the substructure name inside
        // turbine templates and the type name of substructure templates.
        JSONArray flexComponentSuffix = new JSONArray();
        flexComponentSuffix.addAll(Set.of("Fund"));
        dict.put("flexComponentSuffix", flexComponentSuffix);

        // The listed types are "WTG", "IAC", "EXC", "OFSS" and "ONSS". The substation entries come
        // from the substation classes, not their templates, but give the same names as the
        // template keys under "component".
        JSONArray componentType = new JSONArray();
        componentType.add(getTypeFromClass(WLogWTGTemplate.class));
        componentType.add(getTypeFromClass(WLogCableTemplateIAC.class));
        componentType.add(getTypeFromClass(WLogCableTemplateEXC.class));
        componentType.add(getTypeFromClass(WLogOFSS.class));
        componentType.add(getTypeFromClass(WLogONSS.class));
        dict.put("componentType", componentType);

        dict.put("component", getTemplatesJSON(dm));

        // The file is written with FileWriter's platform default charset. An IOException is
        // printed to standard error and not rethrown.
        try (FileWriter file = new FileWriter(destRep.getPath() + "/dict_input.json")) {
            file.write(dict.toJSONString());
            file.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read-only table over the given component list: one row per logical, four String columns. It
     * keeps the caller's list as is.
     */
    public static class DicoTableModel extends AbstractTableModel {

        private static final int IDX_COMP_NAME = 0;
        private static final int IDX_COMP_FARM = 1;
        private static final int IDX_COMP_FAMILY_TYPE = 2;
        private static final int IDX_COMP_TEMPLATE_NAME = 3;

        ArrayList<Logical> dico;

        public DicoTableModel(ArrayList<Logical> dico) {
            this.dico = dico;
        }

        @Override
        public int getColumnCount() {
            return 4;
        }

        @Override
        public int getRowCount() {
            return dico.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case IDX_COMP_NAME:
                    return dico.get(rowIndex).getProperty("Name");
                case IDX_COMP_FARM:
                    // The Farm column has no case body of its own; it breaks to the farm lookup
                    // after the switch.
                    break;
                case IDX_COMP_FAMILY_TYPE:
                    // Family: every vehicle gives "Vehicle". A templated component gives its
                    // template's type, e.g. "WTG" for a WLogWTGTemplate template. Any other
                    // component gives its own class's type.
                    if (dico.get(rowIndex) instanceof WLogVehicle) {
                        return getTypeFromClass(WLogVehicle.class);
                    }
                    if (dico.get(rowIndex) instanceof WithTemplate) {
                        return getTypeFromClass(((WithTemplate) dico.get(rowIndex)).getTemplate().getClass());
                    }
                    return getTypeFromClass(dico.get(rowIndex).getClass());
                case IDX_COMP_TEMPLATE_NAME:
                    // TemplateName: the template's Name property for a templated component, or a
                    // vehicle's own class type. Any other component breaks out and gets its farm
                    // name instead.
                    if (dico.get(rowIndex) instanceof WithTemplate) {
                        return ((WithTemplate) dico.get(rowIndex)).getTemplate().getProperty("Name");
                    }
                    if (dico.get(rowIndex) instanceof WLogVehicle) {
                        return getTypeFromClass(dico.get(rowIndex).getClass());
                    }
                    break;
                default:
                    assert false;
                    return null;
            }
            // nom de la ferme, aussi utilisé pour les composants sans template
            WLogFarm farm = getFarm(dico.get(rowIndex));
            // If no farm is found, an empty string is returned so the CSV cell is blank rather
            // than null.
            return farm == null ? "" : farm.getDisplayedName();
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case IDX_COMP_NAME:
                    return "ComponentWind";
                case IDX_COMP_FARM:
                    return "Farm";
                case IDX_COMP_FAMILY_TYPE:
                    return "Family";
                case IDX_COMP_TEMPLATE_NAME:
                    return "TemplateName";
                default:
                    assert false;
                    return null;
            }
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }
    }

    /**
     * Maps a class to an export type name by removing "WLog", "Template", "Cable" and "Boat" from
     * the simple name. For example, WLogWTGTemplate gives "WTG", WLogCableTemplateIAC gives "IAC",
     * WLogONSSTemplate and WLogONSS both give "ONSS", and WLogVehicle gives "Vehicle". The
     * substructure template is special-cased to "Fund"; the regex alone would give
     * "WTGSubStructure".
     */
    private static String getTypeFromClass(Class<? extends Logical> c) {
        if (c == WLogWTGSubStructureTemplate.class) {
            return "Fund";
        }
        return c.getSimpleName().replaceAll("WLog|Template|Cable|Boat", "");
    }

    /**
     * Returns a preventive maintenance's repair duration in hours. The durationReparation
     * expression is evaluated, then converted using durationReparationUnit. A null unit or a null
     * duration property throws a GrifException that names the maintenance.
     */
    private static double getUnitValue(WLogPreventiveMaintenance log, EvaluateHelper evaluateHelper) throws GrifException {
        CvtUnit unit = (CvtUnit) log.getProperty("durationReparationUnit");
        if (unit == null) {
            throw new GrifException("Invalid enum null value for property durationReparationUnit on "
                    + log.getUserUnderstandableName());
        }
        FormatLogicals fl = log.getFLProperty("durationReparation");
        if (fl == null) {
            throw new GrifException(
                    "Invalid null value for property durationReparation on " + log.getUserUnderstandableName());
        }
        // When hours are the standard unit, converting to the standard unit already gives hours.
        // Otherwise the standard value is converted back into hours, so the result is in hours in
        // both branches.
        if (TimeUnit.HOUR.isStandardUnit()) {
            return unit.toStandardValue(evaluateHelper.evaluate(fl)); // in case HOUR, it's toHour(..)
        }
        return TimeUnit.HOUR.fromStandardValue(unit.toStandardValue(evaluateHelper.evaluate(fl)));
    }
}
