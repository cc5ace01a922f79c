/*
 * Builds a single, lazily created registry that maps XML command ids to concrete CmdLogModifier
 * classes, so saved commands can be recreated by id. The first getFactory call scans the class
 * entries of a jar through a name filter. Each class it keeps is loaded, instantiated once to read
 * its XML id, and registered, and then a fixed set of extra ids is mapped onto known classes.
 * createCommand looks up an id and calls that class's public Document constructor.
 */
package Cvt.Cmd;

import Bool.Cmd.CmdLogModifierLawBoolParamCompiler;

import Cvt.Document;
import Cvt.Util.File.GrifDirectories;

import Petri12.Cmd.CmdLogModifierFLQParamCompiler;
import Petri12.Cmd.CmdLogModifierLawQParamCompiler;
import Petri12.Cmd.QCmdVarChgFL;

import Util.Logging.Loggeur;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CommandAutoFactory {

	/**
	 * Sorted by id, so the list printed by getFactory is alphabetical; putting an existing id
	 * replaces its class.
	 */
	private Map<String, Class<? extends CmdLogModifier>> _cmdsMap = new TreeMap<String, Class<? extends CmdLogModifier>>();

	/**
	 * @return la commande créée, ou null si l'identifiant est inconnu
	 */
	public CmdLogModifier createCommand(String id, Document doc) {
		Class<? extends CmdLogModifier> classe = _cmdsMap.get(id);
		if (classe == null)
			return null;
		try {
			// getConstructor finds only a public constructor taking exactly one Document.
			Constructor constructor = classe.getConstructor(Document.class);
			return (CmdLogModifier) constructor.newInstance(doc);
		} catch (Exception e) {
			// Reflection failures are logged and reported as null, the same as an unknown id.
			Loggeur.log(e);
			return null;
		}
	}

	private static CommandAutoFactory __factory = null;

	/**
	 * @return l'usine unique, créée et remplie au premier appel
	 */
	public synchronized static CommandAutoFactory getFactory(Document docHelper) {
		// Synchronized, so concurrent first calls build the registry once. Only the document of
		// the first call is used to populate it; later arguments are ignored.
		if (__factory == null) {
			long start = System.currentTimeMillis();
			__factory = new CommandAutoFactory();
			__factory.populateFactory(docHelper);
			long duration = System.currentTimeMillis() - start;
			Loggeur.log(Loggeur.FINE, "CommandFactory populated in " + duration + " ms");
			Set<Map.Entry<String, Class<? extends CmdLogModifier>>> found = __factory._cmdsMap.entrySet();
			for (Map.Entry<String, Class<? extends CmdLogModifier>> entry : found)
				System.out.println(entry.getKey());
		}
		return __factory;
	}

	/**
	 * Remplit l'usine à commandes : ajoute toutes les commandes du jar grif.jar ayant un
	 * constructeur public à paramètre unique Document, puis des identifiants XML annexes.
	 */
	public void populateFactory(Document docHelper) {
		try {
			// The jar is Lib/grif.jar of the binaries folder, as the programs find it.
			File grifJar = new File(GrifDirectories.getLibDir().getCanonicalFile(), "grif.jar");
			// Examine les fichiers .class du jar
			examineFromJar(grifJar, docHelper);

			// Identifiants XML annexes
			_cmdsMap.put("TalveVel.Cmd.BCmdEditLawVarAralia", CmdLogModifierLawBoolParamCompiler.class);
			_cmdsMap.put("Tree.Cmd.TCmdEditLawVarAralia", CmdLogModifierLawBoolParamCompiler.class);
			_cmdsMap.put("Cvt.Cmd.CmdLogChgNodeProperty", CmdLogChgDataProperty.class);
			_cmdsMap.put("Cvt.Cmd.CmdLogChgLinkProperty", CmdLogChgDataProperty.class);
			_cmdsMap.put("Bool.Cmd.CmdLogModifierFLBoolParamCompiler", CmdLogModifierFormatLogical.class);
			_cmdsMap.put("Markov.Cmd.MCmdChgMatrixProba", CmdLogModifierFormatLogical.class);
			_cmdsMap.put("Markov.Cmd.MCmdChgMatrixProba", CmdLogModifierFormatLogical.class);
			_cmdsMap.put("Markov.Cmd.MCmdChgTransRate", CmdLogModifierFormatLogical.class);
			_cmdsMap.put("Petri12.Cmd.QCmdTransFLPropertyModif", CmdLogModifierFLQParamCompiler.class);
			_cmdsMap.put("Petri12.Cmd.QCmdTransLaw", CmdLogModifierLawQParamCompiler.class);
			_cmdsMap.put("Petri12.Cmd.QCmdLogChgLF", QCmdVarChgFL.class);
			_cmdsMap.put("Cvt.Cmd.CmdEditLawVarAraliaLink", CmdLogModifierLawBoolParamCompiler.class);
			_cmdsMap.put("Cvt.Cmd.CmdEditLawVarAraliaNode", CmdLogModifierLawBoolParamCompiler.class);
			_cmdsMap.put("Bool.Cmd.CmdLogModifierLaw", CmdLogModifierLawBoolParamCompiler.class);
			_cmdsMap.put(
				"Cvt.Cmd.CmdLogModifierFLCollectionCompiler",
				CmdLogModifierFormatLogical.class);
			_cmdsMap.put("Cvt.Cmd.CmdLogModifierPropInit", CmdLogModifierPropInitAndDefine.class);
			// These ids resolve to CmdVarDefine, whose own XML id is "Cvt.Cmd.CmdVarDefine".
			_cmdsMap.put("Petro.Cmd.OCmdVarDefine", CmdVarDefine.class);
			_cmdsMap.put("Petri12.Cmd.QCmdVarDefine", CmdVarDefine.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Instancie la classe si c'est une CmdLogModifier concrète et l'enregistre sous son
	 * identifiant XML.
	 */
	private void testClass(String name, Document doc)
		throws ClassNotFoundException,
			SecurityException,
			IllegalArgumentException,
			InstantiationException,
			IllegalAccessException,
			InvocationTargetException {
		// Class.forName loads and initializes each candidate.
		Class possibleCommand = Class.forName(name);
		if (Modifier.isAbstract(possibleCommand.getModifiers()))
			return;
		if (!CmdLogModifier.class.isAssignableFrom(possibleCommand))
			return;
		Constructor[] constructors = possibleCommand.getConstructors();
		Constructor constructor = null;
		boolean constructorWithOneDoc = false;
		// Picks the first public constructor whose only parameter is a Document.
		for (int i = 0; i < constructors.length; i++) {
			Constructor construct = constructors[i];
			Class[] params = construct.getParameterTypes();
			if (params.length == 1 && params[0].equals(Document.class)) {
				constructor = construct;
				constructorWithOneDoc = true;
				break;
			}
		}
		// The assertion is checked only when assertions are enabled; otherwise the fallback below
		// runs.
		assert (constructorWithOneDoc)
			: (name + " : Constructeur avec parametre unique document obligatoire");

		CmdLogModifier cmd = null;
		if (constructorWithOneDoc) {
			cmd = (CmdLogModifier) constructor.newInstance(doc);
		} else {
			// The fallback uses the first public constructor and passes the document for Document
			// parameters and null for every other one; for example, (Document, Logical) gets (doc,
			// null).
			constructor = constructors[0];
			Class[] paramsClasses = constructor.getParameterTypes();
			Object[] params = new Object[paramsClasses.length];
			for (int i = 0; i < params.length; i++) {
				if (paramsClasses[i].equals(Document.class))
					params[i] = doc;
				else
					params[i] = null;
			}
			cmd = (CmdLogModifier) constructor.newInstance(params);
		}
		String id = null;
		try {
			// A NoSuchMethodError is treated as an abstract getXMLID, and the class is skipped.
			id = cmd.getXMLID();
		} catch (NoSuchMethodError e) {
			return;
		} //abstraite

		// For a duplicate id the newer class wins, and both class names are logged.
		Class<? extends CmdLogModifier> existing = _cmdsMap.put(id, cmd.getClass());
		if (existing != null) {
			String err =
				cmd.getClass().getCanonicalName()
					+ " a le m\u00eame XML ID que "
					+ existing.getCanonicalName()
					+ " : "
					+ cmd.getXMLID();
			Loggeur.log(Loggeur.SEVERE, err);

		}
	}

	/**
	 * A failure on one class is logged and the scan moves on; a failure opening or reading the jar
	 * is printed and ends the scan.
	 */
	private void examineFromJar(File jar, Document doc) {
		try (ZipFile zipFile = new ZipFile(jar)) {

			Enumeration e = zipFile.entries();
			while (e.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				String name = entry.getName();

				if (!_commandFilter.accept(name))
					continue;

				// retire ".class" et convertit le chemin en nom de classe
				name = name.substring(0, name.length() - 6);
				name = name.replace('/', '.');

				try {
					testClass(name, doc);
				} catch (Exception ex) {
					Loggeur.log(Level.SEVERE, "Error while instanciate class " + name);
					ex.printStackTrace();
				}

			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	private final CmdFileFilter _commandFilter = new CmdFileFilter();

	/**
	 * Keeps entry names ending in ".class" that contain no '$', which excludes nested and
	 * anonymous classes, and that contain "Cmd" or "Command" but not "CommandFactory". The whole
	 * path is tested, so "Cvt/Cmd/DataAlignment.class" passes and is then dropped by testClass
	 * because it is not a CmdLogModifier.
	 */
	class CmdFileFilter implements FileFilter {
		public CmdFileFilter() {
			super();
		}

		@Override
		public boolean accept(File pathname) {

			// Directories are accepted so a file walk can descend into them; regular files are
			// judged by the string rules on their absolute path.
			if (pathname.isDirectory())
				return true;
			if (!pathname.isFile())
				return false;
			String path = pathname.getAbsolutePath();
			return accept(path);
		}

		public boolean accept(String fileName) {
			if (!fileName.endsWith(".class"))
				return false;
			if (fileName.indexOf('$') >= 0)
				return false;
			if (fileName.contains("CommandFactory"))
				return false;
			return fileName.contains("Cmd") || fileName.contains("Command");
		}

	}
}
