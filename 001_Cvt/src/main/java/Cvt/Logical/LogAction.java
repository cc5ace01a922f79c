package Cvt.Logical;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class LogAction extends Logical {

	public final static String ID_XML = "action";
	public final static String BASE_NAME = "action";

	public static final String PROP_CATEGORY          = "Category";         // the Category (string) $Category
	public static final String PROP_INFORMATIONS      = "Informations";     // the Informations (string) $Informations
	public static final String PROP_DATEPLANNED       = "Dateplanned";      // the Dateplanned (long) $Dateplanned
	public static final String PROP_DATEREALISED      = "Daterealised";     // the Daterealised (long) $Daterealised
	public static final String PROP_DATEVERIF         = "Dateverif";        // the Dateverification (long) $Dateverif
	public static final String PROP_CREATOR           = "Creator";          // the Creator (string) $Creator
	public static final String PROP_VERIFICATOR       = "Verificator";      // the Verificator (string) $Verificator
	public static final String PROP_LOGICALSIMPACTED  = "LogsImpacted";     // Logical matching the Formated text in Files
	public static final String PROP_FILES             = "Files";            // $FilesFormatedString
	public static final String PROP_ASSUMPTIONS       = "Assumptions";      // $AssumptionsFormatedString

	/**
	 * Atts is always created so that writeExternalXML can write it without a null check.
	 */
	public LogAction() {
		/* Les attributs sont utilisés en lecture et si le client le modifie alors on le sauvegarde aussi
		 * il faut donc toujours créer un log.AddAtt ()
		 */
		this.setProperty("Atts", new AssocValues()); // forcage de création

		// Allocation de valeurs par défaut à certaines clef de propriété
		this.setProperty(PROP_CATEGORY     , "");
		this.setProperty(PROP_INFORMATIONS , "");
		// The date properties start as null, so getDatePlanned returns null until one of them is set
		// or read.
		this.setProperty(PROP_DATEPLANNED  , null);
		this.setProperty(PROP_DATEREALISED , null);
		this.setProperty(PROP_DATEVERIF    , null);
		this.setProperty(PROP_CREATOR      , "");
		this.setProperty(PROP_VERIFICATOR  , "");
		// Each format text is created unattached with an empty list and this action as its owner.
		this.setProperty(PROP_LOGICALSIMPACTED, FormatLogicals.createUnAttachedFormatLogicals	(new ArrayList<>(), this));
		this.setProperty(PROP_FILES    , FormatLogicals.createUnAttachedFormatLogicals(new ArrayList<>(), this));
		this.setProperty(PROP_ASSUMPTIONS, FormatLogicals.createUnAttachedFormatLogicals(new ArrayList<>(), this));
	}

	public Logical clone() {
		LogAction clone = new LogAction();
		clone.copy(this);
		return clone;
	}

	/**
	 * The data type and base name are hard coded here instead of being taken from a define.
	 */
	public int getDataType() {
		return DataTypes.ACTIONS;
	}

	public String getBaseName() {
		return BASE_NAME;
	}

	public Date getDatePlanned(String prop) {
		Long ms = getLongProperty(prop);
		// Returns null when the property is unset. The prop argument picks
		// which date is read, so the same method also serves the realised and verification dates.
		if (ms == null) {
			return null;
		}
		return new Date(ms.longValue());
	}


	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		FormatLogicals logicalsImpacted   = this.getFLProperty(PROP_LOGICALSIMPACTED);
		if (logicalsImpacted != null) {
			lfc.action(logicalsImpacted);
		}

		FormatLogicals assumptions = this.getFLProperty(PROP_ASSUMPTIONS);
		if (assumptions != null) {
			lfc.action(assumptions);
		}

		FormatLogicals files = this.getFLProperty(PROP_FILES);
		if (files != null) {
			lfc.action(files);
		}
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		boolean result = super.isCorrect(mess, opts);
		// Checking uses &= so that every list is checked and reports its messages even after an
		// earlier one fails.
		result &= FormatLogicals.isCorrect(this, mess, opts, this.getFLProperty(PROP_LOGICALSIMPACTED), null, true, true);
		result &= FormatLogicals.isCorrect(this, mess, opts, this.getFLProperty(PROP_ASSUMPTIONS), null, true, true);
		result &= FormatLogicals.isCorrect(this, mess, opts, this.getFLProperty(PROP_FILES), null, true, true);
		return result;
	}

	//======================================================================
	// Entrées / Sorties
	//======================================================================
	public void writeExternalXML(IndentWriter out) throws IOException {
		// ecriture du début
		out.write("<");
		out.write(ID_XML);
		writeAttributXML(out);
		out.write(">\n");

		//indenter
		out.addIndent(1);

		// Gestion des ressources
		// on écrit seulement 3 formats de textes car les autres
		// sont synchronisés par les logiques liées.
		writeFLRessource(out,PROP_ASSUMPTIONS, "");
		// An empty default is passed to each of these calls.
		writeFLRessource(out,PROP_LOGICALSIMPACTED, ""); // dummy pour satisfaire le parseur de datas
		writeFLRessource(out,PROP_FILES, ""); // dummy pour satisfaire le parseur de datas

		// Ecriture de la liste des attributs
		AssocValues attsvals = (AssocValues)getProperty("Atts");
		// Relies on Atts being set in the constructor; a null value here would throw.
		attsvals.writeExternalXML(out, "Atts");

		//release indenter
		out.addIndent(-1);
		// ecriture de la fin
		out.write("</");
		out.write(ID_XML);
		// Unlike the interface default, no newline is written after the closing tag.
		out.write(">");
	}

	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writePropertyXML(out, PROP_CATEGORY);
		writePropertyXML(out, PROP_INFORMATIONS);
		writePropertyXML(out, PROP_DATEPLANNED);
		writePropertyXML(out, PROP_DATEREALISED);
		writePropertyXML(out, PROP_DATEVERIF);
		writePropertyXML(out, PROP_CREATOR);
		writePropertyXML(out, PROP_VERIFICATOR);
	}

	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readStringPropertyXML(attMap, helper, PROP_CATEGORY, true);
        
		readLongPropertyXML(attMap, helper, PROP_DATEPLANNED);
		readLongPropertyXML(attMap, helper, PROP_DATEREALISED);
		readLongPropertyXML(attMap, helper, PROP_DATEVERIF);
		readStringPropertyXML(attMap, helper, PROP_CREATOR, true);
		readStringPropertyXML(attMap, helper, PROP_VERIFICATOR, true);
        // version apres 1.9.x
        if(helper.getBaseDtdVersion() > 19){
            readStringPropertyXML(attMap, helper, PROP_INFORMATIONS, true);
        }
	}
}
