/*
 * Builds one sub-panel per child of a SIF element and, for the parent, shows an optional summary
 * panel above the tabs. For SIF components, createNewPanel chooses an editor from the component's
 * part and secondary flag; channels, parts and any other type get a nested instance of this class.
 * A channel or part instance gets its own top panel, and other nested instances get none. When the
 * current variable carries a boolean reference, reconstruct shows the top panel read-only and
 * hides the tabs; otherwise it does the reverse. It also refreshes tab titles when an actuator or
 * sensor's behaviour or references change, and refreshes the selection each time the panel is
 * shown.
 */
package SIL.Ihm.SComp.SPanelTab;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.WithBooleanReference;

import Cvt.Appl;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SComponentCode;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SPart;
import SIL.Ihm.ExistingPanel;
import SIL.Ihm.SArch.ExistingChanelPanel;
import SIL.Ihm.SArch.ExistingPartPanel;
import SIL.Ihm.SPanelForBDDVariable;
import SIL.Ihm.SPanelTabForBDDVariable;

import Util.Swing.GBC;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Panel affichant les sous composants d'une SIF
 *
 * @see SPanelTabForBDDVariable
 */
public class SPanelTabForComponentsOfSIF extends SPanelTabForBDDVariable {
    
    /**
     * Optional top panel; may be null, so every use checks for null.
     */
    protected ExistingPanel existingPanel;
    
    public SPanelTabForComponentsOfSIF(Appl a, ExistingPanel existingPanel) {
        super(a);
        setKeyTitle("DLG_SIL_CONTAINT");
        setIcon(ResIcon.getIcon("COMPONENT"));
        this.existingPanel = existingPanel;
        // Must run after existingPanel is assigned, because it reads that field.
        createTopPanel();
    }
    
    private void createTopPanel() {
        // With no top panel, the whole top area is hidden rather than left empty.
        if (existingPanel == null) {
            topPanel.setVisible(false);
            return;
        }
        topPanel.add(existingPanel, new GBC(0, 0).setAnchor(18).setFill(2).setInsets(5).setWeight(100, 0));
    }
    
    /**
     * Crée le sous panneau selon le type de la composante
     * 
     * @param son le fils du logique
     */
    @Override
    protected SPanelForBDDVariable createNewPanel(final Logical son) {
        // Solver and sensor parts are tested before the secondary flag, so only components of
        // other parts become actuators: secondary if flagged, primary otherwise.
        int type = son.getDataType();
        if (type == DataTypes.SIF_COMP) {
            // A SIF component's "Code" property must hold an SComponentCode, or this cast throws.
            SComponentCode code = (SComponentCode) son.getProperty("Code");
            // panel solveur
            if (code.getPart() == SPart.PartID.SOLVERS) {
                return new SifComponentPanelSolver(_appl);
            }
            // panel capteur
            if (code.getPart() == SPart.PartID.SENSORS) {
                return new SifComponentPanelSensor(_appl);
            }
            // actionneur secondaire
            if (code.isSecondary()) {
                return new SifComponentPanelSecActuator(_appl);
            }
            // actionneur primaire
            return new SifComponentPanelPrimActuator(_appl);
        }
        if (type == DataTypes.SIF_CHANEL) {
            return new SPanelTabForComponentsOfSIF(_appl, new ExistingChanelPanel());
        }
        if (type == DataTypes.SIF_PART) {
            return new SPanelTabForComponentsOfSIF(_appl, new ExistingPartPanel());
        }
        // Fallback for any other child type: a nested tab panel with no top panel.
        return new SPanelTabForComponentsOfSIF(_appl, null);
    }
    
    /** Reconstruit le panneau */
    @Override
    protected void reconstruct() {
        super.reconstruct();
        
        if (_currentVar == null) {
            return;
        }
        
        // Variables without a boolean reference leave the visibility from the previous rebuild
        // unchanged.
        if (_currentVar instanceof WithBooleanReference) {
            BooleanReference ref = BooleanReferenceUtils.getBooleanReference((WithBooleanReference) _currentVar);
            if (ref != null) {
                if (existingPanel != null) {
                    // The manager and logical are set before the combo items are refreshed and the
                    // values loaded. The panel is shown disabled, so it displays the reference
                    // without allowing edits.
                    existingPanel.setLogicalManager(getLogicalManager());
                    existingPanel.setLogical(_currentVar);
                    existingPanel.refreshComboItems();
                    existingPanel.updateFromLog();
                    existingPanel.setVisible(true);
                    existingPanel.setEnabled(false);
                }
                
                tabbedPane.setVisible(false);
                revalidate();
            } else {
                if (existingPanel != null) {
                    existingPanel.setVisible(false);
                }
                tabbedPane.setVisible(true);
                revalidate();
            }
        }
    }
    
    @Override
    public void refreshUI() {
        super.refreshUI();
        if (existingPanel != null) {
            existingPanel.refreshUI();
        }
    }
    
    /** Ecoute les changements de selection */
    @Override
    public void registerSIFChangeSelectionListener() {
        super.registerSIFChangeSelectionListener();
        
        // permet de mettre à jour les logiques lié lorsqu'on afiche le panneau
        addComponentListener(new ComponentAdapter() {
            
            @Override
            public void componentShown(ComponentEvent e) {
                refreshSelectionOnView();
            }
        });
    }
    
    /**
     * Mets à jour le titre des onglets lorsque le comportement, la référence identique ou la référence booléenne change
     */
    @Override
    protected boolean modified(LogSILBDDVariable log, String property) {
        // Reacts only to these three properties on an actuator or sensor. Only tabs that hold an
        // actuator or sensor editor with a bound variable get a new title; the base handling
        // always runs afterwards.
        if (log instanceof SLogComponentActuSensor && ("CompBehavior".equals(property)
                || "IdenticalTo".equals(property) || "Boolref".equals(property))) {
            for (int i = 0; i < tabs.size(); i++) {
                SPanelForBDDVariable paneSon = tabs.get(i);
                if (paneSon.getBDDVAriable() != null
                        && paneSon instanceof SifComponentPanelActuaSensor) {
                    refreshTitle(i, paneSon);
                }
            }
        }
        return super.modified(log, property);
    }
}
