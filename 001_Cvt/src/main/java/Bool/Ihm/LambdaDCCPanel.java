/*
 * Dialog panel for choosing one of five LambdaComputationMethod values with radio buttons, beside
 * a preview label that shows the chosen method's icon and tooltip. The caller sets the method with
 * setMethod before copyToCtrl selects the matching button. copyFromCtrl maps the selected button
 * back to a method and falls back to MAX when none is selected. Every change of a button fires
 * itemStateChanged, which rereads the selection and refreshes the preview, so _method follows the
 * selection live and not only on validation.
 */
package Bool.Ihm;

import Bool.Doc.LambdaComputationMethod;
import Bool.Res.ResAralia;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Help.CvtHelp;

import Util.Exception.DialogException;
import Util.Swing.GBC;
import Util.Txt.TextWrapper;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class LambdaDCCPanel extends BoxDialogEXPanel implements ItemListener {

    JRadioButton _minRBut;
    JRadioButton _maxRBut;
    JRadioButton _avgRBut;
    JRadioButton _avgGeomRBut;
    JRadioButton _avgQuadRBut;
    JLabel _image;
    /**
     * Must be set through setMethod before copyToCtrl runs, because a switch on a null enum throws
     * NullPointerException.
     */
    LambdaComputationMethod _method = null;

    public LambdaDCCPanel() {
        super();
        CvtHelp.setHelpID(this, "Calculs.LambdaCompMethod");
    }

    @Override
    public void doCreate() {

        // Wraps the intro text into HTML at width 200; in the layout it spans both grid columns.
        JLabel intro = new CvtJLabel(TextWrapper.wrapToHtml(ResAralia.getString("DLG_DCC_LAMBDA_COMPUTATION_SELECTION"), 200));

        _minRBut = new JRadioButton(LambdaComputationMethod.MIN.getDesc());
        _maxRBut = new JRadioButton(LambdaComputationMethod.MAX.getDesc());
        _avgRBut = new JRadioButton(LambdaComputationMethod.AVG.getDesc());
        _avgGeomRBut = new JRadioButton(LambdaComputationMethod.AVGGEOM.getDesc());
        _avgQuadRBut = new JRadioButton(LambdaComputationMethod.AVGQUAD.getDesc());

        _minRBut.setToolTipText(LambdaComputationMethod.MIN.getToolTip());
        _maxRBut.setToolTipText(LambdaComputationMethod.MAX.getToolTip());
        _avgRBut.setToolTipText(LambdaComputationMethod.AVG.getToolTip());
        _avgGeomRBut.setToolTipText(LambdaComputationMethod.AVGGEOM.getToolTip());
        _avgQuadRBut.setToolTipText(LambdaComputationMethod.AVGQUAD.getToolTip());

        // Wraps each method's tooltip as HTML so that long text breaks over several lines.
        _minRBut.setToolTipText(TextWrapper.wrapToHtml(LambdaComputationMethod.MIN.getToolTip()));
        _maxRBut.setToolTipText(TextWrapper.wrapToHtml(LambdaComputationMethod.MAX.getToolTip()));
        _avgRBut.setToolTipText(TextWrapper.wrapToHtml(LambdaComputationMethod.AVG.getToolTip()));
        _avgGeomRBut.setToolTipText(TextWrapper.wrapToHtml(LambdaComputationMethod.AVGGEOM.getToolTip()));
        _avgQuadRBut.setToolTipText(TextWrapper.wrapToHtml(LambdaComputationMethod.AVGQUAD.getToolTip()));

        // The group allows at most one selected button. None is selected at first, which is the
        // case copyFromCtrl turns into MAX.
        ButtonGroup butGrp = new ButtonGroup();
        butGrp.add(_minRBut);
        butGrp.add(_maxRBut);
        butGrp.add(_avgRBut);
        butGrp.add(_avgGeomRBut);
        butGrp.add(_avgQuadRBut);

        // The listener receives events for both the deselected button and the newly selected one,
        // so the preview ends up on the new selection.
        _minRBut.addItemListener(this);
        _maxRBut.addItemListener(this);
        _avgRBut.addItemListener(this);
        _avgGeomRBut.addItemListener(this);
        _avgQuadRBut.addItemListener(this);

        // Layout
        int y = 0;
        // The row counter y puts the intro in row 0 and the five buttons in rows 1 to 5 of column
        // 0.
        add(intro, new GBC(0, y++, 2, 1).setInsets(5).setAnchor(GBC.WEST));
        add(_minRBut, new GBC(0, y++).setInsets(2, 5, 2, 5).setAnchor(GBC.WEST));
        add(_maxRBut, new GBC(0, y++).setInsets(2, 5, 2, 5).setAnchor(GBC.WEST));
        add(_avgRBut, new GBC(0, y++).setInsets(2, 5, 2, 5).setAnchor(GBC.WEST));
        add(_avgGeomRBut, new GBC(0, y++).setInsets(2, 5, 2, 5).setAnchor(GBC.WEST));
        add(_avgQuadRBut, new GBC(0, y++).setInsets(2, 5, 2, 5).setAnchor(GBC.WEST));

        _image = new JLabel();
        // The preview sits in column 1 and spans rows 1 to 5, beside the buttons.
        add(_image, new GBC(1, 1, 1, 5).setFill(GBC.BOTH));

    }

    @Override
    public void copyToCtrl() {

        // Selecting the matching button fires itemStateChanged, which also fills in the preview
        // icon.
        switch (_method) {

            case MIN:
                _minRBut.setSelected(true);
                break;
            case MAX:
                _maxRBut.setSelected(true);
                break;
            case AVG:
                _avgRBut.setSelected(true);
                break;
            case AVGGEOM:
                _avgGeomRBut.setSelected(true);
                break;
            case AVGQUAD:
                _avgQuadRBut.setSelected(true);
                break;
        }
        // The box is packed after the selection, so its size includes the preview icon, and is
        // then fixed at that size.
        packParentBox();
        getParentBox().setResizable(false);
    }

    @Override
    public void onCancel() {
        // NOP
    }

    public LambdaComputationMethod getMethod() {
        return _method;
    }

    public void setMethod(LambdaComputationMethod method) {
        _method = method;
    }

    @Override
    public void copyFromCtrl() throws DialogException {

        // Maps the selected button back to its method. When no button is selected, MAX is used, so
        // _method is never null after this call.
        if (_minRBut.isSelected())
            _method = LambdaComputationMethod.MIN;
        else if (_maxRBut.isSelected())
            _method = LambdaComputationMethod.MAX;
        else if (_avgRBut.isSelected())
            _method = LambdaComputationMethod.AVG;
        else if (_avgGeomRBut.isSelected())
            _method = LambdaComputationMethod.AVGGEOM;
        else if (_avgQuadRBut.isSelected())
            _method = LambdaComputationMethod.AVGQUAD;
        else
            _method = LambdaComputationMethod.MAX;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {

        // This copyFromCtrl never throws, so ignoring the exception is harmless. It always assigns
        // a method, which keeps the _method calls below from failing.
        try {
            copyFromCtrl();
        } catch (DialogException e1) {
        }

        _image.setIcon(_method.getIcon());
        _image.setSize(100,100);
        _image.setToolTipText(TextWrapper.wrapToHtml(_method.getToolTip()));
        revalidate();
    }
}
