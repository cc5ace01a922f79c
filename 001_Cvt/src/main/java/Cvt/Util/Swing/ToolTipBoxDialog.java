package Cvt.Util.Swing;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Logical.DataManager;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Util.Exception.DialogException;
import Util.Swing.CvtJTextArea;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.util.function.Supplier;

import javax.swing.JScrollPane;

/**
 * Panel showing the text of a tooltip in a text area that can be selected and copied; the names
 * of the data in it show their own tooltips.
 */
public class ToolTipBoxDialog extends BoxDialogEXPanel {

	private final CvtJTextArea _text = new CvtJTextArea();

	public void init(Supplier<DataManager> mng, String text) {
		_text.setText(text);
		_text.setEditable(false);
		// The caret goes to the start, so a long text opens scrolled to its top.
		_text.setCaretPosition(0);
		// The data manager is read once, here; later managers are not seen.
		CvtTextComponentFactory.setToolTipManager(_text, mng.get());
	}

	@Override
	public void doCreate() {
		final JScrollPane scroll = new JScrollPane(_text);
		scroll.setPreferredSize(new Dimension(400, 200));
		add(scroll, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100).setInsets(2));
	}

	/**
	 * Nothing to copy: the panel only shows a read-only text.
	 */
	@Override
	public void copyToCtrl() {
	}

	/**
	 * Nothing to read back, so this never throws.
	 */
	@Override
	public void copyFromCtrl() throws DialogException {
	}
}
