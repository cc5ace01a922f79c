package SIL.Util;

import Bool.Computation.Cuts.BDDCAPointCut;
import Bool.Computation.Cuts.BDDCAResultCuts;

import Computation.Case.CATarget;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import SIL.Computation.SCATargetBDDVariable;
import SIL.Doc.SLogComponent;
import SIL.Doc.SPart;

import Util.EnumWithDesc;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Swing.WithToolTip;

import java.util.Collection;

/**
 * A common super class for all the IEC-handling classes.
 */
public abstract class StandardIEC {
    /**
     * Each constant holds one shared instance of its norm class, so norm objects must not keep
     * per-computation state.
     */
    public enum IEC implements EnumWithDesc, WithToolTip {
        // Available norms are stored here.
        IEC_61508(new StandardIEC61508_1H(), "MENU_DATA_AND_COMPUTE_STANDARD_IEC_61508", "EXPORT_PDF_STANDARD_IEC_61508", "useIEC61508"),
        IEC_61508_2H(new StandardIEC61508_2H(),"MENU_DATA_AND_COMPUTE_STANDARD_IEC_61508_2H", "EXPORT_PDF_STANDARD_IEC_61508_2H","useIEC61508_2h"),
        IEC_61508_2H_7_4_4_3_2(new StandardIEC61508_2H__7_4_4_3_2(), "MENU_DATA_AND_COMPUTE_STANDARD_IEC_61508_2H_7_4_4_3_2", "EXPORT_PDF_STANDARD_IEC_61508_2H_7_4_4_3_2","useIEC61508_2h_7_4_4_3_2"),
        IEC_61511_2016(new StandardIEC61511_2016(),"MENU_DATA_AND_COMPUTE_STANDARD_IEC_61511_2016", "EXPORT_PDF_STANDARD_IEC_61511_2016","useIEC61511_2016"),
        IEC_61511_2016_11_4_6(new StandardIEC61511_2016__11_4_6(),"MENU_DATA_AND_COMPUTE_STANDARD_IEC_61511_2016_11_4_6", "EXPORT_PDF_STANDARD_IEC_61511_2016_11_4_6", "useIEC61511_2016_11_4_6" ),
        /**
         * Kept for existing documents but left out of getUserValues, so users cannot pick it for
         * new choices.
         */
        IEC_61511(new StandardIEC61511_2003(),"MENU_DATA_AND_COMPUTE_STANDARD_IEC_61511", "EXPORT_PDF_STANDARD_IEC_61511","useIEC61511");

        private StandardIEC _norm;
        private String _shortDescKey;
        private String _descKey;
        private String _actionKey;

        IEC(StandardIEC norm, String shortDescKey, String descKey, String actionKey) {
            _norm = norm;
            _shortDescKey = shortDescKey;
            _descKey = descKey;
            _actionKey = actionKey;
        }

        public StandardIEC getVersion() {
            return _norm;
        }
        @Override
        public String getDesc() { return ResCvt.getString(_shortDescKey); }

        @Override
        public String getToolTip() { return ResCvt.getString(_descKey); }

        public String getShortDescKey() {
            return _shortDescKey;
        }

        public String getDescKey() {
            return _descKey;
        }
        public String getActionKey() {
            return _actionKey;
        }

        @Override
        public EnumWithDesc[] getValues() { return values(); }
        /**
         * Returns the IEC norms the user can choose from
         */
        public EnumWithDesc[] getUserValues() { return new IEC []{IEC_61508, IEC_61508_2H, IEC_61508_2H_7_4_4_3_2, IEC_61511_2016, IEC_61511_2016_11_4_6}; }

        @Override
        public String toString() {
            return getDesc();
        }
        /**
         * Indicates whether a component of the diagram is respecting the chosen standard.
         * @return true if no default for the standard, false otherwise.
         */
        public boolean isCorrect(Logical log, GRIFMessages msgs) {
            return _norm.isCorrect(log, msgs);
        }
    }

    /**
     * Indicates whether a component of the diagram is respecting the chosen standard.
     * @return true if no default for the standard, false otherwise.
     */
    public abstract boolean isCorrect(Logical log, GRIFMessages msgs);

    /**
     * Get the maximum SIL value for a given SysConfig.
     * @param caResult result of computation
     * @param pfh (true) PFH , (false) PFD
     * @param mng to get parameter components
     * @return the maximum SIL value for a given SysConfig
     */
    public final int getMaxSIL(SPart part, BDDCAResultCuts caResult, boolean pfh, DataManager mng) {
        // A null result gives -1, meaning the SIL is unknown.
        if (caResult == null )
            return -1;
        // No cuts means no failure combination, so the SIL is unbounded and Integer.MAX_VALUE is
        // returned; callers must cap it before display.
        if (caResult.size() == 0 )
            return Integer.MAX_VALUE;
        return getMaxSILFromCA(part, caResult, pfh, mng);
    }

    /**
     * Get the maximum SIL value for a given SysConfig.
     * @param caResult result of computation
     * @param pfh (true) PFH , (false) PFD
     * @param mng to get parameter components
     * @return the maximum SIL value for a given SysConfig
     */
    protected abstract int getMaxSILFromCA(SPart part, BDDCAResultCuts caResult, boolean pfh, DataManager mng);

    /**
     * Counts events of the cut whose component is type F; events that are not component variables,
     * or whose component is gone, are skipped.
     */
    protected static int countTypeAcomp(BDDCAPointCut cut, DataManager mng) throws GrifException {
        Collection<CATarget> evts = cut.getEvents();
        int count = 0;
        for(CATarget caTarget : evts) {
            SLogComponent.SifComponentDeterminatedChar detChar = getDetChar(caTarget);
            if (detChar != null && detChar == SLogComponent.SifComponentDeterminatedChar.F) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Counts events whose component is type F or S, so the result is always at least
     * countTypeAcomp.
     */
    protected static int   countTypeABcomp(BDDCAPointCut cut, DataManager mng) throws GrifException {
        Collection<CATarget> evts = cut.getEvents();
        int count = 0;
        for(CATarget caTarget : evts) {
            SLogComponent.SifComponentDeterminatedChar detChar = getDetChar(caTarget);
            if (detChar != null && (detChar == SLogComponent.SifComponentDeterminatedChar.F || detChar == SLogComponent.SifComponentDeterminatedChar.S)) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Counts every event, including ones with no component, so it can be larger than
     * countTypeABcomp.
     */
    protected static int countAllcomp(BDDCAPointCut cut, DataManager mng) throws GrifException {
        Collection<CATarget> evts = cut.getEvents();
        return evts.size();
    }

    protected static SLogComponent.SifComponentDeterminatedChar getDetChar(CATarget caTarget) throws GrifException {
        // Returns null for events that are not component variables, and for components no longer
        // in their document, so they count as neither type.
        if (!(caTarget instanceof SCATargetBDDVariable))
            return null;
        SCATargetBDDVariable stgt = (SCATargetBDDVariable)caTarget;
        SLogComponent comp = (SLogComponent) stgt.getBDDVariable();
        if (comp == null)
            return null;
        // A component with no document cannot be checked against its manager, so it is reported
        // instead of being skipped.
        if (comp.getDoc() == null)
            throw new GrifException("Unknown component in result: " + caTarget.getEngineID());
        if (!comp.getDoc().getLogicalManager().containsData(comp))
            return null;
        return (SLogComponent.SifComponentDeterminatedChar)comp.getTrueProperty("DetCar");
    }
}
