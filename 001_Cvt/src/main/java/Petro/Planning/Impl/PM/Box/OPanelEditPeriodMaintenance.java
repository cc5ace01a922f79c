/*
 * Edits a preventive maintenance period, with its type, cost and ageing settings. The fields act
 * as the dialog's model: setPeriod or the setters fill them, copyToCtrl pushes them into the
 * widgets, copyFromCtrl reads them back, and getNewPeriod writes them onto a fresh period. Cost
 * widgets are shown only when the document uses costs. The ageing subpanel is shown and read only
 * when the display flag is set. doCreate must run before copyToCtrl, which also needs the manager
 * set.
 */
package Petro.Planning.Impl.PM.Box;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petri.ComponentCheck;

import Petro.Box.OPanelEditEfficiency;
import Petro.Doc.EfficiencyModel;
import Petro.Doc.PetroDoc;
import Petro.Planning.Box.CvtPanelEditPeriod;
import Petro.Planning.CvtPeriod;
import Petro.Planning.Impl.PM.OPeriodMaintenance;
import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel d'édition d'une période de maintenance préventive.
 */
public class OPanelEditPeriodMaintenance extends CvtPanelEditPeriod {

    protected JComboBox _typeCtrl;
    protected CvtJTextField _costCtrl;
    private JLabel _costCurrencyLbl;
    private JLabel _costLbl;
    
    /**
     * Created with the panel so that setPeriod and the edit command can load ageing values into it
     * before doCreate builds its widgets.
     */
    private OPanelEditEfficiency _ageingPanel = new OPanelEditEfficiency();
    
    /**
     * Default values for a new period, cost "0.0" and TYPE_0, kept until setPeriod or a setter
     * replaces them.
     */
    private String _cost = "0.0";
    private OPeriodMaintenance.MaintenanceType _type = OPeriodMaintenance.MaintenanceType.TYPE_0;
    private boolean _displayAgeing = false;
    private boolean _displayCalOpTime = false;

    public OPanelEditPeriodMaintenance() {
        super();
    }

    @Override
    public void setPeriod(CvtPeriod period) {
        super.setPeriod(period);
        // A null period leaves the fields with whatever values they already hold.
        if (period == null) {
            return;
        }
        // Any non-null period is cast to OPeriodMaintenance; a period of another type throws
        // ClassCastException.
        OPeriodMaintenance pm = (OPeriodMaintenance) period;
        _type = pm.getType();
        // The keys "Cost", "AganPM" and "efficiencymodel" must match those written in getNewPeriod
        // and by the edit command.
        _cost = pm.getFLProperty("Cost").getFormatedText();
        _ageingPanel.setAgeingRepEff(pm.getFLProperty("AganPM").getFormatedText());
        _ageingPanel.setMode((EfficiencyModel)pm.getProperty("efficiencymodel"));
    }

    public void setDisplayAgeing(boolean displayAgeing) {
        _displayAgeing = displayAgeing;
    }

    public boolean isDisplayAgeing() {
        return _displayAgeing;
    }
    
    public void setDisplayCalOpTime(boolean displayCalOpTime) {
        _displayCalOpTime = displayCalOpTime;
    }

    public boolean isDisplayCalOpTime() {
        return _displayCalOpTime;
    }

    public void setMaintenanceType(OPeriodMaintenance.MaintenanceType type) {
        _type = type;
    }
    
    public OPeriodMaintenance.MaintenanceType getMaintenanceType() {
        return _type;
    }

    public void setCost(String cost) {
        _cost = cost;
    }

    public String getCost() {
        return _cost;
    }

    public OPanelEditEfficiency getAgeingPanel() {
        return _ageingPanel;
    }

    @Override
    public void doCreate() {
        JPanel headerPanel = createHeaderPanel();
        JPanel descPanel = createDescPanel();

        JPanel paneType = new CvtJPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel typeLbl = new JLabel(ResPetro.getString("DLG_EDIT_PERIOD_MAINTENANCE_TYPE"));
        // The combo lists every maintenance type, and copyToCtrl selects _type in it.
        _typeCtrl = new JComboBoxForEnum(OPeriodMaintenance.MaintenanceType.values());
        paneType.add(typeLbl);
        paneType.add(_typeCtrl);
        
        JPanel paneCost = new CvtJPanel(new FlowLayout(FlowLayout.LEFT));
        _costLbl = new JLabel(ResPetro.getString("DLG_EDIT_PERIOD_MAINTENANCE_COST"));
        _costLbl.setToolTipText(ResPetro.getString("DLG_EDIT_PERIOD_MAINTENANCE_COST_TOOLTIP"));
        _costCtrl = new CvtJTextField(7);
        _costCtrl.setToolTipText(ResPetro.getString("DLG_EDIT_PERIOD_MAINTENANCE_COST_TOOLTIP"));
        _costCurrencyLbl = new JLabel("$");
        paneCost.add(_costLbl);
        paneCost.add(_costCtrl);
        paneCost.add(_costCurrencyLbl);
        
        // The ageing panel builds its own components before it is added to this layout.
        _ageingPanel.doCreate();
        
        // The y counter stacks five rows (header, type, ageing, cost, description), and only the
        // description row grows vertically.
        int y = 0;
        add(headerPanel, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setInsets(5).setWeight(100, 0));
        add(paneType, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 0, 0).setWeight(100, 0));
        add(_ageingPanel, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 0, 0).setWeight(100, 0));
        add(paneCost, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setInsets(0, 0, 0, 0).setWeight(100, 0));
        add(descPanel, new GBC(0, y++).setFill(GridBagConstraints.BOTH).setInsets(2).setWeight(100, 100));
    }

    @Override
    public void copyToCtrl() {
        super.copyToCtrl();
        // The field is initialised with the manager before its text is set.
        CvtTextComponentFactory.init(_costCtrl, _mng);
        _costCtrl.setText(_cost);
        // Replaces the "$" placeholder with the document's "Options"/"Currency" option.
        String currency = _mng.getDoc().getDocOptions().getStrProperty("Options", "Currency");
        _costCurrencyLbl.setText(currency);
        _typeCtrl.setSelectedItem(_type);
        // The subpanel gets the same manager and command list before its own copyToCtrl.
        _ageingPanel.init(_mng, _otherCmds);
        _ageingPanel.copyToCtrl();
        boolean withCost = ((PetroDoc)_mng.getDoc()).withCosts();
        _costLbl.setVisible(withCost);
        _costCtrl.setVisible(withCost);
        _costCurrencyLbl.setVisible(withCost);
        
        // revalidate makes the layout follow the visibility changes above.
        _ageingPanel.setVisible(_displayAgeing);
        this.revalidate();
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        _type = (OPeriodMaintenance.MaintenanceType)_typeCtrl.getSelectedItem();
        // The cost is checked and read only when its field is visible. Otherwise _cost keeps the
        // value loaded earlier.
        if (_costCtrl.isVisible()) {
        	ComponentCheck.checkVariable(_mng, _otherCmds, _costCtrl);
            _cost = _costCtrl.getText();
        }
        // Ageing values are read only when the subpanel is displayed; otherwise the subpanel keeps
        // its loaded values.
        if (_displayAgeing) {
        	_ageingPanel.copyFromCtrl();
        }
    }

    @Override
    protected CvtPeriod createNewPeriod() {
        return new OPeriodMaintenance();
    }
    
    @Override
    public CvtPeriod getNewPeriod() {
        // The cast relies on the base building the period through createNewPeriod, which returns
        // an OPeriodMaintenance.
        OPeriodMaintenance p = (OPeriodMaintenance)super.getNewPeriod();
        p.setProperty("Type", _type);
        // The cost text is wrapped in a new FormatLogicals each time.
        p.setProperty("Cost", new FormatLogicals(_cost));
        // Ageing properties are written only when displayed, so a hidden subpanel leaves them
        // unset on the new period.
        if (_displayAgeing) {
        	p.setProperty("AganPM", new FormatLogicals(_ageingPanel.getAgeingRepEff()));
        	p.setProperty("efficiencymodel", _ageingPanel.getMode());
        }
        return p;
    }
}
