package Cvt.Logical;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogVar;
import Cvt.Cmd.Command;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Plugins.WithPluginDefine;
import Cvt.Plugin.Props.PluginLogProps;
import Cvt.Res.ResCvt;

import Plugins.DBCst.DBLogProps;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;
import Util.Math.CvtUnit;
import Util.Math.CvtUnitUtils;
import Util.Math.NoUnit;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * structure logique pour réprésenter les valeurs constantes
 */
public class LogCst extends LogVar implements WithPluginDefine
{
	public static final String BASE_NAME_CST = "Cst";
	public static final String PROP_UNIT     = "Unit";
	public static final String SCRIPT_UNIT   = "unit";

	/**
	 * constructeur vide
	 */
	public LogCst() {}

	/**
	 * constructeur d'une constante de type booléenne
	 *
	 * @param name le nom d'une constante
	 * @param val la valeur d'une constante de type bool
	 */
	public LogCst( String name, boolean val )
	{
		super ( name, val );
		init();
	}

	/**
	 * constructeur d'une constante de type Long
	 *
	 * @param name le nom d'une constante
	 * @param val la valeur d'une constante de type Long
	 */
	public LogCst( String name, long val )
	{
		this(name, val, CvtDimension.OTHER);
	}

	/**
	 * constructeur d'une consante de type Long
	 *
	 * @param name le nom d'une constante
	 * @param val la valeur d'une constante de type Long
	 * @param dim la dimension d'une constante
	 */
	public LogCst( String name, long val, CvtDimension dim )
	{
		super ( name, val, dim );
		init();
	}

	/**
	 * constructeur d'une constante de type Double
	 *
	 * @param name le nom d'une constante
	 * @param val la valeur d'une constante de type Double
	 *
	 */
	public LogCst( String name, double val )
	{
		this(name, val, CvtDimension.OTHER);
	}

	/**
	 * constructeur d'une constante de type Double
	 *
	 * @param name le nom d'une constante
	 * @param val la valeur d'une constante de type Double
	 * @param dim la dimension d'une constante
	 */
	public LogCst( String name, double val, CvtDimension dim )
	{
		super ( name, val, dim );
		init();
	}

	private void init()
	{
		// Each constructor that sets a value calls init(), so every constant starts with an empty
		// attribute set and a unit taken from its dimension.
		setProperty ("Atts", new AssocValues());

		CvtDimension dim = (CvtDimension) getProperty("Dimension");
		assert (dim != null);
		// The assert is off in normal runs, so a missing dimension still falls back to NO_UNIT
		// instead of failing.
		if( dim == null ) {
			setProperty(PROP_UNIT, NoUnit.NO_UNIT);
		}
		else {
			setProperty(PROP_UNIT, dim.getStandardUnit());
		}
	}

	@Override
	public Object setProperty(String key, Object value) {
		// A unit must never be null; getUnit() and the unit check in isCorrect compare against
		// NO_UNIT, not null.
		assert(!PROP_UNIT.equals(key) || value != null);
		return super.setProperty(key, value);
	}

	public Logical clone()
	{
		// The empty constructor skips init(), so the clone gets its attributes and unit only from
		// copy().
		LogCst clone = new LogCst();
		clone.copy( this );
		return clone;
	}

	@Override
	public int getDataType()
	{
		return DataTypes.CSTS;
	}

	/**
	 * Mise à jour des valeurs d'après informations à partir du plugin
	 */
	@Override
	public Command updateFromPlugin(GRIFMessages msgs)
	{
		return LogicalDefinePlugin.updateValues(this, msgs);
	}

	/**
	 * Si la valeur externe de la logique est définie par un plugin
	 */
	@Override
	public boolean isLockedByPlugin(String propKey) {
		return LogicalDefinePlugin.isUsedByPlugin(this, propKey);
	}

	@Override
	public boolean canBeDefinedByPlugin() {
		return true;
	}

	@Override
	public void compilFormat( FormatLogsCompiler lfc ) {
		super.compilFormat(lfc);
		PluginLogProps.compilFormat(this, lfc);
	}

	/**
	 * Retourne la valeur numérique brute de la constante avec l'unité en interne
	 */
	public CvtNumber getBaseValue()
	{
		return ((CvtNumber) getProperty("Init"));
	}

	/**
	 * Retourne l'unité utilisée par la constante
	 */
	public CvtUnit getUnit() {
		CvtUnit unit = ((CvtUnit) getProperty(PROP_UNIT));
		if( unit == null ) {
			return NoUnit.NO_UNIT;
		}
		return unit;
	}

	public CvtDomain getDomain() {
		CvtDomain domain = ((CvtDomain) getProperty("Domain"));
		if( domain == null ) {
			return CvtDomain.FLOAT;
		}
		return domain;
	}

	/**
	 * Retourne la valeur numérique de la constante mais dans l'unité de référence
	 */
	@Override
	public double getValue()
	{
		// A constant with no "Init" value reads as NaN, which isCorrect then reports as an error.
		if( this.getBaseValue() == null ) {
			return Double.NaN;
		}
		// The stored value is in the constant's own unit and is turned into the reference unit
		// here, e.g. a value in minutes becomes the matching value in the dimension's standard
		// unit.
		return this.getUnit().toStandardValue(this.getBaseValue().Float());
	}

	@Override
	public boolean isCorrect( GRIFMessages mess, OptionsToolsInterface opts)
	{
		boolean result = true;
		if(isNaNValue()) {
			GRIFMessageLog.addLogicalError(mess, this, ResCvt.getString("VERIFY_GLOBAL_NAN_ERROR"));
			result = false;
		}
		// Only FLOAT constants may carry a unit; any other domain with a unit other than NO_UNIT
		// is an error.
		if ((getProperty("Domain") != CvtDomain.FLOAT) && (getUnit() != NoUnit.NO_UNIT)) {
			GRIFMessageLog.addLogicalError(mess, this, ResCvt.getString("VERIFY_CST_BOOL_NO_UNIT"));
			result = false;
		}

		if (!PluginLogProps.isCorrect(mess, opts, this)) {
			result = false;
		}

		// super.isCorrect runs first, so its messages are still added when this class has already
		// found errors.
		return super.isCorrect(mess, opts) && result;
	}

	protected boolean isNaNValue() {
		return Double.isNaN(getValue());
	}

	@Override
	public void writeAttributXML( IndentWriter out )
		throws IOException
	{
		super.writeAttributXML( out );
		out.write( " val=\"" );
		out.write( String.valueOf( getProperty( "Init" ) ) );
		out.write( "\"" );
		// The unit attribute is written only when it differs from NO_UNIT, as the default passed
		// here suggests.
		writeEnumPropertyXML(out, PROP_UNIT, NoUnit.NO_UNIT);
		PluginLogProps.writeAttributXML(out, this, "Init");
	}

	@Override
	public final void writeExternalXML( IndentWriter out )
		throws IOException
	{
		out.write( "<cst " );
		writeAttributXML( out );
		if ( hasContentXML() ) {
			out.write( ">\n" );
			out.addIndent( 1 );
			writeContentXML(out);
			out.addIndent( -1 );
			out.write( "</cst>" );
		} else {
			out.write( "/>" );
		}
	}

	protected boolean hasContentXML() {
		return super.hasContentXML() || PluginLogProps.hasContentXML(this);
	}

	@Override
	protected void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		PluginLogProps.writeContentXML(out, this);
	}

	@Override
	public void readExternalXML( Map attMap, XMLHelperReader helper )
			throws SAXParseException {
		super.readExternalXML(attMap, helper);


		// Files with DTD version 14 or lower kept database links as plain attributes; they are
		// turned into a "db-cst" plugin setting here.
		if (helper.getBaseDtdVersion() <= 14) { //dtd <= 14.0
			//completer par db cst si on trouve un idbdd ou lastbdd
			DBLogProps dbProp = new DBLogProps();
			String idBdd = (String) attMap.get("idbdd");
			if (idBdd != null && !idBdd.isEmpty()) {
				dbProp.setProperty("id", idBdd);
			}
			String lastBdd = (String) attMap.get("lastbdd");
			if (lastBdd != null && !lastBdd.isEmpty()) {
				dbProp.setProperty("database", lastBdd);
			}
			String dateBdd = (String) attMap.get("datebdd");
			try {
				if (dateBdd != null) {
					dbProp.setProperty("lastupdate", new CvtLong(dateBdd));
				}
			}
			catch (Exception e) {
				// A datebdd that is not a number stops the whole read with the parser location.
				throw new SAXParseException("Invalid datebdd", helper.getLocator(), e);
			}

			// The plugin setting is made only when both an id and a database name are present;
			// otherwise dbProp is dropped.
			if( idBdd != null && !idBdd.isEmpty() && lastBdd != null && !lastBdd.isEmpty() ) {
				// A missing date or "-1" falls back to the file's last change time, or to 0 when
				// no file is at hand.
				if( dateBdd==null || dateBdd.equals("-1")) {
					if (helper instanceof XMLDocumentHandler) {
						long lastFileMod = ((XMLDocumentHandler)helper).getDocumentProvider().getFile().lastModified();
						dbProp.setProperty("lastupdate", new CvtLong(lastFileMod));
					}
					else {
						dbProp.setProperty("lastupdate", new CvtLong(0L));
					}
				}

								String propKeyPluginChoice = LogicalDefinePlugin.getLogPropKeyPluginChoice(this.getDataType(), "Init");
				if( propKeyPluginChoice != null) {
					this.setProperty(propKeyPluginChoice, "db-cst");
					String propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin("db-cst", propKeyPluginChoice);
					this.setProperty(propKeyPlugin, dbProp);
				}
			}
		}
		else {
			PluginLogProps.readExternalXML(attMap, helper, this, "Init");
		}

		//lecture de l'unité
		CvtUnit unit = CvtUnitUtils.getTimeOrRateUnit((String) attMap.get(LogCst.PROP_UNIT.toLowerCase()));
		setProperty(LogCst.PROP_UNIT, unit);

	}

	public String getBaseName()
	{
		return BASE_NAME_CST;
	}

	public static boolean isCstLogicalFormats( FormatLogicals lf )
	{
		List<Logical> logs = lf.getLogicals();
		// A format with no logicals counts as constant.
		if ( logs == null )
			return true;
		//une formule ne contenant pas de detach ne peut pas etre une constante
		if(lf.withDetach())
			return false;
		// Any logical that is not a LogCst makes the whole format non-constant.
		for ( Iterator i = logs.iterator(); i.hasNext(); ) {
			Logical log = (Logical) i.next();
			if ( ! (log instanceof LogCst) )
				return false;
		}
		return true;
	}

	public static GlobalActionType getGlobalAction() {
		return _globalAction;
	}
	/**
	 * Shares the data type 101 returned by getDataType.
	 */
	protected static GlobalActionType _globalAction = new GlobalActionTypeForLogVar(DataTypes.CSTS);
}
