/*
 * Generates batch cases automatically from value variations of model constants chosen in an
 * AutoBatchBox, then files them under a new batch directory in the result bank; the inherited
 * firstdo then computes them or only saves them. Parameters with no values are dropped. The rest
 * are combined either position by position, which needs lists of equal length, or as every
 * combination of one value per parameter. Each case carries one modifier per kept parameter that
 * sets its "Init" property. The directory and every case are added through commands recorded in
 * _cmds, so undo and redo cover them.
 */
package Computation.Batch;

import Computation.Bank.BankNode;
import Computation.Bank.CmdAddBankObject;
import Computation.Bank.ResultBank;
import Computation.Bank.ResultBankDir;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogCst;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtFloat;
import Util.Math.CombinaisonProcessor;
import Util.Math.Combinaisons;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.List;

public class CmdAutoBatchLaunch extends CmdComputeBatch {

	public CmdAutoBatchLaunch(Document doc) {
		// No bank node is given; the batch directory is created in createCases once cases exist.
		super(doc, null);
	}

	@Override
	protected void createCases(ResultBank root) {
		final DataManager mng = _doc.getLogicalManager();
		// With no constant there is nothing to vary: the user is told, no case is made, and
		// firstdo marks the command without effect.
		if (mng.size(DataTypes.CSTS) == 0) {
			CvtOptionPane.showMessageDialog(getView(), ResCvt
					.getString("DLG_MSG_AUTOBATCH_NO_PARAM"));
			return;
		}
		AutoBatchBox _box = new AutoBatchBox(_doc.getAppl().getFrame(), _doc
				.getLogicalManager());
		if (!_box.DoModal()) {
			return;
		}

		// Jobs are started only when the box is not set to just save the batch.
		setStartJobs(!_box.isSave());
		_batchName = _box.getBatchName();
		final List<LogCst> params = new ArrayList<LogCst>();
		final List<List<Double>> values = new ArrayList<List<Double>>();
		// params and values stay index-aligned because both append only for rows that have at
		// least one value.
		for (int paramIdx = 0; paramIdx < _box.getLineNumber(); paramIdx++) {
			List<Double> valuesOfParam = _box.getValueVariations(paramIdx, true);
			if ((valuesOfParam == null) || (valuesOfParam.size() == 0)) {
				// no values for this parameter
				continue;
			}
			params.add(_box.getParam(paramIdx));
			values.add(valuesOfParam);
		}

		// Position-by-position mode: case i uses value i of every parameter. Lists [1,2,3] and
		// [10,20,30] give three cases (1,10), (2,20), (3,30); lengths 3 and 2 stop here with
		// withoutEffect set and no case created.
		boolean parallel = !_box.withAllCombinations();
		if (parallel) {
			for (int paramIdx = 1; paramIdx < params.size(); paramIdx++) {
				List<Double> valuesOfParam = values.get(paramIdx);
				if (valuesOfParam.size() != values.get(0).size()) {
					withoutEffect = true;
					return;
				}
			}
			// The count is read from the first kept list, which matches params.get(0) even if
			// row 0 of the box was skipped as empty.
			int nbCases = values.isEmpty() ? 0 : values.get(0).size();
			for (int caseIdx = 0; caseIdx < nbCases; caseIdx++) {
				CaseAnalysis ca = createEmptyCA("tmp", "batch", _doc
						.getDocOptions());
				// The destination is null for now; it becomes the case itself once the case has
				// been added to the bank below.
				_caComputesToDest.put(ca, null);
				ModelModifiers modifiersOfCase = new ModelModifiers();
				for (int paramIdx = 0; paramIdx < params.size(); paramIdx++) {
					LogCst param = params.get(paramIdx);
					Double value = values.get(paramIdx).get(caseIdx);
					CmdLogChgDataProperty valCmd = new CmdLogChgDataProperty(
							_doc, param, "Init", new CvtFloat(value));
					DefaultModelModifier modifier = new DefaultModelModifier(
							valCmd);
					modifiersOfCase.addModifier(modifier);
				}
				// With one parameter the name shows its value, for example "P=2.5"; otherwise
				// cases are numbered from 1 after a localized base name.
				if (params.size() == 1) {
					StringBuffer caName = new StringBuffer();
					caName.append(params.get(0).getProperty("Name"));
					caName.append("=");
					caName.append(values.get(0).get(caseIdx));
					ca.setName(caName.toString());
				} else {
					ca
							.setName(ResCvt
									.getString("DLG_BATCH_CASE_BASE_NAME")
									+ String.valueOf(caseIdx + 1));
				}
				ca.getParams().setModelModifiers(modifiersOfCase);
			}
		} else {
			// Number of values per parameter; sizes [2,3] yield six combinations, each handed to
			// processCombinaison with one value index per parameter.
			int[] variations = new int[params.size()];
			for (int paramIdx = 0; paramIdx < params.size(); paramIdx++) {
				variations[paramIdx] = values.get(paramIdx).size();
			}
			CombinaisonProcessor processor = new CombinaisonProcessor() {

				public void processCombinaison(int[] combinaison) {
					CaseAnalysis ca = createEmptyCA("tmp", "batch", _doc
							.getDocOptions());
					_caComputesToDest.put(ca, null);
					ModelModifiers modifiersOfCase = new ModelModifiers();
					StringBuffer caName = new StringBuffer();
					for (int paramIdx = 0; paramIdx < combinaison.length; paramIdx++) {
						LogCst param = params.get(paramIdx);
						Double value = values.get(paramIdx).get(
								combinaison[paramIdx]);
						CmdLogChgDataProperty valCmd = new CmdLogChgDataProperty(
								_doc, param, "Init", new CvtFloat(value));
						DefaultModelModifier modifier = new DefaultModelModifier(
								valCmd);
						modifiersOfCase.addModifier(modifier);
						// Builds names such as "A=1.0,B=10.0", listing the parameters in kept
						// order.
						if (paramIdx > 0) {
							caName.append(",");
						}
						caName.append(param.getProperty("Name"));
						caName.append("=");
						caName.append(value);
					}
					ca.getParams().setModelModifiers(modifiersOfCase);
					ca.setName(caName.toString());
				}
			};
			Combinaisons.processCombinaisons(variations, processor);
		}

		// The directory exists only if at least one case was made. Each add command runs
		// immediately through firstdo and is recorded for undo.
		if (!_caComputesToDest.isEmpty()) {
			_batchNode = new ResultBankDir();
			((ResultBankDir) _batchNode).setType(BankNode.TYPE_DIR_FOR_BATCH);
			_batchNode.setName(_batchName);
			_batchNode.setParent(root);
			CmdAddBankObject cmdAddBatchDir = new CmdAddBankObject(_doc,
					_batchNode, root);
			cmdAddBatchDir.firstdo();
			_cmds.add(cmdAddBatchDir);
			for (CaseAnalysis caCompute : _caComputesToDest.keySet()) {
				CmdAddBankObject add = new CmdAddBankObject(_doc, caCompute,
						_batchNode);
				add.firstdo();
				_cmds.add(add);
				// Mapping the case to itself sends its saved results back into the same bank
				// object.
				_caComputesToDest.put(caCompute, caCompute);
			}
		}

	}

	/**
	 * Creates a case of the given type with the engine of the bank's default case, then copies the
	 * given options into its params. Callers replace the name once the values of the case are
	 * known.
	 */
	private CaseAnalysis createEmptyCA(String name, String type, OptionsToolsInterface params) {
		final CaseAnalysis caDefault = _doc.getResultBank()
				.getDefaultCaseAnalysis();
		EngineManager engine = ComputeManager.getEngine(caDefault
				.getEngineID());
		CaseAnalysis caCompute = engine.createEmptyCaseAnalysis(type);
		caCompute.setName(name);
		caCompute.getParams().copy(params, true);
		return caCompute;
	}
}
