/*
 * Configures the SelbeNex application on top of the inherited OAppl behaviour. It adds its
 * resource bundles, copies six default model files into the user's library folder, and adjusts the
 * document options. It builds a utility mode, a process mode and a simulation mode, and gives each
 * new document a single default flow. It also supplies the keys of the external and tabbed data
 * panels, hides some tabs after they are built, and registers which export strategy handles each
 * export block class in the two stock export modes. Apart from main, each method overrides an
 * inherited hook.
 */
package SelbeNex;

import Cvt.Appl;
import Cvt.CentralizedMode;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionsTools;
import Cvt.ToolsMode.ToolsMode;
import Cvt.Util.File.GrifDirectories;
import Cvt.Util.Swing.JTabbedPanelEdits;

import Petri12.QAppl;

import Petro.Doc.OLogFlow;
import Petro.Export.Blocs.OExpLogBlocGeneric;
import Petro.Export.Blocs.OExpLogBlocInput;
import Petro.Export.Blocs.OExpLogBlocOutput;
import Petro.Export.Blocs.OExpLogBlocRampUp;
import Petro.Export.Blocs.OExpLogRotatingMachine;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.Strategy.BStock.OExpLogBlocBStock;
import Petro.Export.Strategy.BStock.OExpLogBlocBStockProcessInput;
import Petro.Export.Strategy.BStock.OExpLogBlocBStockProcessOutput;
import Petro.Export.Strategy.BStock.OExpLogBlocBStockUtilityInput;
import Petro.Export.Strategy.BStock.OExpLogBlocBStockUtilityOutput;
import Petro.Export.Strategy.StrategyFactory;
import Petro.OAppl;

import Util.Bean.CvtColor;
import Util.Bean.CvtLong;
import Util.File.FileCopyUtility;
import Util.Logging.Loggeur;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

public class K2Appl extends OAppl {
  
  /**
   * Starts the program by handing a new instance and the command-line arguments to Appl.run.
   */
  public static void main(String[] args) { Appl.run(new K2Appl(), args); }
  
  @Override 
  protected void defineRessources() {
    // The three bundle names are added to the inherited lists before super.defineRessources()
    // runs, so they are already present when the inherited step executes.
    _resBundlesStringPaths.add("SelbeNex.K2StringResources");
    _resBundlesIconsPaths.add("SelbeNex.K2IconResources");
    _resDocBookPaths.add("SelbeNex.K2DocbookResources");
    
    super.defineRessources();
  }
  /**
   * Copies the default models of the installation to the user directory ("Biblio").
   * @param biblioDefaultInUserDir the user directory "Biblio", already set
   */
  @Override
  protected void copyDefaultModels(File biblioDefaultInUserDir) {
    // models directory of the installation, next to the module
    File biblioInInstall = new File(GrifDirectories.getModuleExecutionPath()
        + File.separator + "../Petro/Models");

    // Each ID is looked up as a "Path" document option. Only the last path segment of its value is
    // kept, and a file of that name is taken from the installation models folder. None of these
    // IDs are among the Path options removed in createOptionsTools.
    String[] bstokModels = { "Generic", "RotatingMachine", "Team", "Spare", "CCF", "Stat" };
    for (String modelID : bstokModels) {
      String filePath = getDocOptions().getProperty("Path", modelID).toString();
      // Pattern.quote is needed because split takes a regex and a backslash separator would
      // otherwise be read as an escape. For example, a value "lib" + separator + "model.ext"
      // splits into two parts and fileName becomes "model.ext", while a value with no separator is
      // kept whole.
      String[] childs = filePath.split(Pattern.quote(File.separator));
      String fileName = childs[childs.length-1];
      File model = new File(biblioInInstall, fileName);
      try {
        FileCopyUtility.copyFile(model, biblioDefaultInUserDir, false, false);
      } catch (IOException e) {
        // A failed copy is only logged and the loop goes on with the next model, so one missing
        // file does not stop the others.
        Loggeur.log(e);
      }
    }
  }
    
  //-------------------------------------------------------------- get descrp 

  @Override
  public String getID() { return "SelbeNex"; }

  @Override
  public int getModuleHaspID() { return 28; }
  
  @Override
  public String getApplIconKey() {
    return "SelbeNex.svg";
  }
 
  @Override
  protected String defineDocClassName() { return "Petro.Doc.PetroDoc"; }

  @Override
  public String getOpenSuffix() { return "*.jbk2;*.jog"; }


  @Override
  protected void createOptionsTools() {
    super.createOptionsTools();

    // The "bstock" export option is removed and defined again so its value becomes true, whatever
    // the inherited step set.
    OptionsTools optTools = getOptionsTools(OptionItem.DOCOPTION);
    optTools.removeProperty("Export", "bstock");
    optTools.defineProperty("Export", "bstock", new Boolean(true));
    
    // Drops four Path options from the option manager; copyDefaultModels reads none of them.
    _optionManager.removeOption("Path", "Torch");
    _optionManager.removeOption("Path", "Rampup");
    _optionManager.removeOption("Path", "Tank");
    _optionManager.removeOption("Path", "Timer");
   }
  
 //------------------------------------------------------------ create Modes
   
  @Override
  protected void createModes() {
    CentralizedMode modes = getModes();
    
    ToolsMode createUtility = new ToolsMode(MODE_UTILITY_ID,
        "DLG_PAGE_TYPE_UTILITY", modes);
    // Utility uses page type 1001 and process uses 1000. Each mode is added to the shared modes
    // container before K2ApplToolsModeCreator fills its tools.
    createUtility.setPgType(1001);
    modes.addMode(createUtility);
    K2ApplToolsModeCreator.fillModesUtility(createUtility);

    ToolsMode createProcess = new ToolsMode(MODE_PROCESS_ID,
        "DLG_PAGE_TYPE_PROCESS", modes);
    createProcess.setPgType(1000);
    modes.addMode(createProcess);
    K2ApplToolsModeCreator.fillModesProcess(createProcess);

    // The simulation mode comes from QAppl and is added after the two editing modes.
    QAppl.createSimulMode(modes);
  } 
  
  @Override
  protected void initNewDoc(Document doc) {
    super.initNewDoc(doc);
    
    DataManager mng = doc.getLogicalManager();
    
    // remove existing flows
    Collection<Logical> logs = new ArrayList<Logical>(mng.collect(DataTypes.PETRO_FLOW));
    mng.removeLogical(logs.toArray(new Logical[0]));
    
    // add new default flow 
    long lastId = mng.getLastID(DataTypes.PETRO_FLOW);
    OLogFlow oil = new OLogFlow();
    oil.setDoc(doc);
    oil.setProperty("Name", "defaultFlow");
    oil.setProperty("ID", new CvtLong(++lastId));
    oil.setProperty("Type", OLogFlow.FlowType.OTHER);
    // The flow color is given as a fixed RGB integer wrapped in CvtColor.
    oil.setProperty("Color", new CvtColor(new Color(0x33cc00)));
    
    mng.addLogical(oil);
  }
  //--------------------------------------------------------- create panels
  
  static final String[] allKeysExternalPanel = new String[] {
          "MENU_NET_EQUIPMENTS",
          "MENU_NET_BLOCPI",
          "MENU_NET_BLOCPO",
          "MENU_NET_BLOCUI",
          "MENU_NET_BLOCUO",
          "MENU_NET_GLOBALS",
          "MENU_NET_TEAM",
          "MENU_NET_SPARE",
          "MENU_NET_CCF",
          "MENU_NET_CONNECTORS",
          "MENU_NET_CONNECTOR_CONV",
          "MENU_NET_CONNECTOR_DIV",
          "DLG_EDIT_CST",
          "DLG_EDIT_VAR",
          "DLG_EDIT_TAB_PROFILE",
          "DLG_EDIT_ATT",
          "DLG_COMPUTE_TITLE",
          "GLOBAL_ASSUMPTIONS",
          "GLOBAL_ACTIONS",
          "GLOBAL_COMMENTS",
          "DLG_EDIT_RESULT_BANK",
          "DLG_VIEW_SIMUL",
    };

  /**
   * Returns the static array itself. It holds every tabbed-panel key plus DLG_COMPUTE_TITLE, in
   * its own order.
   */
  @Override 
  public String[] getKeysExternalPanel() { return allKeysExternalPanel; }
  
  /**
   * Holds the same keys as allKeysExternalPanel except DLG_COMPUTE_TITLE, reordered. It has two
   * null entries placed between the result keys, the network keys and the editing keys.
   */
  static final String[] allKeysTabbedPanel = new String[] {
          "DLG_EDIT_RESULT_BANK",
          "DLG_VIEW_SIMUL",
          null,
          "MENU_NET_GLOBALS",
          "MENU_NET_EQUIPMENTS",          
          "MENU_NET_BLOCPI",
          "MENU_NET_BLOCPO",
          "MENU_NET_BLOCUI",
          "MENU_NET_BLOCUO",
          "MENU_NET_TEAM",
          "MENU_NET_SPARE",
          "MENU_NET_CCF",
          "MENU_NET_CONNECTORS",
          "MENU_NET_CONNECTOR_CONV",
          "MENU_NET_CONNECTOR_DIV",
          null,
          "DLG_EDIT_CST",
          "DLG_EDIT_VAR",
          "DLG_EDIT_TAB_PROFILE",
          "DLG_EDIT_ATT",
          "GLOBAL_ASSUMPTIONS",
          "GLOBAL_ACTIONS",
          "GLOBAL_COMMENTS"
    };
  
  @Override 
  protected String[] getKeysTabbedPanel() { return allKeysTabbedPanel; }
  
  @Override 
  protected JTabbedPanelEdits createDataTables() {
    // The hidden keys UI, UO, CONV and DIV are still in the key list, so their tabs are built
    // first and then hidden.
    JTabbedPanelEdits tabs = createDataTables(getKeysTabbedPanel());
    tabs.hideTab("MENU_NET_BLOCUI");
    tabs.hideTab("MENU_NET_BLOCUO");
    tabs.hideTab("MENU_NET_CONNECTOR_CONV");
    tabs.hideTab("MENU_NET_CONNECTOR_DIV");
    tabs.hideTab("MENU_NET_CONNECTOR_SEP");
    return tabs;
  } 
  
  @Override protected void defineExporter() {
    // Each call pairs an export block class and an export mode with a new strategy instance.
    // Generic and rotating-machine blocks use OExpLogBlocBStock in both modes, and input and
    // output blocks get a separate strategy per mode. Ramp-up blocks are registered for
    // BSTOCK_PROCESS only.
    StrategyFactory factory = StrategyFactory.getInstance();
    
    factory.register(OExpLogBlocGeneric.class, OComponentExportPetri12.ExportMode.BSTOCK_PROCESS, new OExpLogBlocBStock());
    factory.register(OExpLogBlocGeneric.class, OComponentExportPetri12.ExportMode.BSTOCK_UTILITY, new OExpLogBlocBStock());
    
    factory.register(OExpLogBlocInput.class, OComponentExportPetri12.ExportMode.BSTOCK_PROCESS, new OExpLogBlocBStockProcessInput());
    factory.register(OExpLogBlocInput.class, OComponentExportPetri12.ExportMode.BSTOCK_UTILITY, new OExpLogBlocBStockUtilityInput());
    
    factory.register(OExpLogBlocOutput.class, OComponentExportPetri12.ExportMode.BSTOCK_PROCESS, new OExpLogBlocBStockProcessOutput());
    factory.register(OExpLogBlocOutput.class, OComponentExportPetri12.ExportMode.BSTOCK_UTILITY, new OExpLogBlocBStockUtilityOutput());
    
    factory.register(OExpLogRotatingMachine.class, OComponentExportPetri12.ExportMode.BSTOCK_PROCESS, new OExpLogBlocBStock());
    factory.register(OExpLogRotatingMachine.class, OComponentExportPetri12.ExportMode.BSTOCK_UTILITY, new OExpLogBlocBStock());
    
    factory.register(OExpLogBlocRampUp.class, OComponentExportPetri12.ExportMode.BSTOCK_PROCESS, new OExpLogBlocBStock());
  }
}
