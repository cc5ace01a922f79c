/*
 * Groups a prototype's variables, constants, macros and functions into resource contents keyed by
 * identifier: three fixed groups (maintenance team, spare, CCF) plus one per user resource
 * prototype found in the document. build loads the properties through the QDoc suppliers, drops
 * names also present in the reference model, then hands the shared vars and macros maps to
 * createGenericContent, which moves each property claimed by a resource out of them. Because of
 * that removal, groups built later only see the properties that earlier groups left. Getters
 * return null until build has run.
 */
package Petro.Util;

import Cvt.Logical.DataTypes;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri12.Macro.LogMacro;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocRessourceGeneric;
import Petro.Doc.PetroDoc;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Getter;

public class OGenericContentHelper {

	@SuppressWarnings("unused")
	private final PetroDoc doc;
	private final String filePath;
	private final String fileRefPath;

	/**
	 * Loads the model whose proto properties are grouped; the reference supplier is used only when
	 * fileRefPath is not null.
	 */
	private final Function<GRIFMessages, QDoc> qDocSupplier;
	private final Function<GRIFMessages, QDoc> qDocRefSupplier;

	/**
	 * Filled by build and then shrunk by each createGenericContent call, so after build it holds
	 * only properties no resource claimed.
	 */
	@Getter
	private Map<String, LogVar> vars = null;
	@Getter
	private Map<String, LogVar> csts = null;
	@Getter
	private Map<String, LogMacro> macros = null;

	public static final String MAINTENANCE_TEAM_ID = "TeamID";
	public static final String SPARE_ID = "SpareID";
	public static final String CCF_ID = "CCFID";

	/**
	 * Insertion order is kept: the three fixed ids first, then user prototype types.
	 */
	private final Map<String, GenericContent> mapIdentifierToGenericContent = new LinkedHashMap<>();

	public OGenericContentHelper(PetroDoc doc, String filePath, String fileRefPath) {
		this.doc = doc;
		this.filePath = filePath;
		this.fileRefPath = fileRefPath;
		this.qDocRefSupplier = OLogBlocGenericUtils.getQDocModel(doc, fileRefPath);
		this.qDocSupplier = OLogBlocGenericUtils.getQDocModel(doc, filePath);
	}

	/**
	 * Without a reference path, build skips the removal of reference properties.
	 */
	public OGenericContentHelper(Function<GRIFMessages, QDoc> qDocSupplier) {
		this.doc = null;
		this.filePath = null;
		this.fileRefPath = null;
		this.qDocRefSupplier = null;
		this.qDocSupplier = qDocSupplier;
	}

	/**
	 * Read the proto properties and creates the map {@link #mapIdentifierToGenericContent}
	 *
	 * @throws GrifException if errors while reading properties
	 */
	public void build(boolean withInterns, boolean withRessources) throws GrifException {

		// Clearing first lets build be called again without keeping groups from an earlier run.
		mapIdentifierToGenericContent.clear();

		this.vars = OLogBlocGenericUtils.<LogVar>getProtoProperties(qDocSupplier, DataTypes.VARS, withInterns)
				.entrySet()
				.stream()
				.collect(Collectors.toMap(Entry::getKey, Entry::getValue));
		this.csts = OLogBlocGenericUtils.<LogVar>getProtoProperties(qDocSupplier, DataTypes.CSTS, withInterns)
				.entrySet()
				.stream()
				.collect(Collectors.toMap(Entry::getKey, Entry::getValue));
		this.macros = OLogBlocGenericUtils.<LogMacro>getProtoProperties(qDocSupplier, DataTypes.MACRO, withInterns)
				.entrySet()
				.stream()
				.collect(Collectors.toMap(Entry::getKey, Entry::getValue));
		// Functions share the macros map; a function with the same key as a macro replaces it.
		this.macros.putAll(OLogBlocGenericUtils.<LogMacro>getProtoProperties(qDocSupplier, DataTypes.FUNCTION, withInterns)
				.entrySet()
				.stream()
				.collect(Collectors.toMap(Entry::getKey, Entry::getValue)));

		// Properties already defined in the reference model are dropped so that only names new to
		// this model are grouped; the datatype codes are passed as literals.
		if (fileRefPath != null) {
			removeExistingLogical(qDocRefSupplier, 100, vars, withInterns);
			removeExistingLogical(qDocRefSupplier, 101, csts, withInterns);
			removeExistingLogical(qDocRefSupplier, 33, macros, withInterns);
			removeExistingLogical(qDocRefSupplier, 34, macros, withInterns);
		}

		if (withRessources) {
			// If exist ressource of this type must remove all var in the ressources

			GenericContent content = this.createGenericContent(vars, macros, OLogBlocGenericUtils.getTeamProperties());
			// Team, spare and CCF are built in this order from the same maps, and each call
			// removes what it claims, so a property matched by two groups lands only in the first.
			this.mapIdentifierToGenericContent.put(MAINTENANCE_TEAM_ID, content);

			content = this.createGenericContent(vars, macros, OLogBlocGenericUtils.getSpareProperties());
			this.mapIdentifierToGenericContent.put(SPARE_ID, content);

			content = this.createGenericContent(vars, macros, OLogBlocGenericUtils.getCCFProperties());
			this.mapIdentifierToGenericContent.put(CCF_ID, content);

			// Can manage multiple petrinet prototype
			this.mapIdentifierToGenericContent.putAll(getProtoPropertiesFromUserRess(this.doc));
		} else {
			// One empty instance is shared under all three ids, so a change through one id is seen
			// through the others.
			GenericContent emptyContent = new GenericContent();
			this.mapIdentifierToGenericContent.put(MAINTENANCE_TEAM_ID, emptyContent);
			this.mapIdentifierToGenericContent.put(SPARE_ID, emptyContent);
			this.mapIdentifierToGenericContent.put(CCF_ID, emptyContent);
		}

	}

	/**
	 * Returns null for an unknown id or before build has run.
	 */
	public GenericContent getGenericContent(String id) {
		return mapIdentifierToGenericContent.get(id);
	}

	/**
	 * Null when build has not been called.
	 */
	public Map<String, LogVar> getTeamVars() {
		GenericContent content = getGenericContent(MAINTENANCE_TEAM_ID);
		return content != null ? content.getVars() : null;
	}

	public Map<String, LogVar> getSpareVars() {
		GenericContent content = getGenericContent(SPARE_ID);
		return content != null ? content.getVars() : null;
	}

	public Map<String, LogVar> getCCFVars() {
		GenericContent content = getGenericContent(CCF_ID);
		return content != null ? content.getVars() : null;
	}

	/**
	 * Keeps every entry except the three fixed ids, which leaves the user resource prototypes
	 * only.
	 */
	public Map<String, GenericContent> getMapWithUserRessources() {
		return mapIdentifierToGenericContent.entrySet()
				.stream()
				.filter(e -> {
					switch (e.getKey()) {
						case SPARE_ID:
						case MAINTENANCE_TEAM_ID:
						case CCF_ID:
							return false;
						default:
							return true;
					}
				})
				.collect(Collectors.toMap(Entry::getKey, Entry::getValue));
	}

	// ----- Private methods ----- //

	@SuppressWarnings("unchecked")
	private void removeExistingLogical(
			Function<GRIFMessages, QDoc> qDocRefSupplier,
			int datatype,
			Map<String, ? extends Logical> properties,
			boolean withInterns) {
		// A failure to read the reference model is swallowed, leaving the properties unchanged.
		try {
			Map<String, Logical> refProtoProperties = OLogBlocGenericUtils.getProtoProperties(
					qDocRefSupplier,
					datatype,
					withInterns
			);
			for (String refProp : refProtoProperties.keySet()) {
				properties.remove(refProp);
			}
		} catch (GrifException ignored) {

		}
	}

	/**
	 * Splits the given properties among resource prefixes and removes the matched ones from
	 * allVars and allMacros, which are the caller's maps. The content's failure map receives
	 * property name to resource suffix, and petroProps receives suffix to the set of property
	 * names.
	 */
	private GenericContent createGenericContent(
			Map<String, LogVar> allVars,
			Map<String, LogMacro> allMacros,
			Set<String> ressourceNames) throws GrifException {

		Map<String, LogVar> resVars = new HashMap<>(); // In ressource
		Map<String, LogMacro> resMacros = new HashMap<>(); // In ressource
		Map<String, String> resPetroProp = new HashMap<>(); //PetroProp name to Variable Name
		Map<String, Set<String>> ressoures = new HashMap<>(); //Variable Name to PetroProp


		// Vars and macros are matched together, so one prefix can collect both kinds.
		Set<String> allPetroPropNames = new HashSet<>();
		allPetroPropNames.addAll(allVars.keySet());
		allPetroPropNames.addAll(allMacros.keySet());

		for (String propRessource : ressourceNames) {
			for (String petroPropName : allPetroPropNames) {
				String petriProp = OLogBlocGenericUtils.toPetriPropName(petroPropName);

				// A converted name exactly equal to a resource name is rejected before any prefix
				// test; this also ensures the substring below always has at least one character
				// after the prefix.
				if (ressourceNames.contains(petriProp)) {
					// Perte de temps car erreur
					ressoures.clear();
					resVars.clear();
					resMacros.clear();
					resPetroProp.clear();
					// On lance une erreur pour signaler qu'il ne faut pas avoir une propriété appelée ...
					throw new GrifException(ResCvt.msgFormat("DLG_ERROR_PROTO_VAR_RESERVED", //$NON-NLS-1$
							petriProp,
							ressourceNames));
				}

				if (petriProp.startsWith(propRessource)) {
					// The prefix and one separator character are skipped: with prefix "Team" and
					// converted name "Team_cost", the suffix is "cost".
					String ressourceName = petriProp.substring(propRessource.length() + 1);
					Set<String> ressourcePetroPropName = ressoures.get(ressourceName);
					if (ressourcePetroPropName == null) {
						ressourcePetroPropName = new HashSet<>();
					}
					ressourcePetroPropName.add(petroPropName);
					ressoures.put(ressourceName, ressourcePetroPropName);

					// If a name exists in both maps, the variable wins and the macro is not
					// recorded.
					if (allVars.containsKey(petroPropName)) {
						resVars.put(petroPropName, allVars.get(petroPropName));
					} else if (allMacros.containsKey(petroPropName)) {
						resMacros.put(petroPropName, allMacros.get(petroPropName));
					}
					resPetroProp.put(petroPropName, ressourceName);
				}
			}
		}

		// Removal happens after both loops so the maps are not changed while their key set is
		// being iterated.
		for (String petroPropName : resPetroProp.keySet()) {
			allVars.remove(petroPropName);
			allMacros.remove(petroPropName);
		}

		return new GenericContent(
				resMacros,
				resVars,
				resPetroProp,
				ressoures
		);
	}

	/**
	 * Builds one content per prototype type used by generic resource blocs, then checks that no
	 * two types export the same name.
	 */
	private Map<String, GenericContent> getProtoPropertiesFromUserRess(PetroDoc pDoc) throws GrifException {

		Map<String, GenericContent> properties = new HashMap<>();
		Map<String, GenericContentRessources> treatedFiles = new LinkedHashMap<>();

		Map<String, Set<String>> cachedFileNameToVarsName = new HashMap<>();

		final Iterator<? extends Logical> iter = pDoc.getLogicalManager().iterator(DataTypes.PETRO_BLOC_RESOURCE_GENERIC);
		while (iter.hasNext()) {
			final Object obj = iter.next();
			// Logicals of this datatype that are not generic resource blocs are skipped.
			if (!(obj instanceof OLogBlocRessourceGeneric)) {
				continue;
			}

			OLogBlocRessourceGeneric blocRessGen = (OLogBlocRessourceGeneric) obj;

			String ressFilePath = blocRessGen.getPetriFilePath();

			if (ressFilePath != null && !ressFilePath.isEmpty()) {

				// A bloc whose file was already loaded is only attached to that file's content,
				// and the model is not read again.
				GenericContentRessources contentRess = treatedFiles.get(ressFilePath);
				if (contentRess != null) {
					contentRess.getListBloc().add(blocRessGen);
				} else {
					QDoc qDocRess = null;
					try {
						qDocRess = pDoc.getExportData().getModel(ressFilePath);
					} catch (GrifException error) {
						StringBuilder sb = new StringBuilder();
						sb.append("The bloc "); //$NON-NLS-1$
						sb.append(blocRessGen.getUserUnderstandableName());
						sb.append(" has an error with its PetriNet prototype."); //$NON-NLS-1$
						Loggeur.log(Level.WARNING, sb.toString());
						Loggeur.log(Level.WARNING, error.getMessage());
					}

					// A model that fails to load is logged as a warning and its bloc is ignored
					// rather than stopping the build.
					if (qDocRess == null) {
						continue;
					}

					String typeRessourceProto = qDocRess.getGenInfo().getName();

					if (typeRessourceProto == null || typeRessourceProto.isEmpty()) {
						continue;
					}

					// The fille has not been treated

					// If exist ressource of this type must remove all var in the ressources
					Set<String> ressourceNames = new HashSet<>();
					// Resource names are the export names of variables, macros and functions
					// marked Extern but not Intern.
					Iterator<? extends Logical> iterLogsExternal = qDocRess.getLogicalManager()
							.iterator(
									DataTypes.VARS,
									DataTypes.MACRO,
									DataTypes.FUNCTION
							);
					while (iterLogsExternal.hasNext()) {
						Logical logical = iterLogsExternal.next();
						// Check Extern and No Intern
						if (!logical.getBoolProperty("Intern") && logical.getBoolProperty("Extern")) {
							ressourceNames.add(logical.getExport());
						}
					}

					// Two files can declare the same prototype type; they must export the same
					// name set, otherwise the type is removed and an error is raised. When the
					// sets match, the bloc joins the existing content, but the second file path is
					// not added to treatedFiles, so later blocs on that path reload its model.
					GenericContent existingContent = properties.get(typeRessourceProto);
					if (existingContent != null) {
						if (!cachedFileNameToVarsName.get(typeRessourceProto).equals(ressourceNames)) {
							properties.remove(typeRessourceProto);
							throw new GrifException(ResCvt.msgFormat("DLG_ERROR_DIFFERENTS_VARIABLES_SAME_RESS_PROTO_MF", //$NON-NLS-1$
									typeRessourceProto));
						}
						((GenericContentRessources) existingContent).getListBloc().add(blocRessGen);
						continue;
					}

					// Uses the shared vars and macros maps, so properties claimed by earlier types
					// or by the fixed groups are no longer available here.
					GenericContent content = this.createGenericContent(vars, macros, ressourceNames);

					GenericContentRessources contentForRessources = new GenericContentRessources(content);
					contentForRessources.getListBloc().add(blocRessGen);

					properties.put(
							typeRessourceProto,
							contentForRessources
					);

					treatedFiles.put(ressFilePath, contentForRessources);
					cachedFileNameToVarsName.put(typeRessourceProto, ressourceNames);
				}
			}

		}

		// Compares each unordered pair of types once: with types A exporting {x, y} and B
		// exporting {y, z}, the intersection {y} is non-empty and the error lists "y".
		List<String> prototypeTypes = new ArrayList<>(cachedFileNameToVarsName.keySet());

		for (int i = 0; i < prototypeTypes.size() - 1; i++) {
			for (int j = i + 1; j < prototypeTypes.size(); j++) {
				String prototypeType1 = prototypeTypes.get(i);
				String prototypeType2 = prototypeTypes.get(j);

				Set<String> varsInPrototype1 = new HashSet<>(cachedFileNameToVarsName.get(prototypeType1));
				Set<String> varsInPrototype2 = new HashSet<>(cachedFileNameToVarsName.get(prototypeType2));

				// Works on copies so the cached sets stay intact for the following pairs.
				varsInPrototype1.retainAll(varsInPrototype2);

				if (!varsInPrototype1.isEmpty()) {
					StringBuilder sb = new StringBuilder();
					for (String varName : varsInPrototype1) {
						sb.append(varName).append(", ");
					}
					// The intersection is non-empty here, so at least one ", " was appended and
					// trimming two characters is always valid.
					sb.setLength(sb.length() - 2); // Remove last ", "
					throw new GrifException(ResCvt.msgFormat(
							"ERROR_DIFF_PROTO_WITH_SAME_VARS_MF",
							prototypeType1,
							prototypeType2,
							sb.toString()
					));
				}
			}
		}

		return properties;
	}

	/**
	 * The Lombok constructor takes the fields in declaration order: macros, vars, failure,
	 * petroProps.
	 */
	@AllArgsConstructor
	@Getter
	public static class GenericContent {

		private final Map<String, LogMacro> macros;
		private final Map<String, LogVar> vars;
		private final Map<String, String> failure;
		private final Map<String, Set<String>> petroProps;


		public GenericContent() {
			this(
					new HashMap<>(),
					new HashMap<>(),
					new HashMap<>(),
					new HashMap<>()
			);
		}

		/**
		 * Passes the same map instances on, so the new object and the source share their contents.
		 */
		public GenericContent(GenericContent content) {
			this(
					content.getMacros(),
					content.getVars(),
					content.getFailure(),
					content.getPetroProps()
			);
		}
	}

	@Getter
	public static class GenericContentRessources extends GenericContent {
		/**
		 * Holds every bloc that uses this prototype type, including blocs from other files that
		 * declare the same type.
		 */
		private final List<OLogBlocRessourceGeneric> listBloc = new ArrayList<>();

		public GenericContentRessources(GenericContent content) {
			super(content);
		}
	}
}
