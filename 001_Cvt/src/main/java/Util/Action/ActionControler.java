/*
 * Progress displayer that also holds one action and a visibility switch.
 */
package Util.Action;

public interface ActionControler extends ProgressDisplayer {

	void setControlable(Action controlable);

	Action getControlable();

	void setVisible(boolean b);
}
