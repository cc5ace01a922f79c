/*
 * Background thread that loads a simulation for a QDoc. It writes the net to a temporary .mk12
 * file through the compute helper and builds a MoKSimulator from that file, with shell options
 * taken from the document. It then resets the simulator to its initial state and registers it with
 * the net manager. Failure paths show a dialog, log and call terminate(false), and success calls
 * terminate(true); terminate deletes the temporary file and any lock file, and isResultOK means
 * something only once the thread has ended.
 */
package Petri12.Simul;

import Cvt.Appl;
import Cvt.Box.BoxParseFileError;
import Cvt.Res.ResCvt;

import Petri12.Doc.QNetComputeHelper;
import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Util.Exception.GrifException;
import Util.File.TemporaryFileCreator;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import com.total.moca.MoKSimulator;
import com.total.moca.MocaException;
import com.total.moca.MocaSimulator;

import java.awt.Cursor;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class QLaunchSimuThread extends Thread
{
   protected QDoc _qDoc;
   private BoxParseFileError _boxError;
   protected File _mokaFile;
   protected String _lockFilePath = null;

   // si la simulation est OK
   private boolean _resultOK = false;

   public QLaunchSimuThread(QDoc doc, BoxParseFileError boxError)
   {
      super("LAUNCH_SIMULATION");
      _qDoc = doc;
      _boxError = boxError;
      try
      {
         // The lock path is this file's path plus .lock, so a temporary Moca123.mk12 gives
         // Moca123.mk12.lock; createSimulator hands that path to the simulator as its Locker
         // option.
         _mokaFile = TemporaryFileCreator.createTempFile("Moca", ".mk12");
      }
      catch (IOException e)
      {
         CvtOptionPane.showMessageDialog(Appl.getAppl().getFrame(),
               ResCvt.getString("DLG_MSG_GENERATE_DATA_ERROR") + "\n" + e.getMessage());
         Loggeur.log(e);
      }
      _lockFilePath = _mokaFile.getAbsolutePath() + ".lock";
   }

   // simulation ok
   public boolean isResultOK()
   {
      return _resultOK;
   }

   public String getLockFilePath()
   {
      return _lockFilePath;
   }

   /**
    * Records the outcome, then removes the temporary file and, if present, the lock file created
    * by requestStop.
    */
   private void terminate(boolean resultOK, Cursor oldcursor)
   {
      this._resultOK = resultOK;
      // drop the moka file
      if (_mokaFile != null)
      {
         _mokaFile.delete();
      }
      // suppression du fichier lock si besoin
      if (_lockFilePath != null)
      {
         File lock = new File(_lockFilePath);
         if (lock.exists())
            lock.delete();
      }
   }

   // ----------------------
   // Implémentation Runnable
   // ----------------------

   @Override
   public void run()
   {
      // start simulation
      Cursor oldcursor = Appl.getAppl().getApplCursor();

      // get the logic model
      QNetManager mng = (QNetManager) _qDoc.getLogicalManager();

      // name is what printToMoca returns; it is passed to createFromFile along with the file path.
      String name = null;
      MocaSimulator sim = null;
      try
      {
         // generate the MOCA file
         FileWriter fw = new FileWriter(_mokaFile);
         BufferedWriter bw = new BufferedWriter(fw, 256);
         QNetComputeHelper helper = (QNetComputeHelper) mng.getComputeHelper();
         name = helper.printToMoca(bw);
         // Closing flushes the 256-char buffer; the file must be complete before createSimulator
         // reads it.
         bw.close();
      }
      catch (IOException | GrifException e)
      {
         CvtOptionPane.showMessageDialog(Appl.getAppl().getFrame(),
               ResCvt.getString("DLG_MSG_GENERATE_DATA_ERROR") + "\n" + e.getMessage());
         Loggeur.log(e);
         terminate(false, oldcursor);
         return;
      }
      try
      {
         // create the simulator
         sim = createSimulator(name);
         if (sim == null)
         {
            terminate(false, oldcursor);
            return;
         }

         // apply it to the PLAN (Pour avertir le plan que c'est lui qui porte le simulateur
         affectSimulator(sim);
      }
      catch (MocaException e)
      {
         // MoKa exception
         Loggeur.log(e);
         // The parse-error box is filled with the generated file and the simulator's message, so
         // the user can see where loading failed.
         BoxParseFileError dlg = _boxError;
         try
         {
            dlg.prepareArea(_mokaFile, e.getMessage());
            dlg.setIdTitle("DLG_SIMULT_LAUNCH_ERROR");
            dlg.DoModal();
         }
         catch (IOException e2)
         {
            CvtOptionPane.showMessageDialog(Appl.getAppl().getFrame(), ResCvt.getString("GLOBAL_ERROR"));
            Loggeur.log(e);
         }

         terminate(false, oldcursor);
         return;
      }

      // Fini.
      terminate(true, oldcursor);
   }

   /**
    * Shell options are set through static MoKSimulator calls before createFromFile. Random is
    * historic when Moca/OldSeedMngt is set and int48 otherwise. Per-instance options follow once
    * the instance exists: Seed, and Tries=1 when Simul/Uncertainty is true.
    */
   protected MocaSimulator createSimulator(String name) throws MocaException
   {

      // Set option verbosity
      com.total.moca.MoKSimulator.setShellOptions("Locker=" + _lockFilePath); // recuperer le path
      com.total.moca.MoKSimulator.setShellOptions("Verbose=1");

      // option delay
      com.total.moca.MoKSimulator.setShellOptions("Delay=" + _qDoc.getDocOptions().getProperty("Simul", "DelayLoop"));

      // gestion de la seed
      boolean oldSeed = _qDoc.getDocOptions().isProperty("Moca", "OldSeedMngt");
      if (oldSeed)
      {
         com.total.moca.MoKSimulator.setShellOptions("Random=historic");
      }
      else
      {
         com.total.moca.MoKSimulator.setShellOptions("Random=int48");
      }

      // Create simulator
      MoKSimulator simulator = MoKSimulator.createFromFile(_mokaFile.getAbsolutePath(), name);

      // A null simulator makes run terminate with a false result and without any dialog.
      if (simulator == null)
      {
         return null;
      }

      // update of some simulator parameters from document options
      ((MocaSimulator) simulator).setOptions("Seed=" + _qDoc.getDocOptions().getProperty("Simul", "Seed"));
      Boolean uncertainty = (Boolean) _qDoc.getDocOptions().getProperty("Simul", "Uncertainty");
      if (uncertainty)
         ((MocaSimulator) simulator).setOptions("Tries=1");

      ((MocaSimulator) simulator).goInitialState();
      // The simulator has already been moved to its initial state, so the caller receives it ready
      // to run.
      return (MocaSimulator) simulator;
   }

   /**
    * Hands the ready simulator to the document's net manager; a MocaException here is handled in
    * run like a load failure.
    */
   protected void affectSimulator(MocaSimulator sim) throws MocaException
   {
      // Simulateur PLAN a lancer si la simulation est acceptee
      QNetManager mng = (QNetManager) _qDoc.getLogicalManager();
      mng.createSimulator(sim);
   }
}
