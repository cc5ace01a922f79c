package Risk.Box;

import Bool.Doc.BoolLogCst;
import Bool.Law.ArlLawPanel;
import Bool.Res.ResAralia;

import Cvt.Att.Attribut;
import Cvt.Att.Box.PanelEditAttValues;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.LawMode;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Risk.Res.ResRisk;
import Risk.UseModeRiskOmega25;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.GBC;
import Util.Swing.textComponent.JTextComponentHint;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

public abstract class DBoxEditVarAralia extends BoxEditLogNameIDDesc
{
    //---------------------
    // Parameters d'entrees
    //---------------------
    protected CmdArray _innerCmds;

    //------------------------------------------------
    // Parameters de sortie (initialiser dans copyTo)
    //------------------------------------------------
    public Law _law;
    public LawMode _lawMode;
    public String _source;
    public String _remark;

    //--------------------------
    // Controles internes & les Panels par onglets
    //--------------------------
    protected JPanel _lawPanel;
    protected JTabbedPane _lawTabbedPane;
    protected ArlLawPanel _lawDetailedCtrl;
    protected PanelEditLawSimplified _lawSimplifiedCtrl;
    protected PanelEditAttValues _attributsPanel;
    protected CvtJTextArea _ctrlSrc;
    private JTextComponentHint _ctrlSrcfHints;
    protected CvtJTextArea _ctrlRmk;


    protected List<JTextComponent> _listTextCompDetailedLaw = new ArrayList<>();

    /**
     * Constructeur a reimplementer *obligatoirement* dans les sous-classes.
     */
    protected DBoxEditVarAralia(Window parent)
    {
        super(parent);
    }

    /**
     * Initialisation de la boite de saisie des variables Aralia.
     *
     * @param mng
     *            Manager de donnees
     * @param cmds
     *            Commandes internes au Panel
     * @param log
     *            initialisation du champ
     */
    public void init(DataManager mng, CmdArray cmds, Logical log)
    {
        this.mng = mng;
        _innerCmds = cmds;
        this.log = log;
    }

    //-------------------------------------------------------------------
    // Creation des composants
    //-------------------------------------------------------------------

    /**
     * Creation du panel editeur de loi
     */
    protected JComponent createLawPanel()
    {
        _lawSimplifiedCtrl = createSimpliedLawPanel();
        _lawSimplifiedCtrl.doCreate();
        _lawSimplifiedCtrl.setParamListener(e -> {
            // Fires only while the simplified tab is the one shown, so edits in the hidden tab
            // never refresh the source hints.
            if (_lawTabbedPane.isVisible() && _lawTabbedPane.getSelectedComponent() == _lawSimplifiedCtrl) {
                updateSrcJTF();
            }
        });

        _lawDetailedCtrl = new ArlLawPanel(LawManager.getManager("Aralia"), true);
        _lawDetailedCtrl.doCreate();
        _lawDetailedCtrl.setParamListener(e -> {
            // Same guard for the advanced tab: only the visible panel's parameters drive the hint
            // text.
            if (_lawTabbedPane.isVisible() && _lawTabbedPane.getSelectedComponent() == _lawDetailedCtrl) {
                updateSrcJTF();
            }
        });
        
        _lawTabbedPane = new JTabbedPane();
        _lawTabbedPane.add(ResAralia.getString("DLG_INITIATOR_LAW_SIMPLIFIED"), _lawSimplifiedCtrl);
        _lawTabbedPane.add(ResAralia.getString("DLG_INITIATOR_LAW_ADVANCED"), _lawDetailedCtrl);
        // Switching tabs changes which parameter list getCurrentParams returns, so the hints are
        // rebuilt on every tab change while the tabs are visible.
        _lawTabbedPane.addChangeListener(e -> {
            if (_lawTabbedPane.isVisible()) {
                updateSrcJTF();
            }
        });

        _lawPanel = new CvtJPanel();
        _lawPanel.add(_lawTabbedPane, new GBC(0, 0).setWeight(100, 100).setAnchor(GBC.CENTER).setFill(GBC.BOTH));

        return _lawPanel;
    }

    protected abstract PanelEditLawSimplified createSimpliedLawPanel();

    /**
     * Creation de la table d'attributs
     */
    protected JComponent createAttributTab()
    {
        _attributsPanel = new PanelEditAttValues();
        _attributsPanel.doCreate();
        return _attributsPanel;
    }

    protected final JComponent createInfoPanel()
    {
        // Panneau source-remarque.
        JComponent descPanel = createDescPanel();
        JComponent srcRmkPanel = createSrcRmkPanel();

        final JPanel panel = new JPanel(new GridBagLayout());

        int y = 0;
        panel.add(descPanel, new GBC(0, y++).setWeight(100, 100).setAnchor(GBC.WEST).setFill(GBC.BOTH));
        panel.add(srcRmkPanel, new GBC(0, y).setWeight(100, 100).setAnchor(GBC.WEST).setFill(GBC.BOTH));

        return panel;
    }

    /**
     * Creation du panneau source et remarques
     */
    protected JPanel createSrcRmkPanel()
    {
        // Source
        JPanel panelSrc = createSrcRmkPanel(true);
        // Remarque
        JPanel panelRmk = createSrcRmkPanel(false);

        // Panel principal
        JPanel mainPanel = new CvtJPanel();

        // Ajout au panelInfo.
        mainPanel.add(panelSrc, new GBC(0, 0).setWeight(100, 100).setAnchor(GBC.CENTER).setFill(GBC.BOTH));
        mainPanel.add(panelRmk, new GBC(1, 0).setWeight(100, 100).setAnchor(GBC.CENTER).setFill(GBC.BOTH));

        return mainPanel;
    }

    private CvtJPanel createSrcRmkPanel(boolean forSrc)
    {
        CvtJTextArea area = null;

        // Creation du controle
        if (forSrc) {
            _ctrlSrc = new CvtJTextArea();
            // Hints (builder + ajout)
            _ctrlSrcfHints = new JTextComponentHint(_ctrlSrc, "");
            _ctrlSrc.installDecorator(_ctrlSrcfHints);
            // ToolTip
            _ctrlSrc.setToolTipText(ResRisk.getString("DLG_RISK_SOURCE_TOOLTIP"));
        } else {
            _ctrlRmk = new CvtJTextArea();
        }

        area = forSrc ? _ctrlSrc : _ctrlRmk;

        // Creation du Panel unitaire
        area.setRows(3);
        area.setWrapStyleWord(true);
        area.setLineWrap(true);

        JScrollPane scrollSrc = new JScrollPane(area, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollSrc.getViewport().setPreferredSize(new Dimension(0, 51));

        CvtJPanel panelSrc = new CvtJPanel();
        panelSrc.add(scrollSrc, new GBC(0, 0).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(100, 100));
        panelSrc.setBorder(BorderFactory.createTitledBorder(ResCvt.getString(forSrc ? "GLOBAL_SOURCE" : "GLOBAL_REMARK")));

        return panelSrc;
    }

    //-------------------------------------------------------------------
    // Echanges de donnees
    //-------------------------------------------------------------------

    /**
     * Recopie d'un doc vers les controles.
     */
    @Override
    protected void copyToCtrl()
    {
        super.copyToCtrl();

        // Loi
        _lawSimplifiedCtrl.init(this.log, this.mng, _innerCmds);
        _lawSimplifiedCtrl.setLaw(_law);
        _lawSimplifiedCtrl.copyToCtrl();

        _lawDetailedCtrl.init(this.mng, _innerCmds, _law, this.log);
        _lawDetailedCtrl.copyToCtrl();
        
        _lawPanel.removeAll();
        
        // In the Omega25 use mode the tabs are bypassed and the detailed panel is placed directly
        // in _lawPanel, which removes it from the tabbed pane as a Swing component has only one
        // parent.
        if(this.log != null && UseModeRiskOmega25.isCurrent(this.log.getDoc()))
            _lawPanel.add(_lawDetailedCtrl, new GBC(0, 0).setWeight(100, 100).setAnchor(GBC.CENTER).setFill(GBC.BOTH));
        else {
            // A previous Omega25 display left only the simplified tab; the advanced tab is added
            // back so index 1 again means ADVANCED.
            if(_lawTabbedPane.getTabCount() == 1)
                _lawTabbedPane.add(ResAralia.getString("DLG_INITIATOR_LAW_ADVANCED"), _lawDetailedCtrl);
            
            // Tab index follows the order set in createLawPanel: 0 simplified, 1 advanced.
            _lawTabbedPane.setSelectedIndex(_lawMode == LawMode.ADVANCED ? 1 : 0);
            _lawTabbedPane.revalidate();
            _lawPanel.add(_lawTabbedPane, new GBC(0, 0).setWeight(100, 100).setAnchor(GBC.CENTER).setFill(GBC.BOTH));
        }
        
        // The panel content was swapped after the dialog may already be laid out, so it must be
        // revalidated.
        _lawPanel.revalidate();

        // Copie de la table d'attributs
        _attributsPanel.init(mng, _innerCmds, this.log == null ? 
                                                   new ArrayList<Attribut>(): 
                                                   mng.collectAttributs(this.log.getDataType()), 
                            this.log);
        _attributsPanel.copyToCtrl();

        // Source
        _ctrlSrc.setText(_source);
        // Remarque
        _ctrlRmk.setText(_remark);

        // Hints
        updateSrcJTF();
    }

    /**
     * Recopie d'un controle vers un doc.
     */
    @Override
    protected void copyFromCtrl() throws DialogException
    {
        super.copyFromCtrl();

        // Must test the same condition as copyToCtrl, since in this mode the tabbed pane is not
        // displayed and its selected index is meaningless.
        if(this.log != null && UseModeRiskOmega25.isCurrent(this.log.getDoc())) {
            _lawMode = LawMode.ADVANCED;
            _lawDetailedCtrl.copyFromCtrl();
            _law = _lawDetailedCtrl.getLaw();
        }
        else {
            // When the law panel is hidden, _law and _lawMode keep the values given before the
            // dialog opened.
            if(_lawPanel.isVisible() && _lawTabbedPane.isVisible()) {
                int idx = _lawTabbedPane.getSelectedIndex();
                // Index 1 is the advanced tab, as added in createLawPanel.
                if(idx == 1) {
                    _lawMode = LawMode.ADVANCED;
                    _lawDetailedCtrl.copyFromCtrl();
                    _law = _lawDetailedCtrl.getLaw();
                }
                else {
                    _lawMode = LawMode.SIMPLIFIED;
                    _lawSimplifiedCtrl.copyFromCtrl();
                    _law = _lawSimplifiedCtrl.getLaw();
                }
            }
        }

        // Attributs
        _attributsPanel.copyFromCtrl();

        // Source
        _source = _ctrlSrc.getText();

        // Remarque
        _remark = _ctrlRmk.getText();
    }

    //-------------------------------------------------------------------
    // Evenements
    //-------------------------------------------------------------------

    /**
     * Effacer la table d'attributs
     */
    @Override
    protected void onCancel()
    {
        // Attribute edits are cancelled before the command transaction is undone.
        super.onCancel();
        _attributsPanel.onCancel();
        
        // Annulation de la transaction
        _innerCmds.undo();
        _innerCmds.clear();
    }

    /**
     * Recuperation des pairs (Attribut, Valeur saisie)
     */
    public Map<Attribut, Object> getAttValues()
    {
        return _attributsPanel.getValues();
    }

    /**
     * Recuperer les seuls parametres utilise par la loi courante.
     * 
     * Cette methode prend en compte le mode de representation de la loi.
     * 
     */
    public List<String> getCurrentParams()
    {
        List<String> currentParams = new ArrayList<>();
        
        // In Omega25 mode the detailed panel is the only one shown, whatever the tab selection
        // says.
        if( (this.log != null && UseModeRiskOmega25.isCurrent(this.log.getDoc())) || 
            _lawTabbedPane.getSelectedComponent() == _lawDetailedCtrl) {
            return _lawDetailedCtrl.getCurrentParams();
        }
        else if(_lawTabbedPane.getSelectedComponent() == _lawSimplifiedCtrl)
            return _lawSimplifiedCtrl.getCurrentParams();
        else
            return currentParams;
    }

    //---------------------------------
    // Methodes generales
    //---------------------------------

    /**
     * Positionnement des Hints d'aide a la saisie selon la loi courante
     */
    protected void setHint() {
        // Without a document there is no constant manager, so the previous hint is left unchanged.
        Document doc = this.log != null ? this.log.getDoc() : null;
        
        if(doc == null)
            return;
        
        DataManager mng = doc.getLogicalManager();
        List<BoolLogCst> cstsUsed = new ArrayList<>();
        
        // On enrichi les hints par rapport aux constantes réellement saisies
        for(String txt : this.getCurrentParams()) {
            // On verifie que le tag est bien une constante existante
            BoolLogCst cst = (BoolLogCst)mng.findByName(DataTypes.CSTS, txt);
            
            if(cst != null) {
                String desc = (String)cst.getProperty("Desc");
                // Seules les constantes ayant une description sont retenues.
                if(desc != null && !desc.isBlank())
                   cstsUsed.add(cst); 
            }
        }
        
        // Le hint doit afficher : la description s'il y a une seule constante.
        //                         la liste declaration - description sinon.
        StringBuilder sb = new StringBuilder();
        
        // Example: one constant gives just its description; two give "A : descA\nB : descB". With
        // none, the hint becomes empty.
        if(cstsUsed.size() == 1)
            sb.append(cstsUsed.get(0).getProperty("Desc"));
        else if(!cstsUsed.isEmpty()){
            for(BoolLogCst cst : cstsUsed) {
                sb.append(cst.getUserUnderstandableName()).append(" : ");
                sb.append(cst.getProperty("Desc"));
                sb.append('\n');
            }
            // On enleve le dernier fin de ligne
            sb.setLength(sb.length() - 1);
        }
        
        _ctrlSrcfHints.setHint(sb.toString());
    }
    
    protected void updateSrcJTF()
    {
        setHint();
        
        // Les hints ne sont visibles que si le JTextField est vide
        // Le fait de remplacer un contenu par un autre fait disparaitre les hints
        // Il faut donc gerer cela manuellement
        if(_ctrlSrc.getText().isBlank())
            _ctrlSrc.setText("");
        
        // Repaint so the decorator draws the updated hint even when the text did not change.
        _ctrlSrc.repaint();
    }
}
