package Cvt.Box;

import Cvt.Help.CvtHelp;

import Util.Swing.CvtJPanel;

import java.awt.LayoutManager;

public abstract class BoxDialogEXPanel extends CvtJPanel implements IBoxDialogEXPanel{

	/**
	 * getJavaHelpID is called from the constructor, before subclass fields are initialised. An
	 * override must therefore return a value that does not depend on those fields.
	 */
	public BoxDialogEXPanel() {
		CvtHelp.setHelpID(this, getJavaHelpID());
	}

	public BoxDialogEXPanel(LayoutManager lm) {
		super(lm);
		CvtHelp.setHelpID(this, getJavaHelpID());
	}
	/**
	 * Gere la mise a jour de l'existant non pr&eacute;vu par le copyFromCtrl
	 */
	public void onClosing(){}

	/**
	 * A impl&eacute;menter si n&eacute;cessaire par la classe m&egrave;re Utilis&eacute; lors de la fermeture par le bouton cancel
	 */
	public void onCancel() {}

	/**
	 * Retourne le titre du Panel (pour la JTabbedPane souvent)
	 *
	 * @return String
	 */
	public String getTitle() {
		// The title defaults to the component name and may be null if no name was set.
		return getName();
	}

	@Override
	public String getJavaHelpID() {
		return "UserManual";
	}

	public boolean isAlreadyCreated() {
		// The panel counts as built as soon as it holds any child component.
		return getComponentCount() > 0;
	}
}
