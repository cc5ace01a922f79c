package Cvt.Box;

import Cvt.Help.CvtHelp;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Default implementation for A BoxDialogEX.
 */
public class DefaultBoxDialogEx extends BoxDialogEX {
	/**
	 * Content panel for the dialog.
	 */
	protected IBoxDialogEXPanel	 _panel;
	
	/**
	 * To know if the panel has been already constructed.
	 */
	protected boolean			 _panelAlreadyConstructed = false;

	/**
	 * Constructs a modal default dialog for the @_panel
	 * with a title given by @_panel.getTitle().
	 * @param c the content (maybe null) for the parent of the dialog 
	 * @param _panel the content panel for the dialog.
	 */
	public DefaultBoxDialogEx(Component c, IBoxDialogEXPanel _panel) {
		// A null component gives a null ancestor, so the dialog then has no owner window.
		this(c == null ? null : SwingUtilities.getWindowAncestor(c),
				_panel, null);
	}
	
	/**
	 * Constructs a modal default dialog for the @_panel
	 * with a title given by @_panel.getTitle().
	 * @param w the content (maybe null) for the parent of the dialog 
	 * @param _panel the content panel for the dialog.
	 */
	public DefaultBoxDialogEx(Window w, IBoxDialogEXPanel _panel) {
		this(w, _panel, null);
	}

	/**
	 * Constructs a modal default dialog for the @_panel
	 * with a title given by @title.
	 * @param w the content (maybe null) for the parent of the dialog 
	 * @param _panel the content panel for the dialog.
	 * @param title the title for the dialog.
	 */
	public DefaultBoxDialogEx(Window w, IBoxDialogEXPanel _panel, String title) {
		super(w);
		this._panel = _panel;
		// The panel title is applied first so that an explicit title, checked next, overrides it.
		if (this._panel != null && this._panel.getTitle() != null) {
			setTitle(this._panel.getTitle());
		}
		if (title != null) {
			setTitle(title);
		}
	}

	/**
	 * Overriden to ask the creation of the panel,
	 * set it as the main panel of the dialog,
	 * to copy the control values to the dialog panel.
	 */
	protected void doCreate() {
		// A panel set to null through the constructor or setPanel fails here and in every
		// forwarding method below.
		assert _panel != null;
		CvtHelp.addHelpSystem(this, getJavaHelpID());

		// Lets a caller build the panel beforehand and reuse it without a second doCreate.
		if (! _panelAlreadyConstructed) {
		    _panel.doCreate();
		}
		// The help system is registered before the panel content is installed.
		classicInit(_panel.getJComponent());
	}

    /**
     * Overriden in order to ask the transfer of the dialog panel's content to it's control.
     * @throws DialogException Throws by the dialog's panel for a entry error.
     */
    protected void copyFromCtrl() throws DialogException {
        // The base class copies first; a DialogException from the panel still aborts after that
        // copy.
        super.copyFromCtrl();
        _panel.copyFromCtrl();
    }
    
    /**
     * Overriden in order to ask the transfer of the dialog panel's control's content to it.
     */
    protected void copyToCtrl() {
    	super.copyToCtrl();
        _panel.copyToCtrl();
    }

    /**
     * @see Util.BoxDialog.BoxDialog#onCancel()
     */
    protected void onCancel() {
    	super.onCancel();
    	_panel.onCancel();
    }
    
    /**
     * @see Util.BoxDialog.BoxDialog#onClosing()
     */
    protected void onClosing() {
    	super.onClosing();
    	_panel.onClosing();
    }
    
	/**
	 * @return Returns the _panel.
	 */
	public IBoxDialogEXPanel getPanel() {
		return _panel;
	}
	
	/**
	 * @param _panel The _panel to set.
	 */
	public void setPanel(BoxDialogEXPanel _panel) {
		this._panel = _panel;
	}
	
	/**
	 * @param _panelAlreadyConstructed The _panelAlreadyConstructed to set.
	 */
	public void setPanelAlreadyConstructed(boolean _panelAlreadyConstructed) {
		this._panelAlreadyConstructed = _panelAlreadyConstructed;
	}
	
    /**
     * @see Util.BoxDialog.BoxDialog#getJavaHelpID()
     */
    public String getJavaHelpID() {
        if (_panel != null) {
            return _panel.getJavaHelpID();
        }
        // Fallback help topic used when there is no panel.
        return "UserManual";
    }
}
