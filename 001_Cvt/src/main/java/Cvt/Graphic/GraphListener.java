package Cvt.Graphic;

import java.util.EventListener;

/** Auditeur des graphes (ajout, retrait, modification) */
public interface GraphListener extends EventListener {

	// Evenements sur les graphes
	default public void addGraph(GraphEvent evt) {}
	/**
	 * Every method has an empty default, so a listener overrides only the events it handles.
	 */
	default public void removeGraph(GraphEvent evt) {}
	default public void modifyGraph(GraphEvent evt) {}

	// Evenements sur les pages
	default public void addPage(GraphEvent evt) {}
	default public void removePage(GraphEvent evt) {}
	default public void modifyPage(GraphEvent evt) {}
	/**
	 * Carries the page whose zoom changed, without any graph.
	 */
	default public void zoomChanged(GraphEvent evt) {}
}
