/*
 * Renders the tree cells: SIF nodes and objects carrying report properties are coloured red when
 * invalidated and black otherwise. The project root gets an icon that shows how many SIFs are
 * invalidated. Colouring is skipped when there is no document or the document is
 * multi-application.
 */
package SIL.Ihm;

import Bool.Doc.BoolDocument;

import Cvt.Arbo.CvtTreeCellRenderer;
import Cvt.Graphic.GraphManager;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import SIL.Doc.SSIF;
import SIL.Doc.ToolSIF;
import SIL.Doc.WithReportProp;
import SIL.Res.SifProjectIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Class for managing renderer of STreeEX JTree  
 *
 */
public class STreeRenderer extends CvtTreeCellRenderer
{
	
	/**
	 * constructor
	 */
	public STreeRenderer()
	{
		super();
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
			boolean expanded, boolean leaf, int row, boolean focus) 
	{
		// The parent class prepares the label first, and only its colour or icon is then adjusted
		// from the node's user object.
		JLabel lbl = (JLabel)super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, focus);
		Object logValue;
		if (value instanceof DefaultMutableTreeNode)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
			logValue = node.getUserObject();
			getTreeCellRenderer(lbl, expanded, logValue, tree.getGraphics());
		}
		else
			getTreeCellRenderer(lbl, expanded, value, tree.getGraphics());
		return lbl;
	}

	/**
	 * One icon instance is shared by every root row and is updated before each use.
	 */
	SifProjectIcon _projectIcon = new SifProjectIcon(); 	

	/**
	 * Select icon according of object, and Set style if the object is invalidate.
	 * 
	 * @param lbl the {@link JLabel}
	 * @param expanded true if the tree is expanded
	 * @param value the value of the object
	 * @param g the {@link Graphics}
	 */
	private void getTreeCellRenderer(JLabel lbl, boolean expanded, Object value, Graphics g)
	{
		if (value instanceof ToolSIF)
		{
			BoolDocument doc =(BoolDocument) ((ToolSIF) value).getParentDoc();
			// Without a document, or with a multi-application document, the foreground set by the
			// parent class is kept.
			if (doc == null || doc.isBoolMultiAppl())
				return;
			SSIF sif = (SSIF)doc.getMediator().getLogical((ToolSIF)value);
			lbl.setForeground(sif.isInvalidate() ? Color.RED : Color.BLACK);
		}
		else if (value instanceof WithReportProp)
		{
			BoolDocument doc =((BoolDocument)((Logical)value).getDoc());
			if (doc == null || doc.isBoolMultiAppl())
				return;
			lbl.setForeground(((WithReportProp) value).isInvalidate() ? Color.RED : Color.BLACK);
		}
		else if (value instanceof GraphManager)
		{
			DataManager logMng = ((GraphManager)value).getDocument().getLogicalManager();
			// The folder image follows the expanded state, and the invalid count is drawn on top
			// of it.
			_projectIcon.setFileIcon(expanded ? getDefaultOpenIcon() : getDefaultClosedIcon());
			_projectIcon.setInvalidateCount(getNumberInvalideSIF(logMng), g);
			lbl.setIcon(_projectIcon);
		}
	}

	private final static int getNumberInvalideSIF(DataManager mng) {
		int count = 0;
		// Counts the manager's SIFs whose isInvalidate is true; for example, 3 invalid out of 5
		// gives 3.
		for (Object obj : mng.collect(DataTypes.SSIFS)) {
			SSIF ssif = (SSIF)obj;
			count += ssif.isInvalidate()?1:0;
		}
		return count;
	}
}
