package Petri.Simul;

import Cvt.Action.GrifAbstractAction;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Base of the simulation actions: a plain action whose behaviour may depend on the simulation
 * options of the document.
 */
@SuppressWarnings("serial")
public abstract class GrifAbstractActionWithOption extends GrifAbstractAction {

	/**
	 * Each constructor only forwards to the matching constructor of GrifAbstractAction; subclasses
	 * supply the behaviour.
	 */
	public GrifAbstractActionWithOption(String keyName, Icon icon, KeyStroke keyStroke) {
		super(keyName, icon, keyStroke);
	}

	public GrifAbstractActionWithOption(String name, Icon icon) {
		super(name, icon);
	}

	public GrifAbstractActionWithOption(String name) {
		super(name);
	}
}
