package Bool;

import Bool.Doc.BoolDocument;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.View;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SSIF;
import SIL.Doc.ToolSIF;

import java.awt.event.MouseEvent;

/**
 * La classe {@link ViewOneLogSelection} est la classe de base d'une document
 * ayant une seule sélection d'un objet.
 */
public abstract class ViewOneLogSelection extends View {

	/**
	 * Nom de la propri&eacute;t&eacute; de s&eacute;lection.
	 */
	public static final String PROP_SELECTION = "selection";

	/**
	 * L'objet s&eacute;lect&eacute;.
	 */
	private Logical _selection;

	/**
	 * Constructeur de la classe {@link ViewOneLogSelection}.
	 * 
	 * @param appl {@link Appl} l'application.
	 */
	public ViewOneLogSelection(final Appl appl) {
		super(appl);
	}

	/**
	 * Modifie la s&eacute;lection.
	 * 
	 * @param selection {@link Logical} objet logique &agrave; s&eacute;lecter.
	 * @param fireEvent    si vrai déclanche un changement de propriété.
	 */
	private void fireSelectionChg(final Logical selection, final boolean fireEvent) {
		// If the selection is unchanged, null is sent as the old value so the change is still
		// fired; equal old and new values would fire nothing.
		Logical oldSelection = _selection;
		_selection = selection;
		if (fireEvent) {
			if (oldSelection == _selection)
				oldSelection = null;
			firePropertyChange(PROP_SELECTION, oldSelection, _selection);
		}
	}

	/**
	 * Permet acc&eacute;der &agrave; l'objet s&eacute;lecter.
	 * 
	 * @return {@link Logical} objet s&eacute;lecter.
	 */
	public Logical getSelection() {
		return _selection;
	}

	/**
	 * Modifier l'objet s&eacute;lecter.
	 * 
	 * @param selection {@link Logical} objet s&eacute;lecter.
	 * @param fireEvent si vrai déclanche un changement de propriété.
	 */
	public void setSelection(final Logical selection, final boolean fireEvent) {
		// Only null or a LogSILBDDVariable from the current document can be selected; anything
		// else is ignored without error.
		if (!(selection == null || selection instanceof LogSILBDDVariable))
			return;
		final BoolDocument doc = (BoolDocument) m_Appl.getDocument();
		if (doc == null)
			return;
		if (selection != null && selection.getDoc() != doc)
			return;

		// Quel est la SIF actuellement affcihée.
		final SSIF currentSif = doc.getCurrentSif();
		// Supprime la sélection de l'autre sélectionné.
		final LogSILBDDVariable oldSelection = (LogSILBDDVariable) getSelection();
		// The old selection is cleared in its own SIF graph without notice before the new one is
		// shown with notice.
		if (oldSelection != null) {
			final SSIF oldSelectionSIF = oldSelection.getSif();
			final ToolSIF oldSelectionToolSIF = (ToolSIF) doc.getMediator().getGraph(oldSelectionSIF);
			if (oldSelectionToolSIF != null)
				oldSelectionToolSIF.setSelection(oldSelection, false);
		}
		// Mémorise la SIF de la nouvelle sélection
		SSIF newSelectionSIF = null;
		if (selection != null) {
			final LogSILBDDVariable newSelection = (LogSILBDDVariable) selection;
			// Affiche la nouvelle sélection
			newSelectionSIF = newSelection.getSif();
			final ToolSIF newSelectionToolSIF = (ToolSIF) doc.getMediator().getGraph(newSelectionSIF);
			if (newSelectionToolSIF != null)
				newSelectionToolSIF.setSelection((LogSILBDDVariable) selection, true);
		}
		fireSelectionChg(selection, fireEvent);

		// Est-ce que l'on change de page dans le document?
		if ((newSelectionSIF != null) && (currentSif != newSelectionSIF)) {
			final ToolSIF newSelectionToolSIF = (ToolSIF) doc.getMediator().getGraph(newSelectionSIF);
			if (newSelectionToolSIF != null)
				doc.setCurrentPage(newSelectionToolSIF.getParentPage());
		}
		updateAllView();
	}

	/**
	 * L'événement se produit lorsqu'on clique sur la vue.
	 * 
	 * @param e {@link MouseEvent} l'évènement de la souris.
	 */
	@Override
	public void mouseClicked(final MouseEvent e) {
		super.mouseClicked(e);
		if (getCurrentTool() == null)
			return;
		if (getDocument() == null)
			return;
		getCurrentTool().onCreateClick(e, getDocument());
	}

	@Override
	protected boolean canBeModify(final Document doc, final ToolGraph tg) {
		// SIF graphs can never be modified from this view.
		return super.canBeModify(doc, tg) && !(tg instanceof ToolSIF);
	}
}
