package Petri12.Doc;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolData;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.ToolDataIcon;
import Cvt.Res.Icon.ToolIcon;

import Petri12.Cmd.QCmdEditLocalCst;
import Petri12.Cmd.QCmdEditLocalVar;

import java.awt.Graphics2D;

/**
 * Local data of Petri12 documents: a variable (100) or a constant (101) shown on the page as a
 * data icon with its name and value under it.
 */
public class QToolData extends ToolData
{
	public QToolData()
	{
		super();
	}

	@Override
	public Object clone()
	{
		QToolData clone = new QToolData();
		// The new instance takes its state from this one.
		clone.copy(this);
		return clone;
	}

	@Override
	public ToolGraph create(Document doc)
	{
		// The created graphic is returned even when the creation dialog was cancelled.
		QToolData create = (QToolData) clone();
		QCmdCreateLocalData cmd = new QCmdCreateLocalData(doc, create);
		cmd.firstdo();
		// A cancelled dialog leaves nothing to undo.
		if (!cmd.noEffect())
		{
			doc.addCommandUndo(cmd);
		}
		return create;
	}

	@Override
	protected void doDraw(Graphics2D g, Logical log, DrawingInfos drawingInfo)
	{
		prepareDrawLine(g);
		// A graphic with no logical yet is drawn as a variable.
		int dataType = (log == null) ? 100 : log.getDataType();
		// The icon always uses the BOOL domain, whatever the domain of the data.
		ToolDataIcon icon = new ToolDataIcon(dataType, CvtDomain.BOOL);
		icon.setIconWidth(_rectWidth);
		icon.setIconHeight(_rectHeight);
		icon.paintIcon(null, g, (int) _x, (int) _y);
		drawInfo(g, drawingInfo);
	}

	@Override
	public void setProperties()
	{
		Document doc = getParentDoc();
		Logical log = doc.getMediator().getLogical(this);
		// A graphic with no logical has nothing to edit.
		if (log == null)
		{
			return;
		}
		// Constants and variables have their own edit dialog.
		if (log.getDataType() == DataTypes.CSTS)
		{
			QCmdEditLocalCst cmd = new QCmdEditLocalCst(doc, this);
			cmd.firstdo();
			// Editing is always registered for undo, unlike creation.
			doc.addCommandUndo(cmd);
		}
		else
		{
			QCmdEditLocalVar cmd = new QCmdEditLocalVar(doc, this);
			cmd.firstdo();
			doc.addCommandUndo(cmd);
		}
	}
}
