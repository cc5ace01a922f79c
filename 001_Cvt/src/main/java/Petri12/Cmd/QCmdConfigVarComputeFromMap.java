/*
 * Applies a map of statistics-related properties to one logical object as an undoable command that
 * can be saved to and restored from XML. firstdo compares the object's current values with the
 * requested map over the keys in WithEtatStat.PROPERTIES. It keeps only the keys that differ,
 * together with their old values and copies of the new ones, in three parallel lists. redo and
 * undo replay these lists and report them as one multi-property event. For persistence the new map
 * is flattened into a key=value| string stored under the key Observed, and addLogProp parses it
 * back.
 */
package Petri12.Cmd;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventMultiProp;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogVar;
import Petri12.Doc.WithEtatStat;
import Petri12.Utils.EtatStatUtils;

import Util.Bean.CloneableLogProperties;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.SAXParseException;

public class QCmdConfigVarComputeFromMap extends Command implements CmdLogModifier {

 /**
  * Snapshot of all statistics properties read in firstdo, used there only to find what changes.
  */
 private Map<String,Object> _oldProps;
 /**
  * Requested values keyed by property name; null after the one-argument constructor until
  * addLogProp supplies them.
  */
 private Map<String,Object> _newProps;
  
 /**
  * Parallel lists in which entry i of properties, oldValues and newValues describes one change;
  * firstdo fills them.
  */
 private List<String> properties = new ArrayList<String>();
    private List<Object> oldValues = new ArrayList<Object>();
  private List<Object> newValues = new ArrayList<Object>();
  
private Logical _log;
  
  /**
   * Used when rebuilding from XML: readCommandXML sets the logical and addLogProp sets the new
   * values.
   */
  public QCmdConfigVarComputeFromMap(Document doc) {
    super(doc);
  }

  public QCmdConfigVarComputeFromMap(Document doc, WithEtatStat log, Map<String,Object> newProps) {
    super(doc);
    _newProps = newProps;
    _log = (Logical)log;
 }

  
  /**
   * Returns a copy that shares the same target logical and the same new-values map instance. Its
   * change lists start empty and are filled when the copy runs firstdo.
   */
  public QCmdConfigVarComputeFromMap clone() {
     return new QCmdConfigVarComputeFromMap(_doc, (WithEtatStat) _log, _newProps);
  }
  
  
  public void firstdo() {
	  _oldProps = EtatStatUtils.getProperties(_log);
    for (int i = 0; i < WithEtatStat.PROPERTIES.length; i++) {
   	  Object oVal = _oldProps.get(WithEtatStat.PROPERTIES[i]);
   	  Object nVal = _newProps.get(WithEtatStat.PROPERTIES[i]);
      // Unchanged keys are skipped. An identical map gives empty lists, and redo then writes
      // nothing but still fires an event and marks the document modified.
      if (!CvtProperties.equals(oVal, nVal)) {
        properties.add(WithEtatStat.PROPERTIES[i]);
        oldValues.add(oVal);
	    // The new value is copied before storing, so later changes to the caller's map do not
	    // alter what redo writes.
	    newValues.add(CvtProperties.copyProperty(nVal));
      }
    }
    redo();
  }
  
  public boolean isUndoable() {
    return true;
  }

    public void redo() {
      DataManager mng = _doc.getLogicalManager();
      // Names, old values and new values are passed in that order; undo swaps the last two so
      // listeners see the reverse change.
      LogEvent evt = new LogEventMultiProp(_log,
                                           properties.toArray(new String[0]),
                                           oldValues.toArray(new Object[0]),
                                           newValues.toArray(new Object[0])); 
      evt.setNeedRefreshParentUsers(false);
      mng.willBeModified(evt);
      for (int i = 0; i < properties.size(); i++) {
  	      _log.setProperty(properties.get(i), newValues.get(i));
      }
      mng.modified(evt);
      _doc.setModified(true);
    }
    
    public void undo() {
      DataManager mng = _doc.getLogicalManager();
      LogEvent evt = new LogEventMultiProp(_log,
          properties.toArray(new String[0]),
          newValues.toArray(new Object[0]),
          oldValues.toArray(new Object[0])); 
      evt.setNeedRefreshParentUsers(false);
      mng.willBeModified(evt);
      for (int i = 0; i < properties.size(); i++) {
	      _log.setProperty(properties.get(i), oldValues.get(i));
      }
      mng.modified(evt);
      _doc.setModified(true);
    }
  
    
    /**
     * Flattens the new map in PROPERTIES order, for example Observed=true|Histo=false|, using each
     * value's toString. A key absent from the map is written as null.
     */
    private String getStringMap() {
  	  StringBuffer sb = new StringBuffer();
  	  for (String property : WithEtatStat.PROPERTIES) {
  		  sb.append(property);
  		  sb.append("=");
  		  sb.append(_newProps.get(property));
  		  sb.append("|");
  	  }
  	  return sb.toString();
    }
    
    /**
     * Parses the string built by getStringMap, splitting on | and then on the first =, so
     * Histo=false gives key Histo and text false. The result type follows the type the logical
     * currently holds for that key: CvtBool is rebuilt from the text, and String is kept as is. A
     * token without = makes substring throw StringIndexOutOfBoundsException.
     */
    private Map toMap(String logPropString) {
   	 StringTokenizer st = new StringTokenizer(logPropString, "|");
   	 Map<String,Object> map = new HashMap<String,Object>();
   	 while(st.hasMoreTokens()) {
   		 String entry = st.nextToken();
   		 int idxOfSep = entry.indexOf("=");
   		 String key = entry.substring(0, idxOfSep);
   		 String valStr = entry.substring(idxOfSep+1);
   		 Object valInLog = _log.getProperty(key);
   		 if (valInLog instanceof CvtBool) {
   			 map.put(key, new CvtBool(valStr));
   		 } else if (valInLog instanceof String) {
   			 map.put(key, valStr);
   		 } else {
   			// Any other stored type is not handled; with assertions disabled the key is left out
   			// of the map.
   			assert(false);
   		 }
   	 }
   	 return map;
    }
    
	/**
	 * @see Cvt.Cmd.CmdLogModifier#addLogProp(java.lang.Object)
	 */
	public void addLogProp(Object prop) {
     // Replaces the new values with those parsed from the saved string. _log must already be set,
     // because parsing looks up each key's current type on it.
     _newProps =  toMap((String)prop);
	}

	public Command getCommand() {
		return this;
	}

    /*
     * Writes <modifier-cmd class="..." log="..." propkey="Observed"> followed by
     * the new property map as a string property, then </modifier-cmd>.
     */
    public void saveCommandToXML(IndentWriter out) throws IOException {
      out.append("<modifier-cmd "); 
  	writeAttributs(out);
      out.append(">");
// The whole map string is written as one string property under the key Observed, matching
// getPropertyKey.
CloneableLogProperties.writeStringProperty(out, getStringMap(), "Observed");
      out.append("</modifier-cmd>");
    }
    
    protected void writeAttributs(IndentWriter out) throws IOException {
      out.append("class=\"");
      out.append(getXMLID());
      out.append("\" ");
      
      // The logical is identified by its $Create property, which readCommandXML reads back as a
      // long to find it in the logicals map.
      out.append("log=\"").append(_log.getProperty("$Create").toString()).append("\" ");
      out.append(" propkey=\"");
      out.append("Observed");
      out.append("\" ");
    }

    public void readCommandXML(Map attMAp, XMLHelperReader helper) throws SAXParseException {
    	// Restores only the target; the new values arrive afterwards through addLogProp.
    	_log = (QLogVar) helper.getLogicalsMap().get(helper.getLongAttribut(attMAp, "log"));
    }
    

	public Logical getLogical() {
		return _log;
	}

	public Object getNewProperty() {
		return getStringMap();
	}

	public String getPropertyKey() {
		return "Observed";
	}

   public String getXMLID() {
      return "Petri12.Cmd.QCmdConfigVarComputeFromMap";
   }
  
	
	
	
}
