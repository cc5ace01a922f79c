/*
 * Validates a graph of blocs and blinks. verifyLogicals runs the parent checks and then, unless
 * this is an empty manager that does not belong to the document, checks exports over blocs and
 * connectors and then the bloc structure. verifyBlocs compares each bloc's Src and Tgt flags with
 * its previous and next, and collects the sources and targets. It then calls isCloseDAG, which
 * uses per-logical flags to detect loops from the sources and to find nodes that are not connected
 * once propagation starts from the targets. getRoots lists the blocs marked as targets.
 */
package Cvt.Bloc;

import TalveVel.Res.ResTalveVel;

import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** 
 * Gère une collection de blocs et de blinks.
 */
public abstract class BlocManager extends DataManager
{
  /** Node source */
  public static final String PROP_SRC  = "Src";
  /** Node cible */
  public static final String PROP_TGT  =  "Tgt";
  
  /** Constructeur */
  public BlocManager(Document doc)
  {
    super(doc);
  }

  /** le link est un BLink si le type est 22 */
  @Override
  public boolean isLink( int type)
  {
    // Only type code 22 counts as a link, and getLinkDataType returns the same code, so the two
    // stay consistent.
    return (type == 22);
  }
  
  /**  BLINK */
  @Override
  public int getLinkDataType(int mngType)
  {
    return 22;
  }

  /** Le manager est vide si il ne contient ni bloc, ni blink. */
  @Override
  public boolean isEmptyManager()
  {
    return (size(DataTypes.BLOCS) + size(DataTypes.LINKS_BLOC)) == 0;
  }
  
  @Override
  public boolean verifyLogicals(Collection<Logical> logs, GRIFMessages mess, OptionsToolsInterface opts)
  {
    boolean result = true;

    // Parent checks always run first, before the emptiness test below.
    result &= super.verifyLogicals(logs, mess, opts);
    
    // un manager vide qui n'est pas celui du document est toujours valide.
    if (!isManagerOfTheDoc() && isEmptyManager())
      return true;

    // Export checks cover both blocs and connectors, and any error is reported with the
    // VERIFY_DOUBLE_NODE message.
    result &= verifyExport(getConcernedLogicals(logs, DataTypes.BLOCS, DataTypes.CONNECTORS).iterator(), mess, ResCvt.getString("VERIFY_DOUBLE_NODE"));
    result &= verifyBlocs(getConcernedLogicals(logs, DataTypes.BLOCS).iterator(), mess);
    
    return result;
  }

  /** vérification des blocs */
  public final boolean verifyBlocs(Iterator<Logical> i, GRIFMessages mess)
  {
    boolean result = true;

    List<LogNode> srcs = new ArrayList<LogNode>();
    List<LogNode> tgts = new ArrayList<LogNode>();
    List<Logical> ressource = new ArrayList<Logical>();
    while (i.hasNext())
    {
      Logical log = i.next();
      if (!(log instanceof LogBloc)) continue;
      LogBloc bloc = (LogBloc) log;
      
      // verification de la source.
      Logical previous = bloc.getPrevious();
      // A bloc marked Src must have no previous node, and an unmarked bloc must have one. Both
      // violations report VERIFY_SOURCE_BAD, and only a valid source is collected.
      if (log.isBoolProperty(PROP_SRC))
      {
        if (previous != null)
        {
          result = false;
          GRIFMessageLog.addLogicalError(mess, log, ResTalveVel.getString("VERIFY_SOURCE_BAD")); 
        }
        else
          srcs.add(bloc);
      }
      else if (previous == null)
      {  
        result = false;
        GRIFMessageLog.addLogicalError(mess, log, ResTalveVel.getString("VERIFY_SOURCE_BAD") ); 
      }
      // verification de la cible.
      Logical next = bloc.getNext();
      // The same rule applies to targets: a bloc marked Tgt needs no next node, and any other bloc
      // must have one.
      if (log.isBoolProperty(PROP_TGT))
      {
        if (next != null)
        {
          result = false;
          GRIFMessageLog.addLogicalError(mess, log, ResTalveVel.getString("VERIFY_TARGET_BAD") ); 
        }
        else
          tgts.add(bloc);
      }
      else if (next == null)
      {  
        result = false;
        GRIFMessageLog.addLogicalError(mess, log, ResTalveVel.getString("VERIFY_TARGET_BAD") ); 
      }
      // Blocs flagged both Src and Tgt are counted here even when they failed the checks above.
      if (log.isBoolProperty(PROP_SRC) && log.isBoolProperty(PROP_TGT))
        ressource.add(log);
      
    }
    // A single valid bloc marked both Src and Tgt gives srcs of size 1 and ressource of size 1, so
    // the missing-source error is still raised.
    if (srcs.isEmpty() || srcs.size() == ressource.size())
    {
      result = false;
      mess.addError(ResCvt.getString("VERIFY_NO_SOURCE") ); 
    }
    if (tgts.isEmpty() || tgts.size() == ressource.size())
    {
      result = false;
      mess.addError(ResCvt.getString("VERIFY_NO_TARGET") ); 
    }
    // The closure check runs whenever at least one source and one target exist, even if earlier
    // checks already failed.
    if (!tgts.isEmpty() && !srcs.isEmpty())  
    {
      // vérification que le graph soit fermé.
      result &= isCloseDAG(mess, srcs, tgts);
    }
    return result;
  }
  
  public boolean isCloseDAG(GRIFMessages mess, List<LogNode> srcs, List<LogNode> tgts)
  {
    boolean result = true;
    // RAZ des flags.
    Iterator i = iterator( DataTypes.LOGICALS); 
    while (i.hasNext())
    {
      Logical log = (Logical)i.next();
      log.setFlag( 0);
    }
    Iterator<LogNode> i2 = srcs.iterator();
    while (i2.hasNext())
    {
      LogNode bloc = i2.next();
      List<Logical> logs = new ArrayList<Logical>();
      // The check stops at the first loop found. It reports that loop on the first element of the
      // reversed path and skips the connectivity pass.
      if (!bloc.findLoop( logs, 5 /* flag cycle */, 1 /* flag test cycle*/))
      {
        Collections.reverse( logs);
        GRIFMessageLog.addLogicalError(mess, logs.get(0), ResCvt.getString("VERIFY_LOOP") + "\n" + logs.toString());
        return false;
      }
    }
    if (result)
    {
      // 1er: propagation en incrémentant les flags des sorties.
      Iterator<LogNode> i3 = tgts.iterator();
      while (i3.hasNext())
      {
        LogNode bloc = i3.next();
        bloc.propageIncFlag( 2, true, false);
      }
      // 2eme: vérification des flags des blocs et links,
      // ils doivent être à 0 ou à 3
      StringBuffer notConnexMsg = new StringBuffer();
      int nbrError = 0;
      Iterator it = iterator( DataTypes.BLOCS, DataTypes.CONNECTORS); 
      while (it.hasNext())
      {
        Logical log = (Logical)it.next();
        // After propagation, any bloc or connector whose flag is neither 0 nor 3 is reported as
        // not connected.
        if (log.getFlag() != 0 && log.getFlag() != 3)
        {
          result = false;
          if (nbrError == 0)
          {  
            notConnexMsg.append( ResCvt.getString("DLG_MSG_VIEW_NOT_CONNEX"));
            notConnexMsg.append( " : ");
          }
          // At most 10 names are listed. A new tab-indented line starts at errors 0, 3, 6 and 9,
          // and an 11th error ends the scan.
          if (nbrError >= 10) break;
          notConnexMsg.append((nbrError %3 == 0)?"\n\t":", ");
          notConnexMsg.append(log.getExport());
          nbrError++;
        }
      }      
      if (nbrError > 0) mess.addError(notConnexMsg.toString());
    }
    return result;
  }

  /**
   * Retourne la liste des blocs cibles.
   */
  public List<Logical> getRoots()
  {
    List<Logical> roots = new ArrayList<Logical>();
    Iterator blocs = this.iterator( DataTypes.BLOCS);
    while (blocs.hasNext())
    {
      Logical bloc = (Logical) blocs.next();
      CvtBool isTgt = (CvtBool)bloc.getProperty( PROP_TGT);
      // A bloc with no Tgt property, or with a false one, is not a root.
      if (isTgt != null && isTgt.Bool()) roots.add( bloc);
    }
    return roots;
  }
  
}
