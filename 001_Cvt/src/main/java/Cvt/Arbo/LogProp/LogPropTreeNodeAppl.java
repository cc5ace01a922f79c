package Cvt.Arbo.LogProp;

import Cvt.Appl;
import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Icon;

/**
 * Noeud racine pour l'entête
 */
public class LogPropTreeNodeAppl extends LogPropTreeNode {

	/**
	 * Application à partir de laquelle récupérer l'information
	 */
	private Appl _appl;

	/**
	 * Constructeur par défaut de l'objet
	 *
	 * @param treeModel	Modèle de l'arbre dans lequel le noeud doit être utilisé
	 * @param appl		Application à partir de laquelle récupérer l'information
	 */
	public LogPropTreeNodeAppl(LogicalByPropTreeModel2 treeModel, Appl appl) {
		super(treeModel);
		_appl = appl;
	}

	/**
	 * Accesseur à l'objet Document stocké
	 *
	 * @return	Objet Document
	 */
	public final Document getDocument() {
		if (_appl == null)
			return null;
		return _appl.getDocument();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof LogPropTreeNodeAppl))
			return false;
		LogPropTreeNodeAppl node = (LogPropTreeNodeAppl)obj;
		// Identity, not equals: two roots match only when they wrap the same Appl instance.
		return _appl == node._appl;
	}

	@Override
	public Collection<CvtTreeUserObject> getChilds() {
		Collection<CvtTreeUserObject> childNodes = new ArrayList<>();
		Document doc = getDocument();
		// Without a model or a document the root is an empty header.
		if (_treeModel == null || doc == null)
			return childNodes;
		DataManager mng = doc.getLogicalManager();
		Iterator<? extends Logical> it = mng.iterator(_treeModel.getDataType());
		String propKey = _treeModel.getProp(0);
		// With no first property there is nothing to group by, so the root shows no children at
		// all, not even a flat list.
		if (propKey == null)	//pas de propriété à filtrer
			return childNodes;
		// Level 0 groups every logical of the model's data type by the first property.
		return LogPropTreeNodeProp.make(_treeModel, it, 0);
	}

	@Override
	public String getDisplayedName() {
		Document doc = getDocument();
		if (_treeModel == null || doc == null)
			return "";
		DataManager mng = doc.getLogicalManager();
		return mng.getTypeName(_treeModel.getDataType());
	}

	@Override
	public Icon getDisplayedIcon() {
		return null;	//pas d'icône par défaut
	}

	@Override
	public String getToolTip(MouseEvent e) {
		return getDisplayedName();
	}
}
