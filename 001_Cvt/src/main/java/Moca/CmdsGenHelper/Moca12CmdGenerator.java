package Moca.CmdsGenHelper;

import Cvt.Att.Attribut;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Moca.Moca12ComputeUtility;
import Moca.MocaOptions;
import Moca.SeqGenMinAlgo;
import Moca.SeqGenTarget;

import Util.Appl.Option.OptionsToolsInterface;
import Util.File.TemporaryFileCreator;
import Util.Xml.XMLEscape;

import java.io.IOException;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is not localized as it is work used in command string
 */
public class Moca12CmdGenerator {
	
	public static final String BASE_BATCH_BANKNAME = "Lot";

	public static final String DEFAULT_BANK_NAME = "res";
	
	//the string which represents progress done if should display progress on standard output
	public static final String MARK_PROGRESS = "[-]";
	
	public static final String XML_TAB = "  ";

	

	/**
	 * generate moca command options based on given options
	 * @param out
	 * @param opts
	 * @throws IOException
	 */
	public static void generateOptions(final Appendable out, final OptionsToolsInterface opts)
			throws IOException {
		
		String addCmd = null;
		
			out.append("set seed ");
			out.append(String.valueOf(opts.getProperty("Moca", "Seed")));
			out.append(";\n");
	
			out.append("set delay ");
			// DelayCompute must be a Double; the fraction is dropped, so 2.9 becomes set delay 2.
			out.append(String.valueOf(((Double) opts.getProperty("Moca",
					"DelayCompute")).intValue()));
			out.append(";\n");
	
			// With NbrInstChrono the three settings are fixed and the Precision option is ignored.
			if (opts.isProperty("Moca", "NbrInstChrono")) {
				out.append("set precision 16;\n"); // precision
				out.append("set max-chrono 100000;\n"); // maximal action duration
				out.append("set adj-chrono 1.0E+12;\n"); // adjustement factor between user time units and internal time units
			} else {
				out.append("set precision ");
				out.append(String.valueOf(opts
						.getLongProperty("Moca", "Precision")));
				out.append(";\n");
			}
	
			out.append("set max-while-loop ");
			out.append(String.valueOf(opts.getProperty("Moca", "LoopWhileDetect"))); // maximal number of loops without time expire.
			out.append(";\n");
	
			//specific comportement for option Old management of Seed
			final boolean oldSeedMngt = opts.isProperty("Moca", "OldSeedMngt");
			if (oldSeedMngt) {
				out.append("set simul-next-seed-is-last-seed true;\n");
				out.append("set random historic;\n");
			}
	
			// do not generate tmp path if only moca data requested
			if (!opts.isProperty("Moca", "ExportOnlyMocaData")){
				// The path is wrapped in double quotes with no escaping, so a quote in it would
				// end the string early.
				out.append("set tmp-path \"");
				out.append(getTmpAbsolutePath(opts));
				out.append("\";\n");
			}
		
			out.append("set verbose ");
			out.append(String.valueOf(opts.getProperty("Moca", "Verbose")));
			out.append(";\n");

			out.append("set language ");
			if (opts.isProperty("Moca", "English")) {
				out.append("english ;\n");
			} else {
				out.append("french ;\n");
			}

			// unlimited histo
			if (opts.isProperty("Moca", "Histo.Unlimited")) {
				out.append("set max-histo -1;\n");
			}

			// continue simulation when errors occur
			if (opts.isProperty("Moca", "ContinueOnError")) {
				out.append("set simul-continue-when-exceptions true;\n");
			}
			
			out.append("set seqgen-compare ");
			out.append(((SeqGenMinAlgo)opts.getProperty("Moca", "SeqGenMinAlgo")).getMocaKey());
			out.append(";\n");
			
			// extra command added by the user in options
			addCmd = (String) opts.getProperty("Moca", "AddCmd");
			// A blank or whitespace-only AddCmd is skipped; anything else is written verbatim on
			// its own line, after all the generated settings.
			if (addCmd != null && addCmd.trim().length() > 0) {
				out.append(addCmd);
				out.append("\n");
			}
	}

	/**
	 * synch method to get temporary absolute path directory as String.
	 * @param opts
	 * @return tmp directory.
	 */
	private synchronized static String getTmpAbsolutePath(OptionsToolsInterface opts) {
		try{
			return TemporaryFileCreator.createTempDir("Moca_").getAbsolutePath();
		} catch(IOException ioe){
			return TemporaryFileCreator.getTmpDir().getAbsolutePath();
		}
	}
	
	/**
	 * @param writer where to write (must not be null).
	 * @param opts options get data from here
	 * @throws IOException can't be never totally sure
	 */
	public static void generateMocaHeaderForDAG(final Appendable writer, final OptionsToolsInterface opts)
			throws IOException {
		generateOptions(writer, opts);
		writer.append("set format ");
		writer.append("Grif.HstState.XML");
		writer.append(" {\n ");
		writer.append("\n };\n");

		// generate parser
		writer.append("##parser Aralia");
		//import moca (configurable option)
		String title = opts.getProperty("Moca", "Title").toString();
		// The title must not be null, since toString is called on it; only a blank title is
		// replaced by the default name.
		if(title.trim().length()==0){
			title = "ImportedDag";
		}
		writer.append(" -title \"");
		writer.append(title);
		writer.append("\" -name ");
		writer.append(opts.getProperty("Moca", "NetName").toString());
		//CompAllNodes
		if(opts.isProperty("Moca", "CompAllNodes")){
			writer.append(" -all");
		}
		writer.append(" -duration ");
		writer.append(opts.getProperty("Moca", "DelayHistory").toString());
		writer.append(" -types '");
		writer.append(opts.getProperty("Moca", "ComputeTypes").toString());
		writer.append("'");
		writer.append(" -times '");
		writer.append(MocaOptions.getConvertedComputeString(opts));
		writer.append("'");
		writer.append("\n");
	}

	/**
	 * write the moca footer in passed writer
	 * @param writer where to write must not be null
	 * @throws IOException
	 */
	public static void generateMocaFooter(final Appendable writer) throws IOException {
		writer.append("##endparser\n\n");
	}
	
	/**
	 * Generate the simulation command depending of the param of the
	 * action. Simul or seqgen, the target is set to "targeterror"
	 * if no valid target selected
	 * @param out is a reference to another moca writer
	 * @param opts the moca options
	 * @throws IOException any exception
	 */
	public static void createSimulCommand(final Appendable out, final OptionsToolsInterface opts)
			throws IOException {
		Long histories = MocaOptions.getStoriesNb(opts);
		Long tries  = MocaOptions.getTriesNb(opts);

		String netName = opts.getProperty("Moca", "NetName").toString();

		String bankName = opts.getProperty("Moca", "BankName").toString();

		// The same SeqGenMode flag selects seqgen here and the SeqGen display formats in
		// generateResultDisplayCommand, so both must agree.
		final boolean seqgen = opts.isProperty("Moca", "SeqGenMode");
		
		if (seqgen) {
			out.append("seqgen ");
			out.append(netName);
			out.append("=>");
			out.append(bankName);
			out.append(" ");
			final FormatLogicals fl = (FormatLogicals)opts.getProperty("Moca", "SeqGenTgt");
			// Several target is forbidden, only the first will be used
			final Logical log = fl.getFirstLogical();
			// Any detach, an empty format or a logical that is not a SeqGenTarget yields the
			// literal target targeterror, so the seqgen line is always well formed. Only the first
			// logical is looked at even if several are set.
			if (fl.withDetach() || log == null || ! (log instanceof SeqGenTarget))
				out.append("targeterror");
			else {
				SeqGenTarget seq = (SeqGenTarget)log;
				out.append(seq.getSeqGenTargetName());
			}
		} else {
			out.append("simul ");
			out.append(netName);
			out.append("=>");
			out.append(bankName);
		}
		out.append(" { ");
		//must write progress and story at simul/ seqgen lvl.
		out.append("progress \"");
		out.append(MARK_PROGRESS);//[-] (constant define in class not localized)
		out.append("%C\" ");
		out.append("story until ");
		out.append(String.valueOf(histories));
		//new case tries to detect
		if(MocaOptions.isTriesActivate(opts)){
			out.append(" tries until ");
			out.append(String.valueOf(tries));
			if(opts.isProperty("Moca", "SplitTries")){
				out.append(" {merge-histo}");
			}
		}
		final Long loopDetect = opts.getLongProperty("Moca", "LoopDetect");
		// max-loop is written only when LoopDetect differs from 1000. A null property fails on
		// unboxing here, and the compared value must fit in an int cache-free comparison since
		// loopDetect is unboxed before the != check.
		if (loopDetect != 1000)
		{
			out.append(" max-loop ");
			out.append(loopDetect.toString());
		}
			
		out.append(" }");
		String simulOutput = (String) opts.getProperty("Moca", "SimulOutput");
		// An empty output path is treated like null, and then nothing is redirected.
		if (simulOutput!=null && simulOutput.length()>0) {
			out.append(" > \""+simulOutput+"\"");
		}
		out.append(" ;\n");
	}
	
	/**
	 * This xmlResultFile is used to indicate if some results or not will be stored in an XML file.
	 * 
	 * @param mng the data manager to be used.
	 * @param commandForDisplay display commands
	 * @param opts options 
	 * @param xmlResultFile shall be null if no xml result, otherwise contain the path to the xml result to create
	 * @param addHeader tells if moca xml header shall be added.
	 * @param addFooter tells if moca xml footer shall be added.
	 * @param additionalXMLCmds allows setting of extra commands if you need to add yours at end (optional)
	 * @param jpsFile shall be null if no path result or must contain the path (rel or abs) to result file to create.
	 * @param jpsOnStdOutIfNoFile boolean indicating if must export result on std out if no output file given
	 * @throws IOException could be thrown by writing display
	 */
	public static void generateResultDisplayCommand(DataManager mng,
														Appendable commandForDisplay,
														final OptionsToolsInterface opts, 
														final String xmlResultFile,
														final boolean addHeader,
														final boolean addFooter,
														String additionalXMLCmds, 
														final String jpsFile,
														boolean jpsOnStdOutIfNoFile) throws IOException {
		//for mocaEn/Fr.jps format excepted => same directives as moca
		//for seqgen case same directives as seqgen
		final boolean seqgen = opts.isProperty("Moca", "SeqGenMode");
		if (xmlResultFile !=null )
		{
			if (addHeader) {//=== MOCA XML Header (case if several where needed)
				String header = getMocaHeader();
				// erase=true uses a single '>', so the header truncates the XML file; every later
				// display in this method appends with '>>'. Writing the header after other results
				// would wipe them.
				commandForDisplay.append(displayString(header.toString(), xmlResultFile, true));
			}
			if (!seqgen)
			{//=== case not SeqGen build main command
				// Display the simulation options 
				commandForDisplay.append(getDiplayResultPrefix(opts));
				commandForDisplay.append(" ");
				commandForDisplay.append(opts.getProperty("Moca", "FormatMoca").toString());
				commandForDisplay.append(" >> \"");
				commandForDisplay.append(xmlResultFile);
				commandForDisplay.append("\";\n");
				//=== add duplicated Grif.HstState in XML
				commandForDisplay.append(getDiplayResultPrefix(opts));
				commandForDisplay.append(" ");
				commandForDisplay.append("Grif.HstState.XML");
				commandForDisplay.append(" >> \"");
				commandForDisplay.append(xmlResultFile);
				commandForDisplay.append("\";\n");
			} else
			{//=== case SeqGen
				commandForDisplay.append(getDiplayResultPrefix(opts));
				commandForDisplay.append(" ");
				commandForDisplay.append("options");
				commandForDisplay.append(" >> \"");
				commandForDisplay.append(xmlResultFile);
				commandForDisplay.append("\";\n");
				//XML seqgen
				commandForDisplay.append(getDiplayResultPrefix(opts));
				commandForDisplay.append(" ");
				// true gives the XML variant of the SeqGen format, e.g. "{ SeqGen XML Verbose  }
				// ".
				commandForDisplay.append(getSegGenFormat(opts, true));
				commandForDisplay.append(" >> \"");
				commandForDisplay.append(xmlResultFile);
				commandForDisplay.append("\";\n");			
			}
			//=== add additional commands if any
			if(additionalXMLCmds!=null){
				commandForDisplay.append(additionalXMLCmds);
			}
			
			//=== Moca footer (case whe need several ...)
			if(addFooter){
				// The closing tag is written without the XML_TAB indent and pairs with the <moca>
				// opened by getMocaHeader. Leave addFooter false when more commands will append to
				// the same file afterwards.
				commandForDisplay.append("display \"\n</moca>\" >> \"");
				commandForDisplay.append(xmlResultFile);
				commandForDisplay.append("\";\n");
			}
		}
		/*---------------------------
		 * EXPORT JPS
		 */
		if (jpsOnStdOutIfNoFile || jpsFile != 	null) {
			if (!seqgen) {
				commandForDisplay.append(getDiplayResultPrefix(opts));
				commandForDisplay.append(" ");
				final boolean eng = opts.isProperty("Moca", "English");
				commandForDisplay.append("Moca12");
				commandForDisplay.append((eng) ? "En" : "Fr");
				commandForDisplay.append("1");
				// The non-seqgen jps export truncates the file with '>', while the seqgen branch
				// below appends with '>>'.
				if (jpsFile != 	null){
					commandForDisplay.append(" > \"");
					commandForDisplay.append(jpsFile);
					commandForDisplay.append("\"");
				}
				commandForDisplay.append(";\n");
			} else {
				//SeqGen jps is limited
				commandForDisplay.append(getDiplayResultPrefix(opts));
				commandForDisplay.append(" ");
				commandForDisplay.append(getSegGenFormat(opts, false));
				if (jpsFile != 	null){
					commandForDisplay.append(" >> \"");
					commandForDisplay.append(jpsFile);
					commandForDisplay.append("\"");
				}
				commandForDisplay.append(";\n");
			}
		}
		if (opts.isProperty("Moca", "WithBinRes")) {
			// Save of binary results
			commandForDisplay.append("save result ");
			commandForDisplay.append(opts.getProperty("Moca", "NetName").toString());
			commandForDisplay.append("=>");
			commandForDisplay.append(opts.getProperty("Moca", "BankName").toString());
			commandForDisplay.append(" ");

			commandForDisplay.append(" \"");
			final String binFile = opts.getProperty("Moca", "BinResName").toString();
			commandForDisplay.append(binFile);
			commandForDisplay.append("\";\n");
			// The binary file name is quoted without escaping, so it must not contain a double
			// quote.
			commandForDisplay.append("display \"---> Saved in "+binFile+"\";\n");
		}

	}
	
	/**
	 * @return the first element of moca XML.
	 */
	public static String getMocaHeader(){
		return getMocaHeader(System.currentTimeMillis());
	}
	
	/**
	 * @param startingTime starting time at start creation / launch of moca file etc.
	 * @return the starting element of moca XML
	 */
	public static String getMocaHeader(long startingTime){
		final StringBuilder header = new StringBuilder();
		// The declared ISO-8859-1 encoding has to match how the engine writes the file.
		header.append("<?xml version='1.0' encoding='ISO-8859-1'?>\n");
		header.append("<moca version='"+Moca12ComputeUtility.getMocaVersion()+"'");
		header.append(" grif-version='17.10.0.0'");
		// The date is the raw epoch-millisecond value; addEndTimeOnHeader relies on this
		// digits-only form.
		header.append(" date='"+startingTime+"'>\n");
		return header.toString();
	}
	
	
	
	/**
	 * Generate a string (not localized internal stuff) to display the beginning of result.
	 * @param opts options moca.
	 */
	public static String getDiplayResultPrefix(OptionsToolsInterface opts) {
		StringBuilder sb = new StringBuilder();
		sb.append("display result ");
		sb.append(opts.getProperty("Moca", "NetName").toString());
		sb.append("=>");
		sb.append(opts.getProperty("Moca", "BankName").toString());
		sb.append(" ");
		return sb.toString();
	}



	/**
	 * Build format { SeqGen ... } used as information exchanger bwt MocaWriter
	 * or display MocaDisplay<br>
	 * Second argument is here to generate context of displayResult *.XML =>
	 * true<br>
	 * otherwise MocaDisplay => false
	 * 
	 * @param opts the moca options
	 * @param XML true to generate the XML format
	 * @return the SeqGen format
	 */
	public static String getSegGenFormat(OptionsToolsInterface opts, boolean XML) {
		// store the param information into the format
		StringBuilder format = new StringBuilder();//no need of protected not a multithread process
		format.append("{ SeqGen ");
		if (XML)
			format.append("XML ");
		if (opts.isProperty("Moca", "SeqGenSeed"))
			format.append("Verbose ");
		format.append(" } ");
		return format.toString();
	}
	
	/**
	 * Append the part of moca command building the <attributs> elements.
	 * @param mng the data manager
	 * @param opts options
	 * @param commandForDisplay command builder
	 * @param xmlResultPath path to XML tree
	 * @throws IOException could be basically any one of them
	 */
	public static void generateResultDisplayCommandAttributs(DataManager mng,
			final OptionsToolsInterface opts, final Appendable commandForDisplay, final String xmlResultPath)
			throws IOException {
		//generate only if display attributs option selected
		if(!opts.isProperty("Moca", "DisplayAttributs")) {
			return;
		}

		// add attribute definitions, loop over all attributs
		commandForDisplay.append("display \"");
		commandForDisplay.append("\n\n");
		commandForDisplay.append(XML_TAB);//1
		commandForDisplay.append("<attributs>\n");
		//task write all attr
		final Iterator<Cvt.Att.Attribut> itAtt = (Iterator<Attribut>) mng.iterator(DataTypes.ATTRIBUTS);
		Logical log = null;
		Iterator<Logical> itLog = null;
		//loop top level
		while (itAtt.hasNext())
		{
			//build attr
			Cvt.Att.Attribut att = itAtt.next();
			
			commandForDisplay.append(XML_TAB);
			commandForDisplay.append(XML_TAB);//2
			commandForDisplay.append("<attribut ");
			commandForDisplay.append("name='");
			//escape special characters for XML
			commandForDisplay.append(XMLEscape.toXML(att.getProperty("Name").toString()));
			commandForDisplay.append("' ");
			commandForDisplay.append("default-value='");
			//escape special characters for XML
			commandForDisplay.append(XMLEscape.toXML(att.getFLProperty("DefValue").toString()));
			commandForDisplay.append("' ");
			commandForDisplay.append(">\n");
			//loop on logicals (places and transitions)
			itLog = (Iterator<Logical>) mng.iterator(DataTypes.PLACES, DataTypes.TRANSS);
			while (itLog.hasNext()) {
				log = itLog.next();
				writeLogAttribut(commandForDisplay, log, att);
			}
			commandForDisplay.append(XML_TAB);
			commandForDisplay.append(XML_TAB);//2 
			commandForDisplay.append("</attribut>\n");
		}
		// end all
		commandForDisplay.append(XML_TAB);
		commandForDisplay.append("</attributs>\n");
		//finish command part
		commandForDisplay.append("\" >> \"");
		commandForDisplay.append(xmlResultPath);
		commandForDisplay.append("\";\n");
	}
	
	/**
	 * write the attributs of the logical
	 */
	private static void writeLogAttribut(final Appendable commandForDisplay, final Logical log, final Attribut  att) throws IOException {
		AssocValues attVals = (AssocValues)log.getProperty("Atts");
		// Logicals with no Atts, or no value for this attribute, write nothing.
		if(attVals==null){
			return;
		}

		AssocValue attValue = attVals.get(att); // get attribut with LogicalID
												// comparaison
		if (attValue == null) {
			return;
		}
		commandForDisplay.append(XML_TAB);//3
		commandForDisplay.append(XML_TAB);//4
		commandForDisplay.append(XML_TAB);//5
		commandForDisplay.append("<att-value ");
		writeAttribut(commandForDisplay,log,attValue);
		commandForDisplay.append(" />\n");//<-- fin log
	}

	/**
	 * write the attribution.
	 * @param commandForDisplay command builder.
	 * @param log the logical /attribut value.
	 * @param attValue the attribute data
	 */
	private static void writeAttribut(final Appendable commandForDisplay,final Logical log, final AssocValue attValue) throws IOException {
		// TYPE
		commandForDisplay.append("type='");
		commandForDisplay.append(String.valueOf(log.getDataType()));
		commandForDisplay.append("' ");
		
		// ID
		commandForDisplay.append("id='");
		// The ID is written without XML escaping, unlike name and value.
		commandForDisplay.append(log.getProperty("ID").toString());
		commandForDisplay.append("' ");
		
		// VALUE
		commandForDisplay.append("value='");
		commandForDisplay.append(XMLEscape.toXML(attValue.getProperty("value").toString()));
		commandForDisplay.append("' ");
	} 
	
	/**
	 * @param txt the string to write in xml.
	 * @param file the file to append to.
	 * @return the string in command format.
	 */
	public static final String displayString(String txt, String file){
		return displayString(txt, file,false);
	}

	/**
	 * @param txt the string to write in xml.
	 * @param file the file to write to.
	 * @param erase if true means empty the file.
	 * @return the string in command format.
	 */
	public static final String displayString(String txt, String file,boolean erase){
		if(erase){
			return "display \""+txt+"\" > \""+file+"\";\n";
		}
		return "display \""+txt+"\" >> \""+file+"\";\n";
	}
	
	/**
	 * @param timer the timer to display
	 * @param id the value of the xml attribute
	 * @param xmlname the name of the xml attribute
	 * @param file the file to append to
	 * @return the string in command format.
	 */
	public static final String displayTimer(String timer, String id, String xmlname,String file){
		return "display timer "+timer+" \" "+xmlname+"='"+id+"'\" >> \""+file+"\";\n";
	}
	
	/**
	 * @param command to be modified.
	 * @return moca command with the end date added to the first element of moca xml.
	 * Must be called as last xml displaying command                                                          
     * Modify to set onto matching sub string the first element expanded moca
     * e.g. '....date='1339763834797'...' replaced by
     * '....date='1339763834797' endDate='...'
	 */
	public static final String addEndTimeOnHeader(String command){
	    // expand moca e.g. '....date='1339763834797'...' extract the found subs tring
		Pattern p = Pattern.compile(".*(date='[0-9]+')");
		// The greedy leading .* makes the group bind to the last date='digits' in the command, not
		// the first; replaceFirst then rewrites the whole prefix with itself plus the end
		// attribute, so at most one endDate is ever added. With no match the command comes back
		// unchanged.
		Matcher m = p.matcher(command);
		return m.replaceFirst(mr -> {
			//here found whole matched string
			return mr.group() + " endDate='"+System.currentTimeMillis()+"'";
		});
	}
}
