/*
 * Drives a BowTieXP import: sorts the parsed rows by entity, creates a new document and runs the
 * import steps in a fixed order over shared maps. It then turns three attributes into enumerations
 * and moves disconnected hazard graphs to pages of their own. Every step gets the same mapLogToID,
 * mapIDToElem and message list, so later steps see what earlier ones created. Events run before
 * barriers because barriers need the state-to-parent map, and systems run before components
 * because components take over the systems' name maps.
 */
package Risk.Import.BowTieXP.v1;

import Cvt.Appl;
import Cvt.Att.Attribut;
import Cvt.Att.Constraint.AttConstraintEnumerate;
import Cvt.Cmd.CmdPageChange;
import Cvt.Cmd.CmdPageNew;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import Risk.Cmd.DCmdOrganisePage;
import Risk.Import.BowTieXP.BowTieEntityEnum;
import Risk.Import.BowTieXP.BowTieRow;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

public class BowTieImporterV1 {
    
    /**
     * rows is the ID lookup used to find parents. allRows is walked in order, so its order sets
     * each parent's child order and the order of every list below.
     */
    public void run(Map<String, BowTieRow> rows, List<BowTieRow> allRows) {
        long startTime = System.currentTimeMillis();
        
        List<BowTieRow> rowsRoots = new ArrayList<>();
        List<BowTieRow> rowsBarrs = new ArrayList<>();
        List<BowTieRow> rowsActs = new ArrayList<>();
        List<BowTieRow> rowsSystems = new ArrayList<>();
        List<BowTieRow> rowsComponents = new ArrayList<>();
        List<BowTieRow> rowsAttrs = new ArrayList<>();
        
        Boolean isActivityColumn = null;
        
        // triage des different row
        for (BowTieRow row : allRows) {
            // Attribute rows are only collected; they are never added as children of another row.
            if (row.getEntity().isAttrEntity()) {
                rowsAttrs.add(row);
            } else {
                if (row._parentId != null) {
                    BowTieRow parent = rows.get(row._parentId);
                    // A row whose parent ID is absent from rows stays unattached but is still
                    // sorted below.
                    if (parent != null) {
                        parent._childs.add(row);
                    }
                }
                // Hazards and escalation factors are both roots for the event import. Entity kinds
                // not tested here are linked to their parent but go to no list.
                if (row.getEntity().equals(BowTieEntityEnum.HAZARD) || row.getEntity().equals(BowTieEntityEnum.ESCALATIONFACTOR)) {
                    rowsRoots.add(row);
                } else if (row.getEntity().equals(BowTieEntityEnum.BOWTIECONTROL)) {
                    rowsBarrs.add(row);
                } else if (row.getEntity().equals(BowTieEntityEnum.ACTIVITY) || row.getEntity().equals(BowTieEntityEnum.ACTION)) {
                    if (isActivityColumn == null) {
                        isActivityColumn = row.getEntity().equals(BowTieEntityEnum.ACTIVITY);
                    }
                    rowsActs.add(row);
                } else if (row.getEntity().equals(BowTieEntityEnum.BOWTIESYSTEM)) {
                    rowsSystems.add(row);
                } else if (row.getEntity().equals(BowTieEntityEnum.PART)) {
                    rowsComponents.add(row);
                }
            }
        }
        
        // ========== IMPORT ===========
        
        Appl appl = Appl.getAppl();
        // Create a new blank docs.
        Document doc = appl.selectedNew();
        // Add one page.
        if (appl.getID().equals("Bool")) {
            // Only the application with ID "Bool" gets a first RISK page created here.
            CmdPageNew cmd = new CmdPageNew(doc, true);
            cmd.setDefaultType(DataManagerTypes.RISK);
            cmd.firstdo();
        }
        
        Map<String, String> mapLogToID = new LinkedHashMap<>();
        Map<String, BowTieAbs.Element> mapIDToElem = new LinkedHashMap<>();
        GRIFMessages msgs = new GRIFMessages();
        
        // The cursor set here is put back to 0 in the finally block, even when a step fails.
        appl.setApplCursor(3);
        
        long currentTime = System.currentTimeMillis();
        // Logs the time elapsed since currentTime was taken just above and returns a fresh start
        // point for the next step.
        currentTime = logTimer("Reading file : ", currentTime);
        
        List<Logical> newErcs = new ArrayList<>();
        
        try {
            BowTieEvents importEvent = new BowTieEvents(doc, msgs, rowsRoots, mapLogToID, mapIDToElem);
            importEvent.start();
            
            // Copied right after the event step; this list drives the page layout after the
            // import.
            newErcs.addAll(importEvent.getCreatedERC());
            
            currentTime = logTimer("Import event : ", currentTime);
            
            BowTieAttrs importAttrs = new BowTieAttrs(doc, msgs, rowsAttrs, mapLogToID, mapIDToElem);
            importAttrs.start();
            
            currentTime = logTimer("Import Attrs : ", currentTime);
            
            BowTieBarriers importBarrs = new BowTieBarriers(doc, msgs, rowsBarrs, mapLogToID, mapIDToElem);
            
            // Both maps must be set before start; they come from the event and attribute steps
            // that have just run.
            importBarrs.setMapStateToParentID(importEvent.getMapStateToParentID());
            importBarrs.setMapAttr(importAttrs.getMapAttrIDtoParentID());
            
            importBarrs.start();
            
            currentTime = logTimer("Import Barrs : ", currentTime);
            
            // generate all attributes in advance
            importAttrs.createAttribut();
            
            // Actions, systems and components run only after importAttrs.createAttribut, which
            // itself follows the barrier step.
            BowTieActions importActs = new BowTieActions(doc, msgs, rowsActs, mapLogToID, mapIDToElem);
            importActs.start();
            
            currentTime = logTimer("Import Action : ", currentTime);
            
            BowTieSystems importSystems = new BowTieSystems(doc, msgs, rowsSystems, mapLogToID, mapIDToElem);
            importSystems.start();
            
            currentTime = logTimer("Import Systems : ", currentTime);
            
            BowTieComponents importComponents = new BowTieComponents(doc, msgs, rowsComponents, mapLogToID, mapIDToElem);
            
            // Components get the systems' own map objects and add to them, so a component name
            // equal to a system name counts as shared. The component name walk can also climb into
            // system ancestors.
            importComponents.setMapIDToSysComp(importSystems.getMapIDToSysComp());
            importComponents.setMapIDtoNewName(importSystems.getMapIDtoNewName());
            
            importComponents.start();
            
            currentTime = logTimer("Import Components : ", currentTime);
            
            // Creation and definition of links between each
            List<BowTieRow> listSysComp = new ArrayList<>();
            listSysComp.addAll(rowsSystems);
            listSysComp.addAll(rowsComponents);
            
            // Systems and components are linked in one pass, so a component whose parent element
            // is a system becomes one of that system's children.
            BowTieSysComp.linkSystems(listSysComp, doc, mapIDToElem);
            
            currentTime = logTimer("Link Systems : ", currentTime);
            
        } catch (GrifException error) {
            // On a thrown exception the messages are shown, the new document is marked unmodified
            // and closed, and nothing more runs.
            msgs.addException(error);
            GRIFMessagesBox.showMessages(appl.getFrame(), msgs);
            doc.setModified(false);
            appl.selectedClose();
            return;
        } finally {
            appl.setApplCursor(0);
        }
        
        // Errors that were recorded without being thrown also close the document after the
        // messages are shown.
        if (msgs.containsErrors()) {
            GRIFMessagesBox.showMessages(appl.getFrame(), msgs);
            appl.selectedClose();
            return;
        }
        
        // Rework attributes ENUMERATE on import
        String[] enums = {"Category", "Status", "Type"};
        for (String enumatt : enums) {
            Attribut attribut = (Attribut) doc.getLogicalManager().findByName(DataTypes.ATTRIBUTS, enumatt);
            if (attribut != null) {
                Collection<Logical> defines = attribut.getParentUsers(Logical.class, "Atts");
                // Case-insensitive and sorted: "Open", "open" and "Closed" give the values Closed
                // and Open, keeping whichever spelling of Open was added first.
                Set<String> enumValues = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
                defines.forEach(log -> enumValues.add(log.getAttValueStr(attribut)));
                AttConstraintEnumerate constraintEnumerate = new AttConstraintEnumerate(enumValues.toArray(String[]::new));
                attribut.setProperty("Constraint", constraintEnumerate);
            }
        }
        
        // ========== POST-IMPORT ==========
        // Generate as many page as there are erc
        Mediator med = doc.getMediator();
        GraphManager graphManager = doc.getGraphicManager();
        
        // Nothing to lay out when no hazard was imported, since the list is then empty.
        if (newErcs.isEmpty()) {
            return;
        }
        // The first hazard's graph is the reference: its page stays where it is and is organised
        // last.
        ToolGraph first = med.getGraph(newErcs.get(0));
        if (newErcs.size() > 1) {
            for (int i = 1; i < newErcs.size(); i++) {
                Logical log = newErcs.get(i);
                ToolGraph tg = med.getGraph(log);
                // Selection on the hazard's page is cleared, then its connected graph is selected
                // in both directions. If that selection does not reach the first hazard's graph
                // and both graphs share a page, this hazard gets its own page.
                graphManager.clearSelectionPage(tg.getParentPage());
                graphManager.selectConnexGraph(tg, true, GraphManager.Direction.BIDIR);
                if (!first.isSelected() && tg.getParentPage() == first.getParentPage()) {
                    // A new RISK page is made, and CmdPageChange runs from the shared page to it
                    // without switching pages. The new page is then organised, keeping the order.
                    CmdPageNew cmdNewPage = new CmdPageNew(doc, false);
                    cmdNewPage.setDefaultType(DataManagerTypes.RISK);
                    cmdNewPage.firstdo();
                    CmdPageChange cmdPageChange = new CmdPageChange(doc);
                    cmdPageChange.setCurrentPage(tg.getParentPage());
                    cmdPageChange.setDestinationPage(cmdNewPage.getNewPage());
                    cmdPageChange.setChPageAfterMove(false);
                    cmdPageChange.firstdo();
                    
                    DCmdOrganisePage cmd = new DCmdOrganisePage(doc);
                    cmd.setCurrentPage(cmdNewPage.getNewPage());
                    cmd.setRespectOrder(true);
                    cmd.firstdo();
                }
            }
        }
        
        currentTime = logTimer("Create pages : ", currentTime);
        
        // organize
        DCmdOrganisePage cmd = new DCmdOrganisePage(doc);
        cmd.setCurrentPage(first.getParentPage());
        cmd.setRespectOrder(true);
        cmd.firstdo();
        
        currentTime = logTimer("Organize page : ", currentTime);
        
        // currentTime is the value returned by the last logTimer call, so this covers the run up
        // to organising the first page.
        Loggeur.log(Level.FINEST, "Global time : " + (currentTime - startTime));
    }
    
    /**
     * Logs the milliseconds elapsed since old under the step label and returns the current time
     * for the next measurement.
     */
    private static long logTimer(String step, double old) {
        Loggeur.log(Level.FINEST, "[DImportBowTieXp] " + step + " : " + (System.currentTimeMillis() - old));
        return System.currentTimeMillis();
    }
}
