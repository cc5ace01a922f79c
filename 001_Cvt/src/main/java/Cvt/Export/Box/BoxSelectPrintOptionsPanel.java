/*
 * Shows the option pane of a PrintableOptions object as a tab. copyToCtrl rebuilds the pane and
 * initialises each option's item, while copyFromCtrl verifies every item before saving any of
 * them.
 */
package Cvt.Export.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Export.Pdf.PrintableOptions;
import Cvt.Option.OptionItem;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionToolsInterface;
import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class BoxSelectPrintOptionsPanel extends BoxDialogEXPanel {
	private PrintableOptions _options;

	public BoxSelectPrintOptionsPanel() {
	}

	public void init(PrintableOptions options) {
		_options   = options;
	}


	/**
	 * replaces the content with the option pane and re-adds this tab only if there is one
	 */
	private void rebuild()  {
		JPanel panel = _options.createOptionPane();

		removeAll();

		JTabbedPane parent = (JTabbedPane)getParent();
		// Removing this tab and then calling addTab moves it to the end of the parent's tabs; when
		// there is no option pane, the tab stays removed.
		if (parent != null)	parent.remove(this);

		if (panel != null && parent != null) {
			add(panel, new GBC(0,0).setFill(GBC.BOTH).setWeight(100,100));
			parent.addTab(ResCvt.getString("DLG_PRINT_OPTIONS"), this);
		}
		revalidate();
	}
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void copyToCtrl() {
		rebuild();
		for (Iterator<? extends OptionToolsInterface> i = _options.iterator(); i.hasNext(); ) {
			OptionToolsInterface option = i.next();
			// Options without an item are skipped.
			OptionItem optionItem = _options.getOptionItem(option.getKey(), option.getID());
			if (optionItem != null)	 optionItem.initValue();
		}
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void copyFromCtrl() throws DialogException {
		for (Iterator<? extends OptionToolsInterface> i = _options.iterator(); i.hasNext(); ) {
			OptionToolsInterface option = i.next();
			OptionItem optionItem = _options.getOptionItem(option.getKey(), option.getID());
			if (optionItem != null) optionItem.verify();
		}
		// This is a second pass, so saving starts only after every verify call has returned.
		for (Iterator<? extends OptionToolsInterface> i = _options.iterator(); i.hasNext(); ) {
			OptionToolsInterface option = i.next();
			OptionItem optionItem = _options.getOptionItem(option.getKey(), option.getID());
			if (optionItem != null)	optionItem.saveProperty();
		}

	}

	public void onCancel() {}

	public void doCreate() {}
}
