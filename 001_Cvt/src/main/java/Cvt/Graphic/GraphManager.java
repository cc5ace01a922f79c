package Cvt.Graphic;

import Computation.Bank.BankListenner;
import Computation.Bank.BankNode;
import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogListener;
import Cvt.Mediator;
import Cvt.Res.ResIcon;
import Cvt.ToolsMode.ToolsMode;

import Petro.Res.ResPetro;

import Util.Bean.CvtLong;
import Util.Event.CvtEvent;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.UniqFlag;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.regex.Matcher;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;

import org.xml.sax.SAXParseException;

/**
 * Le GraphManager permet de gerer l'ensemble du graphique ( les pages, les
 * objets du graphiques ). Il fait le lien entre les references du logique et le
 * graphique.
 */
public class GraphManager implements LogListener, CvtTreeNode, BankListenner {

	/* *******************************************************************
	 * Data Structures
	 * *******************************************************************
	 */

	private Document _document;
	/** La page courante sur laquelle on travail */
	private Page _currentPage;

	/** La liste des pages root du document */
	private final List<Page> _pages = new ArrayList<>();

	/** Delegue recevant les evenements du logique. */
	private LogListener _delegateLogListener = new GraphManagerLogListener(this);
	/** Delegue recevant les evenements de la banque. */
	private BankListenner _delegateBankListener = new GraphManagerBankListener(this);

	/* *******************************************************************
	 * Constructeurs
	 * *******************************************************************
	 */
	public GraphManager() {
		this(null);
	}

	public GraphManager(Document document) {
		_document = document;
	}

	// Destroy all pointers and cross references to avoid memory leak & cross
	// references.
	public void trash() {
		ArrayList toclean = new ArrayList(_pages);
		_pages.clear();
		Iterator it = toclean.iterator();
		while (it.hasNext()) {
			Page page = (Page) it.next();
			page.trash();
		}
		_document = null;
		_currentPage = null;
	}

	public Document getDocument() {
		return _document;
	}

	/**
	 * Permet d'externaliser le manager des pages au format xml. Permet de
	 * sauvegarder le graphique, d'effectuer du debug,...
	 * 
	 * @param out
	 *            le writer permetant d'exporter le format.
	 */
	public void writeExternalXML(IndentWriter out) throws IOException {
		// The next-id attribute saves the create counter, so readExternalXML can restore it and
		// indexes from a reloaded document do not clash.
		out.write("<pages-manager next-id=\"");
		out.write(Long.toString(getNextIdx()));
		out.write("\">\n");
		out.addIndent(1);
		// Gestion du Document.
		// Il suffit de demander a chaque page de s'externaliser.
		for (Iterator p = pageIterator(); p.hasNext();) {
			Page curPage = (Page) p.next();
			curPage.writeExternalXML(out);
			out.write("\n");
		}

		out.addIndent(-1);
		out.write("</pages-manager>");
	}

	/**
	 * Method to read xml file to build the GraphManager
	 * 
	 * @param attribMap
	 *            : all attributes of the element
	 * @param helper
	 *            : Helper representing the reader with some extra information
	 *            (version, ...)
	 * @throws SAXParseException
	 *             a execption occures during the lecture of the elements.
	 */
	public void readExternalXML(Map attribMap, XMLHelperReader helper)
			throws SAXParseException {
		// next-id is read only from DTD version 11 onward, and it is ignored when appending to an
		// existing document so the current counter is kept.
		if (helper.getBaseDtdVersion() >= 11) {
			Object value = attribMap.get("next-id");
			if (value != null && !helper.appendDoc()) {
				try {
					_nextCreateIdx = Long.parseLong(value.toString());
				} catch (NumberFormatException e) {
					// A next-id value that does not parse as a long aborts the read, with the
					// reader's location attached.
					throw new SAXParseException("Bad next-id",
							helper.getLocator());
				}
			}
		}
	}

	/**
	 * Permet d'initialiser le manager, suivant un patron definit. Patron Page =
	 * 1 Page.
	 */
	public void initGraphicPattern() {
		_currentPage = new Page(_document);
		_pages.add(_currentPage);
	}

	public Mediator getMediator() {
		return _document.getMediator();
	}

	/* *******************************************************************
	 * Gestion des pages
	 * *******************************************************************
	 */

	/**
	 * @return liste non modifiable de toutes les pages du document
	 */
	public List<Page> getPages() {
		return Collections.unmodifiableList(_pages);
	}

	public int getNbrPage() {
		return _pages.size();
	}

	/** @return la page a la position desiree */
	public Page pageAt(int index) {
		return _pages.get(index);
	}

	/** @return la page courante sur la quelle on travail. */
	public Page getCurrentPage() {
		return _currentPage;
	}

	/**
	 * @return le numero de la page root
	 * @param name
	 *            le nom de la page recherchee.
	 */
	public int getPageIndex(String name) {
		assert name != null;
		int cmp = 0;
		for (Iterator i = _pages.iterator(); i.hasNext();) {
			Page p = (Page) i.next();
			if (p.getName().equalsIgnoreCase(name))
				return cmp;
			cmp++;
		}
		return -1;
	}

	/**
	 * Look for the page named 'pageName' from the parent page all pages at the
	 * same level (parent.parentPage() ) - if parent is null, we search in all
	 * root page
	 * 
	 * @param parent
	 *            the father of the tested pages
	 * @param pageName
	 *            the name to looking for
	 * @return the page found or null
	 */
	public Page findPageByName(Page parent, String pageName) {
		assert pageName != null;
		if (parent == null) {
			int idx = this.getPageIndex(pageName);
			if (idx < 0)
				return null;
			else
				return this._pages.get(idx);
		} else {
			for (Iterator<Page> it = pageIterator(parent); it.hasNext();) {
				Page p = it.next();
				if (p != parent && p.getName().equals(pageName))
					return p;
			}
		}
		return null;
	}

	/**
	 * Look for the page with the path to the root 'pageName' does not tackt
	 * frame page.
	 * 
	 * @param pathToRoot
	 *            the path to the root page to loolking for.
	 * @return the page found or null.
	 */
	public Page findPageByPath(final String pathToRoot) {
		assert pathToRoot != null;
		String path[] = pathToRoot.split(Matcher.quoteReplacement("\\"));
		Page current = null;
		for (String pageName : path) {
			if (pageName.isEmpty())
				continue;
			current = findPageByName(current, pageName);
			if (current == null)
				return null;
		}
		return current;
	}

	// search a page name not used. Only the root pages are checked.
	public String findAvailablePageName(String baseName, int startIdx) {
		int i = startIdx;
		String newName = null;
		while (true) {
			newName = baseName + i;
			boolean conflict = false;
			for (Page pg : _pages) {
				if (pg.getName().equals(newName)) {
					conflict = true;
					break;
				}
			}
			if (!conflict)
				break;
			i++;
		}
		return newName;
	}

	/**
	 * Return the page root number corresponding to the current page.
	 * 
	 * @param page
	 *            the page to ask number
	 * @return the page numero in root pages.
	 */
	public int getRootPageIndex(Page page) {
		assert page != null;
		return _pages.indexOf(page);
	}

	/**
	 * Check if the page is somewhere at the root pages.
	 * 
	 * @param page
	 *            the page to search at the root.
	 * @return true if the page is in the root.
	 */
	public boolean contains(Page page) {
		assert page != null;
		return _pages.contains(page);
	}

	/**
	 * @return le numero de la page
	 * @param page
	 *            la page recherchee.
	 */
	public int getNumPage(Page page) {
		assert page != null;
		int cmp = 0;
		for (Iterator i = pageIterator(); i.hasNext();) {
			Page p = (Page) i.next();
			if (p == page)
				return cmp;
			cmp++;
		}
		return -1;
	}

	/**
	 * Ajoute une page root dans le document (Pas de gestion des frame page)
	 * 
	 * @param page
	 *            la page a ajouter.
	 */
	public void addPage(Page page) {
		_pages.add(page);
		firePageAdd(page);
	}

	/**
	 * Supprime une page du document.
	 * 
	 * @param page
	 *            la page a supprimer.
	 */
	public void removePage(Page page) {
		int idx = getRootPageIndex(page);
		_pages.remove(idx);
		firePageRemove(page, idx);
	}

	/**
	 * Rebuilds the order by removing every page and adding them back. Listeners therefore receive
	 * a remove event per old page and then an add event per new page, not a single move.
	 */
	public void changeOrder(List<Page> newPages) {
		assert _pages.size() == newPages.size();
		List<Page> oldPages = new ArrayList<>();
		oldPages.addAll(_pages);
		for (Page page : oldPages) {
			removePage(page);
		}
		for (Page page : newPages) {
			addPage(page);
		}
	}

	/**
	 * Set the current page of the manager. The old graphic selections are
	 * clearly removed
	 * 
	 * @param page
	 *            the new current page.
	 */
	public void setCurrentPage(Page page) {
		if (_currentPage == page)
			return;
		_currentPage = page;

		if (_currentPage != null) {
			for (Page otherPAge : _pages) {
				if (otherPAge != _currentPage)
					setSelectAllGraph(otherPAge, false);
			}
		}
	}

	// ********************************************************************
	// Selection et toolGraphSelectionListener
	// ********************************************************************

	/** Gestion des listners */
	private final List<ToolGraphSelectionListener> _toolSelectionListenerList = new ArrayList<>();

	/** Ajoute un toolGraphSelectionListener */
	public void addToolGraphSelectionListener(ToolGraphSelectionListener l) {
		assert !_toolSelectionListenerList.contains(l);
		_toolSelectionListenerList.add(l);
	}

	/** Enleve un toolGraphSelectionListener */
	public void removeToolGraphSelectionListener(ToolGraphSelectionListener l) {
		_toolSelectionListenerList.remove(l);
	}

	/**
	 * Envoi un évenement au listenners que la selection a ete modifiee.
	 */
	private void fireSelectionChange() {
		// The loop is index based, so a listener added during notification is also called in the
		// same pass.
		for (int i = 0; i < _toolSelectionListenerList.size(); i++) {
			_toolSelectionListenerList.get(i).selectionModified();
		}
	}

	// ********************************************************************
	// Graph Listener
	// ********************************************************************

	/** Gestion de la liste des listner */
	private final ArrayList<GraphListener> _listenerList = new ArrayList<>();
	/** L'evenement plane a utiliser. */
	private GraphEvent _grphEvent = null;

	/**
	 * Ajoute un listener a la liste des grapshListener.
	 */
	public void addGraphListener(GraphListener l) {
		assert !_listenerList.contains(l);
		_listenerList.add(l);
	}

	/**
	 * Supprime un grapshListener de la liste.
	 */
	public void removeGraphListener(GraphListener l) {
		_listenerList.remove(l);
	}

	// Permet de supprimer provisoirement les evenements graphiques.
	// The state of these flag should always be good.
	private boolean _blockGraphicalListener = false;

	// Set or unset the blocking of the graphical notifications.
	public final void setBlockGraphicalListener(boolean blockGraphicalListener) {
		if (_blockGraphicalListener == blockGraphicalListener)
			return;
		_blockGraphicalListener = blockGraphicalListener;

		// Unblocking notifies every root page later on the event queue. Notifications sent while
		// the block was on are dropped, not queued, so this refresh is the only catch-up.
		if (!_blockGraphicalListener) {
			// Une fois le blocage leve, toutes les pages root sont notifiees
			// plus tard dans la file d'evenements.
			EventQueue.invokeLater(() -> {
				_pages.forEach(this::firePageChange);
			});

		}
	}

	// Permet de gagner un peu de puissance, CPU, en ne créeant qu'un seul objet
	// GraphEvent pour l'évenement.
	private GraphEvent createGraphEvent(Page pge, ToolGraph tg, int index) {
		if (_grphEvent == null)
			_grphEvent = new GraphEvent(pge, tg, index);
		else {
			_grphEvent._graph = tg;
			_grphEvent._page = pge;
			_grphEvent._index = index;
		}

		return _grphEvent;
	}

	/**
	 * Envoi un evenement au listener que la plane a ete ajoute.
	 */
	public void fireGraphAdd(Page pge, ToolGraph tg) {
		// Ne pas notifer,
		if (_blockGraphicalListener)
			return;
		GraphEvent evt = createGraphEvent(pge, tg, pge.indexOf(tg));
		for (int i = 0; i < _listenerList.size(); i++)
			_listenerList.get(i).addGraph(evt);
	}

	/**
	 * Envoi un evenement au listeners que la plane a ete supprime.
	 */
	public void fireGraphRemove(Page pge, ToolGraph tg, int oldIndex) {
		if (_blockGraphicalListener)
			return;

		GraphEvent evt = createGraphEvent(pge, tg, oldIndex);
		for (int i = 0; i < _listenerList.size(); i++)
			_listenerList.get(i).removeGraph(evt);
	}

	/**
	 * Envoi un évenement au listeners que la plane a ete modifiees.
	 */
	public void fireGraphChange(Page pge, ToolGraph tg) {
		if (_blockGraphicalListener)
			return;

		GraphEvent evt = createGraphEvent(pge, tg, pge.indexOf(tg));
		for (int i = 0; i < _listenerList.size(); i++)
			_listenerList.get(i).modifyGraph(evt);
	}

	/** Envoi la notification de l'ajout d'une page */
	public void firePageAdd(Page pge) {
		if (_blockGraphicalListener)
			return;

		GraphEvent evt = createGraphEvent(pge, null, _pages.indexOf(pge));
		for (int i = 0; i < _listenerList.size(); i++)
			_listenerList.get(i).addPage(evt);
	}

	/** Envoi la notification de la supression d'une page */
	public void firePageRemove(Page pge, int oldIndex) {
		if (_blockGraphicalListener)
			return;

		GraphEvent evt = createGraphEvent(pge, null, oldIndex);
		for (int i = 0; i < _listenerList.size(); i++)
			_listenerList.get(i).removePage(evt);
	}

	/**
	 * Envoi un evenement sur la modification d'une page
	 */
	public void firePageChange(Page pge2) {
		if (_blockGraphicalListener)
			return;

		if (pge2 == null)
			return;

		// A Group page is reported as a change of its ToolGroup on the parent page. The assert
		// marks this path as unexpected when assertions are enabled.
		if (pge2 instanceof Group) {
			fireGraphChange(pge2.getParentPage(), ((Group) pge2).getToolGroup());
			assert false;
			return;
		}

		// The index is -1 for a page that is not a root page.
		GraphEvent evt = createGraphEvent(pge2, null, _pages.indexOf(pge2));
		for (int i = 0; i < _listenerList.size(); i++)
			_listenerList.get(i).modifyPage(evt);
	}

	// Notification change de zoom
	public void fireZoomChange(Page pge) {
		if (pge == null)
			return;

		GraphEvent evt = createGraphEvent(pge, null, _pages.indexOf(pge));
		for (int i = 0; i < _listenerList.size(); i++)
			_listenerList.get(i).zoomChanged(evt);
	}

	// ********************************************************************
	// logment class method
	// ********************************************************************

	@Override
	public void willBeAdded(LogEvent... evts) {
		_delegateLogListener.willBeAdded(evts);
	}

	@Override
	public void added(LogEvent... evts) {
		_delegateLogListener.added(evts);
	}

	@Override
	public void willBeRemoved(LogEvent... evts) {
		_delegateLogListener.willBeRemoved(evts);
	}

	@Override
	public void removed(LogEvent... evts) {
		_delegateLogListener.removed(evts);
	}

	@Override
	public void willBeModified(LogEvent... evts) {
		_delegateLogListener.willBeModified(evts);
	}

	@Override
	public void modified(LogEvent... evts) {
		_delegateLogListener.modified(evts);
	}

	@Override
	public void modified(int type) {
		_delegateLogListener.modified(type);
	}

	@Override
	public void structureChange(int type) {
		_delegateLogListener.structureChange(type);
	}

	// ********************************************************************
	// BankListner class method
	// ********************************************************************

	@Override
	public void addBankNode(BankNode ca, BankNode newParent) {
		_delegateBankListener.addBankNode(ca, newParent);
	}

	@Override
	public void removeBankNode(BankNode ca, BankNode oldParent) {
		_delegateBankListener.removeBankNode(ca, oldParent);
	}

	@Override
	public void changeBankNode(BankNode ca) {
		_delegateBankListener.changeBankNode(ca);
	}

	@Override
	public void changeDefaultDisplayedCase(CaseAnalysis oldDisplayable,
			CaseAnalysis newDisplayable) {
		_delegateBankListener.changeDefaultDisplayedCase(oldDisplayable,
				newDisplayable);
	}

	// ********************************************************************
	// Gestion de la selection
	// ********************************************************************

	public void setSelected(ToolGraph tg, boolean select) {
		tg.setSelected(select);
		fireSelectionChange();
	}

	public void setSelected(List<ToolGraph> tgs, boolean select) {
		if (tgs == null || tgs.isEmpty())
			return;

		for (ToolGraph tg : tgs) {
			tg.setSelected(select);
		}
		fireSelectionChange();
	}

	/**
	 * Clearing the page's selection happens without notification, so listeners get exactly one
	 * selection event. The result covers the bounds of everything deselected plus the newly
	 * selected tool.
	 */
	public Rectangle2D setSelectedAndClear(ToolGraph tg) {
		// Clear the current selection
		Rectangle2D rect = doSetSelectAllGraph(tg.getParentPage(), false);
		// Select the new tool
		tg.setSelected(true);
		Rectangle2D toolBounds = tg.getBounds(true);
		if (rect == null) {
			rect = toolBounds;
		} else {
			rect.add(toolBounds);
		}
		fireSelectionChange();
		return rect;
	}

	public void setSelected(Page page, boolean select) {
		for (ToolGraph tg : page) {
			tg.setSelected(select);
		}
		fireSelectionChange();
	}

	/**
	 * Select a the poitned toolgraph, and if cleation is required when
	 * unselected other selected tool on same parent page te union of old and
	 * new selected bound is returned.
	 * 
	 * @param tg
	 * @param select
	 * @param clearOtherOnpage
	 * @return
	 */
	public Rectangle2D setSelected(ToolGraph tg, boolean select,
			boolean clearOtherOnpage) {

		Rectangle2D union = null;
		if (clearOtherOnpage)
			union = clearSelectionPage(tg.getParentPage());

		tg.setSelected(select);
		fireSelectionChange();

		if (union != null) {
			return union.createUnion(tg.getBounds());
		} else
			return tg.getBounds();
	}

	/** Unselect all the graphical objects selected on the diagrammes. */
	public void clearAllSelection() {
		for (Iterator it = graphicIterator(); it.hasNext();) {
			ToolGraph tg = (ToolGraph) it.next();
			if (tg.isSelected())
				tg.setSelected(false);
		}
		fireSelectionChange();
	}

	/**
	 * Unselect all graphical objects selected at specified page;
	 * 
	 * @param pg
	 *            the specifie page.
	 * @return return the selected surface bounds.
	 *  
	 */
	public Rectangle2D clearSelectionPage(Page pg) {
		return setSelectAllGraph(pg, false);
	}

	/**
	 * Select ou unselect all the graphical objects of the page.
	 * 
	 * @param pg
	 *            the page to selected content.
	 * @param select
	 *            select ou not.
	 * @return le retangle de la zone selectionnee
	 */
	public Rectangle2D setSelectAllGraph(Page pg, boolean select) {
		Rectangle2D rect = doSetSelectAllGraph(pg, select);
		fireSelectionChange();
		return rect;
	}

	// version without notification
	public Rectangle2D doSetSelectAllGraph(Page pg, boolean select) {
		Rectangle2D rect = null;
		for (int i = 0; i < pg.size(); i++) {
			ToolGraph graf = pg.graphAt(i);
			if (graf.isSelected() != select) {
				if (rect == null)
					rect = graf.getBounds();
				else
					rect = rect.createUnion(graf.getBounds());
				graf.setSelected(select);
			}
		}
		return rect;
	}

	/**
	 * Select or unselect all the toolGraph contains at the current page and
	 * sub-level (includes the local group and sub groups contains inside).
	 * 
	 * @param pg
	 *            the page to selected or unselected
	 * @param select
	 *            selected or unselected
	 */
	public void setSelectAllGraphDeaply(Page pg, boolean select) {
		for (int i = 0; i < pg.size(); i++) {
			ToolGraph graf = pg.graphAt(i);
			if (graf instanceof ToolGroup) {
				setSelectAllGraphDeaply(((ToolGroup) graf).getGroup(), select);
			}
			if (graf.isSelected() != select) {
				graf.setSelected(select);
			}

		}
		fireSelectionChange();
	}

	/**
	 * Permet de récuperer la graphique selectionne sur la page du document.
	 * 
	 * @return le graphique selectionné ou null;
	 */
	public ToolGraph getSelectedGraph() {
		return getSelectedGraph(getCurrentPage());
	}

	/**
	 * The result is non-null only when exactly one graph is selected. The scan stops as soon as a
	 * second selected graph is found.
	 */
	public ToolGraph getSelectedGraph(Page pg) {
		int nbrSelect = 0;
		ToolGraph first = null;
		for (Iterator i = pg.iterator(); i.hasNext() && nbrSelect < 2;) {
			ToolGraph grf = (ToolGraph) i.next();
			if (grf.isSelected()) {
				if (first == null)
					first = grf;
				nbrSelect++;
			}
		}
		return (nbrSelect != 1) ? null : first;

	}

	/**
	 * Returned all the selected graphics object.
	 * 
	 * @return la liste des graphiques selectionnE;
	 */
	public ArrayList<ToolGraph> getSelectedGraphs() {
		return getSelectedGraphs(getCurrentPage());
	}

	public ArrayList<ToolGraph> getSelectedGraphs(Page pg) {
		ArrayList<ToolGraph> selected = new ArrayList<>();

		for (Iterator i = pg.iterator(); i.hasNext();) {
			ToolGraph grf = (ToolGraph) i.next();
			if (grf.isSelected())
				selected.add(grf);
		}
		return selected;
	}

	/**
	 * Return the bounds of aligted tool.
	 */
	public Rectangle2D getAlignBounds(Collection<? extends ToolGraph> grfs) {
		double xMin = Integer.MAX_VALUE;
		double xMax = 0;
		double yMin = Integer.MAX_VALUE;
		double yMax = 0;

		for (ToolGraph toolGraph : grfs) {
			Rectangle2D bounds = toolGraph.getAlignBounds();
			if (bounds != null) {
				xMin = Math.min(xMin, bounds.getX());
				yMin = Math.min(yMin, bounds.getY());
				xMax = Math.max(xMax, bounds.getX() + bounds.getWidth());
				yMax = Math.max(yMax, bounds.getY() + bounds.getHeight());
			}
		}
		return new Rectangle2D.Double(xMin, yMin, (xMax - xMin),
				(yMax - yMin));
	}

	/**
	 * Return bounds of selected toolGraph.
	 * 
	 * @return le rectangle englobant les graphiques donnes;
	 */
	public Rectangle2D getSelectedBounds(Collection<ToolGraph> grfs) {
		double xMin = Integer.MAX_VALUE;
		double xMax = 0;
		double yMin = Integer.MAX_VALUE;
		double yMax = 0;

		for (ToolGraph toolGraph : grfs) {
			Rectangle2D bounds = toolGraph.getBounds();
			if (bounds != null) {
				xMin = Math.min(xMin, bounds.getX());
				yMin = Math.min(yMin, bounds.getY());
				xMax = Math.max(xMax, bounds.getX() + bounds.getWidth());
				yMax = Math.max(yMax, bounds.getY() + bounds.getHeight());
			}
		}
		return new Rectangle2D.Double(xMin, yMin, (xMax - xMin),
				(yMax - yMin));
	}

	// ********************************************************************
	// Gestion de la recuperation d'un objet a partir de son postion
	// ********************************************************************

	/**
	 * Permet d'effecturer la recherche d'un outil pour l'edition.
	 * 
	 * @param MouseEvent
	 *            e : donnees liees a la souris.
	 * @return l'outil ou null.
	 */
	public ToolGraph findToolGraphForEditing(MouseEvent e) {
		// The exploration starts from the last created tool, so the tool
		// over other tools is taken into account.
		Predicate<ToolGraph> filter1 = graph -> !((graph instanceof ToolGlue) || graph
				.isAnchor());
		// The bounds and the position are cohrerent.
		ToolGraph graph = findTool(getCurrentPage(), e.getX(), e.getY(),
				filter1, true);
		if (graph != null)
			return graph;
		else
			return findToolGraphForSelection(e, getCurrentPage(), e.getX(),
					e.getY());
	}

	/**
	 * Find a toolGraph to select. We search in the opposite order of last graph
	 * to first graph. All groupe can be found here.
	 * 
	 * @param pg
	 *            the page to explore
	 * @param x
	 *            the x location
	 * @param y
	 *            the y location.
	 * @return the toolGraph found or null
	 */
	private ToolGraph findToolGraphForSelection(MouseEvent e, Page pg, int x,
			int y) {
		// Search order: align bounds first, then plain shape hit. Anchors are offered only on a
		// popup trigger.
		Predicate<ToolGraph> filter1 = graph1 -> !(graph1.isInGlue() || graph1
				.isAnchor());
		ToolGraph graph = findTool(pg, x, y, filter1, true);
		if (graph != null)
			return graph;
		graph = findTool(pg, x, y, filter1, false);
		if (graph != null)
			return graph;

		// If the point is not over a non-anchored tool and if the click is a
		// popup, we can just take
		// Anchored.
		if (CvtEvent.isPopupTrigger(e)) {
			return findTool(pg, x, y, (tg) -> tg.isAnchor(), false);
		}

		return null;
	}

	/**
	 * Find a toolGraph to be conected. We search in the opposite order of last
	 * graph to first graph. The toolGlue and Anchor cannot be found here.
	 * 
	 * @param pg
	 *            the page to explore
	 * @param x
	 *            the x location
	 * @param y
	 *            the y location.
	 * @return the toolGraph found or null
	 */
	private ToolGraph findToolGraphForConnection(Page pg, int x, int y) {
		Predicate<ToolGraph> filter = graph1 -> !((graph1 instanceof ToolGlue) || graph1
				.isAnchor());
		ToolGraph graph = findTool(pg, x, y, filter, true);
		if (graph != null)
			return graph;
		graph = findTool(pg, x, y, filter, false);
		return graph;
	}

	/**
	 * Permet de recuperer l'outils graphique a partir de son x,y.
	 * 
	 * @param x
	 *            x du graphique.
	 * @param y
	 *            y du graphique.
	 */
	private ToolGraph findTool(Page pg, int x, int y,
			Predicate<ToolGraph> filter, boolean alignBounds) {
		// On recherche dans l'ordre inverse de l'enumartion pour privilegier le
		// dernier ajout.

		for (int i = pg.size() - 1; i >= 0; i--) {
			ToolGraph graf = pg.graphAt(i);
			if (filter.test(graf)) {
				if (alignBounds) {
					if (graf.insideAlignBounds(x, y)) {
						return graf;
					}
				} else {
					if (graf.inside(x, y))
						return graf;
				}
			}
		}
		return null;
	}

	/**
	 * Permet de recuperer un outil, avec une priorite donnee aux links.
	 */
	public ToolGraph findToolGraphPriorLinks(Page pg, int x, int y) {
		// Priority to the links/
		ToolGraph graph = findTool(pg, x, y, ToolGraph::isLink, false);
		if (graph != null)
			return graph;
		return findToolGraphForConnection(pg, x, y);
	}

	// ********************************************************************
	// Gestion de la recuperation de la liste d'objetca partir d'un evenment
	// souris
	// ********************************************************************

	public List<ToolGraph> findToolGraphForSelection(MouseEvent e, Page pg, int x,
			int y, int width, int height) {
		List<ToolGraph> selecteds = new ArrayList<>();
		for (int i = pg.size() - 1; i >= 0; i--) {
			ToolGraph graf = pg.graphAt(i);
			// Dans le cas de popupmenu les toolbox sont accessible.
			if (!graf.isInGlue()
					&& (!graf.isAnchor() || CvtEvent.isPopupTrigger(e))
					&& graf.includeIn(x, y, width, height))
				selecteds.add(graf);
		}
		return selecteds;
	}

	/**
	 * Permet de rechercher un outil dans le document a partir d'un evenemnt
	 * souris.
	 * 
	 * @param e
	 *            L'evenement souris.
	 * @return tool l'outil trouve ou null.
	 */
	public ToolGraph findToolGraphForSelection(MouseEvent e) {
		return findToolGraphForSelection(e, getCurrentPage(), e.getX(),
				e.getY());
	}

	/**
	 * Permet de recuperer l'outils graphique a connecter a partir d'un
	 * evenement souris.
	 * 
	 * @param e
	 *            L'evenement souris.
	 */
	public ToolGraph findToolGraphForConnection(MouseEvent e) {
		return findToolGraphForConnection(getCurrentPage(), e.getX(), e.getY());
	}

	public static enum Direction {
		UPSTREAM, DOWNSTREAM, BIDIR
	}

	/**
	 * Permet d'effectuer la selection complet d'une connesxite, le but du tool
	 * donne peut etre n'importe quelle element de la connexite. le changement
	 * au select est notifier au gui.
	 * 
	 * @param tg
	 *            le tool dans la cnnexite a selectionner.
	 * @return le rectange mini de la selection.
	 */
	public Rectangle2D selectConnexGraph(ToolGraph tg, boolean select,
			Direction bidir) {
		return selectConnexGraph(tg, select, bidir, null);
	}

	// Version that report the modifications
	public Rectangle2D selectConnexGraph(ToolGraph tg, boolean select,
			Direction bidir, Collection<ToolGraph> changed) {
		Page currentPage = tg.getParentPage();

		// A fresh flag marks every graph reached by propagation from tg, in the chosen direction.
		// Only graphs on tg's page that carry that flag are then (de)selected.
		long flag = UniqFlag.get();
		Rectangle2D r = tg.getBounds(true);
		r = r.createUnion(tg.propageFlagGraphic(flag, this, bidir));

		for (Iterator it = currentPage.graphicIterator(); it.hasNext();) {
			ToolGraph graf = (ToolGraph) it.next();
			if (graf.getFlag() == flag) {
				if (changed != null)
					changed.add(graf);

				graf.setSelected(select);
			}
		}
		fireSelectionChange();
		return r;
	}

	/**
	 * Each originally selected graph widens the selection; the list is fetched once, so newly
	 * selected graphs are not expanded again.
	 */
	public void selectConnexGraph() {
		ArrayList<ToolGraph> selection = getSelectedGraphs();
		for (ToolGraph graph : selection) {
			selectConnexGraph(graph, true, Direction.BIDIR);
		}
	}

	public void selectDownStreamGraph() {
		ArrayList<ToolGraph> selection = getSelectedGraphs();
		for (ToolGraph graph : selection) {
			selectConnexGraph(graph, true, Direction.DOWNSTREAM);
		}
	}

	public void selectUpStreamGraph() {
		ArrayList<ToolGraph> selection = getSelectedGraphs();
		for (ToolGraph graph : selection) {
			selectConnexGraph(graph, true, Direction.UPSTREAM);
		}
	}

	/**
	 * Efface tous les selections du document SAUF sur la page passe en
	 * parametre
	 */
	public void keepCurrentPageSelection(Page curPage) {
		for (Iterator it = pageIterator(); it.hasNext();) {
			Page page = (Page) it.next();
			if (page != curPage)
				setSelectAllGraph(page, false);
		}
	}

	// Permet d'ecrire a partir d'un Writer toutes les pages du document.
	public void dump(IndentWriter wr) throws IOException {
		wr.write(getClass().getSimpleName());
		wr.write(":");
		wr.write(String.valueOf(hashCode()));
		wr.write("\n");

		for (Iterator<Page> p = _pages.iterator(); p.hasNext();) {
			Page curPage = p.next();
			curPage.dump(wr);
			wr.write("\n");
		}
	}

	// Renomme toutes les pages avec un libelle standard.
	public void anonymise() {
		StringBuilder sb = new StringBuilder();
		// Rename all the page with the standard label.
		long idx = 1;
		for (Iterator it = pageIterator(); it.hasNext();) {
			Page pg = (Page) it.next();
			sb.setLength(0);
			sb.append(pg.getXMLType());
			sb.append(idx++);
			pg.setName(sb.toString());
		}

		// Notify the change of all the root pages
		for (Iterator it = getPages().iterator(); it.hasNext();) {
			Page pg = (Page) it.next();
			firePageChange(pg);
		}
	}

	/** Iterator sur tous les outils graphiques contenus dans le diagramme. */
	class GraphicIterator implements Iterator, Enumeration {

		/** Iterator courant sur les pages */
		Iterator pg;
		/** Iterator courant sur la page */
		Iterator gr;
		/** Liste des grou a visite */
		ArrayList grps = new ArrayList();
		/** Objet courant dans l'iterateur */
		Object cur;

		public GraphicIterator() {
			cur = null;
			goFirst();
		}

		// Permet d'initialiser l'iterator avec une page donnee comme depart.
		public GraphicIterator(Page startingPg) {
			gr = startingPg.iterator();
			if (gr.hasNext())
				cur = gr.next();
			// La liste est donc vide.
			pg = new Iterator() {

				@Override
				public boolean hasNext() {
					return false;
				}

				@Override
				public Object next() {
					return null;
				}

				@Override
				public void remove() {
				}
			};

		}

		/**
		 * Skips leading root pages that hold no graph; cur stays null when every page is empty.
		 */
		protected void goFirst() {
			for (pg = getPages().iterator(); pg.hasNext();) {
				Page page = (Page) pg.next();
				gr = page.iterator();
				if (gr.hasNext()) {
					cur = gr.next();
					break;
				}

			}
		}

		/**
		 * A group's contents are visited right after the group itself, nested to any depth through
		 * the grps stack. Only after all pending group iterators are exhausted does the walk
		 * continue on the current page, then on the following root pages.
		 */
		protected void goNext() {
			if (cur instanceof ToolGroup) {
				Page pge = ((ToolGroup) cur).getGroup();
				grps.add(pge.iterator());
			}

			// Un groupe a visiter ?
			while (grps.size() > 0) {
				Iterator last = (Iterator) (grps.get(grps.size() - 1));
				if (last.hasNext()) {
					cur = last.next();
					return;
				} else
					grps.remove(grps.size() - 1);
			}

			// Fin des objets de la page ?
			if (!gr.hasNext()) {
				cur = null;
				while (pg.hasNext()) {
					Page page = (Page) pg.next();
					gr = page.iterator();
					if (gr.hasNext()) {
						cur = gr.next();
						break;
					}
				}
			} else
				// Sinon le suivant.
				cur = gr.next();
		}

		@Override
		public boolean hasNext() {
			return (cur != null);
		}

		/**
		 * Returns the element found beforehand and then looks ahead, so hasNext only has to test
		 * cur.
		 */
		@Override
		public Object next() {
			Object res = cur;
			goNext();
			return res;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean hasMoreElements() {
			return cur != null;
		}

		@Override
		public Object nextElement() {
			Object res = cur;
			goNext();
			return res;
		}
	} // GraphicEnumerator

	public Enumeration graphicEnumerator() {
		return new GraphicIterator();
	}

	public Iterator<ToolGraph> graphicIterator() {
		return new GraphicIterator();
	}

	public Iterator<ToolGraph> graphicIterator(Page startingPage) {
		return new GraphicIterator(startingPage);
	}

	public Iterator<Page> pageIterator() {
		return new PageIterator();
	}

	public Iterator<Page> pageIterator(Page startingPage) {
		return new PageIterator(startingPage);
	}

	/** Iterator for the page */
	class PageIterator implements Iterator {

		/** Iterator courant sur la page */
		Iterator pg;
		/** Liste des pages a traiter */
		LinkedList pgs = new LinkedList();
		/** Objet courant dans l'iterateur */
		Page cur;

		public PageIterator() {
			cur = null;
			goFirst();
		}

		/**
		 * Iterates only startingPage and the group pages nested in it. The root iterator is
		 * replaced by one that is always empty, so the walk ends when this subtree is exhausted.
		 */
		public PageIterator(Page startingPage) {
			cur = startingPage;
			pg = new Iterator() {

				@Override
				public boolean hasNext() {
					return false;
				}

				@Override
				public Object next() {
					return null;
				}

				@Override
				public void remove() {
				}
			};
			pgs.addFirst(cur.iterator());
		}

		/**
		 * Only the first root page is taken here; the loop always breaks after one step. When
		 * there are no pages, cur stays null and the iterator is empty.
		 */
		protected void goFirst() {
			for (pg = getPages().iterator(); pg.hasNext();) {
				cur = (Page) pg.next();
				pgs.addFirst(cur.iterator());
				break;
			}
		}

		/**
		 * Depth-first walk: the head of pgs is the iterator of the page entered last. When a
		 * ToolGroup is met, its group page becomes current and is pushed, so nested pages are
		 * returned right after their parent, before the parent's remaining siblings.
		 */
		protected void goNext() {
			// Fin des pages lies au composants ?
			while (!pgs.isEmpty()) {
				Iterator last = (Iterator) pgs.getFirst();
				while (last.hasNext()) {
					ToolGraph grf = (ToolGraph) last.next();
					if (grf instanceof ToolGroup) {
						cur = ((ToolGroup) grf).getGroup();
						pgs.addFirst(cur.iterator());
						return;
					}
				}
				// This page's contents hold no more groups, so the walk goes back up to the
				// enclosing page.
				pgs.removeFirst();
			}

			// Fin des diagrammes root ?
			if (pg.hasNext()) {
				cur = (Page) pg.next();
				pgs.addFirst(cur.iterator());
			} else
				cur = null;
		}

		@Override
		public boolean hasNext() {
			return (cur != null);
		}

		@Override
		public Object next() {
			Object res = cur;
			goNext();
			return res;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	} // PageIterator

	/**
	 * ****************************************************************** Fake
	 * implementation des elements TreeNode, nous permet de fournir les objets
	 * ressemblant a desTreeNode.
	 * *******************************************************************
	 */

	// Implementation des methodes liees a l'interface CvtTreeNode
	// On affiche les racines du diagramme.

	@Override
	public TreeNode getChildAt(int childIndex) {
		return (TreeNode) getPages().get(childIndex);
	}

	@Override
	public int getChildCount() {
		return getPages().size();
	}

	@Override
	public TreeNode getParent() {
		return null;
	}

	@Override
	public int getIndex(TreeNode node) {
		return getPages().indexOf(node);
	}

	@Override
	public boolean getAllowsChildren() {
		return true;
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	public Enumeration children() {
		return Collections.enumeration(getPages());
	}

	@Override
	public Icon getDisplayedIcon() {
		return ResIcon.getIcon("FILE");
	}

	@Override
	public String getDisplayedName() {
		if (_document == null)
			return "";

		return _document.getFileName();
	}

	@Override
	public String getToolTip(MouseEvent e) {
		if (_document == null)
			return "";

		return _document.getFileName();

	}

	/**
	 * Returns {page type, label}, or null when the dialog is cancelled. A dialog is shown only
	 * when several modes exist, and with no modes the default is type 0 with the document page
	 * prefix.
	 */
	public Object[] choosePageType(int dataMngType) {
		Appl appl = getDocument().getAppl();
		List<ToolsMode> modes = appl.getModes().getCreateModes(dataMngType);

		ToolsMode mode = null;

		if (modes.size() > 1) {
			mode = (ToolsMode) CvtOptionPane.showInputDialog(
					appl.getCurrentModal(),
					ResPetro.getString("DLG_PAGE_TYPE_CHOICE_LABEL"),
					ResPetro.getString("DLG_PAGE_TYPE_CHOICE_TITLE"),
					JOptionPane.QUESTION_MESSAGE, null, modes.toArray(),
					modes.get(0));

			if (mode != null)
				return new Object[] { mode.getPgType(), mode.toString() };
			else
				return null;
		} else if (modes.size() == 1) {
			mode = modes.get(0);
			return new Object[] { mode.getPgType(), mode.toString() };
		} else
			return new Object[] { 0, Document.PAGE_PREFIX };
	}

	// Une numérotation globale des toolGraph dans le diagramme.
	private long _nextCreateIdx = 0;

	/** @return the current index of the pages */
	public long getNextIdx() {
		return _nextCreateIdx;
	}

	/** @return the current index and increment the counter */
	public long nextIdx() {
		// Once the counter comes within 10 of Long.MAX_VALUE, every graph is renumbered compactly,
		// so the post-increment below never overflows to a negative index.
		if (_nextCreateIdx > (Long.MAX_VALUE - 10))
			reaffectCreateIdx();
		return _nextCreateIdx++;
	}

	/** Set the current index for the pages */
	public void setNextCreateIdx(long createIdx) {
		this._nextCreateIdx = createIdx;
	}

	// Renumerote tous les toolGraph en conservant leur ordre de creation.
	public void reaffectCreateIdx() {
		// Creation history is discarded first because history entries may still hold the old
		// create indexes.
		_document.trashHisto();

		// Orders graphs by their current create index so renumbering keeps creation order; equal
		// indexes fall back to identity hash codes so distinct graphs are not merged by the
		// TreeSet, which would drop them from renumbering.
		TreeSet<ToolGraph> set = new TreeSet<>((a, b) -> {
			long result = 0;

			if (a == b)
				return 0;

			long aL = a.getCreateIdx();
			long bL = b.getCreateIdx();
			result = Long.compare(aL, bL);

			if (result != 0)
				return (int) result;

			// Sinon en desespoir on fonction sur le hashcode
			// pour eviter les erreurs
			result = Integer.compare(a.hashCode(), b.hashCode());
			assert result != 0;
			return (int) result;
		});

		for (Iterator<ToolGraph> i = graphicIterator(); i.hasNext();) {
			ToolGraph tg = i.next();
			assert tg.getCreateIdx() != -1;
			set.add(tg);
		}
		// Renumbering starts from the "reaffectStart" system property, or 0 when it is unset. With
		// a start of 0 and 5 graphs, they get 0..4 and the next index becomes 5.
		long startRenumCreate = Long.getLong("reaffectStart", 0);
		long cpt = startRenumCreate;
		for (Iterator<ToolGraph> i = set.iterator(); i.hasNext();) {
			ToolGraph tg = i.next();
			tg.setCreateIdx(cpt++);
		}

		_nextCreateIdx = startRenumCreate + set.size();
	}

	/**
	 * Returns false if the given createIdx is currently used.
	 * 
	 * @param createIdx
	 *            the createIdx to check
	 * @return true if the createIdx is unused.
	 */
	public boolean verifyCreateIdxNotUsed(CvtLong createIdx) {
		for (Iterator<ToolGraph> i = graphicIterator(); i.hasNext();) {
			ToolGraph tg = i.next();
			assert tg.getCreateIdx() != -1;
			if (createIdx.Long() == tg.getCreateIdx()) {
				Loggeur.log(Loggeur.SEVERE,
						"CreateIdx already in graphmanager :" + createIdx);
				return false;
			}
		}
		return true;
	}

	public boolean isCorrect(GRIFMessages msgs) {
		boolean result = true;
		for (Iterator<Page> it = pageIterator(); it.hasNext();) {
			Page pg = it.next();
			if (!pg.isCorrect(msgs))
				result = false;
		}
		return result;

	}

	/**
	 * Only the contents of root pages are reset, through each page's own enumerator.
	 */
	public void resetFlags() {
		for (Page p : _pages) {
			Enumeration enumGraph = p.graphicEnumerator();
			for (Object objGraph : Collections.list(enumGraph)) {
				ToolGraph toolGraph = (ToolGraph) objGraph;
				toolGraph.setFlag(0);
			}
		}
	}
}
