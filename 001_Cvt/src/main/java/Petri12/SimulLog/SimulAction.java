/*
 * Defines one step of a simulation test case, typed as an assertion, a simulator action or a
 * comment. play runs the step on a simulated document and reports problems through the helper's
 * ErrorHandler. create and edit forward to the creator and editor functions that each
 * implementation supplies. writeExternalXML writes a shared element frame, and implementations
 * fill in the type key, extra attributes and optional content.
 */
package Petri12.SimulLog;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.Simul.MocaSimulationHelper;

import Util.Bean.CvtCloneable;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import org.xml.sax.SAXParseException;

public interface SimulAction extends CvtCloneable
{  
  enum Type {ASSERTION, SIMULATOR, COMMENT};    
  @FunctionalInterface
  public static interface SimulActionEditor
  {
    /**
     * Receives the existing action to change and returns the edited result.
     */
    SimulAction apply(JComponent source, Document doc, CmdArray cmds, Logical log, SimulAction action);    
  }  
  @FunctionalInterface
  public static interface SimulActionCreator
  {
    SimulAction apply(JComponent source, Document doc, CmdArray cmds, Logical log);    
  }
  
  public static final String ID_XML="simultestaction";

  public SimulAction clone();
  public Type getType();
  public void play(Document doc, MocaSimulationHelper helper, MocaSimulationHelper.ErrorHandler errorHandler);
  
  /**
   * By default an action contributes no formats, and a new empty list is returned on each call.
   */
  public default List<FormatLogicals>           compile(Document doc, Logical log){return new ArrayList<FormatLogicals>(); }
  public String                                 getUserUnderstandableName();
  public String                                 getDescKey();
  public String                                 getTooltipKey();
  public SimulActionCreator                     getActionCreator();
  public SimulActionEditor                      getActionEditor();
  
  public default SimulAction                    create(JComponent source, Document  doc, CmdArray cmds, Logical log)
  {
    // This instance is used only to obtain the creator; the returned action is a new one from that
    // creator.
    return getActionCreator().apply(source, doc, cmds, log);
  }
  public default SimulAction                    edit(JComponent source, Document  doc, CmdArray cmds, Logical log)
  {
    // Passes this action as the one being edited and returns whatever the editor produces.
    return getActionEditor().apply(source, doc, cmds, log, this);
  }
  
  public default void	writeExternalXML(IndentWriter out, String xmlName) throws IOException
  {
    out.write("<");
    out.write(getXMLKey());    
    // The "name" attribute carries the key chosen by the owner, such as an indexed name. "t"
    // records getXMLType and is written before the implementation's own attributes.
    XMLUtils.writePropertyXML(out, "name", xmlName); 
    XMLUtils.writePropertyXML(out, "t", getXMLType());
    writeAttributXML(out);
    // When withXMLContent returns false, the element is written self-closed with no content. The
    // default is true.
    if (!withXMLContent())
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
  
  public String                                 getXMLType();
  public default String                         getXMLKey() { return ID_XML; }
  public default boolean                        withXMLContent() { return true; }
      
  public default void                           writeContentXML(IndentWriter out) throws IOException {}
  public default void                           writeAttributXML(IndentWriter out) throws IOException {}
  public default void                           readAttributsXML(Map attMap, XMLHelperReader helper) throws SAXParseException { }
}
