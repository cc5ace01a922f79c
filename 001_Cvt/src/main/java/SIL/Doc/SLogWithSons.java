package SIL.Doc;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Doc.CCFGroupTypes;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.LogCCF;
import Bool.Indexing.LogIndexingUtils;
import Bool.WithBooleanReference;

import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Filter.LogFinderFilterProps;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.FormatLogicals.LogFinderCompiler;
import Cvt.Logical.LogSetUtils;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import SIL.Res.ResSIL;
import SIL.Util.SBDDVariableUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtNumber;
import Util.Collection.CvtCollections;
import Util.Filter;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.xml.sax.SAXParseException;

/** The implementation of the super class for the tree like structure
 */
public abstract class SLogWithSons extends LogSILBDDVariable {
		public static final String PROP_SONS = "sons";
		public static final String PROP_CCFS = "ccfs";
		public static final String PROP_UNIQUEFCT = "uniqueFonction";
	/** The base name for the variable */
	protected final static String BASE_NAME = "silBddVar";
		/** the parent of this SIL node indexed  */
		protected LogSILBDDVariable _parent;
		/** constructor of a SIL element
		 *
		 */
		public SLogWithSons () {
				// Sons and CCF groups start as empty lists so the getters can cast and use them
				// without a null check.
				setProperty (PROP_SONS, new FormatLogicals(""));
				setProperty (PROP_CCFS, new FormatLogicals(""));
				setProperty (PROP_UNIQUEFCT, CvtBool.False);
		}

		/** Return the maximum number of sons allowed
		 * @return the max number of sons */
		public abstract int getMaxSonsNumber();

		@Override
		protected LogFinderCompiler createLogFinder (Set<Logical> setToFill, Filter filter) {
			// For the boolean-reference filter the finder also keeps logicals whose parent is a
			// CCF, so CCF groups are found on parts that carry a reference.
			if (filter == Logical.FILTER_BOOLREF) {
				return super.createLogFinder(setToFill, new SLogFinderIgnoreProps());
			}
			return super.createLogFinder(setToFill, filter);
		}

		private class SLogFinderIgnoreProps extends LogFinderFilterProps {
		  public SLogFinderIgnoreProps () {
		    super ("Boolref", "IdenticalTo");
		  }

			@Override
			public boolean test (Object obj) {
				// A logical accepted by the property filter is kept; otherwise it is kept only
				// when its parent is a CCF group.
				boolean match = super.test(obj);
				if (match) return true;
				final FormatLogicals lf = (FormatLogicals) obj;
				Logical parent = lf.getParent();
				if (parent instanceof LogCCF) return true;

				return false;
			}
		}
	  /** For component provide the component configuration
	   * @return the component configuration String */
	  public String getConfiguration () {
	    return "";
	  }

	  @Override
	  public String getSpuriousVarName () {
	    return getVariableName() + "_Spurious";
	  }

		/** return the property for the sons
		 * @return the list of the sons */
		public List<? extends LogSILBDDVariable> getSons () {
			return getSons(true); // sons with boolRef
		}
		
		/**
		 * With withRef false a part that has a boolean reference reports no sons, so walks with
		 * withRef false stop at referenced parts and never enter the referenced tree.
		 */
		public List<LogSILBDDVariable> getSons (final boolean withRef) {
			if (this instanceof WithBooleanReference) {
				BooleanReference ref = BooleanReferenceUtils.getBooleanReference((WithBooleanReference) this);
				if (ref != null) {
					// With withRef true the sons are taken from the referenced part, and that
					// part's own reference is followed in turn.
					if (withRef)
						return ((SLogWithSons) ref).getSons(withRef);
					else
						return new ArrayList<>();
				}
			}

			FormatLogicals fl = getFLProperty(PROP_SONS);
			return (List<LogSILBDDVariable>) fl.getAttachedLogicals();
		}

	/** return the sons at the specified position
	 * @param idx the specified position
	 * @return the sons at that position */
	public LogSILBDDVariable getTrueSonAt (int idx) {
		FormatLogicals fl = (FormatLogicals) getTrueProperty(PROP_SONS);
		if (fl != null) {
			if (fl.getLogicals() != null) {
				return (LogSILBDDVariable) fl.getLogicals().get(idx);
			}
		}
		return null;
	}

	/** return the sons at the specified position
	 * @param idx the specified position
	 * @return the sons at that position */
	public LogSILBDDVariable getSonAt (int idx) {
		FormatLogicals fl = (FormatLogicals) getProperty(PROP_SONS);
		if (fl != null) {
			if (fl.getLogicals() != null) {
				return (LogSILBDDVariable) fl.getLogicals().get(idx);
			}
		}
		return null;
	}

  /** return the sons at the specified position
   * @param idx the specified position
   * @return the sons at that position */
  public final DagVariable getDagVariableAt (int idx) {
    // When the son has a reference, the referenced variable is returned in place of the son.
    LogSILBDDVariable son = getTrueSonAt(idx);
    if (son instanceof WithBooleanReference) {
      BooleanReference ref = BooleanReferenceUtils.getBooleanReference((WithBooleanReference) son);
      if (ref != null) return (DagVariable) ref;
    }
    return son;
  }

	/** Gets the value of the corresponding spurious sons
	 
	* @param idx the index of spurious
	* @return the spurious value */
	public final String getSpuriousValueAt (int idx) {
		// getSonAt returns null when the sons list is not set, and this method then fails.
		return getSonAt(idx).getSpuriousValue();
	}
		/** return the real number of DAGVariable sons
		 * @return the number of DAG sons */
		public int getTrueSonsCount () {
			FormatLogicals fl = (FormatLogicals) getTrueProperty(PROP_SONS);
			// Counts the sons of the referenced part when this part has a reference, unlike
			// getSonsCount, which counts this part's own sons.
			return fl.getAttachedCount();
		}
		/** return the test number of DAGVariable sons
		 * @return the number of DAG sons */
		public int getSonsCount () {
			FormatLogicals fl = (FormatLogicals) getProperty(PROP_SONS);
			return fl.getAttachedCount();
		}
	/** Complete the description of the format by the fault-Tree element props
	 * @param lfc the compilation status */
	@Override
	public void compilFormat (FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		lfc.action(getFLProperty(PROP_SONS));
		lfc.action(getFLProperty(PROP_CCFS));
	}

	@Override
	public boolean isCorrect (GRIFMessages mess, OptionsToolsInterface opts) {
		boolean isCorrect = super.isCorrect(mess, opts);
		// Each check runs before the && so every check adds its messages even after an earlier one
		// has failed.
		isCorrect = isCorrectCCFWithBoolRef(mess) && isCorrect;
		isCorrect = LogSetUtils.isCorrect(mess, opts, this, PROP_SONS) && isCorrect;
		isCorrect = LogSetUtils.isCorrect(mess, opts, this, PROP_CCFS) && isCorrect;
		return isCorrect;
	}

	private boolean isCorrectCCFWithBoolRef (GRIFMessages mess) {
		// CCF groups with impacted events on a part that has a reference produce a warning and a
		// false result, unless the group's "Desable" property is set; only the first such group is
		// reported.
		if (BooleanReferenceUtils.hasRef(this)) {
			final Collection<LogCCF> ccfs = getCCFs();
			for (LogCCF ccf : ccfs) {
				final List<FailureMode> impacted = ccf.getImpactedEvents();
				if (!impacted.isEmpty() && !ccf.isBoolProperty("Desable")) {
					GRIFMessageLog.addLogicalWarning(mess, this,
							ResCvt.msgFormat("VERIFY_EXISTING_PART_WITHOUT_CCF_MF", this, getSif().getExportID(),
									BooleanReferenceUtils.getBooleanReference((WithBooleanReference) this),
									CvtCollections.toString(impacted)));
					return false;
				}
			}
		}
		// in the other sense, the part which is referenced by this may have bet set
		// on sons of other parts
		if (this instanceof BooleanReference) {
			// The users are checked only for their messages; their results are ignored, and this
			// part still returns true for its own part of the check.
			final Collection<WithBooleanReference> users = BooleanReferenceUtils.getUsers((BooleanReference) this);
			users.stream().filter(SLogWithSons.class::isInstance).forEach(user -> {
				((SLogWithSons) user).isCorrectCCFWithBoolRef(mess);
			});
		}
		return true;
	}
		/** Gets the name of the variable to export
	 * @return the variable name */
	@Override
	public String getExport () {
		return getVariableName();
	}
	/** Gets the base Name used for temporary naming
	 * @return the base name */
	@Override
	public String getBaseName () {
		return BASE_NAME;
	}
		@Override
		public Object getKey () {
			return getProperty("Name");
		}
		@Override 
		public final void setParent (SLogWithSons parent, boolean updatePropName) {
				_parent = parent;
				if (updatePropName) setProperty("Name",getVariableName());
				// Only the part's own sons are re-parented; a referenced tree keeps its own
				// parents, so this never rewrites a parent outside this subtree.
				List<? extends LogSILBDDVariable> sons = getSons(false); // using no ref
				for (LogSILBDDVariable son : sons)
						son.setParent(this, updatePropName);
		}

	/** Get the CCF group attached to this event
	 * @param ccfType the type of the group
	 */
	public final LogCCF getCCF (CCFGroupTypes ccfType) {
		final Collection<LogCCF> ccfs = LogSetUtils.getLogChildren(this, LogCCF.class, PROP_CCFS);
		for (LogCCF ccf : ccfs)
			if (ccf.getCCFGroupTypes() == ccfType) return ccf;
		return null;
	}

	/** Some components may be specific to a CCF implementation methods
	 * @return the CCF group types of this part */
	public CCFGroupTypes[] getCCFGroupTypes () {
		return new CCFGroupTypes[0];
	}

	/** Get the CCF group attached to this event
	 * @return the CCF groups
	 */
	public Collection<LogCCF> getCCFs () {
		final Collection<LogCCF> ccfs = LogSetUtils.getLogChildren(this, LogCCF.class, PROP_CCFS);
		return ccfs;
	}
		/** Applied flag of this part has been set. Parents have to be flagged as this type
		 * 
		 * @param flag the flag to set
		 * @param incr true if the flag is incremented 
		 * @param parentOnly true if this flag has already been set 
		 */
		@Override
		public final void flagDAGParent (long flag, boolean incr, boolean parentOnly) {
				
				// When parentOnly is true the flag on this part is left unchanged and only the
				// ancestors are flagged; otherwise the walk stops as soon as changeFlag reports no
				// change, which also ends the upward walk.
				if (!parentOnly && !changeFlag(flag, incr)) return;
				
				SLogWithSons parent = getParent();
				if (parent != null)
						parent.flagDAGParent(flag, incr, false);
				// Parts that refer to this part are flagged too, so a flag reaches every tree that
				// uses this part through a reference.
				if (this instanceof BooleanReference)
					BooleanReferenceUtils.flagReferenceParent((BooleanReference) this, flag, incr);
		}

		/** Applied flag like roMask has been applied on this part.
		 * @param flag the flag to set
		 * @param incr true if the flag is incremented
		 * @param opts the method options
		 */
		@Override
		public void flagDAGChildren(final long flag, final boolean incr, final OptionsToolsInterface opts) {
			// A false result from changeFlag ends the descent, so a subtree is never walked twice
			// for the same change.
			if (!changeFlag(flag, incr)) return;

			if (this instanceof WithBooleanReference ) {
				BooleanReference ref = BooleanReferenceUtils.getBooleanReference((WithBooleanReference )this);	
				// A referenced part carries the flag into its own children in place of this part's
				// sons, which are skipped.
				if (ref != null) {
					((DagVariable) ref).flagDAGChildren(flag, incr, opts);
					return;
				}
			}
				
				for (int i = 0; i < getSonsCount(); i++) {
						LogSILBDDVariable var = getSonAt(i);
						var.flagDAGChildren(flag, incr, opts);
				}
		}
  @Override
  public SSIF getSif() {
    return SBDDVariableUtils.getSif(this);
  }
  /** Return the list of all sons in the hierarchy starting with this node
	 * @return the list of sons */
	public final List<LogSILBDDVariable> getAllSonsRec () {
		return getAllSonsRec(true);
	}

	public final List<LogSILBDDVariable> getAllSonsRec (boolean withRef) {
		List<LogSILBDDVariable> sons = new ArrayList<LogSILBDDVariable>();
		for (LogSILBDDVariable son : getSons(withRef)) {
			fillSons(son, sons, withRef, false);
		}
		return sons;
	}
	
	/** Same as getAllSonsRec, but components only will be returned
	 * @see SLogWithSons#getAllSonsRec() */
  public final List<? extends SLogComponent> getAllComponentsRec () {
    return getAllComponentsRec(true);
  }
	public final List<? extends SLogComponent> getAllComponentsRec (boolean withRef) {
		List<SLogComponent> sons = new ArrayList<SLogComponent>();
		for (LogSILBDDVariable son : getSons(withRef)) {
			fillSons(son, sons, withRef, true);
		}
		return sons;
	}

	private void fillSons (LogSILBDDVariable var, List list, boolean withRef, boolean componentOnly) {
			// data type 500 identifies a component
			if (!componentOnly || (var.getDataType() == DataTypes.SIF_COMP)) {
				list.add(var);
			}
		if (var instanceof SLogWithSons) {
			SLogWithSons varWithSons = (SLogWithSons) var;
			for (LogSILBDDVariable son : varWithSons.getSons(withRef)) {
				fillSons(son, list, withRef, componentOnly);
			}
		}
	}
	
	/** Try to collect the sons in the hierarchy for a given data type
	 * @param datatype the given data type
	 * @return the list of the sons in the hierarchy of such a type */
	public final List<LogSILBDDVariable> getSons (int datatype) {
		return getSons(datatype, true);
	}
	public final List<LogSILBDDVariable> getSons (int datatype, boolean withRef) {
		List<LogSILBDDVariable> sons = new ArrayList<LogSILBDDVariable>();
		for (LogSILBDDVariable son : getSons(withRef)) {
			getSons(son, sons, datatype, withRef);
		}
		return sons;
	}

	/**
	 * Descent stops at the first son of the wanted type, so sons nested below a match are not
	 * collected. The walk goes through getTrueSonAt, which follows references whatever the value
	 * of withRef.
	 */
	private void getSons (LogSILBDDVariable son, List<LogSILBDDVariable> sons, int datatype, boolean withRef) {
		if (son.getDataType() == datatype) {
			sons.add(son);
		} else if (son instanceof SLogWithSons) {
			SLogWithSons varWithSons = (SLogWithSons) son;
			for (int i = 0; i < varWithSons.getTrueSonsCount(); i++) {
				getSons(varWithSons.getTrueSonAt(i), sons, datatype, withRef);
			}
		}
	}
		
		/** Check if the variable is a son of this part
		 * @param var the specified variable
		 * @return true if the param is a part of this SILFTPART */
		public boolean isParentOf (LogSILBDDVariable var) {
				LogSILBDDVariable parent = var;
				// Walks the parent chain from the parent of var, so a part is never its own parent
				// and the result is true only for a strict ancestor.
				while ((parent = parent.getParent()) != null) {
						if (parent == this) return true;
				}
				return false;
		}

	/** search the sons of this part on or not the boolean reference
	 * @param refs non nul results
	 */
	public final void getLogWithBoolRefSons (Collection<BooleanReference> refs) {
		final Collection<LogSILBDDVariable> sons = getSons(false);
		for (LogSILBDDVariable son: sons) {
			if (son instanceof WithBooleanReference) {
				// A son with a reference adds that reference and its own sons are not searched;
				// any other son that has sons is searched recursively.
				final BooleanReference ref = BooleanReferenceUtils.getBooleanReference((WithBooleanReference) son);
				if (ref != null) {
					refs.add(ref);
					continue;
				}
			}
			if (son instanceof SLogWithSons) {
				((SLogWithSons) son).getLogWithBoolRefSons(refs);
			}
		}
	}

	public boolean containsNonInstrumComp () {
		List<? extends SLogComponent> comp = getAllComponentsRec();
		for (SLogComponent sLogComponent : comp) {
			// Components whose reference points to something other than a component are skipped.
			final BooleanReference ref = BooleanReferenceUtils.getBooleanReference(sLogComponent);
			if (ref != null && !(ref instanceof SLogComponent))
				continue;
			// Compared by identity, so a missing "CompNature" property also counts as non
			// instrumented and returns true.
			if (sLogComponent.getTrueProperty("CompNature") != SCompNature.INSTRUM) return true;
		}
		return false;
	}
		/** if a fault tree includes mixed Law type to test, ie lawType label which implies that
		 * the component is tested and others which make reference to the exponential law, where maintenance 
		 * is not possible, we have to consider a DCC transmission
		 * 
		 * @param mess non null log correction message
		 * @param opts non null log correction options
		 * @return true if there is no inconsistency */
    protected final boolean isCorrectMixedTest (GRIFMessages mess, OptionsToolsInterface opts) {
        boolean result = true;
        // first look for a component tested and not tested
        List<? extends SLogComponent> comps = getAllComponentsRec();
        boolean tested = false;
        boolean notTested = false;
        for (SLogComponent sbddVariable : comps) {
            // Any law type other than EXP, null included, counts as tested. The error is reported
            // once, at the first component that makes both kinds present.
            LawType lawType = (LawType) sbddVariable.getTrueProperty("LawType");
            if (lawType == LawType.EXP)
                notTested = true;
            else
                tested = true;
            
      if (tested && notTested) {
          GRIFMessageLog.addLogicalError(mess, this, ResSIL.getString("VERIFY_MIXED_LAW_TESTED_NOTTESTED_NO_DCC"));
          result = false;
          break;
      }
        }
      return result;
    }
    
 	/** Check is Beta is for some reason is in the allowed range.
	 */
  protected final boolean isCorrectBeta (GRIFMessages mess, OptionsToolsInterface opts, String propKey, String descKey) {
    boolean result = true;
    CvtNumber beta = (CvtNumber) getTrueProperty(propKey);
 
    // Only "beta"/"beta2" map to "du" and "betaDD"/"beta2DD" to "dd"; other keys give null, which
    // then appears as "null" in the message.
    String betaPropID = getBetaPropID(propKey); 
    
    // function to build the explicit error message with property textual interpretation
    Function<String, String> errorMsg =
        ((mainError) -> {
          StringBuilder sb = new StringBuilder();
          sb.append(mainError);
          sb.append(" ");
          sb.append(ResCvt.getString(descKey));
          sb.append(" (");
          sb.append(betaPropID);
          sb.append(") : ");
          sb.append(beta);
          return sb.toString();
        });

    // test if beta in valid range
    if (beta == null || Double.isNaN(beta.Float())) { 
      GRIFMessageLog.addLogicalError(mess, this, errorMsg.apply(ResCvt.getString("DLG_MSG_VALUE_ERROR")));
      result = false;
    }
    else if (beta.Float() < 0  || beta.Float() > 100.0) {  
      GRIFMessageLog.addLogicalError(mess, this, errorMsg.apply(ResCvt.getString("VERIFY_NOT_PERCENT_ERROR")));
      result = false;
    }
      return result;
  }
  
  private String getBetaPropID(String prop) {
    return switch (prop) {
    case "beta", "beta2" ->
     "du";
    case "betaDD", "beta2DD" ->
     "dd";
    default ->
    null;
    };
  }
	/** extension of an XML external description
	 * @param out the output stream */
	@Override
	public final void writeExternalXML (IndentWriter out) throws IOException {
		out.write("<");
		out.write(getIdXML());
		out.write(" ");
		writeAttributXML(out);
		out.write (">");
		out.write("\n");
		out.addIndent(1);
		writeXMLContent(out);
	    out.addIndent(-1);
		out.write("</");
		out.write(getIdXML());
		out.write(">");
	}

	/** Returns the type of Element as writing in external XML description
	 * @return the type in the XML format */
	public abstract String getIdXML ();

	/** Add the attribute for the standard data base
	 * @param out the output stream
	 * @throws IOException when output errors occurs */
	@Override
	public void writeAttributXML (IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		// The unique-function property is written only when it differs from False, the value the
		// constructor sets.
		writePropertyXML(out, PROP_UNIQUEFCT, CvtBool.False);
	}
	/** Write the specific properties as contents */
	protected void writeXMLContent (IndentWriter out) throws IOException{
		LogSetUtils.writeContentXML(out, this, PROP_SONS);
		LogSetUtils.writeContentXML(out, this, PROP_CCFS);
	}

	/** End of the Element Read.
	 * @param attMap the attribute list of the element
	 * @param helper the XML reading helper
	 * @throws SAXParseException when invalid properties have been found */
	@Override
	public void readExternalXML (Map attMap, XMLHelperReader helper) throws SAXParseException {
			// The inherited attributes are read only from files whose base DTD version is 11 or
			// higher, or for an SSIF, whatever the version.
			if (helper.getBaseDtdVersion() >= 11 || this instanceof SSIF)
					super.readExternalXML(attMap,helper);
			readBoolPropertyXML(attMap, helper, PROP_UNIQUEFCT, false);
	}
	/** Provide the visible value of the property which may be
	 * different when a reference was attached to this variable
	 * @param key the specified Key 
	 * @return the attached value */
	@Override
	public Object getTrueProperty (String key) {
		if (this instanceof WithBooleanReference) {
			
			BooleanReference ref = BooleanReferenceUtils.getBooleanReference((WithBooleanReference) this);
			if (ref != null) {
				// Properties are read from the referenced part, following that part's own
				// reference in turn.
				return ((SLogWithSons) ref).getTrueProperty(key);
			}
		}

		return getProperty(key);
	}
	
	/** number of function of the boolean reference 
	 * @return the minimum number of boolean function which refers to this object  */
	protected int getK() {
		return 1;
	}

	/** Check whether the possible parent is this part or one of its ancestors
	 * @param possibleParent the variable searched in the ancestors
	 * @param chain the visited parts, filled during the search
	 * @return true if the possible parent has been reached
	 */
	@Override
	public boolean isBooleanSonOfRef(DagVariable possibleParent, List<Object> chain) {
		chain.add(this);

		// The part itself is added to the chain before the test, so on success the chain ends with
		// possibleParent.
		if (this == possibleParent) {
			return true;
		}

		if (getParent() != null) {
			return getParent().isBooleanSonOfRef(possibleParent, chain);
		} else {
			return false;
		}
	}

	public static boolean isReferenceAllowed (SLogWithSons log, StringBuffer msg) {
		// A part with sons cannot become a reference while other parts use it, nor while any son
		// in its own subtree, walked without following references, is used as a reference.
		if (log instanceof BooleanReference) {
			final Collection<WithBooleanReference> users = BooleanReferenceUtils.getUsers((BooleanReference) log);
			if (!users.isEmpty()) {
				if (msg != null)
					msg.append(ResCvt.msgFormat("VERIFY_IMPOSSIBLE_REF_FOR_WITHSON_MF", log.getUserUnderstandableName(),
						log.getUserUnderstandableName(), users.toString()));
				return false;
			}
		}
		final List<LogSILBDDVariable> sons = log.getAllSonsRec(false); // try without ref
		for (LogSILBDDVariable son : sons) {
			if (son instanceof BooleanReference) {
				final Collection<WithBooleanReference> sonUsers = BooleanReferenceUtils.getUsers((BooleanReference) son);
				if (!sonUsers.isEmpty()) {
					if (msg != null) {
						final StringBuilder userList = new StringBuilder();
						boolean appendComa = false;
						for (WithBooleanReference user : sonUsers) {
							if (appendComa) userList.append(", ");
							userList.append(((Logical) user).getUserUnderstandableName());
							appendComa = true;
						}
						msg.append(ResCvt.msgFormat("VERIFY_IMPOSSIBLE_REF_FOR_WITHSON_MF",
							log.getUserUnderstandableName(),
							son.getUserUnderstandableName(),
							userList.toString()));
					}
					return false;
				}
			}
		}
		return true;
	}
	/** return the ability to delete this part without dammaging uses
	 * @param toDelete the objects that currently will be deleted
	 * @param msgs a non null result message
	 * @return true if this part may be deleted without dammaging uses */
	@Override
	public boolean canBeDeleted (Collection<? extends LogSILBDDVariable> toDelete, GRIFMessages msgs) {
		boolean more = super.canBeDeleted(toDelete, msgs);
		// test if from this part children can be deleted
		if (!more) return false;
		// Sons of a referenced tree are not checked, because getSons(false) returns none for a
		// part that has a reference.
		for (LogSILBDDVariable son : getSons(false)) {
			if (!son.canBeDeleted(toDelete, msgs)) return false;
		}
		return true;
	}
	
  @Override
  public double setIndexing (OptionsToolsInterface opts, double startingIdx, boolean overwriteIfExisting) {
    // Only parts that carry flag bit 4 are indexed; the others leave the index unchanged.
    if (!matchFlag(4L)) return startingIdx;

    // Each name uses one index. For example a start of 10 gives the variable 10 and returns 11, or
    // with spurious components the spurious name 11 and a return of 12. NaN is returned when an
    // index cannot be set.
    boolean indexingOK = LogIndexingUtils.setIndexing(this, getVariableName(), startingIdx++, overwriteIfExisting);
    if (!indexingOK) return Double.NaN;

    if (opts.isProperty("Bool", "SpuriousComp")) {
      indexingOK = LogIndexingUtils.setIndexing(this, getSpuriousVarName(), startingIdx++, overwriteIfExisting);
      if (!indexingOK) return Double.NaN;
    }
    return startingIdx;
  }
}
