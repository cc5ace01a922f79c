/*
 * Builds a fault-tree document from KB3 XML while a SAX parse runs. startEntity creates components
 * (OBJECT), failure events (FAILURE), gates (GATE) and house events (FLAG), pairing each event and
 * gate with a graphic tool on the first page. It stores the new object in the element's attribute
 * map under keys such as "@Logical", "@Comp", "@Evt" and "@Gate". endEntity then reads each child
 * element's text ("@Char") and sets names, descriptions, gate types, K values and laws on the
 * object that getFatherAttribut finds. Element order matters: a component's NAME must close before
 * its failures' names, and DEFAULT_MODEL must close before that model's parameter elements.
 */
package Tree.Import;

import Bool.Doc.BoolDocument;
import Bool.Doc.BoolLogSysComponent;
import Bool.Doc.GateType;
import Bool.Law.ArlLawManager;

import Cvt.Graphic.Page;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamValue;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import Tree.Doc.EventType;
import Tree.Doc.LogEvt;
import Tree.Doc.LogGate;
import Tree.Doc.ToolEvent;
import Tree.Doc.ToolGate;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Xml.CvtXMLDefaultHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class TXMLKB3CreateHandler
extends CvtXMLDefaultHandler {

   //
   // XML tag
   //

   public static final String TREE = "TREE";
   public static final String NRG = "NRG";
   public static final String TYPE = "TYPE";
   public static final String GATE = "GATE";
   public static final String DAUGHTERS = "DAUGHTERS";
   public static final String K = "K";
   public static final String NAME = "NAME";
   public static final String LABEL = "LABEL";
   public static final String OBJECT = "OBJECT";
   public static final String FAILURE = "FAILURE";
   public static final String FLAG = "FLAG";

   public static final String DEFAULT_MODEL = "DEFAULT_MODEL";
   public static final String FIAB_MODELS = "FIAB_MODELS";
   // list of models
   public static final String FIGE = "FIGE"; /* not supported */
   public static final String GLM  = "GLM";
   public static final String G = "G";
   public static final String GLTM = "GLTM";
   public static final String F = "F";
   public static final String TA = "TA";
   public static final String TPE = "TPE";
   public static final String WB = "WB";

   // list of known parameter

   public static final String GAMMA = "GAMMA";
   public static final String LAMBDA = "LAMBDA";
   public static final String MU = "MU";
   public static final String TM = "TM";
   public static final String FREQUENCE = "FREQUENCE";
   public static final String LAMBDA_TEST = "LAMBDA_TEST";
   public static final String GAMMA_TEST = "LAMBDA_TEST";
   public static final String GAMMA_NON_DETECTION = "GAMMA_NON_DETECTION";
   public static final String GAMMA_RECONFIGURATION = "GAMMA_RECONFIGURATION";
   public static final String T_INTER_TEST = "T_INTER_TEST";
   public static final String T_INIT_TEST = "T_INIT_TEST";
   public static final String T_TEST = "T_TEST";
   public static final String ALPHA = "ALPHA";
   public static final String BETA = "BETA";
   public static final String T0 = "T0";


   private final static List<String> _lawIDs
           = Arrays.asList(FIGE, GLM, G, GLTM, F, TA, TPE, WB);
   /**
    * Element names that endEntity treats as law parameters; a name no branch of setLawParam
    * matches is silently ignored.
    */
   private final static List<String> _paramIDs
           = Arrays.asList(GAMMA, LAMBDA, MU, TM, FREQUENCE, LAMBDA_TEST, GAMMA_TEST,
            GAMMA_NON_DETECTION, GAMMA_RECONFIGURATION, T_INTER_TEST, T_INIT_TEST,
            T_TEST, ALPHA, BETA, T0);

   
   //
   // Class data
   //

   public final static String PROP_TMP_KB3LAWID = "kb3LawId";
   
   /**
    * Target document; every created logical and tool is attached to it.
    */
   private final BoolDocument _doc;
   private final DataManager _mng;
   private final Mediator _med;
   /**
    * The page that was current when the handler was built; every tool is added here, and it also
    * takes the name of a NAME that has no logical ancestor.
    */
   private final Page _firstPage;
   /**
    * Law factory used for all laws; it is fetched by the name "Aralia" and cast, so that manager
    * must be registered as an ArlLawManager.
    */
   private final ArlLawManager _lawMng;

   /**
    * _memorizedSons is a base-class flag set here; endEntity uses getSons and getSonPcData on
    * OBJECT elements.
    */
   public TXMLKB3CreateHandler( BoolDocument doc ) {
      super();
      _doc = doc;
      _mng = doc.getLogicalManager();
      _firstPage = doc.getCurrentPage();
      _med = _doc.getMediator();
      _lawMng = (ArlLawManager) LawManager.getManager("Aralia");
      _memorizedSons = true;
   }


   /**
    * Creates the logical for an opening element and stores it in the element's attribute map, so
    * that children can reach it later through getFatherAttribut. Elements other than OBJECT,
    * FAILURE, GATE, FLAG, TREE or a model name get no marker here.
    */
   @Override
   protected void startEntity( String name, Map attribMap ) throws SAXException {

      if (name.equals(OBJECT)) {
         /* Creation of a component */
         BoolLogSysComponent comp = new BoolLogSysComponent();
         comp.setDoc( _doc );
         // "@Logical" is the key that NAME and LABEL look up; "@Comp" is the key that nested
         // FAILURE elements use to find their owner.
         attribMap.put("@Logical", comp );
         attribMap.put("@Comp", comp );
         _mng.addLogical( comp );
      } else if (name.equals(FAILURE)) {
         // A failure mode becomes an event owned by the enclosing component.
         LogEvt evt = new LogEvt();
         evt.setDoc(_doc);
         attribMap.put("@Logical", evt);
         attribMap.put("@Evt", evt);
         ToolEvent toolEvt = new ToolEvent();
         toolEvt.setParentDoc(_doc);
         toolEvt.setParentPage(_firstPage);
         // The mediator links the graphic tool to its logical event before the tool goes onto the
         // page.
         _med.addLogical(toolEvt, evt);
         _firstPage.add(toolEvt);
         // Precondition: FAILURE sits inside an OBJECT whose "@Comp" is set, since the result is
         // used without a null check.
         BoolLogSysComponent comp = (BoolLogSysComponent) getFatherAttribut("@Comp");
         // The component's "Logicals" list is rebuilt from its current entries plus the new event
         // and then recompiled. With two failures the list is [e1] after the first and [e1, e2]
         // after the second.
         FormatLogicals evts = comp.getFLProperty("Logicals");
         List<Logical> newLogs = new ArrayList<Logical>();
         List<Logical> existingEvts = evts.getLogicals();
         if (existingEvts != null) {
            newLogs.addAll(evts.getLogicals());
         }
         newLogs.add(evt);
         evts.compile("", newLogs);

      } else if (name.equals(GATE)) {
         // A GATE under NRG or DAUGHTERS creates no object and stores no "@Gate" or "@Logical" in
         // its map.
         Map<String,Object> nrgParent = getFatherEntity(NRG);
         if (nrgParent != null) {
            // discard gate
            return;
         }
         Map<String,Object> daughterParent = getFatherEntity(DAUGHTERS);
         if (daughterParent != null) {
            return;
         }
         LogGate gate = new LogGate();
         gate.setDoc(_doc);
         attribMap.put("@Logical", gate);
         attribMap.put("@Gate", gate);
         ToolGate tgate = new ToolGate();
         tgate.setParentDoc(_doc);
         tgate.setParentPage(_firstPage);
         _med.addLogical(tgate, gate);
         _firstPage.add(tgate);
      } else if (name.equals(FLAG)) {
         // FLAG under NRG is skipped in the same way as a gate there.
         Map<String,Object> nrgParent = getFatherEntity(NRG);
         if (nrgParent != null) {
            return;
         }
         LogEvt evt = new LogEvt();
         evt.setDoc(_doc);
         // A FLAG becomes a HOME-type event with a constant CST2 law, whose parameters this
         // handler never sets.
         evt.setProperty("Type", EventType.HOME);
         attribMap.put("@Logical", evt);
         attribMap.put("@Evt", evt);
         Law cstLaw = _lawMng.createLaw(ArlLawManager.IDLAW_CST2);
         evt.setProperty("Law", cstLaw );
         ToolEvent toolEvt = new ToolEvent(EventType.HOME);
         toolEvt.setParentDoc(_doc);
         toolEvt.setParentPage(_firstPage);
         _med.addLogical(toolEvt, evt);
         _firstPage.add(toolEvt);
      } else if (name.equals(TREE)) {
         // The tree element maps to the document itself, so a NAME or LABEL directly under TREE
         // targets the document.
         attribMap.put("@Logical", _doc);
      } else if (_lawIDs.contains(name) ) {
         // Records the model name, for example "GLM", so parameter elements nested inside can
         // compare it with the event's default model.
         attribMap.put("@LawID", name);
      }
   }

   /**
    * Joins the component and failure names with an underscore: ("PUMP", "LEAK") gives "PUMP_LEAK".
    */
   public static final String getEvtName( String kb3Object, String kb3Failure) {
      StringBuffer sb = new StringBuffer();
      sb.append(kb3Object);
      sb.append("_");
      sb.append(kb3Failure);
      return sb.toString();
   }

   /**
    * Runs when an element closes and the text it held is known, and applies that text to the
    * logical of the nearest ancestor.
    */
   @Override
   @SuppressWarnings("unchecked")
   protected void endEntity( String name, Map attribMap )
   throws SAXException {

      // Checks only that the component has children and a valid NAME; the component itself was
      // already registered in startEntity.
      if (name.equals(OBJECT)) {
         BoolLogSysComponent comp = new BoolLogSysComponent();
         comp.setDoc( _doc );
         List<Map<String,Object>> sons = getSons(attribMap);
         if (sons.size() == 0) {
            throw new SAXParseException("Object without Name", _locator);
         }
         // The name comes from the text of the NAME child and must pass the SYSCOMPS name check,
         // else parsing stops.
         String compName = getSonPcData(attribMap, NAME);
         if (compName == null || !_mng.verifyName(DataTypes.SYSCOMPS, compName) ) {
            throw new SAXParseException("Object with invalid name", _locator);
         }
                  
      } else if (name.equals(FAILURE)) {
         // nothing to do
         
      } else if (name.equals(NAME)) {

         // "@Char" holds the character data gathered for this element; it may be null when the
         // element had no text.
         StringBuffer logName = (StringBuffer)attribMap.get("@Char");
         // father = log container
         Logical log = (Logical)getFatherAttribut("@Logical");

         // No ancestor carries "@Logical", so the text names the first page instead.
         if (log == null) {
            // no logical container: name of the page
            _firstPage.setName(new String(logName));
            return;
         }

         // The name is checked against the data type of the logical it will name.
         if (logName == null || !_mng.verifyName(log.getDataType(), logName.toString()) ) {
            throw new SAXParseException("Invalid name "+logName, _locator);
         }

         if (log instanceof BoolLogSysComponent) {
            // BS Object
            log.setProperty("AutoName", new CvtBool(false));
            // Components get sequential IDs 1, 2, 3 in the order their NAME elements close.
            log.setProperty("ID", new CvtLong(nextCompIdx()));
            log.setProperty("Name", logName.toString());
         } else if (log instanceof LogEvt) {
            // BS FM
            log.setProperty("AutoName", new CvtBool(false));
            // Event names are prefixed with the owning component's Name, which must already be set
            // by the component's own NAME element. Component "PUMP" with failure "LEAK" gives
            // "PUMP_LEAK".
            BoolLogSysComponent comp = (BoolLogSysComponent)getFatherAttribut("@Comp");
            if (comp != null) {
               log.setProperty("Name", getEvtName((String)comp.getProperty("Name"), logName.toString()) );
            } else {
               log.setProperty("Name", logName.toString());
            }
            // Events take IDs from their own counter, separate from the component and gate
            // counters.
            log.setProperty("ID", new CvtLong(nextEvtIdx()));
         } else if (log instanceof LogGate) {
            // BS Gate
            if (getFatherEntity(DAUGHTERS) != null) {
               // daughters
               return;
            }
            // A numeric gate name is kept as the ID, and the displayed name comes from
            // getExportID. The counter moves past it: name "7" gives ID 7 and sets _gateIdx to at
            // least 8, so a later non-numeric gate gets 8 or higher.
            try {
               long id = Long.parseLong(logName.toString());
               log.setProperty("AutoName", new CvtBool(true));
               log.setProperty("ID", new CvtLong(id));
               log.setProperty("Name", log.getExportID());
               _gateIdx = Math.max(_gateIdx, id+1);
            } catch (NumberFormatException e) {
               // A non-numeric name is kept as text and the gate gets the next free counter value.
               log.setProperty("Name", logName.toString());
               log.setProperty("AutoName", new CvtBool(false));
               log.setProperty("ID", new CvtLong(nextGateIdx()));
            }
         }
      } else if (name.equals(LABEL)) {
         
         StringBuffer desc = (StringBuffer) attribMap.get("@Char");
         // An empty or missing label leaves any previous description unchanged.
         if (desc == null || desc.length() == 0) {
            // empty - return
            return;
         }
         Logical log = (Logical)getFatherAttribut("@Logical");
         log.setProperty( "Desc", desc.toString() );

      } else if (name.equals(TYPE)) {
         
         // Precondition: TYPE sits under a gate created in startEntity; getGRIFType rejects any
         // value it does not know.
         LogGate gate = (LogGate) getFatherAttribut("@Gate");
         StringBuffer type = (StringBuffer) attribMap.get("@Char");
         if (type == null) {
            throw new SAXParseException("No type for gate "+gate.getUserUnderstandableName(), _locator);
         }
         gate.setProperty("Typ", getGRIFType(type.toString()));
         
      } else if (name.equals(K)) {
         
         LogGate gate = (LogGate) getFatherAttribut("@Gate");
         StringBuffer k = (StringBuffer) attribMap.get("@Char");
         if (k == null) {
            throw new SAXParseException("No K for gate "+gate.getUserUnderstandableName(), _locator);
         }
         try {
            // The K text is converted to a CvtLong, and any failure there becomes a parse error
            // for the gate.
            CvtLong newK = new CvtLong(k);
            gate.setProperty("KofN", newK);
         } catch ( Exception e ) {
            throw new SAXParseException("Invalid K for gate "+gate.getUserUnderstandableName(), _locator);
         }
         
      } else if (name.equals(DEFAULT_MODEL)) {
         
         // Creates the event's law and remembers the KB3 model name, so later parameter elements
         // can be matched against it. DEFAULT_MODEL must therefore close before the parameters.
         LogEvt evt = (LogEvt) getFatherAttribut("@Evt");
         StringBuffer lawID = (StringBuffer) attribMap.get("@Char");
         if (lawID == null || lawID.length() == 0) {
            throw new SAXParseException("Invalid DEFAULT_MODEL for event "+evt.getUserUnderstandableName(), _locator);
         }
         Law law = createLaw(evt, lawID.toString());
         evt.setProperty(PROP_TMP_KB3LAWID, lawID.toString() );
         evt.setProperty("Law", law);

      } else if (_paramIDs.contains(name) ) {
         // Both values come from ancestors: "@LawID" from the model element and "@Evt" from the
         // FAILURE or FLAG.
         String lawid = (String) getFatherAttribut("@LawID");
         LogEvt evt = (LogEvt) getFatherAttribut("@Evt");
         // Only parameters under the model chosen as default are applied. With DEFAULT_MODEL GLM,
         // a LAMBDA under WB is skipped and a LAMBDA under GLM is set.
         if (!evt.getProperty(PROP_TMP_KB3LAWID).equals(lawid)) {
            // only stored default law params must be treated
            return;
         }
         StringBuffer paramVal = (StringBuffer) attribMap.get("@Char");
         if (paramVal == null || paramVal.length() == 0) {
            throw new SAXParseException("Invalid "+name+" for event "+evt.getUserUnderstandableName(), _locator);
         }
         try {
            // The value is trimmed before parsing, and any exception, such as a
            // NumberFormatException from non-numeric text, becomes a parse error carrying the
            // cause.
            setLawParam(evt, lawid, name, paramVal.toString().trim() );
         } catch ( Exception e ) {
            throw new SAXParseException("Invalid "+name+" for event "+evt.getUserUnderstandableName(), _locator, e);
         }
      }
   }

   /**
    * Maps KB3 gate words to gate types with a case-sensitive match: OU to OR, ET to AND, K_SUR_N
    * to KOFN; any other word is an error.
    */
   private GateType getGRIFType(String kb3Type) throws SAXParseException {

      switch (kb3Type) {
         case "OU" :
            return GateType.OR;
         case "ET" :
            return GateType.AND;
         case "K_SUR_N" :
            return GateType.KOFN;
         default :
            throw new SAXParseException("Unknown type "+kb3Type, _locator);
      }
   }

   /**
    * Each counter starts at 1, returns its current value and then advances, and lasts for the life
    * of this handler instance.
    */
   private long _evtIdx = 1;
   private long nextEvtIdx() {
      return _evtIdx++;
   }

   /**
    * The NAME branch for numeric gate names can also raise this counter, so numeric and generated
    * gate IDs share one sequence.
    */
   private long _gateIdx = 1;
   private long nextGateIdx() {
      return _gateIdx++;
   }

   private long _compIdx = 1;
   private long nextCompIdx() {
      return _compIdx++;
   }

   /**
    * Translates a KB3 model name into a law from the Aralia manager. G and F both give CST2, GLM
    * gives GLM, GLTM gives CMT, TPE gives TPC2 and WB gives WEB. FIGE, TA and any unknown name log
    * a warning for the event and call createLaw(-1).
    */
   private Law createLaw(Logical log, String kb3LawID) {

      if (kb3LawID.equals(FIGE)) {
         GRIFMessageLog.addLogicalMessage(_msgs, log, ": FIGE model not supported -> converted to default law", Level.WARNING);
         return _lawMng.createLaw(-1);
      }
      if (kb3LawID.equals(GLM)) {
         return _lawMng.createLaw(ArlLawManager.IDLAW_GLM);
      }
      if (kb3LawID.equals(GLTM)) {
         return _lawMng.createLaw(ArlLawManager.IDLAW_CMT);
      }
      if (kb3LawID.equals(G)) {
         return _lawMng.createLaw(ArlLawManager.IDLAW_CST2);
      }
      if (kb3LawID.equals(F)) {
         return _lawMng.createLaw(ArlLawManager.IDLAW_CST2);
      }
      if (kb3LawID.equals(TA)) {
         GRIFMessageLog.addLogicalMessage(_msgs, log, ": Unknown model "+kb3LawID+" -> converted to default law", Level.WARNING);
         return _lawMng.createLaw(-1);
      }
      if (kb3LawID.equals(TPE)) {
         return _lawMng.createLaw(ArlLawManager.IDLAW_TPC2);
      }
      if (kb3LawID.equals(WB)) {
         return _lawMng.createLaw(ArlLawManager.IDLAW_WEB);
      }
      GRIFMessageLog.addLogicalMessage(_msgs, log, ": Unknown model "+kb3LawID+" -> converted to default law", Level.WARNING);
      return _lawMng.createLaw(-1);
   }

   /**
    * Sets one parameter on the law already stored on the event, addressing it either by position
    * (setParamAt) or by parameter ID (setParamWithID). Any number-parsing error goes back to
    * endEntity, and a name with no branch for the given model is ignored.
    */
   private void setLawParam(LogEvt evt, String kb3lawID, String kb3ParamName, String bk3ParamVal) {

      // GLM parameters fill positions 0, 1 and 2 from GAMMA, LAMBDA and MU.
      if ( kb3lawID.equals(GLM)) {
         Law law = (Law) evt.getProperty("Law");
         if (kb3ParamName.equals(GAMMA)) {
            ParamValue param = new ParamValue(ArlLawManager.IDPARAM_GLM_GAMMA,_lawMng, Double.parseDouble(bk3ParamVal));
            law.setParamAt( 0, param);
         } else if (kb3ParamName.equals(LAMBDA)) {
            ParamValue param = new ParamValue(ArlLawManager.IDPARAM_GLM_LAMBDA,_lawMng, Double.parseDouble(bk3ParamVal));
            law.setParamAt( 1, param);
         } else if (kb3ParamName.equals(MU)) {
            ParamValue param = new ParamValue(ArlLawManager.IDPARAM_GLM_MU,_lawMng, Double.parseDouble(bk3ParamVal));
            law.setParamAt( 2, param);
         }
      } else if ( kb3lawID.equals(GLTM)) {
         // GLTM parameters are set by ID: GAMMA goes to Q, LAMBDA to LAMBDA and TM to T.
         Law law = (Law) evt.getProperty("Law");
         if (kb3ParamName.equals(GAMMA)) {
            ParamValue param = new ParamValue(ArlLawManager.IDPARAM_CMT_Q,_lawMng, Double.parseDouble(bk3ParamVal));
            law.setParamWithID( ArlLawManager.IDPARAM_CMT_Q, param);
         } else if (kb3ParamName.equals(LAMBDA)) {
            ParamValue param = new ParamValue(ArlLawManager.IDPARAM_CMT_LAMBDA,_lawMng, Double.parseDouble(bk3ParamVal));
            law.setParamWithID( ArlLawManager.IDPARAM_CMT_LAMBDA, param);
         } else if (kb3ParamName.equals(TM)) {
            ParamValue param = new ParamValue(ArlLawManager.IDPARAM_CMT_T,_lawMng, Double.parseDouble(bk3ParamVal));
            law.setParamWithID( ArlLawManager.IDPARAM_CMT_T, param);
         }
      } else if ( kb3lawID.equals(G)) {
         // first parameter from GAMMA, second one set to 0
         Law law = (Law) evt.getProperty("Law");
         // Each GAMMA writes Q and resets W to 0, so GAMMA 0.01 gives Q = 0.01 and W = 0.
         if (kb3ParamName.equals(GAMMA)) {
            ParamValue paramQ = new ParamValue(ArlLawManager.IDPARAM_CST2_Q,_lawMng, Double.parseDouble(bk3ParamVal));
            law.setParamWithID( ArlLawManager.IDPARAM_CST2_Q, paramQ);
            ParamValue paramW = new ParamValue(ArlLawManager.IDPARAM_CST2_W,_lawMng, 0.0);
            law.setParamWithID( ArlLawManager.IDPARAM_CST2_W, paramW);
         }
      } else if ( kb3lawID.equals(F)) {
         // first parameter set to 0, second one from FREQUENCE
         Law law = (Law) evt.getProperty("Law");
         // The opposite of the G case: FREQUENCE 1e-4 gives Q = 0 and W = 1e-4.
         if (kb3ParamName.equals(FREQUENCE)) {
            ParamValue paramQ = new ParamValue(ArlLawManager.IDPARAM_CST2_Q,_lawMng, 0.0);
            law.setParamWithID( ArlLawManager.IDPARAM_CST2_Q, paramQ);
            ParamValue paramW = new ParamValue(ArlLawManager.IDPARAM_CST2_W,_lawMng, Double.parseDouble(bk3ParamVal));
            law.setParamWithID( ArlLawManager.IDPARAM_CST2_W, paramW);
         }
      } else if ( kb3lawID.equals(WB)) {
         // alpha, beta, t0
         Law law = (Law) evt.getProperty("Law");
         // Weibull ALPHA, BETA and T0 fill positions 0, 1 and 2.
         if (kb3ParamName.equals(ALPHA)) {
            // alpha
            ParamValue param = new ParamValue(ArlLawManager.IDPARAM_WEIBULL_ALPHA,_lawMng, Double.parseDouble(bk3ParamVal));
            law.setParamAt( 0, param);
         } else if (kb3ParamName.equals(BETA)) {
            // beta
            ParamValue param = new ParamValue(ArlLawManager.IDPARAM_WEIBULL_BETA,_lawMng, Double.parseDouble(bk3ParamVal));
            law.setParamAt( 1, param);
         } else if (kb3ParamName.equals(T0)) {
            // t0
            ParamValue param = new ParamValue(ArlLawManager.IDPARAM_WEIBULL_T0,_lawMng, Double.parseDouble(bk3ParamVal));
            law.setParamAt( 2, param);
         }
      } else if ( kb3lawID.equals(TPE)) {
         Law law = (Law) evt.getProperty("Law");
         // TPE parameters mix positions and IDs: LAMBDA at 0, MU at 2, T_INTER_TEST at 3,
         // T_INIT_TEST at 4, GAMMA at 5 and T_TEST at 6.
         if (kb3ParamName.equals(GAMMA)) {
            ParamValue param = new ParamValue(ArlLawManager.IDPARAM_TPC2_GAMMA,_lawMng, Double.parseDouble(bk3ParamVal));
            law.setParamAt( 5, param);
         } else if (kb3ParamName.equals(LAMBDA)) {
            ParamValue param = new ParamValue(ArlLawManager.IDPARAM_TPC2_LAMBDA,_lawMng, Double.parseDouble(bk3ParamVal));
            law.setParamAt( 0, param);
         } else if (kb3ParamName.equals(MU)) {
            ParamValue param = new ParamValue(ArlLawManager.IDPARAM_TPC2_MU,_lawMng, Double.parseDouble(bk3ParamVal));
            law.setParamAt( 2, param);
         } else if (kb3ParamName.equals(LAMBDA_TEST)) {
            ParamValue param = new ParamValue(ArlLawManager.IDPARAM_TPC2_LAMBDASTAR,_lawMng, Double.parseDouble(bk3ParamVal));
            law.setParamWithID( ArlLawManager.IDPARAM_TPC2_LAMBDASTAR, param);
         } else if (kb3ParamName.equals(GAMMA_RECONFIGURATION)) {
            // One GAMMA_RECONFIGURATION value is written to two parameters, OMEGA2_REP and
            // OMEGA1_TEST.
            ParamValue omega2Rep = new ParamValue(ArlLawManager.IDPARAM_TPC2_OMEGA2_REP,_lawMng, Double.parseDouble(bk3ParamVal));
            law.setParamWithID( ArlLawManager.IDPARAM_TPC2_OMEGA2_REP, omega2Rep);
            ParamValue omega1Test = new ParamValue(ArlLawManager.IDPARAM_TPC2_OMEGA1_TEST,_lawMng, Double.parseDouble(bk3ParamVal));
            law.setParamWithID( ArlLawManager.IDPARAM_TPC2_OMEGA1_TEST, omega1Test);
         } else if (kb3ParamName.equals(T_INTER_TEST)) {
            ParamValue param = new ParamValue(ArlLawManager.IDPARAM_TPC2_TAU,_lawMng, Double.parseDouble(bk3ParamVal));
            law.setParamAt( 3, param);
         } else if (kb3ParamName.equals(T_INIT_TEST)) {
            ParamValue param = new ParamValue(ArlLawManager.IDPARAM_TPC2_TETA,_lawMng, Double.parseDouble(bk3ParamVal));
            law.setParamAt( 4, param);
         } else if (kb3ParamName.equals(T_TEST)) {
            ParamValue param = new ParamValue(ArlLawManager.IDPARAM_TPC2_PI,_lawMng, Double.parseDouble(bk3ParamVal));
            law.setParamAt( 6, param);
         }
      }
   }
}
