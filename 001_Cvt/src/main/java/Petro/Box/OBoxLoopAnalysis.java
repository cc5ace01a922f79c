/*
 * A loop-analysis dialog that adds a filter toggle and a simulation button to the inherited
 * toolbar and makes the table rows sortable. The toggle rebuilds the table through refreshModel,
 * passing either a static loop filter or null. Loop lines are taken from a cached computed
 * document when one exists. When the application is in simul mode, selecting a line shows the
 * transition of the same name in the simulated document. Simulation options also turn on the
 * "Simul.Doc.Compute" option.
 */
package Petro.Box;

import Cvt.Appl;
import Cvt.CentralizedMode;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgOptionTools;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResIcon;

import Moca.MocaLoopFinder;

import Petri.ApplSimul;
import Petri.Simul.CentralizedSimul;

import Petri12.Box.QBoxLoopAnalysis;
import Petri12.QDoc;
import Petri12.Res.ResPetri12;

import Petro.Computation.OComputeCache;
import Petro.Doc.PetroDoc;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.table.TableRowSorter;

public class OBoxLoopAnalysis  extends QBoxLoopAnalysis
{
    private JToggleButton       _filterBtn;
    
    /**
     * Picks the constructor from the runtime type of parent, so a JDialog or JFrame reaches the
     * matching superclass constructor; any other Window, and also a null parent, goes to the
     * Window constructor.
     */
    public static OBoxLoopAnalysis createBox( Window parent, Document doc )
    {
         if (parent instanceof JDialog)
            return new OBoxLoopAnalysis( (JDialog) parent, doc );
         else if (parent instanceof JFrame)
            return new OBoxLoopAnalysis( (JFrame) parent, doc );
         else
            return new OBoxLoopAnalysis( parent, doc );
     }
    
    public OBoxLoopAnalysis( JFrame parent, Document doc )
    {
        super( parent, doc );
    }

    public OBoxLoopAnalysis( JDialog parent, Document doc )
    {
        super( parent, doc );
    }

    public OBoxLoopAnalysis( Window parent, Document doc )
    {
        super( parent, doc );
    }

    @Override
    protected void copyToCtrl()
    {
        super.copyToCtrl();
        // Reapplies the filter after the base class fills the controls; the toggle is created
        // selected, so the first table matches the pressed button.
        refreshModel( _filter );
    }

    @Override
    protected JPanel createToolBarPanel()
    {
         // _simulBtn comes from the inherited createSimulButton; both buttons get weight 100, so
         // they share the width equally, with the filter anchored left and the simulation button
         // centred.
         _simulBtn = createSimulButton();
         _filterBtn = createFilterButton();
        
        JPanel toolBarPanel = new CvtJPanel();
        toolBarPanel.add( _filterBtn, new GBC(0,0).setFill( GridBagConstraints.NONE ).setWeight( 100,0 ).setAnchor( GridBagConstraints.WEST ) );
        toolBarPanel.add( _simulBtn, new GBC(1,0).setFill( GridBagConstraints.NONE ).setWeight( 100,0 ).setAnchor( GridBagConstraints.CENTER ) );

        return toolBarPanel;
    }
    
    protected JToggleButton createFilterButton()
    {
    	// The second argument creates the toggle already selected, which matches copyToCtrl
    	// applying _filter from the start.
    	final JToggleButton filterBtn = new JToggleButton( ResIcon.getIcon( "filter.gif" ), true);
    	filterBtn.setToolTipText( ResPetri12.getString( "DLG_LOOP_ANALYSIS_SIMUL_FILTER_TOOLTIP" ) );
    	filterBtn.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
            	if (filterBtn.isSelected())
            	{
            		// Selected passes the shared filter; deselected rebuilds the model with null
            		// in its place.
            		refreshModel( _filter );
            	}
            	else
            		refreshModel( null );
            }
        });
    	 return filterBtn;
    }

    
    /**
     * A single static filter shared by every box; it rejects names ending in "_update" or
     * containing "_CRC_", so "pump_update" and "a_CRC_b" are hidden while "pump" stays; a null
     * name would throw.
     */
    private static MocaLoopFinder.MocaLoopFilter _filter = new MocaLoopFinder.MocaLoopFilter()
    {
		@Override
		public boolean accept(MocaLoopFinder.TrLine line) 
		{
			if (line.getName().endsWith("_update"))
				return false;
			if (line.getName().contains("_CRC_"))
				return false;
	        
			return true;
		}
	};
    
	
    @Override
    protected void selectionChanged( MocaLoopFinder.TrLine line )
    {
        Appl appl = _doc.getAppl();
        CentralizedMode modes =  appl.getModes();
        // Does nothing outside simul mode; the cast below relies on the application being an
        // ApplSimul whenever that mode is on.
        if (! modes.getMode().isMode( _doc, "simul" ) )
            return;
        ApplSimul applSimul = (ApplSimul) appl;
        CentralizedSimul centralizedSimulator = applSimul.getSimul();

        Document simDoc = centralizedSimulator.getSimulateDoc();
        DataManager mng = simDoc.getLogicalManager();
        String trName = line.getName();

        // look up the transition logical by its name in the simulated document
        Logical log = mng.findByName( DataTypes.TRANSS, trName );
        // A name with no matching TRANSS logical in the simulated document leaves the display
        // unchanged.
        if (log != null)
        {
            _doc.getAppl().displayLogical( log, true, false, false, true );
        }
    }

    @Override
    protected void configureTable( JTable table )
    {
        super.configureTable( table );
        // The cast requires the table model to be a CvtDefaultTableModel; once sorted, view row
        // indices no longer match model indices.
        TableRowSorter<CvtDefaultTableModel> sorter = new TableRowSorter<CvtDefaultTableModel>( (CvtDefaultTableModel) table.getModel() );
        table.setRowSorter( sorter );
    }

    
    @Override
    protected Document getSimulDoc()
    {
        // Requires _doc to be a PetroDoc; falls back to the box's own document when the cache
        // holds no computed document.
        OComputeCache cache = ((PetroDoc)_doc).getCacheSimul();
        QDoc doc = cache.getCache();
        if (doc != null)
            return doc;
        return _doc;
    }


    @Override
    protected CmdArray configureOptionsSimul( Document doc )
    {
        CmdArray cmds = super.configureOptionsSimul( doc );

        OptionsTools opts = doc.getDocOptions();
        // Adds, after the base commands, one command that sets option "Simul.Doc.Compute" of group
        // "Simul" to true.
        CmdChgOptionTools cmd =
                new CmdChgOptionTools( doc, opts, "Simul",
                        "Simul.Doc.Compute", true );
        cmds.add( cmd );

        return cmds;
    }


}
