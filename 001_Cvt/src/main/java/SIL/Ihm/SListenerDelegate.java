package SIL.Ihm;

import Cvt.Logical.Event.LogEvent;

import Util.Appl.Option.OptionToolsInterface;

/**
 * Delegate for tree and document events. Each element change comes as a paired before/after call
 * with one or more events; modified(int) and structureChange(int) take an index.
 */
public interface SListenerDelegate
{
	/**
	 * Appelé quand un des éléments de l'abres va être ajouté.
	 */
	public void willBeAdded(LogEvent... events);

	/**
	 * Appelé quand un des éléments de l'abres a été ajouté.
	 */
	public void added(LogEvent... events);

	/**
	 * Appelé quand un des éléments de l'abres va être supprimé.
	 */
	public void willBeRemoved(LogEvent... events);

	/**
	 * Appelé quand un des éléments de l'abres a été supprimé.
	 */
	public void removed(LogEvent... events);
	
	/**
	 * Appelé quand un des éléments de l'abres va être "modifié".
	 */
	public void willBeModified(LogEvent... events);

	/**
	 * Appelé quand un des éléments de l'abres a été "modifié".
	 */
	public void modified(LogEvent... events);

	/**
	 * Appelé apres la modification de la table des propriètés générales : si elles ont changè.
	 */
	public void modified(int index);
	
	/**
	 * Appelé quand un des éléments du document change.
	 */
	public void structureChange(int index);

	/**
	 * Appelé quand une option change.
	 */
	public void optionChanged(OptionToolsInterface properties, OptionToolsInterface values);
	
}
