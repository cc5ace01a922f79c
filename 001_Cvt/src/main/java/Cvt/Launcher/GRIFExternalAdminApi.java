/*
 * Command-line entry that runs file administration tasks. main registers two actions keyed by
 * flag, then readArguments groups the remaining arguments under their flags and runs each action
 * once, in the order its flag first appeared. Each action reads its parameters in pairs and
 * returns how many pairs failed. Any nonzero count makes the process exit with that count as its
 * status, so later actions do not run.
 */
package Cvt.Launcher;

import Cvt.Util.Templates.Tree.TemplateIndexInstaller;

import Util.File.FileCopyUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.commons.lang3.ArrayUtils;

public class GRIFExternalAdminApi {
	/**
	 * Filled only by main. readArguments recognizes a flag by looking it up here, so it finds no
	 * flags if it is called before main has registered them.
	 */
	private static final Map<String, Function<String[], Integer>> __actions = new HashMap<>(); 
	public static final String ACTION_COPY = "-copy"; 
	public static final String ACTION_TEMPLATE_INDEXER = "-template-indexer"; 
	
  public static void main(String[] args) {
  	 __actions.put(ACTION_COPY, params -> {
  		 int ret = 0;
				// Pairs are (source, destination), e.g. "-copy a b c d" copies a to b and then c
				// to d; ret counts the pairs that reported an error.
				for (int i = 0;i < params.length; i += 2){
		  		File src = new File(params[i]);
		  		File dst = new File(params[i+1]);
		  		if(!src.exists()) {
		  			System.err.println("Le fichier source "+src.getAbsolutePath()+" n'existe pas.");
		  			ret++;
		  		}
		  		try {
						FileCopyUtility.copyFile(src, dst);
					} catch (IOException e) {
						System.err.println(e.getMessage());
						ret++;
					}
		  	}
  			return ret;
  		 }
  	);
  	__actions.put(ACTION_TEMPLATE_INDEXER, params -> {
  		int ret = 0;
			// Pairs are (module id, source file), and each pair is passed to
			// TemplateIndexInstaller.updateIndex; any exception counts as one failure and the loop
			// moves on to the next pair.
			for (int i = 0;i < params.length; i += 2){
	  		String moduleID = params[i];
	  		File src = new File(params[i+1]);
	  		try {
					TemplateIndexInstaller.updateIndex(moduleID, src);
				} catch (Exception e) {
					e.printStackTrace();
					System.err.println(e.getMessage());
					ret++;
				}
	  	}
  		return ret;
  	});
		new GRIFExternalAdminApi().readArguments(args);			
	}

	/**
	 * Groups arguments by action flag: every non-flag argument belongs to the latest flag, e.g.
	 * "-copy a b -copy c d" gives [a, b, c, d] because the lists of a repeated flag are joined.
	 */
	public final boolean readArguments(String[] args){
		// Insertion order keeps the actions in the order their flags first appear on the command
		// line.
		Map<String, String[]> actions = new LinkedHashMap<>();
		String action = null;
		List<String> params = null;
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if(__actions.containsKey(arg)) {
				if(action != null)
					actions.merge(action, params.toArray(new String[0]), ArrayUtils::addAll);
				action = arg;
				params = new ArrayList<>();
			} else if(action != null){
				params.add(arg);
			} else {
				// An argument that comes before any flag ends the process with status 1.
				help(1, arg);
			}
		}
		if(action != null)
			actions.merge(action, params.toArray(new String[0]), ArrayUtils::addAll);
		
		actions.forEach((actionName, actionParams) -> {
			// The result is the failure count of the action; a nonzero count ends the process with
			// that count as its exit status.
			int ret = __actions.get(actionName).apply(actionParams);
			if(ret != 0)
				help(ret, actionName+Arrays.toString(actionParams));
		});
		
		return (true);
	}

	protected void help(int retCode){
		System.err.println("Invalid arguments");
		System.exit(retCode);
	}

	protected void help(int retCode, String arg){
		System.err.println("Invalid argument "+arg);
		System.exit(retCode);
	}
}
