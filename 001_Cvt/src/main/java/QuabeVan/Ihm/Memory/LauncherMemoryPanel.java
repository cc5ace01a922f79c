/*
 * Shows the GRIF and Albizia memory panels as two tabs of one dialog panel and passes each dialog
 * step to both. After both panels have read their controls, copyFromCtrl rejects the input if any
 * boolean or Markov module has less than the Albizia internal memory plus 2. getDlg keeps one
 * cached dialog and rebuilds it when the application language changes.
 */
package QuabeVan.Ihm.Memory;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Launcher.QuabeVan_2;

import QuabeVan.QuabeVanAppl;
import QuabeVan.Res.ResLauncher;
import QuabeVan.Utils.QuabeVanUtils.GRIFModule;
import QuabeVan.Utils.Memory.LauncherMemoryUtils.MemoryUtils;

import Util.Appl.Application;
import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;

import javax.swing.JTabbedPane;

public class LauncherMemoryPanel extends BoxDialogEXPanel {

	private final LauncherGRIFMemoryPanel _grifMemoryPanel;

	private final LauncherAlbiziaMemoryPanel _albiziaMemoryPanel;

	/**
	 * Cached dialog shared by every getDlg caller; __applLgg records the language it was built in.
	 */
	private static DefaultBoxDialogEx __dlg;

	private static int __applLgg;

	public LauncherMemoryPanel() {
		super();

		_grifMemoryPanel = new LauncherGRIFMemoryPanel();
		_albiziaMemoryPanel = new LauncherAlbiziaMemoryPanel();
	}

	@Override
	public void doCreate() {

		_grifMemoryPanel.doCreate();
		_albiziaMemoryPanel.doCreate();
		JTabbedPane pane = new JTabbedPane();
		pane.addTab("GRIF", _grifMemoryPanel);
		pane.addTab("Albizia", _albiziaMemoryPanel);

		add(pane, new GBC(0, 0).setWeight(100, 100).setInsets(5).setFill(GBC.BOTH).setAnchor(GBC.CENTER));

	}

	@Override
	public void copyToCtrl() {
		_grifMemoryPanel.copyToCtrl();
		_albiziaMemoryPanel.copyToCtrl();
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		// If the GRIF whole-number check throws, the Albizia panel is not read and the cross-check
		// below is skipped.
		_grifMemoryPanel.copyFromCtrl();
		_albiziaMemoryPanel.copyFromCtrl();
		// avertissement : les modules booleens et Markov doivent disposer d'au moins 2 Go de plus
		// que la memoire interne d'Albizia
		double memoryAlbizia = _albiziaMemoryPanel.getCurrentInternalMemory();
		List<GRIFModule> modules = new ArrayList<>();
		for (Entry<GRIFModule, MemoryUtils> entry : _grifMemoryPanel.getMapModulesToMemory().entrySet()) {
			GRIFModule module = entry.getKey();
			MemoryUtils memoryModule = entry.getValue();
			if (QuabeVan_2.isBooleanModule(module.getTag()) || module == GRIFModule.MARKOV) {
				// With Albizia at 6, a module at 7 is collected because 7 < 8, while a module at 8
				// passes.
				if (memoryModule.getMemory() < memoryAlbizia + 2) {
					modules.add(module);
				}
			}
		}
		if (!modules.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (GRIFModule module : modules) {
				sb.append(module.getDesc());
				sb.append(" (");
				sb.append(_grifMemoryPanel.getMapModulesToMemory().get(module).getMemory());
				sb.append(ResLauncher.getString("MEMORYPANEL_GIGA"));
				sb.append("), ");
			}
			// Removes the ", " left after the last module, so the list ends with ")".
			sb.setLength(sb.length() - 2);
			String memoryAlbiziaStr = String.valueOf(memoryAlbizia) + ResLauncher.getString("MEMORYPANEL_GIGA");
			throw new DialogException(ResLauncher.msgFormat("MEMORYPANEL_ERROR_MEM_ALBIZIA_GREATER_MEM_MODULE_MF", memoryAlbiziaStr, sb.toString()), Application.getApplication().getFrame());
		}
	}

	@Override
	public String getJavaHelpID() {
		return "Solution.JavaMX";
	}

	public LauncherAlbiziaMemoryPanel getAlbiziaMemoryPanel() {
		return _albiziaMemoryPanel;
	}

	public LauncherGRIFMemoryPanel getGrifMemoryPanel() {
		return _grifMemoryPanel;
	}

	public static DefaultBoxDialogEx getDlg(QuabeVanAppl appl_) {
		// The language test makes a new dialog whose strings are read again from resources in the
		// current language.
		if (__dlg == null || appl_.getLanguage() != __applLgg) {
			__dlg = new DefaultBoxDialogEx(appl_.getFrame(), new LauncherMemoryPanel(), ResLauncher.getString("MEMORYPANEL_ACTION_TITLE"));
			__applLgg = appl_.getLanguage();
			__dlg.setLocationRelativeTo(appl_.getFrame());
			__dlg.pack();
		}
		return __dlg;
	}
}
