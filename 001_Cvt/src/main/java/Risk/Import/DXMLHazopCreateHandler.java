/*
 * Builds events and barriers in a document from a hazard study XML tree, acting as each element
 * closes. Cause, Consequence and CHE texts become state nodes, Safeguard texts become barriers,
 * and frequency and probability-of-failure texts become constant laws on those objects. Each
 * created object is stored as an attribute in the map of an enclosing element, where later
 * elements find it through getFatherAttribut. Two maps keyed by the element text skip repeats, and
 * _frequencies gathers the frequencies read for the current cause until a central event sets that
 * cause's law.
 */
package Risk.Import;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Law.ArlLawManager;

import Cvt.Document;
import Cvt.Law.LawManager;
import Cvt.Logical.Logical;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.StateCharacter;

import Risk.Cmd.DCmdCreateBarrier;
import Risk.Cmd.DCmdCreateState;
import Risk.Cmd.DCmdLogModifierStateCharacter;
import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;

import Util.Bean.CvtBool;
import Util.Xml.CvtXMLDefaultHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public class DXMLHazopCreateHandler extends CvtXMLDefaultHandler {
    /**
     * Keyed by raw element text and shared by Cause, Consequence and CHE, so any repeated text
     * returns early without a new node, even when a consequence has the same text as a cause.
     */
    private Map<String, Logical> _createdEventNodes;
    private Map<String, Logical> _createdBarrierNodes;
    private final Document _doc;
    
    private ArlLawManager _lawMng;
    /**
     * Reset only when a new cause node is created; a repeated cause text returns before the reset,
     * so the frequencies that follow it join the earlier list.
     */
    private List<Double> _frequencies;

    public DXMLHazopCreateHandler(Document doc){
        _doc = doc;
        _memorizedSons = true;
        _createdEventNodes = new HashMap<>();
        _createdBarrierNodes = new HashMap<>();
        // Supplies the constant laws set on causes and barriers.
        _lawMng = (ArlLawManager) LawManager.getManager("Aralia");
        _frequencies = new ArrayList<>();
    }

    @Override
    protected void startEntity(final String name,final Map attribMap) throws SAXException {
    }
    
    /**
     * Last integer read from a Number element under a Deviation.
     */
    int number = 0;
    @Override
    protected void endEntity(final String name,final Map attribMap) throws SAXException {
        if(name.equals("Number")){
            if (getFatherEntity("Node") == null || getFatherEntity("Deviation") == null
                    || getFatherEntity("CodesAndCategories") != null || !getFatherName().toString().equals("Deviation"))
                return;
            String eventId = attribMap.get("@Char").toString();
            try {
                this.number = Integer.valueOf(eventId);
            } catch (NumberFormatException e) {
                // Non-integer forms such as dotted numbers keep the previous value.
            }
        }
        if (name.equals("Cause")) {
            if (getFatherEntity("Node") == null || getFatherEntity("Deviation") == null
                    || getFatherEntity("CodesAndCategories") != null
                    || !getFatherName().toString().equals("Deviation"))
                return;
            
            String eventName = attribMap.get("@Char").toString();
            if(_createdEventNodes.containsKey(eventName))
              return;
            this._frequencies = new ArrayList<>();
            Map<String, Object> father = getFatherEntity("Cause");
            DLogStateNode node = createEvent(false);
            DLogState state = node.getState();
            setNameAndDesc(state, eventName, false);
            // Stored on the enclosing Cause map so that later handlers can find the cause through
            // getFatherAttribut.
            father.put("@CauseEvent", state);
            father.put("@CauseEventNode", node);
            _createdEventNodes.put(eventName, node);
        }

        if (name.equals("Consequence")) {
            if (getFatherEntity("Node") == null || getFatherEntity("Cause") == null
                    || getFatherEntity("CodesAndCategories") != null
                    || !getFatherName().toString().equals("Cause"))
                return;
            
            String eventName = attribMap.get("@Char").toString();
            if(_createdEventNodes.containsKey(eventName))
              return;
            Map<String, Object> father = getFatherEntity("Consequence");
            DLogStateNode node = createEvent(false);
            DLogState state = node.getState();
            setNameAndDesc(state, eventName, false);
            // Each new consequence event is marked DANGEROUS as soon as it is created, by running
            // the command's firstdo.
            DCmdLogModifierStateCharacter cmdChar = new DCmdLogModifierStateCharacter(_doc, node.getState(), StateCharacter.DANGEROUS);
            cmdChar.firstdo();
            father.put("@ConsEvent", state);
            father.put("@ConsEventNode", node);
            _createdEventNodes.put(eventName, node);
        }
        
        if(name.equals("CHE")){
            if (getFatherEntity("Node") == null || getFatherEntity("Consequence") == null
                    || getFatherEntity("Cause") == null
                    || getFatherEntity("CodesAndCategories") != null)
                return;
            
            String eventName = attribMap.get("@Char").toString();
            if(_createdEventNodes.containsKey(eventName))
              return;
            Map<String, Object> father = getFatherEntity("CentralHazardousEvent");
            // Only the central event is created with CCE set to true.
            DLogStateNode node = createEvent(true);
            DLogState state = node.getState();
            setNameAndDesc(state, eventName, false);
            father.put("@CentralEvent", state);
            father.put("@CentralEventNode", node);
            _createdEventNodes.put(eventName, node);
            // Only when a cause event was created in this context does its law become a constant
            // law carrying the highest collected frequency, e.g. 1e-3 and 5e-2 give 5e-2. With no
            // frequency collected, the cause keeps its default law.
            DLogState cause = (DLogState) getFatherAttribut("@CauseEvent");
            if(cause != null){
                _frequencies.stream().mapToDouble(v->v).max().ifPresent(maxFreq -> cause.setProperty("Law", _lawMng.createCstLaw(0, maxFreq)));
            }
        }
        if(name.equals("FrequencyOfInitiatingEvent")){
            String fatherName = (String) getFatherName();
            // A frequency counts only when a cause is found above and the father name is
            // ConsequenceCategory; empty text is skipped, and non-numeric text makes parseDouble
            // throw NumberFormatException.
            DLogState cause = (DLogState) getFatherAttribut("@CauseEvent");
            if(cause != null){
                if(fatherName.equals("ConsequenceCategory")){
                    String value = attribMap.get("@Char").toString();
                    if(!value.isEmpty()){
                        double newFreq = Double.parseDouble(value);
                        this._frequencies.add(newFreq);
                    }
                }
            }
        }
        
        if (name.equals("Safeguard")) {
            if (getFatherEntity("Node") == null || getFatherEntity("Cause") == null
                    || getFatherEntity("CodesAndCategories") != null
                    || !getFatherName().toString().equals("Consequence"))
                return;
            
            String barrierName = attribMap.get("@Char").toString();
            if(_createdBarrierNodes.containsKey(barrierName))
              return;
            Map<String, Object> prevBar = getFatherEntity("PreventiveSafeguards");
            Map<String, Object> protectBar = getFatherEntity("ProtectiveMitigatingSafeguards");
            // The barrier is created and named even when neither safeguard container is found, and
            // it is then linked to none. When both containers are found, the preventive one is
            // used.
            DLogBarrierNode barrier = createBarrier();
            if(prevBar != null){
                prevBar.put("@PrevBarrier", barrier.getBarrierLaw());
                prevBar.put("@PrevBarrierNode", barrier);
            }
            else if(protectBar != null){
                protectBar.put("@ProtectBarrier", barrier.getBarrierLaw());
                protectBar.put("@ProtectBarrierNode", barrier);
            }
            
            // The text is split on a colon into a name and a description, as setNameAndDesc
            // describes.
            setNameAndDesc(barrier.getBarrierLaw(), barrierName, true);
            _createdBarrierNodes.put(barrierName, barrier);
        }
        
        if (name.equals("ProbabilityOfFailureOnDemand")){
            String fatherName = (String) getFatherName();
            // A preventive barrier found above is preferred; a protective one is used only when no
            // preventive one is found.
            ELogBarrierLaw barrier = (ELogBarrierLaw)getFatherAttribut("@PrevBarrier");
            if(barrier == null){
                barrier = (ELogBarrierLaw)getFatherAttribut("@ProtectBarrier");
            }
            if(barrier != null){
                if(fatherName.equals("Consequence")){
                    // 1.0 is the default passed to getFloatAttribut for the @Char value, and the
                    // result becomes the first argument of the constant law, with 0 as the second.
                    double newPFD = getFloatAttribut(attribMap, "@Char",1.0);
                    
                    barrier.setProperty("Law", _lawMng.createCstLaw(newPFD, 0));
                }
            }
        }
    }
    
    /**
     * Runs the create command at once and flags the node as a central event when cce is true.
     */
    private DLogStateNode createEvent(boolean cce){
        DCmdCreateState cmd = new DCmdCreateState(_doc);
        cmd.firstdo();
        DLogStateNode logStateNode = (DLogStateNode) cmd.getCreatedLog();
        logStateNode.setProperty("CCE", new CvtBool(cce));
        return logStateNode;
    }
    
    private DLogBarrierNode createBarrier(){
        // Every barrier is created as an existing barrier in barrier mode.
        DCmdCreateBarrier cmd = new DCmdCreateBarrier(_doc, ELogBarrierLaw.BarrierType.EXISTING, BarrierMode.BARRIER);
        cmd.firstdo();
        return cmd.getCreatedLog();
    }

    

    /**
     * Returns the live map, so callers see every later addition.
     */
    public Map<String, Logical> getCreatedEventNodes() {
        return _createdEventNodes;
    }

    public Map<String, Logical> getCreatedBarrierNodes() {
        return _createdBarrierNodes;
    }
    
    /**
     * Null or blank text leaves the object untouched. Without the split, the whole text becomes
     * the description, AutoName is set to true and the name is the export ID.
     */
    private void setNameAndDesc(Logical log, String descFromPHAPro, boolean withColumnSplit){
        if(descFromPHAPro == null || descFromPHAPro.trim().length() == 0)
            return;
        String name = null;
        String desc = null;
        // description = desc ou (name:desc)
        if(withColumnSplit){
            // With the split, "P1: pump trip" gives the name P1 and the description "pump trip"
            // when verifyName accepts P1; otherwise the whole text becomes the description. Text
            // with no colon becomes the name if it matches the parameter pattern or is shorter
            // than 20 characters, and becomes the description otherwise.
            int columnIdx = descFromPHAPro.indexOf(":");
            if(columnIdx != -1){
                String possibleName = descFromPHAPro.substring(0,columnIdx).trim();
                if(_doc.getLogicalManager().verifyName(log.getDataType(), possibleName)){
                    name = possibleName;
                    desc = descFromPHAPro.substring(columnIdx+1).trim();
                }
                else {
                    desc = descFromPHAPro;
                }
            }
            else if( AlbiziaEngineManager.getParameterPattern().matcher(descFromPHAPro).matches()
            		|| descFromPHAPro.length() < 20)
                name = descFromPHAPro;
            else
                desc = descFromPHAPro;
        }
        else {
            desc = descFromPHAPro;
        }
        // AutoName is true exactly when no name was chosen, and the export ID then serves as the
        // name; a chosen name goes through getNewName first.
        log.setProperty("AutoName", new CvtBool(name == null));
        if(name != null)
            log.setProperty("Name", _doc.getLogicalManager().getNewName(name, log.getDataType()));
        else 
            log.setProperty("Name", log.getExportID());        
        if(desc != null)
            log.setProperty("Desc", desc);
    }
}
