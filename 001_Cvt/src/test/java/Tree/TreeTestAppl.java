package Tree;

import Bool.Doc.GateType;
import Bool.Law.ArlLawManager;

import Cvt.Appl;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Document;
import Cvt.Graphic.ToolNode;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamValue;

import Tree.Doc.ToolEvent;
import Tree.Doc.ToolGate;
import Tree.Doc.ToolTLink;

import Util.Appl.Application;

import java.io.File;

/** Starts a program without a window (console and test modes), its files under the folder given, and draws fault trees. */
public final class TreeTestAppl
{
	private TreeTestAppl()
	{
	}

	public static <A extends Appl> A start(A appl, File dir) throws Exception
	{
		System.setProperty("user.home", dir.getPath());
		System.setProperty("modulePath", dir.getPath());
		System.setProperty("grif.dir.tmp", new File(dir, "tmp").getPath());
		System.setProperty("TUMode", "true");
		Application.setAppl(appl);
		appl.initLogs();
		appl.create(new String[0]);
		return appl;
	}

	private static ToolNode node(Document doc, ToolNode node, double x, double y)
	{
		node.setCoord(x, y);
		new CmdCreateNode(doc, node).firstdo();
		return node;
	}

	/** A gate of the type given above its sons, linked to them. */
	public static ToolNode gate(Document doc, GateType type, double x, ToolNode... sons)
	{
		ToolNode gate = node(doc, new ToolGate(type), x, 0);
		for (ToolNode son : sons)
		{
			ToolTLink link = new ToolTLink();
			link.setParentDoc(doc);
			link.setParentPage(doc.getCurrentPage());
			link.setConnect(son, gate);
			new CmdCreateLink(doc, link).firstdo();
		}
		return gate;
	}

	/** A basic event with an exponential law. */
	public static ToolNode event(Document doc, double x, double lambda)
	{
		ToolNode evt = node(doc, new ToolEvent(), x, 20);
		Law law = LawManager.getManager(ArlLawManager.MANAGER_ID).createLaw(ArlLawManager.IDLAW_EXP);
		law.setParamWithID(ArlLawManager.IDPARAM_EXP_LAMBDA,
				new ParamValue(ArlLawManager.IDPARAM_EXP_LAMBDA, law.getManager(), lambda));
		evt.getLogical().setProperty("Law", law);
		return evt;
	}
}
