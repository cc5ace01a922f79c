/*
 * Turns curve definitions stored in older XML into a map of named attributes and builds a
 * description string from them. processXMLParam puts parameter elements straight into the map. For
 * base DTD versions below 5, readExternalXML fills defaults and splits the space-separated comp
 * attribute according to the old type. setOldType has to be called before readExternalXML and
 * initialize, since both branch on it, and initialize assembles _desc from whatever the map holds.
 */
package Moca.Courbe;

import Cvt.Courbe.CourbeDataMemorized;
import Cvt.Import.XMLHelperReader;

import Util.Math.TimeUnit;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.SAXParseException;

public class MocaCourbeDataMemorized extends CourbeDataMemorized {
    
    /**
     * Values are of mixed types, keyed by PROP_* names or XML parameter names: strings, boxed
     * numbers, booleans and a time unit.
     */
    private Map<String,Object> _attributs=new HashMap<>();
    
    private static final String PROP_LEGEND = "leg";
    private static final String PROP_ID = "id";
    private static final String PROP_LOGSTRING = "logstr";
    private static final String PROP_COMPTYPE = "comptype";
    private static final String PROP_COMPTIME = "comptime";
    
    private static final String PROP_TIMETYPE = "timetype";
    private static final String PROP_TIMEUNIT = "timeunit";
    
    private static final String PROP_STEPS = "steps";
    private static final String PROP_LEFT_INCLUDED = "leftincl";
    private static final String PROP_NB_CLASSES = "nbclass";
    private static final String PROP_FIXSTEPS = "fixstep";
    
    /**
     * Empty by default, which matches no TYPE_* value, so only the log string and compute type get
     * parsed.
     */
    private String _oldType="";
    
    public static final String TYPE_MOCA12="moca12";
    public static final String TYPE_CHRONO="moca12Chro";
    public static final String TYPE_DEFINED_STEP="moca12HstDef";
    public static final String TYPE_EQUIPROB="moca12HstEq";
    public static final String TYPE_FIX_STEP="moca12HstFix";
    public static final String TYPE_MOCAARALIA="MocaAralia";

    @Override
    public void processXMLParam(Map attribMap, XMLHelperReader helper) throws SAXParseException {
        super.processXMLParam(attribMap, helper);
        
        // Each parameter is stored as a name/value string pair; a repeated name overwrites the
        // earlier value.
        String name = helper.getAttribut(attribMap, "name");
        
        String value = helper.getAttribut(attribMap, "value");
        _attributs.put(name,value);
    }

    @Override
    public void readExternalXML(Map map, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(map, helper);
        
        // DTD 5 and later skip the conversion, leaving the map with only what processXMLParam
        // stored.
        if (helper.getBaseDtdVersion()>=5) return;
        
        _attributs.put(PROP_TIMETYPE, 0L);
        _attributs.put(PROP_TIMEUNIT, TimeUnit.HOUR);
        
        _attributs.put(PROP_LEGEND, helper.getAttribut(map,"leg"));
        _attributs.put(PROP_ID, helper.getAttribut(map,"id"));
        String computeString = helper.getAttribut(map,"comp");
        // An empty comp leaves only defaults, legend and id, so initialize appends "null" for the
        // missing parts.
        if(computeString.equals("")) return;
        // The first token is the log string and the second an integer compute type. For example,
        // "log 2 at 1 2" gives log string "log", type 2 and, for the chrono types, compute time
        // "at 1 2".
        StringTokenizer st = new StringTokenizer(computeString);
        _attributs.put(PROP_LOGSTRING, st.nextToken());
        _attributs.put(PROP_COMPTYPE, Integer.parseInt(st.nextToken()));
        
        if(_oldType.equals(TYPE_MOCA12) || _oldType.equals(TYPE_CHRONO)){
            StringBuffer sb=new StringBuffer();
            while(st.hasMoreTokens()){
                sb.append(st.nextToken());
                if(st.hasMoreElements()) 
                    sb.append(" ");
            }
            _attributs.put(PROP_COMPTIME, sb.toString());
            
        } else if (_oldType.equals(TYPE_DEFINED_STEP)){
            // A leading "[" marks the left bound as included and the next token as the point list;
            // anything else is taken as the step list itself.
            String CrochetOrStep = st.nextToken();
            if(CrochetOrStep.equals("[")){
                _attributs.put(PROP_LEFT_INCLUDED, true);
                String oldPts = st.nextToken();
                // A trimmed token that is any substring of this literal maps to "sil", so "1E-3"
                // does too. Otherwise token "0.5", for example, becomes "at 0.5".
                if (("[ 1E-4,1E-3,1E-2,1E-1").contains(oldPts.trim())){
                    _attributs.put(PROP_STEPS, "sil");
                }  else {
                    _attributs.put(PROP_STEPS, "at "+oldPts);
                }               
            } else {
                _attributs.put(PROP_LEFT_INCLUDED, false);
                _attributs.put(PROP_STEPS, "at "+CrochetOrStep);
            }
            StringBuffer times=new StringBuffer();
            while(st.hasMoreTokens()){
                times.append(st.nextToken());
                if (st.hasMoreElements()) 
                    times.append(" ");
            }
            _attributs.put(PROP_COMPTIME, times.toString());
            
        } else if (_oldType.equals(TYPE_EQUIPROB)){
            StringBuffer times = new StringBuffer();
            // "at" or "from" starts the time spec and is kept in it; any other token must be the
            // integer class count. For example, "log 1 10 at 5" gives 10 classes and time "at 5".
            String nbClassesOrTime = st.nextToken();
            if(nbClassesOrTime.equals("at") || nbClassesOrTime.equals("from")){
                times.append(nbClassesOrTime);
                times.append(" ");
            } else {
                _attributs.put(PROP_NB_CLASSES, Integer.parseInt(nbClassesOrTime));
            }
            while(st.hasMoreTokens()){
                times.append(st.nextToken());
                if(st.hasMoreElements()) 
                    times.append(" ");
            }
            _attributs.put(PROP_COMPTIME, times.toString());
            
        } else if(_oldType.equals(TYPE_FIX_STEP)){
            if (helper.getBaseDtdVersion()>4) {
                _attributs.put(MocaCourbeDataMemorized.PROP_TIMETYPE, Long.parseLong(st.nextToken()));
            }
            StringBuffer times = new StringBuffer();
            // Same split as the equiprobable case, but a number here is stored as the fixed step
            // count.
            String nbClassesOrTime = st.nextToken();
            if(nbClassesOrTime.equals("at") || nbClassesOrTime.equals("from")){
                times.append(nbClassesOrTime);
                times.append(" ");
            } else {
                _attributs.put(PROP_FIXSTEPS, Integer.parseInt(nbClassesOrTime));
            }
            while(st.hasMoreTokens()){
                times.append(st.nextToken());
                if(st.hasMoreElements()) 
                    times.append(" ");
            }
            _attributs.put(PROP_COMPTIME, times.toString());
        }
    }

    @Override
    public void initialize() {
        super.initialize();
        
        // Builds "<log> TS<type> <time> " followed by the histogram part and then the constant
        // suffix. A fix-step curve with log "log", type 2, time "at 5" and 10 steps reads "log TS2
        // at 5  HST FixStep 10", with a double space.
        StringBuffer sb=new StringBuffer();
        sb.append(_attributs.get(PROP_LOGSTRING));
        sb.append(" TS");
        sb.append(_attributs.get(PROP_COMPTYPE));
        sb.append(" ");
        sb.append(_attributs.get(PROP_COMPTIME));
        sb.append(" ");
        if (_oldType.equals(TYPE_FIX_STEP)){
            sb.append(" HST FixStep ");
            sb.append(_attributs.get(PROP_FIXSTEPS));
        }  
        else if (_oldType.equals(TYPE_DEFINED_STEP)){  
            sb.append(" HST DefinedStep ");
            sb.append(_attributs.get(PROP_STEPS));
        }  
        else if (_oldType.equals(TYPE_EQUIPROB)){
            sb.append(" HST Equipro ");
            sb.append(_attributs.get(PROP_NB_CLASSES));        
        }
        sb.append(" (GRIF200X)");
        _desc = sb.toString();
   }

    public void setOldType(String oldType) {
        this._oldType = oldType;
    }
 
}
