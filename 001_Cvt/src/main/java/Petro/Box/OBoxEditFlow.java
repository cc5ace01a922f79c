/*
 * Edits one flow: the inherited name and ID, plus its type, volume unit, time unit and colour. The
 * public fields type, volUnit, timeUnit and color carry values both ways: copyToCtrl pushes them
 * into the controls, and copyFromCtrl reads them back after the inherited checks pass. The colour
 * is held in the button's RectangleIcon, not in a field. The chooser dialog writes into that icon
 * and copyFromCtrl reads from it, so copyToCtrl must run before the button is used.
 */
package Petro.Box;

import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Box.BoxEditLogNameID;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petro.Doc.OLogFlow.FlowType;
import Petro.Res.ResPetro;

import Util.Bean.CvtColor;
import Util.Exception.DialogException;
import Util.Math.TimeUnit;
import Util.Swing.CvtColorChooser;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.RectangleIcon;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Flow editing dialog box.
 *
 */
public class OBoxEditFlow extends BoxEditLogNameID {
    /** Default volume units. */
    private static final String[] __defaultVolUnits = { "m³", "Mm³", "L", "ML" };

    /** Type de flux. */
    public FlowType type;
    /** Unité de volume. */
    public String volUnit;
    /** Unité de temps. */
    public TimeUnit timeUnit;
    /** Couleur du flux. */
    public CvtColor color;
    /** Gadget affichant le type de flux. */
    private JComboBoxForEnum _typeCtrl;
    /** Gadget saisissant l'unité de volume. */
    private CvtJTextField _volUnitCtrl;
    /** Gadget saisissant l'unité de temps. */
    private JComboBoxForEnum _timeUnitCtrl;
    /** Choix de la couleur du flux. */
    private JButton _colorBut;

    /** Create the instance of the dialog box. */
    static public OBoxEditFlow create(final Window win) {
        // JFrame or JDialog parents are used as the owner directly; anything else, or null, gets
        // the application's main frame.
        if (win instanceof JFrame)
            return new OBoxEditFlow((JFrame) win);
        else if (win instanceof JDialog)
            return new OBoxEditFlow((JDialog) win);
        return new OBoxEditFlow(Appl.getAppl().getFrame());
    }

    /** Constructeur. */
    protected OBoxEditFlow(final JFrame parent) {
        super(parent);
    }

    /** Constructeur. */
    protected OBoxEditFlow(final JDialog parent) {
        super(parent);
    }

    /** Retourne l'ID de l'aide JavaHelp. */
    @Override
    public String getJavaHelpID() {
        return "Diagramme.Saisie.Flows";
    }

    /**
     * Returns the panel containing the messages and the associated
     * controls.
     */
    @Override
    protected JComponent createPanel() {
        final JComponent header = super.createPanel();

        final JLabel typeLbl = new JLabel(ResPetro.getString("DLG_EDIT_FLOW_TYPES"));
        _typeCtrl = new JComboBoxForEnum(FlowType.values());
        final JLabel volUnitLbl = new JLabel(ResPetro.getString("DLG_EDIT_FLOW_VOL_UNIT"));
        _volUnitCtrl = new CvtJTextField(5);
        // Completion draws on the four default volume units, but copyFromCtrl stores whatever text
        // is in the field, so other units or an empty string can come back in volUnit.
        CvtTextComponentFactory.setAutoCompletionManager(_volUnitCtrl, Arrays.asList(__defaultVolUnits));
        final JLabel timeUnitLbl = new JLabel(ResPetro.getString("DLG_EDIT_FLOW_TIME_UNIT"));
        _timeUnitCtrl = new JComboBoxForEnum(TimeUnit.getSmallUnits());

        final JLabel colorLbl = new JLabel(ResPetro.getString("DLG_EDIT_FLOW_COLOR"));
        final JColorChooser _colorChooser = new JColorChooser();
        // One chooser and one dialog are made per panel and reused on every click. The listener
        // copies the chosen colour into the button's RectangleIcon; it reads _colorBut only when
        // it runs, after the next line has assigned it.
        final JDialog _dialog = CvtColorChooser.createDialog(this, ResCvt.getString("DLG_COLOR_CHOOSER_TITLE"), true, _colorChooser, e -> ((RectangleIcon) _colorBut.getIcon()).setColor(_colorChooser.getColor()), null);
        _colorBut = new JButton();
        _colorBut.setActionCommand("editColor");
        _colorBut.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                if ("editColor".equals(e.getActionCommand())) {
                    final RectangleIcon icon = (RectangleIcon) _colorBut.getIcon();
                    // The chooser opens on the icon's current colour; this relies on copyToCtrl
                    // having already set a RectangleIcon on the button, otherwise the cast or
                    // getColor fails.
                    _colorChooser.setColor(icon.getColor());
                    _dialog.setVisible(true);
                }
            }
        });
        // With no border and a fixed 30x20 size, the button shows just its colour swatch icon.
        _colorBut.setBorderPainted(false);
        _colorBut.setPreferredSize(new Dimension(30, 20));

        final JPanel pane = new CvtJPanel();
        int y = 0;
        // The header spans both columns. Each following row puts a label in column 0 and its
        // control in column 1, and y is advanced only after the control, so both land on the same
        // row.
        pane.add(header, new GBC(0, y++, 2, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setAnchor(GridBagConstraints.NORTHWEST).setInsets(5));
        pane.add(typeLbl, new GBC(0, y).setFill(GridBagConstraints.NONE).setWeight(100, 0).setAnchor(GridBagConstraints.NORTHWEST).setInsets(5));
        pane.add(_typeCtrl, new GBC(1, y++).setFill(GridBagConstraints.NONE).setWeight(100, 0).setAnchor(GridBagConstraints.NORTHWEST).setInsets(5));
        pane.add(volUnitLbl, new GBC(0, y).setFill(GridBagConstraints.NONE).setWeight(100, 0).setAnchor(GridBagConstraints.NORTHWEST).setInsets(5));
        pane.add(_volUnitCtrl, new GBC(1, y++).setFill(GridBagConstraints.NONE).setWeight(100, 0).setAnchor(GridBagConstraints.NORTHWEST).setInsets(5));
        pane.add(timeUnitLbl, new GBC(0, y).setFill(GridBagConstraints.NONE).setWeight(100, 0).setAnchor(GridBagConstraints.NORTHWEST).setInsets(5));
        pane.add(_timeUnitCtrl, new GBC(1, y++).setFill(GridBagConstraints.NONE).setWeight(100, 0).setAnchor(GridBagConstraints.NORTHWEST).setInsets(5));
        pane.add(colorLbl, new GBC(0, y).setFill(GridBagConstraints.NONE).setWeight(100, 0).setAnchor(GridBagConstraints.NORTHWEST).setInsets(5));
        pane.add(_colorBut, new GBC(1, y++).setFill(GridBagConstraints.NONE).setWeight(100, 0).setAnchor(GridBagConstraints.NORTHWEST).setInsets(5));
        return pane;
    }

    /** The dialog's fields are set from the attributes. */
    @Override
    protected void copyToCtrl() {
        super.copyToCtrl();
        _typeCtrl.setSelectedItem(type);
        _volUnitCtrl.setText(volUnit);
        _timeUnitCtrl.setSelectedItem(timeUnit);
        // A new square icon of the application's icon size is built from color on every fill, so a
        // colour picked in the chooser but never read by copyFromCtrl is discarded.
        _colorBut.setIcon(new RectangleIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize(), color));
    }

    /** The attributes are set from the dialog's fields. */
    @Override
    protected void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        // Casts match the values the combos were built with; with nothing selected, type or
        // timeUnit becomes null.
        type = (FlowType) _typeCtrl.getSelectedItem();
        volUnit = _volUnitCtrl.getText();
        timeUnit = (TimeUnit) _timeUnitCtrl.getSelectedItem();
        // A new CvtColor wraps the icon's colour on every call, even when the colour was not
        // changed.
        color = new CvtColor(((RectangleIcon) _colorBut.getIcon()).getColor());
    }

}
