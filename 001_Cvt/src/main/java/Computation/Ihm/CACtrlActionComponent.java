/*
 * Control strip for a running action that adds a results button next to the inherited controls.
 * setControlable shows the button only when the action can be suspended and carries a result
 * displayer that has a document. Clicking the button reads the displayer's document and analyses,
 * then parses the analysis result file into the document's result bank. It then opens the analysis
 * result box modally, with a save button aimed at the destination analysis.
 */
package Computation.Ihm;

import Computation.Case.CaseAnalysis;
import Computation.ResultDisplayableAction;
import Computation.ResultDisplayer;

import Cvt.Ctrl.CtrlActionComponent;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Action.Action;
import Util.Action.ActionPausable;
import Util.Swing.CvtOptionPane;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class CACtrlActionComponent extends CtrlActionComponent {

    /**
     * Constructeur.
     */
    public CACtrlActionComponent() {
        super(true);
    }

    /**
     * Ajoute les boutons.
     */
    @Override
    public void addButtons() {
        super.addButtons();

        _displayBut = new JButton(ResIcon.getIcon("Global.Edit"));
        _displayBut.setToolTipText(ResCvt.getString("DLG_ACTION_COMPUTATION_RESULT"));
        _displayBut.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The cast assumes the controlled action is a ResultDisplayableAction;
                // setControlable makes the button visible only in that case.
                ResultDisplayer displayer = ((ResultDisplayableAction) getControlable()).getResultDisplayer();
                if (displayer == null) {
                    return;
                }

                // first get the parameters of action to display its results
                Document doc = displayer.getDocument();
                CaseAnalysis ca = displayer.getCA();
                CaseAnalysis dest = displayer.getCADest();

                if (null == doc) {
                    return;
                }


                // 1 - parse the results, for the document
                try {
                    // A missing result file and any exception during parsing lead to the same
                    // no-result message, and no box is opened.
                    if (!ca.getFile("Result").exists()) {
                        CvtOptionPane.showMessageDialog(_displayBut, ResCvt.getString("DLG_COMPUTE_NO_RESULT_YET"));
                        return;
                    }

                    // parse the result file, update the interface for the document
                    doc.getAppl().getComputeManager()
                            .parseResult(ca, doc.getLogicalManager().getComputeHelper(), doc.getResultBank());
                } catch (Exception e1) {
                    CvtOptionPane.showMessageDialog(_displayBut, ResCvt.getString("DLG_COMPUTE_NO_RESULT_YET"));
                    return;
                }


                // 2 - display the result of compute

                // find parent
                Window parent = (Window) SwingUtilities.getAncestorOfClass(Window.class, CACtrlActionComponent.this);

                // The parent is found by walking up the Swing hierarchy; it is null if this
                // component is not inside a window.
                CAResultBox box = ca.getResultBox(parent, doc);
                box.setType(CAResultBox.NEW_RESULT_WITH_SAVE_BUTTON);

                // indicate the source of computing, to save the display
                box.setSaveLocation(dest);

                // we can't start a new computing from here
                box.showOtherButton(false);

                // Blocks until the result box is closed.
                box.DoModal();
            }
        });
        _displayBut.setBorder(null);

        _ctrlPanel.add(_displayBut);

    }

    /**
     * Modifie le Controlable (l'action) correspondant.
     */
    @Override
    public void setControlable(Action action) {
        super.setControlable(action);


        // Both conditions are required: an action that is not suspendable never shows the results
        // button, even with a displayer.
        boolean pausable = ((action instanceof ActionPausable) && (((ActionPausable) action).isSuspendable()));
        boolean displayable = false;
        if (action instanceof ResultDisplayableAction) {
            ResultDisplayer displayer = ((ResultDisplayableAction) action).getResultDisplayer();
            displayable = (displayer != null) && (displayer.getDocument() != null);
        }
        _displayBut.setVisible((displayable) && pausable);

        // Revalidation lets the panel lay out again after the button's visibility changed.
        _ctrlPanel.revalidate();
        revalidate();
    }

    /**
     * Created in addButtons; setControlable dereferences it, so addButtons must run first.
     */
    private JButton _displayBut;
}
