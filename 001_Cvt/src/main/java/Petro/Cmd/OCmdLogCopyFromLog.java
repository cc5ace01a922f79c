/*
 * Extends the generic log-to-log property copy for petroleum blocks. firstdo runs the base copy,
 * then copies the reference's contribution-to-loss values to each target that can hold them,
 * appending each command to the inherited _cmds. getPropertiesKeys limits the copied keys to the
 * constructor's specific properties. getNotModifiablePropertiesKeys excludes the zone, the type
 * and, between two page types, the capacity keys. For a rotating machine reference, isCorrect
 * drops each key whose formula names the target itself.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdLogCopyFromLog;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.RecupLogicals;
import Cvt.Logical.LogZoneGeo;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResCvt;
import Cvt.TableLog.PanelEditLog;

import Petro.Doc.Blocs.OLogBlocGeneric;
import Petro.Doc.Blocs.OLogBlocRessourceGeneric;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.OComponentWithContributionToLoss;
import Petro.Doc.OLogContrib;
import Petro.Tables.OModelTableRotatingMachine2;
import Petro.Util.OLogBlocGenericUtils;

import Util.Bean.CloneableLogProperty;
import Util.Logging.GRIFMessages;

import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OCmdLogCopyFromLog extends CmdLogCopyFromLog {
	
	/**
	 * Null or empty means no limit in getPropertiesKeys. In firstdo, though, an empty array skips
	 * the contributor copy, because only null or an array holding "Contributors" enables it.
	 */
	protected String[] _specificProperties = null;
	
	public OCmdLogCopyFromLog(Document doc) {
		super(doc);
	}
	
	public OCmdLogCopyFromLog(Document doc, String... specificProperties) {
		super(doc);
		_specificProperties = specificProperties;
	}

	@Override
	@SneakyThrows
	public void firstdo() 
	{
		super.firstdo();
		if (_refLog instanceof OComponentWithContributionToLoss &&
				(_specificProperties == null
				|| Arrays.asList(_specificProperties).contains("Contributors"))) // on ne fait la commande que si elle fait partie des propriétés que l'on doit copier
		{ 
			final OComponentWithContributionToLoss srcLog = (OComponentWithContributionToLoss) _refLog;
			OLogContrib srcContrib;
			// Every PETRO_CONTRIB logical in the document gets one CmdLogChgContribVal per
			// eligible target, so 3 contributions and 2 targets give 6 commands.
			for (Logical log:_toBeModifiedLog) 
			{
				if (!(log instanceof OComponentWithContributionToLoss))
					continue;
				final OComponentWithContributionToLoss dstLog = (OComponentWithContributionToLoss) log;
				Iterator<OLogContrib> it = (Iterator<OLogContrib>)_doc.getLogicalManager().iterator(DataTypes.PETRO_CONTRIB);
				while (it.hasNext()) 
				{
					srcContrib = it.next();
					final AssocValues assoc = (AssocValues) srcContrib.getProperty("Contributors");
					Object value = null;
					final AssocValue assocValue = assoc.get(srcLog);
					if(assocValue != null) 
						value = assocValue.getProperty("value");
					// The target gets a clone instead of the reference's own value object, or null
					// when the reference has no association in that contribution.
					final CloneableLogProperty clonedValue = value == null ? null : (CloneableLogProperty) ((CloneableLogProperty) value).clone();
					final CmdLogChgContribVal cmdLogChgAssocVal = new CmdLogChgContribVal(_doc, srcContrib, dstLog, clonedValue);
					cmdLogChgAssocVal.firstdo();
					_cmds.add(cmdLogChgAssocVal);
				}
			}
		}
	}
	
	/**
	 * verification de coherence des logiques.
	 *
	 * @param msgs
	 *            Format d'affichage des erreurs dans l'interface graphique.
	 * @param keys
	 *            Cles / proprietes modifiees.
	 * @return true si la copie est possible
	 */
	@Override
	protected boolean isCorrect(final GRIFMessages msgs,
			final ArrayList<Set<String>> keys) {
		
		if (!(_refLog instanceof OLogRotatingMachine))
			return super.isCorrect(msgs, keys);
		
		// Provides a better support of looping
		
		// we don't need to compute the same property for all log so we cache them :
		Map<String,Set<Logical>> logUsedByProps = new HashMap<String,Set<Logical>>();
		RecupLogicals recup = new RecupLogicals();

		for (int i = 0; i < _toBeModifiedLog.size(); i++)
		{
			final Logical toBeModified = _toBeModifiedLog.get(i);
			// recuperation des cles modifiables pour le log
			Set<String> keyForLog = keys.get(i);
			// liste de cles a enlever lorsqu'il n'est pas possible de modifier des cles
			// (necessaire pour eviter une ConcurrentModificationException dans le loop)
			List<String> propsToRemove = new ArrayList<String>(); 

			// (boucle sur les cles possible pour la copie)
			for (String propKey : keyForLog) 
			{
				// The logicals a property refers to depend only on the reference and the key, so
				// they are computed once per key and reused for every target.
				Set<Logical> logUsed = logUsedByProps.get(propKey);
				if (logUsed == null)
				{
					Object refValue = _refLog.getProperty(propKey);
					recup.clear();
					// A value that is not a CompilFormater leaves recup empty, so the resulting
					// empty set never blocks the key.
					if (refValue != null && refValue instanceof CompilFormater)
					{
						CompilFormater cp = (CompilFormater) refValue;
						cp.compilFormat(recup);
					}
					logUsed = new HashSet<Logical>(recup.getLogicals());
					logUsedByProps.put(propKey, logUsed);
				}

				// Copying a formula that names the target into the target itself would make it
				// refer to itself. So the key is removed for this target only and a warning is
				// logged. The copy still goes ahead, because the method returns true on every
				// path.
				if (logUsed.contains(toBeModified))
				{
					msgs.addWarning(ResCvt.msgFormat("DLG_MSG_COPY_LOG_LOOP_DETAILED_MF",
							_refLog, toBeModified, getPropertyName(propKey)));
					propsToRemove.add(propKey);
				}
			}
			keyForLog.removeAll(propsToRemove);
		}

		return true;
	}

	/**
	 * Gives the column title for the warning text from the OModelTableRotatingMachine2 model of
	 * edit panel 80, or the raw key when that model has no column for it.
	 */
	public String getPropertyName(String propKey) {
		PanelEditLog panel = _doc.getAppl().getTabbedPanelEdit(80);
		OModelTableRotatingMachine2 model = (OModelTableRotatingMachine2) panel.getModel();
		int idx = model.getColumnIdxForProp(propKey);
		if (idx < 0)
			return propKey;
		return model.getColumnName(idx);
	}

	@Override
	protected Set<String> getPropertiesKeys(Logical toBeModified, Logical ref)
	{
		// With specific properties set, only the target's keys found among them are kept.
		// Otherwise OLogBlocGeneric and OLogBlocRessourceGeneric targets also get the reference's
		// petri-prop properties.
		Set<String> keys = toBeModified.getPropertiesKeys();
		if (_specificProperties != null && _specificProperties.length != 0)
		{
			Set<String> specSet = new HashSet<String>(Arrays.asList(_specificProperties));
			keys.retainAll(specSet);
		}
		else
		{
			if (toBeModified instanceof OLogBlocGeneric || toBeModified instanceof OLogBlocRessourceGeneric)
				keys.addAll(OLogBlocGenericUtils.getPetriPropProperties(ref));
		}
		return keys;
	}
	
	@Override
	public Set<String> getNotModifiablePropertiesKeys(Logical toBeModified,
			Logical ref) 
	{
		Set<String> notModifiableKey = super.getNotModifiablePropertiesKeys(toBeModified, ref);
		if (ref instanceof LogZoneGeo.WithZoneGeo)
			notModifiableKey.add("@ZoneGeo");
		
		if (!(ref instanceof OLogRotatingMachine))
			return notModifiableKey;
		
		notModifiableKey.add("Type");
		
		Mediator med = _doc.getMediator();
		// Without a graph for the target or the reference, the page types cannot be compared.
		ToolGraph logTg = med.getGraph(toBeModified);
		if (logTg == null)
			return notModifiableKey;
		int logPageType = logTg.getParentPage().getPageType();
		
		ToolGraph refTg = ref.getDoc().getMediator().getGraph(ref);
		if (refTg == null)
			return notModifiableKey;
		
		int refPageType = refTg.getParentPage().getPageType();
		
		// The capacity keys are held back only when the target page type is 1001 and the reference
		// page type is 1000. A missing graph on either side leaves them copyable.
		if (logPageType == 1001 && refPageType == 1000)
			removePropsCapacity(notModifiableKey);
		
		return notModifiableKey;
	}

	/**
	 * Adds the six keys to the not-modifiable set, which keeps them out of the copy.
	 */
	private void removePropsCapacity(Set<String> keys) 
	{
		keys.add("WithNkRel");
		keys.add("NkRel");
		keys.add("NkRelTo");
		keys.add("WithCapacityFlow");
		keys.add("CapacityFlowType");
		keys.add("CapacityFlow");
	}
    
}
