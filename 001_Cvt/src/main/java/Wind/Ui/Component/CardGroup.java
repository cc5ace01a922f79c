/*
 * Stacks one expandable section per data type given to the constructor, each holding a
 * WLogDataPanel that lists that type's logicals. registerDoc builds the sections and subscribes
 * each panel to the document's logical manager. unregisterDoc unsubscribes the panels and empties
 * the group, so the two calls should alternate to avoid duplicate sections and listeners.
 */
package Wind.Ui.Component;

import Cvt.Document;
import Cvt.Logical.LogTypeDefine;

import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;

public class CardGroup extends CvtJPanel implements Stylable, LanguageChangeListener
{
	private final int[] _dataTypes;
	private final List<WLogDataPanel> _panels = new ArrayList<>();

	public CardGroup(int... dataTypes)
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		putClientProperty("FlatLaf.styleClass", getStyle());

		_dataTypes = dataTypes;
	}

	public void unregisterDoc(Document doc)
	{
		// Listeners are removed from the document passed in, which must be the one they were
		// registered on.
		_panels.forEach(p -> doc.getLogicalManager().removeLogicalListener(p));
		_panels.clear();
		removeAll();
	}

	public void registerDoc(Document doc)
	{
		// A null document leaves the group empty.
		if( doc == null )
			return;

		for( int dataType : _dataTypes )
		{
			WithExpandablePanel expandablePanel = new WithExpandablePanel();
			WLogDataPanel dataPanel = new WLogDataPanel(expandablePanel, doc, dataType);
			doc.getLogicalManager().addLogicalListener(dataPanel);
			_panels.add(dataPanel);

			LogTypeDefine define = doc.getLogicalManager().getLogTypeDefine(dataType);
			dataPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));
			// The type's name key is passed for both text arguments of the expandable section.
			expandablePanel.setPanel(dataPanel, define.getTypeNameKey(), define.getTypeNameKey());
			add(expandablePanel);
		}

		revalidate();
	}

	@Override
	public String getStyle()
	{
		return "cardGroup";
	}

	@Override
	public void refreshUI()
	{
		_panels.forEach(WLogDataPanel::refreshUI);
	}
}
