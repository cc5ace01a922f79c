/*
 * Builds a Flex destination document from a wind source document. init prepares that document: it
 * sets the compute dates, removes the default flow and geographic-zone logicals, creates the
 * group-position attribute, two flows, an epsilon variable and a loss table, and can register a
 * CSV parameter database. run then builds one page per ONSS logical and stacks its indicators,
 * resources and farm bundles on that page. It then configures every bundle and runs the
 * terminators. A last pass makes names and IDs unique. The CSV terminator that init registers only
 * runs inside run, after bundle configuration.
 */
package Wind.Export.Flex;

import Cvt.Appl;
import Cvt.ApplProperties;
import Cvt.Att.GRIFAttributes;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdUniqNameAndID;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Launcher.GRIFFileExtension;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Util.File.GrifDirectories;

import Petri12.Doc.QLogTab;
import Petri12.Utils.ExportUtils;

import Petro.Doc.OLogFlow;
import Petro.Doc.OLogVar;
import Petro.Doc.PetroDoc;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.DBPlugin;
import Plugins.DBCst.DBPluginOptionsCreator;

import Util.Bean.CvtColor;
import Util.Bean.CvtLong;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;

import Wind.Computation.Targets.CATargetKey;
import Wind.Doc.WDoc;
import Wind.Export.ExportMode;
import Wind.Export.Flex.Bundle.WExpBundle;
import Wind.Export.Flex.Bundle.WExpBundleFarm;
import Wind.Export.Flex.Bundle.WExpBundleIndicators;
import Wind.Export.Flex.Bundle.WExpBundlePages;
import Wind.Export.Flex.Bundle.WExpBundleResources;
import Wind.Export.Flex.Log.WExpFlexLog;
import Wind.Export.Flex.Log.WExpFlexLogFactory;
import Wind.Export.Proto.ResProtoVar;
import Wind.Export.WExpEntityFactory;
import Wind.Export.WExpUtils;
import Wind.Export.WExportDoc;
import Wind.Log.WLogONSS;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

public class WExportDocFlex extends WExportDoc {

  // ################################
  // ############ Fields ############
  // ################################

  private final WExpEntityFactory _logExportFactory = new WExpFlexLogFactory();

  /**
   * Order keys passed to addTerminator; BDD tags the terminator that writes the parameter CSV and
   * links it to the document.
   */
  public enum RunOrderFlex implements RunOrder {
    ONSS_SUM_TABPROFILS,
    INDICATORS,
    OBSERVATION,

    BDD;
  }

  // ################################
  // ############ Init ##############
  // ################################

  public WExportDocFlex(WDoc doc) {
    super(doc);
  }

  public WExportDocFlex(WDoc doc, Logical wLog) {
    super(doc, wLog);
  }

  @Override
  public String getPrompt() {
    return "Export Flex";
  }

  @Override
  protected WExpEntityFactory getWLogExporterFactory() {
    // One factory instance per exporter, created with the field.
    return _logExportFactory;
  }

  // ################################
  // ############ Getter & Setter ###
  // ################################

  @Override
  protected String getDestDocExtensionFileName() {
    return GRIFFileExtension.getMainExtension("Flex");
  }

  @Override
  public PetroDoc getDstDoc() {
    // Safe to cast because createDstDoc always builds a PetroDoc.
    return (PetroDoc) dstDoc;
  }

  // ################################
  // ############ Export ############
  // ################################

  /**
   * Flex variant copying the Moca, Simul and Digits options.
   */
  @Override
  protected Document createDstDoc(String filename) {
    // The anonymous subclass makes the new document report the export filename and the "Flex"
    // application ID without saving it first.
    PetroDoc dstDoc = new PetroDoc() {

      @Override
      public String getFileName() {
        return filename;
      }

      @Override
      public String getApplID() {
        return "Flex";
      }

    };
    // The application is attached before initDoc, and its options are applied only after
    // initialisation.
    dstDoc.setAppl(Appl.getAppl());
    dstDoc.initDoc();
    dstDoc.initWithApplOption();

    // Init moca options
    dstDoc.getDocOptions().copy(getOptions().cloneKey("Moca"), false, false, true);

    dstDoc.getDocOptions().copy(getOptions().cloneKey("Simul"), true, false);

    dstDoc.getDocOptions().copy(getOptions().cloneKey("Digits"), true, false);

    return dstDoc;
  }

  // good place to compute datas

  @Override
  public void init() {
    super.init();

    // In FLEX mode the compute window starts at the model start date and has no end, so
    // getComputeEndDate returns null there.
    _modelStartDate = computeStartDate(true);

    if (getExportMode() == ExportMode.FLEX) {
      _computeStartDate = _modelStartDate;
      _computeEndDate = null;
    } else {
      _computeStartDate = computeStartDate(false);
      _computeEndDate = computeEndDate();
    }

    // Each collection is copied before removal so the manager does not iterate a collection it is
    // changing.
    DataManager dstMng = getDstDoc().getLogicalManager();

    // remove logicals existing by default
    Collection<Logical> logs = new ArrayList<>(dstMng.collect(DataTypes.PETRO_FLOW));
    dstMng.removeLogical(logs.toArray(new Logical[0]));

    logs = new ArrayList<>(dstMng.collect(DataTypes.ZONEGEO));
    dstMng.removeLogical(logs.toArray(new Logical[0]));

    // créer l'attribut GROUP_POS pour manager les positions dans les Groups
    GRIFAttributes.create(getDstDoc(), GRIFAttributes.PredefinedAttr.ATTR_GROUP_POS);

    // create flows
    long lastId = dstMng.getLastID(DataTypes.PETRO_FLOW);
    OLogFlow energy = new OLogFlow();
    energy.setDoc(getDstDoc());
    energy.setProperty("Name", ResProtoVar.FLOW_ENERGY.getExportName());
    energy.setProperty("ID", new CvtLong(++lastId));
    energy.setProperty("Type", OLogFlow.FlowType.OTHER);
    energy.setProperty("Color", new CvtColor(new Color(51, 204, 0)));
    energy.setProperty("VolUnit", "MWh");
    energy.setProperty("TimeUnit", TimeUnit.HOUR);
    dstMng.addLogical(energy);

    OLogFlow potential = new OLogFlow();
    potential.setDoc(getDstDoc());
    potential.setProperty("Name", ResProtoVar.FLOW_POTENTIAL.getExportName());
    potential.setProperty("ID", new CvtLong(++lastId));
    potential.setProperty("Type", OLogFlow.FlowType.OTHER);
    potential.setProperty("Color", new CvtColor(new Color(204, 204, 204)));
    potential.setProperty("VolUnit", "MWh");
    potential.setProperty("TimeUnit", TimeUnit.HOUR);
    dstMng.addLogical(potential);

    // create epsilon as a variable
    OLogVar epsilon = WExpUtils.createVar(dstMng, ResProtoVar.EPSILON);
    // String concatenation turns the float Epsilon option into the text definition of the
    // variable.
    WExpUtils.setVarDefine(epsilon, "" + getSrcDoc().getDocOptions().getFloatProperty("Export", "Epsilon"));

    // create G Loss table
    int nbFarms = getSrcDoc().getLogicalManager().size(DataTypes.WIND_FARM);
    // One slot per source wind farm, all zero at first: three farms give {0, 0, 0}.
    QLogTab tab = ExportUtils.createTab(CATargetKey.G_LOSS.getCode(), new double[nbFarms]);
    Command cmdTabAdd = new CmdLogDataAdd(getDstDoc(), getDstDoc().getLogicalManager(), tab);
    cmdTabAdd.firstdo();

    initBddParam();

  }

  private void initBddParam() {
    // When the mode does not export parameters as a database, no CSV entry or terminator is
    // registered.
    if (!getExportMode().isExportParamsAsBDD()) {
      return;
    }

    DBPlugin plugin = DBPlugin.getInstance();
    // The timestamp only goes down to seconds, so two exports of the same file in the same second
    // get the same name.
    bddParamsName = getDstDoc().getFileName() + "_ParamBdd_" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));

    ApplProperties glbPluginDBOpt = plugin.getOptions();
    Properties dbProps = DBPluginOptionsCreator.createCSVDefaultOptions();
    // id
    dbProps.setProperty("identifier", bddParamsName);
    // Separator coma
    dbProps.setProperty("options", "-separator=,");
    // name of the csv file
    dbProps.setProperty("name", bddParamsName + ".csv");
    // reference to the flex directory
    File dir = new File(GrifDirectories.getModuleHomeForUser("Flex") + "/ExportedDatabases/");
    dir.mkdirs();
    // The CSV JDBC URL points at the directory, and the table name in cst.request matches the CSV
    // file name without its extension.
    dbProps.setProperty("url", "jdbc:relique:csv:" + dir.getAbsolutePath());
    // custom request to add headers to the temporary BDD
    dbProps.setProperty("cst.request", "SELECT id,name,value,description,dimension,unit FROM " + bddParamsName);
    // create the new entry for the database inside the plugin options
    int dbcount = DBPluginOptionsCreator.getCount(glbPluginDBOpt);
    // The new entry takes the current count as its index, and the count then grows by one: with 2
    // databases, the entry is "2" and db.count becomes "3".
    DBPluginOptionsCreator.addDatabaseOptions(glbPluginDBOpt, dbProps, String.valueOf(dbcount));
    glbPluginDBOpt.setProperty("db.count", String.valueOf(dbcount + 1));

    plugin.writeProperties(glbPluginDBOpt);

    // add all records into the Flex BDD directory
    addTerminator(RunOrderFlex.BDD, () -> {
      // Deferred to a terminator so the file holds the records collected by the time run executes
      // terminators, which is after every bundle is configured.
      File bddParamCsv = new File(dir.getAbsolutePath() + "/" + bddParamsName + ".csv");
      // create the csv file
      try (BufferedWriter writer = new BufferedWriter(new FileWriter(bddParamCsv))) {
        // Add headers
        writer.write("id,name,value,description,dimension,unit");
        writer.newLine();
        // Add paramaters records
        for (BDDRecord bddRecord : paramsBddRecords.values()) {
          // One line per record, in the map's value order; every field goes through csvField, and
          // a null unit would throw here.
          writer.write(csvField(bddRecord.getID()) + ",");
          writer.write(csvField(bddRecord.getName()) + ",");
          writer.write(csvField(bddRecord.getValue()) + ",");
          writer.write(csvField(bddRecord.getDesc()) + ",");
          writer.write(csvField(bddRecord.getDim()) + ",");
          writer.write(csvField(bddRecord.getUnit().toString()));
          writer.newLine();
        }
      } catch (IOException e) {
        // A write failure is logged and reported as an error, but the link commands below still
        // run.
        Loggeur.log(e);
        getErrorMessages().addError(e.getMessage());
      }

      // launch commands to link the BDD to the doc
      for (Command cmd : CmdsLinkBddDoc) {
        // The link commands run only after the CSV has been written.
        cmd.firstdo();
      }

    });

  }

  /**
   * Quotes a field only when it holds a comma, quote or line break, and doubles any inner quote:
   * a"b,c becomes "a""b,c". A null value becomes the text null.
   */
  private static String csvField(Object value) {
    String s = String.valueOf(value);
    if (s.contains(",") || s.contains("\"") || s.contains("\n") || s.contains("\r")) {
      return "\"" + s.replace("\"", "\"\"") + "\"";
    }
    return s;
  }

  @Override
  public void run() {

    if (getDstDoc() == null) {
      return;
    }

    // Tree-rank access stays off while content is built and is turned back on in the last step of
    // run.
    dstDoc.getLogicalManager().setTreeRankAccessible(false);

    List<WExpBundle> bundles = new ArrayList<>();

    // contexte multi DOCONSS
    List<WLogONSS> logs = getSrcDoc().getLogicalManager().list(WLogONSS.class, DataTypes.WIND_ONSS);

    for (int i = 0; i < logs.size(); i++) {

      WLogONSS log = logs.get(i);

      // One destination page per ONSS logical, created before the bundles that draw into it.
      WExpBundlePages page = new WExpBundlePages(this, log);
      page.create();
      bundles.add(page);

      // calculate ulc position
      Rectangle2D bounds = new Rectangle2D.Double(20, 40, 0, 0);

      // indicators
      WExpBundleIndicators indicators = new WExpBundleIndicators(this, log);
      indicators.setDstPage(page.getDstPage());
      indicators.setUlc(new Point2D.Double(20, 40));
      indicators.create();
      bundles.add(indicators);
      // Placement: indicators at (20, 40), resources 20 to the right of the indicators, and the
      // farm 40 below the union of both. With indicators ending at x=300 and y=200, resources
      // start at (320, 40), and the farm at y = max(200, bottom of resources) + 40.
      bounds = indicators.getBounds();

      // one set of predefined variables and flows on first page
      if (i==0) {
        WExpBundleResources resources = new WExpBundleResources(this);
        resources.setDstPage(page.getDstPage());
        resources.setUlc(new Point2D.Double(bounds.getMaxX() + 20, 40));
        resources.create();
        bundles.add(resources);
        bounds.add(resources.getBounds());
      }

      // farm
      WExpBundleFarm farm = new WExpBundleFarm(this, log);
      farm.setDstPage(page.getDstPage());
      farm.setUlc(new Point2D.Double(20, bounds.getMaxY() + 40));
      farm.create();
      bundles.add(farm);

    }

    // stop here if previous errors occurred
    if (errorMessages.containsErrors()) {
      return;
    }

    // configure bundles
    bundles.forEach(b -> b.configure());
    // Waits for the configurators that configure started before the terminators read their
    // results.
    waitConfigurators();

    // run terminators
    for (Runnable r : terminators) {
      // Terminators run in collection order and null entries are skipped; the second wait covers
      // configurators started by terminators.
      if (r != null) {
        r.run();
      }
    }
    waitConfigurators();

    // make names and IDs unique
    CmdUniqNameAndID cmd = new CmdUniqNameAndID(getDstDoc(), false, false);
    cmd.firstdo();
    GRIFMessages generatedMsgs = cmd.getMessages();
    generatedMsgs.log();

    dstDoc.getLogicalManager().setTreeRankAccessible(true);
  }

  // ################################
  // ########### Accessor ###########
  // ################################

  @Override
  public synchronized WExpFlexLog<?> getLogExporter(Logical log) {
    // The cast assumes the Flex log factory produced the exporter; any other type throws
    // ClassCastException.
    return (WExpFlexLog<?>) super.getLogExporter(log);
  }

}
