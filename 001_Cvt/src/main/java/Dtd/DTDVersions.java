/*
 * Integer DTD version constants, grouped under a document type string such as "Base", "BDoc" or
 * "ODoc". In each group an unsuffixed constant aliases the newest version. Two static maps, keyed
 * by module identifier and filled once in the static initializer, give each module its document
 * type string and its current DTD version; getDocType and getMaxDtdVersion read them. getDtdPrefix
 * turns a DTD path into its base file name.
 */
package Dtd;

import Cvt.Document;

import java.util.HashMap;
import java.util.Map;

/** 
  * Le but de cette classe est de référencer les variables contenant les numéros de version des DTD afin de ne pas écrire des 
  * chiffres en dur en fin de fichiers.
  * Elle associe aussi chaque module à son type de document et à sa version maximale de DTD.
 */
public abstract class DTDVersions
{
	
	/**
	 * The Base group has no module entry: "Base" never appears as a value in moduleToDocType.
	 */
	public static final String BASE= "Base";

	/**
	 * Values rise by one per constant, from 4 to 21, with GRIF2011_H2 taking its own number
	 * between 2011 and 2012.
	 */
	public static final int GRIF2009_AND_OLDER_DTD_VERSION= 4;
	public static final int GRIF2010_DTD_VERSION		= 5;
	public static final int GRIF2011_DTD_VERSION		= 6;
	public static final int GRIF2011_H2_DTD_VERSION		= 7;
	public static final int GRIF2012_DTD_VERSION		= 8;
	public static final int GRIF2013_DTD_VERSION		= 9;
	public static final int GRIF2014_DTD_VERSION		= 10;
	public static final int GRIF2015_DTD_VERSION		= 11;
	public static final int GRIF2016_DTD_VERSION		= 12;
	public static final int GRIF2017_DTD_VERSION		= 13;
	public static final int GRIF2018_DTD_VERSION		= 14;
	public static final int GRIF2019_DTD_VERSION		= 15;
	public static final int GRIF2020_DTD_VERSION		= 16;
	public static final int GRIF2021_DTD_VERSION		= 17;
	public static final int GRIF2022_DTD_VERSION		= 18;
	public static final int GRIF2023_DTD_VERSION		= 19;
	public static final int GRIF2024_DTD_VERSION		= 20;
	public static final int GRIF2025_DTD_VERSION		= 21;


	/**
	 * Resolves to 21; a new Base release needs a new constant and this alias repointed to it.
	 */
	public static final int BASE_DTD_VERSION	= GRIF2025_DTD_VERSION;
	
	/**
	 * This group starts at 9 and has no 2014 entry; BAPPL_DTD_VERSION (12) is what TalveVel maps
	 * to.
	 */
	public static final String BAPPL= "BDoc";
	public static final int BAPPL2012_DTD_VERSION= 9;
	public static final int BAPPL2013_DTD_VERSION= 10;
	public static final int BAPPL2015_DTD_VERSION= 11;
	public static final int BAPPL2021_DTD_VERSION		= 12;
	public static final int BAPPL_DTD_VERSION= BAPPL2021_DTD_VERSION;
	
	/**
	 * MULTIBOOL_APPL_DTD_VERSION (7) is the value registered for module Bool.
	 */
	public static final String MULTIBOOL= "MultiBool";
	public static final int MULTIBOOL_APPL_DTD_VERSION_2012= 1;
	public static final int MULTIBOOL_APPL_DTD_VERSION_2013= 2;
	public static final int MULTIBOOL_APPL_DTD_VERSION_2014= 3;
	public static final int MULTIBOOL_APPL_DTD_VERSION_2015= 4;
	public static final int MULTIBOOL_APPL_DTD_VERSION_2016= 5;
	public static final int MULTIBOOL_APPL_DTD_VERSION_2018= 6;
	public static final int MULTIBOOL_APPL_DTD_VERSION_2021= 7;
	public static final int MULTIBOOL_APPL_DTD_VERSION= MULTIBOOL_APPL_DTD_VERSION_2021;
	
	/**
	 * EAPPL_DTD_VERSION (4) is the value registered for ETree.
	 */
	public static final String EAPPL= "EDoc";
	public static final int EAPPL_DTD_VERSION_2012= 1;
	public static final int EAPPL_DTD_VERSION_2013= 2;
	public static final int EAPPL_DTD_VERSION_2018= 3;
	public static final int EAPPL_DTD_VERSION_2021= 4;
	public static final int EAPPL_DTD_VERSION= EAPPL_DTD_VERSION_2021;

	/**
	 * RAPPL_DTD_VERSION (9) is the value registered for Torsalio.
	 */
	public static final String RAPPL= "RDoc";
	public static final int RAPPL_2012_DTD_VERSION= 7;
	public static final int RAPPL_2013_DTD_VERSION= 8;
	public static final int RAPPL_2021_DTD_VERSION= 9;
	public static final int RAPPL_DTD_VERSION=RAPPL_2021_DTD_VERSION;
	
	/**
	 * These constants use the SIL prefix rather than SAPPL; SILAPPL_DTD_VERSION (7) is registered
	 * for module SIL, whose document type is SAPPL.
	 */
	public static final String SAPPL= "SDoc";
	public static final int SIL2012_DTD_VERSION= 2;
	public static final int SIL2013_DTD_VERSION= 3;
	public static final int SIL2014_DTD_VERSION= 4;
	public static final int SIL2015_DTD_VERSION= 5;
	public static final int SIL2016_DTD_VERSION= 6;
	public static final int SIL2021_DTD_VERSION= 7;
	public static final int SILAPPL_DTD_VERSION= SIL2021_DTD_VERSION;
	
	/**
	 * TAPPL_DTD_VERSION (12) is the value registered for module Tree.
	 */
	public static final String TAPPL= "TDoc";
	public static final int TAPPL_2011_DTD_VERSION= 9;
	public static final int TAPPL_2012_DTD_VERSION= 10;
	public static final int TAPPL_2013_DTD_VERSION= 11;
	public static final int TAPPL_2021_DTD_VERSION= 12;
	
	public static final int TAPPL_DTD_VERSION=TAPPL_2021_DTD_VERSION ;

    /**
     * DAPPL_DTD_VERSION (2) is the value registered for module Risk.
     */
    public static final String DAPPL= "DDoc";
	public static final int DAPPL2018_DTD_VERSION= 1;
	public static final int DAPPL2021_DTD_VERSION= 2;

	public static final int DAPPL_DTD_VERSION= DAPPL2021_DTD_VERSION; 


	/**
	 * Alpha, beta and minor steps each take their own number, so this group reaches 16 with
	 * OAPPL_DTD_VERSION.
	 */
	public static final String OAPPL= "ODoc";
	public static final int OAPPL_DTD_VERSION_2013= 1;
	public static final int OAPPL_DTD_VERSION_2014_ALPHA_10= 2;
	public static final int OAPPL_DTD_VERSION_2014= 3;
	public static final int OAPPL_DTD_VERSION_2014_3= 4;
	public static final int OAPPL_DTD_VERSION_2015_ALPHA_6= 5;
	public static final int OAPPL_DTD_VERSION_2015_ALPHA_10= 6;
	public static final int OAPPL_DTD_VERSION_2015_BETA_3= 7;
	public static final int OAPPL_DTD_VERSION_2015= 8;
	public static final int OAPPL_DTD_VERSION_2016= 9;
	public static final int OAPPL_DTD_VERSION_2017_ALPHA_9= 10;
	public static final int OAPPL_DTD_VERSION_2017= 11;
	public static final int OAPPL_DTD_VERSION_2018= 12;
	public static final int OAPPL_DTD_VERSION_2019= 13;
	public static final int OAPPL_DTD_VERSION_2020= 14;
	public static final int OAPPL_DTD_VERSION_2021= 15;
	public static final int OAPPL_DTD_VERSION_2024= 16;
	public static final int OAPPL_DTD_VERSION= OAPPL_DTD_VERSION_2024;

	/**
	 * Neither PAPPL nor its versions appear in the two maps, so no module resolves to PDoc through
	 * getDocType.
	 */
	public static final String PAPPL= "PDoc";
	public static final int PAPPL2012_DTD_VERSION= 8;
	public static final int PAPPL2013_DTD_VERSION= 9;
	public static final int PAPPL2021_DTD_VERSION= 10;
	public static final int PAPPL_DTD_VERSION= PAPPL2021_DTD_VERSION;
	
	/**
	 * The 2014 service pack has its own step (12); QAPPL_DTD_VERSION (17) is registered for
	 * Petri12.
	 */
	public static final String QAPPL= "QDoc";
	public static final int QAPPL2011_DTD_VERSION= 8;
	public static final int QAPPL2012_DTD_VERSION= 9;
	public static final int QAPPL2013_DTD_VERSION= 10;
	public static final int QAPPL2014_DTD_VERSION= 11;
	public static final int QAPPL2014_SP1_DTD_VERSION= 12;
	public static final int QAPPL2016_DTD_VERSION= 13;
	public static final int QAPPL2017_DTD_VERSION= 14;
	public static final int QAPPL2019_DTD_VERSION= 15;
	public static final int QAPPL2021_DTD_VERSION= 16;
	public static final int QAPPL_DTD_VERSION_2024= 17;
	public static final int QAPPL_DTD_VERSION= QAPPL_DTD_VERSION_2024;




	/**
	 * UAPPL_DTD_VERSION (4) is the value registered for module Flex.
	 */
	public static final String UAPPL= "UDoc";
	public static final int UAPPL_DTD_VERSION_2017 = 1 ;
	public static final int UAPPL_DTD_VERSION_2019= 2 ;
	public static final int UAPPL_DTD_VERSION_2020= 3;
	public static final int UAPPL_DTD_VERSION_2024= 4;
	public static final int UAPPL_DTD_VERSION=UAPPL_DTD_VERSION_2024;  

	/**
	 * KAPPL_DTD_VERSION stays at 12, the 2013 value, and is registered for BStoK.
	 */
	public static final String KAPPL= "KDoc";
	public static final int KAPPL2012_DTD_VERSION= 11;
	public static final int KAPPL2013_DTD_VERSION= 12;
	public static final int KAPPL_DTD_VERSION= KAPPL2013_DTD_VERSION;

	/**
	 * MAPPL_DTD_VERSION (11) is the value registered for Markov.
	 */
	public static final String MAPPL= "MDoc";
	public static final int MAPPL2012_DTD_VERSION= 9;
	public static final int MAPPL2013_DTD_VERSION= 10;
	public static final int MAPPL2015_DTD_VERSION= 11;
	public static final int MAPPL_DTD_VERSION= MAPPL2015_DTD_VERSION;
	
	/**
	 * WAPPL_DTD_VERSION (1) is the value registered for module Wind.
	 */
	public static final String WAPPL= "WDoc";
	public static final int WAPPL_DTD_VERSION_2024= 1;
	public static final int WAPPL_DTD_VERSION= WAPPL_DTD_VERSION_2024;

	
	/**
	 * Both maps must hold the same module keys. A module added to only moduleToDocType makes
	 * getMaxDtdVersion fail, and one added to only moduleToMaxDtdVersion makes getDocType return
	 * null.
	 */
	private static Map< String, Integer > moduleToMaxDtdVersion= new HashMap< String, Integer >();
	private static Map< String, String > moduleToDocType= new HashMap< String, String >();
	static {
		moduleToMaxDtdVersion.put("TalveVel", BAPPL_DTD_VERSION);
		moduleToMaxDtdVersion.put("BStoK", KAPPL_DTD_VERSION);
		// SelbeNex and Petro share the ODoc type and therefore the same max version.
		moduleToMaxDtdVersion.put("SelbeNex", OAPPL_DTD_VERSION);
		moduleToMaxDtdVersion.put("ETree", EAPPL_DTD_VERSION);
		moduleToMaxDtdVersion.put("Markov", MAPPL_DTD_VERSION);
		moduleToMaxDtdVersion.put("Petri12", QAPPL_DTD_VERSION);
		moduleToMaxDtdVersion.put("Petro", OAPPL_DTD_VERSION);
		moduleToMaxDtdVersion.put("Torsalio", RAPPL_DTD_VERSION);
		moduleToMaxDtdVersion.put("SIL", SILAPPL_DTD_VERSION);
		moduleToMaxDtdVersion.put("Bool", MULTIBOOL_APPL_DTD_VERSION);
		moduleToMaxDtdVersion.put("Tree", TAPPL_DTD_VERSION);
		moduleToMaxDtdVersion.put("Flex", UAPPL_DTD_VERSION);
		moduleToMaxDtdVersion.put("Risk", DAPPL_DTD_VERSION);
		moduleToMaxDtdVersion.put("Wind", WAPPL_DTD_VERSION);
		moduleToDocType.put("TalveVel", BAPPL);
		moduleToDocType.put("BStoK", KAPPL);
		moduleToDocType.put("SelbeNex", OAPPL);
		moduleToDocType.put("ETree", EAPPL);
		moduleToDocType.put("Markov", MAPPL);
		moduleToDocType.put("Petri12", QAPPL);
		moduleToDocType.put("Petro", OAPPL);
		moduleToDocType.put("Torsalio", RAPPL);
		moduleToDocType.put("SIL", SAPPL);
		moduleToDocType.put("Bool", MULTIBOOL);
		moduleToDocType.put("Tree", TAPPL);
		moduleToDocType.put("Flex", UAPPL);
		moduleToDocType.put("Risk", DAPPL);
		moduleToDocType.put("Wind", WAPPL);
	}
	/**
	 * Returns null for any applID that the static block does not register.
	 */
	public static String getDocType(String applID) {
		return moduleToDocType.get(applID);
	}
	/**
	 * Auto-unboxing the map's Integer throws NullPointerException when applID is not a registered
	 * module.
	 */
	public static int getMaxDtdVersion(String applID) {
		return moduleToMaxDtdVersion.get(applID);
	}
	/**
	 * Only the document's DTD location is used; doc must be non-null, and so must its location.
	 */
	public static String getDtdPrefix( Document doc ) {
		String pathDtd= doc.getDtdLocation();
		return getDtdPrefix( pathDtd );
	}
	/**
	 * Drops the last four characters and keeps what follows the last "/", so "/x/BDoc2013.dtd"
	 * gives "BDoc2013". With no "/" the whole trimmed string is returned, and a path shorter than
	 * four characters throws StringIndexOutOfBoundsException.
	 */
	public static String getDtdPrefix( String pathDtd ) {
		String shortPath= pathDtd.substring(0, pathDtd.length()-4);
		// now we have [...]/.../BDoc2013
		return shortPath.substring(shortPath.lastIndexOf("/")+1);
	}
	
}
