package Petri.Simul;

import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Appl;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Document;

import Petri.ApplSimul;

import Util.Appl.Option.OptionsToolsInterface;

import java.awt.event.ActionEvent;

/**
 * Entry of the simulation options menu that switches the boolean option key/id of the simulated
 * document; the entry is checked when the option is set.
 */
@SuppressWarnings("serial")
public class OptionSimulActionBool extends GrifAbstractCheckAction {

	protected final String _key;
	protected final String _id;
	protected final Boolean _defaultValue;

	public OptionSimulActionBool(String descKey, String key, String id, Boolean defaultValue) {
		super(descKey);
		_key = key;
		_id = id;
		_defaultValue = defaultValue;
	}

	/** Simulated document, else the current document of the application. */
	protected Document getSimuledPetriDoc() {
		Appl appl = Appl.getAppl();
		// The cast is unchecked, so the application must be an ApplSimul.
		Document doc = ((ApplSimul) appl).getSimul().getSimulateDoc();
		return doc != null ? doc : appl.getDocument();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Document doc = getSimuledPetriDoc();
		if (doc == null) {
			return;
		}
		Object value = doc.getDocOptions().getProperty(_key, _id);
		// An unset option reads as _defaultValue, which must then be non-null; isProperty is only
		// asked when a value is stored.
		boolean oldVal = value == null ? _defaultValue.booleanValue() : doc.getDocOptions().isProperty(_key, _id);
		new CmdChgOptionDoc(doc, _key, _id, Boolean.valueOf(!oldVal)).firstdo();
		// the document shown may be another one than the simulated one: it follows the change
		Document current = Appl.getAppl().getDocument();
		// With no current document, or when it is the simulated one, nothing is copied.
		if (current != null && current != doc) {
			modifyOptions(doc.getDocOptions(), current.getDocOptions());
		}
		actionUpdate();
	}

	/** Refreshes the check marks of all the entries of the options menu. */
	protected void actionUpdate() {
		((ApplSimul) Appl.getAppl()).getSimul().refreshOptionActions();
	}

	/**
	 * Sets the check mark from the simulated document; with no document the mark is left as it is.
	 */
	public void refreshFromOption() {
		Document doc = getSimuledPetriDoc();
		if (doc != null) {
			Object value = doc.getDocOptions().getProperty(_key, _id);
			refreshSelect(value == null ? _defaultValue.booleanValue() : doc.getDocOptions().isProperty(_key, _id));
		}
	}

	/** Copies the option from src to dst. */
	protected void modifyOptions(OptionsToolsInterface src, OptionsToolsInterface dst) {
		dst.setProperty(_key, _id, Boolean.valueOf(src.isProperty(_key, _id)));
	}
}
