/*
 * Holds the import-excel plugin properties kept on a logical: the configured Excel file, profile
 * name, profile cell position, suffix and last update time. createLogPropFromProfile fills an
 * instance from a profile. updateValues uses the file and cell position to find that file's
 * configuration in the plugin options, reread the profile into the logical and store a timestamped
 * copy, both as commands. The same five properties are written to XML and are also packed into and
 * read back from an HTML string in a fixed order.
 */
package Plugins.ImportExcel;

import Cvt.ApplProperties;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Util.Compare.CvtDifferences;

import Plugins.ImportExcel.Res.ResImportExcel;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Time.DateUtility;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;

public class ImportExcelLogProps extends PluginLogPropsValue {
	
	public static final String PROP_EXCEL = "excel";
	public static final String PROP_NAME = "name";
	public static final String PROP_LASTUPDATE = "lastupdate";
	public static final String PROP_POSCELL = "poscell";
	public static final String PROP_SUFFIX = "suffix";
	
	/**
	 * Compared in this order by equalsDataPath; only the first mismatch is added to the
	 * differences.
	 */
	private String[] PROPS_FOR_DATA_PATH_EQUALS = {"plugin-id",
			"plugin-version",
			PROP_EXCEL,
			PROP_POSCELL, 
			PROP_NAME, 
			PROP_LASTUPDATE, 
			PROP_SUFFIX
			};
	
	public ImportExcelLogProps() {
		setProperty("plugin-id", "import-excel");
		setProperty("plugin-version", "1.1.0.0");
		setProperty(PROP_EXCEL, "");
		setProperty(PROP_NAME, "");
		setProperty(PROP_POSCELL, "");
		// lastupdate starts as a CvtLong. createLogPropFromProfile stores LocalDateTime text and
		// updateValues stores a CvtLong of epoch milliseconds; convertToDate accepts each of these
		// forms.
		setProperty(PROP_LASTUPDATE, new CvtLong());
		setProperty(PROP_SUFFIX, "");
	}
	
	public static ImportExcelLogProps createLogPropFromProfile(Profile prof) {
		ImportExcelLogProps prop = new ImportExcelLogProps();
		prop.setProperty(PROP_NAME, prof.getName());
		prop.setProperty(PROP_POSCELL, prof.getCellulePos());
		prop.setProperty(PROP_LASTUPDATE, LocalDateTime.now().toString());
		prop.setProperty(PROP_EXCEL, prof.getExcelName());
		prop.setProperty(PROP_SUFFIX, prof.getSuffix());
		return prop;
	}
	
	@Override
	public boolean equalsDataPath(PluginLogPropsValue obj, CvtDifferences diff) {
		if (obj == null)
			return false;
		if (obj == this)
			return true;
		
		if (! (obj instanceof ImportExcelLogProps) )
			return false;
		
		ImportExcelLogProps o = (ImportExcelLogProps) obj;
		for( String prop : PROPS_FOR_DATA_PATH_EQUALS) {
			// Calls equals on this instance's value, so every listed property must be non-null;
			// the constructor sets all seven. Because lastupdate is listed, two instances that
			// differ only in update time are reported as different.
			if(!getProperty(prop).equals(o.getProperty(prop))) {
				diff.add(prop, getProperty(prop), o.getProperty(prop));
				return false;
			}
		}
		
		return true;
	}
	

	
    @Override
    public boolean isUsed(Logical log, String propKeyDefined) {
        // Ignores both arguments; an instance counts as used exactly when it is correctly defined.
        return isCorrectlyDefine();
    }
    
    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts, Logical log,  String propKeyPlugin) {
    	return isCorrectlyDefine();
	}
    
    /**
     * The Excel name, profile name and cell position must be non-empty, but the suffix only has to
     * be non-null, so an empty suffix passes.
     */
    private boolean isCorrectlyDefine() {
    	String table = (String) getProperty(PROP_EXCEL);
    	String name = (String) getProperty(PROP_NAME);
    	String posCell = (String) getProperty(PROP_POSCELL);
    	String suffix = (String) getProperty(PROP_SUFFIX);
    	
    	if (table == null || table.isEmpty() )
    		return false;
    	if (name == null || name.isEmpty() )
    		return false;
    	if (posCell == null || posCell.isEmpty())
    		return false;
    	if (suffix == null)
    		return false;
		
		return true;
    }

    @Override
    public ImportExcelLogProps clone() {
        // Starts from a default instance so every property exists, then copy overwrites them with
        // this instance's values.
        ImportExcelLogProps clone = new ImportExcelLogProps();
        clone.copy(this);
        return clone;
    }
    
     @Override
    public Command updateValues(Logical log, GRIFMessages msgs, String propKeyDefined,String[] properties, Object... params) {
        // Returns null rather than an empty command when there is no logical, no property key or
        // no document.
        if (log == null || properties == null || properties.length == 0) { 
            return null;
        }
        
        Document doc = log.getDoc();
        if (doc == null) { 
            return null; 
        }
        
        CmdArray cmds = new CmdArray(doc);
        
        List<FormatLogicals> tabProfiles = getTabProfiles(doc);
        // Only properties[0] is used; the profile data reread from the workbook becomes that data
        // property of the logical.
        cmds.add(new CmdLogChgDataProperty(doc, log, properties[0], tabProfiles, true));
        
        // The timestamp goes on a copy, so this instance is not modified. The copy is stored under
        // the plugin's property key for the logical's data type.
        ImportExcelLogProps logProps = this.clone();
        logProps.setProperty(PROP_LASTUPDATE, new CvtLong(new Date().getTime()));
        cmds.add(new CmdLogChgDataProperty(doc, log,
        	LogicalDefinePlugin.getLogPropKeyPlugin(log.getDataType(), "import-excel", propKeyDefined), logProps));
        
		return cmds;
    }
    

    /**
     * getSubProperty finds the configured file whose FILE_NAME equals the excel property, or
     * returns null after logging when none matches. The profile at poscell is then read from that
     * configuration.
     */
    public List<FormatLogicals> getTabProfiles(Document doc) {
    	String excel = (String) getProperty(PROP_EXCEL);
    	String posCell = (String) getProperty(PROP_POSCELL);
    	ApplProperties propertiesPlugin = ImportExcelPlugin.getInstance().getOptions();
		ApplProperties configuration = ImportExcelOptionsCreator.getSubProperty(propertiesPlugin, excel);
		
    	return ImportExcelUtils.retrieveOneTabProfile(configuration, posCell, doc);
    }
    
    /**
     * Uses the same configuration lookup as getTabProfiles, but returns the new name read at
     * poscell.
     */
    public String getNameInExcel() {
    	String excel = (String) getProperty(PROP_EXCEL);
    	String posCell = (String) getProperty(PROP_POSCELL);
    	ApplProperties propertiesPlugin = ImportExcelPlugin.getInstance().getOptions();
		ApplProperties configuration = ImportExcelOptionsCreator.getSubProperty(propertiesPlugin, excel);
		
    	return ImportExcelUtils.getNewName(configuration, posCell);
    	
    }

    @Override
    public String getUserDisplayInformation(OptionsToolsInterface options, Document doc) {
        String nameProf = (String) getProperty(PROP_NAME);
        String nameExcel = (String) getProperty(PROP_EXCEL);
        
        // Both properties must be non-null here; if either is empty, no information is shown at
        // all.
        if (nameProf.isEmpty() || nameExcel.isEmpty())
        	return "";
        
        StringBuilder sb = new StringBuilder();
        
        sb.append(ResImportExcel.getString("IMPORT_EXCEL_PROFILE_NAME"));
        sb.append(nameProf);
        sb.append('\n');
        sb.append(ResImportExcel.getString("IMPORT_EXCEL_NAME_FILE"));
        sb.append(nameExcel);
        sb.append('\n');
        sb.append(ResImportExcel.getString("IMPORT_EXCEL_LAST_UPDATE"));
        Object lastUpdtObj = getProperty(PROP_LASTUPDATE);
        // The date is appended with Date.toString. If lastupdate cannot be converted, the label is
        // left with no value after it.
        Date lastUpdt = convertToDate(lastUpdtObj);
        if(lastUpdt != null) {
        	sb.append(lastUpdt);
        }
        
        return sb.toString();
    }
    
     @Override
    protected void writeContentsXML(IndentWriter out) throws IOException {       
        // Written by property name, in a different order from the HTML fields.
        XMLUtils.writeLogPropertyXML(out, PROP_EXCEL,getProperty(PROP_EXCEL));
        XMLUtils.writeLogPropertyXML(out, PROP_LASTUPDATE,getProperty(PROP_LASTUPDATE));
        XMLUtils.writeLogPropertyXML(out, PROP_NAME,getProperty(PROP_NAME));
        XMLUtils.writeLogPropertyXML(out, PROP_POSCELL,getProperty(PROP_POSCELL));
        XMLUtils.writeLogPropertyXML(out, PROP_SUFFIX,getProperty(PROP_SUFFIX));
    }
     
    @Override
    protected void toHTML(StringBuilder sb) {
        super.toHTML(sb);

        // Each field follows the base class fields and is preceded by the !-! separator. fromHTML
        // reads the fields back at the same offsets, so toHTML, fromHTML and getPropHTMLCount must
        // change together.
        sb.append("!-!");
        sb.append(getProperty(PROP_EXCEL).toString());
        sb.append("!-!");
        sb.append(getProperty(PROP_NAME).toString());
        sb.append("!-!");
        sb.append(getProperty(PROP_POSCELL).toString());
        sb.append("!-!");
        sb.append(getProperty(PROP_LASTUPDATE).toString());
        sb.append("!-!");
        sb.append(getProperty(PROP_SUFFIX).toString());
        
    }


    @Override
    protected void fromHTML(String[] strs) {
        // Starts after the base class fields. lastupdate comes back as a String whatever its
        // earlier type, and convertToDate still handles that.
        int idx = super.getPropHTMLCount();
        setProperty(PROP_EXCEL, strs[idx++]);
        setProperty(PROP_NAME, strs[idx++]);
        setProperty(PROP_POSCELL, strs[idx++]);
        setProperty(PROP_LASTUPDATE, strs[idx++]);
        setProperty(PROP_SUFFIX, strs[idx++]);
    }

    @Override
    protected int getPropHTMLCount() {
        return super.getPropHTMLCount() + 5;
    }
    
	private static final SimpleDateFormat FULL_DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss");

	/**
	 * date must be non-null, because its class is read. The method tries, in order: a Date used as
	 * is; any number taken as epoch milliseconds; a string parsed as a long; DateUtility's parser;
	 * then the first 19 characters with FULL_DATE_FORMAT. Every failure is swallowed, and null is
	 * returned if all of them fail. For example, the string "1000" becomes a Date one second after
	 * the epoch at the long-parsing step.
	 */
	private Date convertToDate(Object date) {

		Date result = null;

		if (date instanceof Date) {
			result = (Date) date;
		} else if (CvtNumber.isNumberClass(date.getClass())) {

			result = new Date((long) CvtNumber.createNumber(date, Long.class));

		} else {
			String dateStr = String.valueOf(date);

			try {
				result = new Date(CvtLong.parseLong(dateStr));
			} catch (Exception e) {
			}
			if (result == null) {
				try {
					result = DateUtility.getDateFromStr(dateStr);
				} catch (Exception e) {
				}
			}

			if (result == null) {
				// substring throws for strings shorter than 19 characters; that is swallowed too,
				// leaving the result null.
				try {
					// "yyyy-MM-ddTHH:mm:ss" prefix, 19 chars
					result = FULL_DATE_FORMAT.parse(dateStr.substring(0, 19));
				} catch (Exception e) {
				}
			}
		}

		return result;
	}

}
