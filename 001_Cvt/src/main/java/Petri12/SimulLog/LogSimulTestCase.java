/*
 * Holds a simulation test case: an optional seed, an ordered list of SimulAction steps, model
 * modifiers and a bounded run history. It is written as XML with the seed flag as an attribute.
 * Actions and history are written as children named with the "action_" and "histo_" prefixes,
 * which setProperty and getProperty map to list positions. play sets up the shared
 * MocaSimulationHelper and applies the modifiers, queuing their undo for teardown. It then loads
 * or resets the simulation and runs each action on the simulated document. Finally it merges the
 * messages into the caller's list and records the outcome through addHisto.
 */
package Petri12.SimulLog;

import Computation.Batch.ModelModifiers;
import Computation.ComputeDriver;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petri.ApplSimul;
import Petri.Res.ResPetri;

import Petri12.Simul.MocaSimulationHelper;

import Util.Bean.CvtBool;
import Util.Exception.GrifRuntimeException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class LogSimulTestCase extends Logical
{
  public static final String		ID_XML="simultestcase";
  public static final String    PROP_WITH_SEED="withSeed";
  public static final String    PROP_SEED="seed";
  public static final String    PROP_ACTIONS="actions";
  public static final String    XML_ID_SIM_ACTIONS="action_";
  public static final String    PROP_MODIFIERS="modifiers";
  public static final String    PROP_HISTO="history";
  public static final String    XML_ID_SIM_HISTO="histo_";
  

  /**
   * Upper bound on history entries before addHisto starts removing older ones.
   */
  private static final int MAX_HISTO_SIZE=10;

  public LogSimulTestCase()
  {
    super();
    setProperty(PROP_WITH_SEED,new CvtBool(false));
    // The seed is kept as a format and is only used and written when withSeed is true.
    setProperty(PROP_SEED,new FormatLogicals("12345681"));
    setProperty(PROP_ACTIONS,new ArrayList());
    setProperty(PROP_MODIFIERS,new ModelModifiers());
    setProperty(PROP_HISTO,new ArrayList());
  }

  @Override
  public LogSimulTestCase clone()
  {
    LogSimulTestCase clone=new LogSimulTestCase();
    clone.copy(this);
    return clone;
  }

  @Override
  public int getDataType() {
    return DataTypes.TESTCASE;
  }

  @Override
  public String getBaseName()
  {
    return "TestCase";
  }
    
  public String getXMLKey() { return ID_XML; }  
  
  protected boolean isEmpty()
  {
    // Always false, so writeExternalXML always writes an opening tag, content and a closing tag.
    return false;
  }    
  
  @Override
  public final void	writeExternalXML(IndentWriter out) throws IOException
  {
    out.write("<");
    out.write(getXMLKey());
    writeAttributXML(out);
    if (isEmpty())
      out.write(" />\n");
    else
    {
      out.write(">\n");
      out.addIndent(1);
      writeContentXML(out);
      out.write("\n");
      out.addIndent(-1);
      out.write("</");
      out.write(getXMLKey());
      out.write(">\n");
    }
  }
    
  public void	writeContentXML(IndentWriter out) throws IOException
  {
    // The prefixes given here are the ones setProperty and getProperty parse back into list
    // indexes.
    writeLstRessource(out, PROP_ACTIONS,  XML_ID_SIM_ACTIONS, (e, name)->{((SimulAction)e).writeExternalXML(out, name);});
    ModelModifiers         modifiers=(ModelModifiers)getProperty(PROP_MODIFIERS);
    // An empty modifier set writes nothing.
    if (!modifiers.isEmpty())
      modifiers.writeExternalXML(out); 
    writeLstRessource(out, PROP_HISTO,  XML_ID_SIM_HISTO, (e, name)->{((SimulTestHistory)e).writeExternalXML(out, name);});
    // The seed is written only when enabled, matching how play uses it.
    if (getBoolProperty(PROP_WITH_SEED))
      writeFLRessource(out, PROP_SEED);       
  } 

  @Override
  public void               writeAttributXML(IndentWriter out) throws IOException
  {
    super.writeAttributXML(out);
    writePropertyXML(out, PROP_WITH_SEED, CvtBool.False);
  }
  
  @Override
  public void	readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
  {
    super.readExternalXML(attMap, helper); 
    readBoolPropertyXML(attMap, helper, PROP_WITH_SEED, false); 
  }

  @Override
  public void	compilFormat(FormatLogsCompiler lfc)
  {
    super.compilFormat(lfc);
    lfc.action(getFLProperty(PROP_SEED));
  }
  
  @Override
  public Object setProperty(String key, Object value)
  {
    // For example, "action_3" gives the suffix "3" and list index 3, while a non-numeric suffix
    // makes Integer.valueOf throw. The key "actions" does not start with "action_", so it goes to
    // the superclass.
    if (key.startsWith(XML_ID_SIM_ACTIONS))
    {
      String  iStr=key.substring(XML_ID_SIM_ACTIONS.length());
      return setPropertyLst(PROP_ACTIONS, Integer.valueOf(iStr), value);
    }
    if (key.startsWith(XML_ID_SIM_HISTO))
    {
      String  iStr=key.substring(XML_ID_SIM_HISTO.length());
      return setPropertyLst(PROP_HISTO, Integer.valueOf(iStr), value);
    }
    return super.setProperty(key, value);
  }

  @Override
  public Object getProperty(String key)
  {
    if (key.startsWith(XML_ID_SIM_ACTIONS))
    {
      String  iStr=key.substring(XML_ID_SIM_ACTIONS.length());
      List  lst=getLstProperty(PROP_ACTIONS);
      // An index outside the list throws IndexOutOfBoundsException.
      return lst.get(Integer.valueOf(iStr).intValue());
    }
    if (key.startsWith(XML_ID_SIM_HISTO))
    {
      String  iStr=key.substring(XML_ID_SIM_HISTO.length());
      List  lst=getLstProperty(PROP_HISTO);
      return lst.get(Integer.valueOf(iStr).intValue());
    }
    return super.getProperty(key);
  }
      
  public void     play(GRIFMessages  msgs)
  {
    final ModelModifiers         modifiers=(ModelModifiers)getProperty(PROP_MODIFIERS);   
    final MocaSimulationHelper    helper=((ApplSimul)getDoc().getAppl()).getMocaSimulationHelper();
    // Reports the helper's own errors and warnings to the caller's messages, tagged with this test
    // case.
    MocaSimulationHelper.ErrorHandler   errorHandler=new MocaSimulationHelper.ErrorHandler()
    {
      @Override
      public void fail(String msg)
      { 
        GRIFMessageLog.addLogicalError(msgs, LogSimulTestCase.this, msg);
      }

      @Override
      public void warn(String msg)
      { 
        GRIFMessageLog.addLogicalWarning(msgs, LogSimulTestCase.this, msg);
      }
    };
    helper.setErrorHandler(errorHandler);
    //Bloc de modification du document de base et du compileur (sur Appel)
    if (!modifiers.isEmpty())
    {
      // The helper is torn down before the document is modified, and unmodify is queued as a
      // teardown action so a later teardown restores the document.
      helper.tearDown();
      modifiers.modify();
      helper.addTearDownAction(()->{modifiers.unmodify();});
    }
    //Fin de bloc
    //Bloc de creation du document de simulation pour recevoir les actions
    if (!helper.isStarted())
    {
      // If loading fails the method returns before any action runs, and no history entry is added.
      if (!helper.loadSimulation(getDoc(), false, true))
      {
        msgs.addError(ResPetri.getString("DLG_SIMULT_LAUNCH_ERROR"));
        return;
      }
      // A fresh load only sets the initial state here when a seed is enabled. An already started
      // simulation is always reset, with or without the seed.
      if (getBoolProperty(PROP_WITH_SEED))
        helper.runInitialState(getFLProperty(PROP_SEED).getFormatedText());
    }
    else
    {
      if (getBoolProperty(PROP_WITH_SEED))
        helper.runInitialState(getFLProperty(PROP_SEED).getFormatedText());
      else
        helper.runInitialState();
    }
    final Document     simulatDoc=helper.getSimulatedDoc();
    List<SimulAction>  actions=getLstProperty(PROP_ACTIONS);
    // Action messages go to a separate list, so only they decide whether the run is recorded as a
    // failure.
    GRIFMessages     myMsgs=new GRIFMessages();
    MocaSimulationHelper.ErrorHandler   myErrorHandler=new MocaSimulationHelper.ErrorHandler()
    {
      @Override
      public void fail(String msg)
      { 
        GRIFMessageLog.addLogicalError(myMsgs, LogSimulTestCase.this, msg);
      }

      @Override
      public void warn(String msg)
      { 
        GRIFMessageLog.addLogicalWarning(myMsgs, LogSimulTestCase.this, msg);
      }
    };
    try
    {  
      // Actions run in list order on the simulated document, not on the edited one.
      for (SimulAction action: actions)
        action.play(simulatDoc, helper, myErrorHandler);
      //Arret normal du test ou via assertion
    } catch (GrifRuntimeException breakpoint)
    {
      // A GrifRuntimeException thrown by an action ends the run. The finally block still copies
      // the messages, but no history is recorded.
      return;
    } finally
    {
      msgs.addMessages(myMsgs);
    }
    // Any error among the action messages marks the run FAILED.
    addHisto(myMsgs.containsErrors()?ComputeDriver.ActionStatus.FAILED:ComputeDriver.ActionStatus.SUCCESS);
  }    
  
  public void addHisto(ComputeDriver.ActionStatus status)
  {
    // Below the limit the new entry is just appended. At the limit, the first entry whose status
    // appears again later in the list is removed before appending. For example, with statuses
    // S,F,S,… entry 0 is removed. If no two entries share a status, nothing is removed and the
    // list grows by one.
    List<SimulTestHistory>    histos=getLstProperty(PROP_HISTO);
    if (histos.size()<MAX_HISTO_SIZE)
      histos.add(new SimulTestHistory(status));
    else
    {
      boolean   removed=false;
      for (int i=0;i<histos.size();i++)
      {
        SimulTestHistory h1=histos.get(i);
        for (int j=i+1;j<histos.size();j++)
        {
          SimulTestHistory h2=histos.get(j);
          if (h2.getStatus().equals(h1.getStatus()))
          {
            removed=true;
            histos.remove(i);
            break;
          }
        }
        if (removed)
          break;
      }
      histos.add(new SimulTestHistory(status));
    }
  }
}
