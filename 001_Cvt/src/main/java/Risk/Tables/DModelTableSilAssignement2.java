/*
 * Builds the SIL allocation table for one risk-matrix case analysis out of column delegates,
 * starting from the result table of its superclass. The supplementary-barrier, PFD and PFH
 * delegates are registered under string keys, and the grouping methods look them up again by those
 * keys. Those methods put all PFD columns under one header group and all PFH columns under
 * another, and resolve group titles through ResRisk. The proposed-value getters take the row's
 * logical as an ILopa and hand it, with the document and case analysis, to DResultsHelper.
 */
package Risk.Tables;

import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;

import Cvt.Appl;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogDelegateInterface;

import Risk.Computation.DResultsHelper;
import Risk.Doc.ILopa;
import Risk.Res.ResRisk;
import Risk.Tables.Delegates.DModelTableDelegateLopaBarriersToStudy;
import Risk.Tables.Delegates.DModelTableDelegateLopaRes;
import Risk.Tables.Delegates.DModelTableDelegateLopaRes2PFD;
import Risk.Tables.Delegates.DModelTableDelegateLopaRes2PFH;
import Risk.Tables.Delegates.DModelTableDelegateLopaRes2SOL;
import Risk.Tables.Delegates.DModelTableDelegateLopaResDefineTarget;
import Risk.Tables.Delegates.DModelTableDelegateLopaResSeverityRetain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DModelTableSilAssignement2 extends DModelTableRes2 {

    /**
     * These keys are used both to register delegates in addDelegates and to recognise them in
     * isGrouped, getGroupKey and getGroups, so all of those places must use the same constant.
     */
    private static final String DELEGATE_SUPPL = "SUPPL_BARS";
    private static final String DELEGATE_PFD = "PFD";
    private static final String DELEGATE_PFH = "PFH";

    /**
     * Crée la table d'allocation SIL pour un cas d'analyse.
     * @param appl
     * @param c
     */
    public DModelTableSilAssignement2(Appl appl, CaseAnalysisRiskMatrix c) {
        super(appl, c);
    }

    @Override
    protected void addDelegates() {
        addDelegate(DELEGATE_SUPPL, new DModelTableDelegateLopaBarriersToStudy(this));

        addDelegate(new DModelTableDelegateLopaRes(this, true));
        // The anonymous override reads the row from getBaseModel(), casts it to ILopa and returns
        // the consequence of its ER state, so this column shows the consequence rather than the
        // row's own logical.
        addDelegate(new DModelTableDelegateLopaResSeverityRetain(this) {
            @Override
            public Logical getLogical(int rawIdx) {
                ILopa lopa = (ILopa) getBaseModel().getLogical(rawIdx);
                return lopa.getERState().getConsequence();
            }
        });
        addDelegate(new DModelTableDelegateLopaRes2SOL(this));
        addDelegate(DELEGATE_PFD, new DModelTableDelegateLopaRes2PFD(this));
        addDelegate(DELEGATE_PFH, new DModelTableDelegateLopaRes2PFH(this));

        addDelegate(new DModelTableDelegateLopaResDefineTarget(this, true));
    }

    @Override
    public String getPhase() {
        // The same fixed suffix is returned for every row and case.
        return "_P1";
    }

    @Override
    public boolean isGroupedRow(int modelColIdx) {
        // Certaines colonnes des délégués PFD et PFH sont affichées sur une ligne groupée
        ModelTableLogDelegateInterface deleg = getDelegate(modelColIdx);
        // Only some columns inside the PFD and PFH delegates are grouped rows: index 1 or 3 within
        // the PFD delegate and index 1 within the PFH delegate. For example, a PFD column at index
        // 2 within its delegate returns false without asking the superclass.
        if (deleg instanceof DModelTableDelegateLopaRes2PFD) {
            int idxInDel = getIndexInDelegate(modelColIdx);
            return (idxInDel == 1 || idxInDel == 3);
        }
        else if (deleg instanceof DModelTableDelegateLopaRes2PFH) {
            int idxInDel = getIndexInDelegate(modelColIdx);
            return (idxInDel == 1);
        }
        // Columns of every other delegate keep the behaviour of the superclass.
        return super.isGroupedRow(modelColIdx);
    }

    /**
     * Retourne la valeur proposée des RRF demandés
     * @param rowIndex
     */
    public Double getRRFProposed(int rowIndex) {
        // Each proposed-value getter below casts the row's logical to ILopa, so a row holding any
        // other type fails with ClassCastException. The value itself is computed by DResultsHelper
        // for the current document and case analysis.
        ILopa lopa = (ILopa) getLogical(rowIndex);
        return DResultsHelper.getRRFProposed(getDoc(), getCA(), lopa);
    }

    /**
     * Retourne la valeur proposée du max des RRF demandé
     * @param rowIndex
     */
    public Double getMaxRRFProposed(int rowIndex) {
        ILopa lopa = (ILopa) getLogical(rowIndex);
        return DResultsHelper.getMaxRRFProposed(getDoc(), getCA(), lopa);
    }

    /**
     * Retourne la valeur de la PFD proposée
     * @param rowIndex
     */
    public Double getPFDProposed(int rowIndex) {
        ILopa lopa = (ILopa) getLogical(rowIndex);
        return DResultsHelper.getPFDProposed(getDoc(), getCA(), lopa);
    }

    /**
     * Retourne la valeur proposée du min des PFD demandé
     * @param rowIndex
     */
    public Double getMinPFDProposed(int rowIndex) {
        ILopa lopa = (ILopa) getLogical(rowIndex);
        return DResultsHelper.getMinPFDProposed(getDoc(), getCA(), lopa);
    }

    /**
     * Retourne la valeur de la PFH proposée
     * @param rowIndex
     */
    public Double getPFHProposed(int rowIndex) {
        ILopa lopa = (ILopa) getLogical(rowIndex);
        return DResultsHelper.getPFHProposed(getDoc(), getCA(), lopa);
    }

    /**
     * Retourne la valeur proposée du min des PFH demandé
     * @param rowIndex
     */
    public Double getMinPFHProposed(int rowIndex) {
        ILopa lopa = (ILopa) getLogical(rowIndex);
        return DResultsHelper.getMinPFHProposed(getDoc(), getCA(), lopa);
    }

    /* ******************************************************
     *                  DELEGUE GROUP Info
     * ******************************************************/

    @Override
    public Map<String, List<String>> getGroups() {
        // A new map is built on each call, holding two groups with one delegate key each. The
        // group keys must match the strings that getGroupKey returns, or columns will not be
        // attached to their group.
        Map<String, List<String>> groups = new HashMap<String, List<String>>();
        List<String> groupKeys = new ArrayList<String>();
        groupKeys.add(DELEGATE_PFD);

        groups.put("DLG_RES_SOL_LIGHT", groupKeys);

        groupKeys = new ArrayList<String>();
        groupKeys.add(DELEGATE_PFH);
        groups.put("DLG_RES_SOL_HIGHT", groupKeys);

        return groups;
    }

    @Override
    public boolean isGrouped(int modelColIdx) {
        ModelTableLogDelegateInterface deleg = getDelegate(modelColIdx);
        String delegKey = getDelegateKey(deleg);
        if (DELEGATE_SUPPL.equals(delegKey)) {
        }
        // Only the PFD and PFH delegates are grouped. Every other delegate, including the
        // supplementary-barrier one, falls through to false.
        if (DELEGATE_PFD.equals(delegKey)) {
            return true;
        }
        if (DELEGATE_PFH.equals(delegKey)) {
            return true;
        }

        return false;
    }

    @Override
    public String getGroupKey(int modelColIdx) {
        ModelTableLogDelegateInterface deleg = getDelegate(modelColIdx);
        String delegKey = getDelegateKey(deleg);
        if (DELEGATE_SUPPL.equals(delegKey)) {
        }
        if (DELEGATE_PFD.equals(delegKey)) {
            return "DLG_RES_SOL_LIGHT";
        }
        if (DELEGATE_PFH.equals(delegKey)) {
            return "DLG_RES_SOL_HIGHT";
        }
        // Ungrouped columns get null, which matches isGrouped returning false for them.
        return null;
    }

    @Override
    public String getGroupName(String groupKey) {
        // The group key also serves as the resource key for the displayed group title.
        return ResRisk.getString(groupKey);
    }
}
