/*
 * Base for Appl subclasses that run the simulator. It adds simulator behaviour to each Appl hook
 * it overrides: action registration at init, a tooltip evaluator in the theme, Moca option groups,
 * a Moca argument reader, language propagation, engine checks and library release on close. The
 * simulator and its helper are created lazily and kept in fields. A mode change updates the
 * document's mode and the simulation view, then refreshes the enabled state of actions through
 * updateSimulActions, using an enabler that a subclass supplies through createSimulActionEnabler.
 */
package Petri;

import Computation.Ihm.ComputePreparePanelAction;

import Cvt.Appl;
import Cvt.ArgumentReader;
import Cvt.Document;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode.ToolsMode;
import Cvt.Util.Swing.JTabbedPanelEdits;

import Moca.Computation.MocaArgumentReader;
import Moca.Moca12ComputeUtility;
import Moca.MocaOptions;
import Moca.Util.MocaLanguageUtils;

import Petri.Simul.CentralizedSimul;

import Petri12.Box.Eval.QJTextComponentToolTipEvaluator;
import Petri12.Simul.MocaSimulationHelper;

import Util.CvtDesktop;
import Util.Exception.GrifException;
import Util.Time.ComputationTimeUtil;

import com.total.moca.MoKSimulator;

import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ApplSimulAbstract extends Appl implements ApplSimul
{
	
	private static final Logger log = LoggerFactory.getLogger(ApplSimulAbstract.class);

    @Override
	protected void initAppl() throws GrifException
    {
        super.initAppl();
        // Registration runs only after the base initialisation has returned.
        initSimulRegister();
    }
    
    @Override
    protected void initApplTheme()
    {
    	super.initApplTheme();
        // Stores the evaluator class in the UIManager defaults under this key, where Swing code
        // looking up the key finds it.
        UIManager.put("JTextComponentToolTipEvaluator", QJTextComponentToolTipEvaluator.class);
    }
    
    @Override
    protected void createOptionsTools()
    {
        super.createOptionsTools();

        MocaOptions.addMocaPathOptions(_optionManager, _optTools);
        MocaOptions.addComputationOptions(_optionManager, _optTools);
        MocaOptions.addSimulOptions(_optionManager, _optTools);
    }

    @Override
    protected ArgumentReader createArgsReader(String[] args)
    {
        return new MocaArgumentReader(this, args);
    }

    @Override
    protected void createComputeManager()
    {
        super.createComputeManager();
        // Mettre à jour l'implémentation globale de MocaLanguageUtils
        MocaLanguageUtils.updateLanguageFromAppl(this);
    }
    @Override
    public boolean setLanguage(int language, boolean refreshUI)
    {
        // The language utility is refreshed whatever super returns, and that result is passed back
        // unchanged.
        boolean result = super.setLanguage(language, refreshUI);
        
        // Mettre à jour l'implémentation globale de MocaLanguageUtils
        MocaLanguageUtils.updateLanguageFromAppl(this);
        
        return result;
    }
    
    /**
     * Stays null until the first getSimul call; updateSimulActions reads the field directly, so it
     * never creates the simulator itself.
     */
    protected CentralizedSimul _simul = null;
    
    @Override
    public CentralizedSimul getSimul()
    {
        if (_simul == null)
        	_simul = new CentralizedSimul(this);
        return _simul;
    }
    
    @Override
    public boolean withSimulStartConfigSollicitation()
    {
    	return true;	//par défaut on sollicite 
    }

    private MocaSimulationHelper _mocaMocaSimulationHelper = null;
    
    @Override
    public MocaSimulationHelper getMocaSimulationHelper()
    {
        if (_mocaMocaSimulationHelper == null)
            _mocaMocaSimulationHelper = new MocaSimulationHelper(this);
        // The error handler is reset to the default on every call, so a handler set by a caller
        // lasts only until the next call to getMocaSimulationHelper.
        _mocaMocaSimulationHelper.setErrorHandler(MocaSimulationHelper.DEFAULT_ERR_HANDLER);

        return _mocaMocaSimulationHelper;
    }
    
    @Override
    protected void verifyEngines()
    {
    	super.verifyEngines();
    	Moca12ComputeUtility.verifyEngines(this);
    }

    /**
     * Sur demande la création de cette action permet de surcharger des panels principaux
     */
	@Override
	public ComputePreparePanelAction getComputePreparePanelAction() {
		return null;
	}
    
    @Override
    protected void onCloseAppl()
    {
    	// The simulator library is freed before the base close runs.
    	MoKSimulator.freeLibrary();
    	super.onCloseAppl();
    }
    
    @Override
    protected boolean withDelayCombo()
    {
        return true;
    }

    @Override
    protected String getDelayOptionKey()
    {
        return "Moca";
    }

    @Override
    protected String getDelayOptionID()
    {
        return "ComputeTimes";
    }

    @Override
    protected String getDelayUnitOptionID()
    {
        return "ComputeTimesUnit";
    }

    @Override
    protected String getDelayOptionValue(double years)
    {
        // Builds a range from 0 to the given years with a step of 1; for 5 years the end is
        // String.valueOf(5.0), that is "5.0".
        String start = "0";
        String end = String.valueOf(years);
        return ComputationTimeUtil.createFromToStepOpt(start, end, "1");
    }

    @Override
    protected void modeChanged()
    {
        ToolsMode newMode = getCurrentMode();
        Document doc = getDocument();

        if (doc != null)
        {
            // cas normal : changement vers un autre mode
            String mode = newMode.getID(); // nouveau mode
            // When the document is already in the new mode, returning here skips the view and
            // action refresh; with no document, both still run.
            if (doc.getDocMode().equals(mode))
                return;
            doc.setDocMode(mode);
        }

        // getView must return a SimulView or null here, otherwise the cast throws
        // ClassCastException.
        SimulView view = (SimulView) getView();
        if (view != null)
            view.modeChanged();

        this.updateSimulActions();
    }

    private SimulActionEnabler _actionEnabler = null;

    public void updateSimulActions()
    {
        Document doc = this.getDocument();

        if (doc != null)
        {
            // cree un enabler special pour le simulateur
            // ceci permet d'active/desactive des actions plus robustement...
            if (_actionEnabler == null)
            {
                // The enabler is created and bound to _actionMap once, on the first update that
                // has a document.
                _actionEnabler = createSimulActionEnabler();
                _actionEnabler.init(_actionMap);
            }

            ToolsMode newMode = getCurrentMode();
            _actionEnabler.setSimulMode(newMode.isMode(doc, "simul"));
            
            // The simulation enabler visits the actions before the menu enabler does.
            _actionMap.visit(_actionEnabler);
            _actionMap.visit(_menuEnabler);

            //Modif car FrameEdits est null en mode console en raison de getTabbedPanels ...
            if(!CvtDesktop.isConsoleMode())
            {
	            this.getTabbedDataPanels().updateActions();

	            // Only external panes whose content is a PanelEditLog refresh their actions, and
	            // the GLOBAL_DATAS pane is cast to JTabbedPanelEdits.
	            String[] keys = getKeysExternalPanel();
	            for (String key:keys)
	            {
	            	ExternalPane frame = getFrame(key, false);
	            	if (frame != null && frame._content instanceof PanelEditLog )
	            	{
	            		((PanelEditLog)frame._content).doUpdateActions(false);
	            	}
	            }
	            ExternalPane paneAll = getFrame ("GLOBAL_DATAS", false);
	            if (paneAll != null)
	            {
	            	JTabbedPanelEdits panelTabs = (JTabbedPanelEdits) paneAll._content;
	            	panelTabs.updateActions();
	            }
	            
            }
            
           if (_simul != null)
        	   _simul.fireChangeState();
        }
    }

    protected abstract SimulActionEnabler createSimulActionEnabler();

}
