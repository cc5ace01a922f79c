/*
 * Shows one row per flow known to the data manager, each with the flow's name, a text field for
 * its expression and the flow's units. It collects the entered expressions into a map keyed by
 * flow. doCreate adds nothing, and rows are built only by init, so init must run before copyToCtrl
 * or copyFromCtrl. copyToCtrl fills the fields from the profile, copyFromCtrl checks and stores
 * each text, and getExprs hands the map to the caller.
 */
package Petro.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petri.ComponentCheck;

import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OLogFlow;
import Petro.Res.ResPetro;

import Util.Bean.CloneableLogProperty;
import Util.Exception.DialogException;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

/**
 * Panneau de saisie d'une expression par flux pour le profil d'un composant
 */
public class OPanelEditTabProfileVars extends BoxDialogEXPanel {
    
    // les param鑔res du mod鑞e 戟 l'original avant modification
    private DataManager _mng;
    private CmdArray _cmds;
    private Logical _log;
    private OTabProfile _profile;

    // liste des data des lignes
    private List<FlowLineCtrl> _flowLines = new ArrayList<FlowLineCtrl>();

    // la map des fluxs / formatlogicals cr鴑
    private Map<OLogFlow, FormatLogicals> _fls = new HashMap<OLogFlow, FormatLogicals>();

    /**
     * Initialisation
     */
    @Override
    public void doCreate() {

    }

    /**
     * Rebuilds the rows on every call from the data manager's current flow list.
     */
    public void init(DataManager mng, OComponentWithProfile log, OTabProfile profile, CmdArray cmds){
        _mng = mng;
        _cmds = cmds;
        _log = (Logical) log;
        _profile = profile;
        createFlowLines(_mng);
    }

    /**
     * Cr嶴tion des lignes des flux
     */
    private void createFlowLines(DataManager mng){
        // ligne des flux
        removeAll();
        _flowLines.clear();
        Iterator itFlow = mng.iterator(DataTypes.PETRO_FLOW);
        while (itFlow.hasNext()) {
            OLogFlow flow = (OLogFlow) itFlow.next();
            FlowLineCtrl lineCtrl = new FlowLineCtrl();
            lineCtrl._flow = flow;
            lineCtrl._flowLbl = new JLabel(flow.getProperty("Name").toString());
            lineCtrl._varCtrl = new CvtJTextField(8);
            // The minimum size keeps the field usable when GridBagLayout falls back to minimum
            // sizes.
            lineCtrl._varCtrl.setMinimumSize(new Dimension(40, 20));
            lineCtrl._varCtrl.setToolTipText(ResPetro.getString("DLG_PROFILS_VARS_EXPR_TOOLTIP"));
            CvtTextComponentFactory.init(lineCtrl._varCtrl, _mng);
            lineCtrl._unitLbl = new JLabel(flow.formatUnits());

            // The row index is the number of rows already placed: the first flow goes to row 0,
            // the second to row 1, and so on.
            int y = _flowLines.size();
            add(lineCtrl._flowLbl,
                new GBC(0, y)
                        .setInsets(0, 5, 0, 5)
                        .setFill(GBC.NONE).setAnchor(GBC.NORTHWEST).setWeight(0.0, 0.0));
            add(lineCtrl._varCtrl,
                new GBC(1, y)
                        .setInsets(0, 5, 0, 5)
                        .setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100.0, 0.0));
            add(lineCtrl._unitLbl,
                new GBC(2, y)
                        .setInsets(0, 5, 0, 5)
                        .setFill(GBC.NONE).setAnchor(GBC.NORTHWEST).setWeight(0.0, 0.0));
            _flowLines.add(lineCtrl);
        }
        // The layout is recomputed after components were removed and added.
        revalidate();
    }

    @Override
    public void copyToCtrl() {
        for (FlowLineCtrl lineCtrl : _flowLines) {
            OLogFlow flow = lineCtrl._flow;

            // recherche de la valeurs de la variable
            CloneableLogProperty value = (_profile==null ? null : _profile.getAttValue(flow));
            // With no profile, or no value for this flow, the field shows 0.0.
            if (value==null)
                lineCtrl._varCtrl.setText("0.0");
            else
                lineCtrl._varCtrl.setText(value.toString());
        }
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        _fls.clear();
        for (FlowLineCtrl lineCtrl : _flowLines){
            // les infos
            OLogFlow flow = lineCtrl._flow;
            String code = lineCtrl._varCtrl.getText();
            // Each text is checked before it is stored; if the check throws, the remaining rows
            // are not read.
            ComponentCheck.checkVariable(_mng, _cmds, lineCtrl._varCtrl, code);
            FormatLogicals value = new FormatLogicals(code);
            _fls.put(flow, value);
        }
    }

    /**
     * Liste des expressions saisies par flux
     */
    public Map<OLogFlow, FormatLogicals> getExprs(){
        // Returns the live map, which the next copyFromCtrl clears and refills.
        return _fls;
    }

    /**
     * Une ligne pour saisir l'expression d'un flux
     */
    private class FlowLineCtrl {
        /**
         * _flow is the key used both to look up the profile value and in the expression map.
         */
        public OLogFlow _flow;
        public JLabel _flowLbl;
        public CvtJTextField _varCtrl;
        public JLabel _unitLbl;
    }
}
