/*
 * Panel for editing a point's style, size and colour, held in the public fields _ptStyle, _ptSize
 * and _ptColor. Callers set the fields with init, build the controls with doCreate, push the
 * fields into the controls with copyToCtrl and read them back with copyFromCtrl; both copy methods
 * need doCreate to have run first. The colour button opens a colour chooser dialog whose
 * confirmation writes the colour into the button icon, the only place copyFromCtrl reads the
 * colour from.
 */
package ETree.Courbe;

import Cvt.ApplFrame;
import Cvt.Courbe.line.PointStyle;
import Cvt.Res.ResCvt;

import ETree.Res.ResETree;

import Util.Bean.CvtColor;
import Util.Swing.CvtColorChooser;
import Util.Swing.GBC;
import Util.Swing.RectangleIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PanelPoints extends JPanel
{
    private JColorChooser _colorChooser;
    private JDialog _dialog;

    public Color _ptColor;
    public int  _ptSize, _ptStyle;
    private JComboBox _ptSizeCtrl, _ptStyleCtrl;
    private JButton _ptColorCtrl;

    public void init(Color ptColor, int ptSize, int ptStyle )
    {
        _ptColor = ptColor;
        _ptSize = ptSize;
        _ptStyle = ptStyle;
    }

    protected void copyToCtrl()
    {
        _ptColorCtrl.setIcon(new RectangleIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize(), _ptColor));
        _ptStyleCtrl.setSelectedItem(PointStyle.getPointStyle(_ptStyle));
        // A non-editable JComboBox keeps its current selection when the item is not in its list,
        // so a size such as 6 leaves the previous size shown.
        _ptSizeCtrl.setSelectedItem(_ptSize);
    }

    protected void copyFromCtrl()
    {
        // The colour comes from the button icon, which the chooser dialog updates, and is wrapped
        // in a new CvtColor.
        _ptColor = new CvtColor(((RectangleIcon) _ptColorCtrl.getIcon()).getColor());
        // These casts rely on the lists built in doCreate holding Integer sizes and PointStyle
        // entries.
        _ptSize = (Integer) _ptSizeCtrl.getSelectedItem();
        _ptStyle = (int) ((PointStyle) _ptStyleCtrl.getSelectedItem()).getStyle();
    }

    protected void doCreate()
    {
        this.setLayout(new GridBagLayout());
        this.setToolTipText(ResETree.getString("DLG_COURBE_CSQ_DISPLAY_TOOLTIP"));
        _colorChooser = new JColorChooser();
        // The listener given here only recolours the button icon; _ptColor itself changes only
        // when copyFromCtrl next runs.
        _dialog = CvtColorChooser.createDialog(this, ResCvt.getString("DLG_COLOR_CHOOSER_TITLE"), true, _colorChooser, e -> ((RectangleIcon) _ptColorCtrl.getIcon()).setColor(_colorChooser.getColor()), null);

        // creation des controles de list size
        _ptSizeCtrl = new JComboBox(new Object[]{1, 2, 3, 4, 5, 7, 9});
        // Defaults to size 3, the third entry, until copyToCtrl sets the real value.
        _ptSizeCtrl.setSelectedIndex(2);
        // creation des controles de list style
        _ptStyleCtrl = new JComboBox(new Object[]{new PointStyle(1L), new PointStyle(2L)});
        // Defaults to the second style, PointStyle(2L).
        _ptStyleCtrl.setSelectedIndex(1);

        _ptColorCtrl = new JButton();
        _ptColorCtrl.setActionCommand("editColor");
        _ptColorCtrl.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if ("editColor".equals(e.getActionCommand()))
                {
                    RectangleIcon icon = (RectangleIcon) _ptColorCtrl.getIcon();
                    // Seeds the chooser with the colour currently shown on the button, then opens
                    // the dialog.
                    _colorChooser.setColor(icon.getColor());
                    _dialog.setVisible(true);
                }
            }
        });
        _ptColorCtrl.setBorderPainted(false);
        _ptColorCtrl.setPreferredSize(new Dimension(50, 20));
        // y is the grid row; each control's GBC post-increments it, giving the style, size and
        // colour rows 0, 1 and 2.
        int y = 0;
        JLabel lblStyle = new JLabel(ResETree.getString("DLG_POINT_STYLE"));
        _ptStyleCtrl.setToolTipText(ResETree.getString("DLG_POINT_CONF_TOOLTIP"));
        this.add(lblStyle, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(0, 5, 0, 0));
        this.add(_ptStyleCtrl, new GBC(1, y++).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(0, 0, 0, 0));
        JLabel lblSize = new JLabel(ResETree.getString("DLG_POINT_SIZE"));
        _ptSizeCtrl.setToolTipText(ResETree.getString("DLG_POINT_CONF_TOOLTIP"));
        this.add(lblSize, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(0, 5, 0, 0));
        this.add(_ptSizeCtrl, new GBC(1, y++).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(2, 0, 0, 0));
        JLabel lblcolor = new JLabel(ResETree.getString("DLG_POINT_COLOR"));
        _ptColorCtrl.setToolTipText(ResETree.getString("DLG_POINT_CONF_TOOLTIP"));
        this.add(lblcolor, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(0, 5, 0, 0));
        this.add(_ptColorCtrl, new GBC(1, y++).setAnchor(GridBagConstraints.WEST).setWeight(100, 0).setInsets(2, 0, 2, 0));
    }
}
