package Cvt;

import Bool.Doc.GateType;
import Bool.Law.ArlLawManager;

import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Graphic.ToolNode;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamValue;

import Tree.Doc.ToolEvent;
import Tree.Doc.ToolGate;
import Tree.Doc.ToolTLink;

import Util.Appl.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipOutputStream;

/**
 * Starts a program in test mode without a window (headless: console mode), all its files under the folder given:
 * home, temporary files and a "run" folder whose Lib holds the grif.jar the plug-in loader scans (empty here, the
 * classes come from the test class path). Also draws fault trees.
 */
public final class TestAppl
{
	private TestAppl()
	{
	}

	public static <A extends Appl> A start(A appl, File dir) throws Exception
	{
		// The plug-in loader scans run/Lib/grif.jar, so the file must exist.
		File lib = new File(dir, "run/Lib");
		lib.mkdirs();
		// Opened and closed at once, which gives a valid archive with no entries.
		new ZipOutputStream(new FileOutputStream(new File(lib, "grif.jar"))).close();
		// All properties are set before the program is created, so every folder it uses lies under
		// the one given.
		System.setProperty("user.home", dir.getPath());
		System.setProperty("modulePath", new File(dir, "run").getPath());
		System.setProperty("grif.dir.tmp", new File(dir, "tmp").getPath());
		System.setProperty("TUMode", "true");
		// Made the current program before its logs and create run.
		Application.setAppl(appl);
		appl.initLogs();
		appl.create(new String[0]);
		return appl;
	}

	private static ToolNode node(Document doc, ToolNode node, double x, double y)
	{
		node.setCoord(x, y);
		// The position is set before the command, which creates the node where it stands.
		new CmdCreateNode(doc, node).firstdo();
		return node;
	}

	/** A gate of the type given above its sons, linked to them. */
	public static ToolNode gate(Document doc, GateType type, double x, ToolNode... sons)
	{
		// Gates are drawn at y 0 and events at y 20, so the sons lie below their gate.
		ToolNode gate = node(doc, new ToolGate(type), x, 0);
		for (ToolNode son : sons)
		{
			ToolTLink link = new ToolTLink();
			link.setParentDoc(doc);
			link.setParentPage(doc.getCurrentPage());
			// The son is the first end and the gate the second.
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
