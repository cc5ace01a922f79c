package Tree.Cmd;

import Bool.Doc.DagVariable;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.SelectLogs.PanelSelectLogicals;
import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdCreateToolReport;
import Cvt.Cmd.CmdPageChange;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Tree.Doc.LogGate;
import Tree.Doc.ToolGate;
import Tree.Doc.ToolTLink;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

/** add existing son command
 */
public class TCmdAddExistingSon extends AbstractContextualCommand {

	/** constructor
	 * @param doc the document
	 * @param filterTypes the filter data types (list of type corresponding to the TLogicals)
	 * @param newToolNodesModel the models corresponding to the filter data types
	 */
	public TCmdAddExistingSon(Document doc, int[] filterTypes, ToolNode[] newToolNodesModel) {
		super(doc);
		_cmds = new CmdArray(doc);
		_filterTypes = filterTypes;
		_newToolNodesModel = newToolNodesModel;
		_createdNodes = new ArrayList<>();
	}

	/**
	 * The dialog is shared by all instances and rebuilt only when the application reports a theme
	 * refresh since it was created.
	 */
	protected static DefaultBoxDialogEx __dlg = null ;
	protected static int				__codeRefresh = -1 ;	// theme refresh code
	/**
	 * Retrieves and configure the dialog box
	 * @return the dialog box
	 */
	protected DefaultBoxDialogEx getBox()
		{
		Appl appl = _doc.getAppl() ;
		if( appl.needRefresh(__dlg, __codeRefresh) )
			{
			Window currentModal = appl.getCurrentModal();
			__dlg = new DefaultBoxDialogEx(currentModal,new PanelSelectLogicals()) ;
			__codeRefresh = appl.getCodeRefresh() ;
			}
		return __dlg ;
		}
	
	@Override
	public void firstdo() {
		
		// recherche du pere
		if( _parentNode == null ) {
			// A parent set through setParentNode takes precedence over the selection.
			ToolGraph selection = getFirst() ;
			if (selection instanceof ToolGate) _parentNode = (ToolGate) selection;
		}
		if (_parentNode == null) {
			withoutEffect = true;
			return;
		} 
		
		if( _sonsToBeAdded == null ) // pas de fils connu
			{
			// ouvre le dialogue pour choix du fils
			DataManager mng = _doc.getLogicalManager();
			DefaultBoxDialogEx box = getBox() ;
			PanelSelectLogicals panel = (PanelSelectLogicals)box.getPanel() ;
			panel.init(_doc.getGraphicManager(), _doc.getLogicalManager()) ;
			panel.setDataTypes(mng, _filterTypes) ;
			// Clears any selection left over from the previous use of the shared dialog.
			panel.setSelectedItems((List<Logical>)null) ;

			if( !box.DoModal() ) // abort command so
			{
				withoutEffect = true ;
				return;
			}
			_sonsToBeAdded = panel.getSelectedItems();	// initialise la selection
			}
		
		OptionsToolsInterface opts = _doc.getDocOptions(); 
		LogGate parentGate = (LogGate) _doc.getMediator().getLogical(_parentNode);
		boolean createdLink = false;
		for (int i = 0; i < _sonsToBeAdded.size(); i++) {
			Logical newLogSon = _sonsToBeAdded.get(i);
			ToolNode existingSon = (ToolNode) _doc.getMediator().getGraph(newLogSon);
			// verifie que l'insertion du fils ne cree pas de boucle
			parentGate.setFlag(0L);
			((DagVariable) newLogSon).flagDAGChildren(0L, false, opts);
			((DagVariable) newLogSon).flagDAGChildren(1L, false, opts);
			// The parent's flag is cleared, then the son's descendants are flagged 0 and then 1;
			// if the parent ends up flagged 1 it lies below the son, so linking would create a
			// loop and the son is skipped.
			if (parentGate.getFlag() == 1L) {
				CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), ResCvt.getString("VERIFY_LOOP"));
				continue;
			}

			ToolNode newGrafSon = null;
			// Dans le cas d'un transport de la source utilisation du moveCmd et donc protection des link
			CmdPageChange cmdPageChg = null;
			Command cmdCreate = null;
			// A son with no connections is moved onto the parent's page instead of being copied.
			if (_moveSonRefInNotLinked && !existingSon.isConnectedNode()) {
					cmdPageChg = new CmdPageChange(_doc);
					cmdPageChg.setCurrentPage(existingSon.getParentPage());
					cmdPageChg.setDestinationPage(_parentNode.getParentPage());
					List<ToolGraph> toBeMoved = new ArrayList<>();
					toBeMoved.add(existingSon);
					cmdPageChg.setChPageAfterMove(false);	// if move to the same page, do not activate it
					cmdPageChg.setSelected(toBeMoved);
					cmdPageChg.firstdo();
					newGrafSon = existingSon;
			} else {
				// creation (si présence data du type correct)
				for (int j = 0; j < _filterTypes.length; j++) {
					// The first filter type equal to the son's data type picks the model to clone;
					// setting j to the length ends the loop. With no match newGrafSon stays null.
					if (_filterTypes[j] == newLogSon.getDataType()) {
						newGrafSon = (ToolNode) _newToolNodesModel[j].clone();
						j = _filterTypes.length;
					}
				}
				_createdNodes.add(newGrafSon);
				if( newGrafSon instanceof ToolReport report) {
					report.setParentDoc(_doc);
					report.setParentPage(_page);
					report.setObserved(existingSon);
					cmdCreate = new CmdCreateToolReport(_doc, report);
					cmdCreate.firstdo() ;
				} else {
					// Only report nodes are expected on this path.
					assert (false);
					cmdCreate = new CmdCreateNode(_doc, newGrafSon) ;
					cmdCreate.firstdo() ;
				}
			}

			// connection du nouveau node sur le pere
			// traitement des links
			ToolTLink link = new ToolTLink();
			link.setParentDoc(_doc);
			link.setParentPage(_doc.getCurrentPage());
			link.setConnect(newGrafSon, _parentNode);
			GRIFMessages msgs = new GRIFMessages() ;
			boolean isCorrect = link.isGoodSrcAndDst(_doc, msgs);
			if (isCorrect) {
				// Link commands are recorded only when the link is valid; otherwise the move or
				// creation just done is undone so nothing is left half-attached.
				link.setConnectAndAttach(newGrafSon, _parentNode);
				CmdCreateLink cmdCreateLink = new CmdCreateLink(_doc, link) ;
				cmdCreateLink.firstdo() ;
				if( cmdPageChg != null )
					_cmds.add(cmdPageChg) ;
				if( cmdCreate != null )
					_cmds.add(cmdCreate) ;
				_cmds.add(cmdCreateLink) ;
				createdLink = true;
			} else {
				if( cmdPageChg != null )
					cmdPageChg.undo();
				if( cmdCreate != null )
					cmdCreate.undo();
				if( !msgs.isEmpty() )
					GRIFMessagesBox.showMessages(_doc.getAppl().getFrame(), msgs) ;
			}
		}
		// Non-short-circuit and; both operands are plain booleans, so the result is the same.
		if (createdLink & ! _duringImport) {
			TCmdOrganisePage cmdOrganise = new TCmdOrganisePage(_doc);
			if (!_doc.getAppl().getApplOptions().isProperty("Insert", "AutoLayout")) {
				// Without auto-layout only the command's own graphs are organised.
				cmdOrganise.setSelected(_graphsList);
			}
			cmdOrganise.firstdo();
			_cmds.add(cmdOrganise);
		}
		if(!_duringImport)initSelectionOnFirstGraph(); // new selection					
    }
	
	@Override
	public void undo() {
		_cmds.undo();
		initSelectionOnFirstGraph(); // new selection
	}

	@Override
	public void redo() {
		_cmds.redo();
		initSelectionOnFirstGraph(); // new selection
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	/**
	 * sets the specific parent node
	 * @param tg the parent node
	 */
	public void setParentNode(ToolGate tg) { _parentNode = tg ; }
	/**
	 * sets the specific parent node
	 * @param gate the model of the parent tool node
	 */
	public void setParentNode(LogGate gate) { _parentNode = (ToolGate)_doc.getMediator().getGraph(gate) ; }
	/**
	 * a new son
	 * @param son the logical son
	 */
	public void setSonToBeAdded(LogNode son) {
		_sonsToBeAdded = new ArrayList<>();
		_sonsToBeAdded.add(son);
	}
	/**
	 * set the list of sons
	 * @param sons the list of sons
	 */
	public void setSonsToBeAdded(List<Logical> sons) {
		_sonsToBeAdded = sons; 
	}
	/**
	 *  informs the command that it is used during an import
	 */
	public void setDuringImport() {
		_duringImport = true;
	}
	
	private CmdArray _cmds;
	private ToolGate _parentNode;
	private int[] _filterTypes;
	private ToolNode[] _newToolNodesModel;
	private List<Logical> _sonsToBeAdded;
	private boolean _duringImport = false;
	private final List<ToolNode> _createdNodes;	// return created nodes
	/**
	 * Holds every clone created, including ones whose link was rejected and undone.
	 */
	public List<ToolNode> getCreatedToolNodes() { return _createdNodes; } ;
	private boolean _moveSonRefInNotLinked = true;
}
