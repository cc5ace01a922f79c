package Risk.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.DataComboBoxModelLog;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtComboBoxStatic;

import Risk.Cmd.DCmdCreateState;
import Risk.Cmd.DCmdEditState;
import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;
import Risk.Doc.DToolState;
import Risk.Res.DToolStateIcon;
import Risk.Res.ResRisk;

import Util.Exception.DialogException;
import Util.Swing.GBC;
import Util.Swing.ToolBarButtonUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Panel choosing two distinct states, ER and CI; in create mode it can also create new states
 * whose commands go into the caller's command list.
 */
public class DPanelCreateLopa extends BoxDialogEXPanel
{
    // Parameters
    private transient DataManager _mng;
    private transient CmdArray _otherCmds;
    private transient boolean _createMode;

    // Controles internes
    private CvtComboBoxStatic _erCtrl;
    private CvtComboBoxStatic _ciCtrl;
    private JButton _newErCtrl;
    private JButton _newCiCtrl;

    // Parametres en sortie.
    private DLogState _er;
    private DLogState _ci;

    /**
     * Initialisation de la boite de saisie des attributs
     * 
     * @param mng
     *            Manager de donnees
     * @param otherCmds
     *            Lien vers la table de hachage des commandes de saisie (ajout au fur et a mesure de la saisie)
     * @param createMode
     *            Mode creation ou consultation uniquement
     */
    public void init(DataManager mng, CmdArray otherCmds, boolean createMode)
    {
        _mng = mng;
        _otherCmds = otherCmds;
        _createMode = createMode;
    }

    /**
     * Recuperer l'etat de ER saisi.
     */
    public DLogState getER()
    {
        return _er;
    }

    /**
     * Recuperer l'etat de CI saisie.
     */
    public DLogState getCI()
    {
        return _ci;
    }

    /**
     * Creation du panel principal
     */
    @Override
    public void doCreate()
    {
        // Creation des controles
        _erCtrl = new CvtComboBoxStatic();
        _erCtrl.setEditable(false);

        _ciCtrl = new CvtComboBoxStatic();
        _ciCtrl.setEditable(false);

        _newErCtrl = createNewStateButton();
        _newErCtrl.setName("DPanelCreateLopa._newErCtrl");
        // A new state is selected right away in the ER combo; a null return means creation
        // produced no node and the selection is kept.
        _newErCtrl.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                DLogState state = createAndEditState();
                if (state != null) {
                    // Mise a jour directe de la liste.
                    _erCtrl.setSelectedItem(state);
                    _erCtrl.repaint();
                }
            }
        });

        _newCiCtrl = createNewStateButton();
        _newCiCtrl.setName("DPanelCreateLopa._newCiCtrl");
        _newCiCtrl.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                DLogState state = createAndEditState();
                if (state != null) {
                    // Mise a jour directe de la liste.
                    _ciCtrl.setSelectedItem(state);
                    _ciCtrl.repaint();
                }
            }
        });

        // Placement
        add(new JLabel(ResRisk.getString("DLG_LOPA_ER")),
                new GBC(0, 0).setInsets(5).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0));
        add(_erCtrl, new GBC(1, 0).setInsets(5).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0));
        add(_newErCtrl, new GBC(2, 0).setInsets(5).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100, 0));
        add(new JLabel(ResRisk.getString("DLG_LOPA_CI")),
                new GBC(0, 1).setInsets(5).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0));
        add(_ciCtrl, new GBC(1, 1).setInsets(5).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(0, 0));
        add(_newCiCtrl, new GBC(2, 1).setInsets(5).setFill(GBC.NONE).setAnchor(GBC.WEST).setWeight(100, 0));
    }

    /**
     * Creation d'un nouvel etat dans la page perturbations.
     */
    private DLogState createAndEditState()
    {
        // The state is created through commands so the caller can undo it with the rest of the
        // entry.
        Document doc = _mng.getDoc();

        // Creation de l'etat dans la page perturbation.
        DCmdCreateState cmd = new DCmdCreateState(doc);
        cmd.firstdo();
        DLogStateNode create = (DLogStateNode) cmd.getCreatedLog();
        // No node created: nothing is added to the history.
        if (create == null)
            return null;
        DLogState state = create.getState();
        assert state != null;

        // Edition de l'etat.
        DCmdEditState cmdEdit = new DCmdEditState(doc, create);
        cmdEdit.firstdo();

        // Ajout des commandes dans l'historique.
        _otherCmds.add(cmd);
        // Si il y a eu edition, on l'ajoute aussi.
        if (!cmdEdit.noEffect())
            _otherCmds.add(cmdEdit);

        return state;
    }

    /**
     * Creation du bouton de nouvel etat.
     */
    private JButton createNewStateButton()
    {
        JButton button = new JButton(DToolStateIcon.NEW_STATE_ICON);
        button.setToolTipText(ResCvt.getString("GLOBAL_ADD"));
        ToolBarButtonUtils.configureSize(button);
        button.setBorder(BorderFactory.createEtchedBorder());
        return button;
    }

    /**
     * Recopier les parametres vers les controles.
     */
    @Override
    public void copyToCtrl()
    {
        // Outside create mode the combos are disabled and the new-state buttons hidden, so the
        // panel is consultation only.
        _newErCtrl.setVisible(_createMode);
        _newCiCtrl.setVisible(_createMode);

        // Affichage des etats disponibles dans un combo box.
        _erCtrl.setModel(new DataComboBoxModelLog(_mng, _createMode, 300));
        _erCtrl.setEnabled(_createMode);

        _ciCtrl.setModel(new DataComboBoxModelLog(_mng, _createMode, 300));
        _ciCtrl.setEnabled(_createMode);
    }

    /**
     * Recopier les controles vers les parametres.
     */
    @Override
    public void copyFromCtrl() throws DialogException
    {
        // Verification de la selection.
        DLogState er = (DLogState) _erCtrl.getSelectedItem();
        DLogState ci = (DLogState) _ciCtrl.getSelectedItem();
        // Checks apply only in create mode; in consultation the selections are copied as they are,
        // nulls included.
        if (_createMode) {
            if (er == null)
                throw new DialogException(ResRisk.getString("VERIFY_INVALID_STATE") + " (ER)", _erCtrl);
            // ER and CI must be two different, non-null states; reporting on the CI combo puts the
            // focus there.
            if (er == ci || ci == null)
                throw new DialogException(ResRisk.getString("VERIFY_INVALID_STATE") + " (CI)", _ciCtrl);
        }

        _er = er;
        _ci = ci;
    }

    /**
     * Desabonnement des modeles des ComboBox du manager de donnees.
     */
    @Override
    public void onClosing()
    {
        super.onClosing();
        ((DataComboBoxModelLog) _erCtrl.getModel()).setManager(null);
        ((DataComboBoxModelLog) _ciCtrl.getModel()).setManager(null);
    }

    //---------------------
    // Classe internes
    //---------------------

    /**
     * Classe de rendu.
     */
    private class DLogStateNodeRenderer extends DefaultListCellRenderer
    {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus)
        {
            JLabel c = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            if (value == null)
                return c;
            DLogStateNode node = (DLogStateNode) value;
            DLogState state = node.getState();
            if (state == null)
                return c;

            StringBuilder sb = new StringBuilder();
            sb.append(state.getExport());
            // Ajout eventuel de l'arbre d'appartenance.
            Collection<Logical> parentsUsers = state.getParentUsers("State");
            // The owning page name is appended only when the state has more than one parent user,
            // to tell apart entries with the same export name.
            if (parentsUsers.size() > 1) {
                Mediator med = _mng.getMediator();
                DToolState tg = (DToolState) med.getGraph(node);
                if (tg != null)
                    sb.append(" (").append(tg.getParentPage().getFullName()).append(")");
            }

            c.setText(sb.toString());
            return c;
        }
    }
}
