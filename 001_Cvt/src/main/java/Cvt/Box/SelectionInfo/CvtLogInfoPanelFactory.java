/*
 * Singleton that maps a data type number to a panel class and pools panels for reuse. createPanel
 * pops a free panel of that type or builds one by reflection and records its type. storePanel puts
 * a panel back at the front of its type's pool, so the panel stored last is reused first. Types
 * with no registered class fall back to type 0, and refreshUI reaches every panel built here,
 * pooled or shown.
 */
package Cvt.Box.SelectionInfo;

import Util.LanguageChangeListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class CvtLogInfoPanelFactory implements LanguageChangeListener {

	/**
	 * Declared before the static block so getInstance already returns it when the block registers
	 * type 0.
	 */
	private static final CvtLogInfoPanelFactory _factory = new CvtLogInfoPanelFactory();

	static {
		CvtLogInfoPanelFactory.getInstance().addType(new Integer(0), DefaultCvtLogInfoPanel.class);
	}

	public static CvtLogInfoPanelFactory getInstance() {
		return _factory;
	}

	private final Map<Integer, Class<? extends CvtLogInfoPanel>> _type2classMAp = new HashMap<Integer, Class<? extends CvtLogInfoPanel>>();

	/**
	 * Free panels per type; addType creates the list, so each registered type has one.
	 */
	private final Map<Integer, LinkedList<CvtLogInfoPanel>> _type2availablePanelsMap = new HashMap<Integer, LinkedList<CvtLogInfoPanel>>();

	/**
	 * Every panel built here with its type; storePanel ignores panels not listed here.
	 */
	private final Map<CvtLogInfoPanel, Integer> _instance2TypeMap = new HashMap<CvtLogInfoPanel, Integer>();

	private CvtLogInfoPanelFactory() {
	}

	public void addType(Integer type, Class<? extends CvtLogInfoPanel> panelClass) {
		_type2classMAp.put(type, panelClass);
		// Registering a type again replaces its class and starts a new, empty pool.
		_type2availablePanelsMap.put(type, new LinkedList<CvtLogInfoPanel>());
	}

	public CvtLogInfoPanel createPanel(int type) {
		LinkedList<? extends CvtLogInfoPanel> list = _type2availablePanelsMap.get(type);
		if (list == null) {
			return createPanel(0);
		}
		if (list.size() > 0)
			return list.pop();
		Class<? extends CvtLogInfoPanel> clazz = _type2classMAp.get(type);
		try {
			// Needs an accessible no-argument constructor; on failure the assertion fires, and
			// with assertions off null is returned.
			CvtLogInfoPanel infoPanel = clazz.newInstance();
			_instance2TypeMap.put(infoPanel, type);
			return infoPanel;
		} catch (InstantiationException e) {
			assert false;
			return null;
		} catch (IllegalAccessException e) {
			assert false;
			return null;
		}

	}

	public void storePanel(CvtLogInfoPanel panel) {
		Integer type = _instance2TypeMap.get(panel);
		if (type == null) // panel not known
			return;
		LinkedList<CvtLogInfoPanel> availableList = _type2availablePanelsMap.get(type);
		assert availableList != null;
		availableList.addFirst(panel);
	}

	@Override
	public void refreshUI() {
		Set<CvtLogInfoPanel> panels = _instance2TypeMap.keySet();
		for (CvtLogInfoPanel cvtLogInfoPanel : panels) {
			cvtLogInfoPanel.refreshUI();
		}
	}

}
