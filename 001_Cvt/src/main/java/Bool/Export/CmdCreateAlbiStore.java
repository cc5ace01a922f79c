/*
 * Builds an in-memory AlbiStore from the document. firstdo writes the DAG as text through
 * writeDag, loads that text into a new store as ARALIA, then configureStore adds parameter types,
 * node labels and types, optional graphic positions and a page-contents attribute. All messages go
 * into the GRIFMessages given to the constructor and are shown in a box. Graphic strings rely on
 * scale coefficients that configureStore sets before any node is configured, and on a per-instance
 * cache of page paths. Callers read the result through getCreatedStore after firstdo.
 */
package Bool.Export;

import Bool.AraliaOptions;
import Bool.Cmd.CmdChangeAraliaData;
import Bool.Computation.AlbiziaMessages;
import Bool.Computation.DefaultAlbiProperties;
import Bool.Doc.BFRCCFType;
import Bool.Doc.BoolLogCst;
import Bool.Doc.CCFType;
import Bool.Doc.DagVariable;
import Bool.Res.ResAralia;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolNodeAbstract;
import Cvt.Graphic.ToolReport;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Tree.Doc.EventType;
import Tree.Doc.LogEvt;
import Tree.Doc.LogGate;
import Tree.Doc.ToolEvent;
import Tree.Doc.ToolGate;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;
import Util.Swing.CvtOptionPane;

import com.total.albizia.Resources;
import com.total.albizia.api.AlbiCCF;
import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiNode;
import com.total.albizia.api.AlbiParameter;
import com.total.albizia.api.AlbiStore;
import com.total.albizia.api.AlbiStoreFactory;

import java.awt.Dimension;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class CmdCreateAlbiStore extends CmdExportBoolFormula
{
	/**
	 * Plan name used for pages that are both plan and folder; such a page's own path then serves
	 * as the folder.
	 */
	private static final String PLANE_CONTENT = "plane_content";
	/**
	 * Target page size for FT9 and OPENPSA_AW graphics; node coordinates are scaled from the
	 * document's standard page size to it.
	 */
	public static final Dimension FT9_PAGE_SIZE = new Dimension(3130, 4450);

    private final GRIFMessages _msgs;
    /**
     * Multipliers for node X and Y in getNodeGraphic, 1.0 except for FT9 and OPENPSA_AW. Example:
     * a standard page 1565 wide gives 3130 / 1565 = 2.0, so a node at x = 100 is written as 200.
     */
    private double _graphicsScaleCoefX = 1.0;
    private double _graphicsScaleCoefY = 1.0;
    /**
     * Target format; the constructor asserts it is writable. It drives scaling, the FT9 size
     * attributes and the BETA_TOTAL check, but loading always uses ARALIA.
     */
    protected AlbiStore.Format _dialect;
    /**
     * Stays null when verification or writing fails; it is set, though left unconfigured, when
     * loading reports errors.
     */
    private AlbiStore _store;

    
    public CmdCreateAlbiStore(Document doc, AlbiStore.Format dialect, GRIFMessages msgs)
    {
        super(doc);
        assert dialect.isWritable();
		_dialect = dialect;
		_msgs = msgs;
    }
    
    /**
     * When false, events and gates get no Graphics attribute; the page Contents attribute is still
     * written.
     */
    private boolean _isWithGraphicalAttribute = true;
    
    public final AlbiStore getCreatedStore()
    { 
    	return _store; 
    }
    
    /**
     * Takes effect only if called before firstdo.
     */
    public final void isWithGraphicalAttribute(boolean withGraphicalAttribute)
	{
    	_isWithGraphicalAttribute = withGraphicalAttribute;
	}
    
    
	@Override
	public void firstdo()
	{
        StringWriter writer = new StringWriter(1024);
        
        try
		{
            // A failed check marks the command as without effect and leaves _store unset.
            if (!verifyDoc())
			{
				withoutEffect = true;
				return;
			}
			
			OptionsTools opts = _doc.getDocOptions();
            // The selected DAG variables are stored as targets in the same options object that
            // writeDag then receives.
            AraliaOptions.setTargetsSelected(opts, CmdChangeAraliaData.getSelectedDagVariable(_doc));
            writeDag(writer, 0L, opts);
            writer.close();
		}
        catch (IOException | GrifException e)
		{
            // I/O and GrifException failures are shown at once and stop before any store is
            // created.
            CvtOptionPane.showMessageDialog(getView(), e);
            withoutEffect = true;
            return;
		}
        
        
        //Loading into AlbiStore
        _store = AlbiStoreFactory.getInstance().createStore();
        // The text written above is the only input to the store.
        StringReader reader = new StringReader(writer.toString());
        AlbiErrorHandler dagReadingErrorHandler = new AlbiErrorHandler();
        
        try
		{
            // The text is always read as ARALIA; parsing problems go to the handler and thrown
            // exceptions to _msgs.
            _store.loadStream(AlbiStore.Format.ARALIA, reader, "GRIF", dagReadingErrorHandler);
            writer.close();
        } catch (Exception e1)
		{
            _msgs.addException(e1);
        }
        // Handler messages are added even when loadStream threw.
        _msgs.addMessages(new AlbiziaMessages(dagReadingErrorHandler));
        
        // With errors the store is neither configured nor cleared, so getCreatedStore still
        // returns it.
        if (_msgs.containsErrors())
        {
            GRIFMessagesBox.showMessages(_doc.getAppl().getCurrentModal(), _msgs);
            return;
        }
        
        configureStore(_store, _msgs);
        // The box shown here also holds messages added by configureStore.
        GRIFMessagesBox.showMessages(_doc.getAppl().getCurrentModal(), _msgs);

    }

    /**
     * Works in a fixed order: parameters, optional CCF expansion, scale coefficients, variables,
     * FT9 attributes, then page Contents. The coefficients must be set before configureDagVariable
     * builds graphic strings.
     */
    protected void configureStore(AlbiStore store, GRIFMessages msgs)
    {
        // Each constant is matched by its Name property; constants without a store parameter are
        // skipped.
        for (Iterator<? extends Logical> nodes = _doc.getLogicalManager().iterator(DataTypes.CSTS); nodes.hasNext();)
        {
            // The cast requires every CSTS logical to be a BoolLogCst.
            BoolLogCst varTree = (BoolLogCst) nodes.next();
            AlbiParameter albiParam = store.getParameter((String) varTree.getProperty("Name"));
            if (albiParam == null)
				continue;
            configureParam(albiParam, varTree);
        }

        
        if (isExpandAllCCF())
        {
            // The BFR algorithm comes from the document's Aralia/BFRAlgo option; expansion errors
            // and exceptions become messages rather than stopping configuration.
            AlbiErrorHandler expandErrorHandler = new AlbiErrorHandler();
            try
            {
                DefaultAlbiProperties props = new DefaultAlbiProperties();
                props.put(AlbiCCF.PROP_BFR_ALGO, ((BFRCCFType) _doc.getDocOptions().getProperty("Aralia", "BFRAlgo")).getAlbiziaType()); 
                store.expandAllCCF(expandErrorHandler, props);
                if (!expandErrorHandler.isEmpty())
                    msgs.addMessages(new AlbiziaMessages(expandErrorHandler));
            } 
            catch (Exception e1)
            {
                msgs.addException(e1);
            }
        }

        if (_dialect == AlbiStore.Format.FT9 || _dialect == AlbiStore.Format.OPENPSA_AW )
        {
            _graphicsScaleCoefX = FT9_PAGE_SIZE.getWidth() / _doc.getStandardSizePage().getWidth(); 
            _graphicsScaleCoefY = FT9_PAGE_SIZE.getHeight() / _doc.getStandardSizePage().getHeight();            
        }
        else
        {
            _graphicsScaleCoefX = 1.0;
            _graphicsScaleCoefY = 1.0;
        }
        
        Map<String, ? extends AlbiNode> varsMap = store.getVariables();
        // Only non-temporary DagVariables whose variable name exists in the store are configured.
        for (Iterator<? extends Logical> logs = _doc.getLogicalManager().iterator(); logs.hasNext();)
        {
            Logical log = logs.next();
            if (!(log instanceof DagVariable))
            {
                continue;
            }
            DagVariable dagVar = (DagVariable) log; 
            if (dagVar.isTemporary())
                continue;
                
            AlbiNode albiNode = varsMap.get(dagVar.getVariableName()); 
            if (albiNode == null)
                continue; //May be DagVariable is not in Store
            
            configureDagVariable(albiNode, log);
        }

        
        OptionsTools opts = _doc.getDocOptions();
        if (_dialect == AlbiStore.Format.FT9)
        {
            // Remark and symbol sizes from the document options are stored as strings under keys
            // prefixed by Resources.NAME.
            store.addAttribute(Resources.NAME + ".ft9x.Remark.H", opts.getProperty("Gate", "RmkWidth").toString());
            store.addAttribute(Resources.NAME + ".ft9x.Remark.V", opts.getProperty("Gate", "RmkHeight").toString());
            store.addAttribute(Resources.NAME + ".ft9x.Symbol.H", opts.getProperty("Symbol", "Width").toString());
            store.addAttribute(Resources.NAME + ".ft9x.Symbol.V", opts.getProperty("Symbol", "Height").toString());
        }
        
        // The root page is the first page in index order that holds no ToolGroup. If every page is
        // a folder it stays null and no page gets the root flag.
        Page rootPage = null;
        for (int i = 0; i < _grfManager.getNbrPage(); i++)
        {
            Page pg = _grfManager.pageAt(i);
            if (!isFolder(pg))
            {
                rootPage = pg;
                break;
            }
        }
        
        // Contents is a comma-separated list of page graphics, one per page accepted by isPlan;
        // the first flag keeps a leading comma out. Example: two plan pages give {…},{…}.
        boolean first = true;
        Iterator<Page> pgsIt = _grfManager.pageIterator();
        StringBuffer pagesContents = new StringBuffer();
        while (pgsIt.hasNext())
        {
            Page page = pgsIt.next();
            if (!isPlan(page))
				continue;
            
            if (first)
                first = false;
            else
                pagesContents.append(",");
            
            pagesContents.append(getPageGraphic(page, page == rootPage));
        }
        
        store.addAttribute("'Contents@Albizia'", pagesContents.toString());
    }

    /**
     * Copies the Desc label, maps Dimension to a type word, and adds a Macro flag; a null
     * Dimension would throw in the enum switch.
     */
    private void configureParam(AlbiParameter albiParam, LogCst cst)
    {
        albiParam.setLabel((String) cst.getProperty("Desc"));
        
        String albiAtt = null;
        CvtDimension dim = (CvtDimension) cst.getProperty("Dimension");
        switch (dim)
        {
            case BOOLEAN:
                albiAtt = "boolean";
                break;
            case FACTOR:
                albiAtt = "factor";
                break;
            case OTHER:
                albiAtt = "other";
                break;
            case PROBABILITY:
                albiAtt = "probability";
                break;
            case RATE:
                albiAtt = "rate";
                break;
            case TIME:
                albiAtt = "duration";
                break;
            // Dimensions not listed fall back to basic.
            default:
                albiAtt = "basic";
                break;
        }
        albiParam.addAttribute("'Type@Albizia'", albiAtt);
        
        // The Macro attribute is only ever added as true and never written as false.
        if (cst.isBoolProperty("MacroParam"))
            albiParam.addAttribute("'Macro@Albizia'", "true");
    }

    /**
     * Every DagVariable gets its Desc label; only events and gates get more attributes.
     */
    private void configureDagVariable(AlbiNode albiNode, Logical grifDagVar)
    {
        albiNode.setLabel((String) grifDagVar.getProperty("Desc"));

        if (grifDagVar.getDataType() == DataTypes.EVENTS)
        {
            configureEvent(albiNode, (LogEvt) grifDagVar);
        }
        else if (grifDagVar.getDataType() == DataTypes.GATES)
        {
            configureGate(albiNode, (LogGate) grifDagVar);
        }
    }

    private void configureEvent(AlbiNode albiNode, LogEvt basicEvt)
    {
        String albiAtt = null;
        EventType evtType = (EventType) basicEvt.getProperty("Type");
        // HOME becomes condition, DVPT expand, ELEM default, and BASE or any other type basic.
        switch (evtType)
        {
            case BASE:
            	albiAtt = "basic";
                break;
            case DVPT:
                albiAtt = "expand";
                break;
            case ELEM:
                albiAtt = "default";
                break;
            case HOME:
                albiAtt = "condition";
                break;
            default:
            	albiAtt = "basic";
                break;
        }
        albiNode.addAttribute("'Type@Albizia'", albiAtt);
        
        if (_isWithGraphicalAttribute)
        {
            ToolEvent toolEvt = (ToolEvent) _doc.getMediator().getGraph(basicEvt);
            String graphics = getGraphics(toolEvt);
            albiNode.addAttribute("'Graphics@Albizia'", graphics);
        }
    }

    private void configureGate(AlbiNode albiNode, LogGate gate)
    {
        // The graphic object is fetched even when graphics are off; gates get no Type attribute.
        ToolGate toolGate = (ToolGate) _doc.getMediator().getGraph(gate);
        if (_isWithGraphicalAttribute)
        {
            String graphics = getGraphics(toolGate);
            albiNode.addAttribute( "'Graphics@Albizia'", graphics);
        } 
    }

    /**
     * Each page's path is computed once per command instance, so it reflects names and parents at
     * first lookup.
     */
    private Map<Page, String> _albiPathMap = new HashMap<Page, String>();
    
    /**
     * Builds the path from the root down, each name passed through getCompatiblePgName, with
     * slashes at both ends. Example: page B under page A gives /A/B/.
     */
    private String getPath(Page pge)
    {
        String path = _albiPathMap.get(pge);
        if (path != null)
            return path;
        
    	StringBuffer newPath = new StringBuffer();
    	newPath.append(getCompatiblePgName(pge));
    	
    	Page currentPg = pge;
    	while ((currentPg = currentPg.getParentPage()) != null)
    	{
    		newPath.insert(0, "/");
    		newPath.insert(0, getCompatiblePgName(currentPg));
    	}
    	newPath.insert(0, "/");
    	newPath.append("/");
    	
    	path = newPath.toString();
    	_albiPathMap.put(pge, path);
    	return path;
    }
    
    private boolean needContentPlane(Page pg)
    {
    	return isPlan(pg) && isFolder(pg);
    }

	/**
	 * An empty page counts as a plan; otherwise it is one if it holds any node or report.
	 */
	private boolean isPlan(Page pg)
	{
		if (pg.size() == 0)
			return true;
		
    	for (ToolGraph toolGraph : pg)
    	{ 
			if (toolGraph instanceof ToolNodeAbstract || toolGraph instanceof ToolReport)
				return true;
    	}
		return false;
	}

	/**
	 * A page is a folder if it holds any ToolGroup; an empty page is not. A page can be both plan
	 * and folder.
	 */
	private boolean isFolder(Page pg)
	{
		if (pg.size() == 0)
			return false;

		for (ToolGraph toolGraph : pg)
    	{ 
			if (toolGraph instanceof ToolGroup)
				return true;
    	}
		return false;
	}

	/**
	 * Produces {"folder","plan",x,y}; the int cast truncates scaled coordinates toward zero, so x
	 * = 10.7 with coefficient 1.0 gives 10.
	 */
	private String getNodeGraphic(ToolNode node)
    {
        StringBuffer graphic = new StringBuffer();
        Page pg = node.getParentPage();
        
        appenGraphicsPrefix(graphic,pg);

        graphic.append(String.valueOf((int)(node.getX() * _graphicsScaleCoefX)));
        graphic.append(",");
        graphic.append(String.valueOf((int)(node.getY() * _graphicsScaleCoefY)));
        graphic.append("}");
        return graphic.toString();
    }
    
    /**
     * Produces {"folder","plan",o,r}: o is 2 for pages wider than tall and 1 otherwise, square
     * ones included; r is 1 only for the root page.
     */
    private String getPageGraphic(Page pg, boolean rootPg)
    {
        StringBuffer graphic = new StringBuffer();
        
        appenGraphicsPrefix(graphic,pg);

        graphic.append(pg.getSize().getWidth() > pg.getSize().getHeight() ? "2" : "1");
        graphic.append(",");

        graphic.append(rootPg ? "1" : "0");
        graphic.append("}");
        return graphic.toString();
    }

	/**
	 * Writes the brace and the quoted folder and plan fields with a trailing comma; callers add
	 * the rest and the closing brace.
	 */
	private void appenGraphicsPrefix(StringBuffer graphic, Page pg)
	{
		graphic.append("{");
        graphic.append("\"");

        String folder = null;
        String planName = null;
        // A plan-and-folder page sits in its own path under plane_content; any other page sits in
        // its parent's path, or / at top level, under its own name.
        if (needContentPlane(pg))
        {
            folder = getPath(pg);
            planName = PLANE_CONTENT;
        }
        else
        {
            Page parentFolder = pg.getParentPage();
            folder = parentFolder == null ? "/" : getPath(parentFolder);
            planName = getCompatiblePgName(pg);
        }
        
        graphic.append(folder);
        graphic.append("\"");
        graphic.append(",");
        graphic.append("\"");
        graphic.append(planName);
        graphic.append("\"");
        graphic.append(",");
	}
    
    /**
     * The node's graphic comes first, then one graphic per observing ToolReport, comma separated;
     * other observers are ignored.
     */
    private String getGraphics(ToolNodeAbstract node)
    {
        StringBuffer graphics = new StringBuffer();
        
        graphics.append(getNodeGraphic(node));
        
        List<NodeObserver> observers = node.getObservers();
        for (NodeObserver nodeObserver : observers)
		{
            if (nodeObserver instanceof ToolReport)
            {
                graphics.append(",");
                graphics.append(getNodeGraphic((ToolReport) nodeObserver));
            }
		}

        return graphics.toString();
    }
    
    private String getCompatiblePgName(Page pg)
    {
        // Slashes become underscores so a name cannot split the path, and double quotes are
        // dropped so none can end the quoted field. Example: a/b"c becomes a_bc.
        return  pg.getName().replaceAll("/", "_").replaceAll("\"", "");
    }

	/**
	 * Unless BETA_TOTAL CCFs are being expanded, each BETA_TOTAL CCF is an error for any dialect
	 * but OPENPSA_ALBI. Errors are shown and stop the check before the superclass checks run.
	 */
	@Override
	public boolean verifyDoc(Level level)
	{
		if (!isExpandBetaTOTALCCF())
		{
			GRIFMessages msgs = new GRIFMessages();
			DataManager dataMng = _doc.getLogicalManager();
			Iterator<? extends Logical> ccfs = dataMng.iterator(DataTypes.CCF);
			while (ccfs.hasNext())
			{
				Logical ccf = ccfs.next();
				CCFType ccfType = (CCFType) ccf.getProperty("Type"); 
				if (ccfType == CCFType.BETA_TOTAL && _dialect != AlbiStore.Format.OPENPSA_ALBI)
					GRIFMessageLog.addLogicalError(msgs, ccf, ResAralia.getString("VERIFY_CCF_NOT_COMPATIBLE_WITH_OPEN_PSA"));
			}

			if (msgs.containsErrors())
			{
				GRIFMessagesBox.showMessages(Appl.getAppl().getFrame(), msgs, ResCvt.getString("GLOBAL_ERROR"));
				return false;
			}
		}
		return super.verifyDoc(level);
	}
}
