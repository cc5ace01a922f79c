/*
 * Base for Swing simulator actions: the ActionEvent entry point beeps and returns when the
 * application has no document, logs and ignores the event while the simulator has an active
 * thread, and otherwise hands the document to the subclass's actionPerformed(Document). Change and
 * simulator listener events all lead to the subclass's enable, so the action's state follows the
 * simulator.
 */
package Petri.Simul;

import Cvt.Appl;
import Cvt.Document;

import Petri.ApplSimul;
import Petri.Doc.PSimulator;

import Util.Logging.Loggeur;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Abstract action for simulator */
@SuppressWarnings("serial")
public abstract class PSimulAbstractAction extends GrifAbstractActionWithOption implements ChangeListener,PSimulListener
{
	private ApplSimul _appl;
	public PSimulAbstractAction(ApplSimul appl, String keyName,Icon icon,KeyStroke keyStroke) {
		super(keyName,icon,keyStroke);
		_appl=appl;
	}
	public PSimulAbstractAction(ApplSimul appl, String name,Icon icon) {
		super(name,icon);
		_appl=appl;
	}
	public PSimulAbstractAction(ApplSimul appl, String name)
	{
		super(name);
		_appl=appl;
	}
	public void actionPerformed(ActionEvent e)
	{
		// The cast requires the ApplSimul passed to the constructor to also be an Appl, otherwise
		// this throws ClassCastException.
		Document doc=((Appl)_appl).getDocument();
		if (doc==null){Toolkit.getDefaultToolkit().beep();return;}
		if (_appl.getSimul().hasActiveThread())
		{
			Loggeur.log(Loggeur.INFO,"PSimulAbstractAction : "+getValue(AbstractAction.NAME)+" - actionPerformed with active thread - action ignored");
			return;
		}
		actionPerformed(doc);
	}
	
	/**
	 * Performe l'action en étant sûr que le document n'est pas null.<br>
	 * Ne s'exécute jamais lorsqu'il y a un thread actif.
	 */
	protected abstract void actionPerformed(Document doc);

	public void stateChanged(ChangeEvent e) 
	{
		// A ChangeEvent carries no simulator, so the current one is fetched from the application.
		enable(_appl.getSimul().getSimul());
	}
	
	public void simulChange(PSimulator src) 
	{
		enable(src);
	}
	public void simulBackward(PSimulator src,boolean initial) {
		enable(src);
	}
	public void simulForward(PSimulator src) {
		enable(src);
	}
	public void simulStopped(PSimulator src) 
	{
		enable(src);
	}
	
	/** Enable actions in function of simulation */
	protected abstract void enable(PSimulator src);
}
