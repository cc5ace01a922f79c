package Cvt;

import Cvt.Res.ResCvt;
import Cvt.Util.IO.DocumentWriter;

import Util.CvtDesktop;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Xml.XMLUtils;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Permet de gérer les sauvegardes automatiques d'un document.
 *
 */
public class AutoSaveManagerDoc {

	private boolean _autosaveModif;

	private File _autosaveFile;

	/**
	 * Set after a save ran out of memory; together with _oldMemoryBank, the bank size at that
	 * moment, it blocks further attempts until the bank shrinks below that size.
	 */
	private boolean _userNotificationBankToBig = false;

	private long _oldMemoryBank = 0;

	private Document _doc;

	private Timer _autosaveTimerTask;

	private Thread _writingFileThread;

	public AutoSaveManagerDoc(Document doc) {
		_doc = doc;
	}


	public void setModified(boolean modif) {
		_autosaveModif = modif;
	}


	/**
	 * Replaces any previous schedule. The period is in milliseconds and is also the initial delay;
	 * zero or negative disables autosave. Nothing is scheduled in TU or console mode.
	 */
	public void setAutoSaveScheduleTime(long timer) {
		if( CvtDesktop.isTUMode() || CvtDesktop.isConsoleMode() ) return;
		if( _autosaveTimerTask!=null ) {
			_autosaveTimerTask.cancel();
			_autosaveTimerTask = null;
		}
		if( timer<=0 )
			return; // ne pas programmer une tache de sauvegarde automatique
		// on programme la nouvelle sauvegarde automatique
		_autosaveTimerTask = new Timer("autosaveTimerTask");
		_autosaveTimerTask.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread; autoSave(true) only queues the work for the event
				// thread, so this call does not wait for it.
				assert(_doc!=null);
				if( _doc==null ) return;
				if( "simul".equals(_doc.getDocMode()) ) return;
				if( _doc.isSavingForbiden(new GRIFMessages()) ) return;
				_doc.getAutoSaveManager().autoSave(true);
			}
		}, timer, timer);
	}


	/**
	 * Used only as a Runnable: autoSave calls run() directly or posts it to the event queue, and
	 * this thread is never started.
	 */
	private Thread _autosaveThread = new Thread("AUTOSAVE") {
		@Override
		public void run() {
			if( _autosaveModif==false ) return; // rien à faire

			CentralizedMode modes = Appl.getAppl().getModes();
			if( modes.getMode().isMode(_doc, "simul") ) return; // inhibe la sauvegarde pendant la simulation

			// empeche un nouvel essai apres une première alerte sur la faible memoire
			// attend la libération memoire
			if( _userNotificationBankToBig && _doc.getResultBank().getMemorySize()>=_oldMemoryBank )
				return;

			// ne pas faire l'autosave si un modal est ouvert
			if( Appl.getAppl().withModal() )
				return;

			Appl.getAppl().setApplCursor(Cursor.WAIT_CURSOR);

			StringWriter buffoutput = new StringWriter();
			DocumentWriter writer = null;
			try {
				writer = new DocumentWriter(buffoutput, "\t" ,_doc);
				writer.setExportOnlyNewResults(true);
				_doc.writeExternalXML(writer, true);

				// retour à l'état par défaut
				_userNotificationBankToBig = false;
				_oldMemoryBank = 0;
			} catch (IOException e) {
				Loggeur.log(getClass(), Loggeur.SEVERE, e);
				Appl.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
				return;
			} catch( OutOfMemoryError err ) {
				Loggeur.log(getClass(), Loggeur.SEVERE, err);
				// bank et autosave trop volumineux
				try {
					if( writer!=null )
						writer.close();
					writer = null;
					buffoutput = null;
					Runtime.getRuntime().gc();
				} catch (IOException e) {
				}
				Appl.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
				// Faut empécher une sauvegarde auto lors du suivant !!!
				if( _userNotificationBankToBig==false ) {
					CvtOptionPane.showErrorDialog(_doc.getAppl().getFrame(), ResCvt.getString("VERIFY_AUTOSAVE_MEMORY_AVAILABLE"));
					_userNotificationBankToBig = true;
					_oldMemoryBank = _doc.getResultBank().getMemorySize();
				}
				return;
			} finally {
				try {
					if( writer!=null )
						writer.close();
					writer = null;
				} catch (IOException e) {
				}
			}

			// attente sur d'abord la fin d'une précédente thread lancé
			if( _writingFileThread!=null ) {
				try {
					_writingFileThread.join();
				} catch (InterruptedException e) {
				}
				_writingFileThread = null;
			}

			final StringBuffer buff = buffoutput.getBuffer();

			_writingFileThread = new Thread( new Runnable() {

				@Override
				public void run() {
					// The autosave path is fixed on the first write from the document's current
					// file and reused afterwards.
					if( _autosaveFile==null )
						_autosaveFile = new File(_doc.getFile().getAbsolutePath()+".autosave");
					Loggeur.log(Loggeur.FINEST, "writing "+_autosaveFile.getAbsolutePath());
					try(BufferedWriter fileWriter = new BufferedWriter(new FileWriter(_autosaveFile, Charset.forName(XMLUtils.XML_ENCODING_ISO8859_15)))) {
						fileWriter.append(buff);
						fileWriter.flush();
					} catch (IOException e) {
						Loggeur.log(getClass(), Loggeur.SEVERE, e);
						return;
					}
				}

			});
			_writingFileThread.start();
			// Cleared once the write is launched, not when it completes, so a failed write is not
			// retried until the document is marked modified again.
			_autosaveModif = false;

			Appl.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
		}
	};


	/**
	 * Exécute la sauvegarde automatique sur la thread d'envoi de message Swing.
	 */
	public void autoSave( boolean later ) {
		// On the event thread the body runs inline and the call blocks until the file is written.
		// With later=true from another thread it is only queued and returns at once; otherwise it
		// waits for both the body and the write. Exceptions from invokeAndWait are ignored.
		if( EventQueue.isDispatchThread() ) {
			_autosaveThread.run();
			try {
				if( _writingFileThread!=null )
					_writingFileThread.join();
			} catch (InterruptedException e) {
			}
		}
		else if( later )
			EventQueue.invokeLater(_autosaveThread);
		else try {
			EventQueue.invokeAndWait(_autosaveThread);
			try {
				if( _writingFileThread!=null )
					_writingFileThread.join();
			} catch (InterruptedException e) {
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Stops the timer, removes the autosave file and releases the document; autoSave must not be
	 * called afterwards.
	 */
	public void trash() {
		if( _autosaveTimerTask!=null ) {
			_autosaveTimerTask.cancel();
			_autosaveTimerTask = null;
		}
		_autosaveThread = null;
		deleteAutoSave();
		_doc = null;
	}


	/**
	 * Deletes only a file written by this manager, since _autosaveFile is set on the first write.
	 * The pending writer is joined first so it cannot recreate the file afterwards.
	 */
	public void deleteAutoSave() {
		if( _writingFileThread!=null ) {
			try {
				_writingFileThread.join();
			} catch (InterruptedException e) {
			}
			_writingFileThread = null;
		}
		if( _autosaveFile!=null ) {
			_autosaveFile.delete();
			_autosaveFile = null;
		}
	}


	/**
	 * File modification time in milliseconds, or 0 when the file does not exist.
	 */
	public long getLastComputingSaved() {
		return _doc.getFile().lastModified();
	}
}
