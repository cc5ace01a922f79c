/*
 * Builds the SRS editing panel: an optional name/ID panel on top, then a tab set holding six
 * modifier sub-panels plus an attributes tab and an assumptions tab. doCreate must run first,
 * because copyToCtrl and copyFromCtrl use the panels and containers it creates. setLogical
 * redirects any object implementing WithSRS to the SRS it carries. copyToCtrl fills the two extra
 * tabs from the current document, or shows a label when the document has no attributes or
 * assumptions. copyFromCtrl writes them back as commands added to the box's command array. The
 * name/ID lock flag is shared with the anonymous name/ID panel.
 */
package Bool.SRS.Box;

import Bool.Res.ResAralia;
import Bool.SRS.WithSRS;

import Cvt.Att.Box.PanelEditAttValues;
import Cvt.Box.Modifiers.PanelLogModifierNameID;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Cmd.CmdEditVarAralia;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdRegister;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogLightAbstract;
import Cvt.TableLog.PanelEditLogSet;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Panneau d'edition pour la boite de la SRS
 */
public class SRSPanel extends PanelLogModifierWithDelegates {

    
    /**
     * Read by the anonymous name/ID panel on each copyToCtrl and updateName call, so a change
     * takes effect at the next refresh rather than at once.
     */
    private boolean _isNameIDLocked;
    
    /**
     * Lock de l'ID et du nom
     */
    public final void setLockedNameID (boolean isLocked)
    {
        _isNameIDLocked = isLocked;
    }
    /**
     * Returns an anonymous subclass; doCreate skips the name/ID panel if an override returns null.
     */
    protected PanelLogModifierNameID createPanelLogModifierNameID ()
    {
        return new PanelLogModifierNameID () {
            @Override
            public void copyToCtrl ()
            {
                super.copyToCtrl();
                // Checked after super.copyToCtrl, so the disabled state is the last one applied on
                // each refresh of a locked panel.
                if (_isNameIDLocked)
                {
                    _ctrlAutomaticName.setEnabled(false);
                    _ctrlName.setEnabled(false);
                    _ctrlID.setEnabled(false);
                }
            }
            protected void updateName ()
            {
                // While locked, the automatic name update is skipped and the current name stays
                // unchanged.
                if (!_isNameIDLocked)
                    super.updateName();
            }
        };
    }
    
   
    protected JTabbedPane _tabbedPanels;
    private PanelEditAttValues   _panelAtts;
    /**
     * Containers are created once and stay in their tabs; copyToCtrl swaps their content between
     * the editor and a "nothing to display" label.
     */
    private JPanel               _panelAttsContainer;
    private PanelEditLogSet      _panelAssumptions;
    private JPanel               _panelAssumptionsContainer;
    
    @Override
    public void doCreate () 
    {
        PanelLogModifierNameID panelIdt = createPanelLogModifierNameID();
        SRSPanelModifierInformations panelInfo = new SRSPanelModifierInformations();
        SRSPanelModifierDescription panelDesc = new SRSPanelModifierDescription();
        SRSPanelModifierDefinition panelDef = new SRSPanelModifierDefinition();
        SRSPanelModifierRequirements panelReq = new SRSPanelModifierRequirements();
        SRSPanelModifierResults panelRes = new SRSPanelModifierResults();
        SRSPanelModifierCyber panelCyber = new SRSPanelModifierCyber();
        
        //attributs + assumptions
        _panelAtts = new PanelEditAttValues ();
        // Only created here; it is filled later by init in copyToCtrl, once a logical and manager
        // are known.
        _panelAtts.doCreate();
        _panelAttsContainer = new CvtJPanel();
        
        _panelAssumptions = createPanelAssumptions();
        _panelAssumptions.doCreate();
        _panelAssumptionsContainer = new CvtJPanel();
        
        // Tolerates a null name/ID panel from an overridden factory method.
        if (panelIdt != null)
            addModifier(panelIdt);
        // Registration order differs from the tab order set below, where Informations comes first.
        addModifier(panelDef);
        addModifier(panelInfo);
        addModifier(panelDesc);
        addModifier(panelReq);
        addModifier(panelRes);
        addModifier(panelCyber);
        
        
        // Runs after every addModifier call, so all registered sub-panels are set up before they
        // are placed in tabs.
        doCreateModifiers();
        
        // The attribute and assumption tabs hold the containers, not the editors, so copyToCtrl
        // can replace what they show without touching the tabs.
        _tabbedPanels = new JTabbedPane ();
        _tabbedPanels.add(panelInfo.getTitle(), panelInfo);
        _tabbedPanels.add(panelDesc.getTitle(), panelDesc);
        _tabbedPanels.add(panelDef.getTitle(), panelDef);
        _tabbedPanels.add(panelReq.getTitle(), panelReq);
        _tabbedPanels.add(panelRes.getTitle(), panelRes);
        _tabbedPanels.add(panelCyber.getTitle(), panelCyber);
        _tabbedPanels.add(ResCvt.getString("GLOBAL_ATTRIBUTS"), _panelAttsContainer);
        _tabbedPanels.add(ResCvt.getString("GLOBAL_ASSUMPTIONS"), _panelAssumptionsContainer);
        
        // Row counter: with the name/ID panel the tabs go to row 1, and without it they move up to
        // row 0.
        int y = 0;
        if (panelIdt != null)
            add(panelIdt, new GBC(0, y++).setAnchor(18).setFill(2).setWeight(100, 00).setInsets(5));
        add(_tabbedPanels, new GBC(0, y++).setAnchor(18).setFill(1).setWeight(100, 100));
        
        setPreferredSize(new Dimension(700, 640));
    }
    
    
    /**
     * Assumption table with three columns; getRowValues must return the Name, Desc and Info
     * properties in the same order as the column headers.
     */
    private PanelEditLogSet createPanelAssumptions ()
    {
        return new PanelEditLogSet () {
           @Override
            protected ModelTableLogLightAbstract createModel  ()
            {
                return new ModelTableLogLightAbstract () {
                    protected Object[] getColumnIdentifiers ()
                    {
                        return new Object[] {
                                 ResCvt.getString("GLOBAL_NAME"), 
                                 ResCvt.getString("GLOBAL_DESCRIPTION"), 
                                 ResCvt.getString("GLOBAL_INFORMATION")};
                    }
                    protected Object[] getRowValues (Logical log)
                    {
                        return new Object[] {
                                log.getProperty("Name"), 
                                log.getProperty("Desc"), 
                                log.getProperty("Info")};
                    }
                };
            };
        };
    }
    
    /**
     * True when the document's logical manager collects at least one attribute for the SRS data
     * type; evaluated again on every call.
     */
    private boolean withAttributs () 
    {
        return !_log.getDoc().getLogicalManager ().collectAttributs (DataTypes.SRS).isEmpty();
    }
    
    /**
     * True when the document holds at least one ASSUMPTIONS logical.
     */
    private boolean withAssumptions () 
    {
        return !_log.getDoc().getLogicalManager ().isEmpty (DataTypes.ASSUMPTIONS);
    }
    
    @Override
    public void setLogical (Logical log)
    {
        // An object that carries an SRS is edited through that SRS rather than itself; the return
        // keeps the base setLogical from being called a second time.
        if (log instanceof WithSRS)
        {
            super.setLogical(((WithSRS)log).getSRS());
            return;
        }
        super.setLogical(log);
    }
     
    
    @Override
    public void copyToCtrl ()
    {
        super.copyToCtrl();
        
        //attribut
        Component con;
        if (withAttributs())
        {
            // Casts the command register to CmdRegisterForBox; any other register type fails here
            // with a ClassCastException.
            _panelAtts.init(_mng, ((CmdRegister.CmdRegisterForBox)_cmdRegister).getCmdArray(), _mng.collectAttributs (_log.getDataType()), _log);
            _panelAtts.copyToCtrl();
            con = _panelAtts;
        }
        else
            con = new JLabel (ResAralia.getString("SRS_NO_ATTRIBUTES_TO_DISPLAY"));
        // removeAll before add keeps repeated refreshes from stacking components, and revalidate
        // redoes the layout after the swap.
        _panelAttsContainer.removeAll();
        _panelAttsContainer.add(con, new GBC(0,0).setFill (1).setWeight(100, 100));
        _panelAttsContainer.revalidate();
        
        //hypothesis
        if (withAssumptions())
        {
            FormatLogicals fl = _log.getFLProperty("hypothesisSRS");
            // Both a missing "hypothesisSRS" property and one with no logical list give the editor
            // an empty list.
            if (fl == null || fl.getLogicals() == null)
                _panelAssumptions.init(_mng, new ArrayList (), DataTypes.ASSUMPTIONS);
            else
                _panelAssumptions.init(_mng, fl, DataTypes.ASSUMPTIONS);
            con = _panelAssumptions;
        }
        else
            con = new JLabel (ResAralia.getString("SRS_NO_ASSUMPTIONS_TO_DISPLAY"));
        _panelAssumptionsContainer.removeAll();
        _panelAssumptionsContainer.add(con, new GBC(0,0).setFill (1).setWeight(100, 100));
        _panelAssumptionsContainer.revalidate();
    }
    
   
    
    @Override
    public void copyFromCtrl () throws DialogException
    {
        super.copyFromCtrl();
        
        // Uses the same test as copyToCtrl, so values are read back only from an editor that was
        // actually filled.
        if (withAttributs())
        {
            _panelAtts.copyFromCtrl();
            CmdEditVarAralia.changeAttValue(_log, 
                                            _panelAtts.getValues(), 
                                            ((CmdRegister.CmdRegisterForBox)_cmdRegister).getCmdArray());
        }
        
        if (withAssumptions())
        {
            // Builds an unattached list from the edited assumptions and stores it in
            // "hypothesisSRS" through a command.
            FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals (_panelAssumptions.getLogicals(), _log);
            CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical (_log.getDoc(), _log, "hypothesisSRS", fl);
            // firstdo applies the change at once; the command is then appended to the box's
            // command array next to any attribute changes.
            cmd.firstdo();
            ((CmdRegister.CmdRegisterForBox)_cmdRegister).getCmdArray().add(cmd);
        }
    }
}
