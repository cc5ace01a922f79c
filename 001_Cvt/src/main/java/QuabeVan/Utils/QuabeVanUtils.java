/*
 * Holds the launcher's module catalogue and a file summary helper. GRIFPackage groups GRIFModule
 * values into packages, and GRIFModule ties each module to a tag used for file-extension lookup, a
 * text key resolved through ResLauncher and an icon key resolved through ResIconLauncher.
 * getFileInfo builds an HTML summary of a file's path, modification time and size, with labels
 * from ResLauncher.
 */
package QuabeVan.Utils;

import Cvt.Launcher.GRIFFileExtension;

import QuabeVan.Res.ResIconLauncher;
import QuabeVan.Res.ResLauncher;

import Sentinel.CvtHasp;

import Util.EnumWithDesc;

import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.ImageIcon;

import org.apache.commons.io.FileUtils;

public abstract class QuabeVanUtils {
	
	public static interface QuabeVanEnum{	
	}
	
	public static enum GRIFPackage implements QuabeVanEnum{
		SIMULATION("PETRI"),
		BOOLEAN("TREE"),
		MARKOV("MARKOV"),
		ALL("ALL_MODULES");

		/**
		 * Icon key for the package, matching ResIconLauncher constants such as PETRI and
		 * ALL_MODULES.
		 */
		private String _ressImg;


		GRIFPackage(String ressImg){
			_ressImg=ressImg;
		}
		
		public String getRessImg() {
			return _ressImg;
		}

		/**
		 * Builds a new ordered set on each call, so the version check for WIND is repeated every
		 * time; ALL runs all three branches, giving 7 + 4 + 1 = 12 modules, or 13 when the version
		 * includes WIND, in the order they are added.
		 */
		public Set<GRIFModule> getModules() {
			Set<GRIFModule> set= new LinkedHashSet<GRIFModule>();
			if(this==BOOLEAN||this==ALL) {
				set.add(GRIFModule.TALVEVEL);
				set.add(GRIFModule.TREE);
				set.add(GRIFModule.ETREE);
				set.add(GRIFModule.RISK);
				set.add(GRIFModule.SIL);
				set.add(GRIFModule.TORSALIO);
				set.add(GRIFModule.BOOLMULTI);
			}
			if(this==SIMULATION||this==ALL) {
				set.add(GRIFModule.BSTOCK);
				set.add(GRIFModule.PETRO);
				set.add(GRIFModule.PETRI12);
				set.add(GRIFModule.FLEX);
				
				if(CvtHasp.getVersion().isWithWindModule()) {
					set.add(GRIFModule.WIND);
				}
			}
			if(this==MARKOV||this==ALL) {
				set.add(GRIFModule.MARKOV);
			}
			return set;
		}	


}

	public static enum GRIFModule implements EnumWithDesc,QuabeVanEnum{
		TALVEVEL("TalveVel","TALVEVEL","TALVEVEL"),
		BOOLMULTI("Bool","BOOL","BOOLMULTI"),
		ETREE("ETree","ETREE","ETREE"),
		TORSALIO("Torsalio","TORSALIO","TORSALIO"),
		RISK("Risk","RISK","RISK"),
		SIL("SIL", "SIL", "SIL"),
		TREE("Tree","TREE","TREE"),
		BSTOCK("SelbeNex","BSTOCK","BSTOCK"),
		FLEX("Flex","FLEX","FLEX"),
		WIND("Wind","WIND","WIND"),
		PETRO("Petro","PETRO","PETRO"),
		PETRI12("Petri12","PETRI","PETRI"),
		MARKOV("Markov","MARKOV","MARKOV");
		
		private final String _tag;
		private final String _ress;
		private final String _iconRess;

		/**
		 * tag is what getGRIFModule matches against the extension lookup, ress keys the text in
		 * ResLauncher and iconRess keys the icon in ResIconLauncher.
		 */
		GRIFModule(String tag,String ress,String iconRess){
			_tag=tag;
			_ress=ress;
			_iconRess=iconRess;
		}
		
		public String getTag() {
			return _tag;
		}

		public URL getImageURL() {
			return ResIconLauncher.getInstance().getURLIcon(_iconRess);
		}
		
		public ImageIcon getIcon() {
			return ResIconLauncher.getIcon(_iconRess);
		}

		@Override
		public String getDesc() {
			return ResLauncher.getString(_ress);
		}

		@Override
		public EnumWithDesc[] getValues() {
			return values();
		}
		
		public static GRIFModule getGRIFModule(String fileName) {
			//Get the file extension and the module using it
			String ext=fileName.substring(fileName.lastIndexOf(".")+1);
			// With no dot, lastIndexOf gives -1, so the start index is 0 and the whole name is
			// taken as the extension; for a.b.xyz only xyz is used. A null from the extension
			// lookup or a tag that matches no constant gives null.
			String moduleTag=GRIFFileExtension.getModuleToUseByExtension(ext);
			if(moduleTag==null) {
				return null;
			}
			
			GRIFModule[] modules=values();
			for(GRIFModule module: modules) {
				if(moduleTag.equals(module.getTag())) {
					return module;
				}
			}
			return null;
		}
		
		public static final GRIFModule getModuleFromTag(final String text) {
			if (text == null || text.isEmpty())
				return null;

			for (GRIFModule module : values()) {
				// Compares against the text returned by getDesc, not the tag, so the argument must
				// equal a module's description as stored in the ResLauncher bundle.
				if (module.getDesc().equals(text))
					return module;
			}

			return null;
		}
	}






	/**
	 * Formats as day.month.year hour:minute on a 24-hour clock.
	 */
	public static final  SimpleDateFormat _format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	public static final String getFileInfo(final File file) {
		// Missing files and directories give an empty string rather than HTML.
		if(file==null||!file.exists()||!file.isFile()) {
			return "";
		}
		StringBuilder sb=new StringBuilder();
		// The html wrapper with br breaks lets a Swing component show path, time and size on
		// separate lines.
		sb.append("<html>");
		sb.append(file.getAbsolutePath()).append("<br>");
		final Date date = new Date(file.lastModified());
		sb.append(ResLauncher.getString(ResLauncher.LASTMODIFIEDFILE)).append(_format.format(date)).append("<br>");
		// byteCountToDisplaySize rounds down to whole units, so 1536 bytes shows as 1 KB.
		sb.append(ResLauncher.getString(ResLauncher.SIZEFILE)).append(FileUtils.byteCountToDisplaySize(file.length()));
		sb.append("</html>");
		return sb.toString();
	}

}
