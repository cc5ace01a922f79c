/*
 * Generates the stock-strategy export formulas for a bloc from variable names on the bloc itself,
 * its upstream neighbour (amont) and its downstream neighbour (aval). createVar requests the K, Dr
 * and P-with-Dp output flows, plus the utility condition variables for blocs with utilities. The
 * createK, createP, createDr and createDp overrides each build one flow expression and store it in
 * the DataManager. createConditionToStart builds a separate boolean start condition. The Duc and
 * utility-condition methods pass their work to OExportConditionUtility.
 */
package Petro.Export.Strategy.BStock;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithSIMOPS;
import Petro.Doc.OComponentWithStat;
import Petro.Doc.OComponentWithUtilities;
import Petro.Doc.OLogBlocWithAttributsAndUtilities;
import Petro.Export.OComponentBlocExportPetri12;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportConditionUtility;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

public class OExpLogBlocBStock extends OComponentBlocExportPetri12 {
    final public static boolean EXPORT_DR = true;
    final public static boolean EXPORT_P_DP = true;
    
    @Override
    public void createVar(DataManager dstMng, 
            OComponentExportPetri12.ExportMode mode, 
            OComponent src, 
            Page pageSupervisor) throws GrifException{
        // A src that is not an OComponentWithFlow fails here with ClassCastException before any
        // flow is created.
        createOutputFlow(dstMng, (OComponentWithFlow)src, OComponentWithFlow.OutputFlow.K);
        createOutputFlow(dstMng, (OComponentWithFlow)src, OComponentWithFlow.OutputFlow.Dr);
        createOutputFlow(dstMng, (OComponentWithFlow)src, OComponentWithFlow.OutputFlow.P, OComponentWithFlow.OutputFlow.Dp);

        
        // Only components with utilities get condition variables; P is requested with Dp, and
        // condition_utilities_P with Duc.
        if (src instanceof OComponentWithUtilities){
            
            createVar(dstMng, (OComponentWithUtilities)src, OComponentWithUtilities.UtilityFlow.condition_utilities_K);
            createVar(dstMng, (OComponentWithUtilities)src, OComponentWithUtilities.UtilityFlow.condition_utilities_P, OComponentWithUtilities.UtilityFlow.Duc);
        }
    }
    
    /**
     * Builds a parenthesised conjunction and registers it as a BOOL variable under the
     * start-condition name; the previous and next components must be OComponentWithFlow or the
     * casts fail.
     */
    public Logical createConditionToStart(OLogBlocWithAttributsAndUtilities log){
        OComponentWithFlow amont = (OComponentWithFlow)log.getPrevious();
        OComponentWithFlow aval = (OComponentWithFlow)log.getNext();
        
        boolean standByAuto = log.getBoolProperty("StandByAuto");
        StringBuffer cond = new StringBuffer("(");
        
        // Example: with StandByAuto on and a bloc that is neither SIMOPS nor Stat, the result is
        // (gtZero(Kup[0]) & gtZero(Drdown[0]) & condUtilK & condRun); with it off, only (condUtilK
        // & condRun).
        if (standByAuto){
            cond.append(gtZero(getTabVar(amont.getVarNameK(log), 0)))
                .append(" & ")
                .append(gtZero(getTabVar(aval.getVarNameDr(log), 0)))
                .append(" & ");
        }
        
        cond.append(log.getVarNameConditionUtilitiesK());
        // The SIMOPS and shutdown conditions enter negated, so either one being true blocks the
        // start.
        if (log instanceof OComponentWithSIMOPS){
            cond.append(" & !").append(((OComponentWithSIMOPS)log).getVarNameConditionToSimops());
        }
        if (log instanceof OComponentWithStat){
            cond.append(" & !").append(((OComponentWithStat)log).getVarNameConditionToShutdown());
        }
        cond.append(" & ")
            .append(log.getVarNameConditionToRun())
            .append(")");
        Logical var = createVar(log.getVarNameConditionToStart(), CvtDomain.BOOL, cond.toString());
        
        return var;
    }
    
    @Override
    public void createK(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval){
        OLogBlocWithAttributsAndUtilities compSrc = (OLogBlocWithAttributsAndUtilities)src;
        List<FormatLogicals> vect = new ArrayList<>();
        vect.add(new FormatLogicals(min(getTabVar(amont.getVarNameK(src), 0), compSrc.getVarNameAk())));
        createTabFlow(dstMng, src.getVarNameK(aval), vect);
    }

    @Override
    public void createP(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval){
        OLogBlocWithAttributsAndUtilities compSrc = (OLogBlocWithAttributsAndUtilities)src;
        // P passes the upstream P element 0 through only while the utility P condition, the run
        // condition and Pk above zero all hold, and 0 otherwise.
        StringBuffer si = new StringBuffer();
        si.append(compSrc.getVarNameConditionUtilitiesP())
            .append(" & ")
            .append(compSrc.getVarNameConditionToRun())
            .append(" & ")
            .append(gtZero(compSrc.getVarNamePk()));
        
        createTabFlow(dstMng, src.getVarNameP(aval), ite(si.toString(), getTabVar(amont.getVarNameP(src), 0), "0"));
    }

    @Override
    public void createN(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval){
    }

    @Override
    public void createDr(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval){
        OLogBlocWithAttributsAndUtilities compSrc = (OLogBlocWithAttributsAndUtilities)src;
        List<FormatLogicals> vect = new ArrayList<>();
        vect.add(new FormatLogicals(
                ite(gtZero(compSrc.getVarNamePk()), getTabVar(aval.getVarNameDr(src), 0), "0")));
        createTabFlow(dstMng, src.getVarNameDr(amont), vect);
    }

    @Override
    public void createDp(DataManager dstMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval){
        OLogBlocWithAttributsAndUtilities compSrc = (OLogBlocWithAttributsAndUtilities)src;
        StringBuffer si = new StringBuffer();
        si.append(compSrc.getVarNameConditionUtilitiesP())
            .append(" & ")
            .append(compSrc.getVarNameConditionToRun())
            .append(" & ")
            .append(gtZero(compSrc.getVarNamePk()));

        Logical log = createVar(src.getVarNameDp(amont), CvtDomain.FLOAT, ite(si.toString(), aval.getVarNameDp(src), "0"));
        addToManager(dstMng, log);
    }

    @Override
    public Logical createDuc(OComponentWithUtilities src, 
            OComponentWithFlow amont, 
            OComponentWithFlow aval){
        return OExportConditionUtility.createDuc(src, amont, aval);
    }

    @Override
    public Logical createConditionUtilitiesK(OComponentWithUtilities src){
        return OExportConditionUtility.createConditionUtilitiesK(src);  
    }

    @Override
    public Logical createConditionUtilitiesP(OComponentWithUtilities src){
        return OExportConditionUtility.createConditionUtilitiesP(src);  
    }

}
