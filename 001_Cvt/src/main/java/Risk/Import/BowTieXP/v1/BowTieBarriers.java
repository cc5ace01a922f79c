/*
 * Creates a barrier node and law per row, groups each barrier under its nearest ancestor that is
 * not a bowtie control, and links each group into a chain. generateBarriers names the law by the
 * row code and describes it with the row name plus any description. createElement records the
 * grouping, then generateLinks joins threat, barriers and event, or event, barriers and
 * consequence. setMapStateToParentID must be called before start, because generateLinks reads that
 * map for every group. setMapAttr is optional and enables climbing parent chains.
 */
package Risk.Import.BowTieXP.v1;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Document;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;

import Risk.Cmd.DCmdCreateBarrier;
import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogStateNode;
import Risk.Doc.DToolBarrier;
import Risk.Doc.DToolLink;
import Risk.Import.BowTieXP.BowTieEntityEnum;
import Risk.Import.BowTieXP.BowTieRow;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Barriers
 */
public class BowTieBarriers extends BowTieAbs {


    /**
     * Insertion order keeps groups and their barriers in row order, so links follow the import
     * order; keys are compared as Element objects.
     */
    private final Map<Element, List<LogNode>> _mapStateNodetoListNodes = new LinkedHashMap<>();

    /**
     * Row ID to parent ID. addLog adds each barrier row here, so chains through nested controls
     * can be climbed; while it is null, no climbing happens.
     */
    private Map<String, String> mapIDtoParentID;
    private Map<Logical, String> mapStateToParentID;

    /**
     * Each attribute is created on the first value longer than 36 characters and kept for later
     * rows.
     */
    private Attribut _attrAccountable;
    private Attribut _attrType;
    private Attribut _attrCategory;
    private Attribut _attrEffectiveness;
    private Attribut _attrBrfCode;


    public BowTieBarriers(Document doc, GRIFMessages msgs, List<BowTieRow> rows, Map<String, String> mapLogToID, Map<String, Element> mapIDToElem) {
        super(doc, msgs, rows, mapLogToID, mapIDToElem);
    }

    @Override
    public void start() throws GrifException {
        generateBarriers();
        generateLinks();
    }

    private void generateBarriers() throws GrifException {
        for (BowTieRow row : _rows) {
            String code = row.getCode();
            String desc = row.getName();
            if (row.getDescription() != null && !row.getDescription().isEmpty()) {
                desc += "\n" + row.getDescription();
            }
            startElement(row, code, desc);
        }
    }


    @Override
    protected void addLog(BowTieRow row, Logical log) {
        super.addLog(row, log);
        if (mapIDtoParentID != null)
            mapIDtoParentID.put(row.getId(), row.getParentId());
    }

    /**
     * Accepting every name means a row that verifyNewName rejects, such as a repeated ID, still
     * gets a barrier. With a null name the law keeps its automatic name.
     */
    @Override
    protected boolean isCorrectName(String newName) {
        return true;
    }

    @Override
    protected Logical createElement(BowTieRow row, String name, String desc) throws GrifException {
        // The node is created with an EXISTING law. The law is returned and registered by addLog,
        // while the node is what gets grouped and linked.
        DToolBarrier toolBarrier = new DToolBarrier(BarrierMode.BARRIER);
        DCmdCreateBarrier cmdBarrier = new DCmdCreateBarrier(_doc, toolBarrier, ELogBarrierLaw.BarrierType.EXISTING, BarrierMode.BARRIER);
        cmdBarrier.firstdo();
        DLogBarrierNode barrierNode = cmdBarrier.getCreatedLog();
        ELogBarrierLaw law=barrierNode.getBarrierLaw();
        if (name != null && ! name.isEmpty()) {
            law.setProperty("Name", name);
            law.setProperty("AutoName", CvtBool.False);
        }
        law.setProperty("Desc", desc);

        String accountable = row.getAccountable();
        // Long values keep the part after the first 36 characters. A short value is still passed
        // on, but assignAssocValues drops it while its attribute does not exist yet. A
        // 10-character type on the first row is lost, but it is stored once a longer type on an
        // earlier row has created the attribute.
        if (accountable != null && accountable.length() > 36) {
            if (_attrAccountable == null) {
                _attrAccountable = createAttr("Accountable");
            }
            accountable = accountable.substring(36);
        }
        String type = row.getType();
        if (type != null && type.length() > 36) {
            if (_attrType == null) {
                _attrType = createAttr("Type");
            }
            type = type.substring(36);
        }


        String category = row.getCategory();
        if (category != null && category.length() > 36) {
            if (_attrCategory == null) {
                _attrCategory = createAttr("Category");
            }
            category = category.substring(36);
        }

        String effectiveness = row.getEffectiveness();
        if (effectiveness != null && effectiveness.length() > 36) {
            if (_attrEffectiveness == null) {
                _attrEffectiveness = createAttr("Effectiveness");
            }
            effectiveness = effectiveness.substring(36);
        }

        String brfCode = row.getBrfCode();
        if (brfCode != null && brfCode.length() > 36) {
            if (_attrBrfCode == null) {
                _attrBrfCode = createAttr("BrfCode");
            }
            brfCode = brfCode.substring(36);
        }

        assignAssocValues(law, new Attribut[]{_attrAccountable, _attrType, _attrCategory, _attrEffectiveness, _attrBrfCode}, new String[]{accountable, type, category, effectiveness, brfCode});

        // A barrier without a parent is neither grouped nor linked.
        String parentID = row.getParentId();
        if (parentID == null) {
            return law;
        }

        Element nodeID = _mapIDToElem.get(parentID);
        // Climbs parent IDs until it reaches an element that is not a bowtie control. A barrier
        // whose recorded parent chain leads to no such element is not grouped.
        if ((nodeID == null || nodeID._entity == BowTieEntityEnum.BOWTIECONTROL) && mapIDtoParentID != null) {
            String realParentID = parentID;
            while (realParentID != null && (nodeID == null || nodeID._entity == BowTieEntityEnum.BOWTIECONTROL)) {
                realParentID = mapIDtoParentID.get(realParentID);
                nodeID = _mapIDToElem.get(realParentID);
            }
            if (realParentID == null) {
                return law;
            }
        }

        // Groups are keyed by the Element found, in the order of their first barrier.
        _mapStateNodetoListNodes.computeIfAbsent(nodeID, elem -> new ArrayList<>());
        _mapStateNodetoListNodes.get(nodeID).add(barrierNode);
        return law;
    }

    /**
     * generate links between barrier node and combinaison
     */
    public void generateLinks() {
        // Orders each group as follows: for a THREAT, the state, its barriers, then the element
        // that mapStateToParentID gives for the state's parent; for a CONSEQUENCE, that element,
        // the barriers, then the state; any other entity gets only its barriers.
        List<List<LogNode>> listOfNodesToLink = new ArrayList<>();

        for (Map.Entry<Element, List<LogNode>> entry : _mapStateNodetoListNodes.entrySet()) {
            Element nodeID = entry.getKey();
            List<LogNode> barriers = entry.getValue();
            List<LogNode> nodesToLink = new ArrayList<>();

            BowTieEntityEnum entity = nodeID.getEntity();

            DLogStateNode state = (DLogStateNode) nodeID.getLog();

            String parentIDState = mapStateToParentID.get(state);
            LogNode erc = (LogNode) _mapIDToElem.get(parentIDState).getLog();

            if (entity == BowTieEntityEnum.THREAT) {
                nodesToLink.add(state);
            } else if (entity == BowTieEntityEnum.CONSEQUENCE) {
                nodesToLink.add(erc);
            }

            nodesToLink.addAll(barriers);

            if (entity == BowTieEntityEnum.THREAT) {
                nodesToLink.add(erc);
            } else if (entity == BowTieEntityEnum.CONSEQUENCE) {
                nodesToLink.add(state);
            }

            listOfNodesToLink.add(nodesToLink);
        }

        for (List<LogNode> lists : listOfNodesToLink) {
            // Links consecutive nodes, so n nodes give n-1 links. A threat T with barriers B1, B2
            // and parent E gives T→B1, B1→B2, B2→E.
            for (int i = 0; i < lists.size() - 1; i++) {
                LogNode nodeAmnt = lists.get(i);
                LogNode nodeAvl = lists.get(i + 1);

                CmdCreateLink cmd = new CmdCreateLink(_doc, new DToolLink(), nodeAmnt, nodeAvl);
                cmd.firstdo();
            }
        }

    }


    /**
     * String attribute whose linked type list holds only 48.
     */
    private final Attribut createAttr(String attrName) {
        return createAttribut(attrName, AttDomain.STRING, List.of(48));
    }


    /**
     * Must be set before start to have any effect on grouping.
     */
    public void setMapAttr(Map<String, String> mapAttrIDtoParentID) {
        mapIDtoParentID = mapAttrIDtoParentID;
    }

    public void setMapStateToParentID(Map<Logical, String> mapStateToParentID) {
        this.mapStateToParentID = mapStateToParentID;
    }
}
