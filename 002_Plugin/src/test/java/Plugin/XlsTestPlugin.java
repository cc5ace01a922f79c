package Plugin;

import Cvt.Appl;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.TestAppl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The XLS plug-in as a program loads it from its Lib folder, its import reading the workbook given (the file the user
 * would choose in its dialog), where one is given.
 */
public class XlsTestPlugin extends XlsPluginAction
{
	/**
	 * Static, as the program makes its own instance from the jar; install sets it before start,
	 * and every action made afterwards reads it.
	 */
	private static File xlsx;

	@Override
	public GrifPluginAction getAction(String actionID)
	{
		GrifPluginAction action = super.getAction(actionID);
		// With no workbook given, the action is left as the plug-in makes it.
		if (xlsx != null)
			action.putValue("xlsx", xlsx.getPath());
		return action;
	}

	/** The plug-in jar of this class in the Lib folder of the run folder under dir, as the build lays it. */
	public static void install(Path dir, File xlsx) throws Exception
	{
		XlsTestPlugin.xlsx = xlsx;
		File lib = dir.resolve("run/Lib").toFile();
		lib.mkdirs();
		// Plugin.XlsTestPlugin gives Plugin/XlsTestPlugin.class, its path both in the jar and as a
		// resource.
		String entry = XlsTestPlugin.class.getName().replace('.', '/') + ".class";
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(new File(lib, "grif-importer-xls.jar"))))
		{
			// The jar holds this class alone, so its superclass must come from the class path of
			// the test.
			out.putNextEntry(new JarEntry(entry));
			out.write(XlsTestPlugin.class.getResourceAsStream("/" + entry).readAllBytes());
		}
	}

	/** Starts the program in test mode, this plug-in in the jar of its Lib folder. */
	public static <A extends Appl> A start(A appl, Path dir, File xlsx) throws Exception
	{
		install(dir, xlsx);
		return TestAppl.start(appl, dir.toFile());
	}

	/** A workbook of one sheet: its lines of texts and numbers, a null cell left out. */
	public static File workbook(Path dir, Object[][] lines) throws Exception
	{
		// The name is fixed, so a second workbook in the same folder replaces the first.
		File f = dir.resolve("import.xlsx").toFile();
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(f))
		{
			Sheet sheet = wb.createSheet("Sheet1");
			for (int i = 0; i < lines.length; i++)
			{
				Row r = sheet.createRow(i);
				for (int j = 0; j < lines[i].length; j++)
				{
					// Numbers must be Double: an Integer fails the cast.
					if (lines[i][j] instanceof String)
						r.createCell(j).setCellValue((String) lines[i][j]);
					else if (lines[i][j] != null)
						r.createCell(j).setCellValue((Double) lines[i][j]);
				}
			}
			wb.write(out);
		}
		return f;
	}
}
