/*
 * Maps document file extensions to the module that opens them, and each module back to its main
 * extension. Both tables are built once in the static block from the module ids in QuabeVan_2.
 * getModuleToUse resolves a file by the suffix of its path, and QuabeVan_2.openFile uses the
 * result to choose which module to launch. matchFilter tests a file against a filter pattern
 * through one shared DocFileFilter.
 */
package Cvt.Launcher;

import static Cvt.Launcher.QuabeVan_2.TALVEVEL_MODULE;
import static Cvt.Launcher.QuabeVan_2.BOOL_MODULE;
import static Cvt.Launcher.QuabeVan_2.SELBENEX_MODULE;
import static Cvt.Launcher.QuabeVan_2.BSTOK_MODULE;
import static Cvt.Launcher.QuabeVan_2.ETREE_MODULE;
import static Cvt.Launcher.QuabeVan_2.FLEX_MODULE;
import static Cvt.Launcher.QuabeVan_2.MARKOV_MODULE;
import static Cvt.Launcher.QuabeVan_2.PETRI12_MODULE;
import static Cvt.Launcher.QuabeVan_2.PETRO_MODULE;
import static Cvt.Launcher.QuabeVan_2.TORSALIO_MODULE;
import static Cvt.Launcher.QuabeVan_2.RISK_MODULE;
import static Cvt.Launcher.QuabeVan_2.SIL_MODULE;
import static Cvt.Launcher.QuabeVan_2.TREE_MODULE;
import static Cvt.Launcher.QuabeVan_2.WIND_MODULE;

import Util.File.DocFileFilter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Provide the module corresponding to the input file for example.
 */
public class GRIFFileExtension {

	/**
	 * Extension keys carry no leading dot and are lowercase, matching the lowercased path suffix
	 * taken in getModuleToUse.
	 */
	public static final String JBD = "jbd";
	public static final String JBK = "jbk";
	public static final String JBK2 = "jbk2";
	public static final String JETR = "jetr";
	public static final String JMA = "jma";
	public static final String JPN = "jpn";
	public static final String JPP = "jpp";
	public static final String JOG = "jog";
	public static final String JRA = "jra";
	public static final String SIL = "sil";
	public static final String JTR = "jtr";
	public static final String JPR = "jpr";
	public static final String JRI = "jri";

	public static final String BOOL = "bool";
	public static final String DAG = "dag";
	public static final String XML = "xml";
	public static final String ARA = "ara";
	public static final String FT9 = "ft9x";
	public static final String KB3 = "kb3";
	public static final String MDB = "mdb";
	public static final String ZIP = "zip";
	public static final String ARB = "arb";
	public static final String OPSA = "opsa";
	public static final String WIND = "jwd";
	
	/**
	 * Wildcard patterns passed to matchFilter as the filter suffix.
	 */
	public static final String JBD_FILTER="*.jbd";
	public static final String JBK_FILTER="*.jbk";
	public static final String JBK2_FILTER="*.jbk2";
	public static final String JETR_FILTER="*.jetr";
	public static final String JMA_FILTER="*.jma";
	public static final String JPN_FILTER="*.jpn";
	public static final String JPP_FILTER="*.jpp";
	public static final String JOG_FILTER="*.jog";
	public static final String JRA_FILTER="*.jra";
	public static final String JRI_FILTER="*.jri";
	public static final String SIL_FILTER="*.sil";
	public static final String JTR_FILTER="*.jtr";
	public static final String BOOL_FILTER="*.bool";
	public static final String DAG_FILTER="*.dag";
	public static final String XML_FILTER="*.xml";
	public static final String JPR_FILTER="*.jpr";
	public static final String ARA_FILTER="*.ara";
	public static final String FT9_FILTER="*.ft9x";
	public static final String KB3_FILTER="*.kb3";
	public static final String MDB_FILTER="*.mdb";
	public static final String ZIP_FILTER="*.zip";
	public static final String ARB_FILTER="*.arb";
	public static final String OPSA_FILTER="*.opsa";
	public static final String WIND_FILTER="*.jwd";
	
	/**
	 * Several extensions lead to the same module (dag, xml, ara, opsa and jtr all give Tree), so
	 * the reverse table holds one main extension per module instead of inverting this one.
	 */
	private static Map<String, String> __extensionToModule=new HashMap<>();
	private static Map<String, String> __moduleToMainExtension=new HashMap<>();

	/**
	 * One matcher is reused by every matchFilter call, and each call overwrites its suffix before
	 * testing.
	 */
	private static final DocFileFilter __fileMatcher;
	static{
		__extensionToModule.put(JBD, TALVEVEL_MODULE);
		__extensionToModule.put(JBK, BSTOK_MODULE);
		__extensionToModule.put(JBK2, SELBENEX_MODULE);
		
		__extensionToModule.put(JETR, ETREE_MODULE);
		__extensionToModule.put(JMA, MARKOV_MODULE);
		__extensionToModule.put(JPP, PETRI12_MODULE);
		__extensionToModule.put(JOG, PETRO_MODULE);
		__extensionToModule.put(JRA, TORSALIO_MODULE);
		__extensionToModule.put(SIL, SIL_MODULE);
		__extensionToModule.put(JTR, TREE_MODULE);
		__extensionToModule.put(BOOL, BOOL_MODULE);
		__extensionToModule.put(DAG, TREE_MODULE);
		__extensionToModule.put(XML, TREE_MODULE);
		__extensionToModule.put(JPR, FLEX_MODULE);
		__extensionToModule.put(JRI, RISK_MODULE );
		__extensionToModule.put(ARA, TREE_MODULE);
		__extensionToModule.put(OPSA, TREE_MODULE);
		__extensionToModule.put(WIND, WIND_MODULE);
		
		__moduleToMainExtension.put(TALVEVEL_MODULE, JBD);
		__moduleToMainExtension.put(BSTOK_MODULE, JBK);
		__moduleToMainExtension.put(SELBENEX_MODULE, JBK2);
		
		__moduleToMainExtension.put(ETREE_MODULE, JETR);
		__moduleToMainExtension.put(MARKOV_MODULE, JMA);
		__moduleToMainExtension.put(PETRI12_MODULE, JPP);
		__moduleToMainExtension.put(PETRO_MODULE, JOG);
		__moduleToMainExtension.put(TORSALIO_MODULE, JRA);
		__moduleToMainExtension.put(SIL_MODULE, SIL);
		__moduleToMainExtension.put(BOOL_MODULE, BOOL);
		__moduleToMainExtension.put(TREE_MODULE, JTR);
		__moduleToMainExtension.put(FLEX_MODULE, JPR);
		__moduleToMainExtension.put(RISK_MODULE, JRI );
		__moduleToMainExtension.put(WIND_MODULE, WIND);	
		
		__fileMatcher=new DocFileFilter(null);
		
	}
	/**
	 * Tries the last three characters of the lowercased absolute path first, then the last four,
	 * so three- and four-letter extensions both resolve without splitting on the dot. E.g.
	 * "C:\Model.JBK2" misses on "bk2" and gives SelbeNex on "jbk2", while "b.xml" hits "xml" on
	 * the first try. Returns null when neither suffix is a key, e.g. for ft9x or jpn.
	 */
	public static String getModuleToUse(final File file){
		String fileName=file.getAbsolutePath().toLowerCase();		
		String ext=fileName.substring(fileName.length()-3);
		String module=__extensionToModule.get(ext);
		if(module!=null){
			return module;
		}
		ext=fileName.substring(fileName.length()-4);
		return __extensionToModule.get(ext);
	}
	/**
	 * Returns null for a module with no entry, such as the launcher ids.
	 */
	public static String getMainExtension(final String moduleID){
		return __moduleToMainExtension.get(moduleID);
	}
	/**
	 * Expects the bare lowercase key, e.g. "jtr", not the ".jtr" that getExtension returns.
	 */
	public static String getModuleToUseByExtension(final String ext){
		return __extensionToModule.get(ext);
	}
	/**
	 * Setting the suffix must come before accept, because the matcher keeps whatever suffix the
	 * previous call left on it.
	 */
	public static boolean matchFilter(final File f, final String fileExtensionFilter){
		__fileMatcher.setSuffix(fileExtensionFilter);
	 	return  __fileMatcher.accept(f);
	}
	/**
	 * Keeps the dot and looks only after the last one, e.g. "model.v2.jtr" gives ".jtr".
	 */
	public static String getExtension(final File f){
		return  f.getName().substring(f.getName().lastIndexOf("."));
	}
}
