package Cvt.Box;

import Cvt.Document;
import Cvt.Res.ResIcon;

import Util.BoxDialog.BoxDialogEX;
import Util.CvtDesktop;
import Util.Swing.ToolBarButtonUtils;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;

import lombok.NonNull;

/**
 * A non modal that use a document to register its existence
 * 
 *
 */
public abstract class BoxNonModalDocument extends BoxDialogEX
{
	@NonNull protected final Document _doc;
	protected boolean _isToRegistered = true;
	protected BoxNonModalDocument(Window w, @NonNull Document doc)
	{
		super(w);
		_doc = doc;
	}
	public void setRegister(boolean isToRegistered)
	{
		_isToRegistered = isToRegistered;
	}
	/**
	 * Final so that every close path runs onClosing and unregisters from the document exactly
	 * through here.
	 */
	@Override
	public final void dispose()
	{
		super.dispose();
		onClosing();
	}
	@Override
	protected void onClosing()
	{
		// Unregistering is skipped when setRegister(false) was called, so it matches the
		// registration made in copyToCtrl.
		if(_doc != null && _isToRegistered)
			_doc.unRegisterNonModal(this);
		super.onClosing();
	}
	@Override
	protected void closeByEscape()
	{
		// Escape goes through its own path, so onClosing is repeated here to unregister as well.
		super.closeByEscape();
		onClosing();
	}
	@Override
	protected void copyToCtrl()
	{
		super.copyToCtrl();
		// Registration happens each time the controls are filled, so the document knows the box
		// while it is shown.
		if(_doc != null && _isToRegistered)
			_doc.registerNonModal(this);
	}

	public Document getDoc()
	{
		return _doc;
	}
	/**
	 * Create a button to maximize this box to the application desktop
	 * @return the maximize button
	 */
	protected final AbstractButton createMaximizeButton()
	{
		MyJButton btn = new MyJButton();
		btn.setBorder(BorderFactory.createEtchedBorder());
		btn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
            {
				BoxNonModalDocument box = BoxNonModalDocument.this;
				// The flag is true while the button offers to maximize; it is toggled only after
				// the desktop call.
				if(btn.maximised)
					CvtDesktop.maximize(box);
				else
					CvtDesktop.minimize(box);
				btn.changeState();
            }
		});
		ToolBarButtonUtils.configureSize(btn);
		return btn;
	}
	/**
	 * A simple button that save it's maximize state and change it's icon
	 * 
	 *
	 */
	private class MyJButton extends JButton
	{
		public boolean maximised;	// state of the button
		public final Icon max = ResIcon.getIcon("MAXIMIZE");
		public final Icon min = ResIcon.getIcon("MINIMIZE");

		public MyJButton()
        {
	        super();
	        setIcon(max);
	        // The box starts unmaximized, so the first click maximizes it and changeState then
	        // shows the minimize icon.
	        maximised = true;
        }
		/**
		 * Change the state and the current icon
		 */
		public void changeState()
		{
			maximised = !maximised;
			setIcon(maximised ? max : min);
		}
	}
}
