/*
 * Represents one phase of a Markov model as a logical. It keeps the page it belongs to, a ranked
 * set of state nodes, a set of transition links and a chaining matrix of MLogRow entries that is
 * built lazily. On the first getMatrix call the matrix is created as identity rows. It can then be
 * replaced by rows read from XML, and it is written back as XML or as EXD text by printGraphEXD.
 * Validation comes in two forms: isCorrect with a message log checks state IDs and links, while
 * firstError checks matrix rows against state counts and sets each row's error flags.
 * readExternalXML resets nodes, links and matrix, so any nodes added before it are dropped.
 */
package Markov.Import;

import Cvt.Graphic.Page;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogComparator.LogComparatorNode;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Markov.Doc.MLogLink;
import Markov.Doc.MLogNode;
import Markov.Res.ResMarkov;

import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.Collection.TreeRank;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXParseException;

public class MLogPhase extends Logical
{
  protected			Page		_pge;
  /**
   * Nodes are ranked by LogComparatorNode; get(idx), indice and getLastID all read positions in
   * this ranking.
   */
  protected			TreeRank	_nodes;
  protected			HashSet		_links;
  /**
   * Stays null until getMatrix builds it; while it is null, XML export writes an empty phase
   * element.
   */
  protected			ArrayList	_matrix;

  public MLogPhase()
  {
    this(null);
  }
  /**
   * Defaults are Delay 10.0 and Points 10. The page may be null, as with the no-arg constructor,
   * so setPage must run before anything reads the page name.
   */
  public MLogPhase(Page pge)
  {
    // Default Setting of logical Properties :
    setProperty("Delay",new CvtFloat(10.0));
    setProperty("Points",new CvtLong(10L));

    _pge=pge;
    _nodes=new TreeRank(new LogComparatorNode());
    _links=new HashSet();
    _matrix=null;
  }
  // DataManager Extension :
  public String getBaseName() { return ""; }
  public int getDataType()    { return -1;  }

  /**
   * Copies properties and matrix onto a new phase on the same page. copy here does not touch
   * _nodes or _links, so the clone keeps the empty sets from its constructor.
   */
  public Logical clone()
  {
    MLogPhase		clone;

    clone=new MLogPhase(_pge);
    clone.copy(this);
    return clone;
  }

  public void copy(Logical src)
  {
    MLogPhase		Src;

    super.copy(src);
    assert src instanceof MLogPhase;

    Src=(MLogPhase)src;

    _pge=Src._pge;
    if (Src._matrix!=null)
    {
      int			i;

      // La matrice appartient au phase (peut être à l'état null).
      // La matrice est clonée
      getMatrix().clear();
      // Each source row becomes a new MLogRow, so later edits to one phase's rows do not show in
      // the other.
      for (i=0; i<Src.getMatrix().size(); i++)
        _matrix.add(new MLogRow(Src.getRow(i)));
    }
    else
      // La matrice n'a pas été créée : elle le sera à la demande
      _matrix=null;
  }
  public void setPage(Page pge) { _pge=pge; }

  // Export XML/Ascii :
  public void writeAttributXML(IndentWriter out) throws IOException
  {
    super.writeAttributXML(out);
    out.write(" delay=\"");
    out.write(getProperty("Delay").toString());
    out.write("\" points=\"");
    out.write(getProperty("Points").toString());
    out.write("\"");
  }
  /**
   * Example: a row 1->2 with probability 0.5 is written as <row beg="1" end="2" prb="0.5"/>.
   */
  public void writeExternalXML(IndentWriter out) throws IOException
  {
    out.write("<phase");
    writeAttributXML(out);
    if (_matrix==null)
      out.write("/>");
    else
    {
      MLogRow		row;
      int			i;

      out.write(">\n");
      out.addIndent(+1);
      for (i=0; i<_matrix.size(); i++)
      {
        row=getRow(i);
        out.write("<row beg=\"");
        out.write(Long.toString(row._beg));
        out.write("\" end=\"");
        out.write(Long.toString(row._end));
        out.write("\" prb=\"");
        out.write(Double.toString(row._prb));
        out.write("\"/>\n");
      }
      out.addIndent(-1);
      out.write("</phase>");
    }
  }
  /**
   * A delay that fails to parse raises a SAXParseException at the current locator. Points is read
   * only for DTD 4 and above; otherwise it keeps the default 10.
   */
  public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
  {
    String		delay;
    String		points;

    super.readExternalXML(attMap,helper);

    delay=helper.getAttribut(attMap,"delay");
    try
    {
      setProperty("Delay",new CvtFloat(delay));
    }
    catch (NumberFormatException nfe)
    { throw new SAXParseException("Bad delay",helper.getLocator()); }

    if (helper.getDtdVersion()>=4)
    {
      points=helper.getAttribut(attMap,"points");
      try
      {
        setProperty("Points",new CvtLong(points));
      }
      catch (NumberFormatException nfe)
      { throw new SAXParseException("Bad points number",helper.getLocator()); }
    }

    // Reset des informations Matrice
    _nodes=new TreeRank(new LogComparatorNode());
    _links=new HashSet();
    _matrix=null;
  }

  // Méthodes diverses :
  public String getExport()
  { return _pge.getName(); }
  public String getUserUnderstandableName()
  { return _pge.getName(); }

  // Gestion des noeuds :
  public void addNode(LogNode nde)
  { _nodes.add(nde); }
  public void removeNode(LogNode nde)
  { _nodes.remove(nde); }
  /**
   * Returns the ID of the last node in the ranking, or 0 when there are no nodes.
   */
  public long getLastID()
  {
    Logical		last;
    long			ID;

    last=(LogNode)_nodes.last();

    ID=last==null ? 0L : ((CvtNumber)last.getProperty("ID")).Long();
    return ID;
  }
  public int size()
  { return _nodes.size(); }
  /**
   * Gives null for any entry that is not a Logical.
   */
  public Logical get(int idx)
  {
    Object			result;

    result=_nodes.get(idx);
    if ((result!=null) && (result instanceof Logical))
      return (Logical)result;
    return null;
  }
  public int indice(Logical src)
  { return _nodes.indice(src); }

  // Gestion des liens :
  public void addLink(LogLink lnk)
  { _links.add(lnk); }
  public void removeLink(LogLink lnk)
  { _links.remove(lnk); }

  // Gestion de la matrice :
  public List getMatrix()
  {
    int			i;

    // The first call builds one row per node, each going from state i+1 to itself with probability
    // 1. For example, 3 nodes give 1->1, 2->2 and 3->3. Nodes added later do not add rows.
    if (_matrix==null)
    {
      _matrix=new ArrayList();

      // Matrice identité : chaque état i enchaîne sur i avec une proba de 1
      for (i=0; i<size(); i++)
        _matrix.add(new MLogRow(i+1));
    }
    return _matrix;
  }
  /**
   * The matrix must already exist, either through getMatrix or through copy.
   */
  public MLogRow getRow(int idx)
  {
    assert _matrix!=null;
    return (MLogRow)_matrix.get(idx);
  }
  public boolean isCorrect(GRIFMessages mess, boolean XPR)
  {
    StringBuffer	defMess;
    Iterator		i;
    MLogLink		lk;
    boolean			result=true;

    // 1°)Test status des noeuds :
    // LogNode avec IDs uniques
    defMess=new StringBuffer();
    defMess.append(ResMarkov.getString("VERIFY_MARKOV_EXPORT_EQUAL_STATES"));
    defMess.append(" [");
    defMess.append(_pge.getFullName());
    defMess.append("]");
    result&=DataManager.verifyExport(_nodes,mess,defMess.toString());

    // LogNode avec IDs continue (suite du DataManager.verify)
    if (getLastID()!= (long)size())
    {
      // Example: 3 nodes whose last ID is 4 fail here, while an empty phase passes because 0
      // equals 0.
      result=false;
      GRIFMessageLog.addLogicalError(mess,this,ResMarkov.getString("VERIFY_MARKOV_EXPORT_CONTINUOUS_STATES"));
    }

    // 2°)Test status des liens
    for (i=_links.iterator(); i.hasNext(); )
    {
      // The compound assignment always calls isCorrect, so every link logs its messages even after
      // an earlier failure.
      lk=(MLogLink)i.next();
      result&=lk.isCorrect(mess,lk.getDoc().getDocOptions());
    }
    return result;
  }
  /**
   * Returns the 0-based index of the first state whose outgoing probabilities do not sum to 1. It
   * returns -1 when only structural errors exist, and Integer.MIN_VALUE when the matrix is valid.
   * nbrCur bounds beg and nbrNext bounds end. Messages are appended only when mess is non-null.
   */
  protected int firstError(StringBuffer mess, int nbrCur, int nbrNext)
  {
    MLogRow		row;
    MLogRow		oth;
    int		i;
    int		j;
    boolean		structError;
    double[]	proba;
    int		firstError;

    structError=false;
    proba=new double[nbrCur];
    for (i=0; i<nbrCur; i++)
      proba[i]=0.0;

    // 1°) Vérification Structurelle
    for (i=0; i<getMatrix().size(); i++)
    {
      row=getRow(i);
      // The flag from the previous run is kept in _oErr before _err is cleared for this run.
      row._oErr=row._err;
      row._err=false;

      // When beg is out of range the row is flagged and its probability is not summed.
      if ((row._beg<=0) || (row._beg>nbrCur))
      {
        row._err=true;
        structError=true;
        if (mess!=null)
        {
          mess.append(ResMarkov.getString("VERIFY_MARKOV_PHASE_BEG"));
          mess.append(row._beg);
          mess.append(" [");
          _pge.getFullName(mess);
          mess.append("]\n");
        }
      }
      else
        proba[row._beg-1]+=row._prb;

      if ((row._end<=0) || (row._end>nbrNext))
      {
        row._err=true;
        structError=true;
        if (mess!=null)
        {
          mess.append(ResMarkov.getString("VERIFY_MARKOV_PHASE_END"));
          mess.append(row._end);
          mess.append(" [");
          _pge.getFullName(mess);
          mess.append("]\n");
        }
      }

      // Compares the row with every earlier row, and both rows of a repeated beg->end pair are
      // flagged. A pair that appears three times gives two messages for the third row.
      for (j=0; j<i; j++)
      {
        oth=getRow(j);
        if ((row._beg==oth._beg) && (row._end==oth._end))
        {
          // Ligne en double (même couple départ->arrivée)
          oth._err=true;
          row._err=true;
          structError=true;
          if (mess!=null)
          {
            mess.append(ResMarkov.getString("VERIFY_MARKOV_PHASE_LINE"));
            mess.append(row._beg);
            mess.append("->");
            mess.append(row._end);
            mess.append(" [");
            _pge.getFullName(mess);
            mess.append("]\n");
          }
        }
      }
    }

    // Comparing in float lets sums with tiny double rounding pass. For example, rows from state 1
    // with 0.5 and 0.4 give proba[0]=0.9; both rows are flagged and firstError becomes 0. A state
    // with no rows sums to 0 and also fails.
    firstError=-1;
    for (i=0; i<nbrCur; i++)
      if ((float)proba[i]!=1.0f)
      {
        // Les probas ne sont pas normée, on le fire
        for (j=0; j<getMatrix().size(); j++)
        {
          row=getRow(j);
          if (row._beg-1==i)
            row._err=true;
        }
        if (firstError==-1)
          firstError=i;

        if (mess!=null)
        {
          mess.append(ResCvt.msgFormat(ResMarkov.getString("VERIFY_MARKOV_PHASE_PROBA"),String.valueOf(i+1)));
          mess.append(" [");
          _pge.getFullName(mess);
          mess.append("]\n");
        }
      }

    // A normalisation error decides the return value ahead of structural errors.
    if (firstError!=-1)
      return firstError;
    if (structError)
      return -1;
    return Integer.MIN_VALUE;
  }
  /**
   * When nbrCur is -1, the node count is used. The result is true only when firstError reports no
   * error at all.
   */
  public boolean isCorrect(StringBuffer mess, int nbrCur, int nbrNext)
  {
    if (nbrCur==-1)
      nbrCur=size();
    return (firstError(mess,nbrCur,nbrNext)==Integer.MIN_VALUE);
  }
  /**
   * With MPh true, writes a "*PHASE idx" block whose **ENCH rows come from the matrix, built as
   * identity rows if absent. Otherwise it writes "*MATRICE" with an "*INIT" section taken from
   * each node's Proba. Efficiencies and initial probabilities are written only when they are above
   * 0. Transitions use each link's Trans property, in HashSet iteration order.
   */
  protected void printGraphEXD(Writer out, int idx, boolean MPh) throws IOException
  {
    int			i;
    MLogNode	node;
    CvtFloat	eff;
    MLogRow		row;
    CvtFloat	prb;
    Iterator	i1;
    MLogLink	link;

    if (MPh)
    {
      out.write("\n*PHASE ");
      out.write(Integer.toString(idx));
      out.write("\n");
    }
    else		out.write("\n*MATRICE\n");
    out.write(" NETATS=");
    out.write(Integer.toString(_nodes.size()));
    out.write("\n");

    // Export Efficacité :
    out.write("**EFFI\n");
    for (i=0; i<_nodes.size(); i++)
    {
      node=(MLogNode)_nodes.get(i);
      eff=node.getEffic();
      if (eff.Float()>0.0)
      {
        out.write("  E");
        out.write(node.getExport());
        out.write("=");
        out.write(eff.toString());
        out.write("\n");
      }
    }

    // Export Transitions :
    out.write("**TRAN\n");
    for (i1=_links.iterator(); i1.hasNext(); )
    {
      link=(MLogLink)i1.next();
      out.write("  ");
      out.write(link.getSrc().getExport());
      out.write(",");
      out.write(link.getDest().getExport());
      out.write("=");
      out.write(link.getProperty("Trans").toString());
      out.write("\n");
    }

    // Export Enchainement (/initialisation)
    if (MPh)
    {
      out.write("**ENCH\n");
      for (i=0; i<getMatrix().size(); i++)
      {
        row=getRow(i);
        out.write("  ");
        out.write(Integer.toString(row._beg));
        out.write(",");
        out.write(Integer.toString(row._end));
        out.write("=");
        out.write(Double.toString(row._prb));
        out.write("\n");
      }
    }
    else
    {
      out.write("*INIT\n");
      for (i=0; i<_nodes.size(); i++)
      {
        node=(MLogNode)_nodes.get(i);
        prb=(CvtFloat)node.getProperty("Proba");
        if (prb.Float()>0.0)
        {
          out.write(" I");
          out.write(node.getExport());
          out.write("=");
          out.write(prb.toString());
          out.write("\n");
        }
      }
    }
  }

  /**
   * Delay and Points are removed from the set, so they take no part in comparisons.
   */
  public Set<String> getComparableProperties()
  {
    Set<String>		set;

    set=super.getComparableProperties();
    set.remove("Delay" );
    set.remove("Points");
    return set;
  }
}
