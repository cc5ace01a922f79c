package Cvt.Arbo.LogProp;

import Bool.SRS.WithTrueProperty;

import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Logical.Logical;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Icon;

/**
 * Noeud de l'arbre contenant les éléments qui ont une propriété égale à
 * la valeur fournie
 */
public class LogPropTreeNodeProp extends LogPropTreeNode {
	/** Index de la propriété à afficher */
	private final int _propIdx;
	/** Valeur de la propriété */
	private final Object _value;
	/** Liste des éléments ayant la propriété cherchée */
	private final List<Logical> _logs;

	/**
	 * Constructeur par défaut de l'objet
	 *
	 * @param treeModel	Modèle de l'arbre dans lequel le noeud doit être utilisé
	 * @param propIdx	Index de la propriété à afficher
	 * @param value		Valeur de la propriété
	 * @param logs		Liste des éléments ayant la propriété cherchée
	 */
	public LogPropTreeNodeProp(LogicalByPropTreeModel2 treeModel, int propIdx, Object value, List<Logical> logs) {
		super(treeModel);
		_propIdx = propIdx;
		_value = value;
		_logs = logs;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof LogPropTreeNodeProp))
			return false;
		LogPropTreeNodeProp node = (LogPropTreeNodeProp)obj;
		// Values are compared by reference, so two equal strings from different logicals can make
		// distinct nodes compare unequal.
		return _propIdx == node._propIdx && _value == node._value;
	}

	@Override
	public Collection<CvtTreeUserObject> getChilds() {
		Collection<CvtTreeUserObject> childNodes = new ArrayList<>();
		if (_treeModel == null)	//pas de modèle d'arbre
			return childNodes;
		String propKey = _treeModel.getProp(_propIdx + 1);
		// Past the last property the leaves are the logicals themselves, so the tree depth is the
		// property count plus one.
		if (propKey == null) {	//plus de propriété à trier -> ajoute les éléments actuels à la liste
			childNodes.addAll(_logs);
			return childNodes;
		}
		Iterator<? extends Logical> it = _logs.iterator();
		// Recursion passes only this group's logicals down, so each level splits its parent's
		// group further.
		return make(_treeModel, it, _propIdx + 1);
	}

	/**
	 * Fonction permettant de construire la liste des enfants du noeud
	 *
	 * @param treeModel	Modèle de l'arbre dans lequel il sera affiché
	 * @param it		Itérateur sur les éléments à regrouper
	 * @param propIdx	Index de la propriété servant au regroupement
	 * @return			Un noeud par valeur de la propriété
	 */
	public static Collection<CvtTreeUserObject> make(LogicalByPropTreeModel2 treeModel, Iterator<? extends Logical> it, int propIdx) {
		Collection<CvtTreeUserObject> childNodes = new ArrayList<>();
		// The TreeMap sorts keys by natural order; values for one property must be mutually
		// Comparable, and a null value makes put and containsKey throw NullPointerException.
		TreeMap<Object, List<Logical>> values = new TreeMap<>();	//TreeMap pour avoir l'arbre trié
		String propKey = treeModel.getProp(propIdx);
		if (propKey != null) {		//fonction est utilisée pour les propriétés définies
			while (it.hasNext()) {
				Logical log = it.next();
				Object value;
				// Dictionary-like logicals are grouped by their true value rather than the one
				// getProperty returns.
				if (log instanceof WithTrueProperty)	//on utilise la valeur "vraie" pour les dictionnaires
					value = ((WithTrueProperty)log).getTrueProperty(propKey);
				else
					value = log.getProperty(propKey);
				// Logicals sharing a value land in one list in iteration order; one node is made
				// per distinct value.
				if (values.containsKey(value))
					values.get(value).add(log);
				else {
					List<Logical> logs = new ArrayList<>();
					logs.add(log);
					values.put(value, logs);
				}
			}
		}
		for (Map.Entry<Object, List<Logical>> entry : values.entrySet())
			childNodes.add(new LogPropTreeNodeProp(treeModel, propIdx, entry.getKey(), entry.getValue()));
		return childNodes;
	}

	@Override
	public String getDisplayedName() {
		if (_treeModel == null)
			return "";
		// Null and blank values are both shown as the empty-set sign, so they cannot be told apart
		// in the tree.
		if (_value == null || _value.toString().trim().isEmpty())
			return "\u2205";
		return _value.toString();
	}

	@Override
	public Icon getDisplayedIcon() {
		return null;
	}

	@Override
	public String getToolTip(MouseEvent e) {
		return getDisplayedName();
	}

}
