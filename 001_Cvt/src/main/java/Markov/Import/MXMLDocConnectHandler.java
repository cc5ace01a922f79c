/*
 * Handles the connection pass of Markov XML import, turning phase, row, matrix, trans and node
 * elements into model data and converting older DTD content. Rows collect in an "@Rows" list
 * stored on their phase element's attributes. When the phase ends, those rows replace its matrix,
 * and addMatrixFromOldPhase turns the phase into an MLogMatrix plus an entry in the document's
 * MPeriod. For base DTD 6 or lower, node efficiency attributes become Effic properties,
 * adjustModel deletes all attributes, and endDocument adds a default case analysis. The page/phase
 * maps are the same map objects built by the create handler.
 */
package Markov.Import;

import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Att.Attribut;
import Cvt.Att.Cmd.CmdLogDelAttribut;
import Cvt.Courbe.CourbeData;
import Cvt.Document;
import Cvt.Import.XMLDocConnectHandler;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Markov.Courbe.MCourbeDataMemorized;
import Markov.Doc.MDoc;
import Markov.Doc.MLogMatrix;
import Markov.Doc.MLogNode;
import Markov.Doc.MNetManager;
import Markov.Doc.MPeriod;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class MXMLDocConnectHandler extends XMLDocConnectHandler
{
  /**
   * Holds the same map objects as the MXMLDocCreateHandler passed in, so both handlers see the
   * same pconnect pairs.
   */
  protected	Map	_pgeToPhs;
  protected	Map	_phsToPge;

  public MXMLDocConnectHandler(MXMLDocCreateHandler helper, String version, String baseVersion)
  {
    super(helper,version,baseVersion);

    _pgeToPhs=helper._pgeToPhs;
    _phsToPge=helper._phsToPge;
  }

  protected void startLogical(String realName, Map attribMap) throws SAXException
  {
    List				rows;
    MLogRow				row;

    if (realName.equals("node"))				readLogical(attribMap);
    else if (realName.equals("link"))			readLogical(attribMap);
    else if (realName.equals("phase"))			
    {
      readLogical(attribMap); 
      // Each phase element gets its own empty list, which its row children reach through
      // getFatherAttribut.
      attribMap.put("@Rows",new ArrayList());
    }
    else if (realName.equals("row"))
    { 
      rows=(List)getFatherAttribut("@Rows"); 
      // A row outside a phase finds no list and is rejected.
      if (rows==null)
        throw new SAXParseException("row with no phase",_locator);
      // The constructor argument is overwritten by the beg and end attributes read next. prb must
      // parse as a double.
      row=new MLogRow(1);
      row._beg=getLongAttribut(attribMap,"beg").intValue();
      row._end=getLongAttribut(attribMap,"end").intValue();
      try				{ row._prb=Double.parseDouble(getAttribut(attribMap,"prb")); }
      catch (NumberFormatException e)	{ throw new SAXParseException("No double attribut : prb",getLocator()); }
      rows.add(row);
    }
    else if (realName.equals("matrix"))			readLogical(attribMap);
    else
      super.startLogical(realName,attribMap);
  }
  protected void endLogical(String realName, Map attribMap) throws SAXException
  {
    Logical							log;
    MNetManager						mng;
    FormatLogicals					fl;
    MLogPhase						log2;
    MLogNode						node;
    AssocValues						values;
    AssocValue						effVal;
    Attribut							effAtt;
    FormatLogicals					flValue;
    double							val;
    List							args;
    List							matrix;

    if ("trans".equals(realName))
    {
      log=(Logical)getFatherAttribut("@Log");
      fl=(FormatLogicals)getSonsAttribut("@Result");
      fl.setParent(log);
      log.setProperty("Trans",fl);
    }
    else if ("matrix".equals(realName))
    {
      addDataToManager(200,getLogical(attribMap));
    }
    else if ("phase".equals(realName))
    {

      log2=(MLogPhase)getLogical(attribMap);
      args=(List)attribMap.get("@Rows");
      // An empty row list leaves the phase matrix as it was; otherwise the parsed rows replace it
      // in document order.
      if (args.size()>0)
      {
        matrix=log2.getMatrix();
        matrix.clear();
        matrix.addAll(args);
      }
      mng= (MNetManager) getDoc().getLogicalManager();
      // With no rows, getMatrix inside addMatrixFromOldPhase builds identity rows from the phase's
      // nodes.
      addMatrixFromOldPhase(mng, log2);
    }
    else if ("node".equals(realName))
    {
      // Applies only to base DTD 6 and older. The efficiency stored as a node attribute value is
      // evaluated and moved to the Effic property, and the parent's node handling is not run.
      if(getBaseDtdVersion()<=6)
      {

        mng= (MNetManager) getDoc().getLogicalManager();
        effAtt=(Attribut) mng.findByName(DataTypes.ATTRIBUTS,MDoc.EFF_PROP);
        node=(MLogNode)getLogical(attribMap);
        values=(AssocValues)node.getProperty("Atts");
        if (values!=null)
        {

          effVal=values.get(effAtt);
          if (effVal!=null)
          {

            flValue=(FormatLogicals)effVal.getProperty("value");
            // The efficiency stays at 1 when evaluation fails, and a warning is recorded.
            val=1;
            try
            {

              val=Double.parseDouble(String.valueOf(effAtt.getEvaluateValue(flValue)));
            }
            catch (GrifException e)
            {

              _msgs.addWarning("Import node with dtd <= 2011 :"+e.getMessage());
            }
            node.setProperty("Effic",new CvtFloat(val));
            // A positive efficiency also marks the node Available.
            if(val>0)
              node.setProperty("Available",CvtBool.True);
          }
        }
      }
      else
        super.endLogical(realName,attribMap);
    }
    else
      super.endLogical(realName,attribMap);
  }

  /**
   * Creates a matrix from an old-format phase and appends a matching phase to the period
   * @param mng manager in which the new block matrix will be put
   * @param oldPhases phase corresponding to the old format
   */
  private void addMatrixFromOldPhase(MNetManager mng, MLogPhase oldPhases)
  {

    Document doc=mng.getDoc();
    MLogMatrix		matrix=new MLogMatrix();
    matrix.setDoc(doc);
    String oldName=oldPhases.getProperty("Name").toString();
    if(oldName.trim().length()>0)
      matrix.setProperty("Name",oldName);
    matrix.setProperty("Desc",oldPhases.getProperty("Desc"));
    // The new ID is one more than the current matrix count; for example, 2 existing matrices give
    // ID 3.
    matrix.setID(mng.size(DataTypes.MATRIXES)+1);
    MLogRow row;
    StringBuffer sb=new StringBuffer();
    int i=0;
    // Chain is a flat comma list of beg,end,prb triples. For example, rows 1->2 at 0.5 and 1->1 at
    // 0.5 give "1,2,0.5,1,1,0.5".
    for(i=0;i<oldPhases.getMatrix().size();i++)
    {
      row=oldPhases.getRow(i);
      sb.append(row._beg);
      sb.append(",");
      sb.append(row._end);
      sb.append(",");
      sb.append(row._prb);
      if(i<oldPhases.getMatrix().size()-1)
        sb.append(",");
    }
    matrix.setProperty("Chain",new FormatLogicals(sb.toString()));
    mng.addLogical(matrix);
    MPeriod period=(MPeriod)doc.getDocOptions().getProperty("Mark","Period");
    // The new phase takes an index equal to the current phase count and an ID one higher. For
    // example, with 2 phases the new one gets index 2 and ID 3, the phase at index 1 is pointed to
    // ID 3, and the new phase points back to ID 1.
    int futurPhaseIdx=period.getPhaseNbr();
    int futurPhaseID=futurPhaseIdx+1;
    // met à jour le id de la dernière phase afin de l'agencer à la nouvelle
    if(futurPhaseIdx!=0)
      period.setNextID(futurPhaseIdx-1,futurPhaseID);
    // addPhase runs before the setters, because they address index futurPhaseIdx, which is the
    // newly added phase.
    period.addPhase();
    period.setModelIdx(futurPhaseIdx,futurPhaseIdx);
    period.setDuration(futurPhaseIdx,oldPhases.getFloatProperty("Delay"));
    period.setChainId(futurPhaseIdx,matrix.getID());
    period.setNextID(futurPhaseIdx,1);
    // A second or later phase switches the document to multi-phase mode.
    if(futurPhaseIdx>0)
    {
      doc.getDocOptions().setProperty("Mark","Multi",true);
    }
  }
  /**
   * The eight listed legacy Markov curve types become MCourbeDataMemorized objects that keep the
   * old type name, with the saved date set to import time. Other types go to the parent.
   */
  protected CourbeData createCourbeData(String type, Map attribMap) throws SAXParseException
  {
    CourbeData		courbeData;

    if (type.equals("markEXD")) { /* handled below */ }
    else if (type.equals("markSMP")) { /* handled below */ }
    else if (type.equals("markXPRMono")) { /* handled below */ }
    else if (type.equals("markXPRMulti")) { /* handled below */ }
    else if (type.equals("markXPRPlot")) { /* handled below */ }
    else if (type.equals("markXPRPlotMulti")) { /* handled below */ }
    else if (type.equals("markXPRLbdEq")) { /* handled below */ }
    else if (type.equals("markXPRLbdEqMulti")) { /* handled below */ }
    else
      return super.createCourbeData(type,attribMap);

    courbeData=new MCourbeDataMemorized();
    courbeData.setDoc(_doc);
    ((MCourbeDataMemorized)courbeData).setOldType(type);

    courbeData.readExternalXML(attribMap,this);
    ((MCourbeDataMemorized)courbeData).setSavedDate(System.currentTimeMillis());
    return courbeData;
  }

  @Override
  public void adjustModel(boolean specificToModule)
  {
    // The parent adjustment runs only when specificToModule is false, while the DTD 6 attribute
    // removal runs either way.
    if (!specificToModule)
      super.adjustModel(specificToModule);
    if (getBaseDtdVersion()<=6)
    {

      // Remove all attributes
      DataManager							mng;
      CmdLogDelAttribut					cmd;
      List<Attribut>						lst;
      Iterator<Attribut>					it;

      mng=_doc.getLogicalManager();
      // Attributes are gathered into a new list before the delete commands run, and each command
      // forces removal of its defines.
      lst=new ArrayList<Attribut>(mng.collect(DataTypes.ATTRIBUTS));
      for (it=lst.iterator(); it.hasNext(); )
      {
        cmd=new CmdLogDelAttribut(_doc,it.next());
        cmd.setForceRemoveDefines(true);
        cmd.firstdo();
      }
    }
  }
  public void endDocument() throws SAXException
  {
    EngineManager					xprMng;
    CaseAnalysis					mcase;

    // Insert the default case for DTD <=6
    if (getBaseDtdVersion()<7)
    {
      xprMng=ComputeManager.getEngine("albiziaMarkov");
      mcase=xprMng.createEmptyCaseAnalysis("default");
      _doc.getResultBank().addDefautCaseAnalysis(mcase,"albiziaMarkov");
    }
    super.endDocument();
  }
}
