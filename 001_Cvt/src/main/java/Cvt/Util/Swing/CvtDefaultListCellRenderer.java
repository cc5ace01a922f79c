package Cvt.Util.Swing;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Txt.TextWrapper;

import java.awt.Color;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Afin d'afficher des listes (JList ou JComboBox) avec un fond alterne paire/impaire
 * */
public class CvtDefaultListCellRenderer extends DefaultListCellRenderer
{
	@Override
	public JLabel getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// Null values are shown as the text "null".
		String txt=String.valueOf(value);
		//Le but est d'afficher les multi-line comme dans une tooltip/comment.
		if(txt.contains("\n"))
		{
			// Multi-line text is turned into HTML so the label shows the line breaks.
			txt=TextWrapper.toHtml(txt);
		}

		JLabel lbl=(JLabel)super.getListCellRendererComponent(list,txt,index,isSelected,cellHasFocus);

		// On gere le colorisage the la ligne selectionnee
		if(isSelected&&list.hasFocus()) lbl.setBackground(list.getSelectionBackground());
		else if(isSelected&&!list.hasFocus()) lbl.setBackground(Color.LIGHT_GRAY);
		// On affiche la couleur de fond paire/impaire
		else lbl.setBackground(CvtTableCellRenderer.getBackground(index));

		return lbl;
	}

}
