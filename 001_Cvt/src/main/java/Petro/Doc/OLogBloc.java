/*
 * Base block for Petro components. The constructor seeds AutoName and an empty Atts map. XML
 * output wraps attributes and the Atts content in an element named by getXMLKey. Conversion to
 * utility or process is not allowed by default, and its commands are null until a subclass
 * overrides them. The class also checks whether the block may be saved as a default model, and
 * builds a subtype from the subclass key name.
 */
package Petro.Doc;

import Cvt.Bloc.LogBloc;
import Cvt.Cmd.Command;
import Cvt.Graphic.ToolGraph;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.AssocValues;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResCvt;

import Petro.Res.ResPetro;
import Petro.Util.ConditionUser.LineModelData;
import Petro.Util.ConditionUser.OModelVar;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class OLogBloc extends LogBloc implements OComponent, LineModelData.OModelData {
    
    public OLogBloc() {
        super();
        //init atts values
        setProperty("AutoName", new CvtBool(true));
        setProperty("Atts", new AssocValues());
    }

    /**
     * writeAttributXML writes inside the opening tag, so it must emit attributes only. The content
     * is written between indents +1 and -1, so nested elements sit one level deeper.
     */
    @Override
    public void writeExternalXML(IndentWriter out) throws IOException {
        out.write("<");
        out.write(getXMLKey());
        // Attributs
        writeAttributXML(out);
        out.write(">\n");
        out.addIndent(1);

        // contenu
        writeContentXML(out);

        out.addIndent(-1);
        out.write("</");
        out.write(getXMLKey());
        out.write(">");
    }

    /**
     * Ecriture de la description (attributs) d'un élément au format XML
     */
    public void writeContentXML(IndentWriter out) throws IOException {
        AssocValues attValues = (AssocValues)getProperty("Atts");
        attValues.writeExternalXML(out, "Atts");

    }
    
    //Utilités
    public boolean isUtility() {
        // A block is a utility only when it has a graphic whose parent page has type 1001; a block
        // without a graphic is never one.
        ToolGraph tg = getDoc().getMediator().getGraph(this);
        if(tg != null && tg.getParentPage().getPageType() == 1001) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * These null commands and false checks keep conversion off unless a subclass overrides them,
     * as OLogBlocRessource does for the allowed checks.
     */
    public Command changeToUtility() {
        return null;
    }
    public Command changeToProcess() {
        return null;
    }
    
    public boolean changeToUtilityAllowed() {
        return false;
    }
    public boolean changeToProcessAllowed() {
        return false;
    }

    protected abstract String getComponentTypeKeyName();

    public BlocType getComponentSubType() {
        return new DefaultBlocType(getComponentTypeKeyName());
    }

    /**
     * Return true if model : no use logicals in models ...
     * (SAVE AS DEFAULT MODEL issue)
     */
    @Override
    public boolean verifyPossibleModel() throws GrifException {
    	
    	GRIFMessages sb = new GRIFMessages();
        
        // contains logical
        Set<Logical> logs = new HashSet<Logical>();
        // Each used logical that still has a graphic in the mediator adds a message. If the
        // collected messages contain errors, all of them are thrown in one GrifException;
        // otherwise the check returns true.
        findLogicalsUsed(logs);
        Mediator med = getDoc().getMediator();
        for (Logical log : logs) {
            
        	if (med.getGraph(log) != null) {
        		GRIFMessageLog msgLogical = new GRIFMessageLog(this, ResCvt.msgFormat("DLG_MODEL_SAVE_AS_DEFAULT_NOTPOSSIBLE", log.getExport()));
        		sb.addMessage(msgLogical);
        	}
        	
        }
        if(sb.containsErrors()) {
            throw new GrifException(sb);
        } else {
        	
            return true;
        }
    }
    
    @Override
    public boolean withModelVar() {
      return false;
  }
  
  @Override
  public List<OModelVar> getModelVar() {
      return null;
  }    
  
  /**
   * Keeps the key name for getKeyName and shows the localized ResPetro text for that key through
   * toString.
   */
  private class DefaultBlocType implements BlocType {
      private String _keyName;
      DefaultBlocType(String keyName) {
          _keyName = keyName;
      }

      @Override
      public String getKeyName() {
          return _keyName;
      }

      @Override
      public String toString() {
          return ResPetro.getString(_keyName);
      }
  }
}
