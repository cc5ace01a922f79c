/*
 * Link edit dialog with the reliability control enabled and its own help topic.
 */
package Torsalio.Box;

import Cvt.Box.BoxEditVarAralia;

import java.awt.Window;

public class RBoxEditLink extends BoxEditVarAralia {

	public RBoxEditLink(Window win) {
		super(win);
		setReliabEnable(true);
	}

	@Override
	public String getJavaHelpID() {
		return "Torsalio.Diagramme.Parametrage.Links";
	}
}
