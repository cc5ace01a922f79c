/*
 * Adds maintenance-specific row filters to the planning edit panel: one checkbox hides rows whose
 * component lacks maintenance, and one checkbox per maintenance type hides periods of that type,
 * each type with an icon preview. The filter widgets are created only when createFilterRowAction's
 * custom panel is built, so every field below stays null until then. copyToCtrl reads the saved
 * checkbox states back from the document options, and the checkbox listeners write them there
 * under the same table key. Both paths then re-run the filters.
 */
package Petro.Planning.Impl.PM;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Logical.Logical;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Draw.ShapePaintPreviewIcon;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.filter.CvtJXTableRowFilterUtils;

import Petro.Planning.CvtPanelEditPlanning;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPlanning;
import Petro.Planning.CvtPlanningFilter;
import Petro.Planning.CvtPlanningModel;
import Petro.Planning.CvtPlanningTable;
import Petro.Planning.Impl.PM.Box.OPanelEditOptionsPM;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Container;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.RowFilter;

public class OPanelEditPlanningMaintenance extends CvtPanelEditPlanning {
    /**
     * Null until the custom filter panel is built; the table's row filter treats null as "no
     * filtering".
     */
    private JCheckBox _filterRowOnlyWithPM;
    /**
     * Indexed by MaintenanceType ordinal, because both arrays are filled from values() in
     * declaration order, so index i always matches types[i].
     */
    private JCheckBox[] _filterRowOnPMType;
    private JLabel[] _filterRowOnPMTypeLbl;

    /**
     * Hides a period when its type's checkbox is cleared; for example a TYPE_2 period is hidden
     * when _filterRowOnPMType[2] is unchecked. It is applied only from copyToCtrl and the type
     * checkbox listeners, which both run after the array exists.
     */
    private final CvtPlanningFilter _pmTypesFilter = new CvtPlanningFilter() {
        @Override
        public boolean isFiltered(CvtPeriod period) {
            OPeriodMaintenance p = (OPeriodMaintenance)period;
            return !_filterRowOnPMType[p.getType().ordinal()].isSelected();
        }
    };

    public OPanelEditPlanningMaintenance(Appl appl) {
        super(appl);
    }

    @Override
    protected CvtPlanning createCtrl() {
        return new OPlanningMaintenance(_appl) {
            @Override
            protected CvtJXTable createTable() {
                CvtJXTable table = super.createTable();
                
                // A row is dropped only when the "only with PM" box exists, is checked, and the
                // row's provider has withPM false. Before the filter panel is built every row
                // passes.
                table.setDevRowFilter(
                    new RowFilter<CvtPlanningModel, Integer>() {
                        @Override
                        public boolean include(Entry<? extends CvtPlanningModel, ? extends Integer> entry) {
                            CvtPeriodSet periodSet = entry.getModel().getCvtPeriodSet(entry.getIdentifier());
                            if ((_filterRowOnlyWithPM != null) && _filterRowOnlyWithPM.isSelected()
                                    && !((Logical)periodSet.getPeriodsProvider()).isBoolProperty("withPM"))
                                return false;
                            return true;
                        }
                    }                 
                );
                
                return table;
            }
        };
    }

    @Override
    protected List<Object> getActions() {
        List<Object> objs = super.getActions();
        // Appended after the inherited actions: the layout action, a 100-pixel gap, then the
        // options dialog for PM display settings.
        objs.add(createLayoutAction(true));
        objs.add(Box.createHorizontalStrut(100));
        objs.add(createOptionAction(OPanelEditOptionsPM.class));
        
        return objs;
    }
    
    @Override
    protected void copyToCtrl() {
        super.copyToCtrl();
        // The filter states live in the document options, so there is nothing to restore without a
        // document.
        if(_doc == null)
            return;
        
        OptionsToolsInterface opts = _doc.getDocOptions(); 
        // Same key the checkbox listeners use when saving, so a state saved by a click is what
        // gets restored here.
        String propKey = _planningCtrl.getTable().getKeyPropertyString();
        
        if(_filterRowOnlyWithPM != null) {
            // After restoring the box, the model is refreshed so the table's row filter
            // re-evaluates every row with the restored value.
            _filterRowOnlyWithPM.setSelected(opts.isProperty(propKey, "FilterMaintenance"));
            
            ((CvtPlanningModel)_planningCtrl.getTable().getModel()).fireTableDataChanged();
        }

        if(_filterRowOnPMType != null) {
            OPeriodMaintenance.MaintenanceType[] types = OPeriodMaintenance.MaintenanceType.values();
            for(int i = 0; i < _filterRowOnPMType.length; i++) {       
                // Each saved flag is read as "FilterTypes." plus the constant name, for example
                // FilterTypes.TYPE_3. The icon is refreshed as well because the document's display
                // settings may differ from those used when the label was built.
                _filterRowOnPMType[i].setSelected(opts.isProperty(propKey, "FilterTypes." + types[i].name())); 
                refreshPMTypeLbl(types[i]);
            }
            // A single applyFilter after the loop applies all restored type states at once.
            _planningCtrl.getPlanningPanel().applyFilter(_pmTypesFilter);
        }
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        
        // Texts are re-read from resources so a language change reaches the filter widgets that
        // already exist.
        if(_filterRowOnlyWithPM != null)
            _filterRowOnlyWithPM.setText(ResPetro.getString("DLG_PLANNING_FILTER_MAINTENANCE"));

        if(_filterRowOnPMType != null) {
            OPeriodMaintenance.MaintenanceType[] types = OPeriodMaintenance.MaintenanceType.values();
            for(int i = 0; i < _filterRowOnPMType.length; i++)           
                _filterRowOnPMType[i].setText(types[i].getDesc());            
        }    
    }
    
    @Override
    public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt) {
        super.optionChanged(oldOpt, newOpt);
        // the filter labels only exist once the filter panel has been built
        if(_filterRowOnPMTypeLbl == null)
            return;
        OPeriodMaintenance.MaintenanceType[] types = OPeriodMaintenance.MaintenanceType.values();
        for(int i = 0; i < _filterRowOnPMTypeLbl.length; i++) {       
            // Only types whose own Display option changed get a new icon; the others keep theirs.
            if (OptionToolsInterface.concernProperty(oldOpt, newOpt, "Display",
                    types[i].getOptionKey()))
            refreshPMTypeLbl(types[i]);
        
        }
    }
    
    /**
     * Builds a 16x16 preview from the same Display shape configuration that
     * OPeriodMaintenance.getShapeConfiguration uses for periods of this type, so the label shows
     * how those periods are drawn. Nothing happens without a document or a configuration.
     */
    private void refreshPMTypeLbl(OPeriodMaintenance.MaintenanceType type) {
        if(_doc == null)
            return;
        ShapePaintConfiguration config = (ShapePaintConfiguration)_doc.getDocOptions().getProperty("Display", type.getOptionKey());
        // etre sur qu'il n'y a pas d'incoherence dans le doc et dans l'ui
        if((config != null) && (_filterRowOnPMTypeLbl != null) && (_filterRowOnPMTypeLbl.length > type.ordinal())
                && (_filterRowOnPMTypeLbl[type.ordinal()] != null)) {
            ShapePaintPreviewIcon ico = new ShapePaintPreviewIcon();
            ico.setMargin(1);
            ico.setIconWidth(16);
            ico.setIconHeight(16);
            ico.setConfig(config);
            _filterRowOnPMTypeLbl[type.ordinal()].setIcon(ico);
        }
    }
    
    @Override
    protected GrifAbstractAction createFilterRowAction(CvtJXTable table) {
        // The utilities work on this planning table and place the custom panel in this panel's
        // _buts container.
        CvtJXTableRowFilterUtils filterUtils = new CvtJXTableRowFilterUtils() {
            @Override
            protected CvtPlanningTable getTable() {
                return (CvtPlanningTable) table;
            }
            @Override
            protected Container getPanelContainer() {
                return OPanelEditPlanningMaintenance.this._buts;
            }
            @Override
            protected JPanel createCustomFilterPanel() {
                // x is the grid column: the maintenance checkbox takes column 0, then each type
                // takes the next column.
                int x = 0;
                CvtJPanel filterPanel = new CvtJPanel();

                // maintenance
                _filterRowOnlyWithPM = new JCheckBox(ResPetro.getString("DLG_PLANNING_FILTER_MAINTENANCE"));
                // A click refreshes the rows first, then stores the new state in the document
                // options so copyToCtrl can restore it.
                _filterRowOnlyWithPM.addActionListener(e -> { 
                    ((CvtPlanningModel)table.getModel()).fireTableDataChanged();
                    OptionsToolsInterface opts = OPanelEditPlanningMaintenance.this._doc.getDocOptions(); 
                    String propKey = getTable().getKeyPropertyString();
                    opts.defineProperty(propKey, "FilterMaintenance", _filterRowOnlyWithPM.isSelected());
                });
                filterPanel.add(_filterRowOnlyWithPM, new GBC(x++, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0));
                
                // pm type
                OPeriodMaintenance.MaintenanceType[] types = OPeriodMaintenance.MaintenanceType.values();
                _filterRowOnPMType = new JCheckBox[types.length];
                _filterRowOnPMTypeLbl = new JLabel[types.length];
                for(int i = 0; i < types.length; i++) {       
                    final OPeriodMaintenance.MaintenanceType t = types[i];
                    // Each type starts checked, so all types are visible until copyToCtrl restores
                    // the saved states.
                    _filterRowOnPMType[i] = new JCheckBox(t.getDesc(), true);
                    // t is captured per iteration, so each listener saves under its own constant
                    // name.
                    _filterRowOnPMType[i].addActionListener(e -> { 
                        OPanelEditPlanningMaintenance.this._planningCtrl.getPlanningPanel().applyFilter(_pmTypesFilter);
                        OptionsToolsInterface opts = OPanelEditPlanningMaintenance.this._doc.getDocOptions(); 
                        String propKey = getTable().getKeyPropertyString();
                        opts.defineProperty(propKey, "FilterTypes." + t.name(),
                                _filterRowOnPMType[t.ordinal()].isSelected());
                    });
                    
                    _filterRowOnPMTypeLbl[i] = new JLabel();
                    // The label must be stored in the array before this call, since
                    // refreshPMTypeLbl looks it up by ordinal.
                    refreshPMTypeLbl(t);
                    
                    // Each type gets a sub-panel with its checkbox on the left and its icon label
                    // on the right.
                    CvtJPanel mPanel = new CvtJPanel();
                    mPanel.add(_filterRowOnPMType[i], new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(0, 0));                            
                    mPanel.add(_filterRowOnPMTypeLbl[i], new GBC(1, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(100, 0));
                    
                    filterPanel.add(mPanel, new GBC(x++, 0).setAnchor(GBC.EAST).setFill(GBC.HORIZONTAL).setWeight(100, 0));
                }
                
                return filterPanel;
            }
        };
        return filterUtils.createFilterAction();
    }
}
