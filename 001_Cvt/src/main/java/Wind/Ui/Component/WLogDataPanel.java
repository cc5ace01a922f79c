/*
 * Lists one CardPanel for each logical of one data type, rebuilding the whole list whenever the
 * logical manager reports an add, removal or change of that type. The panel hides itself when it
 * has no cards and copies its visibility to the owning expandable panel, so empty types disappear
 * from the group. The constructor builds the first list immediately.
 */
package Wind.Ui.Component;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.Logical;

import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;

import java.util.Iterator;

import javax.swing.BoxLayout;

public class WLogDataPanel extends CvtJPanel implements LogListener, Stylable, LanguageChangeListener
{
	private final WithExpandablePanel _owner;
	private final int _dataType;
	private final Document _doc;

	public WLogDataPanel(WithExpandablePanel owner, Document doc, int dataTypes)
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		putClientProperty("FlatLaf.styleClass", getStyle());
		// Starts hidden; the structureChange call below decides the real visibility.
		setVisible(false);
		_owner = owner;
		_doc = doc;
		_dataType = dataTypes;

		structureChange(_dataType);
	}

	@Override
	public String getStyle()
	{
		return "cardType";
	}

	private boolean isTypeForMe(int type)
	{
		return _dataType == type;
	}

	@Override
	public void added(LogEvent... evts)
	{
		if( evts == null )
			return;

		for( LogEvent evt : evts )
		{
			Logical log = evt.getLogical();
			if( log == null )
				continue;
			// Each matching event triggers a full rebuild, so a batch of three matching events
			// rebuilds three times.
			if( isTypeForMe(log.getDataType()) )
				structureChange(_dataType);
		}
	}

	@Override
	public void removed(LogEvent... evts)
	{
		if( evts == null )
			return;

		for( LogEvent evt : evts )
		{
			Logical log = evt.getLogical();
			if( log == null )
				continue;
			if( isTypeForMe(log.getDataType()) )
				structureChange(_dataType);
		}
	}

	@Override
	public void modified(LogEvent... evts)
	{
		if( evts == null )
			return;

		for( LogEvent evt : evts )
		{
			Logical log = evt.getLogical();
			if( log == null )
				continue;
			if( isTypeForMe(log.getDataType()) )
				structureChange(_dataType);
		}
	}

	@Override
	public void structureChange(int type)
	{
		// Without a document there is nothing to list, so the current cards are left as they are.
		if( _doc == null )
			return;

		DataManager mng = _doc.getLogicalManager();
		removeAll();
		Iterator<Logical> it = (Iterator<Logical>) mng.iterator(_dataType);
		while( it.hasNext() )
		{
			CardPanel cardPanel = new CardPanel(it.next());
			add(cardPanel);
		}

		// Visible only when at least one card was added.
		setVisible(getComponentCount() > 0);

		if( _owner != null )
			_owner.setVisible(isVisible());

		revalidate();
		repaint();
	}

	@Override
	public void refreshUI()
	{
		// Rebuilding every card is how a language change reaches the card texts.
		structureChange(_dataType);
	}
}
