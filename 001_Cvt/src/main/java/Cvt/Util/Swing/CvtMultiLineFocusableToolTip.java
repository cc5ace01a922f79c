/*
 * Tooltip that uses one UI instance shared by all tooltips of this class and, once marked
 * focusable, can reopen its text in a modal dialog. The table variant finds the data manager in
 * this order: from the table's model when it carries one, else from the application's current
 * document, else null.
 */
package Cvt.Util.Swing;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.TableLog.TableModelWithDataManager;

import java.util.function.Supplier;

import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

public class CvtMultiLineFocusableToolTip extends JToolTip {

	private static final String uiClassID = "ToolTipUI";

	boolean tooltipFocusable = false;
	
	public CvtMultiLineFocusableToolTip() {
		updateUI();
	}

	/**
	 * Every instance uses this one object; updateUI reinstalls it instead of taking the
	 * look-and-feel's tooltip UI.
	 */
	private static final MultiLineFocusableToolTipUI __sharedInstance = new MultiLineFocusableToolTipUI();

	@Override
	public void updateUI() {
		setUI(__sharedInstance);
	}

	public void setTooltipFocusable(boolean eo) {
		tooltipFocusable = eo;
	}
	
	public void showDialog(JTable table) {
		showDialog(() -> {
			TableModel model = table.getModel();
			if (model instanceof TableModelWithDataManager) {
				return ((TableModelWithDataManager) model).getDataManager();
			}
			Appl appl = Appl.getAppl();
			if (appl == null)
				return null;
			Document doc = appl.getDocument();
			if (doc == null)
				return null;
			return doc.getLogicalManager();
		});
	}
	
	public void showDialog(Supplier<DataManager> mng) {
		// Does nothing unless setTooltipFocusable(true) was called; the field starts false.
		if (!tooltipFocusable)
			return;
		ToolTipBoxDialog panel = new ToolTipBoxDialog();
		panel.init(mng, getTipText());
		// The dialog's owner is the window that contains the component this tooltip is attached
		// to.
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(SwingUtilities.getWindowAncestor(getComponent()),panel);
		box.DoModal();
	}
}
