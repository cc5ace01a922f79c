/*
 * Combo box that disposes a replaced model when it is a ComboWithDataManager, reports each
 * selection change as a deselect/select event pair, and ignores content changes while the
 * selection stays null.
 */
package Cvt.Util.Swing;

import Cvt.Box.ComboWithDataManager;

import Util.Swing.combo.CvtComboBox;

import java.awt.event.ItemEvent;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;

public class CvtComboBoxStatic extends CvtComboBox
{
	public CvtComboBoxStatic()
	{
		super();
	}

	public CvtComboBoxStatic(ComboBoxModel aModel)
	{
		super(aModel);
	}

	public CvtComboBoxStatic(Object items[])
	{
		super(items);
	}

	/*Dispose l'ancien modele le cas échéant*/
	@Override
	public void setModel(ComboBoxModel aModel)
	{
		ComboBoxModel oldModel=this.getModel();
		// The old model is disposed before super.setModel switches to the new one.
		if(oldModel!=null&&oldModel instanceof ComboWithDataManager)
		{
			ComboWithDataManager oldDataModel=(ComboWithDataManager)oldModel;
			oldDataModel.dispose();
		}
		super.setModel(aModel);
	}

	@Override
	protected void selectedItemChanged()
	{
		// Unlike the base JComboBox, both events are fired even when the old or new item is null.
		fireItemStateChanged(new ItemEvent(this,ItemEvent.ITEM_STATE_CHANGED,selectedItemReminder,ItemEvent.DESELECTED));
		selectedItemReminder=(dataModel.getSelectedItem());
		fireItemStateChanged(new ItemEvent(this,ItemEvent.ITEM_STATE_CHANGED,selectedItemReminder,ItemEvent.SELECTED));
	}

	@Override
	public void contentsChanged(ListDataEvent e)
	{
		Object oldSelection=selectedItemReminder;
		Object newSelection=dataModel.getSelectedItem();
		// When nothing was selected and nothing is selected now, the base handling is skipped, so
		// no selection events fire.
		if (oldSelection==null&&newSelection==null) return;
		super.contentsChanged(e);
	}
}
