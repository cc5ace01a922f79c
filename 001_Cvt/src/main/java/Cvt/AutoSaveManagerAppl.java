package Cvt;

import Computation.Bank.BankNode;
import Computation.Bank.CmdAddBankObject;
import Computation.Bank.ResultBank;
import Computation.Bank.ResultBank.BankVisitResult;
import Computation.Bank.ResultBankDir;
import Computation.Case.CaseAnalysis;
import Computation.Case.CaseAnalysisProviderHelper;

import Cvt.Import.DocumentProvider;
import Cvt.Res.ResCvt;

import Util.File.FileUtility;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Permet de gérer les récupérations de plantage.
 *
 */
public class AutoSaveManagerAppl {

	/**
	 * Returns the recovered document, or null when there is nothing to recover, the user declines,
	 * or recovery fails; a null return with an error added to msgs signals failure.
	 */
	public static Document loadAutoSaveFile(Appl appl, File openFile, GRIFMessages msgs) {
		File autosaveFile = new File(openFile.getAbsolutePath()+".autosave");
		if( openFile.exists() && autosaveFile.exists() == true ) {
			// An autosave whose modification time is not strictly later than the file's is treated
			// as stale and deleted below without asking.
			if( autosaveFile.lastModified()>openFile.lastModified() ) {
				int res = CvtOptionPane.showConfirmDialog(appl.getFrame(), ResCvt.getString("DLG_MSG_FILE_OPEN_REPLACE_BY_AUTOSAVE"), ResCvt.getString("GLOBAL_WARNING"), JOptionPane.YES_NO_OPTION);
				// 0 is the YES option; any other result falls through to deleting the autosave.
				if( res==0 ) {
					// recover
					try {
						Document doc = createRecover(appl, openFile, autosaveFile, msgs);
						if( doc!=null ) {
							// The autosave is removed only once a recovered document exists,
							// because its content now lives in the recover file.
							autosaveFile.delete();
							return doc;
						}
						else
							errorOnOpeningAutoSaveFile(openFile, autosaveFile);
						msgs.addError(ResCvt.getString("DLG_MSG_FILE_OPEN_REPLACE_BY_AUTOSAVE_ERR"));
						return null;
					}
					catch( Exception e ) {
						Loggeur.log(e);
						errorOnOpeningAutoSaveFile(openFile, autosaveFile);
						msgs.addError(ResCvt.getString("DLG_MSG_FILE_OPEN_REPLACE_BY_AUTOSAVE_ERR"));
						return null;
					}
				}
			}
			autosaveFile.delete();
		}
		return null;
	}

	private static void errorOnOpeningAutoSaveFile(File openFile, File autosaveFile) {
		File errorFile = new File(openFile.getAbsolutePath()+".autosave.err");
		try {
			FileUtility.copyFile(autosaveFile, errorFile);
		} catch (IOException e) {
			Loggeur.log(Loggeur.SEVERE, e);
			return;
		}
		autosaveFile.delete();
	}

	/** save recover into recover file 
	@param f0 source file
	@param f1 autosave file
	 **/
	private static Document createRecover(final Appl appl, final File f0, final File f1, GRIFMessages msgs) throws IOException {
		// Either read may yield null; recovery goes on with whichever version opened.
		Document doc0 = appl.readDocument(f0, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
		if( doc0==null )
			Loggeur.log(Loggeur.SEVERE, "error while open file "+f0.getAbsolutePath());
		// try to open file
		Document doc1 = appl.readDocument(f1, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
		if( doc1==null )
			Loggeur.log(Loggeur.SEVERE, "error while open autosave "+f1.getAbsolutePath());

		if( doc0==null && doc1==null )
			return null;

		// The recover name goes before the last extension, because the prefix keeps the dot:
		// "/d/case.ext" gives "/d/case.recover_<yyyyMMdd_HHmmss>.ext". The path must contain a
		// dot, since lastIndexOf returning -1 makes the suffix substring throw.
		String path = f0.getAbsolutePath();
		String path_pref = path.substring(0, path.lastIndexOf(".")+1);
		String path_suff = path.substring(path.lastIndexOf("."), path.length());
		DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String recoverName = "recover_"+df.format(Calendar.getInstance().getTime());
		String path_recover = path_pref+recoverName+path_suff;
		File recoverFile = new File(path_recover);
		// Two recoveries in the same second map to the same name; the existing file is never
		// overwritten and recovery returns null instead.
		if( recoverFile.exists() ) {
			Loggeur.log(Loggeur.SEVERE, "recover file already exist "+recoverFile.getAbsolutePath());
			return null;
		}
		// With only one readable version, that file is copied as is and the loaded document is
		// pointed at the copy, so later saves go to the recover file rather than the original.
		if( doc0!=null && doc1==null ) {
			FileUtility.copyFile(f0, recoverFile);
			doc0.setFile(recoverFile);
			return doc0;
		}
		if( doc0==null && doc1!=null ) {
			FileUtility.copyFile(f1, recoverFile);
			doc1.setFile(recoverFile);
			return doc1;
		}
		// les 2 versions existent
		FileUtility.copyFile(f1, recoverFile);
		doc1.setFile(recoverFile);
		final Document docDst = doc1;
		final ResultBank bankSrc = doc0.getResultBank();
		final ResultBank bankDst = docDst.getResultBank();
		ResultBank.walkBankTree(bankSrc, new ResultBank.BankTreeVisitor() {
			@Override
			public ResultBank.BankVisitResult preVisitDirectory(final ResultBankDir dir) throws IOException {
				Loggeur.log(Loggeur.FINER, "preVisitDirectory "+dir.getDisplayedName());
				BankNode node_dst_parent = bankDst.getNodeFromPath(dir.getParent().getPath());
				assert(node_dst_parent!=null);
				// A missing destination parent aborts the whole merge with an IOException, which
				// loadAutoSaveFile reports as a failed recovery.
				if( node_dst_parent==null ) {
					throw new IOException("result bank path is missing "+dir.getParent().getPath());
				}
				// on explore dest
				BankNode node_dst = bankDst.getNodeFromPath(dir.getPath());
				if( node_dst!=null && node_dst instanceof ResultBankDir ) {
					// do nothing
					Loggeur.log(Loggeur.FINER, "----- dir exist in autosave -- continue");
					return BankVisitResult.CONTINUE;
				}
				else {
					Loggeur.log(Loggeur.FINER, "----- dir not exist in autosave -- clone source dir");
					BankNode node_dir_clone = dir.clone();
					CmdAddBankObject cmdCreateDir = new CmdAddBankObject(docDst, node_dir_clone, node_dst_parent);
					cmdCreateDir.firstdo();
					return BankVisitResult.SKIP_SUBTREE;
				}
			}
			@Override
			public BankVisitResult visitFile(final CaseAnalysis ca) throws IOException {
				Loggeur.log(Loggeur.FINER, "visitFile "+ca.getDisplayedName());
				// Cases never computed carry no results to recover and are skipped.
				if( ca==null || ca.getLastComputing()==null )
					return BankVisitResult.CONTINUE;
				// on verifie si le repertoire existe déja dans dest
				BankNode node_dst_parent = bankDst.getNodeFromPath(ca.getParent().getPath());
				assert(node_dst_parent!=null);
				if( node_dst_parent==null ) {
					throw new IOException("result bank path is missing "+ca.getParent().getPath());
				}
				// on explore dest
				BankNode node_dst = bankDst.getNodeFromPath(ca.getPath());
				if( node_dst!=null && node_dst instanceof CaseAnalysis ) {
					// CA exists on destination
					CaseAnalysis caDst = (CaseAnalysis)node_dst;
					// The destination is kept when its last computing time is equal to or later
					// than the source's; with no time or an older one it is overwritten from the
					// source. For example, destination t2 and source t1 with t2 after t1 keeps the
					// destination.
					if( caDst.getLastComputing()!=null && caDst.getLastComputing().before(ca.getLastComputing())==false ) {
						// do nothing
						Loggeur.log(Loggeur.FINER, "----- caDest exist in autosave with date newer -- nothing to do");
						return BankVisitResult.CONTINUE;
					}
					else {
						// copy source CA into destination CA
						Loggeur.log(Loggeur.FINER, "----- caDest exist in autosave with date older -- copying source CA");
						caDst.copy(ca);
						return BankVisitResult.CONTINUE;
					}
				}
				else {
					// A case missing from the destination is added through
					// CmdAddBankObject.firstdo, the same way as a missing directory.
					Loggeur.log(Loggeur.FINER, "----- caDest not exist in autosave --- clone source CA");
					BankNode node_dir_clone = ca.clone();
					CmdAddBankObject cmdCreateDir = new CmdAddBankObject(docDst, node_dir_clone, node_dst_parent);
					cmdCreateDir.firstdo();
					return BankVisitResult.CONTINUE;
				}
			}
			@Override
			public BankVisitResult postVisitDirectory(ResultBankDir dir) throws IOException {
				Loggeur.log(Loggeur.FINER, "postVisitDirectory "+dir.getDisplayedName());
				return BankVisitResult.CONTINUE;
			}
		});
		// on sauve le document dans le fichier recover
		docDst.doSave(recoverFile, true, true);
		docDst.trash();

		Document recoverDoc = appl.readDocument(recoverFile, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
		if( recoverDoc==null )
			Loggeur.log(Loggeur.SEVERE, "error while open file "+recoverFile.getAbsolutePath());
		return recoverDoc;
	}

	private static File createRecoverFromZIPs(File source, File recoverFile) {
		FileSystem fsSource = getFileSystem(source, false);
		FileSystem fsRecover = getFileSystem(recoverFile, false);
		// If only one archive opened, it is closed here and the method falls through to return
		// null.
		if( fsSource==null && fsRecover!=null ) {
			try {
				fsRecover.close();
			} catch (IOException e) {
			}
		}
		if( fsSource!=null && fsRecover==null ) {
			try {
				fsSource.close();
			} catch (IOException e) {
			}
		}

		if( fsSource!=null && fsRecover!=null ) {
			Path bankPathSource = fsSource.getPath(CaseAnalysisProviderHelper.getBankDirectory());
			try {
				Files.walkFileTree(bankPathSource, new SimpleFileVisitor<Path>() {
					@Override
					public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
						Path caRecover = fsRecover.getPath(CaseAnalysisProviderHelper.getBankDirectory(), dir.getFileName().toString());
						if (caRecover.toFile().exists()) 
							return FileVisitResult.SKIP_SUBTREE;
						Files.createDirectories(caRecover);
						return FileVisitResult.CONTINUE; 
					}

					@Override
					public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
						Path caFileRecover = fsRecover.getPath(CaseAnalysisProviderHelper.getBankDirectory(), file.getParent().getFileName().toString(), file.getFileName().toString());
						FileUtility.copyFile(file.toFile(), caFileRecover.toFile());
						return FileVisitResult.CONTINUE;
					}

					@Override
					public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
						// A file that cannot be read is logged and skipped, so the rest of the
						// bank is still copied.
						Loggeur.log(Loggeur.SEVERE, "error while copying bank file "+file.toString()); 
						Loggeur.log(Loggeur.SEVERE, exc); 
						return FileVisitResult.CONTINUE;
					}
				});
				return recoverFile;
			} catch (IOException e) {
				Loggeur.log(Loggeur.SEVERE, e);
				return null;
			}
		}
		return null;
	}

	/**
	 * Opens a document as a zip file system by wrapping its file URI in a jar: URI; with create
	 * false the archive must already exist. Logs and returns null on IOException.
	 */
	private static FileSystem getFileSystem( File file, boolean create ) {
		Map<String, String> env = new HashMap<>();
		env.put("create", create?"true":"false");
		URI urif = file.toURI();
		URI uri = URI.create("jar:"+urif.toASCIIString());
		FileSystem fs = null;
		try {
			fs = FileSystems.newFileSystem(uri, env);
			return fs;
		} catch (IOException e) {
			Loggeur.log(Loggeur.SEVERE, e);
			return null;
		}
	}

}
