package Tree.Import;

import Bool.Cmd.CmdLogModifierLawBoolParamCompiler;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompilerForSwitchMap;
import Cvt.Logical.LogUser;
import Cvt.Logical.Logical;

import Util.Bean.CvtCloneable;
import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

	/**
	 * Shared helpers for the event import commands.
	 */
	public abstract class TCmdImportUtils 
	{
		public static Collection<? extends Logical> compileNewNodeAndCreateMissingData(List<Logical> toBeRecompiled, 
				GRIFMessages msgs, CmdArray cmds) 
		{	
			ArrayList<Logical> newVars = new ArrayList<Logical>();
			// Empty input gives an empty list, not null.
			if(toBeRecompiled.size() == 0)
				return newVars;
			
			// All nodes are assumed to belong to the document of the first one.
			Document doc = toBeRecompiled.get(0).getDoc();
			
			for(Logical logical : toBeRecompiled)
			{
				//For cloning 
				Law importedLaw = (Law)logical.getProperty("Law");
				// Every node must carry a Law under "Law". The clone is compiled with auto-create,
				// so variables it refers to that do not exist yet are created.
				Law newLaw = importedLaw.clone();
				
				CmdLogModifierLawBoolParamCompiler cmd = new CmdLogModifierLawBoolParamCompiler(
						doc, logical, "Law", newLaw);
				
				cmd.setAutoCreate(true);				
				// Runs the command now and records it in cmds, so it stays undoable together with
				// the import.
				cmd.firstdo();
				cmds.add(cmd);
				newVars.addAll(cmd.getCreatedVars());
			}
			
			return newVars;
		}

		/**
		 * Permet de recopier une propriété de l'evenement src vers l'evenement dest.
		 * @param logSrc Le logical depuis lequel on récupère la prop.
		 * @param prop La propriété à recopier.
		 * @param logDest le logical dans lequel on copie la prop.
		 * @param switchMap Une map associant les Logical à remplacer dans les ExprLogProperty avec leurs équivalent dans le document final.
		 * Peut valoir null si le document est un doc final. 
		 * @return la nouvelle propriété de l'evenement destination.
		 */
		protected static Object copyProperty(Logical logSrc, Object prop, Logical logDest, GRIFMessages msgs, Map<Logical, Logical> switchMap) {
			if (prop == null)
				return null;
			
			if(prop instanceof LogUser)
				return new FormatLogicals(prop.toString());			
			else if (prop instanceof Law)
			{
				Law tmpLaw = (Law)prop;
				// Laws are copied uncompiled, so they get compiled against the destination
				// document.
				return tmpLaw.createUncompiledClone();
			}
			else if(prop instanceof CompilFormater && prop instanceof CvtCloneable)
			{
				// Cloned first so the source property keeps its own compiled logicals.
				CompilFormater newProp = (CompilFormater)((CvtCloneable)prop).clone();
				newProp.compilFormat(new FormatLogsCompilerForSwitchMap(switchMap, logDest.getDoc()));
				return newProp;			
			}

			return Logical.copyProperty(prop, logDest);
		}
}
