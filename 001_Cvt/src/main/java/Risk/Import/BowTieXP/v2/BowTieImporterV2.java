/*
 * Drives the import. It links each row to its parent, collects the roots and the system and part
 * rows, then opens a new blank document and sets the display options for risk states and barriers.
 * With logical listeners blocked, it creates the attributes, imports systems and then components,
 * links them, and builds one ERC page per HAZARD root. mapIDToElem, filled by those imports, later
 * serves getSystemName, and _groups records which tool groups organizePage must place under which
 * node.
 */
package Risk.Import.BowTieXP.v2;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolNode;
import Cvt.Option.ViewOrToolTipOption;

import Risk.Cmd.DCmdOrganisePage;
import Risk.Import.BowTieXP.BowTieEntityEnum;
import Risk.Import.BowTieXP.BowTieRow;
import Risk.Import.BowTieXP.v1.BowTieAbs;
import Risk.Import.BowTieXP.v1.BowTieComponents;
import Risk.Import.BowTieXP.v1.BowTieSysComp;
import Risk.Import.BowTieXP.v1.BowTieSystems;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BowTieImporterV2 {
	/**
	 * Per page, maps each tool group to the node it is placed under after organizing; filled by
	 * addRelativeToolGroup.
	 */
	private Map<Page, Map<ToolGroup, ToolNode>> _groups = new HashMap<>();
	Map<String, String> mapLogToID = new LinkedHashMap<>(); // map a log name to the ID of its BowTie element
	Map<String, BowTieAbs.Element> mapIDToElem = new LinkedHashMap<>(); // map an ID to a BowTie element
	private Document _doc;

	public void addRelativeToolGroup(ToolGroup toolGroup, ToolNode refNode) {
		// The page key comes from the reference node, so the group is repositioned only when that
		// node's page is organized.
		Map<ToolGroup, ToolNode> map = _groups.computeIfAbsent(refNode.getParentPage(), k -> new HashMap<>());
		map.put(toolGroup, refNode);
	}
	/**
	 * rows maps a row ID to its row and is used only to resolve parents; allRows gives the order
	 * of processing.
	 */
	public void run(GRIFMessages msgs, Map<String, BowTieRow> rows, List<BowTieRow> allRows) throws InterruptedException { // TODO allRows useless
		List<BowTieRow> roots = new ArrayList<>();
        List<BowTieRow> rowsSystems = new ArrayList<>();
        List<BowTieRow> rowsComponents = new ArrayList<>();
        for (BowTieRow row : allRows) {
        	if (row._parentId != null) {
        		BowTieRow parent = rows.get(row._parentId); // TODO use Utils/Log message
        		// A row whose parent ID is unknown is neither attached nor kept as a root, so no
        		// page reaches it, though it is still sorted as a system or part below.
        		if (parent == null) msgs.addWarning("parent introuvable : " + row._parentId + "  pour la ligne d'id " + row._id);
        		else {
            		row._parent = parent;
            		parent._childs.add(row);
        		}
        	} else roots.add(row);
        	if (row.getEntity().equals(BowTieEntityEnum.BOWTIESYSTEM)) rowsSystems.add(row);
        	else if (row.getEntity().equals(BowTieEntityEnum.PART)) rowsComponents.add(row); // TODO other entity types?
        }
        Appl appl = Appl.getAppl();
        // Every later step works on this new document, which is also what withBarrierNames relies
        // on.
        _doc = appl.selectedNewBlank();
        _doc.getDocOptions().setProperty("RiskState", "Id", new ViewOrToolTipOption(false, true));
        _doc.getDocOptions().setProperty("RiskState", "Name", new ViewOrToolTipOption(false, true));
        _doc.getDocOptions().setProperty("RiskState", "DisplayRmk", new ViewOrToolTipOption(true, true));
        _doc.getDocOptions().setProperty("RiskState", "DisplaySrc", new ViewOrToolTipOption(true, true));
        _doc.getDocOptions().setProperty("RiskState", "Attributs", new ViewOrToolTipOption(true, true));
        _doc.getDocOptions().setProperty("RiskBarrierNode", "Id", new ViewOrToolTipOption(false, true));
        _doc.getDocOptions().setProperty("RiskBarrierNode", "Name", new ViewOrToolTipOption(false, true));
        _doc.getDocOptions().setProperty("RiskBarrierNode", "DisplayRmk", new ViewOrToolTipOption(true, true));
        _doc.getDocOptions().setProperty("RiskBarrierNode", "Bar.Fix.Size", Boolean.TRUE);
        _doc.getDocOptions().setProperty("RiskBarrierNode", "Bar.Content.Size", 120L);
        _doc.getDocOptions().setProperty("RiskBarrierNode", "Attributs", new ViewOrToolTipOption(true, true));
        _doc.getDocOptions().setProperty("RiskBarrierNode", "Attributs.Color", Boolean.TRUE);
		try {
    		// Listeners stay blocked for the whole build; the finally block unblocks them even
    		// when an import fails.
    		_doc.getLogicalManager().setBlockLogicalListener(true);
            BowTieAttributsCreator attributsCreator = new BowTieAttributsCreator(_doc);
            attributsCreator.firstdo();
            BowTieSystems importSystems = new BowTieSystems(_doc, msgs, rowsSystems, mapLogToID, mapIDToElem);
            importSystems.start();
            BowTieComponents importComponents = new BowTieComponents(_doc, msgs, rowsComponents, mapLogToID, mapIDToElem);
            // Components receive the systems' maps, so the systems import must run first.
            importComponents.setMapIDToSysComp(importSystems.getMapIDToSysComp());
            importComponents.setMapIDtoNewName(importSystems.getMapIDtoNewName());
            importComponents.start();
            List<BowTieRow> listSysComp = new ArrayList<>(); // TODO un peu bof mais bon
            listSysComp.addAll(rowsSystems);
            listSysComp.addAll(rowsComponents);
            // TODO si import system et import component ont été exécutés, systems et components sont accessibles par un HashMap qu'il suffit de récupérer de chacun des imports et le passer à importSystems().
            BowTieSysComp.linkSystems(listSysComp, _doc, mapIDToElem);
        	roots.forEach(r -> { // TODO group with systems/components
                // Only HAZARD roots produce a page; other roots are skipped.
                if (r.getEntity() == BowTieEntityEnum.HAZARD) {
            		BowTieERCCreator ercCreator = new BowTieERCCreator(_doc, this, r);
            		ercCreator.setCurrentPage(_doc.getCurrentPage());
            		ercCreator.firstdo();
            	}
        	});
		} catch (GrifException e) {
		    // A GrifException is rethrown unchecked, after the finally block has released the
		    // listeners.
		    throw new RuntimeException(e);
		} finally { 
			_doc.getLogicalManager().setBlockLogicalListener(false);
		}
	}
	/**
	 * Selects everything on the page so the organize command lays out every block, then moves each
	 * registered group under its node and clears the selection.
	 */
	public void organizePage(Document doc, Page page) { // TODO move it somewhey else?
        doc.getGraphicManager().setSelectAllGraph(page, true); // de façon à ce que l'organisation concerne tous les blocks
        DCmdOrganisePage cmd = new DCmdOrganisePage(doc, true);
        cmd.setCurrentPage(page);
        cmd.firstdo();
        Map<ToolGroup, ToolNode> groups = _groups.get(page);
        if (groups != null) groups.forEach((k, v) -> {
        	Rectangle2D r1 = k.getBounds();
        	Rectangle2D r2 = v.getBounds();
        	// The group is centred under the node's bottom edge: a node centred at x=200 with
        	// bottom y=150 and a group 80 wide gives (160, 150).
        	k.setCoord(r2.getCenterX() - r1.getWidth() / 2, r2.getMaxY()); // TODO +20 to avoid superpositions
        	k.updateRessources(null);
        });
        doc.getGraphicManager().setSelectAllGraph(page, false);
	}
	/**
	 * Works only after run, since _doc is still null before it.
	 */
	public void withBarrierNames(boolean more) {
		_doc.getDocOptions().setProperty("RiskBarrierNode", "Name", new ViewOrToolTipOption(more, true));
	}
	public String getSystemName(BowTieRow r) {
		// Needs an element registered for this row's ID by the system import; with none, get
		// returns null and the call throws NullPointerException.
		return mapIDToElem.get(r._id).getLog().getProperty("Name").toString();
	}
}
