/*
 * Continues a Moca computation up to a larger story count by building a series of five actions.
 * The series first runs a temporary computation for the missing stories and parses it. It then
 * merges the binary results of that computation and the existing one through a generated engine
 * script, and parses the merged results. Last, it copies the merge into the destination case
 * analysis and saves it. The steps share state through fields: `createAction` sets `_caTmp` while
 * it builds the series, the merge step sets `_caMerge` when it runs, and the save step overwrites
 * `_caDest`, so the steps only work in the order they are added.
 */
package Moca.Computation.Process;

import Computation.Bank.ResultBank;
import Computation.CmdSaveCaseAnalysis;
import Computation.ComputationException;
import Computation.ComputeManager;
import Computation.EngineComputeHelper;
import Computation.Ihm.ActionContainerSeriesWithResultDisplayer;
import Computation.ResultDisplayableAction;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;

import Moca.CmdsGenHelper.Moca12CmdGenerator;
import Moca.Computation.DefaultMocaResultDisplayer;
import Moca.Computation.MocaCaseAnalysis;
import Moca.Computation.MocaEngineManager;
import Moca.Computation.MocaLot;
import Moca.Computation.Seed.SeedGeneratorMoca;
import Moca.Res.ResMoca;

import Util.Action.Action;
import Util.Action.ActionAdapter;
import Util.Action.ActionContainerSeries;
import Util.Action.ActionStoppable;
import Util.Appl.Application;
import Util.CvtDesktop;
import Util.File.TemporaryFileCreator;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.UniqFlag;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class MocaStoppableContinueActionBuilder {
	
	private Document			_doc;
	private EngineComputeHelper _helper;
	
	/**
	 * Case analysis for the extra stories only: its params are copied from `_caDest`, then given a
	 * new bank name, story count and seed.
	 */
	private MocaCaseAnalysis    _caTmp;
	private MocaCaseAnalysis	_caDest;
	private MocaCaseAnalysis    _caMerge;    //result of the merge of Tmp and Dest
	private MocaCaseAnalysis    _caFinalInBank;  //CaseAnalysis stored in Bank.
	/**
	 * Total story count to reach, not the number to add; with 1000 stories done and 5000
	 * requested, the temporary run computes 4000.
	 */
	private long                _newNbStories;



	public MocaStoppableContinueActionBuilder(Document doc,
			EngineComputeHelper helper,
			MocaCaseAnalysis current,
			MocaCaseAnalysis caFinalInBank,
			long newNbStories) {
		_doc = doc;
		_helper = helper;
		_caDest = current;
		_caFinalInBank = caFinalInBank;
		_newNbStories = newNbStories;
	
	}
	
	/**
	 * Returns null when the compute action can't be built; the error has then already been shown,
	 * and no other step is created.
	 */
	public Action createAction() {
		ComputeManager computeManager = Appl.getAppl().getComputeManager();
		Action actionCompute = createActionCompute(_doc,computeManager, _doc.getResultBank());
		if (actionCompute == null)
			return null;
		Action actionParseTmp = createActionParseCompute(computeManager,_doc.getResultBank());
		Action actionMerge = createActionMerge();
		Action actionParseMerge = createActionParseMerge(computeManager,_doc.getResultBank());
		Action actionSave = createActionSave(_doc);
		
		// Actions are added in execution order, and each later step reads the case analyses the
		// earlier ones filled in.
		ActionContainerSeries actions = new ActionContainerSeriesWithResultDisplayer(actionCompute.getActionName());
		
		actions.addAction(actionCompute);
		actions.addAction(actionParseTmp);
		actions.addAction(actionMerge);
		actions.addAction(actionParseMerge);
		actions.addAction(actionSave);
		
		// The series' displayer is given `_caDest`, which the save step fills with the merged
		// contents.
		DefaultMocaResultDisplayer displayer = new DefaultMocaResultDisplayer(_doc,_caDest,_caFinalInBank);
		((ResultDisplayableAction)actions).setResultDisplayer(displayer);
		
		return actions;
	}
	
	
	/**
	 * Logs the `NbHstDone` value of the temporary, merged and destination case analyses at FINER
	 * level, skipping any that is not yet created.
	 */
	private Action createActionDebug(int ID)
	{
		return new ActionAdapter("[DEBUG] Log "+ID) {
			
			@Override
			protected boolean doAction() {
				
				Object tmp = (_caTmp == null) ? null : _caTmp.getParams().getLongProperty("Moca","NbHstDone");
				Object merge = (_caMerge == null) ? null : _caMerge.getParams().getLongProperty("Moca","NbHstDone");
				Object dst = (_caDest == null) ? null : _caDest.getParams().getLongProperty("Moca","NbHstDone");
				
				if(tmp!= null)
					Loggeur.log(Loggeur.FINER, _caTmp.getDisplayedName()+" (Tmp - "+_caTmp.getParams().getProperty("Moca", "BankName")+") nb Histo done : "+tmp.toString());
				
				if(merge!= null)
					Loggeur.log(Loggeur.FINER, _caMerge.getDisplayedName()+" (Merge - "+_caMerge.getParams().getProperty("Moca", "BankName")+")nb Histo done : "+merge.toString());
				
				
				if(dst!= null)
					Loggeur.log(Loggeur.FINER, _caDest.getDisplayedName()+" (Dest - "+_caDest.getParams().getProperty("Moca", "BankName")+")nb Histo done : "+dst.toString());
				
				
				
				
				return true;
			}
		};	
	}
	
	
	private ActionStoppable createActionCompute(Document doc,ComputeManager computeManager, ResultBank resultBank) {
		// Creates `_caTmp` from the `moca` engine as a side effect, before any step runs.
		MocaEngineManager engine = (MocaEngineManager) ComputeManager.getEngine("moca");
		_caTmp = (MocaCaseAnalysis) engine.createEmptyCaseAnalysis("temp");
		_caTmp.setName(_caDest.getName()+" (continue)");
		_caTmp.getParams().copy(_caDest.getParams(),true);
		
		//The new bankName, wherer results will be saved.
		_caTmp.getParams().setProperty("Moca","BankName", new String("res"+UniqFlag.get()));
		
		long alreadyComputeNbStories = _caDest.getParams().getLongProperty("Moca","NbHstDone");
		// A target below the count already done gives zero or a negative count here; no check is
		// made.
		long toComputeNbStories = _newNbStories - alreadyComputeNbStories;
		_caTmp.getParams().setProperty("Moca", "NbrHistory", new Long(toComputeNbStories));
		_caTmp.setName(_caDest.getName() + " (\u21e8 "+String.valueOf(_newNbStories)+")");
		
		//nouvelle graine
		long oldSeed = _caDest.getParams().getLongProperty("Moca","Seed");
		// With 1000 stories done, the seed comes from `getSeed(oldSeed, 1001)`.
		long seedForNextcomputation = SeedGeneratorMoca.getSeed(oldSeed, alreadyComputeNbStories +1 );//Attention c'est pas clair mais la continuation commence un hisoire apres le nombre de d'histoire deja calculee
		_caTmp.getParams().setProperty("Moca","Seed",new Long(seedForNextcomputation));
		
		
		// Flags the run as a continuation and passes how many lots the destination already holds,
		// or 0 when it has no `Info-Lots`.
		_caTmp.getParams().setProperty("Moca","ContinueCompute",new Boolean(true));
		List<MocaLot> lots = (List<MocaLot>)_caDest.getInfo("Info-Lots");
		_caTmp.getParams().setProperty("Moca", "NbLotComputed", new Long(lots==null ? 0 : lots.size()));
		
		ActionStoppable actionCompute = null;
		try {
			// On `ComputationException`, the collected messages are shown and null is returned,
			// which makes `createAction` return null.
			actionCompute = computeManager.createAction(doc.getLogicalManager(), _caTmp, _helper);
		} catch (ComputationException e) {
			GRIFMessages msgs = new GRIFMessages();
			e.addYourMessages(msgs);
			if (!msgs.isEmpty())
				GRIFMessagesBox.showMessages(Appl.getAppl().getCurrentModal(), msgs, null);
			return null;
		}

		
		// The temporary run gets its own displayer only outside console mode, and only when the
		// engine action supports one.
		if ((! CvtDesktop.isConsoleMode()) && (actionCompute instanceof ResultDisplayableAction) ){
			DefaultMocaResultDisplayer displayer = new DefaultMocaResultDisplayer(doc,_caTmp,_caFinalInBank);
			((ResultDisplayableAction)actionCompute).setResultDisplayer(displayer);
		}		
		
		return actionCompute;
	}
	
	/**
	 * Reads the temporary results into the bank and times the step on `_caTmp`'s chrono; the
	 * `finally` stops the chrono even when parsing fails, and failure returns false.
	 */
	private Action createActionParseCompute(final ComputeManager computeManager, final ResultBank resultBank) {
		return new ActionAdapter("MocaStoppableContinueAction.Parse") {

			
			@Override
			protected boolean doAction() {
				
				_caTmp.getChrono().startStep(ResMoca.getString("DLG_COMPUTATION_CHRONO_READING_RESULTS"));
				
				try {
					computeManager.parseResult(_caTmp, _helper, resultBank);

				} catch (ComputationException e) {
					CvtOptionPane.showMessageDialog(
							Appl.getAppl().getCurrentModal(),
							e.getMessage());
					Loggeur.log(e);
					return false;
				} finally {
					_caTmp.getChrono().stop();
				}
				return true;
			}
		};
	}
	
	/**
	 * Same as the temporary parse, but reads the merged case analysis built by the merge step.
	 */
	private Action createActionParseMerge(final ComputeManager computeManager, final ResultBank resultBank) {
		return new ActionAdapter("MocaStoppableContinueAction.ParseMerge") {

			
			@Override
			protected boolean doAction() {
				
				_caMerge.getChrono().startStep(ResMoca.getString("DLG_COMPUTATION_CHRONO_READING_RESULTS"));
				
				try {
					computeManager.parseResult(_caMerge, _helper, resultBank);

				} catch (ComputationException e) {
					CvtOptionPane.showMessageDialog(
							Appl.getAppl().getCurrentModal(),
							e.getMessage());
					Loggeur.log(e);
					return false;
				} finally {
					_caMerge.getChrono().stop();
				}
				return true;
			}
		};
	}
	
	
	/**
	 * Merge current computation and new computation
	 */
	private Action createActionMerge() {
		Action actionMerge = new ActionAdapter(ResMoca.getString("DLG_COMPUTATION_CHRONO_ENGINE_MERGING"))
		{
			@Override
			protected boolean doAction() {
				
				
				File mocaCmdsFile;
				Writer mocaScriptCmd;
				
				try {
					
					// The clone starts from the destination, then drops its results and files so
					// the merge gets its own files. It also gets a unique name and a new bank for
					// the merged results.
					_caMerge = (MocaCaseAnalysis)_caDest.clone();
					_caMerge.clearResults();
					_caMerge.clearFiles();
					_caMerge.setName(_caDest.getName() + "_" + UniqFlag.get());
					_caMerge.getParams().setProperty("Moca","BankName",new String("res"+UniqFlag.get()));
					_caMerge.getParams().setProperty("Moca", "WithBinRes", new Boolean(true));
					// Points the options generated below at the merge's own Bin file.
					_caMerge.getParams().setProperty("Moca", "BinResName", _caMerge.getFile("Bin").getAbsolutePath());
					
					File destMocaData = _caDest.getFile("Data");
					File mergeMocaData = _caMerge.getFile("Data");
					// The merge runs on a copy of the destination's Data file, replacing any file
					// already at the merge's path.
					Files.copy(destMocaData.toPath(), mergeMocaData.toPath(), StandardCopyOption.REPLACE_EXISTING);
					
					
					//WE Need to generate commands specific for merging results
					
					////Create temporary files.
					mocaCmdsFile = TemporaryFileCreator.createTempFile("MocaMergeScript", ".mk13");
					// The script file is removed when the JVM exits, not after the merge.
					mocaCmdsFile.deleteOnExit();
					
					mocaScriptCmd = new BufferedWriter(new FileWriter(mocaCmdsFile));
					
					// Options come first, followed by one `result load` command per binary file.
					Moca12CmdGenerator.generateOptions(mocaScriptCmd,_caMerge.getParams());

					// Destination first, then temporary; `bankNames` follows the same order, so
					// index i of both arrays describes the same result.
					File[] bins = {	_caDest.getFile("Bin"),
									_caTmp.getFile("Bin")};

					String[] bankNames = {_caDest.getParams().getProperty("Moca", "BankName").toString(),
										  _caTmp.getParams().getProperty("Moca", "BankName").toString()};								
					for (int i = 0; i < bins.length; i++) {
						mocaScriptCmd.append("result load ");
						mocaScriptCmd.append(_caMerge.getParams().getProperty("Moca", "NetName").toString());
						mocaScriptCmd.append(" \"");
						mocaScriptCmd.append(bins[i].getCanonicalPath());
						mocaScriptCmd.append("\";\n");						
					}
					
					mocaScriptCmd.append("\n");
					 
					
					// Each source bank is merged into the new bank of `_caMerge`, in the same
					// order as the loads.
					for (int i = 0; i < bins.length; i++) {
						mocaScriptCmd.append("result merge ");
						mocaScriptCmd.append(_caMerge.getParams().getProperty("Moca", "NetName").toString());
						mocaScriptCmd.append("=>");
						mocaScriptCmd.append(_caMerge.getParams().getProperty("Moca", "BankName").toString());						
						mocaScriptCmd.append(" ");
						mocaScriptCmd.append(bankNames[i]);
						mocaScriptCmd.append(";\n");						
					}
					
					 /*Generate Commands for displaying results.*/
					Moca12CmdGenerator.generateResultDisplayCommand(_doc.getLogicalManager(), mocaScriptCmd,_caMerge.getParams(),_caMerge.getFile("Result").getAbsolutePath(),true, false,null, _caMerge.getFile("StdOut").getAbsolutePath(),true);
					
					
					// Flushing is needed so that the engine reads the whole script from disk.
					mocaScriptCmd.flush();
					
					

					File mergeOutputFile = TemporaryFileCreator.createTempFile("MocaSimpleMergeStdOutErr", ".txt");
					
					// Standard output and standard error go to the same file.
					SimpleMocaAction mergeAction = new SimpleMocaAction(new File(MocaEngineManager.getMocaPath(Application.getApplication())),mergeMocaData,mocaCmdsFile,"MocaMerge",mergeOutputFile,mergeOutputFile);
					// The loop after the launch blocks this action, polling every 500 ms until the
					// engine finishes.
					mergeAction.launchAction();
					
					/* Attente serveur fin */
					while (! mergeAction.isFinished())
						Thread.sleep(500);
								
					//Etape de merge results finis.
					//On Write le result.xml si cest pas trop tard.
					
					StringBuffer sb = new StringBuffer();
					// Lots are concatenated destination first, then temporary, skipping null
					// lists. The `<lots>` element is written only when at least one lot exists.
					List<MocaLot> lots_1 = (List<MocaLot>)_caDest.getInfo("Info-Lots");
					List<MocaLot> lots_2 = (List<MocaLot>)_caTmp.getInfo("Info-Lots");
					List<MocaLot> lots = new ArrayList<MocaLot>();
					if(lots_1 != null)
						lots.addAll(lots_1);
					if(lots_2 != null)
						lots.addAll(lots_2);

					if (!lots.isEmpty()) {
						String pre = "lots";
						sb.append("<");
						sb.append(pre);
						sb.append(">\n");
						for (MocaLot lot : lots) {
							sb.append('\t');
							lot.writeXML(sb);
							sb.append("\n");
						}
						sb.append("</");
						sb.append(pre);
						sb.append(">\n");
					}
					
					
					// Timers of both runs are summed, with a missing value counted as 0; 12.5 and
					// 3.0 give 15.5. A non-numeric value throws here and ends the step through the
					// outer catch.
					Object timerTotalObj = _caDest.getInfo("Timer-Total");
					Object timerUserObj = _caDest.getInfo("Timer-User");
					double timerTotal = timerTotalObj == null ? 0d : Double.parseDouble(timerTotalObj.toString());
					double timerUser = timerUserObj == null ? 0d : Double.parseDouble(timerUserObj.toString());
					
					timerTotalObj = _caTmp.getInfo("Timer-Total");
					timerUserObj = _caTmp.getInfo("Timer-User");
					
					timerTotal += timerTotalObj == null ? 0d : Double.parseDouble(timerTotalObj.toString());
					timerUser += timerUserObj == null ? 0d : Double.parseDouble(timerUserObj.toString());
					
					sb.append("<timer total='");
					sb.append(String.valueOf(timerTotal));
					sb.append("' user='");
					sb.append(String.valueOf(timerUser));
					sb.append("'/>\n");
									
					// Closes the `moca` element in the text that is appended after the engine's
					// own output in the Result file.
					sb.append("\n</moca>\n");
									
					FileWriter writer = null;
					final String text = sb.toString();

					try {
						// Opened in append mode, so the engine's output in the Result file is
						// kept.
						writer = new FileWriter(_caMerge.getFile("Result"), true);
						writer.write(text, 0, text.length());
						
					} catch (IOException ex) {
						Loggeur.log(ex);

						// A write failure is only logged, and the step still reports success so
						// the series goes on.
						return true;
					} finally {
						if (writer != null)
							writer.close();
					}
					
					
					
				
				} catch (Exception e) {
					// Any other failure, including a script, copy or engine error, is shown and
					// logged and stops the step with false.
					CvtOptionPane.showMessageDialog(Appl.getAppl().getCurrentModal(), e.getMessage());
					Loggeur.log(e);
					
					return false;
				}
				
				
				return true;
			}
		};	
		
		return actionMerge;
		
	}
	
	protected Action createActionSave(final Document doc) {
		Action actionSave = new ActionAdapter("MocaStoppableContinueAction.Save")
		{
			@Override
			protected boolean doAction() {
				try {
					
					// The destination keeps its name but takes all of the merged contents. Its
					// files, results and connection map are cleared before the copy, and the name
					// is restored after it.
					String oldName = _caDest.getName();
					_caDest.clearFiles();
					_caDest.clearResults();
					_caDest.clearConnectionMap();
					_caDest.copy(_caMerge);
					_caDest.setName(oldName);
					
					// Saves the updated destination against `_caFinalInBank`. Any `Throwable` is
					// shown as a message and makes the step return false.
					CmdSaveCaseAnalysis save = new CmdSaveCaseAnalysis(doc,
							null,
							_caDest,
							_caFinalInBank);
					
					save.firstdo();
					
					return true;
				} catch (Throwable e) {
					GRIFMessages msgs = new GRIFMessages();

					msgs.addException(e);
					GRIFMessagesBox.showMessages(Appl.getAppl()
							.getCurrentModal(), msgs, null);
					
					
					return false;
				}
			}
		};
		
		return actionSave;
	}


}
