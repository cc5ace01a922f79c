package Petri12;

import Cvt.Appl;

import Util.Appl.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipOutputStream;

/**
 * Starts a program without a window (console and test modes), its files under the folder given:
 * a "run" folder whose Lib holds the grif.jar the plug-in loader scans (empty here).
 */
public final class QTestAppl
{
	private QTestAppl()
	{
	}

	public static <A extends Appl> A start(A appl, File dir) throws Exception
	{
		File lib = new File(dir, "run/Lib");
		lib.mkdirs();
		new ZipOutputStream(new FileOutputStream(new File(lib, "grif.jar"))).close();
		System.setProperty("user.home", dir.getPath());
		System.setProperty("modulePath", new File(dir, "run").getPath());
		System.setProperty("TUMode", "true");
		Application.setAppl(appl);
		appl.create(new String[0]);
		return appl;
	}
}
