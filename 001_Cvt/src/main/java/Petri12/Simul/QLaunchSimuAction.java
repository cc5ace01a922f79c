/*
 * Stoppable action wrapper around a QLaunchSimuThread. launchAction builds and starts a fresh
 * thread, and the status queries read that thread; a missing thread counts as stopped and finished
 * but not successful. Stopping does not interrupt the thread: it creates the thread's lock file,
 * whose path the simulator receives as its Locker option.
 */
package Petri12.Simul;

import Cvt.Box.BoxParseFileError;

import Petri12.QDoc;

import Util.Action.ActionStoppable;

import java.io.File;
import java.io.IOException;

/*
** ACTION DE LANCEMENT DE SIMULATION
*/
public class QLaunchSimuAction implements ActionStoppable
{
   protected QDoc _qDoc;
   protected BoxParseFileError _boxError;
   protected QLaunchSimuThread _runnable = null;

   public QLaunchSimuAction(QDoc doc, BoxParseFileError boxError)
   {
      _qDoc = doc;
      _boxError = boxError;
   }

   // ----------------------
   // Implémentation Action
   // ----------------------

   @Override
   public String getActionName()
   {
      return "Simul loading";
   }

   @Override
   public boolean isVisible()
   {
      return false;
   }

   // ----------------------
   // Implémentation Stoppable
   // ----------------------

   @Override
   public void launchAction()
   {
      // on cree le thread de chargement
      _runnable = new QLaunchSimuThread(_qDoc, _boxError);
      // on le lance
      _runnable.start();
   }

   @Override
   public boolean isLaunched()
   {
      return _runnable != null;
   }

   /**
    * Failures of createNewFile are ignored; deleteOnExit removes the lock file at JVM exit if the
    * thread has not already deleted it.
    */
   @Override
   public void requestStop()
   {
      // arret du thread de chargement
      if (_runnable != null)
      {
         File lock = new File(_runnable.getLockFilePath());
         lock.deleteOnExit();
         try
         {
            lock.createNewFile();
         }
         catch (IOException e)
         {
         }
      }
   }

   @Override
   public boolean isStopped()
   {
      return _runnable == null || _runnable.isInterrupted();
   }

   @Override
   public boolean isFinished()
   {
      return _runnable == null || !_runnable.isAlive();
   }

   @Override
   public boolean isResultOK()
   {
      if (_runnable != null)
      {
         return _runnable.isResultOK();
      }
      return false;
   }
}
