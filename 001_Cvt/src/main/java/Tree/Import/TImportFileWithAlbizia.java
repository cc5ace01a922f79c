package Tree.Import;

import Bool.ApplAralia;
import Bool.Doc.BoolDocument;

import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;

import Util.File.FileChooserUtility;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import com.total.albizia.api.AlbiStore;

import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;

/**
 *  Class implementing a tree import from a supported format with the 
 * {@link com.total.albizia.api.AlbiStore Albizia library} into a new {@link Document}. 
 */
public class TImportFileWithAlbizia {
    private AlbiStore.Format _format;
    private ApplAralia _appl;
    
	private static final String SIMTREE_21_HEADER = "/* SimTree compatibility file V2.1000 */";

    
    public TImportFileWithAlbizia(ApplAralia appl, AlbiStore.Format format) {
        _format = format;
        _appl = appl;
    }
    
    public void setFormat(AlbiStore.Format format) {
        _format = format;
    }
    
    /**
     * creates a new document and imports a file of _format format into this document.
     * @param srcFile  the file to be imported. If null a dialog box is displayed in order to choose a file.
     */
    public void importInNewDoc(File srcFile) {
        GRIFMessages msgs = new GRIFMessages();
        importInNewDoc(srcFile, msgs, false);
        
        GRIFMessagesBox.showMessages(_appl.getFrame(), msgs, (String)null, null);
    }
    
    /**
     * creates a new document and imports a file of _format format into this document.
     * @param srcFile  the file to be imported. If null a dialog box is displayed in order to choose a file.   
     * @param msgs the messages in case of event in import
     * @param displayPopups <code>true</code> if popups should be displayed in case of error or warning in import.
     */
    public void importInNewDoc(File srcFile, GRIFMessages msgs, boolean displayPopups) {
        if(srcFile ==null) {
            
            // Formats without a case here keep the "*.*" filter.
            String suffix ="*.*";
            switch (_format) {
                case ARALIA : 
                case SIMTREE21 : suffix = "*.dag"; break;
                case OPENPSA : suffix = "*.xml"; break;
				case OPENPSA_AA : suffix = "*.xml"; break;
                case OPENPSA_ALBI : suffix = "*.xml"; break;
                case OPENPSA_AW : suffix = "*.xml"; break;
                case OPENPSA_XFTA:suffix = "*.xml"; break;
                case FT9 : suffix = "*.ft9x"; break;
                case RAMCO: suffix = "*.mdb"; break;
                case FT10 : suffix = "*.mdb"; break;
                case CECILIA_XML: suffix ="*.xml"; break;
                case CECILIA_ARB: suffix ="*.arb"; break;
				case CAFTA : suffix ="*.zip"; break;
				case ITK : suffix ="*.xls"; break;
                default: break;
            }
        
            srcFile = FileChooserUtility.chooserOpenFile(_appl.getFrame(), suffix,  _appl.getCurrentPath());
            
            if (srcFile == null) {
                return;
            }
        }
        _appl.setApplCursor( Cursor.WAIT_CURSOR);
        
        Document doc = _appl.createDocument();
        // The document file is created before the import, so a failed import must trash the
        // document.
        doc.createDocumentFile(srcFile.getAbsolutePath());
        
        Loggeur.log(Loggeur.FINEST, "Import Albizia  " + _format.name() + " : " + srcFile.getAbsolutePath() );
        
        try {
            TImportFileInDoc importDag = new TImportFileInDoc((BoolDocument) doc,  _format, msgs, displayPopups);
            boolean importOK = importDag.load(srcFile);
            // The cursor is reset on success and on the exception path.
            _appl.setApplCursor(Cursor.DEFAULT_CURSOR);

            boolean error = msgs.containsErrors();
            // Errors added to msgs by the caller beforehand also count, and make the new document
            // be trashed.
            if (importOK && ! error ) {
                _appl.openNewDocument(doc, false);
            } else {
            	// Import error ==> we trash the document.
            	doc.trash();
            }
        } catch (Exception e) {
			msgs.addException(e);
        	_appl.setApplCursor(Cursor.DEFAULT_CURSOR);
        	doc.trash();
        }
    }
    
	/**
	 * Compute the OpenPSA dialect for a file. <br>
	 * 
	 * @param  file -> the given file to be tested.
	 * @return The OpenPSA dialect of the given file.
	 */
	public static AlbiStore.Format getDialect(File file) {
		// Scans line by line; the first line that matches decides the result, and Aralia-WorkShop
		// is tested before the define-fault-tree rule.
		BufferedReader bfReader = null;
		try {
			bfReader = new BufferedReader(new FileReader(file), 1024);
			String currentline = bfReader.readLine();
			while(currentline!=null){
				if(currentline.contains("Application.Name") && currentline.contains("Aralia-WorkShop")){
					return AlbiStore.Format.OPENPSA_AW;
				}
				else{
					if(currentline.contains("<define-fault-tree")){
						// Both quote styles are accepted for the name attribute.
						if(currentline.contains("name='albizia'") || currentline.contains("name=\"albizia\"") ){
							return AlbiStore.Format.OPENPSA_ALBI;
						}
						else{
							return AlbiStore.Format.OPENPSA; 
						}
					}
				}				
				currentline = bfReader.readLine();
			}
		} catch (IOException e) {
			Loggeur.log(e);
		} finally {
			if (bfReader != null) {
				try {
					bfReader.close();
				} catch (IOException e) {
				}
			}
		}
		// Also returned after a read error or when no line matches.
		return AlbiStore.Format.OPENPSA; //By default returns the standard dialect.
	}
	
    /**
     * Tells if a file is in SIMTREE 21 format. The file should be a dag file.
     *
     * @param file  the file to be tested
     * @return <code>true</code> if the file is in SIMTREE 21 format <br>
     * 		   <code>false</code> otherwise
     */
    public static boolean isSimTree21(File file) {

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            // An empty file gives a null first line; the NullPointerException that follows is
            // caught and gives false.
            String firstline = reader.readLine();
            // Closing again in finally does no harm, because closing a BufferedReader twice has no
            // effect.
            reader.close();
            return firstline.contains(SIMTREE_21_HEADER);
        } catch (Exception e) {
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Loggeur.log(Level.SEVERE, e);
                }
            }
        }
    }
    
    /**
     * Check the content of the file header to assess it is a OpenPSA
     * document
     *
     * @param openFile the file to be tested
     * @return <code>true</code> if the file is an OpenPSA document <br>
     *         <code>false</code> otherwise
     */
    public static boolean isOpenPSAFormat(File openFile) {

        BufferedReader bfReader = null;

        try {
            bfReader = new BufferedReader(new FileReader(openFile), 1024);
        
            int currentChar= bfReader.read();
            while(currentChar !=-1) {
                // Only the first element that is not a comment or a declaration decides; text
                // outside tags is skipped character by character.
                if(currentChar=='<') {
                    currentChar= bfReader.read();
                    switch (currentChar) {
                        case -1 : return false; //We reached the eof
                        case '!' :
                        case '?' : //comment or header: to be ignored
                            break;
                        case 'o' : 
                            //we check if this is openpsa
                            char[] begin=new char[20];
                            // The 20-character buffer is only partly filled when read returns
                            // fewer; at least 8 characters are needed to test "psa-mef" and the
                            // character after it.
                            if(bfReader.read(begin)<8) {
                                //not enough char to read
                                return false;
                            }
                            String strBegin=new String(begin);
                            if(!strBegin.startsWith("psa-mef")) {
                                return false;
                            }
                            // Index 7 is the character right after "psa-mef", so "<opsa-mef>" or
                            // "<opsa-mef " match but "<opsa-mefx" does not.
                            int nextChar=strBegin.charAt(7);
                            if(nextChar=='>') {
                                return true;
                            }
                            if(Character.isWhitespace(nextChar)) {
                                return true;
                            }
                            return false;
                        default: return false;
                    }
                }
                currentChar= bfReader.read();
            }       

        } catch (IOException e) {
            return false;
        } finally {
            if (bfReader != null) {
                try {
                    bfReader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return false;
    }

    /**
     * Tests only the second line for a DOCTYPE EXPORT declaration; a file with fewer than two
     * lines gives false.
     */
    public static boolean isCeciliaXMLFormat(File openFile) {
        BufferedReader bfReader = null;

        try {
            bfReader = new BufferedReader(new FileReader(openFile), 1024);

            String line2 = null;
            bfReader.readLine(); //ignore first line
            line2= bfReader.readLine();
            return line2!=null && line2.contains("<!DOCTYPE EXPORT");
        } catch (IOException e) {
            return false;
        } finally {
            if (bfReader != null) {
                try {
                    bfReader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        

    }

}
