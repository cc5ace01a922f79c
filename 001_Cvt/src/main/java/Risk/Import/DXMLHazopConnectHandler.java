/*
 * Second HAZOP import pass. It walks the XML again, finds the nodes made by the create pass from
 * the names in @Char attributes, and links them in a chain: cause, preventive barriers, CHE,
 * protective barriers, consequence. The chain is built when a CHE element is handled, from state
 * left by earlier elements: the current cause, the current consequence and two insertion-ordered
 * barrier sets, which are cleared when a Cause or Consequence is handled. Elements under
 * CodesAndCategories or outside a Node never change that state. At the end every node from both
 * maps is added to the logical manager.
 */
package Risk.Import;

import Cvt.Cmd.CmdCreateLink;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Risk.Cmd.DCmdOrganisePage;
import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogStateNode;
import Risk.Doc.DToolLink;

import Util.Xml.CvtXMLDefaultHandler;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public class DXMLHazopConnectHandler extends CvtXMLDefaultHandler {

    private final Document _doc;
    private final DataManager _mng;
    private Map<String, Logical> _events;
    private Map<String, Logical> _barriers;
    /**
     * Kept across Cause elements: a cause whose name is not in the event map clears the
     * consequence and the barriers, but the previous cause stays in place.
     */
    private LogNode _currentCause;
    private LogNode _currentConsequence;
    /**
     * Insertion order sets the link order of the barrier chain; a repeated name replaces the node
     * but keeps its first position.
     */
    private Map<String, LogNode> _prevBarrier;
    private Map<String, LogNode> _protectBarrier;

    public DXMLHazopConnectHandler(Document doc, Map<String, Logical> events, Map<String, Logical> barriers) {
        _doc = doc;
        _mng = doc.getLogicalManager();
        _events = events;
        _barriers = barriers;
        _memorizedSons = true;
        _prevBarrier = new LinkedHashMap();
        _protectBarrier = new LinkedHashMap();
    }

    @Override
    protected void startEntity(String name, Map attribMap) throws SAXException {

    }

    @Override
    protected void endEntity(String name, Map attribMap) throws SAXException {

        // A Cause counts only inside Node and Deviation, outside CodesAndCategories, and with
        // Deviation as its direct parent.
        if (name.equals("Cause")) {
            if ((getFatherEntity("Node") == null) || (getFatherEntity("Deviation") == null) || (getFatherEntity("CodesAndCategories") != null)) {
                return;
            }

            if (!getFatherName().toString().equals("Deviation")) {
                return;
            }

            // Cleared before the lookup, so even an unknown cause leaves no consequence and no
            // barriers.
            _currentConsequence = null;
            _prevBarrier = new LinkedHashMap();
            _protectBarrier = new LinkedHashMap();

            String eventName = attribMap.get("@Char").toString();
            LogNode tmpCause = (DLogStateNode) _events.get(eventName);

            if (tmpCause == null) {
                return;
            }

            _currentCause = tmpCause;
        }

        if (name.equals("Safeguard")) {
            if ((getFatherEntity("Node") == null) || (getFatherEntity("Cause") == null) || (getFatherEntity("CodesAndCategories") != null)) {
                return;
            }

            if (!getFatherName().toString().equals("Consequence")) {
                return;
            }

            String barrierName = attribMap.get("@Char").toString();
            LogNode barrierNode = (DLogBarrierNode) _barriers.get(barrierName);

            if (barrierNode != null) {
                // A safeguard under ProtectiveMitigatingSafeguards is placed after the CHE and any
                // other safeguard before it; names missing from the barrier map are ignored.
                boolean isProtective = getFatherEntity("ProtectiveMitigatingSafeguards") != null;
                if (isProtective) {
                    _protectBarrier.put(barrierName, barrierNode);
                } else {
                    _prevBarrier.put(barrierName, barrierNode);
                }
            }

        }

        if (name.equals("Consequence")) {
            if ((getFatherEntity("Node") == null) || (getFatherEntity("Cause") == null) || (getFatherEntity("CodesAndCategories") != null)) {
                return;
            }
            if (!getFatherName().toString().equals("Cause")) {
                return;
            }
            // A new consequence drops the barriers collected so far. An unknown name still clears
            // them but keeps the previous consequence.
            _prevBarrier = new LinkedHashMap();
            _protectBarrier = new LinkedHashMap();

            String eventName = attribMap.get("@Char").toString();
            LogNode tmpCons = (DLogStateNode) _events.get(eventName);

            if (tmpCons == null) {
                return;
            }
            _currentConsequence = tmpCons;
        }

        if (name.equals("CHE")) {
            // There is no direct-parent check here: any CHE inside Node, Consequence and Cause is
            // linked.
            if ((getFatherEntity("Node") == null) || (getFatherEntity("Consequence") == null) || (getFatherEntity("Cause") == null) || (getFatherEntity("CodesAndCategories") != null)) {
                return;
            }
            String eventName = attribMap.get("@Char").toString();
            LogNode tmpChe = (DLogStateNode) _events.get(eventName);

            if (tmpChe == null) {
                return;
            }

            // For a cause C, preventive P1 then P2, CHE H, protective M1 and consequence Q, the
            // links are C to P1, P1 to P2, P2 to H, H to M1 and M1 to Q. tmpBar holds the previous
            // node in the chain, and each existing link is skipped, so a repeated CHE adds no
            // duplicates.
            LogNode tmpBar = null;
            for (Map.Entry<String, LogNode> barr : _prevBarrier.entrySet()) {
                if (!alreadyConnected((tmpBar == null) ? _currentCause : tmpBar, barr.getValue())) {
                    CmdCreateLink cmdL = new CmdCreateLink(_doc, new DToolLink(), (tmpBar == null) ? _currentCause : tmpBar, barr.getValue());
                    cmdL.firstdo();
                }
                tmpBar = barr.getValue();
            }

            // When there is no preventive barrier, the cause is linked directly to the CHE.
            LogNode beforeChe = (tmpBar == null) ? _currentCause : tmpBar;
            // With no known cause and no preventive barrier, the CHE gets no incoming link.
            if (beforeChe != null && !alreadyConnected(beforeChe, tmpChe)) {
                CmdCreateLink cmdL = new CmdCreateLink(_doc, new DToolLink(), beforeChe, tmpChe);
                cmdL.firstdo();
            }

            // tmpChe is reused as the tail of the chain and ends on the last protective barrier,
            // or on the CHE itself when there is none.
            for (Map.Entry<String, LogNode> barr : _protectBarrier.entrySet()) {
                if (!alreadyConnected(tmpChe, barr.getValue())) {

                    CmdCreateLink cmdL = new CmdCreateLink(_doc, new DToolLink(), tmpChe, barr.getValue());
                    cmdL.firstdo();
                }
                tmpChe = barr.getValue();
            }

            // Without a current consequence the chain stops at that tail.
            if (_currentConsequence != null && !alreadyConnected(tmpChe, _currentConsequence)) {
                CmdCreateLink cmdL = new CmdCreateLink(_doc, new DToolLink(), tmpChe, _currentConsequence);
                cmdL.firstdo();
            }
        }
    }

    //test si un lien existe deja entre les deux noeuds
    private boolean alreadyConnected(LogNode from, LogNode to) {
        // A node counts as connected to itself, so no self-link is made. Otherwise only the
        // target's in-links are searched, using equals on their source.
        if (from == to) {
            return true;
        }
        boolean alreadyConnected = false;
        List<LogLink> existingLinks = to.getInLinks();
        for (LogLink lk : existingLinks) {
            if (from.equals(lk.getSrc())) {
                alreadyConnected = true;
                break;
            }
        }
        return alreadyConnected;
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();

        // Every node from both maps is added, including any that never got a link.
        for (Map.Entry<String, Logical> ev : _events.entrySet()) {
            _mng.addLogical(ev.getValue());
        }
        for (Map.Entry<String, Logical> bar : _barriers.entrySet()) {
            _mng.addLogical(bar.getValue());
        }

        // organisation automatique de la page seulement pour les pages de taille raisonnable
        if (_doc.getCurrentPage().size() < 500) {
            // A page of 499 items is organised here; at 500 or more the page is left as it is.
            DCmdOrganisePage cmd = new DCmdOrganisePage(_doc);
            cmd.firstdo();
        }
    }
}
