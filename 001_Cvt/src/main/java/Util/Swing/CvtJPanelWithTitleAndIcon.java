/*
 * A panel carrying a title key and an icon for tab use. It forwards language refreshes to its
 * children and reports whether any of them hold data.
 */
package Util.Swing;

import Util.LanguageChangeListener;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.Icon;

/**
 * Used to be easily insert in a {@link javax.swing.JTabbedPane}.
 *
 */
public class CvtJPanelWithTitleAndIcon extends CvtJPanel implements LanguageChangeListener, ICvtTabbedablePanel {
	protected String _keyTitle;
	protected Icon _icon;

	public CvtJPanelWithTitleAndIcon() {
		super();
	}

	public CvtJPanelWithTitleAndIcon(final LayoutManager layout) {
		super(layout);
	}

	@Override
	public String getKeyTitle() {
		return _keyTitle;
	}

	@Override
	public void setKeyTitle(final String title) {
		_keyTitle = title;
	}

	@Override
	public Icon getIcon() {
		return _icon;
	}

	@Override
	public void setIcon(final Icon icon) {
		_icon = icon;
	}

	/**
	 * Implementation of {@link LanguageChangeListener}
	 */
	@Override
	public void refreshUI() {
		final Component[] components = getComponents();
		for (final Component component : components)
			if (component instanceof LanguageChangeListener)
				((LanguageChangeListener)component).refreshUI();
	}

	@Override
	public boolean containsData() {
		final Component[] components = getComponents();
		boolean containsData = false;
		for (final Component component : components) {
			if (!(component instanceof ICvtTabbedablePanel))
				return true;
			containsData |= ((ICvtTabbedablePanel)component).containsData();
		}
		return containsData;
	}

}
