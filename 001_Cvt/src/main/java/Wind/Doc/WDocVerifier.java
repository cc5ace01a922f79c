/*
 * Checks a wind-farm document before computation and adds a SEVERE message to the supplied list
 * for each problem found. isCorrect casts the document's logical manager to WDataManager and runs
 * each check in turn. It ANDs their results together without stopping early, so every check still
 * runs and reports after an earlier one fails. The checks cover the cable network from turbines
 * and offshore substations back to onshore substations, and the farm, vessel, port and
 * technician-type assignments. They also cover resource definitions and the production, weather
 * and power-curve profiles. The network check finds reachable nodes through the recursive
 * getlinkedLog walk.
 */
package Wind.Doc;

import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessageEx;
import Util.Logging.GRIFMessages;

import Wind.Log.Cable.WLogCable;
import Wind.Log.Cable.WithCable;
import Wind.Log.HasFarm;
import Wind.Log.Location.WithPort;
import Wind.Log.Resource.WLogTechnician;
import Wind.Log.Resource.WithResource;
import Wind.Log.Vehicule.WithSOV;
import Wind.Log.WLogNode;
import Wind.Log.WLogOFSS;
import Wind.Log.WLogONSS;
import Wind.Log.WLogWTG;
import Wind.Log.WLogWTGTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.stream.Collectors;

/**
 * Holds only static methods and is declared abstract, so it is used through isCorrect rather than
 * instantiated.
 */
public abstract class WDocVerifier {

    /**
     * @return true if no error is encountered
     */
    public static boolean isCorrect(WDoc doc, GRIFMessages mess, OptionsToolsInterface opts) {
        // The cast requires the document's logical manager to be a WDataManager; any other type
        // throws ClassCastException here.
        WDataManager mng = (WDataManager) doc.getLogicalManager();
        boolean isCorrect = true;
        // Using &= instead of && keeps every later verify call running, so the user sees all
        // reported problems at once.
        isCorrect &= verifyInputsOutputs(doc, mng, mess);
        isCorrect &= verifyFarmDef(doc, mng, mess);
        isCorrect &= verifyVesselDef(doc, mng, mess);
        isCorrect &= verifyPortDef(doc, mng, mess);
        isCorrect &= verifyTechTypeDef(doc, mng, mess);
        isCorrect &= verifyProfils(doc, mng, mess);
        isCorrect &= verifyDatesCoherence(doc, mng, mess);
        return isCorrect;
    }

    /**
     * Returns false at the first failing stage: a missing ONSS, a missing WTG, unlinked WTGs,
     * unlinked OFSS, then cables without both ends. Each later stage therefore runs only when all
     * earlier stages passed.
     */
    private static boolean verifyInputsOutputs(WDoc doc, WDataManager mng, GRIFMessages mess) {
        Collection<WLogONSS> allONSS = mng.getDataManager().logicals(DataTypes.WIND_ONSS);
        Collection<WLogOFSS> allOFSS = mng.getDataManager().logicals(DataTypes.WIND_OFSS);
        Collection<WLogWTG> allWTG = mng.getDataManager().logicals(DataTypes.WIND_TURBINE);
        Collection<WLogCable> allCable = mng.getDataManager().logicals(DataTypes.WIND_CABLE);
        // check that there is at least one onss and one wtg
        if (mng.isEmpty(DataTypes.WIND_ONSS)) {
            // Returning here skips the link checks, which would otherwise report every WTG as
            // unlinked when no ONSS exists.
            mess.addMessage(new GRIFMessageEx(Level.SEVERE, null, null, ResCvt.getString("COMPUTE_CHECK_ONSS_NEEDED")));
            return false;
        }
        if (mng.isEmpty(DataTypes.WIND_TURBINE)) {
            mess.addMessage(new GRIFMessageEx(Level.SEVERE, null, null, ResCvt.getString("COMPUTE_CHECK_WTG_NEEDED")));
            return false;
        }
        // check that all WTGs are linked, all OFSS are linked and all Cable have a source and a dest
        List<WLogWTG> linkedWTGToONSS = new ArrayList<>();
        List<WLogOFSS> linkedOFSSToONSS = new ArrayList<>();
        assert allONSS != null;
        // Gathers every WTG and OFSS reachable upstream from any ONSS, so a node reachable from
        // two ONSS appears in the lists twice.
        for (WLogONSS wLogONSS : allONSS) {
            List<WithCable> allLinkedToONSS = getlinkedLog(wLogONSS);
            linkedWTGToONSS.addAll(allLinkedToONSS.stream().filter(withCable -> withCable instanceof WLogWTG).map(withCable -> (WLogWTG) withCable).collect(Collectors.toList()));
            linkedOFSSToONSS.addAll(allLinkedToONSS.stream().filter(withCable -> withCable instanceof WLogOFSS).map(withCable -> (WLogOFSS) withCable).collect(Collectors.toList()));
        }
        assert allWTG != null;
        // The linked list may hold the same WTG several times, since one WTG can be reached
        // through more than one path. Duplicates are dropped before counting, and this test only
        // skips the per-item scan.
        if (linkedWTGToONSS.stream().distinct().count() < allWTG.size()) {
            boolean withMissingLink = false;
            // Example: all WTGs {A,B,C} and linked list [A,A,B] give a distinct count of 2, below
            // 3, so the filter keeps only C, one message is logged on C and the method returns
            // false.
            for (WLogWTG wLogWTG : allWTG.stream().filter(wLogWTG -> !linkedWTGToONSS.contains(wLogWTG)).collect(Collectors.toList())) {
                mess.addMessage(new GRIFMessageLog(wLogWTG, Level.SEVERE, ResCvt.getString("COMPUTE_CHECK_ONSS_LINKED")));
                withMissingLink = true;
            }
            if (withMissingLink) return false;
        }
        assert allOFSS != null;
        // The same rule for offshore substations; it is reached only when every WTG is linked.
        if (linkedOFSSToONSS.stream().distinct().count() < allOFSS.size()) {
            boolean withMissingLink = false;
            for (WLogOFSS wLogOFSS : allOFSS.stream().filter(wLogOFSS -> !linkedOFSSToONSS.contains(wLogOFSS)).collect(Collectors.toList())) {
                mess.addMessage(new GRIFMessageLog(wLogOFSS, Level.SEVERE, ResCvt.getString("COMPUTE_CHECK_ONSS_LINKED")));
                withMissingLink = true;
            }
            if (withMissingLink) return false;
        }
        // Unlike the node checks, this loop returns at the first cable missing a source or
        // destination, so at most one cable is reported per run.
        if (allCable != null) {
            for (WLogCable wLogCable : allCable) {
                if (wLogCable.getSrc() != null && wLogCable.getDest() != null) {
                    continue;
                }
                mess.addMessage(new GRIFMessageLog(wLogCable, Level.SEVERE, ResCvt.getString("COMPUTE_CHECK_CABLE_SOURCE_DEST")));
                return false;
            }
        }
        return true;
    }

    /**
     * Collects all WithCable nodes reached by repeatedly following getPreviousNodes from the given
     * node, which must be a WLogNode for the cast to succeed. The result keeps duplicates, but the
     * recursion runs only once per distinct direct son. A node with no previous nodes yields an
     * empty list.
     */
    private static List<WithCable> getlinkedLog(WithCable node) {
        // get direct son
        List<WithCable> directSon = ((WLogNode) node).getPreviousNodes().stream().filter(logNode -> logNode instanceof WithCable).map(logNode -> (WithCable) logNode).collect(Collectors.toList());
        // build list of all log linked to the node
        List<WithCable> allSon = new ArrayList<>();
        allSon.addAll(directSon);
        // get all recursive son
        for (WithCable son : directSon.stream().distinct().collect(Collectors.toList())) {
            allSon.addAll(getlinkedLog(son));
        }
        return allSon;
    }

    private static boolean verifyFarmDef(WDoc doc, WDataManager mng, GRIFMessages mess) {
        // The flag is an AtomicBoolean because the forEach lambda cannot reassign a local boolean;
        // it is only used as a mutable holder.
        AtomicBoolean allWithFarm = new AtomicBoolean(true);
        mng.getDataManager().logicals(DataTypes.WIND_ONSS, DataTypes.WIND_OFSS, DataTypes.WIND_TURBINE_TEMPLATE, DataTypes.WIND_BOAT_SOV, DataTypes.WIND_BOAT_ROV).forEach(
                o -> {
                    // Every logical of the five listed types must implement HasFarm, since the
                    // next line casts to it unconditionally.
                    assert o instanceof HasFarm;
                    if (((HasFarm) o).getFarm() == null) {
                        mess.addMessage(new GRIFMessageLog((Logical) o, Level.SEVERE, ResCvt.getString("COMPUTE_CHECK_FARM_MISSING")));
                        allWithFarm.set(false);
                    }
                }
        );
        return allWithFarm.get();
    }

    private static boolean verifyVesselDef(WDoc doc, WDataManager mng, GRIFMessages mess) {
        AtomicBoolean allWithVessel = new AtomicBoolean(true);
        mng.getDataManager().logicals(DataTypes.WIND_BOAT_DC, DataTypes.WIND_BOAT_CTV_MIXED).forEach(
                log -> {
                    // Boats of these two types that do not implement WithSOV are skipped, so only
                    // WithSOV boats need a mother vessel.
                    if (log instanceof WithSOV && ((WithSOV) log).getMotherVessel() == null) {
                        mess.addMessage(new GRIFMessageLog((Logical) log, Level.SEVERE, ResCvt.getString("COMPUTE_CHECK_MOTHER_VESSEL_MISSING")));
                        allWithVessel.set(false);
                    }
                }
        );
        mng.getDataManager().logicals(DataTypes.WIND_TECHNICIAN).forEach(
                log -> {
                    // A technician's vessel is read as the named property "vessel"; a null value
                    // counts as missing and uses the same message as the boats.
                    if (((WLogTechnician) log).getProperty("vessel") == null) {
                        mess.addMessage(new GRIFMessageLog((Logical) log, Level.SEVERE, ResCvt.getString("COMPUTE_CHECK_MOTHER_VESSEL_MISSING")));
                        allWithVessel.set(false);
                    }
                }
        );
        return allWithVessel.get();
    }

    private static boolean verifyPortDef(WDoc doc, WDataManager mng, GRIFMessages mess) {
        AtomicBoolean allWithPort = new AtomicBoolean(true);
        // check that port is defined for logicals attached to a port
        mng.getDataManager().logicals(DataTypes.WIND_BOAT_SOV, DataTypes.WIND_BOAT_ROV, DataTypes.WIND_BOAT_CTV_ONSHORE, DataTypes.WIND_BOAT_CTV_MIXED).forEach(
                log -> {
                    // Only boats implementing WithPort are checked; others of the four listed
                    // types pass without a port.
                    if (log instanceof WithPort && ((WithPort) log).getPort() == null) {
                        mess.addMessage(new GRIFMessageLog((Logical) log, Level.SEVERE, ResCvt.getString("COMPUTE_CHECK_PORT_MISSING")));
                        allWithPort.set(false);
                    }
                }
        );
        // check that port is defined for technicians
        mng.getDataManager().logicals(DataTypes.WIND_TECHNICIAN).forEach(
                log -> {
                    // The technician's "location" property serves as its port here, so a null
                    // value raises the same port-missing message as the boats.
                    if (((WLogTechnician) log).getProperty("location") == null) {
                        mess.addMessage(new GRIFMessageLog((Logical) log, Level.SEVERE, ResCvt.getString("COMPUTE_CHECK_PORT_MISSING")));
                        allWithPort.set(false);
                    }
                }
        );
        return allWithPort.get();
    }

    private static boolean verifyTechTypeDef(WDoc doc, WDataManager mng, GRIFMessages mess) {
        AtomicBoolean allWithTechType = new AtomicBoolean(true);
        mng.getDataManager().logicals(DataTypes.WIND_TECHNICIAN).forEach(
                log -> {
                    if (((WLogTechnician) log).getProperty("type") == null) {
                        mess.addMessage(new GRIFMessageLog((Logical) log, Level.SEVERE, ResCvt.getString("COMPUTE_CHECK_TECH_TYPE_MISSING")));
                        allWithTechType.set(false);
                    }
                }
        );
        // Failure modes and preventive maintenance are both streamed as Logical and must implement
        // WithResource for the intersection cast below.
        mng.stream(Logical.class, DataTypes.WIND_FAILURE_MODES, DataTypes.WIND_PREVENTIVE_MAINTENANCE).forEach(
                withRessources -> {
                    assert withRessources instanceof WithResource;
                    // checkRessources returns null when the resources are valid, and otherwise
                    // returns the error text, which is logged unchanged.
                    String err = WithResource.checkRessources((Logical & WithResource) withRessources);
                    if (err != null) {
                        mess.addMessage(new GRIFMessageLog(withRessources, Level.SEVERE, err));
                        allWithTechType.set(false);
                    }
                }
        );
        return allWithTechType.get();
    }


    /**
     * Returns false if any WTG has an empty production profile, or if one has none and a WTG
     * template misses its weather profile or its power curve.
     */
    private static boolean verifyProfils(WDoc doc, WDataManager mng, GRIFMessages mess) {
        // Only allIsWithValidWtg is returned; allWithProfile just records whether some WTG lacks a
        // prod_profil, which triggers the template checks.
        AtomicBoolean allIsWithValidWtg = new AtomicBoolean(true);
        AtomicBoolean allWithProfile = new AtomicBoolean(true);
        // check that every wtg has a non-empty production profile
        mng.stream(WLogWTG.class, DataTypes.WIND_TURBINE).forEach(
                log -> {
                    QLogTabProfils tabProdSpec = log.getLogicalUsed("prod_profil", QLogTabProfils.class);
                    // A null table means the WTG has no production profile, which is not an error
                    // by itself; only a table with zero rows fails immediately.
                    if (tabProdSpec != null) {
                        int r = tabProdSpec.getRowCount();
                        if (r <= 0) {
                            mess.addMessage(new GRIFMessageLog(log, Level.SEVERE, ResCvt.getString("COMPUTE_CHECK_PRODUCTION_PROFILE_ON_WTG")));
                            allIsWithValidWtg.set(false);
                        }
                    } else {
                        allWithProfile.set(false);
                    }
                }

        );
        // otherwise report missing weather profiles and power curves on the wtg templates
        if (!allWithProfile.get()) {
            mng.stream(WLogWTGTemplate.class, DataTypes.WIND_TURBINE_TEMPLATE).forEach(
                    log -> {
                        QLogTab weather = log.getWeatherProfile();
                        if (weather == null) {
                            // The weather-profile message is attached to the template's farm
                            // rather than to the template, unlike the power-curve message below.
                            mess.addMessage(new GRIFMessageLog(log.getFarm(), Level.SEVERE, ResCvt.getString("COMPUTE_CHECK_WEATHER_PROFILE_ON_FARM")));
                            allIsWithValidWtg.set(false);
                        }
                        QLogTab power = log.getPowerCurve();
                        if (power == null) {
                            mess.addMessage(new GRIFMessageLog(log, Level.SEVERE, ResCvt.getString("COMPUTE_CHECK_POWER_CURVE_ON_WTG")));
                            allIsWithValidWtg.set(false);
                        }

                    }
            );
        }
        return allIsWithValidWtg.get();
    }

    private static boolean verifyDatesCoherence(WDoc doc, WDataManager mng, GRIFMessages mess) {
        return true;
    }
}
