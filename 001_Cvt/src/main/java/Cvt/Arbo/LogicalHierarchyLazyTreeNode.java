package Cvt.Arbo;

import Cvt.Appl;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.TableLog.PanelEditLog;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Icon;

/**
 * Les noeuds (les feuilles) de cet arbre vont etre des noeuds de type DIL. 
 * Ce type de noeud autoriserait comme parent uniquement 1 seul parent.
 * Alors que dans un arbre de DIL, un DIL peut etre la sous donnee de
 * plusieurs autres DIL. 
 * Un DIL peut donc avoir plusieurs parents.
 *
 * Utilisation d'un arbre qui est un graphe dans lequel les noeuds peuvent avoir plsuieurs parents.
 */
public class LogicalHierarchyLazyTreeNode implements CvtTreeUserObject
{
	/** Logique correspondant au noeud */
	protected final Logical _value;

	/**
	 * Constructeur
	 * @param log logique associe au noeud
	 */
	public LogicalHierarchyLazyTreeNode(Logical log)
	{
		_value = log;
	}

	/**
	 * @return le Logical associe au noeud
	 */
	public Logical getLogical()
	{
		return _value;
	}

	/**
	 * Construit l'ensemble des noeuds fils
	 * @return les noeuds fils
	 */
	public Collection<CvtTreeUserObject> getChilds()
	{
		Collection<CvtTreeUserObject> childNodes = new ArrayList<CvtTreeUserObject>();
		Collection<Logical> childs = this.getChilds(_value);
		if (childs != null)
		{
			for (Iterator it = childs.iterator(); it.hasNext();)
			{
				// One child node is built per logical, so a logical shared by several parents
				// appears once under each of them.
				Logical child = (Logical) it.next();
				childNodes.add(createNode(child));
			}
		}
		return childNodes;
	}

	/**
	 * @param node noeud dont on veut les enfants
	 * @return les enfants du noeud : les parents users
	 */
	protected Collection<Logical> getChilds(Logical node)
	{
		// The argument is ignored: the children are always the parent users of this node's own
		// logical, not of node.
		return _value.getParentUsers();
	}

	/**
	 * Un noeud de cet arbre va correspondre a un DIL.
	 * @param node logique du noeud a creer
	 * @return une noeud de l'arbre
	 */
	protected LogicalHierarchyLazyTreeNode createNode(Logical node)
	{
		return new LogicalHierarchyLazyTreeNode(node);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getDisplayedName()
	{
		// A graph's name, icon and tooltip take precedence; the logical's own data is only used
		// when no graph exists.
		Mediator mediator = _value.getDoc().getMediator();
		ToolGraph tg = mediator.getGraph(_value);
		if (tg != null)
		{
			return tg.getDisplayedName();
		}

		// Requires a non-null "Name" property, otherwise toString throws.
		return _value.getProperty("Name").toString();
	}

	/**
	 * {@inheritDoc}
	 */
	public Icon getDisplayedIcon()
	{
		Mediator mediator = _value.getDoc().getMediator();
		ToolGraph tg = mediator.getGraph(_value);
		if (tg != null)
		{
			return tg.getDisplayedIcon();
		}
		PanelEditLog panelEditLog = Appl.getAppl().getTabbedPanelEdit(_value.getDataType());
		// The icon can be null when no edit panel exists for the data type.
		return panelEditLog == null ? null : panelEditLog.getIcon();
	}
	/**
	 * {@inheritDoc}
	 */
	public String getToolTip(MouseEvent e)
	{
		Mediator mediator = _value.getDoc().getMediator();
		ToolGraph tg = mediator.getGraph(_value);
		if (tg != null)
		{
			return tg.getToolTip(e);
		}
		return _value.toString();
	}
}
