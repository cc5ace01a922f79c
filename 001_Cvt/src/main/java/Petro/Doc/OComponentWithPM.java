/*
 * Adds preventive-maintenance behaviour to a component: default fusion settings kept as
 * properties, their XML read and write, exported variable names, commands to create, edit and
 * merge periods, and assembly of period sets. getPeriods builds the set for one time base
 * (operational or calendar). It takes the "detailed" property set and the periodic sets, and
 * regenerates the periodic sets first. getAllPeriodsInOne calls getPeriods twice, tags each period
 * with its time base and merges both into one sorted set. The fusion properties must be set, by
 * createInstancePM or readExternalXMLPM, before getPeriods runs, since it casts them onto its
 * comparator.
 */
package Petro.Doc;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Export.OExportUtils;
import Petro.Planning.Cmd.CvtCmdEditPeriodWithFusion;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodComparator;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.Impl.PM.Cmd.OCmdEditPeriodMaintenance;
import Petro.Planning.Impl.PM.Cmd.OCmdFusionPeriodMaintenance;
import Petro.Planning.Impl.PM.Cmd.OCmdNewPeriodsMaintenanceDetailed;
import Petro.Planning.Impl.PM.Cmd.OCmdNewPeriodsMaintenancePeriodic;
import Petro.Planning.Impl.PM.FusionUtils;
import Petro.Planning.Impl.PM.OPeriodMaintenanceComparator;
import Petro.Planning.WithPlanning;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.xml.sax.SAXParseException;

public interface OComponentWithPM extends OComponent, OComponentWithAttributs, WithPlanning {  
    public final static String PROP_FUSION_PERIOD = "fusionPeriod";
    public final static String PROP_FUSION_TYPE = "fusionType";
    
    public enum PMVar {
    	Condition_to_PM,
    	Condition_to_effective_PM,
    	PM_init;
    }
    
    /**
     * Sets the same defaults that readExternalXMLPM falls back to: DELETE_SMALL for the period and
     * MAX for the type.
     */
    default void createInstancePM() {
        setProperty(PROP_FUSION_PERIOD, FusionUtils.FusionPeriod.DELETE_SMALL);
        setProperty(PROP_FUSION_TYPE, FusionUtils.FusionType.MAX);
    }
    
    // XML
    default void readExternalXMLPM(Map attMap, XMLHelperReader helper) throws SAXParseException {
        // When the attributes are missing, the same defaults as createInstancePM are used, so a
        // file without them loads like a new component.
        readEnumPropertyXML(attMap, helper, PROP_FUSION_PERIOD, FusionUtils.FusionPeriod.class, FusionUtils.FusionPeriod.DELETE_SMALL);
        readEnumPropertyXML(attMap, helper, PROP_FUSION_TYPE, FusionUtils.FusionType.class, FusionUtils.FusionType.MAX);
    }
    
    default void writeAttributXMLPM(IndentWriter out) throws IOException {
        writeEnumPropertyXML(out, PROP_FUSION_PERIOD);
        writeEnumPropertyXML(out, PROP_FUSION_TYPE);
    }
    
    // VARIABLES RDP
    default String getVarNameConditionToPM() {
        // Each name comes from this component's Rdp and the enum constant's name, so renaming a
        // PMVar constant changes the exported name. The cast means an implementor must also be a
        // Logical.
        return OExportUtils.getVarNameFromRdp((Logical)this, PMVar.Condition_to_PM.name());
    }
    
    default String getVarNameConditionToEffectivePM() {
        return OExportUtils.getVarNameFromRdp((Logical)this, PMVar.Condition_to_effective_PM.name());
    }

    default String getVarNamePMInit() {
        return OExportUtils.getVarNameFromRdp((Logical)this, PMVar.PM_init.name());
    }
    
    public OLogBlocRessourceTeam getPMTeam();
    
    // PLANNING 
    default public Command getCmdCreatePeriods(Document doc, boolean periodic) {
        // A periodic request gives the generator command; otherwise the detailed command is built
        // over getPlanningDetailed.
        if(periodic) {
            return new OCmdNewPeriodsMaintenancePeriodic(doc, this);
        } else {
            return new OCmdNewPeriodsMaintenanceDetailed(doc, this, this.getPlanningDetailed());
    }
    }

    default public Command getCmdEditPeriods(Document doc, CvtPeriodSet periodSet, CvtPeriod period) {
        // A period that is not modifiable goes to the implementor's provider command. A modifiable
        // one is edited by the maintenance command inside the fusion wrapper.
        if(!period.isModifiable()) {
            return getCmdEditProvider(doc, period);
        } else {
            return new CvtCmdEditPeriodWithFusion(new OCmdEditPeriodMaintenance(doc, this, periodSet, period));
        }
    }

    default public Command getCmdFusionPeriods(Document doc, CvtPeriodSet periodSet, Collection<CvtPeriod> periods) {
        return new OCmdFusionPeriodMaintenance(doc, this, periodSet, periods);
    }

    public abstract Command getCmdEditProvider(Document doc, Object period);
    
  //return calendar and operationnal periods in one tree set
    default public CvtPeriodSet getAllPeriodsInOne() {
        // Each period is flagged with its time base before the two sets are mixed, so later code
        // can still tell operational from calendar periods.
        CvtPeriodSet setOp = getPeriods(true);
        for(CvtPeriod p : setOp.getPeriods()) {
            p.setOpTime(true);
        }

        CvtPeriodSet setCal = getPeriods(false);
        for(CvtPeriod p : setCal.getPeriods()) {
            p.setOpTime(false);
        }
        
        // The raw-type double cast lets the maintenance comparator serve as a typed TreeSet
        // comparator. Unlike in getPeriods, no fusion period or type is set on it here.
        @SuppressWarnings("unchecked")
		CvtPeriodComparator<CvtPeriod> comparator = (CvtPeriodComparator<CvtPeriod>) (CvtPeriodComparator) new OPeriodMaintenanceComparator(this.getDoc().getLogicalManager().getEvaluateHelper());

        // TreeSet keeps the element already present when the comparator returns 0. An operational
        // and a calendar period that compare equal therefore collapse into one entry. Operational
        // periods are added first, so they win such ties.
        TreeSet<CvtPeriod> set = new TreeSet<CvtPeriod>(comparator);

        set.addAll(setOp.getPeriods());
        set.addAll(setCal.getPeriods());

        CvtPeriodSet all = new CvtPeriodSet(this);
        all.setPeriods(set);
        return all;
    }

    // Return calendar periods or optime periods
    default public CvtPeriodSet getPeriods(boolean operationnal) {
        // This comparator carries the component's fusion settings and is used only when periodic
        // periods are merged by addPeriods.
        OPeriodMaintenanceComparator comparator = new OPeriodMaintenanceComparator(this.getDoc().getLogicalManager().getEvaluateHelper());

        comparator.setFusionPeriod((FusionUtils.FusionPeriod)this.getProperty(PROP_FUSION_PERIOD));
        comparator.setFusionType((FusionUtils.FusionType) this.getProperty(PROP_FUSION_TYPE));

        CvtPeriodSet all = new CvtPeriodSet(this);
        // Tags the result with the requested time base; the same "optime" flag is what the source
        // sets are filtered on below.
        all.setProperty("optime", new CvtBool(operationnal));

        //add all detailled periods User   
        CvtPeriodSet pm = (CvtPeriodSet)this.getProperty("detailed");   
        // The "detailed" property must be set. It contributes only when its own optime flag
        // matches the request. Each of its periods is linked back to it, and its list is installed
        // with setPeriods rather than merged through the comparator.
        if(operationnal == pm.isBoolProperty("optime")) {
            for(CvtPeriod p : pm.getPeriods()) {
                p.addPeriodSet(pm);
            }        
            all.setPeriods(pm.getPeriods());
        }

        //add all periodic periods Generated 
        List<CvtPeriodSet> lst = this.getPlanningPeriodic();
        // Each matching periodic set is regenerated against the logical manager, then merged
        // through the comparator. Fusion rules therefore apply to generated periods as they join
        // the result.
        for (int i = 0 ; i < lst.size() ; ++i) {
            CvtPeriodSet cf = lst.get(i);
            if(operationnal == cf.isBoolProperty("optime")) {
                cf.generatePeriodics(this.getDoc().getLogicalManager());
                all.addPeriods(comparator, cf.getPeriods());
            }
        }

        return all;
    }

    //simple method to return calendar periods only 
    default public CvtPeriodSet getCalendarPeriods() {
        return getPeriods(false);
    }
    //simple method to return operationnal periods only 
    default public CvtPeriodSet getOperationnalPeriods() {
        return getPeriods(true);
    }
    
}
