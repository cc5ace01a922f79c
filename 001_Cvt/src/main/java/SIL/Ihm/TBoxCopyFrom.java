/*
 * Dialog that lets the user pick, from a combo box, a component to copy from for the edited SIF
 * component. init must supply the data manager and the edited component before the dialog is built
 * and filled. copyToCtrl loads the candidates from IdenticalToCompPanel.getReferences and restores
 * the previous choice. copyFromCtrl stores the pick in the public selComp field for the caller.
 * The help topic depends on the component's class.
 */
package SIL.Ihm;

import Cvt.Help.CvtHelp;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentPrimActuator;
import SIL.Doc.SLogComponentSecActuator;
import SIL.Doc.SLogComponentSolver;
import SIL.Ihm.SComp.IdenticalToComboRenderer;
import SIL.Ihm.SComp.IdenticalToCompPanel;
import SIL.Res.ResSIL;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;


public class TBoxCopyFrom extends BoxDialogEX
{

	private JLabel _copyFromLabel;
	private JComboBox _copyFromComboBox;
    /**
     * The edited component is read by the help lookup, the combo renderer and the candidate query.
     */
    private SLogComponent _log;
    
    private DataManager	_mng;

    /**
     * Holds the chosen component: copyToCtrl preselects it when it is set, and copyFromCtrl
     * overwrites it.
     */
    public SLogComponent selComp;


    public TBoxCopyFrom(JFrame frame)
    {
        super(frame);
    }

    @Override
    public String getJavaHelpID()
    {
        // The help topic follows the component class. Primary and secondary actuators get the
        // actuator page and solvers the solver page. A null component, or any other kind, gets the
        // sensor page.
        if (_log == null)
            return "EditArchi.PresConfSensor";
        
        if (_log instanceof SLogComponentPrimActuator || _log instanceof SLogComponentSecActuator)
            return "EditArchi.PresConfActuator";
        
        if (_log instanceof SLogComponentSolver)
            return "EditArchi.PresConfSolver";
        
        return "EditArchi.PresConfSensor";
    }

    /**
     * Must be called before doCreate and copyToCtrl, which both read these fields. If _log is
     * still null when doCreate runs, help is registered under the sensor topic.
     */
    public void init(DataManager mng, SLogComponent log)
    {
        _mng = mng;
        _log = log;
    }


    protected void doCreate()
    {

        CvtHelp.addHelpSystem(this, getJavaHelpID());
        

        setTitle(ResSIL.getString("DLG_SIF_COPY_FROM_SEL_COMP_TITLE"));

		JPanel copyFromPanel = new JPanel(new GridBagLayout());
        _copyFromLabel = new JLabel(ResSIL.getString("DLG_SIF_COPY_FROM_SEL_COMP"));
        _copyFromComboBox = new JComboBox();
        // The renderer obtains the edited component through getLogical, which reads _log at render
        // time.
        _copyFromComboBox.setRenderer(new IdenticalToComboRenderer() {
			protected Logical getLogical() {
				return _log;
			}
		});
        _copyFromComboBox.setEditable(false);

        copyFromPanel.add(_copyFromLabel, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(0));
        copyFromPanel.add(_copyFromComboBox, new GBC(1, 0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(0,10,0,0));

        CvtJPanel pane = new CvtJPanel(new GridBagLayout());
        pane.add(copyFromPanel, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(10, 10, 5, 10));


        setToolTips();
        

        classicInit(pane);
    }


    protected void setToolTips()
    {
        _copyFromLabel.setToolTipText(ResSIL.getString("DLG_SIF_COPY_FROM_SEL_COMP_TOOLTIP"));
        _copyFromComboBox.setToolTipText(ResSIL.getString("DLG_SIF_COPY_FROM_SEL_COMP_TOOLTIP"));
    }

    @Override
    protected void copyToCtrl()
    {
        
        // The list is rebuilt on every call, so repeated calls add no duplicates. The trailing
        // true is passed to getReferences unchanged.
        _copyFromComboBox.removeAllItems();
        List<SLogComponent> components = IdenticalToCompPanel.getReferences(_mng, _log, true);
        for (SLogComponent comp : components)
        {
            _copyFromComboBox.addItem(comp);
        }
        
        // In a non-editable JComboBox, selecting an item that is not in the list leaves the
        // selection unchanged.
        if (selComp != null)
            _copyFromComboBox.setSelectedItem(selComp);
    }

    @Override
    protected void copyFromCtrl() throws DialogException
    {
        // The result is null when the combo box is empty.
        selComp = (SLogComponent)_copyFromComboBox.getSelectedItem();
    }
}
