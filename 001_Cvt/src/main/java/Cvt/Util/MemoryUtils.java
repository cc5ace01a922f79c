/*
 * loadMemories computes two memory figures once and stores them as formatted strings in static
 * fields, which the getters read. The getters return null until loadMemories has been called. The
 * JVM figure is the maximum heap in gibibytes. The Albizia figure comes from the Tools/Albizia
 * configuration under the GRIF binary directory, and -1 stands for a value that is not available.
 */
package Cvt.Util;

import Cvt.Appl;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Util.File.GrifDirectories;

import QuabeVan.Utils.Memory.LauncherMemoryUtils;

import Util.DigitsFormater;
import Util.Logging.Loggeur;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

public abstract class MemoryUtils {

	
	public static String JVM_MAX_GO_MEMORY;
	public static String ALBIZIA_MAX_GO_MEMORY;
	
	public static DigitsFormater MEMORY_FORMATTER = new DigitsFormater();
	
	
	static {
		MEMORY_FORMATTER.setDigitsAfterSeparator(2);
		
	}
	
	public static void loadMemories(Appl appl) {
		
		JVM_MAX_GO_MEMORY = MEMORY_FORMATTER.formatValue(getMemoryGO()); 
		ALBIZIA_MAX_GO_MEMORY = MEMORY_FORMATTER.formatValue(getMemoryAlbizia(appl));
	}
	
	private static double getMemoryGO() {
		
		double octets = Runtime.getRuntime().maxMemory();
		// Divides bytes by 1024^3, so a 4294967296-byte heap gives 4.0, which MEMORY_FORMATTER
		// shows with two decimals.
		return octets / Math.pow(1024, 3);
	}
	
	
	private static double getMemoryAlbizia(Appl appl){
		
		// Only boolean modules and Markov read an Albizia value; any other module, a missing
		// directory or a read error yields -1.
		if(QuabeVan_2.isBooleanModule(appl.getID()) || appl.getID().equals("Markov")){
		
			File binDir = GrifDirectories.getGRIFBinDir();
			
			File albiConfDir = new File(binDir, "/Tools/Albizia"); 
			
			if(!albiConfDir.exists() || !albiConfDir.isDirectory())
				return -1D;
			
			try {
				return LauncherMemoryUtils.getAlbiziaMemoryAllocated(albiConfDir).get(-1D).getMemory();
			} catch (IOException error) {
				Loggeur.log(Level.SEVERE, error);
			}
		}
		
		return -1D;
	}
	
	public static String getAlbiziaMaxGoMemory() {
		return ALBIZIA_MAX_GO_MEMORY;
	}

	public static String getJvmMaxGoMemory() {
		return JVM_MAX_GO_MEMORY;
	}
}
