package Cvt.Cmd;

import Cvt.Graphic.ToolGraph;

import java.util.List;

/*
 * Commande dont la sélection est initialisée de l'extérieur
 * via setSelected.
 */
public interface ContextualCommand {

	/**
	 * Called from outside to set the selection the command will work on.
	 */
	public void setSelected(List<ToolGraph> selected);
}
