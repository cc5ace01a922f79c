package Util.Appl;

import Util.Appl.Option.OptionProvider;

import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JDialog;

/**
 * This class links acces to the main application and its modal dialogs.<br />
 * <br />
 *
 */
public abstract class Application implements OptionProvider, ModalProvider {
	/**
	 * key of BeanPropertiesLogger "Appl" that allows to access the application singleton.
	 */
	public static final String OPTION_APPL = "Appl";
	/**
	 * key of boolean BeanPropertiesLogger.addProperty"AskClosingCongirm" that demande a cconfirmation when exiting the
	 * application
	 */
	public static final String OPTION_ASK_CLOSING_CONFIRMATION =  "AskClosingCongirm";

	/** unique instance of the application. */
	private static Application __instance;

	/**
	 * retourner l'application active.
	 */
	public static Application getApplication() {
		return __instance;
	}

	/**
	 * définir l'application active.
	 */
	public static void setAppl(Application appl) {
		__instance = appl;
	}

	/**
	 * retourner la fenetre principale de l'application active.
	 */
	public abstract Frame getFrame();

	/** retourner le répertoire personnel de l'utilisateur de la session de travail actuelle. */
	public abstract String getUserHomeDir();

	/** retounr le chemin permettant de retrouver la pas log4j.properties commune aux applications. */
	public abstract String getLogPropertiesPath();

	/**
	 * Stack of open modal dialogs, most recent last; the last entry is the current modal.
	 */
	private final ArrayList<JDialog> _modals = new ArrayList<>();

	/**
	 * Register a new modal component. Note that this fonction is auto-managed by JDialog.
	 */
	@Override
	public void registerModal(JDialog comp) {
		assert comp != null;
		_modals.add(comp);
		diplayModalStack();
	}

	/**
	 * Unregister the modal. Note that this fonction is auto-managed by JDialog.
	 */
	@Override
	public void unRegisterModal(JDialog comp) {
		// Unregistration must follow strict last-in-first-out order; only the top dialog is
		// removed, whatever comp is passed, and an empty stack throws.
		assert comp == _modals.get(_modals.size() - 1);
		_modals.remove(_modals.size() - 1);
		diplayModalStack();
	}

	/**
	 * Info of current Modal.
	 */
	@Override
	public Window getCurrentModal() {
		// With no modal open, the main frame stands in as the current modal window.
		if (withModal())
			return _modals.get(_modals.size() - 1);
		else
			return getFrame();
	}

	public boolean withModal() {
		return !_modals.isEmpty();
	}

	/**
	 * Display of the modal stack; currently does nothing.
	 */
	private void diplayModalStack() {
	}
}
