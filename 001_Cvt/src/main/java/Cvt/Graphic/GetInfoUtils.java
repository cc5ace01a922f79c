package Cvt.Graphic;

import Cvt.Att.Attribut;
import Cvt.Att.Constraint.AttConstraintEnumValue;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Option.ViewOrToolTipOption;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Graphics.RecupInfo;
import Util.Graphics.TextPaintConfiguration;
import Util.Txt.StringUtils;
import Util.Txt.TextWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;
import java.util.function.Function;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Classe utilitaire pour faciliter et harmoniser les {@code getInfo} des différentes
 * {@code Logical}
 *
 */
public abstract class GetInfoUtils {

	/**
	 * Données nécessaires à la construction d'une chaîne de caractères contenant les informations nécessaires pour une
	 * tîle, quelle qu'elle soit.
	 */
	public static class GetInfoParams {
		/**
		 * Une fois créé, <u>ce paramètre est immuable</u>.
		 */
		public final ToolGraph toolGraph;

		/**
		 * La onceptualisation liée à l'objet graphique
		 */
		public Logical logical = null;

		/**
		 * L'onceptualisation de la version de référence de l'objet graphique
		 */
		public Logical ref = null;
		public OptionsToolsInterface opts = null;
		public String optionKey = null;
		public boolean forToolTip = false;
		public String header = "";
		public String footer = "";
		public boolean displayShorcuts = true;
		public boolean displayLawAndCCF = true;
		public boolean displayResult = true;
		public boolean displayIdInInfo = true;
		public boolean displayDescInInfo = true;
		@Setter
		public Function<Logical, String> displayerName = null;

		/**
		 * Without a parent document, logical and opts stay null, and the append methods that
		 * dereference them would then throw.
		 */
		public GetInfoParams(ToolGraph tg) {
			this.toolGraph = tg;
			Document doc = tg.getParentDoc();
			if (doc != null) {
				// For a ToolNode the logical is looked up from its source, for any other graph
				// from the graph itself.
				logical = doc.getMediator().getLogical(tg instanceof ToolNode ? ((ToolNode) tg).getSource() : tg);
				opts = doc.getDocOptions();
			}
			optionKey = tg.getOptionKey();
		}
	}

	@EqualsAndHashCode
	@ToString
	public static class GetInfoAttParams {
		@Getter
		@Setter
		private BiFunction<Attribut, CloneableLogProperty, String> formatter;
		@Getter
		@Setter
		private boolean displayDefaultValue;
		@Getter
		@Setter
		private boolean displayEmptyValue;
		@Getter
		@Setter
		private boolean displayColors;
		@Getter
		@Setter
		private int maxLength;
		@Getter
		@Setter
		private TextPaintConfiguration fontConf;

		/**
		 * Null values are shown as an empty string, e.g. "Name=" when the attribute has no value.
		 */
		public static BiFunction<Attribut, CloneableLogProperty, String> __DEFAULT_FORMATTER = (att, attVal) -> {
			final String strValue = attVal == null ? "" : attVal.toString();
			return att.getProperty("Name") + "=" + strValue;
		};

		private GetInfoAttParams() {}
	}

	/**
	 * <p>
	 * Formate une sortie contenant deux propriétés :
	 * </p>
	 * <ul>
	 * <li>le nom de la propriété (sans le séparateur, probablement ":")</li>
	 * <li>la valeur de la propriété associée, formatée en conséquence (date, string, ...)</li>
	 * </ul>
	 * <p>
	 * Cette méthode est indépendante du type de la tuile.
	 * </p>
	 *
	 * @param propName         le nom de la propriété
	 * @param params           la tuile contenant les informations à récupérer ainsi que des paramètres globaux concernant l'obtention
	 *                         de l'information
	 */
	public static void appendLogInfo(final String propName, final String optionDisplayID,
			final GetInfoParams params, @Deprecated final boolean shorten, StringBuilder sb) {
		// Nothing is appended when the property is absent; params.logical must be non-null.
		final Object prop = params.logical.getProperty(propName);
		if (prop != null) {
			appendInfo(String.valueOf(prop), optionDisplayID, params, shorten, sb);
		}
	}

	private static void appendInfo(final String txt, final String optionDisplayID, final GetInfoParams params,
			final boolean shorten, StringBuilder sb) {
		if (null != txt && !txt.isEmpty() && ViewOrToolTipOption.isDisplayed(params, optionDisplayID)) {
			String displayedTxt;
			// With a fixed bar size the text is kept whole; otherwise lines are cut to MaxLenght,
			// which defaults to -1 when unset.
			if (!params.opts.isProperty(params.optionKey, "Bar.Fix.Size")) {
				final Long maxLenght = params.opts.getOrDefault(params.optionKey, "MaxLenght", -1L);
				displayedTxt = StringUtils.reduceLinesSize(maxLenght.intValue(), txt);
			} else {
				displayedTxt = txt;
			}
			// Header and footer frame every appended entry, and each entry ends with its own
			// newline.
			if (params.header != null) {
				sb.append(params.header);
			}
			sb.append(displayedTxt);
			if (params.footer != null) {
				sb.append(params.footer);
			}
			sb.append("\n");
		}
	}

	public static void appendName(StringBuilder sb, final GetInfoParams params) {
		// On va sauver la mise au cas où cette option serait cochée
		if (ViewOrToolTipOption.isDisplayed(params, "Name") && writeTruncatedName(sb, params)) {
			return;
		}

		if (params.displayerName == null) {
			appendLogInfo("Name", "Name", params, false, sb);
		} else {
			final String nameToDisplay = params.displayerName.apply(params.logical);
			appendInfo(nameToDisplay, "Name", params, false, sb);
		}
	}

	public static void appendDesc(StringBuilder sb, final GetInfoParams params) {
		// Tooltips always show the description, whatever displayDescInInfo says.
		if (!params.displayDescInInfo && !params.forToolTip) {
			return;
		}
		appendLogInfo("Desc", "Desc", params, true, sb);
	}

	public static void appendID(StringBuilder sb, final GetInfoParams params) {
		if (!ViewOrToolTipOption.isDisplayed(params,"Id")) {
			return;
		}
		if (!params.displayIdInInfo && !params.forToolTip) {
			return;
		}
		// Unlike other entries, the ID is written without header, footer or shortening.
		sb.append(params.logical.getProperty("ID"));
		sb.append("\n");
	}


	private static RecupInfo getInfoAttribut(final GetInfoAttParams getInfoAttParams, final Attribut att, final Logical log) {
		String formattedTxt = null;
		// The third argument decides whether an attribute's default value counts when none is set.
		final CloneableLogProperty attVal = log.getAssocValue("Atts", att, getInfoAttParams.isDisplayDefaultValue());
		if (getInfoAttParams.getFormatter() == null) {
			final String strValue = attVal == null ? "" : attVal.toString();
			// Without a custom formatter, empty values are dropped unless displayEmptyValue is
			// set; a custom formatter drops one only by returning null.
			if (!strValue.isEmpty() || getInfoAttParams.isDisplayEmptyValue()) {
				formattedTxt = GetInfoAttParams.__DEFAULT_FORMATTER.apply(att, attVal);
			}
		} else {
			formattedTxt = getInfoAttParams.getFormatter().apply(att, attVal);
		}
		if (formattedTxt == null) {
			return null;
		}
		final RecupInfo info = new RecupInfo(StringUtils.reduceLinesSize(getInfoAttParams.getMaxLength(), formattedTxt));
		if (getInfoAttParams.isDisplayColors()) {
			final var enumValue = att.getValueOf(attVal);
			if (enumValue != null) {
				// The enum value's own font wins over the configured one; if both are null, the
				// constraint's default font is used.
				info.setTextConf(enumValue.getOrDefault("font", getInfoAttParams.getFontConf()));
				if (info.getTextConf() == null) {
					info.setTextConf(AttConstraintEnumValue.__DEFAULT_FONT);
				}
				info.setRectConf(enumValue.getOrDefault("rect", AttConstraintEnumValue.__DEFAULT_RECT));
			}
		}
		return info;
	}

	public static List<RecupInfo> getInfoAttributs(final GetInfoParams params,
			BiFunction<Attribut, CloneableLogProperty, String> formatter) {
		List<RecupInfo> infos = new ArrayList<>();
		if (ViewOrToolTipOption.isDisplayed(params, "Attributs") && params.logical != null) {
			long maxLenght = -1;
			if (!params.opts.isProperty(params.optionKey, "Bar.Fix.Size")) {
				maxLenght = params.opts.getOrDefault(params.optionKey, "MaxLenght", maxLenght);
			}
			GetInfoAttParams infoAttParams = new GetInfoAttParams();
			infoAttParams.setFormatter(formatter);
			infoAttParams.setDisplayEmptyValue(false);
			infoAttParams.setDisplayDefaultValue(ViewOrToolTipOption.isDisplayed(params, "Attributs.Default.Val"));
			// The long option is narrowed to int; -1 means no limit was read.
			infoAttParams.setMaxLength((int) maxLenght);
			infoAttParams.setDisplayColors(params.opts.isProperty(params.optionKey, "Attributs.Color"));
			infoAttParams.setFontConf((TextPaintConfiguration) params.opts.getProperty(params.optionKey, "TxtPaintCfg"));
			final Document doc = params.logical.getDoc();
			final Collection<Attribut> atts = doc.getLogicalManager().collectAttributs(params.logical.getDataType());
			for (final var att : atts) {
				final RecupInfo info = getInfoAttribut(infoAttParams, att, params.logical);
				if (info != null) {
					infos.add(info);
				}
			}

		}
		return infos;
	}

	/**
	 * Ajoute les informations de références de la tîle : les pages et l'ordonnancement des refs.
	 */
	public static void appendReportLoc(StringBuilder sb, final GetInfoParams params) {
		// Only ToolNode graphs carry report locations; other graphs add nothing.
		final ToolNode toolNode = params.toolGraph instanceof ToolNode ? (ToolNode) params.toolGraph : null;
		if (toolNode == null) {
			return;
		}
		if (!toolNode.isOption(toolNode.getOptionKey(), "ReportLoc", params.forToolTip) || !params.displayShorcuts) {
			return;
		}
		// On construit d'abord une map associant pages avec le nombre de fois ou nous avons la page pour la tîle en
		// cours
		final Map<String, Integer> pagesMap = new TreeMap<>();
		final Iterator<NodeObserver> iterObs = toolNode.getSource().getObservers().iterator();
		while(iterObs.hasNext()) {
			final var observer = iterObs.next();
			// Only NodeReport observers count, and the current node itself is excluded.
			if (observer instanceof NodeReport && observer != toolNode) {
				final String pageName = ((ToolGraph) observer).getParentPage().getName();
				// TreeMap keeps page names sorted, e.g. pages B, A, B give "A, B(*2)".
				Integer existingCount = pagesMap.computeIfAbsent(pageName, name -> 0);
				pagesMap.put(pageName, existingCount + 1);
			}
		}
		if (!pagesMap.isEmpty()) {
			// on retire le dernier retour chariot avant d'en insérer un
			removeLastCR(sb);
			sb.append("\n");
			// Rounds up so the first line gets the extra name, e.g. 5 pages put 3 on the first
			// line and 2 on the second.
			final int nbMaxOnFirstLine = (pagesMap.size() + 1) / 2;
			int nbNames = 0;
			for (final var entry: pagesMap.entrySet()) {
				// Once the split point is reached, further names get no comma separators.
				if (nbNames == nbMaxOnFirstLine) {
					sb.append("\n");
				} else {
					if (nbNames != 0) {
						sb.append(", ");
					}
				}
				final String name = entry.getKey();
				sb.append(name);
				final int nb = entry.getValue();
				if (nb > 1) {
					sb.append("(");
					sb.append("*");
					sb.append(nb);
					sb.append(")");
				}
				nbNames++;
			}
			sb.append("\n");
		}
	}

	public static void removeLastCR(StringBuilder sb) {
		int lenght = sb.length();
		// On retire le dernier retour chariot
		if (lenght > 0 && sb.charAt(lenght - 1) == '\n') {
			sb.replace(lenght - 1, lenght, "");
		}
	}


	/** Écrit le nom tronqué de l'objet contenu dans la tuile ; renvoie true si le nom a été écrit */
	public static boolean writeTruncatedName(StringBuilder sb, final GetInfoParams params) {
		final ToolGraph grph = params.toolGraph;
		final boolean forToolTip = params.forToolTip;
		final String optionKey = params.optionKey;
		final Logical log;
		// The reference version's name, when one is set, takes priority over the current logical.
		if (params.ref != null) {
			log = params.ref;
		} else {
			log = params.logical;
		}
		final String export = log.getExport();
		if (!export.isEmpty()) {
			// Truncation applies only outside tooltips, so tooltips keep the full name.
			if (!forToolTip && grph.isOption(optionKey, "LimitedCharactersActivate")) {
				final int nbFirst = ((Long) grph.getOption(optionKey, "LimitedCharactersNbFirst")).intValue();
				final int nbLast = ((Long) grph.getOption(optionKey, "LimitedCharactersNbLast")).intValue();
				sb.append(TextWrapper.wrap(export, nbFirst, nbLast, "..."));
				sb.append("\n");
				return true;
			}
		}
		return false;
	}
}
