package Tree.Ihm;

import Bool.Doc.ComputeBehavior;
import Bool.Doc.GateType;
import Bool.Res.ResAralia;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Logical.AssocValues;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Tree.Doc.LogGate;
import Tree.Res.ResTree;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TBoxEditGate extends BoxEditLogNameIDDesc {

    protected JTextField _ctrlK;
    protected JTextField _ctrlAtMost;
    protected JLabel _AtMostLbl;
    protected JComboBoxForEnum _ctrlBehavior;
    protected JComboBoxForEnum _ctrlType;
    protected JCheckBox _isConfidentialCB;
    private JComboBox _ifCombo;
    private JComboBox _thenCombo;
    private JComboBox _elseCombo;
    private CvtJPanel _ifThenElsePanel;

    /**
     * Threshold for KOFN and CARD gates. copyFromCtrl rewrites it only for those types, after
     * checking it is a positive integer.
     */
    public int _K;
    /**
     * Upper bound, used by CARD gates only. It is validated the same way as _K.
     */
    public int _atMost;
    public ComputeBehavior _Behavior;
    public GateType _type;
    /**
     * Number of gate inputs, set by the caller. If it is above 1, copyFromCtrl rejects the NEG and
     * RMK types.
     */
    public int _nbrPrevious;
    public AssocValues _attsVals;
    public boolean _isConfidential;

    
    /**
     * Picks the constructor that matches the owner window's type. Any other window, null included,
     * makes the application frame the owner.
     */
    static public TBoxEditGate create(Window win) {
        TBoxEditGate dlg=null;
        if (win instanceof JFrame) {
            dlg = new TBoxEditGate((JFrame) win);
        }
        else if (win instanceof JDialog) {
            dlg = new TBoxEditGate((JDialog) win);
        }
        else
            dlg = new TBoxEditGate(Appl.getAppl().getFrame());
        return dlg;
    }
    
    protected TBoxEditGate(JFrame parent) {
        super(parent);
    }

    protected TBoxEditGate(JDialog parent) {
        super(parent);
    }
    
    
    

    @Override
    protected JComponent createPanel() {

        // The base components (ctrlID, ctrlName, automaticNamePanel) are created here and must
        // exist before the layout below adds them.
        createCtrlComponents();

        int y = 0;

        final JPanel topPanel = new CvtJPanel();

        topPanel.add(new JLabel(ResCvt.getString("GLOBAL_NUMBER")), new GBC(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH).setInsets(0));
        ctrlID.setPreferredSize(new Dimension(150, 25));
        topPanel.add(ctrlID, new GBC(1, y).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.BOTH).setInsets(0));
        y++;

        topPanel.add(automaticNamePanel, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH).setInsets(0));
        topPanel.add(ctrlName, new GBC(1, y).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.BOTH).setInsets(0));
        y++;

        topPanel.add(new JLabel(ResCvt.getString("GLOBAL_K_OF_N")), new GBC(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH).setInsets(0));
        _ctrlK = new CvtJTextField();
        _ctrlK.setPreferredSize(new Dimension(150, 25));
        topPanel.add(_ctrlK, new GBC(1, y).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.BOTH).setInsets(0));
        y++;

        
        
        
        _AtMostLbl = new JLabel(ResTree.getString("GLOBAL_AT_MOST"));
        _ctrlAtMost = new CvtJTextField();
        _ctrlAtMost.setPreferredSize(new Dimension(150, 25));

        topPanel.add(_AtMostLbl, new GBC(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.BOTH).setInsets(0));
        topPanel.add(_ctrlAtMost, new GBC(1, y).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.BOTH).setInsets(0));

        y++;

        topPanel.add(new JLabel(ResAralia.getString("DLG_BEHAVIOR")), new GBC(0, y).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL));
        // The behaviour combo is created inline and lists every ComputeBehavior constant.
        topPanel.add(_ctrlBehavior = new JComboBoxForEnum(ComputeBehavior.values()), new GBC(1, y).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.HORIZONTAL));
        y++;

        final JPanel info = new JPanel(new GridBagLayout());
        info.add(topPanel, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2));
        info.add(createDescPanel(), new GBC(0, 1).setAnchor(GridBagConstraints.NORTH).setFill(GridBagConstraints.BOTH).setWeight(100, 1000));

        final Box typ = Box.createHorizontalBox();
        typ.add(new JLabel(ResCvt.getString("GLOBAL_TYPE")));
        typ.add(Box.createHorizontalGlue());
        typ.add(_ctrlType = new JComboBoxForEnum(GateType.values()));

        info.add(typ, new GBC(0, 2).setAnchor(GridBagConstraints.NORTHEAST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        // A type change refreshes which inputs are shown and regenerates the name, because
        // generateAutoName uses the selected type's base name.
        _ctrlType.addItemListener(e -> {
            showOnlyTheNecessary();
            updateName();
        });

        //
        // Panel ITE
        //
        _ifThenElsePanel = new CvtJPanel();

        final JLabel ifLbl = new JLabel(ResTree.getString("DLG_GATE_ITE_IF"));
        final JLabel thenLbl = new JLabel(ResTree.getString("DLG_GATE_ITE_THEN"));
        final JLabel elseLbl = new JLabel(ResTree.getString("DLG_GATE_ITE_ELSE"));

        // The cast requires log to be a LogGate already. These initial models are replaced by
        // copyToCtrl.
        final LogGate gate = (LogGate) log;
        final List<LogNode> nodes = gate.getPreviousNodes();
        _ifCombo = new JComboBox(nodes.toArray());
        _thenCombo = new JComboBox(nodes.toArray());
        _elseCombo = new JComboBox(nodes.toArray());

        _ifThenElsePanel.setBorder(BorderFactory.createTitledBorder(ResTree.getString("MENU_NET_GATE_ITE")));
        // The if combo goes on row 0 and the then/else pairs on row 1, across columns 0 to 3.
        _ifThenElsePanel.add(ifLbl, new GBC(1, 0).setAnchor(GridBagConstraints.EAST).setWeight(100, 0).setInsets(5));
        _ifThenElsePanel.add(_ifCombo, new GBC(2, 0).setAnchor(GridBagConstraints.WEST).setInsets(5));
        _ifThenElsePanel.add(thenLbl, new GBC(0, 1).setAnchor(GridBagConstraints.EAST).setWeight(100, 0).setInsets(5));
        _ifThenElsePanel.add(_thenCombo, new GBC(1, 1).setAnchor(GridBagConstraints.WEST).setInsets(5));
        _ifThenElsePanel.add(elseLbl, new GBC(2, 1).setAnchor(GridBagConstraints.EAST).setWeight(100, 0).setInsets(5));
        _ifThenElsePanel.add(_elseCombo, new GBC(3, 1).setAnchor(GridBagConstraints.WEST).setInsets(5));
        
        info.add(_ifThenElsePanel, new GBC(0, 3).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 0).setFill(GridBagConstraints.HORIZONTAL).setInsets(5, 0, 0, 0));

        _isConfidentialCB = new JCheckBox(ResTree.getString("ACTION_CONFIDENTIALITY_GATE"));
        info.add(_isConfidentialCB, new GBC(0, 4).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5, 0, 0, 0));

        info.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

        return info;
    }

    /**
     * K is editable for KOFN and CARD, and the at-most field and its label appear only for CARD.
     * The ITE panel appears only for ITE, and pack() runs only when that panel's visibility
     * actually flips, so the window is resized just when its content changes size.
     */
    private void showOnlyTheNecessary() {
        final GateType type = (GateType) _ctrlType.getSelectedItem();
        _ctrlK.setEditable(type == GateType.KOFN || type == GateType.CARD);
        _ctrlK.setEnabled(type == GateType.KOFN || type == GateType.CARD);
        _ctrlAtMost.setVisible(type == GateType.CARD);
        _AtMostLbl.setVisible(type == GateType.CARD);
        final boolean itePanelVisibility = (type == GateType.ITE);
        if (itePanelVisibility != _ifThenElsePanel.isVisible()) {
            _ifThenElsePanel.setVisible(type == GateType.ITE);
            pack();
        }
        revalidate();
    }

    @Override
    protected void copyToCtrl() {
        // The base fills ID, name and description first.
        super.copyToCtrl();
        _ctrlType.setSelectedItemCvt(_type);
        _ctrlK.setText(Integer.toString(_K));
        _ctrlAtMost.setText(Integer.toString(_atMost));
        _ctrlBehavior.setSelectedItemCvt(_Behavior);
        // These flags are provisional: showOnlyTheNecessary at the end re-derives them from the
        // combo and also enables K for CARD.
        _ctrlK.setEditable(_type == GateType.KOFN);
        _ctrlK.setEnabled(_type == GateType.KOFN);

        final LogGate gate = (LogGate) log;
        final List<LogNode> nodes = gate.getPreviousNodes();
        // Each model is rebuilt from the current inputs. The stored node is reselected only if it
        // is still an input. Otherwise the model's default selection, the first node when the list
        // is non-empty, remains.
        _ifCombo.setModel(new DefaultComboBoxModel(nodes.toArray()));
        final Logical ifNode = gate.getIfNode();
        if (ifNode != null && nodes.contains(ifNode)) {
            _ifCombo.setSelectedItem(ifNode);
        }
        _thenCombo.setModel(new DefaultComboBoxModel(nodes.toArray()));
        final Logical thenNode = gate.getThenNode();
        if (thenNode != null && nodes.contains(thenNode)) {
            _thenCombo.setSelectedItem(thenNode);
        }
        _elseCombo.setModel(new DefaultComboBoxModel(nodes.toArray()));
        final Logical elseNode = gate.getElseNode();
        if (elseNode != null && nodes.contains(elseNode)) {
            _elseCombo.setSelectedItem(elseNode);
        }

        _isConfidentialCB.setSelected(_isConfidential);

        // This runs last so the visible inputs match the type just selected.
        showOnlyTheNecessary();
    }

    @Override
    protected void copyFromCtrl() throws DialogException {
        //Vérifie la validité de saisie
        super.copyFromCtrl();
        final GateType ltype = (GateType) _ctrlType.getSelectedItem();
        // This check runs before any of this method's fields are written, so a rejected entry
        // leaves _type, _K, _atMost and _Behavior as they were.
        if (_nbrPrevious > 1 && (ltype == GateType.NEG || ltype == GateType.RMK)) {
            throw new DialogException(ResTree.getString("DLG_MSG_NEG_RMK_ONE_SON"), _ctrlType);
        }
        // Non-KOFN, non-CARD types keep the previous _K. For example "3" gives 3, while "0", "-2"
        // and "x" are turned into a DialogException that points at the K field.
        int lK = _K;
        if (ltype == GateType.KOFN || ltype== GateType.CARD) {
            try {
                lK = Integer.parseInt(_ctrlK.getText());
                if (lK <= 0) {
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException e) {
                throw new DialogException(ResTree.getString("DLG_MSG_GATE_K_OF_N_INVALID_K"), _ctrlK);
            }
        } 
        
        // Parsed only for CARD, using the same positive-integer rule. Other types keep the
        // previous _atMost.
        int latMost = _atMost;
        if (ltype == GateType.CARD) {
            try {
                latMost = Integer.parseInt(_ctrlAtMost.getText());
                if (latMost <= 0) {
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException e) {
                throw new DialogException(ResTree.getString("DLG_MSG_GATE_CARD_INVALID"), _ctrlAtMost);
            }
        }
        
        // Fields are assigned only after every check above has passed.
        _isConfidential = _isConfidentialCB.isSelected();
        final ComputeBehavior lBehavior = (ComputeBehavior) _ctrlBehavior.getSelectedItem();
        _type = ltype;
        _K = lK;
        _atMost = latMost;
        _Behavior = lBehavior;
    }

    @Override
    protected String generateAutoName() {
        // The selected type's base name followed by the raw ID text. For a base name "B" and ID
        // "12" this gives "B12".
        return ((GateType) _ctrlType.getSelectedItem()).getBaseName() + ctrlID.getText();
    }

    @Override
    public String getJavaHelpID() {
        return "Tree.Diagramme.Parametrage.Portes";
    }

    /**
     * Returns the selected input's toString, or an empty string when the combo is empty or has no
     * selection. The caller has to match this text back to a node.
     */
    public String getIfNode() {
        if (_ifCombo.getItemCount() > 0) {
            if (_ifCombo.getSelectedIndex() != -1) {
                return _ifCombo.getSelectedItem().toString();
            }
        }
        return "";
    }

    /**
     * Same rule as getIfNode, applied to the then combo.
     */
    public String getThenNode() {
        if (_thenCombo.getItemCount() > 0) {
            if (_thenCombo.getSelectedIndex() != -1) {
                return _thenCombo.getSelectedItem().toString();
            }
        }
        return "";
    }

    /**
     * Same rule as getIfNode, applied to the else combo.
     */
    public String getElseNode() {
        if (_elseCombo.getItemCount() > 0) {
            if (_elseCombo.getSelectedIndex() != -1) {
                return _elseCombo.getSelectedItem().toString();
            }
        }
        return "";
    }
}
