/*
 * Edits a process component's capacity either as an absolute entry in a text field or as a
 * percentage relative to a target picked from a combo. The targets are the root page, the
 * enclosing subsystem groups and, outside a ToolGroup, the two flow directions. The owner calls
 * init to supply the DataManager, ToolGraph and CmdArray, doCreate to build the controls,
 * copyToCtrl to push the public fields into them and copyFromCtrl to validate and write them back.
 * Radio and combo listeners re-run updateRadios, updateRadiosCalibration and updateCombos, which
 * also drive the shared OPanelEditCapacityCalibration passed to the constructor.
 */
package Petro.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdArray;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Petri.ComponentCheck;

import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithFlow.FlowDir;
import Petro.Res.ResPetro;
import Petro.Util.CapacityRelativeToUtils;
import Petro.Util.CapacityRelativeToUtils.ComputeMode;

import Util.Exception.DialogException;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;
import Util.Swing.combo.JComboBoxForEnum;
import Util.UniqFlag;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;

public class OPanelEditCapacityForProcess extends BoxDialogEXPanel {


    /////////////////////////////////////////////////////////////////////////
    ///// Field(s)
    /////////////////////////////////////////////////////////////////////////

    // General
    //----------------------------------------

    private ToolGraph _tg;
    /**
     * _tg and _mng are set only by init, and copyToCtrl, copyFromCtrl and the model builders all
     * dereference them, so init must run before either copy method.
     */
    private DataManager _mng;
    /**
     * Passed to the ComponentCheck validators in copyFromCtrl.
     */
    private CmdArray _cmds;

    // Description Variables
    //----------------------------------------

    public boolean               withNkRel;
    /**
     * Absolute capacity text; copyFromCtrl sets it to "100" whenever relative mode is chosen.
     */
    public String                nk;
    /**
     * Level obtained from CapacityRelativeToUtils.getLvlForGroup for the chosen combo entry. The
     * values -1, -2 and -3 decide whether specDir or specComp applies, and the absolute branch of
     * copyFromCtrl resets this field to -1.
     */
    public long                  nkRelTo;
    /**
     * Percentage as typed or picked in the editable combo; reset to "100" in absolute mode.
     */
    public String                nkRel;
    /**
     * Read and written only when nkRelTo is -1.
     */
    public FlowDir               specDir;
    /**
     * Holds the chosen source when nkRelTo is -2 and the chosen target when it is -3; both cases
     * share this one field.
     */
    public Logical               specComp;
    /**
     * Written from the control only in relative mode; absolute mode leaves the previous value.
     */
    public ComputeMode           computeMode;

    // Edit Controls
    //----------------------------------------

    private JRadioButton _withNkCtrl;
    private CvtJTextField _nkCtrl;

    private JRadioButton _withNkRelCtrl;
    private JComboBox    _nkRelCtrl;
    private JLabel       _nkRelPrctLbl;
    private JLabel       _nkRelToLbl;
    private JComboBox    _nkRelToCtrl;
    private JComboBox    _nkRelToSpecDirectionCtrl;
    private JComboBox    _nkRelToSpecSourceCtrl;
    private JComboBox    _nkRelToSpecTargetCtrl;
    private JComboBox    _nkComputeModeCtrl;

    /**
     * Built elsewhere and handed in; updateRadiosCalibration sets its enabled state and resyncs
     * its radios.
     */
    private final OPanelEditCapacityCalibration _calibrationPanel;


    /////////////////////////////////////////////////////////////////////////
    ///// Initialization
    /////////////////////////////////////////////////////////////////////////

    public OPanelEditCapacityForProcess( final OPanelEditCapacityCalibration calibrationPanel ) {
        // The assert runs only when assertions are enabled; otherwise a null panel fails later, in
        // updateRadiosCalibration.
        assert calibrationPanel != null;
        this._calibrationPanel = calibrationPanel;
    }

    public void init( DataManager mng, ToolGraph tg, CmdArray cmds ) {
        this._tg = tg;
        this._mng = mng;
        this._cmds = cmds;
    }


    /////////////////////////////////////////////////////////////////////////
    ///// Update
    /////////////////////////////////////////////////////////////////////////

    /** Copy the internal variable to the corresponding control */
    @Override
    public void copyToCtrl() {
        // Accessories
        CvtTextComponentFactory.init( this._nkCtrl, this._mng );
        // The models are rebuilt from the current _tg on every call, so doCreate and init must
        // come first. They are installed before the selections below so that setSelectedItem can
        // find the items.
        this._nkRelToCtrl.setModel( new DefaultComboBoxModel(OPanelEditCapacityForProcess.createCapaRelToModel(this._tg)) );
        this._nkRelToSpecSourceCtrl.setModel( new DefaultComboBoxModel(OPanelEditCapacityForProcess.createInputsModel(this._mng, this._tg)) );
        this._nkRelToSpecTargetCtrl.setModel( new DefaultComboBoxModel(OPanelEditCapacityForProcess.createOutputsModel(this._mng, this._tg)) );
        // Selections
        this._nkCtrl.setText( String.valueOf(nk) );
        // The editable combo accepts text outside its preset list, so a stored value such as
        // "42.5" is shown as it is.
        this._nkRelCtrl.setSelectedItem( String.valueOf(nkRel) );
        // Maps the stored level back to its combo entry, the reverse of the getLvlForGroup call in
        // copyFromCtrl.
        Object page = CapacityRelativeToUtils.getGroupForLvl( this._tg, (int)this.nkRelTo );
        this._nkRelToCtrl.setSelectedItem( page );
        this._withNkCtrl.setSelected( !this.withNkRel );
        this._withNkRelCtrl.setSelected( this.withNkRel );
        // Only the specific combo that matches the level gets a selection. For -2 and -3, the same
        // specComp is offered to the source list or to the target list.
        if( this.nkRelTo == -1 )
            this._nkRelToSpecDirectionCtrl.setSelectedItem( this.specDir );
        else if( this.nkRelTo == -2 )
            this._nkRelToSpecSourceCtrl.setSelectedItem( this.specComp );
        else if( this.nkRelTo == -3 )
            this._nkRelToSpecTargetCtrl.setSelectedItem( this.specComp );
        this._nkComputeModeCtrl.setSelectedItem( this.computeMode );
        // UI
        this.updateRadios();
        this.updateCombos();
    }

    /** Copy the corresponding control to the internal variable */
    @Override
    public void copyFromCtrl() throws DialogException {
        // withNkRel is assigned before any check. If a check throws DialogException, this flag is
        // already updated while the other fields keep their earlier values.
        this.withNkRel = _withNkRelCtrl.isSelected();
        if( ! this.withNkRel ) {
            // Inside a ToolGroup the absolute capacity is validated with checkConstant; elsewhere
            // it is validated with checkVariable.
            if( this._tg instanceof ToolGroup )
                ComponentCheck.checkConstant(this._mng, this._cmds, this._nkCtrl);
            else
                ComponentCheck.checkVariable(this._mng, this._cmds, this._nkCtrl);
            this.nk = this._nkCtrl.getText();
            // The relative fields are reset to "100" and -1. specDir, specComp and computeMode are
            // left untouched.
            this.nkRel = "100";
            this.nkRelTo = -1;
        } else {
            // The percentage is validated before nkRel, nkRelTo or nk change, so a failing check
            // leaves them as they were.
            ComponentCheck.checkPrct(this._mng, this._cmds, this._nkRelCtrl);
            this.nkRel = this._nkRelCtrl.getSelectedItem().toString(); // TODO check if is a double. Could also be a formula or could be an unknown
            final Object page = this._nkRelToCtrl.getSelectedItem();
            this.nkRelTo = CapacityRelativeToUtils.getLvlForGroup(this._tg, page);
            this.nk = "100";
            if( this.nkRelTo == -1 )
                this.specDir = (FlowDir)this._nkRelToSpecDirectionCtrl.getSelectedItem();
            else if( this.nkRelTo == -2 ) {
                // The chosen source is validated as a Logical before the cast below; the target
                // branch does the same.
                ComponentCheck.checkLogical(this._mng, this._nkRelToSpecSourceCtrl);
                this.specComp = (Logical)this._nkRelToSpecSourceCtrl.getSelectedItem();
            } else if( this.nkRelTo == -3 ) {
                ComponentCheck.checkLogical(this._mng, this._nkRelToSpecTargetCtrl);
                this.specComp = (Logical)this._nkRelToSpecTargetCtrl.getSelectedItem();
            }
            // The combo is read even when updateCombos has hidden or disabled it; in those cases
            // that method has already forced its selection to MAX.
            this.computeMode = (ComputeMode)this._nkComputeModeCtrl.getSelectedItem();
        }
    }


    /////////////////////////////////////////////////////////////////////////
    ///// Refresh
    /////////////////////////////////////////////////////////////////////////

    private void updateRadios() {
        // Everything here derives from the relative radio. The text field is enabled exactly when
        // the radio is not selected, and the relative labels turn gray otherwise. A null
        // foreground falls back to the parent's color.
        final boolean nkRel = this._withNkRelCtrl.isSelected();
        this._nkCtrl.setEnabled(!nkRel);
        this._nkRelCtrl.setEnabled(nkRel);
        this._nkRelPrctLbl.setForeground(nkRel?null:Color.GRAY);
        this._nkRelToLbl.setForeground(nkRel?null:Color.GRAY);
        this._nkRelToCtrl.setEnabled(nkRel);
        this._nkComputeModeCtrl.setEnabled(nkRel);
        this._nkRelToSpecDirectionCtrl.setEnabled(nkRel);
        this._nkRelToSpecSourceCtrl.setEnabled(nkRel);
        this._nkRelToSpecTargetCtrl.setEnabled(nkRel);
        this._nkComputeModeCtrl.setEnabled(nkRel);
        this.updateRadiosCalibration();
    }

    private void updateRadiosCalibration() {
        // Absolute mode enables the calibration panel. In relative mode the panel is disabled only
        // when the chosen target is a Group; a FlowDir entry or a page that is not a Group keeps
        // it enabled. After enabling, updateRadios resyncs the panel's two combos with its radios.
        if( this._withNkCtrl.isSelected() ) {
            this._calibrationPanel.setEnabled(true);
            this._calibrationPanel.updateRadios();
        } else {
            final Object page = this._nkRelToCtrl.getSelectedItem();
            if( page instanceof Group ) {
                this._calibrationPanel.setEnabled(false);
            } else {
                this._calibrationPanel.setEnabled(true);
                this._calibrationPanel.updateRadios();
            }
        }
    }

    /**
     * The three specific combos share one grid cell, and the level of the selected target picks
     * which one, if any, is visible. The compute-mode combo is visible for levels -1, -2 and -3,
     * but enabled only in relative mode outside a ToolGroup. For example, a ToolGroup at level -2
     * shows it disabled, and any level outside those three hides it; in both cases the selection
     * is reset to MAX.
     */
    private void updateCombos() {
        final Object page = this._nkRelToCtrl.getSelectedItem();
        final int lvl = CapacityRelativeToUtils.getLvlForGroup(this._tg, page);
        final boolean nkRel = this._withNkRelCtrl.isSelected();
        boolean vDir = false;
        boolean vSource = false;
        boolean vTarget = false;
        final boolean tgg = this._tg instanceof ToolGroup;
        boolean vCompteModeDyn = false;
        boolean eCompteModeDyn = false;
        if(lvl==-1) {
            vDir = true;
            vCompteModeDyn = true;
            eCompteModeDyn = nkRel && !tgg;
        } else if(lvl==-2) {
            vSource = true;
            vCompteModeDyn = true;
            eCompteModeDyn = nkRel && !tgg;
        } else if(lvl==-3) {
            vTarget = true;
            vCompteModeDyn = true;
            eCompteModeDyn = nkRel && !tgg;
        }
        this._nkRelToSpecDirectionCtrl.setVisible(vDir);
        this._nkRelToSpecSourceCtrl.setVisible(vSource);
        this._nkRelToSpecTargetCtrl.setVisible(vTarget);
        this._nkComputeModeCtrl.setEnabled(vCompteModeDyn && eCompteModeDyn);
        this._nkComputeModeCtrl.setVisible(vCompteModeDyn);
        if( !vCompteModeDyn || !eCompteModeDyn )
            this._nkComputeModeCtrl.setSelectedItem(ComputeMode.MAX);
        // Changes in visibility alter the grid layout, so the panel is revalidated.
        this.revalidate();
    }

    /**
     * Returns an empty array for a ToolGroup, or when the mediator yields something other than a
     * LogNode. Otherwise getAllPrevious, called with OComponentWithFlow.sources, fills a TreeSet
     * ordered by LogComparatorName. The entries come out sorted, and any two the comparator ranks
     * equal appear only once.
     */
    public static Object[] createInputsModel( final DataManager mng, final ToolGraph tg ) {
        if( tg instanceof ToolGroup )
            return new Object[] {};
        Logical log = mng.getDoc().getMediator().getLogical( tg );
        assert log instanceof LogNode;
        if( ! (log instanceof LogNode) )
            return new Object[] {};
        final LogNode logNode = (LogNode) log;
        final Set<LogNode> inputs = new TreeSet<LogNode>( new LogComparatorName() );
        final long flag = UniqFlag.get();
        logNode.getAllPrevious(inputs, OComponentWithFlow.sources, flag);
        return inputs.toArray(new LogNode[0]);
    }

    /**
     * Mirrors createInputsModel, but collects the following nodes through getAllNexts with
     * OComponentWithFlow.targets.
     */
    public static Object[] createOutputsModel( final DataManager mng, final ToolGraph tg ) {
        if( tg instanceof ToolGroup )
            return new Object[] {};
        Logical log = mng.getDoc().getMediator().getLogical( tg );
        assert log instanceof LogNode;
        if( ! (log instanceof LogNode) )
            return new Object[] {};
        final LogNode logNode = (LogNode) log;
        final Set<LogNode> outputs = new TreeSet<LogNode>( new LogComparatorName() );
        final long flag = UniqFlag.get();
        logNode.getAllNexts(outputs, OComponentWithFlow.targets, flag);
        return outputs.toArray(new LogNode[0]);
    }

    /**
     * Inside a ToolGroup only the page list is offered; elsewhere the two flow directions are
     * appended after it. With two pages, the result is [page0, page1, AMONT, AVAL].
     */
    public static Object[] createCapaRelToModel( final ToolGraph tg ) {
        final Object[] groups = OPanelEditCapacityForProcess.createParentGroupsModel(tg);
        if( tg instanceof ToolGroup )
            return groups;
        final Object[] groupsEx = new Object[groups.length+2];
        for( int i=0; i<groups.length; i++ )
            groupsEx[i] = groups[i];
        groupsEx[groups.length] = FlowDir.AMONT;
        groupsEx[groups.length+1] = FlowDir.AVAL;
        return groupsEx;
    }

    /**
     * The root page goes first. The walk then starts at the tool's direct parent and adds each
     * Group flagged as a subsystem, nearest first. It passes through plain groups without adding
     * them and stops at the first page that is not a Group. For example, a tool in subsystem S2,
     * inside plain group G, inside subsystem S1 on a non-Group root page R gives [R, S2, S1].
     * tg.getParentPage() must not be null, because getRootPage is called on it unconditionally.
     */
    private static Object[] createParentGroupsModel( final ToolGraph tg ) {
        final List<Page> parents = new ArrayList<Page>();
        Page parentPage = tg.getParentPage();
        parents.add(parentPage.getRootPage());
        while( parentPage != null ) {
            if( parentPage instanceof Group ) {
                // we get all (imbricated) parent
                if( ((Group)parentPage).isSubSystem() )
                    parents.add(parentPage);
                // we continue
                parentPage = parentPage.getParentPage();
            } else
                // it is the leaf (first or root)
                parentPage = null;
        }
        return parents.toArray(new Page[parents.size()]);
    }


    /////////////////////////////////////////////////////////////////////////
    ///// Renderer
    /////////////////////////////////////////////////////////////////////////

    public static void adaptRenderer( final Component rendererComp, final Object value, final ToolGraph tg ) {
        // The global label and tooltip are the defaults. They stay when tg is null, for pages that
        // are not subsystem groups such as the root, and for any value that is neither a Page nor
        // a FlowDir.
        String lbl = ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_RELATIVE_TO_GLOBAL");
        String toolTip = ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_RELATIVE_TO_GLOBAL_DESC");
        if( tg != null ) {
            if( value instanceof Page ) {
                final Page page = (Page)value;
                if( page instanceof Group && ((Group)page).isSubSystem() ) {
                    // The tool's direct parent is labelled as current. A higher subsystem gets the
                    // parent label, numbered with getLvlForGroup's result plus one. Both labels
                    // are followed by the page name in parentheses.
                    if( tg.getParentPage() == page ) {
                        lbl = ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_RELATIVE_TO_CURRENT");
                        lbl += " (" + page.getName() + ")";
                    } else {
                        final int lvl = CapacityRelativeToUtils.getLvlForGroup( tg, page ) + 1;
                        lbl = ResCvt.msgFormat("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_RELATIVE_TO_PARENT",lvl);
                        lbl += " (" + page.getName() + ")";
                    }
                    toolTip = ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_RELATIVE_TO_SPEC_DESC");
                }
            } else if( value == FlowDir.AMONT ) {
                lbl = ResPetro.getString("NK_SOURCES");
                toolTip = ResPetro.getString("NK_SOURCES_TOOLTIP");
            } else if( value == FlowDir.AVAL ) {
                lbl = ResPetro.getString("NK_TARGETS");
                toolTip = ResPetro.getString("NK_TARGETS_TOOLTIP");
            }
        }
        // The cast holds for both callers: DefaultListCellRenderer is itself a JLabel, and the
        // tooltip path passes its own JLabel.
        final JLabel jLabel = (JLabel)rendererComp;
        jLabel.setText( lbl );
        jLabel.setToolTipText( toolTip );
    }


    /////////////////////////////////////////////////////////////////////////
    ///// Creation
    /////////////////////////////////////////////////////////////////////////

    /** Create an Edit Dialog Panel. listeners and so on. */
    @Override
    public void doCreate() {

        // Création Recourses Controles
        //----------------------------------------

        // capa

        this._nkCtrl = new CvtJTextField();

        this._nkCtrl.setPreferredSize( new Dimension(100, 25) );
        this._nkCtrl.setToolTipText( ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_TRUE_DESC") );

        this._withNkCtrl = new JRadioButton( ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_TRUE") );
        this._withNkCtrl.setToolTipText( ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_TRUE_DESC") );
        // Both radios run updateRadios, which reads the selection itself, so it does not matter
        // which button fired.
        this._withNkCtrl.addActionListener( new ActionListener() { @Override
            public void actionPerformed( ActionEvent e ) {
                OPanelEditCapacityForProcess.this.updateRadios();
            }
        } );

        // capa relative

        this._nkRelCtrl = new JComboBox( new String[]{"20.0","25.0","30.0","33.0","50.0","75.0","100.0"} );
        this._nkRelCtrl.setToolTipText( ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_RELATIVE_DESC") );
        // Editable, so any percentage can be typed as well as the presets; copyFromCtrl validates
        // the text with checkPrct.
        this._nkRelCtrl.setEditable( true );
        this._nkRelCtrl.setMinimumSize( new Dimension(100, 25) );

        this._withNkRelCtrl = new JRadioButton( ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_RELATIVE") );
        this._withNkRelCtrl.setToolTipText( ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_RELATIVE_DESC") );
        this._withNkRelCtrl.addActionListener( new ActionListener() { @Override
            public void actionPerformed( ActionEvent e ) {
                OPanelEditCapacityForProcess.this.updateRadios();
            }
        } );

        // other

        this._nkRelPrctLbl = new JLabel( "%" );
        this._nkRelToLbl = new JLabel( ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION_CAPACITY_RELATIVE_TO") );

        // Computes the tooltip from the selected item on each request. It reuses one scratch label
        // so that adaptRenderer fills it the same way it fills list cells.
        this._nkRelToCtrl = new JComboBox() {
            private final JLabel _tmpLbl = new JLabel();
            @Override
            public String getToolTipText( MouseEvent evt ) {
                OPanelEditCapacityForProcess.adaptRenderer( this._tmpLbl, getSelectedItem(), OPanelEditCapacityForProcess.this._tg );
                return this._tmpLbl.getToolTipText();
            }
        };
        // Swing shows tooltips only for components registered through a non-null setToolTipText.
        // The overridden getToolTipText supplies the real text.
        this._nkRelToCtrl.setToolTipText( "toEnableTooltips" ) ; // to enable tooltips
        this._nkRelToCtrl.setEditable( false );
        this._nkRelToCtrl.setMinimumSize( new Dimension(200, 25) );
        // List cells go through the same adaptRenderer, so the dropdown entries and the tooltip
        // use the same wording.
        this._nkRelToCtrl.setRenderer( new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
                final Component renderedcomp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                OPanelEditCapacityForProcess.adaptRenderer( renderedcomp, value, OPanelEditCapacityForProcess.this._tg );
                return renderedcomp;
            }
        } );
        // Changing the target may switch the calibration panel on or off, and it changes which
        // specific combo and compute-mode combo are shown.
        this._nkRelToCtrl.addActionListener( new ActionListener() { @Override
            public void actionPerformed(ActionEvent e) {
                updateRadiosCalibration();
                updateCombos();
            }
        } );

        // The source and target lists get their models in copyToCtrl.
        this._nkRelToSpecDirectionCtrl = new JComboBoxForEnum( FlowDir.values() );
        this._nkRelToSpecSourceCtrl = new CvtComboBox();
        this._nkRelToSpecTargetCtrl = new CvtComboBox();

        this._nkComputeModeCtrl = new JComboBoxForEnum( ComputeMode.values() );


        // COnstruction UI
        //----------------------------------------

        final ButtonGroup grp = new ButtonGroup();
        grp.add(this._withNkCtrl);
        grp.add(this._withNkRelCtrl);

        // maxx is the last grid column. The absolute text field spans columns 1 through 6, so it
        // lines up with the whole relative row below.
        final int maxx = 6;
        int gridy = 0;
        this.add( this._withNkCtrl,                          new GBC( 0,   gridy        ).setInsets( 0, 5,5,0 ).setFill( GridBagConstraints.NONE       ).setAnchor( GridBagConstraints.WEST ).setWeight( 0.0,   0.0   ) );
        this.add( this._nkCtrl,                              new GBC( 1,   gridy,maxx,1 ).setInsets( 0, 0,5,5 ).setFill( GridBagConstraints.BOTH       ).setAnchor( GridBagConstraints.EAST ).setWeight( 100.0, 0.0   ) );
        gridy++;
        this.add( this._withNkRelCtrl,                       new GBC( 0,   gridy        ).setInsets( 0, 5,5,0 ).setFill( GridBagConstraints.NONE       ).setAnchor( GridBagConstraints.WEST ).setWeight( 0.0,   0.0   ) );
        this.add( this._nkRelCtrl,                           new GBC( 1,   gridy        ).setInsets( 0, 0,5,5 ).setFill( GridBagConstraints.HORIZONTAL ).setAnchor( GridBagConstraints.EAST ).setWeight( 60.0, 0.0   ) );
        this.add( this._nkRelPrctLbl,                        new GBC( 2,   gridy        ).setInsets( 0, 5,5,5 ).setFill( GridBagConstraints.NONE       ).setAnchor( GridBagConstraints.WEST ).setWeight( 0.0,   0.0   ) );
        this.add( this._nkRelToLbl,                          new GBC( 3,   gridy        ).setInsets( 0, 5,5,5 ).setFill( GridBagConstraints.NONE       ).setAnchor( GridBagConstraints.WEST ).setWeight( 0.0,   0.0   ) );
        this.add( this._nkRelToCtrl,                         new GBC( 4,   gridy        ).setInsets( 0, 5,5,5 ).setFill( GridBagConstraints.HORIZONTAL ).setAnchor( GridBagConstraints.WEST ).setWeight( 100.0, 0.0   ) );
        // Column 5 is shared by three combos. updateCombos keeps at most one of them visible, and
        // GridBagLayout skips invisible components.
        this.add( this._nkRelToSpecDirectionCtrl,            new GBC( 5,   gridy        ).setInsets( 0, 5,5,5 ).setFill( GridBagConstraints.HORIZONTAL ).setAnchor( GridBagConstraints.WEST ).setWeight( 100.0, 0.0   ) );
        this.add( this._nkRelToSpecSourceCtrl,               new GBC( 5,   gridy        ).setInsets( 0, 5,5,5 ).setFill( GridBagConstraints.HORIZONTAL ).setAnchor( GridBagConstraints.WEST ).setWeight( 100.0, 0.0   ) );
        this.add( this._nkRelToSpecTargetCtrl,               new GBC( 5,   gridy        ).setInsets( 0, 5,5,5 ).setFill( GridBagConstraints.HORIZONTAL ).setAnchor( GridBagConstraints.WEST ).setWeight( 100.0, 0.0   ) );
        this.add( this._nkComputeModeCtrl,                   new GBC( 6,   gridy++      ).setInsets( 0, 5,5,5 ).setFill( GridBagConstraints.HORIZONTAL ).setAnchor( GridBagConstraints.WEST ).setWeight( 100.0, 0.0   ) );

    }

}
