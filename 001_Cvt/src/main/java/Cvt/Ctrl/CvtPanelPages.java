package Cvt.Ctrl;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/** This component displays one {@link JPageButton} per element of the model. Clicking a button selects the element. */
public class CvtPanelPages extends JPanel implements ListDataListener, ChangeListener
{
	// Données
	class JPageButton extends JToggleButton
	{
		/**
		 * Zero-based index into the model; the button label shows idx+1.
		 */
		int _idx; // Le numero de page

		JPageButton(int data)
		{
			super(String.valueOf(data+1)); // data commence à zéro en interne, mais les icones commence à 1 pour humain
			_idx = data;
		}		
	}
	
	ButtonGroup _group = new ButtonGroup();
	/**
	 * Buttons are created once and kept when hidden; _currentSize counts how many of them are
	 * currently added to the panel.
	 */
	ArrayList _buttons = new ArrayList();
	int _currentSize;
	ComboBoxModel _model = null;
	
	public CvtPanelPages (ComboBoxModel model)
	{
		_model = model;
		_model.addListDataListener(this);
		setLayout(new FlowLayout(FlowLayout.CENTER, 0, 2));
		_currentSize = 0;
		refreshCtrl();
	}

	/** Crée le bouton d'une page. */
	private JPageButton createButton(int i)
	{
		final JPageButton result = new JPageButton(i);

		Insets marge = result.getMargin();
		// Side margins are set equal to the top margin, keeping the number buttons compact.
		marge.left = marge.right = marge.top;
		result.setMargin(marge);
		result.setAlignmentY(0.5f);
		result.setAlignmentX(0.5f);

		
		result.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				selectNbr(result._idx);
			}
		});
		
		_group.add(result);
		return result;
	}

	/** Appelé lorque le boutton est cliqué */
	private void selectNbr(int i)
	{
		// Selects by element, so duplicate elements resolve to whatever the model does for the
		// first equal one.
		_model.setSelectedItem(_model.getElementAt(i));
	}

	/** Ajoute des boutons au besoin ou efface les boutons visible **/
	private void refreshCtrl()
	{
		int size = _model.getSize();
		// The button list only grows; surplus buttons are removed from the panel but reused later.
		while (size>_buttons.size())
		{
			_buttons.add(createButton(_buttons.size()));	
		}
		if (size>_currentSize)
		{ // Des boutons sont à afficher
			while (size>_currentSize)
			{
				add((JToggleButton)_buttons.get(_currentSize++));
			}
		}
		else if (size<_currentSize)
		{// Des boutons sont à enlever
			while (size<_currentSize)
			{
				remove((JToggleButton)_buttons.get(--_currentSize));
			}
		}
		// Adds or removes buttons from the tail so the visible ones are always indices 0 to
		// size-1.
		_currentSize = size;
		revalidate();
		repaint();
	}

	public void intervalAdded(ListDataEvent e)
	{
		refreshCtrl();
	}

	public void intervalRemoved(ListDataEvent e)
	{
		refreshCtrl();
	}

	public void contentsChanged(ListDataEvent e)
	{
		refreshCtrl();
	}

	public void stateChanged(ChangeEvent e)
	{
		Object sel = _model.getSelectedItem();
		int i=_model.getSize()-1;
		// Searches by identity from the end; if the selection is not in the model, no button
		// changes.
		while (i>=0&&_model.getElementAt(i)!=sel)
		{
			i--;
		}
		if (i!=-1)
		{
			JToggleButton but = (JToggleButton)_buttons.get(i);
			but.setSelected(true);
		}
	}
}
