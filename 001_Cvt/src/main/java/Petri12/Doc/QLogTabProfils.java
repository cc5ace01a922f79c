package Petri12.Doc;

import Cvt.Cmd.Command;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Plugins.WithPluginDefine;
import Cvt.Plugin.Props.PluginLogProps;
import Cvt.Res.ResCvt;

import Petri.Doc.PLogTab;

import Petri12.QVerifyUtils;
import Petri12.Res.ResPetri12;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Math.CvtMath;
import Util.Math.Interval;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.xml.sax.SAXParseException;

/**
 * Logical TABLE_PROFILS_.
 */
public class QLogTabProfils
extends PLogTab implements WithPluginDefine
{
	/** Propriété indiquant les échelons de discrétisation du profils. */
	public static final String PROP_STEPS = "Steps";
	/** Valeurs conseillées pour la discrétisation. */
	public static final String[] DEFAULT_STEPS_VALUES = new String[] {"0", "1", "2", "3", "4", "5", "12", "365"};
	/** Propriété indiquant si les flots sont à prendre en compte en cumulé (true) ou non */
	public static final String PROP_FLOWS_QTY_CUMULATED = "QtyCumulated";
	public static final String PROP_TYPE = "Type";
	public static final String BASE_NAME = "Profile";
	

	//------------------------------------------------------------------------------
	// Gestion générale
	//------------------------------------------------------------------------------
	/** Contructeur. */
	public QLogTabProfils()
	{
		// With no argument the profile is time/value, matching the XML read default.
		this(ProfilsType.TIME_VALUE); 
	}
	
	/** Contructeur. */
	public QLogTabProfils(ProfilsType type)
	{
		// Création des properties : uniquement avec les types de base et non WithName
		setProperty("AutoName", new CvtBool(true));
		setProperty(PROP_TYPE, type);
		setProperty(PROP_FLOWS_QTY_CUMULATED, new CvtBool(true));
		// Steps default to "0", meaning no discretization.
		setProperty(PROP_STEPS, new FormatLogicals("0"));
		setProperty("colnames", new ArrayList<FormatLogicals>());
	}

	@Override
	protected int getDefaultColCount()
	{
		// Two columns by default: time and one value.
		return 2;
	}

	/** Réalise le clonage. */
	public Logical clone()
	{
		// Création de la structure
		QLogTabProfils clone = new QLogTabProfils((ProfilsType) getProperty(PROP_TYPE));

		// Recopie le contenu
		clone.copy(this);
		
		return clone;
	}
	
	
	//------------------------------------------------------------------------------
	// Interface de stateTable
	//------------------------------------------------------------------------------
	/** Retourne true dans le cas d'une table d'variables d'état (autre que FormatCst). */
	public boolean isStateTable()
	{
		return true;
	}
	
	
	//================================================================================
	// Evaluation
	//================================================================================
	/** Retourne true si les 2 unités sont compatibles pour cette logical 
	 * (comparaison de la nature personalisée).*/
	public boolean isSwitchable(Logical dst)
	{
		boolean isOk = super.isSwitchable(dst);
		if (!isOk)
			return false;
		// Beyond the base check, a time/value profile can only switch with another time/value
		// profile; dst is cast without a type test, so the base check is relied on to reject other
		// classes.
		return (this.isTimeValueProfile() == ((QLogTabProfils) dst).isTimeValueProfile());
	}

	
	//------------------------------------------------------------------------------
	// Informations
	//------------------------------------------------------------------------------
	/** Retourne l'identifiant du type. */
	public int getDataType()
	{
		// Type identifier stored with the logical; it must stay stable for saved documents.
		return 107;
	}
	
	/** Retourne la racine du nom à utiliser par défaut. */
	public String getBaseName()
	{
		return BASE_NAME;
	}
	
	/** Retourne true si temps/valeur. */
	public boolean isTimeValueProfile()
	{
		return this.getEnumProperty(PROP_TYPE, ProfilsType.class).isTimeValueProfile();
	}
	
	/** Retourne true si flots classiques. */
	public boolean isFlowProfile()
	{
		return this.getEnumProperty(PROP_TYPE, ProfilsType.class).isFlowProfile();
	}
	
	/** Retourne true si boucle classique. */
	public boolean isLoopProfile()
	{
		return this.getEnumProperty(PROP_TYPE, ProfilsType.class).isLoopProfile();
	}
	
	/** Retourne true si quantité (1 colonne). */
	public boolean isQtyProfile()
	{
		return this.getEnumProperty(PROP_TYPE, ProfilsType.class).isQtyProfile();
	}

	/** Retourne true si le profil temps/valeur pease être discretisé. */
	public boolean canBeDiscretized()
	{
		return this.getEnumProperty(PROP_TYPE, ProfilsType.class).canBeDiscretized();
	}
	
	/** Retourne true si le profil est bien temps/valeur et discretisé. */
	public boolean isDiscretized()
	{
		if (!canBeDiscretized())
			return false;
		return isDiscretizedEx();
	}
	private boolean isDiscretizedEx()
	{
		FormatLogicals fl = this.getFLProperty(PROP_STEPS);
		if ((fl == null) || (fl.getText() == null) || fl.getText().isEmpty())
			return false;
		
		
		DataManager mng = this.getDoc().getLogicalManager();
		Double value = QVerifyUtils.getCstValueIfPossible(mng, fl.getText());
		// A steps expression that cannot be reduced to a constant (null or NaN) counts as
		// discretized; only a constant equal to 0 means no discretization, which matches the
		// default "0" set in the constructor.
		return ((value == null) || Double.isNaN(value) || (!CvtMath.equalsDouble(value, 0)));
	}
	
	//================================================================================
	// Accès au fichier xml
	//================================================================================
	/** Retourne la clé XML utilisée dans le fichier xml. */
	protected String getXMLKey()
	{
		// Key under which this table is saved; changing it breaks reading existing files.
		return "tabp";
	}

	protected void writeContentsXML(IndentWriter out) throws IOException
	{
		// Classique
		super.writeContentsXML(out);
		
		// Steps
		if (this.canBeDiscretized() && this.isDiscretized())
			writeFLRessource(out, PROP_STEPS, null); 
		
		// Plugin props
		if (PluginLogProps.hasContentXML(this))
			PluginLogProps.writeContentXML(out, this);
	}

	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		// Attributes equal to their defaults (TIME_VALUE, cumulated true) are passed with that
		// default so reading with the same default restores them.
		writeEnumPropertyXML(out, PROP_TYPE, ProfilsType.TIME_VALUE);
		writePropertyXML(out, PROP_FLOWS_QTY_CUMULATED, CvtBool.True);
		
		// Plugins
		PluginLogProps.writeAttributXML(out, this, "Args");
	}

	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		// The defaults here must match those given in writeAttributXML.
		readEnumPropertyXML(attMap, helper, PROP_TYPE, ProfilsType.class, ProfilsType.TIME_VALUE);
		readBoolPropertyXML(attMap, helper, PROP_FLOWS_QTY_CUMULATED, true);
		
		// Plugins
		PluginLogProps.readExternalXML(attMap, helper, this, "Args");
	}

	public void compilFormat(FormatLogsCompiler lfc)
	{
		super.compilFormat(lfc);
		
		FormatLogicals fl = this.getFLProperty(PROP_STEPS);
		// Steps is an expression too, so it is compiled with the table contents.
		if (fl != null)
			lfc.action(fl);
	}
	
	//------------------------------------------------------------------------------
	// Informations 
	//------------------------------------------------------------------------------
	public int getVectorSize()
	{
		if (!this.isTimeValueProfile())
			return 0;
		
		// Loop profiles keep one more non-value column than plain ones, so two columns are
		// excluded.
		if (this.isLoopProfile())
			return (this.getColumnCount() - 2);
			
		// On ne prend que la dernière colonne dans le cas de plusieurs colonnes valeurs, 
		// les autres correspondent à des groupes ponctuels et ne sont donc pas concernes par l'interpolation.
		return (this.getColumnCount() - 1); 
	}
	
	
	//------------------------------------------------------------------------------
	// Evaluation
	//------------------------------------------------------------------------------
	/** Retourne true si la table de profils est correcte. */
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
	{
		boolean isCorrect = super.isCorrect(mess, opts);
		ProfilsType type = (ProfilsType) getProperty(PROP_TYPE);
		
		String desc = ResPetri12.getString("DLG_EDIT_TAB_PROFILE");
		
		// Vérification des arguments.
		// Ne doit pas être vide mais ne pas apporter d'erreurs (par exemple pour le double vaut 0=null).
		List<FormatLogicals> args = getLstProperty("Args", FormatLogicals.class);
		for (FormatLogicals arg : args)
			isCorrect &= FormatLogicals.isCorrect(this, mess, opts, arg, desc, false, false);
		
		// Size of the logical manager's set with type code 89 gives the number of flows the
		// headers must match.
		int flowSize = getDoc().getLogicalManager().size(DataTypes.PETRO_FLOW);
		List<FormatLogicals> flColumns = getLstProperty("colnames", FormatLogicals.class);
		switch (type)
		{
			case FLOWS:
				// FLOWS expects one header per flow plus one, and the first header is not checked.
				isCorrect &= checkTab(mess, opts, flowSize + 1, 1, 0);
				break;
			case FLOWS_LOOP:
				// FLOWS_LOOP expects two headers more than the flow count; the first and last are
				// not checked.
				isCorrect &= checkTab(mess, opts, flowSize + 2, 1, 1);
				break;
			case FLOWS_QTY:
				// FLOWS_QTY expects one header per flow plus one and checks all of them.
				isCorrect &= checkTab(mess, opts, flowSize + 1, 0, 0);
				break;
			default:
				// Vérification des intitulés de colonnes.
				if (flColumns != null)
				{
					for (FormatLogicals fl : flColumns)
						isCorrect &= FormatLogicals.isCorrect(this, mess, opts, fl, desc, false, true);
				}
		}
		
		// Vérification des valeurs : sont constantes
		isCorrect &= isCorrectTabValues(mess, opts);
		
		// Vérification des colonnes temporelles : doit être strictement croissante
		if ((type == ProfilsType.FLOWS) || (type == ProfilsType.TIME_VALUE))
			// Combien de colonne pour le tps (0 dans cas classique).
			isCorrect &= isCorrectTabColTime(mess, opts, 0);
		else if ((type == ProfilsType.FLOWS_LOOP) || (type == ProfilsType.TIME_VALUE_LOOP))
			// Ne vérifie que les valeurs positives de l'itérateur.
			isCorrect &= isCorrectTabColTimeLoop(mess, opts, 0);
		
		// Vérification de la discrétisation
		if (canBeDiscretized())
		{
			FormatLogicals fl = getFLProperty(PROP_STEPS);
			boolean canBeNull = true;
			isCorrect &= QVerifyUtils.isCorrectExpression(this, mess, opts, fl, desc, canBeNull);
		}
		
		// Vérification de la colonne de qté
		if ((type == ProfilsType.FLOWS_QTY) && !flColumns.isEmpty())
		{
			FormatLogicals fl = flColumns.get(0);
			isCorrect &= FormatLogicals.isCorrect(this, mess, opts, fl, desc, false, false);
		}
		
		// Vérification de la compatibilité de la discrétisation avec la nature du profil
		if (isLoopProfile() && isDiscretizedEx())
		{
			mess.addMessage(new GRIFMessageLog(this, Level.WARNING,
				ResPetri12.getString("DLG_EDIT_TAB_PROFILE_STEPS_LOOP")));
			// Reported as a warning but still makes the table incorrect.
			isCorrect = false;
		}
		
		return isCorrect;
	}
	
	/** Vérification de la bonne forme de la table pour les 3 types de flots */
	private boolean checkTab(GRIFMessages mess, OptionsToolsInterface opts, int expectedColumnsSize, int startingIdx, int endingIdx)
	{
		// Vérification des intitulés de colonnes.
		List<FormatLogicals> flColumns = getLstProperty("colnames", FormatLogicals.class);
		String desc = ResPetri12.getString("DLG_EDIT_TAB_PROFILE");
		boolean isCorrect = true;
		if ( (flColumns.size() ) != expectedColumnsSize)
		{
			mess.addMessage(new GRIFMessageLog(this, 
					ResCvt.msgFormat("DLG_ERROR_INVALID_SIZE_COLUMN_MF", 
							expectedColumnsSize, flColumns.size())));
			isCorrect = false;
		}
		else
		{
			// startingIdx and endingIdx skip leading and trailing header cells; e.g. FLOWS_LOOP
			// with 3 flows expects 5 headers and checks only indices 1 to 3.
			for (int i=startingIdx; i<flColumns.size()-endingIdx; i++)
			{
				FormatLogicals fl = flColumns.get(i);
				isCorrect &= FormatLogicals.isCorrect(this, mess, opts, fl, desc, false, false);
			}
		}
		return isCorrect;
	}
	
	/** Retourne true si les valeurs dans le tableaux sont toutes constantes. */
	private boolean isCorrectTabValues(GRIFMessages mess, OptionsToolsInterface opts)
	{
		boolean isCorrect = true;
		int colCount = getColumnCount(); 
		// Integer division drops a trailing incomplete row, so its cells are not checked.
		int rowCount = getArgsCount() / colCount;

		List<FormatLogicals> args = this.getLstProperty("Args", FormatLogicals.class);
		FormatLogicals flValue;
		for (int i=0; i<rowCount; i++)
		{
			for (int j=0; j<colCount; j++)
			{
				flValue = args.get((i * colCount) + j);
				if (!LogCst.isCstLogicalFormats(flValue))
				{
					GRIFMessageLog.addLogicalError(mess,this, 
							ResCvt.msgFormat("VERIFY_TABPROFIL_NOT_CST_MF", flValue.getFormatedText()));
						isCorrect = false;
				}
			}
		}
		return isCorrect;
	}
	
	/** Retourne true si les profils sont strictement croissants et pour tous 
	 * les temps positifs ou nuls*/
	private boolean isCorrectTabColTime(GRIFMessages mess, OptionsToolsInterface opts, int colTimeIdx)
	{
		boolean isCorrect = true;
		DataManager mng = _doc.getLogicalManager();
		EvaluateHelper helper = mng.getEvaluateHelper();
		// On parcourt ttes les lignes (Ajouter les arguments de la décomposition classique)
		int colCount = this.getColumnCount(); 
		int rowCount = this.getArgsCount() / colCount;
		List<FormatLogicals> args = this.getLstProperty("Args", FormatLogicals.class);
		FormatLogicals flTime;
		// Starting at -1 lets a first time of 0 pass, so times must be strictly increasing and the
		// first must be 0 or more; a negative first time is reported.
		double time, precTime = -1; // Comparaison de t à t+1
		for (int i=0; i<rowCount; i++)
		{
			flTime = args.get((i * colCount) + colTimeIdx);
			
			try
			{
				time = helper.evaluate(flTime);
				// On compare le temps t à t+1
				if (time <= precTime)
				{
					StringBuilder err = new StringBuilder();
					err.append(ResPetri12.getString("VERIFY_TABPROFIL_ORDERED"));
					err.append(" [");
					err.append(String.valueOf(precTime));
					err.append(" -> ");
					err.append(String.valueOf(time));
					err.append("]");
					GRIFMessageLog.addLogicalError(mess, this, err);
					isCorrect = false;
					break;
				}
				else
				{
					precTime = time;
				}
			}
			catch (GrifException e)
			{
				GRIFMessageLog.addLogicalError(mess, this, e.getMessage());
				isCorrect = false;
				break;
			}
		}
		return isCorrect;
	}
	
	/** Retourne true si les profils sont positifs*/
	private boolean isCorrectTabColTimeLoop(GRIFMessages mess, OptionsToolsInterface opts, int colTimeIdx)
	{
		boolean isCorrect = true;
		DataManager mng = _doc.getLogicalManager();
		EvaluateHelper helper = mng.getEvaluateHelper();
		// On parcourt ttes les lignes (Ajouter les arguments de la décomposition classique)
		int colCount = this.getColumnCount(); 
		int rowCount = this.getArgsCount() / colCount;
		List<FormatLogicals> args = this.getLstProperty("Args", FormatLogicals.class);
		FormatLogicals flTime;
		double time;
		for (int i=0; i<rowCount; i++)
		{
			flTime = args.get((i * colCount) + colTimeIdx);
			
			try
			{
				time = helper.evaluate(flTime);
				// Le temps doit être positif
				StringBuilder err = new StringBuilder();
				// Loop tables only require each time in the iterator column to be positive; no
				// ordering is checked.
				if (!Interval.POSITIV_INTERVAL.verify(time, err))
				{
					GRIFMessageLog.addLogicalError(mess, this, err);
					isCorrect = false;
					break;
				}
			}
			catch (GrifException e)
			{
				GRIFMessageLog.addLogicalError(mess, this, e.getMessage());
				isCorrect = false;
				break;
			}
		}
		return isCorrect;
	}
	
	/** Retourne true si la table est multi dimensionnelle, c'est-à-dire plusieurs colonnes
	 * pour les groupes. */
	public boolean isMultipleDimension()
	{
		// More than two columns (three for loops) means several value columns, one per group.
		return (isTimeValueProfile() 
			&& (this.getColumnCount() > (this.isLoopProfile() ? 3 : 2)));	
	}
	
	
	//=========================================================================================
	// Dynamique
	//=========================================================================================
	/** Retourne true si les données de la logique peuvent être définies par un plugin, 
	 * et donc si l'éditeur doit alors utiliser le bouton de mise à jour. */
	public boolean canBeDefinedByPlugin()
	{
		// Only FLOWS tables can be filled by a plugin.
		return (this.getProperty(PROP_TYPE) == ProfilsType.FLOWS);
	}
	
	/** Retourne true si la propriété portant le nom passé en argument est grisée/bloquée (car définie par un plugin). */
	public boolean isLockedByPlugin(String propKey)
	{
		return LogicalDefinePlugin.isUsedByPlugin(this, propKey); 
	}
	
	/** Met à jour les données de la logique en utilisant le plugin et retourne la commande associée.
	 * Retourne null en cas d'erreur. */
	public Command updateFromPlugin(GRIFMessages msgs)
	{
		// Returns null on error, so callers must check before running the command.
		return LogicalDefinePlugin.updateValues(this, msgs);
	}
}
