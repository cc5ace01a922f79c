/*
 * Builds a Swing options panel for the computation settings and moves them between public fields
 * and checkboxes, text fields and a time-unit combo. The host calls init to hand over the document
 * and doCreate to build every control. copyToCtrl then pushes the fields into the controls, and
 * copyFromCtrl reads and checks them back, throwing DialogException on bad numbers. The
 * contribution-by-failures checkbox has no field of its own: updateContribToLossByFailures sets it
 * from two other boxes, and listeners keep it in step as the user clicks. In flex mode some
 * options are hidden, and hidden controls are read back as false.
 */
package Petro.Computation.Ihm;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;

import Moca.Res.ResMoca;

import Petro.Doc.PetroDoc;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.ICvtTabbedablePanel;
import Util.Swing.ToggleBorderLayout;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Boite de dialogue d'edition des options de configuration de la simulations
 */
public class OPanelOptionsConfig
        extends BoxDialogEXPanel
        implements ICvtTabbedablePanel
{

    // initialisations

    private Document _doc;

    /**
     * Result flag for the contribution-to-loss option, written by copyFromCtrl only when its
     * checkbox is both visible and selected.
     */
    public boolean withContribToLoss;
    protected JCheckBox _withContribToLossCtrl;

    /**
     * No public field backs this checkbox, since its state is derived in
     * updateContribToLossByFailures. When selected in copyFromCtrl, it also turns
     * withStatOnComponentFailureModes on.
     */
    protected JCheckBox _withContribToLossByFailuresCtrl;
    /**
     * Wraps the contribution-by-failures checkbox between "(" and ")" labels; copyToCtrl hides it
     * as a whole in flex mode.
     */
    protected JPanel _withContribToLossByFailuresPanel;
    /**
     * Result flag for the per-component threshold contribution option; hidden, and so false on
     * read-back, in flex mode.
     */
    public boolean withContribToThresholdByComp;
    protected JCheckBox _withContribToThresholdByCompCtrl;

    /**
     * Result flag for statistics on resources, mirrored by the checkbox below.
     */
    public boolean withStatOnRessources;
    protected JCheckBox _withStatOnRessourcesCtrl;

    /**
     * Result flag for statistics on component failure modes. copyFromCtrl also sets it when the
     * contribution-by-failures box is selected.
     */
    public boolean withStatOnComponentFailureModes;
    protected JCheckBox _withStatOnComponentFailureModesCtrl;
    /**
     * Result flags for component state statistics and their place-sojourn variant, each paired
     * with the checkbox that follows it.
     */
    public boolean withStatOnComponentStates;
    protected JCheckBox _withStatOnComponentStatesCtrl;
    public boolean withStatOnComponentStates_placesSojourn;
    protected JCheckBox _withStatOnComponentStates_placesSojournCtrl;

    /**
     * Doit-on calculer les temps d'attente des defaillances
     */
    public boolean withTimesFailures;
    /**
     * Temps max pour la borne droite de l'histogramme des defaillances
     */
    public String failuresTo;
    /**
     * Taille de pas des intervalles de l'histogramme des defaillances
     */
    public String failuresStep;
    /**
     * Unite des temps de l'histogramme des defaillances
     */
    public TimeUnit failuresTimeUnit;
    /**
     * Controls for the failure-time histogram, created in createPanelFailures; the combo holds
     * TimeUnit values.
     */
    protected JCheckBox _withTimesFailuresCtrl;
    protected CvtJTextField _failuresToCtrl;
    protected CvtJTextField _failuresStepCtrl;
    protected JComboBox _timeUnitsCtrl;

    /**
     * Doit-on calculer les niveaux de production
     */
    public boolean withProductionLevels;

    /**
     * Nombre de niveaux de production
     */
    public long productionLevelsCount;
    /**
     * Controls for production levels, created in createPanelProductionLevels; the count field is
     * five columns wide.
     */
    protected JCheckBox _withProductionLevelsCtrl;
    protected CvtJTextField _productionLevelsCountCtrl;

    /**
     * Doit-on compter les incidents
     */
    public boolean withIncidentCount;
    /**
     * Checkbox for withIncidentCount; doCreate creates it first, and copyToCtrl hides it in flex
     * mode.
     */
    protected JCheckBox _withIncidentCountCtrl;

    /**
     * Result flag for the production histogram option, read back only while its checkbox is
     * visible and selected.
     */
    public boolean withHistogramOnProdInst;
    protected JCheckBox _withHistogramOnProdInstCtrl;


    // methodes

    public OPanelOptionsConfig()
    {
        // Builds no controls; doCreate must run before copyToCtrl or copyFromCtrl touch any of the
        // control fields.
        super();
    }

    /**
     * Methode d'initialisation d'une boite de dialogue 
     * <ul> <li><strong>doc </strong> document auquel se rapporte la boite de dialogue </li></ul>
     */
    public void init(Document doc)
    {
        // copyToCtrl casts this to PetroDoc, so the document passed here must be a PetroDoc and
        // init must run before copyToCtrl.
        _doc = doc;

    }
    /**
     * Pushes the public fields into the controls; requires doCreate and init to have run first.
     */
    public void copyToCtrl()
    {
        _withContribToLossCtrl.setSelected(withContribToLoss);
        _withContribToThresholdByCompCtrl.setSelected(withContribToThresholdByComp);

        _withStatOnRessourcesCtrl.setSelected(withStatOnRessources);
        _withStatOnComponentFailureModesCtrl.setSelected(withStatOnComponentFailureModes);
        _withStatOnComponentStatesCtrl.setSelected(withStatOnComponentStates);
        _withStatOnComponentStates_placesSojournCtrl.setSelected(withStatOnComponentStates_placesSojourn);

        // The text fields take the stored strings as they are, with no parsing until copyFromCtrl.
        _failuresToCtrl.setText(failuresTo);
        _failuresStepCtrl.setText(failuresStep);
        _timeUnitsCtrl.setSelectedItem(failuresTimeUnit);
        // Sets the inverse state and then clicks, so the box ends on the stored value and its
        // action listeners fire. setSelected alone raises no ActionEvent. Example:
        // withTimesFailures true means set false, then the click makes it true.
        _withTimesFailuresCtrl.setSelected(!withTimesFailures);
        _withTimesFailuresCtrl.doClick(0);

        // The count goes in as plain text even when production levels are off, so the last value
        // stays visible.
        _productionLevelsCountCtrl.setText(String.valueOf(productionLevelsCount));
        _withProductionLevelsCtrl.setSelected(!withProductionLevels);
        _withProductionLevelsCtrl.doClick(0);

        // Same inverse-then-click step; no listener is attached to this box in the shown code.
        _withIncidentCountCtrl.setSelected(!withIncidentCount);
        _withIncidentCountCtrl.doClick(0);

        // Runs after the boxes are set, because the by-failures box is derived from
        // contribution-to-loss and failure-mode statistics rather than stored.
        updateContribToLossByFailures();
        // In flex mode these controls are hidden, and copyFromCtrl then reads the hidden
        // checkboxes as false.
        if (((PetroDoc) _doc).isFlexMode())
        {
            _withContribToLossCtrl.setVisible(false);
            _withContribToLossByFailuresPanel.setVisible(false);
            _withContribToThresholdByCompCtrl.setVisible(false);
            _withStatOnComponentFailureModesCtrl.setVisible(false);
            _withIncidentCountCtrl.setVisible(false);
        }
        _withHistogramOnProdInstCtrl.setSelected(withHistogramOnProdInst);
    }

    /**
     * Reads the controls back into the public fields. A value field is only updated when its
     * option is checked; otherwise it keeps its previous content.
     */
    public void copyFromCtrl()
            throws DialogException
    {
        // Requiring isVisible makes an option hidden with setVisible(false) count as unchecked
        // whatever its selection state.
        withContribToLoss = (_withContribToLossCtrl.isVisible() &&
                             _withContribToLossCtrl.isSelected());
        withContribToThresholdByComp = (_withContribToThresholdByCompCtrl.isVisible() &&
                                        _withContribToThresholdByCompCtrl.isSelected());

        withStatOnRessources = (_withStatOnRessourcesCtrl.isVisible() &&
                                _withStatOnRessourcesCtrl.isSelected());

        // Si la contribution par defaillance est cochee alors les stats par defaillance sont
        // calcules
        withStatOnComponentFailureModes = ((_withStatOnComponentFailureModesCtrl.isVisible() &&
                                            _withStatOnComponentFailureModesCtrl.isSelected()) ||
                                           (_withContribToLossByFailuresCtrl.isVisible() &&
                                            _withContribToLossByFailuresCtrl.isSelected()));

        withStatOnComponentStates = (_withStatOnComponentStatesCtrl.isVisible() &&
                                     _withStatOnComponentStatesCtrl.isSelected());
        withStatOnComponentStates_placesSojourn = (_withStatOnComponentStates_placesSojournCtrl.isVisible() &&
                                                   _withStatOnComponentStates_placesSojournCtrl.isSelected());

        // The histogram settings below are read and checked only when this option is on.
        withTimesFailures = (_withTimesFailuresCtrl.isVisible() &&
                             _withTimesFailuresCtrl.isSelected());
        if (withTimesFailures)
        {
            // The cast holds because the combo is filled from TimeUnit.getUsualUnits.
            failuresTimeUnit = (TimeUnit) _timeUnitsCtrl.getSelectedItem();

            // The bound is stored as the raw string and only checked to parse as a double. For
            // example, "1e3" passes and "abc" throws, with the offending field attached to the
            // exception.
            failuresTo = _failuresToCtrl.getText();
            // Test si la valeur est un nombre
            try
            {
                Double.parseDouble(failuresTo);
            }
            catch (Exception e)
            {
                throw new DialogException(ResPetro.getString("DLG_MSG_VALUE_ERROR"),
                                          _failuresToCtrl);
            }

            // The step is checked the same way; an empty field fails to parse and is rejected.
            failuresStep = _failuresStepCtrl.getText();
            // Test si la valeur est un nombre
            try
            {
                Double.parseDouble(failuresStep);
            }
            catch (Exception e)
            {
                throw new DialogException(ResPetro.getString("DLG_MSG_VALUE_ERROR"),
                                          _failuresStepCtrl);
            }
        }

        withProductionLevels = (_withProductionLevelsCtrl.isVisible() &&
                                _withProductionLevelsCtrl.isSelected());

        // The count must parse as a long and be at least 1. For example, "3" gives 3, while "0"
        // and "2.5" are both rejected through DialogException on the count field.
        if (withProductionLevels)
        {
            try
            {
                productionLevelsCount = Long.parseLong(_productionLevelsCountCtrl.getText());
            }
            catch (Exception e)
            {
                throw new DialogException(ResPetro.getString("DLG_MSG_VALUE_ERROR"),
                                          _productionLevelsCountCtrl);
            }
            if (productionLevelsCount < 1)
            {
                throw new DialogException(ResPetro.getString("DLG_MSG_VALUE_ERROR"),
                                          _productionLevelsCountCtrl);
            }
        }
        withIncidentCount = (_withIncidentCountCtrl.isVisible() &&
                             _withIncidentCountCtrl.isSelected());

        withHistogramOnProdInst = (_withHistogramOnProdInstCtrl.isVisible() &&
                                   _withHistogramOnProdInstCtrl.isSelected());

    }

    /**
     * Nothing to undo, since the public fields change only in copyFromCtrl.
     */
    public void onCancel()
    {
    }
    /**
     * Builds every control and lays them out in one column, one row per group in the order of the
     * add calls below.
     */
    public void doCreate()
    {
        _withIncidentCountCtrl =
                new JCheckBox(ResPetro.getString("DLG_EDIT_CONTRIB_COUNT_FAILURES"));
        _withIncidentCountCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_CONTRIB_COUNT_FAILURES_DESC"));

        // createPanelStat runs before the contribution listeners are added, so the failure-mode
        // statistics checkbox they use already exists.
        JPanel paneStat = createPanelStat();
        paneStat.setToolTipText(ResPetro.getString("DLG_EDIT_STATS_TOOLTIP"));

        _withContribToLossCtrl = new JCheckBox(ResPetro.getString("DLG_COMPUTE_CONTRIBUTION"));
        _withContribToLossCtrl.setToolTipText(ResPetro.getString("DLG_COMPUTE_CONTRIBUTION_TOOLTIP"));
        // Ticking or unticking contribution-to-loss recomputes the by-failures box and its panel's
        // enabled state.
        _withContribToLossCtrl.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {

                updateContribToLossByFailures();

            }
        });
        _withContribToLossByFailuresCtrl = new JCheckBox(ResPetro.getString("DLG_COMPUTE_CONTRIBUTION_FAILURES"));
        _withContribToLossByFailuresCtrl.setToolTipText(ResPetro.getString("DLG_COMPUTE_CONTRIBUTION_FAILURES_TOOLTIP"));
        // Selecting contribution by failures forces failure-mode statistics on, matching the rule
        // that copyFromCtrl applies on read-back.
        _withContribToLossByFailuresCtrl.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                if (_withContribToLossByFailuresCtrl.isSelected())
                {
                    _withStatOnComponentFailureModesCtrl.setSelected(true);
                }
            }
        });
        _withContribToLossByFailuresPanel = new CvtJPanel();

        _withContribToLossByFailuresPanel.add(new JLabel("("),
                                              new GBC(0, 0).setFill(GBC.NONE).setWeight(0, 0).
                                              setAnchor(GBC.WEST));
        _withContribToLossByFailuresPanel.add(_withContribToLossByFailuresCtrl,
                                              new GBC(1, 0).setFill(GBC.NONE).setWeight(0, 0).
                                              setAnchor(GBC.WEST));
        // The closing label takes the spare width (weight 100) so the parenthesised checkbox stays
        // packed to the left.
        _withContribToLossByFailuresPanel.add(new JLabel(")"),
                                              new GBC(2, 0).setFill(GBC.HORIZONTAL).setWeight(100,
                                                                                              0).
                                              setAnchor(GBC.WEST));

        JPanel panelContrib = new CvtJPanel();
        panelContrib.add(_withContribToLossCtrl,
                         new GBC(0, 0).setInsets(0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).
                         setWeight(0, 0));
        panelContrib.add(_withContribToLossByFailuresPanel,
                         new GBC(1, 0).setInsets(0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).
                         setWeight(100, 0));

        _withContribToThresholdByCompCtrl =
                new JCheckBox(ResPetro.getString("DLG_COMPUTATION_COMPONENTS_CONTRIBUTORS"));
        _withContribToThresholdByCompCtrl.setToolTipText(ResPetro.getString("DLG_COMPUTATION_COMPONENTS_CONTRIBUTORS_TOOLTIP"));

        JPanel panelFailures = createPanelFailures();
        panelFailures.setToolTipText(ResPetro.getString("DLG_EDIT_FAILURE_TIMES_DESC"));

        JPanel panelProd = createPanelProductionLevels();
        panelProd.setToolTipText(ResPetro.getString("DLG_EDIT_PRODUCTION_LEVELS_DESC"));

        _withHistogramOnProdInstCtrl =
                new JCheckBox(ResPetro.getString("DLG_OPTION_WITH_HISTO_ON_PROD"));
        _withHistogramOnProdInstCtrl.setToolTipText(ResPetro.getString("DLG_OPTION_WITH_HISTO_ON_PROD_TOOLTIP"));

        // Row counter: statistics, contribution, threshold, incident count, failures, production
        // and histogram take rows 0 to 6.
        int y = 0;
        add(paneStat,
            new GBC(0, y++).setInsets(0, 2, 2, 2).setFill(GBC.BOTH).setAnchor(GBC.WEST).
            setWeight(100, 0));
        add(panelContrib,
            new GBC(0, y++).setInsets(0, 7, 2, 2).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).
            setWeight(100, 0));
        add(_withContribToThresholdByCompCtrl,
            new GBC(0, y++).setInsets(0, 7, 2, 2).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).
            setWeight(100, 0));


        add(_withIncidentCountCtrl,
            new GBC(0, y++).setInsets(0, 7, 2, 2).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST).
            setWeight(100, 0));
        add(panelFailures,
            new GBC(0, y++).setInsets(0, 2, 2, 2).setFill(GBC.BOTH).setAnchor(GBC.WEST).
            setWeight(100, 0));
        add(panelProd,
            new GBC(0, y++).setInsets(0, 2, 2, 2).setFill(GBC.BOTH).setAnchor(GBC.WEST).
            setWeight(100, 0));

        add(_withHistogramOnProdInstCtrl,
            new GBC(0, y++).setInsets(0, 2, 2, 2).setFill(GBC.BOTH).setAnchor(GBC.WEST).
            setWeight(100, 0));

    }

    /**
     * Builds the titled statistics group as a two-by-two grid and creates its four checkboxes.
     */
    protected JPanel createPanelStat()
    {
        _withStatOnRessourcesCtrl =
                new JCheckBox(ResPetro.getString("DLG_EDIT_STATS_ON_RESSOURCES"));
        _withStatOnRessourcesCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_STATS_ON_RESSOURCES_TOOLTIP"));

        _withStatOnComponentFailureModesCtrl =
                new JCheckBox(ResPetro.getString("DLG_EDIT_STATS_ON_COMPONENT_FAILURES"));
        _withStatOnComponentFailureModesCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_STATS_ON_COMPONENT_FAILURES_TOOLTIP"));
        // A change to failure-mode statistics also feeds the derived contribution-by-failures
        // state.
        _withStatOnComponentFailureModesCtrl.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                updateContribToLossByFailures();

            }
        });
        _withStatOnComponentStatesCtrl =
                new JCheckBox(ResPetro.getString("DLG_EDIT_STATS_ON_COMPONENT_STATES"));
        _withStatOnComponentStatesCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_STATS_ON_COMPONENT_STATES_TOOLTIP"));

        _withStatOnComponentStates_placesSojournCtrl =
                new JCheckBox(ResPetro.getString("DLG_EDIT_STATS_ON_COMPONENT_STATES_PLACE_SOJOURN"));
        _withStatOnComponentStates_placesSojournCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_STATS_ON_COMPONENT_STATES_PLACE_SOJOURN_TOOLTIP"));

        JPanel paneStat = new CvtJPanel();
        paneStat.setBorder(BorderFactory.createTitledBorder(ResPetro.getString("DLG_EDIT_STATS")));

        paneStat.add(_withStatOnRessourcesCtrl,
                     new GBC(0, 0).setInsets(2, 2, 2, 2).setFill(GBC.HORIZONTAL).
                     setAnchor(GBC.WEST).setWeight(100, 0));
        paneStat.add(_withStatOnComponentFailureModesCtrl,
                     new GBC(1, 0).setInsets(2, 2, 2, 2).setFill(GBC.HORIZONTAL).
                     setAnchor(GBC.WEST).setWeight(100, 0));
        paneStat.add(_withStatOnComponentStatesCtrl,
                     new GBC(0, 1).setInsets(2, 2, 2, 2).setFill(GBC.HORIZONTAL).
                     setAnchor(GBC.WEST).setWeight(100, 0));
        paneStat.add(_withStatOnComponentStates_placesSojournCtrl,
                     new GBC(1, 1).setInsets(2, 2, 2, 2).setFill(GBC.HORIZONTAL).
                     setAnchor(GBC.WEST).setWeight(100, 0));
        return paneStat;
    }

    /**
     * Builds the failure-time histogram group: fixed lower bound, upper bound, step and time unit,
     * under the failure-times checkbox.
     */
    protected JPanel createPanelFailures()
    {
        // Histogrammes des temps d'attente de defaillance
        // 1- Pas de temps et temps max
        JLabel fromLbl = new JLabel(ResPetro.getString("DLG_EDIT_FAILURE_TIMES_FROM"));
        // The lower bound is shown as "0.0" and cannot be edited; no field stores it.
        CvtJTextField fromCtrl = new CvtJTextField();
        fromCtrl.setText("0.0");
        fromCtrl.setEditable(false);
        fromCtrl.setEnabled(false);

        JLabel toLbl = new JLabel(ResPetro.getString("DLG_EDIT_FAILURE_TIMES_TO"));
        _failuresToCtrl = new CvtJTextField();

        JLabel stepLbl = new JLabel(ResPetro.getString("DLG_EDIT_FAILURE_TIMES_STEP"));
        _failuresStepCtrl = new CvtJTextField();

        JLabel unitLbl = new JLabel(ResMoca.getString("DLG_DATABOX_TIMES_UNIT"));
        // Height is forced to 20 for both preferred and minimum size, while the width still comes
        // from the combo's own computation.
        _timeUnitsCtrl = new JComboBoxForEnum(TimeUnit.getUsualUnits()) {
            @Override
            public Dimension getPreferredSize()
            {
                Dimension dim = super.getPreferredSize();
                dim.height = 20;
                return dim;
            }
            @Override
            public Dimension getMinimumSize()
            {
                Dimension dim = super.getMinimumSize();
                dim.height = 20;
                return dim;
            }
        };
        JPanel timePanel = new CvtJPanel();
        timePanel.add(unitLbl,
                      new GBC(0, 0).setFill(GBC.NONE).setAnchor(GBC.EAST).
                      setWeight(0, 0).setInsets(2));
        timePanel.add(_timeUnitsCtrl,
                      new GBC(1, 0).setFill(GBC.NONE).setAnchor(GBC.EAST).
                      setWeight(0, 0).setInsets(2));

        int x = 0, y = 0;
        JPanel failurePanel = new CvtJPanel();
        failurePanel.add(fromLbl, new GBC(x++, y).setFill(GBC.NONE).setWeight(0, 0).setInsets(2));
        failurePanel.add(fromCtrl,
                         new GBC(x++, y).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
        failurePanel.add(toLbl, new GBC(x++, y).setFill(GBC.NONE).setWeight(0, 0).setInsets(2));
        failurePanel.add(_failuresToCtrl,
                         new GBC(x++, y).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
        failurePanel.add(stepLbl, new GBC(x++, y).setFill(GBC.NONE).setWeight(0, 0).setInsets(2));
        failurePanel.add(_failuresStepCtrl,
                         new GBC(x++, y).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
        failurePanel.add(timePanel,
                         new GBC(x++, y++).setFill(GBC.HORIZONTAL).setAnchor(GBC.EAST).
                         setWeight(100, 0).setInsets(2));



        // The checkbox is created here rather than in doCreate and passed with failurePanel to
        // ToggleBorderLayout.configureEX; the returned panel is what doCreate places.
        ToggleBorderLayout toggleBL = new ToggleBorderLayout();
        JPanel withTimesFailuresPanel = new CvtJPanel(toggleBL);
        _withTimesFailuresCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_FAILURE_TIMES"));
        ToggleBorderLayout.configureEX(withTimesFailuresPanel, _withTimesFailuresCtrl, failurePanel,
                                       0, true);

        return withTimesFailuresPanel;
    }

    /**
     * Builds the production-levels group the same way: a count field placed in a
     * ToggleBorderLayout panel with its checkbox.
     */
    protected JPanel createPanelProductionLevels()
    {
        JLabel levelsLbl = new JLabel(ResPetro.getString("DLG_EDIT_PRODUCTION_LEVELS_COUNT"));
        _productionLevelsCountCtrl = new CvtJTextField(5);

        JPanel prodPanel = new CvtJPanel();
        prodPanel.add(levelsLbl,
                      new GBC(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0).setInsets(2));
        prodPanel.add(_productionLevelsCountCtrl,
                      new GBC(1, 0).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100, 0).
                      setInsets(2));

        ToggleBorderLayout toggleBL = new ToggleBorderLayout();
        JPanel withProdPanel = new CvtJPanel(toggleBL);
        _withProductionLevelsCtrl = new JCheckBox(ResPetro.getString("DLG_EDIT_PRODUCTION_LEVELS"));
        ToggleBorderLayout.configureEX(withProdPanel, _withProductionLevelsCtrl, prodPanel,
                                       0, true);
        return withProdPanel;
    }

    /**
     * The by-failures box is selected only when contribution-to-loss and failure-mode statistics
     * are both selected. For example, with loss checked and failure modes unchecked, it is
     * cleared. Its panel's enabled state follows contribution-to-loss alone.
     */
    protected void updateContribToLossByFailures()
    {
        _withContribToLossByFailuresCtrl.setSelected(_withContribToLossCtrl.isSelected() &&
                                                     _withStatOnComponentFailureModesCtrl.isSelected());

        _withContribToLossByFailuresPanel.setEnabled(_withContribToLossCtrl.isSelected());
    }

    // methodes d'interface
    private String _keyTitle;
    /**
     * Key title is simply stored and returned; nothing in this class sets it.
     */
    public String getKeyTitle()
    {
        return _keyTitle;
    }
    public void setKeyTitle(String title)
    {
        _keyTitle = title;
    }
    /**
     * No icon is provided, and setIcon ignores its argument.
     */
    public Icon getIcon()
    {
        return null;
    }
    public void setIcon(Icon icon)
    {
    }
    /**
     * Always reports that the panel holds data.
     */
    public boolean containsData()
    {
        return true;
    }
}
