/*
 * Edits one SIF component through a column of SIL sub-panels. These are the existing-component,
 * identification and configuration panels, plus test, advanced-configuration and partial-test
 * panels when a subclass supplies them. Subclasses supply the panels, instrument types and help
 * id, and the constructor builds the layout immediately. Every lifecycle call is fanned out to all
 * sub-panels through _silPanels, including binding, loading, state updates, saving and
 * completion-list refreshes. setBDDVariable rebinds the panels and reinitialises only when the
 * variable changes, and forceValidation verifies every panel before saving. Log events refresh
 * completion lists, sibling lists, single parameters or the whole editor, depending on the type of
 * logical involved.
 */
package SIL.Ihm.SComp.SPanelTab;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventProp;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SBDDVariable;
import SIL.Doc.SLogComponent;
import SIL.Ihm.SComp.ExistingCompPanel;
import SIL.Ihm.SComp.IdentificationPanel;
import SIL.Ihm.SPanelForBDDVariable;
import SIL.Ihm.UI.SILPanel;
import SIL.Ihm.UI.WithUpdateLog;
import SIL.SComponentType;

import Util.Appl.Option.OptionToolsInterface;
import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Panel d'edition d'un organe de SIF, représenté par un SLogComponent,
 * composé de plusieurs sous panneaux SIL.
 *
 * @see SifComponentPanelSolver
 * @see SifComponentPanelPrimActuator
 * @see SifComponentPanelSecActuator
 * @see SifComponentPanelSensor
 */
public abstract class SifComponentPanel extends SPanelForBDDVariable implements WithUpdateLog {
    
    /** Lien avec la documentation */
    protected DataManager _mng;
    
    /** liste des panneaux SIL */
    protected Set<SILPanel> _silPanels;
    
    /** Panneau de configuration des paramètres */
    protected SILPanel _cfgPanel;
    
    /** Panneau de test en mode normal */
    protected SILPanel _testPanel;
    
    /** Panneau de configuration avancée */
    protected SILPanel _cfgAdvancedPanel;
    
    /** Panneau des tests partiels */
    protected SILPanel _advancedPartialTestsPanel;
    
    /** Panneau organe existant */
    protected ExistingCompPanel _existingCompPanel;
    
    /** Panneau d'identification de la composante */
    protected IdentificationPanel _identificationPanel;
    
    /**
     * The result is always added to _silPanels and to the layout, so it must not be null.
     */
    protected abstract SILPanel createConfigPanel();
    
    protected abstract SILPanel createConfigAdvancedPanel();
    
    /**
     * This factory and the two advanced-panel factories may return null, which leaves that panel
     * out of both the set and the layout.
     */
    protected abstract SILPanel createTestPanel();
    
    protected abstract SILPanel createTestPartialPanel();
    
    /**
     * createLayout runs while the superclass constructor is still executing. The overridden
     * factory methods and getInstruments therefore run before any subclass field initialisers and
     * must not rely on them. _silPanels must exist first because initPanel fills it.
     */
    public SifComponentPanel(Appl appl) {
        super(appl);
        _silPanels = new HashSet<SILPanel>();
        _doc = appl.getDocument();
        // With no document, the manager stays null.
        _mng = _doc == null ? null : _doc.getLogicalManager();
        JScrollPane scroll = new CvtJScrollPane(createLayout(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        add(scroll, new GBC(0, 0).setAnchor(11).setFill(1).setInsets(0, 0, 0, 0).setWeight(100, 100));
        // These run after createLayout, so they reach every sub-panel that was created.
        setManager(_mng);
        setCmdRegister(CmdRegister.DOC_REGISTER);
    }
    
    @Override
    public SLogComponent getBDDVAriable() {
        // The current variable must be an SLogComponent or null for this cast to hold.
        return (SLogComponent) _currentVar;
    }
    
    /** Renvoi la liste des instruments */
    protected abstract SComponentType[] getInstruments();
    
    /** Renvoi l'id de la page d'aide */
    protected abstract String getHelpId();
    
    /**
     * Mets à jour les informations à partir de l'arbre des documents esclaves.
     */
    @Override
    public void updateFromLog() {
        for (SILPanel panel : _silPanels) {
            panel.updateFromLog();
        }
    }
    
    /** Positionne le lien avec la documentation */
    protected void setManager(DataManager data) {
        // The completion lists are rebuilt after the new manager has been pushed to every panel.
        _mng = data;
        for (SILPanel panel : _silPanels) {
            panel.setLogicalManager(_mng);
        }
        refreshCompletionList();
    }
    
    protected void setCmdRegister(CmdRegister cmdRegister) {
        for (SILPanel panel : _silPanels) {
            panel.setCmdRegister(cmdRegister);
        }
    }
    
    /**
     * Set the BDDVariable to this panel
     *
     * @param var le BDDVariable
     * @param doc le doccument associé
     */
    @Override
    public void setBDDVariable(LogSILBDDVariable var, Document doc) {
        // The old variable is captured before the superclass replaces it. The manager is refreshed
        // on every call, but the panels are rebound and reinitialised only when the variable's
        // identity changes.
        SBDDVariable old = getBDDVAriable();
        super.setBDDVariable(var, doc);
        setManager(_doc != null ? _doc.getLogicalManager() : null);
        if (old != var) {
            Logical newLog = var;
            for (SILPanel panel : _silPanels) {
                panel.setLogical(newLog);
            }
            initFromSifComponent();
        }
    }
    
    private void initFromSifComponent() {
        // With no variable, the editor is disabled and nothing else is initialised.
        setEnabled(_currentVar != null);
        if (_currentVar == null) {
            return;
        }
        // Liste des composantes conjointes
        refreshListOfBrotherAndCousin();
        
        // Values are loaded before the panel states are recomputed from them.
        updateFromLog();
        updateState();
    }
    
    /**
     * Sauvegarde des valeurs edité dans tous les panneaux SIL.
     */
    private final void saveSifComponent() {
        for (SILPanel panel : _silPanels) {
            panel.saveSifComponent();
        }
    }
    
    /** Validate the modifications on the current object */
    @Override
    public final void forceValidation() throws DialogException {
        // Verification runs first, so when any panel fails, the exception is thrown and nothing is
        // saved.
        verifyParameters();
        saveSifComponent();
    }
    
    @Override
    public void refreshUI() {
        for (SILPanel panel : _silPanels) {
            panel.refreshUI();
        }
    }
    
    private void updateState() {
        for (SILPanel panel : _silPanels) {
            panel.updateState();
        }
    }
    
    /**
     * Set the parameter depending of the property key
     */
    protected void refreshParameter(String key) {
        for (SILPanel panel : _silPanels) {
            panel.refreshParameter(key);
        }
    }
    
    private void refreshCompletionList() {
        for (SILPanel panel : _silPanels) {
            panel.refreshCompletionList();
        }
    }
    
    private void verifyParameters() throws DialogException {
        GRIFMessages msgs = new GRIFMessages();
        CmdArray cmds = new CmdArray(_doc);
        boolean res = true;
        for (SILPanel panel : _silPanels) {
            // Using &= keeps checking every panel after a failure, so one dialog collects all
            // messages. For example, with three panels where the second fails, the third is still
            // checked, res ends false, the commands gathered in cmds are undone and the exception
            // is thrown.
            res &= panel.verifyParameter(true, msgs, cmds);
        }
        if (!res) {
            cmds.undo();
            throw new DialogException(msgs, this);
        }
    }
    
    @Override
    protected void finalize() throws Throwable {
        // Unbinding with null reaches initFromSifComponent when a variable was bound, which
        // disables the editor.
        setBDDVariable(null, null);
        super.finalize();
    }
    
    @Override
    public String toString() {
        // Produces "document : variable", with null printed for either part when it is absent.
        StringBuffer sb = new StringBuffer();
        sb.append(_doc);
        sb.append(" : ");
        sb.append(_currentVar);
        return sb.toString();
    }
    
    @Override
    public final void willBeRemoved(LogEvent... evts) {
    }
    
    @Override
    public void removed(LogEvent... evts) {
        // Each event is handled separately, so a batch of removed constants refreshes the
        // completion lists once per event.
        for (LogEvent logEvent : evts) {
            Logical log = logEvent.getLogical();
            int dataType = log.getDataType();
            if (dataType == DataTypes.CSTS) {
                refreshCompletionList();
            } else if (dataType == DataTypes.SIF_COMP) {
                refreshListOfBrotherAndCousin();
            }
        }
    }
    
    @Override
    public void modified(int type) {
        // A change to SIF components reloads the whole editor; a change to constants only rebuilds
        // the completion lists.
        if (type == DataTypes.CSTS) {
            refreshCompletionList();
        } else if (type == DataTypes.SIF_COMP) {
            initFromSifComponent();
        }
    }
    
    @Override
    public void structureChange(int type) {
        // Only structural changes to SIFs, parts, channels or groups matter, and only while a
        // variable is bound.
        if (_currentVar != null && (type == DataTypes.SSIFS || type == DataTypes.SIF_PART || type == DataTypes.SIF_CHANEL || type == DataTypes.SIF_GROUP)) {
            initFromSifComponent();
        }
    }
    
    @Override
    public final void willBeModified(LogEvent... evts) {
    }
    
    @Override
    public void modified(LogEvent... evts) {
        // Each flag makes its action run at most once per batch, and the loop stops early once
        // both have happened.
        boolean completionrefreshed = false;
        boolean initFromSifDone = false;
        // Propagation des modifications log
        for (LogEvent evt : evts) {
            if (completionrefreshed && initFromSifDone) {
                break;
            }
            Logical log = evt.getLogical();
            if (!completionrefreshed && log instanceof LogCst) {
                completionrefreshed = true;
                refreshCompletionList();
            }
            if (!initFromSifDone && log instanceof LogCst) {
                // A constant outside the current variable is skipped; otherwise each parameter key
                // that uses it is refreshed.
                if (!log.isSonOf(_currentVar)) {
                    continue;
                }
                Set<String> keys = _currentVar.getKeysUsingLogical(log);
                for (String key : keys) {
                    refreshParameter(key);
                }
            }
            
            if (!initFromSifDone && log instanceof SBDDVariable) {
                SBDDVariable sbddVariable = (SBDDVariable) log;
                // Events on SBDDVariable objects are expected to be property events.
                String[] properties = ((LogEventProp) evt).getProperties();
                
                if (sbddVariable == _currentVar) {
                    for (int i = 0; i < properties.length; i++) {
                        // propriété nulle : tout l'objet a changé
                        if (properties[i] == null) {
                            initFromSifComponent();
                            initFromSifDone = true;
                            break;
                        }
                        // parameter
                        refreshParameter(properties[i]);
                    }
                }
            }
        }
    }
    
    @Override
    public final void willBeAdded(LogEvent... evts) {
    }
    
    @Override
    public void added(LogEvent... evts) {
        for (LogEvent logEvent : evts) {
            int dataType = logEvent.getLogical().getDataType();
            if (dataType == DataTypes.CSTS) {
                refreshCompletionList();
            } else if (dataType == DataTypes.SIF_COMP) {
                refreshListOfBrotherAndCousin();
            }
        }
    }
    
    /** Voir la méthode de la super classe */
    @Override
    public boolean select(SBDDVariable selection) {
        // Matches only the very object being edited, by identity.
        return selection == getBDDVAriable();
    }
    
    /** Get the slave tree selection */
    @Override
    public LogSILBDDVariable getSelection() {
        return getBDDVAriable();
    }
    
    @Override
    public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt) {
        // Only changes to the use-mode options reload the values and state.
        if (OptionToolsInterface.concernProperty(oldOpt, newOpt, "UseMode", "UseModeChoice")) {
            updateFromLog();
            updateState();
        }
    }
    
    /**
     * The existing-component, identification and configuration panels are always registered.
     * _silPanels is a HashSet, so the fan-out order does not follow this insertion order.
     */
    protected void initPanel() {
        _existingCompPanel = new ExistingCompPanel();
        _silPanels.add(_existingCompPanel);
        
        _identificationPanel = new IdentificationPanel(getInstruments(), this);
        _silPanels.add(_identificationPanel);
        
        _cfgPanel = createConfigPanel();
        _silPanels.add(_cfgPanel);
        
        _testPanel = createTestPanel();
        if (_testPanel != null) {
            _silPanels.add(_testPanel);
        }
        
        _cfgAdvancedPanel = createConfigAdvancedPanel();
        if (_cfgAdvancedPanel != null) {
            _silPanels.add(_cfgAdvancedPanel);
        }
        
        _advancedPartialTestsPanel = createTestPartialPanel();
        if (_advancedPartialTestsPanel != null) {
            _silPanels.add(_advancedPartialTestsPanel);
        }
    }
    
    /** Creation du layout */
    protected JComponent createLayout() {
        initPanel();
        
        CvtJPanel mainPanel = new CvtJPanel();
        
        // Rows are packed with no gaps. With every panel present, the rows are existing 0,
        // identification 1, test 2, configuration 3, advanced 4, partial tests 5 and filler 6.
        // Without a test panel, configuration moves to row 2.
        int y = 0;
        mainPanel.add(_existingCompPanel, new GBC(0, y).setAnchor(18).setFill(2).setInsets(5).setWeight(100, 0));
        
        y++;
        mainPanel.add(_identificationPanel, new GBC(0, y).setAnchor(18).setFill(2).setInsets(5).setWeight(100, 0));
        
        y++;
        if (_testPanel != null) {
            mainPanel.add(_testPanel, new GBC(0, y).setAnchor(18).setFill(2).setInsets(5).setWeight(100, 0));
            y++;
        }
        
        mainPanel.add(_cfgPanel, new GBC(0, y).setAnchor(18).setFill(2).setInsets(5).setWeight(100, 0));
        
        y++;
        if (_cfgAdvancedPanel != null) {
            mainPanel.add(_cfgAdvancedPanel, new GBC(0, y).setAnchor(11).setFill(2).setInsets(5).setWeight(100, 0));
            y++;
        }
        
        if (_advancedPartialTestsPanel != null) {
            mainPanel.add(_advancedPartialTestsPanel, new GBC(0, y).setAnchor(11).setFill(2).setInsets(5).setWeight(100, 0));
            y++;
        }
        // The empty filler is the only cell with vertical weight, so it absorbs the extra height
        // below the real panels.
        mainPanel.add(new CvtJPanel(), new GBC(0, y).setFill(1).setInsets(0).setWeight(100, 100));
        
        return mainPanel;
    }
    
    /**
     * Mise à jour des listes de composantes soeurs et cousines.
     */
    protected void refreshListOfBrotherAndCousin() {
        // Both panels must already exist, so this must not run before initPanel.
        _identificationPanel.refreshListOfBrotherAndCousin();
        _existingCompPanel.refreshListOfBrotherAndCousin();
    }
}
