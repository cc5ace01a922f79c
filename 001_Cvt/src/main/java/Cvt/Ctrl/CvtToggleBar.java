/*
 * Panel of buttons laid out left to right. addButton registers and shows a button, and setCurrent
 * selects exactly one button by index. showButtons trims or restores the shown buttons to the
 * first size entries of the registered list.
 */
package Cvt.Ctrl;

import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class CvtToggleBar extends JPanel
{
	public CvtToggleBar()
	{
		setLayout(new FlowLayout(FlowLayout.LEFT));
		setBorder(BorderFactory.createEmptyBorder());
	}
	
	public void setCurrent(int idx)
	{
		// Out-of-range indices are ignored and leave the selection unchanged.
		if (idx<0||idx>=_buts.size()) return;
		for (int i=0;i<_buts.size();i++)
		{
			_buts.get(i).setSelected(i==idx);
		}
		_buts.get(idx).scrollRectToVisible(_buts.get(idx).getBounds());
		revalidate();
		repaint();
	}

	public int getCreatedButtonsCount() {return _buts.size();}

	public void addButton(AbstractButton newBut)
	{
		_buts.add(newBut);
		add(newBut);
		newBut.scrollRectToVisible(newBut.getBounds());
	}

	public void setButtonText(int i, String text)
	{
		_buts.get(i).setText(text);
	}

	public void showButtons(int size)
	{
		// This assumes the shown components are a prefix of _buts: with 3 shown and size 5,
		// buttons 3 and 4 are appended. size must not exceed getCreatedButtonsCount().
		for (int i=getComponentCount();i<size;i++)
		{
			add(_buts.get(i));
		}
		for (int i=getComponentCount();i>size;i--)
		{
			remove(_buts.get(i-1));
		}
	}
	
	ArrayList<AbstractButton> _buts = new ArrayList<AbstractButton>();	
}
