/*
 * Replaces the empiric-Markov law of selected logicals with a freshly preprocessed one. firstdo
 * scans either the list given to setLogsToBePreprocessed or every logical of the document's data
 * manager, keeps those whose "Law" has the empiric-Markov ID and passes needPreproc, and groups
 * them by the file path of the law's first parameter. For each distinct file it writes the
 * computation time list to a temporary file, launches the external "Markov" module, parses the
 * resulting XML and builds one new law per logical. Old and new laws are kept in two maps: redo
 * applies the new ones and undo restores the old ones. setOnlyTheNecessary and
 * setLogsToBePreprocessed are only read by firstdo, so they must be called before it.
 */
package Bool.Cmd;

import Bool.Doc.BooleanManager;
import Bool.Import.EmpiricMarkovHandler;
import Bool.Law.ArlLawManager;
import Bool.Res.ResAralia;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Launcher.LockUtility;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamFile;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import Util.File.FileCopyUtility;
import Util.File.TemporaryFileCreator;
import Util.Math.TimeUnit;
import Util.Swing.CvtOptionPane;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;

 /**
  *  Render to empirirc all the graph loi Markov using JMA
  */
 public class CmdMarkovEmpiricPreproc extends Command
 {
   /** Map between logical and old law */
   private final Map<Logical, Law> _oldLaws;
  
   /** Map between logical and new law */
   private final Map<Logical, Law> _newLaws;
  
   /** Map JMA file path and logicals */
   private final Map<String, List<Logical> > _jmaFile2logs;
  
   /**
    * When false, which is the default, needPreproc accepts every empiric-Markov law, so all of
    * them are recomputed.
    */
   private boolean   _onlyTheNecessary = false;
  
   /**
    * Optional restriction of the scan; when null, every logical of the document's data manager is
    * examined.
    */
   private List<Logical> _logs;
  
   /**
    *  Creates ae new command
    */
   public CmdMarkovEmpiricPreproc(Document doc)
    {
      super(doc);
      _oldLaws     = new HashMap<Logical, Law>();
      _newLaws     = new HashMap<Logical, Law>();
      _jmaFile2logs = new HashMap<String, List<Logical> >();
    }
  
   // Implémentation de Command ------------------------------------------------
  
   /**
    *  Does work - required initial operation for a command.
    */
   public void firstdo()
    {
      // Holds every accepted logical across all files; used for the "nothing to compute" check and
      // listed in the success message.
      List<Logical> allLogsToBeprocessed = new ArrayList<Logical>();
      DataManager mng = _doc.getLogicalManager();
      Iterator<? extends Logical> logToBePreprocIt = null;
      if ( _logs == null )
        logToBePreprocIt = mng.iterator();
      else
        logToBePreprocIt = _logs.iterator();
      while( logToBePreprocIt.hasNext() )
       {
         Logical   log   = (Logical)logToBePreprocIt.next();
         Law   law = (Law)log.getProperty("Law");
         if ( law == null ) continue;
         // Logicals without a law, or with a law of any other ID, are skipped.
         if ( law.getID() != ArlLawManager.IDLAW_EMPIRIC_MARKOV ) // markov
           continue;
         // The cast relies on parameter 0 of an empiric-Markov law being a ParamFile.
         ParamFile param = (ParamFile)law.getParamAt(0);
         if ( ! needPreproc(param)) continue;
         // The current law is stored before anything is computed so that undo can put it back.
         _oldLaws.put(log, law);
        // Construction de la liste des logicals par fichier
         String filePath = param.getFilePath();
         // Grouping by path means one module launch per file: three logicals pointing at the same
         // .jma file give one entry holding a three-element list.
         List<Logical> logs = _jmaFile2logs.get(filePath);
         if ( logs == null )
          {
            logs = new ArrayList<Logical>();
            _jmaFile2logs.put(filePath, logs);
          }
         logs.add(log);
         allLogsToBeprocessed.add(log);
       } // while
  
      // The lock test runs after the scan; when the "Markov" lock is held, a warning is shown and
      // the command is marked as having no effect.
      if (LockUtility.isLocked("Markov"))
       {
         CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(), "Markov module is already Launched", "Error", JOptionPane.WARNING_MESSAGE);
         withoutEffect = true;
         return ;
       }
      if ( allLogsToBeprocessed.isEmpty() )
       {
         CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(), ResAralia.getString("ACTION_LAW_PREPROCESSING_NOTHING_TO_COMPUTE"));
         withoutEffect = true;
         return ;
       }
      getDoc().getAppl().setApplCursor(java.awt.Cursor.WAIT_CURSOR);
      // The time list is built once and reused for every file.
      String timeList = createTimeList();
      LawManager lawMng = LawManager.getManager("Aralia");
      try
       {
          for( String path : _jmaFile2logs.keySet() )
           {
             File jmaFile = new File(path);
             assert (jmaFile.exists());
             // The result file prefix is the .jma name with ".jma" removed, for example "pump.jma"
             // gives "pump".
             File tmpXMLresult = TemporaryFileCreator.createTempFile(jmaFile.getName().replace(".jma", ""), ".xml");
     // file for time list
             File empiricTimeListFile = TemporaryFileCreator.createTempFile("empiricTimeList", ".txt");
             FileCopyUtility.copy(timeList, empiricTimeListFile);
     // le module Markov lit la liste des temps dans le fichier
             String[] args = new String[] {"-exit", "-empiric", "\"" + empiricTimeListFile + "\"", path, tmpXMLresult.getAbsolutePath()};
             // A non-zero return code stops the whole loop and returns before redo, so no new law
             // is applied to any logical, including those from files already processed.
             int res = QuabeVan_2.launchModule("Markov", args, true);
             if ( res != 0) {
               CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(), "Markov module returned: " + res, "Error", JOptionPane.ERROR_MESSAGE);
               withoutEffect = true;
               getDoc().getAppl().setApplCursor(java.awt.Cursor.DEFAULT_CURSOR);
               return ;
             }

             EmpiricMarkovHandler xmlHandler = new EmpiricMarkovHandler();
             xmlHandler.process(tmpXMLresult, false);
             String errors = xmlHandler.getErrors().toString();
             // Any text reported by the XML handler is turned into an IOException; the catch below
             // shows its message and marks the command as having no effect.
             if (errors.trim().length() > 0) {
             throw new IOException(path + " -> " + errors);
             }
             List<Logical> logs = _jmaFile2logs.get(path);
             // Each logical sharing this file gets its own Law and ParamFile instance, all filled
             // from the same parsed result.
             for( Logical logical : logs )
              {
                Law newLaw = lawMng.createLaw(ArlLawManager.IDLAW_EMPIRIC_MARKOV); // markov
                ParamFile newParam = (ParamFile)lawMng.createParam(ArlLawManager.IDPARAM_EMPIRIC_TAB_MARKOV); // param file
                newParam.setFilePath(jmaFile.getAbsolutePath());
                newParam.setDiscontinuities(new TreeSet<Double>(xmlHandler.getDicontinuities()));
                newParam.setEngineString(xmlHandler.getExpression().toString());
                
                // This timestamp is what needPreproc later compares with the file's modification
                // time.
                newParam.setLastPreprocTime(System.currentTimeMillis());
                newLaw.setParamAt(0, newParam);
                _newLaws.put(logical, newLaw);
              }
           } // for
       } //try
      catch(Exception e1)
       {
         getDoc().getAppl().setApplCursor(java.awt.Cursor.DEFAULT_CURSOR);
          CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(), e1.getMessage());
          withoutEffect = true;
          return ;
       }
      getDoc().getAppl().setApplCursor(java.awt.Cursor.DEFAULT_CURSOR);
      CvtOptionPane.showMessageDialog(_doc.getAppl().getCurrentModal(),
                                      ResCvt.msgFormat("ACTION_LAW_PREPROCESSING_OK_MF",
                                                        allLogsToBeprocessed.toString()));
      // Reached only when every file succeeded; redo applies the new laws.
      redo();

    }
  
   /**
    * Returns true when a full recompute is requested, when the engine string is blank, or when the
    * file changed after the last preprocessing: lastModified 2000 against a stored time of 1500
    * gives true, 1000 against 1500 gives false.
    */
   private boolean needPreproc(ParamFile param)
    {
      if ( ! _onlyTheNecessary ) return true;
      if ( param.getEngineString().trim().length() == 0 ) return true;
      try
       {
         File file = new File(param.getFilePath() );
         if ( file.lastModified() <= param.getLastPreprocTime() ) return false;
         else return true;
       }
      catch( Exception exc )
       { assert false; return true; }
  
    }
  
   /**
    *  Undoes this command.
    *
    */
   public void undo()
    {
      Logical   log;
      Law   law;
      CmdLogChgDataProperty chgLaw;
      // Each stored logical gets its old law back through a new CmdLogChgDataProperty run with
      // firstdo; these sub-commands are not kept.
      Iterator<Logical> logIt = _oldLaws.keySet().iterator();
      while( logIt.hasNext() )
       {
         log   = logIt.next();
         law  = _oldLaws.get(log);
         chgLaw = new CmdLogChgDataProperty(_doc, log, "Law", law);
         chgLaw.firstdo();
       }
    }
  
   /**
    *  Redoes this command.
    */
   public void redo()
    {
      Logical   log;
      Law   law;
      CmdLogChgDataProperty chgLaw;
      // Mirror of undo using the new-law map.
      Iterator<Logical> logIt = _newLaws.keySet().iterator();
      while( logIt.hasNext() )
       {
         log   = logIt.next();
         law  = _newLaws.get(log);
         chgLaw = new CmdLogChgDataProperty(_doc, log, "Law", law);
         chgLaw.firstdo();
       }
    }
  
   /**
    *  @inheritDoc
    */
   public boolean isUndoable(){ return true; }

   /**
    *  Fabrique la chaine des temps de calculs utilisee par GRIF
    */
   private String createTimeList()
    {
      // Reads the "Times" and "TimesUnit" options of the "Aralia" section; the unit string must
      // name a TimeUnit constant or valueOf throws.
      OptionsTools opts = _doc.getDocOptions();
      Set<Double> compTimes = new TreeSet<Double>();
      String times = (String) opts.getProperty("Aralia", "Times");
      String unit = (String) opts.getProperty("Aralia", "TimesUnit");
      TimeUnit tunit = TimeUnit.valueOf(unit);
      // A "Times" value containing "auto" makes the document's compute helper choose the times,
      // bounded by the maximum time in hours derived from the option.
      if (times.contains("auto")) {
          compTimes = ((BooleanManager) _doc.getLogicalManager()).getComputeHelper()
                  .getBestTimes(TimeUnit.getMaximumTimeInHour(times, tunit, 0.0), opts,
                                "Target");
      } else {
          compTimes = TimeUnit.getSetTime(times, TimeUnit.getUnit(unit));
      }
      StringBuffer timeList = new StringBuffer();
      // The first flag keeps a leading comma out of the list: times 1.0, 2.0 and 10.5 give
      // "1.0,2.0,10.5".
      boolean first = true;
   // on met tous les temps dans une liste de type JMA CCF double 1,2,10.5
      for (Double time : compTimes) {
          if (first) {
             first = false;
          } else {
             timeList.append(",");
          }
          timeList.append(time.toString());
      }
      return timeList.toString();
    }
  
   /**
    *  true to compute only needed files, false to recompue all
    */
   public void setOnlyTheNecessary(boolean onlyTheNecessary)
    { _onlyTheNecessary = onlyTheNecessary; }
  
   /**
    * The list is stored by reference, so changes made to it before firstdo are seen by the scan.
    */
   public void setLogsToBePreprocessed(List<Logical> logs) { _logs = logs; }
 }
