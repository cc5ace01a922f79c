/*
 * Sets up a desktop application for Boolean-tree models on top of the Appl base, using overrides
 * that the base class calls during startup and file opening. The constructor turns on unit
 * support. Resources, options, actions and the Albizia and Moca compute engines are added to the
 * base setup, and the Albizia parser version is checked. Info panels are built on demand from
 * string keys, and the same keys fill the tabbed and external panel lists. File opening picks an
 * import route from the type argument or the file name: most formats go through an Albizia import,
 * and KB3 files go through two XML passes. Each new document gets a default matrix.
 */
package Bool;

import Bool.Cmd.CmdCreateDefaultMatrix;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BoolMocaEngineManager;
import Bool.Doc.BoolDocument;
import Bool.Doc.WithObservable;
import Bool.Ihm.CCFIcon;
import Bool.Options.BoolOptionsCreator;
import Bool.Script.BoolScriptItemDataResolverFactoryFactory;
import Bool.Tables.BoolPanelEditCst;
import Bool.Tables.PanelEditCCF;
import Bool.Tables.PanelEditSysComp;

import Computation.Bank.BankTree;
import Computation.Bank.BankTreeModel;
import Computation.Bank.ResultBankPanel;
import Computation.Ihm.ComputeManagerPanel;

import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.ArgumentReader;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.StringListOption;
import Cvt.Res.ResCvt;
import Cvt.Script.ScriptItemDataResolverFactory;
import Cvt.TableLog.PanelEditLog;
import Cvt.UseMode.UseMode;
import Cvt.UseMode.UseModeDefaultBoolTotal;

import Moca.MocaOptions;

import Sentinel.CvtHasp;

import Tree.Import.TImportFileWithAlbizia;
import Tree.Import.TXMLKB3ConnectHandler;
import Tree.Import.TXMLKB3CreateHandler;

import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.CvtUnitUtils;

import com.total.albizia.api.AlbiStore;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

/**
* Application abstraite intégrant des arbres booléens.
*
* @see Cvt.Document
*/
public abstract class ApplAralia extends Appl
{
    /**
     * verifyEngines compares this with AlbiStore.DAG_PARSER_VERSION; if they differ, the launch
     * records an error, and the assert also fails when assertions are enabled.
     */
    private static final int    ALBIZIA_PARSER_VERSION  = 50; // version of albizia cpp dag parser which produced webs with version number

    /**
     * Panel keys, matched by string equality in createPanelInfo and listed in the key arrays
     * below.
     */
    public static final    String PanelInfoCCF = "MENU_NET_CCF";
    public static final    String PanelInfoSysComps = "MENU_NET_SYS_COMPS";
    public static final    String PanelInfoLaws = "DLG_EDIT_LAWS";
    public static final    String PanelInfoCost = "GLOBAL_COSTS";
    public static final    String PANEL_INFO_DEGRADED_OPERATION = "MENU_NET_DEGRADED_OPERATION";

    /**
     * Property name of the document option registered in createOptionsTools, which defaults to
     * TRUE.
     */
    public static final String OPTION_ADD_INFO_HIDE_NOT_COMPUTED = "HideNotComputedInfo";

    public ApplAralia( )
    {
        CvtUnitUtils.setApplCompatibleWithUnits(true);
    }

    protected ScriptItemDataResolverFactory createScriptItemDataResolver()
    {
		return new BoolScriptItemDataResolverFactoryFactory();
	}
    protected ArgumentReader createArgsReader( String[] args )
	{
		return new BoolArgumentReader( this, args );
	}

    /**
     * External panels also include laws, file, compute and result-bank entries, which the tabbed
     * list leaves out.
     */
    final static String[] allKeysExternalPanel = new String[] {
        "DLG_EDIT_CST",
        PanelInfoCCF,
        PanelInfoSysComps,
        PanelInfoLaws,
        PANEL_INFO_DEGRADED_OPERATION,
        "DLG_EDIT_ATT",
        "DLG_EDIT_FILE",
        "GLOBAL_ASSUMPTIONS",
        "GLOBAL_ACTIONS",
        "GLOBAL_COMMENTS",
        "DLG_COMPUTE_TITLE",
        "DLG_EDIT_RESULT_BANK"
    };

    /**
     * Subclass keys come first, then the shared external list; duplicates between the two are kept
     * as they are.
     */
    public String[] getKeysExternalPanel()
    {
        List<String> keys = new ArrayList<>();
        keys.addAll(Arrays.asList(getSpecificKeysPanel(false)));
        keys.addAll(Arrays.asList(getCommonKeysPanel(false)));

        return keys.toArray(new String[0]);
    }

    final static String[] allKeysTabbedPanel = new String[] {
        "DLG_EDIT_CST",
        PanelInfoCCF,
        PanelInfoSysComps,
        PANEL_INFO_DEGRADED_OPERATION,
        "DLG_EDIT_ATT",
        "GLOBAL_ASSUMPTIONS",
        "GLOBAL_ACTIONS",
        "GLOBAL_COMMENTS",
    };

    /**
     * Builds the list as the result bank, then null, then the subclass keys, then null, then the
     * shared tabbed keys, so readers of this array must handle null entries.
     */
    protected String[] getKeysTabbedPanel()
    {
        List<String> keys = new ArrayList<>();
        keys.add("DLG_EDIT_RESULT_BANK");
        keys.add(null);
        keys.addAll(Arrays.asList(getSpecificKeysPanel(true)));
        keys.add(null);
        keys.addAll(Arrays.asList(getCommonKeysPanel(true)));

        return keys.toArray(new String[0]);
    }

    protected abstract String[] getSpecificKeysPanel(boolean tabbedPanel);
    /**
     * Returns the static arrays themselves, so a caller that writes into the result changes them
     * for every later call.
     */
    protected String[] getCommonKeysPanel(boolean tabbedPanel)
    {
        return tabbedPanel ? allKeysTabbedPanel : allKeysExternalPanel;
    }

    /**
     * Each known key builds its panel and stores a default frame size under "Cvt.Frame.defSize",
     * for example 550x300 for the CCF and system-component tables. Other keys go to the base
     * class. A null type throws at the first equals.
     */
    protected JComponent createPanelInfo(String type)
	{
        if ( type.equals( "DLG_EDIT_CST" ) )
        {
            PanelEditLog res = new BoolPanelEditCst( this );
            res.init();
            res.putClientProperty( "Cvt.Frame.defSize", new Dimension( 300, 300 ) );
            return res;
        }
        if ( type.equals( PanelInfoCCF ) )
        {
            PanelEditLog res = new PanelEditCCF( this );
            // The icon, sized from ApplFrame.getIconSize for both width and height, is set before
            // init runs.
            res.setIcon( new CCFIcon( ApplFrame.getIconSize(), ApplFrame.getIconSize() ) );
            res.init();
            res.putClientProperty( "Cvt.Frame.defSize", new Dimension( 550, 300 ) );
            return res;
        }
        if ( type.equals( PanelInfoSysComps ) )
        {
            PanelEditLog res = new PanelEditSysComp( this );
            res.init();
            res.putClientProperty( "Cvt.Frame.defSize", new Dimension( 550, 300 ) );
            return res;
        }
        if ( type.equals( "DLG_COMPUTE_TITLE" ))
		{
            ComputeManagerPanel res = new ComputeManagerPanel( this );
            // The compute panel is built, then its order button is hidden, and only then is it
            // registered.
            res.doCreate();
            res.setVisibleOrderButton(false);
            res.register();
            res.putClientProperty( "Cvt.Frame.defSize", new Dimension( 700, 300 ) );
			return res ;
		}
        if ( type.equals( "DLG_EDIT_RESULT_BANK" ) )
        {
            // The result bank panel gets its own new tree and model each time it is created.
            ResultBankPanel res = new ResultBankPanel(this, new BankTree( new BankTreeModel( ), this ));
            res.registerDocumentChanging();
            res.putClientProperty( "Cvt.Frame.defSize", new Dimension( 300, 300 ) );
            return res;
        }

        return super.createPanelInfo( type );
    }

    /**
     * Moca post-processing runs on both option sets after the base read, and the base result is
     * returned unchanged.
     */
    protected boolean readProperties()
    {
        boolean res = super.readProperties();
        MocaOptions.postThreatment( getApplOptions() );
        MocaOptions.postThreatment( getDocOptions() );
        return res;
    }

    protected void createActions()
    {
        super.createActions();

        BoolApplActionsCreator creator = new BoolApplActionsCreator( _actionMap );
        creator.createBoolApplActions( this );
    }

    /**
     * Adds the Moca, model, Aralia, law and matrix options to the base tools. It also defines
     * Compute/CPUAllowed as 1 and adds a graph checkbox for hiding information that was not
     * computed.
     */
    protected void createOptionsTools()
	{
        super.createOptionsTools();

        MocaOptions.addMocaPathOptions(  _optionManager,  _optTools  );
        MocaOptions.addComputationOptions(  null,  _optTools  );
		MocaOptions.addOptionsHistoOpts(  _optionManager,  false  );
        BoolModelOptions.addOptions( _optionManager, _optTools );
        AraliaOptions.addOptions( _optionManager, _optTools );
		BoolOptionsCreator.createGlobalLawOptions(_optionManager );
		CmdCreateDefaultMatrix.createTotal56Option(_optionManager);
        _optAppl.defineProperty( "Compute", "CPUAllowed", 1);
        OptionItem hideAddInfoNotComputed = new OptionItemCheckBool(
            "OPTION_TAB_010_GRAPH",
            OptionItem.DOCOPTION,
            "OPTION_NODE_ADD_INFO_HIDE_NOT_COMPUTED",
            "Display",
            OPTION_ADD_INFO_HIDE_NOT_COMPUTED
            );
        hideAddInfoNotComputed.setDocDescription("OPTION_NODE_ADD_INFO_HIDE_NOT_COMPUTED_DESC");
        _optionManager.addOption(hideAddInfoNotComputed, Boolean.TRUE, true);

        // Stores the observable property list as the default list of properties that comparison
        // ignores.
        _optAppl.defineProperty( "Options", "CompareDefaultIgnoredProps", new StringListOption(WithObservable.OBSERVABLE_PROPS_LIST));
    }

    protected void defineRessources()
	{
		// The bundle paths are added before super.defineRessources, so the base loading step
		// already sees them.
		_resBundlesStringPaths.add("Bool.AraliaStringResources");
		_resBundlesIconsPaths.add("Bool.BoolIconResources");
		_resDocBookPaths.add("Bool.BoolDocbookResources");

		super.defineRessources();
	}

    /**
    *  Return the maximum number of CPUs to use
    *
    *  @see Computation.Ihm.ComputeManagerPanel
    */
   public int getMaxCPUNb()
   {
        // Fixed at 1 here, whatever the CPUAllowed option holds.
        return 1;
   }

	protected void createComputeManager()
	{
		super.createComputeManager();

		// Albizia is registered before Moca.
		_computeManager.addEngineManager(new AlbiziaEngineManager());
		_computeManager.addEngineManager(new BoolMocaEngineManager());
	}

     /**
     * Selected and open file
    * @param openFile : file to open
    * @param type : type of file
    * @param displayError : display the errors
    * @return true if file is open with success
    */
    public boolean selectedOpen(File openFile, String type, boolean displayError)
    {
        if ( type == null ) type = "";
        String lowerCaseName = openFile.getAbsolutePath().toLowerCase();
        if ( type.equals("dag") || lowerCaseName.endsWith(".dag") || lowerCaseName.endsWith(".ara") || lowerCaseName.endsWith(".txt")) {
            if (TImportFileWithAlbizia.isSimTree21(openFile)) {
                return selectedOpenWithAlbizia(openFile, displayError, AlbiStore.Format.SIMTREE21);
            } else {
                return selectedOpenWithAlbizia(openFile, displayError, AlbiStore.Format.ARALIA);
            }
        } else if ( type.equals("kb3") || lowerCaseName.endsWith("kb3") )
            return selectedOpenKB3( openFile, displayError );
        else if ( type.equals("opsa-mef") )
            return selectedOpenWithAlbizia( openFile, displayError, AlbiStore.Format.OPENPSA);
        else if ( lowerCaseName.endsWith(".ft9x") )
            return selectedOpenWithAlbizia( openFile, displayError, AlbiStore.Format.FT9);
        else if ( lowerCaseName.endsWith("fta.mdb") )
            return selectedOpenWithAlbizia( openFile, displayError, AlbiStore.Format.RAMCO);
        else if ( (lowerCaseName.endsWith(".xml") || lowerCaseName.endsWith(".opsa")) && TImportFileWithAlbizia.isOpenPSAFormat(openFile))
            return selectedOpenWithAlbizia( openFile, displayError, TImportFileWithAlbizia.getDialect(openFile));
        else if (lowerCaseName.endsWith(".xml") && TImportFileWithAlbizia.isCeciliaXMLFormat(openFile)){
              return selectedOpenWithAlbizia( openFile, displayError, AlbiStore.Format.CECILIA_XML);
        } else if (lowerCaseName.endsWith(".zip")){
            return selectedOpenWithAlbizia( openFile, displayError, AlbiStore.Format.CAFTA);
        } else if (lowerCaseName.endsWith(".arb")){
            return selectedOpenWithAlbizia( openFile, displayError, AlbiStore.Format.CECILIA_ARB);
        } else if (lowerCaseName.endsWith(".mdb")){
            return selectedOpenWithAlbizia( openFile, displayError, AlbiStore.Format.FT10);
        }else {
            return super.selectedOpen(openFile, type, displayError);
        }
    }

    /**
    * open a document from a file imported by Albizia in the given format
    * @param openFile : file to import
    * @return true if open as no error
    */
    public boolean selectedOpenWithAlbizia( File openFile, boolean displayError, AlbiStore.Format format )
    {
        TImportFileWithAlbizia importAlbi = new TImportFileWithAlbizia(this,format);
        importAlbi.setFormat(format);
        GRIFMessages msgs = new GRIFMessages() ;
        importAlbi.importInNewDoc(openFile, msgs,displayError);
        return !msgs.containsErrors();
    }

	/**
	* Selected and open KB3 file
	* @param openFile : KB3 file to open
	* @param displayError : display the errors
	* @return false if no file was chosen, true otherwise
	*/
	public boolean selectedOpenKB3(File openFile, boolean displayError)
	{
		if ( openFile == null ) openFile = chooserOpenFile("*.xml;*.kb3");
		if ( openFile == null ) return false;

		setApplCursor(Frame.WAIT_CURSOR);

		Document doc = createDocument();
		doc.createDocumentFile(openFile.getAbsolutePath());
        Loggeur.log(Loggeur.FINEST,"Import KB3 : "  +  openFile.getAbsolutePath());

		GRIFMessages msgs = new GRIFMessages() ;
		try {
			TXMLKB3CreateHandler importKB3Create = new TXMLKB3CreateHandler((BoolDocument)doc);
			importKB3Create.process(openFile, false);
			msgs.addMessages(importKB3Create.getMessages());

			TXMLKB3ConnectHandler importKB3Connect = new TXMLKB3ConnectHandler((BoolDocument)doc);
			importKB3Connect.process(openFile, false);
			msgs.addMessages(importKB3Connect.getMessages());
		}
		catch(Exception e) {
			msgs.addException(e);
			Loggeur.log(e);
		}
		finally {
			// The finally block resets the cursor even when an exception is thrown, and the cursor
			// is reset again after the document is opened.
			setApplCursor(Frame.DEFAULT_CURSOR);
		}

		boolean error = msgs.containsErrors();
		// The document is opened only when no error was collected, and otherwise it is dropped.
		if ( !error )
			openNewDocument(doc, false);

		setApplCursor(Frame.DEFAULT_CURSOR);

		if(displayError)
			GRIFMessagesBox.showMessages(getFrame(), msgs, ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"), null);

		// Returns true even after import errors; false only means no file was chosen.
		return true;
	}

    protected void verifyEngines()
	{
		super.verifyEngines();

		Loggeur.log(Loggeur.CONFIG,"Albizia version="  +  "1.3d");

		// Error if the version of the albizia parser is not the handled one
		if(AlbiStore.DAG_PARSER_VERSION != ALBIZIA_PARSER_VERSION)
		{
			assert(false);
			_launchingErrors.addError("Albizia parser version not handled " + AlbiStore.DAG_PARSER_VERSION);
		}
    }

    protected void initNewDoc(Document doc)
    {
        super.initNewDoc(doc);
        initDocWithMatrixe(doc);
    }

    /**
     * Reads the application option Matrix/Total56 to choose the matrix kind, runs the command once
     * with firstdo, and returns it to the caller.
     */
    public static Command initDocWithMatrixe(Document doc)
    {
        boolean total56Matrix = doc.getAppl().getApplOptions().isProperty("Matrix", "Total56");
        CmdCreateDefaultMatrix cmd = new CmdCreateDefaultMatrix(doc, total56Matrix);
        cmd.firstdo();

        return cmd;
    }

    protected boolean withDelayCombo() { return true; }
    protected String getDelayOptionKey() { return "Aralia"; }
    protected String getDelayOptionID() { return "Times"; }
    protected String getDelayUnitOptionID() { return "TimesUnit"; }
    /**
     * Example: 2.5 years gives "auto 2.5", which is the same "auto " prefix that
     * ArlTimeSelectionPanel writes.
     */
    protected String getDelayOptionValue(double years)
    {
        return "auto " + String.valueOf( years );
    }

    protected UseMode[] getAvailableUseModes()
    {
        // A full Total licence offers only the default Total Boolean use mode. Otherwise the base
        // modes are used.
        if( CvtHasp.getInstance().isVersionFullTotal() )
            return new UseMode[]{UseModeDefaultBoolTotal.get()};

        return super.getAvailableUseModes();
    }

    public int getPackageHaspID()
    {
        return 1;
    }
}
