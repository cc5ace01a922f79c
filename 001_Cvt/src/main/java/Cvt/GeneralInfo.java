/*
 * Holds a document's descriptive metadata (name, version, PID, date, author, comment, a version
 * history, user modification records and the image list). It exposes these both through typed
 * getters and setters and through string-keyed properties. Old files supply the metadata as
 * attributes, which readExternalXML reads. writeExternalXML emits a gen element whose content
 * comes from writeContentXML, followed by the document's file path, each modification and the
 * images. Writing has a side effect: the history gains a fixed version entry each time the content
 * is written, unless that entry is already last.
 */
package Cvt;

import Cvt.Images.DocImage;
import Cvt.Images.DocImagesList;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.LogPropParent;
import Cvt.Util.IO.DocumentWriter;

import Util.Bean.CvtCloneable;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GeneralInfo implements LogPropParent, CvtCloneable {
	/**
	 * The string fields start empty rather than null, which hasPertinentInfo relies on. _histo is
	 * the exception and stays null until a history is set or a version is added.
	 */
	private String
	_name = "",
	_version = "",
	_pid = "",
	_histo[],
	_date = "",
	_author = "",
	_comment = "";

	private DocImagesList _imagesList = new DocImagesList();
	private List<ModificationMadeByUser> _modifications;

	public static final String
	PROP_NAME = "name",
	PROP_VERSION = "version",
	PROP_PID = "pid",
	PROP_HISTO = "histo",
	PROP_DATE = "date",
	PROP_AUTHOR = "author",
	PROP_COMMENT = "comment",
	PROP_IMAGES = "images",
	PROP_MODIFICATIONS = "modifications";

	public static final String ID_XML = "gen";

	public GeneralInfo() {
		_histo = null;
		_modifications = new ArrayList<>();
	}

	/**
	 * Copies every field from src. The image list and the history array are cloned, but
	 * _modifications is assigned by reference, so both objects then share one list.
	 */
	public void copy(GeneralInfo src) {
		_name = src._name;
		_version = src._version;
		_pid = src._pid;
		_date = src._date;
		_author = src._author;
		_comment = src._comment;
		_imagesList = src._imagesList.clone();

		_histo = (src._histo == null ? null : src._histo.clone());
		_modifications = src._modifications;
	}

	@Override
	public GeneralInfo clone(){
		GeneralInfo info = new GeneralInfo();
		info.copy(this);
		return info;
	}

	@Override
	public Set<String> getPropertiesKeys() {
		Set<String> props = new HashSet<>();
		props.add(PROP_NAME);
		props.add(PROP_VERSION);
		props.add(PROP_PID);
		props.add(PROP_HISTO);
		props.add(PROP_DATE);
		props.add(PROP_AUTHOR);
		props.add(PROP_COMMENT);
		props.add(PROP_IMAGES);
		props.add(PROP_MODIFICATIONS);
		return props;
	}

	@Override
	public Object getProperty(String key) {
		if (PROP_NAME.equals(key))
			return _name;
		else if (PROP_VERSION.equals(key))
			return _version;
		else if (PROP_PID.equals(key))
			return _pid;
		else if (PROP_HISTO.equals(key))
			return _histo;
		else if (PROP_DATE.equals(key))
			return _date;
		else if (PROP_AUTHOR.equals(key))
			return _author;
		else if (PROP_COMMENT.equals(key))
			return _comment;
		else if (PROP_IMAGES.equals(key))
			return _imagesList;
		else if (PROP_MODIFICATIONS.equals(key))
			return _modifications;
		return null;
	}

	@Override
	public Object setProperty(String key, Object value) {
		// The previous value is captured first and returned. An unknown key changes nothing and
		// returns null.
		Object ret = getProperty(key);
		// Each branch casts value to the field's type, so a value of another type raises
		// ClassCastException before the field changes.
		if (PROP_NAME.equals(key))
			_name = (String) value;
		else if (PROP_VERSION.equals(key))
			_version = (String) value;
		else if (PROP_PID.equals(key))
			_pid = (String) value;
		else if (PROP_HISTO.equals(key)){
			// The history accepts either a semicolon-joined string or an array: "a;b" becomes
			// {"a","b"}, and "" resets it to null through getStrToHisto.
			if (value instanceof String)
				_histo = getStrToHisto((String) value);
			else
				_histo = (String[]) value;
		}else if (PROP_DATE.equals(key))
			_date = (String) value;
		else if (PROP_AUTHOR.equals(key))
			_author = (String) value;
		else if (PROP_COMMENT.equals(key))
			_comment = (String) value;
		else if (PROP_IMAGES.equals(key))
			_imagesList = (DocImagesList) value;
		else if (PROP_MODIFICATIONS.equals(key))
			_modifications = (List<ModificationMadeByUser>) value;

		return ret;
	}

	/**
	 * From base DTD version 12 onward nothing is read here and the object is left unchanged.
	 */
	public void readExternalXML(Map attribMap, XMLHelperReader helper){
		//only files before dtd version 12 carry this info as attributes
		if(helper.getBaseDtdVersion() < 12) {
			// name, date, vers and aut must be present, since toString is called on the looked-up
			// values directly; pid and histo are optional.
			String name = attribMap.get("name").toString();
			setName(name);
			String date = attribMap.get("date").toString();
			setDate(date);
			String vers = attribMap.get("vers").toString();
			setVersion(vers);
			String aut = attribMap.get("aut").toString();
			setAuthor(aut);
			if(attribMap.get("pid") != null){
				String pid = attribMap.get("pid").toString();
				setPID(pid);
			}
			if(attribMap.get("histo") != null){
				String histo = attribMap.get("histo").toString();
				// An empty histo attribute leaves the current history untouched instead of
				// clearing it.
				if(!histo.isEmpty()){
					String histos[] = histo.split(";");
					setHisto(histos);
				}
			}
		}
	}

	public boolean hasPertinentInfo(){
		// True when any text field is non-empty, a history exists, or at least one modification is
		// recorded.
		return !_date.equals("") ||!_version.equals("") ||!_name.equals("") || !_author.equals("")|| !_comment.equals("") || !_pid.equals("") || (_histo != null) || (_modifications.size() != 0);
	}
	public void writeExternalXML(DocumentWriter out) throws IOException{
		// Metadata with nothing worth saving produces no gen element at all.
		if(!hasPertinentInfo()){
			return;
		}
		writeBeginXML(out);
		out.addIndent(1);
		writeContentXML(out);

		// The canonical file path is written only when the document has a file.
		File file = out.getDoc().getFile();
		if (file != null)
			XMLUtils.writeLogPropertyXML(out, "file", file.getCanonicalPath());

		for(ModificationMadeByUser modificationMadeByUser : _modifications) {
			modificationMadeByUser.writeExternalXML(out);
		}
		_imagesList.writeXML(out);
		out.addIndent(-1);
		out.write("</" + ID_XML + ">");
	}
	protected void writeBeginXML(IndentWriter out) throws IOException{
		out.append("<");
		out.append(ID_XML);
		out.append(">\n");
	}

	protected void writeContentXML(IndentWriter out) throws IOException{
		XMLUtils.writeLogPropertyXML(out,PROP_NAME,_name);
		XMLUtils.writeLogPropertyXML(out,PROP_DATE,_date);
		XMLUtils.writeLogPropertyXML(out,PROP_VERSION,_version);
		XMLUtils.writeLogPropertyXML(out,PROP_PID,_pid);
		XMLUtils.writeLogPropertyXML(out,PROP_AUTHOR,_author);
		// Adding the version before serialising guarantees that getHistoToStr sees a non-null
		// array. With history {"a"}, the written value becomes "a;" plus the fixed version, and
		// later saves do not add it again.
		addHistoVersion("17.10.0.0");
		XMLUtils.writeLogPropertyXML(out,PROP_HISTO,getHistoToStr());
		XMLUtils.writeLogPropertyXML(out,PROP_COMMENT,_comment);
	}

	/**
	 * Joins the entries with semicolons and no trailing separator, so {"a","b"} gives "a;b".
	 */
	private final String getHistoToStr(){
		StringBuffer histo = new StringBuffer();
		for(int i = 0; i < _histo.length; i++){
			histo.append(_histo[i]);
			if(i < _histo.length-1)
				histo.append(";");
		}
		return histo.toString();
	}

	/**
	 * Inverse of getHistoToStr for non-empty input; "" gives null rather than an empty array.
	 */
	private final String[] getStrToHisto(String histo){
		if(!histo.isEmpty()){
			return histo.split(";");
		}
		return null;
	}

	public String getAuthor() {
		return _author;
	}

	public void setAuthor(String _author) {
		this._author = _author;
	}

	public String getComment() {
		return _comment;
	}

	public void setComment(String comment) {
		// Turns each literal backslash-n pair into a real newline: the characters x, backslash, n,
		// y become x, newline, y. A null comment is stored as-is.
		if (comment != null && comment.indexOf("\\n") != -1) {
			this._comment = comment.replace("\\n", "\n");
		} else {
			this._comment = comment;
		}
	}

	public String getDate() {
		return _date;
	}

	public void setDate(String _date) {
		this._date = _date;
	}

	public String getName() {
		return _name;
	}

	public void setName(String _name) {
		this._name = _name;
	}

	public String getVersion() {
		return _version;
	}

	public void setVersion(String version) {
		this._version = version;
	}

	public void setPID(String _pid) {
		this._pid = _pid;
	}

	public String getPID() {
		return _pid;
	}

	public DocImagesList getImages() {
		return _imagesList;
	}

	/**
	 * @param docImage docImage to add to the cloned list, may be null
	 */
	public DocImagesList cloneUpdatedImages(DocImage docImage){
		// Works on a clone, so _imagesList itself is not replaced. The clone also receives the
		// current list's listeners.
		DocImagesList newList = _imagesList.clone();
		newList.copyListeners(_imagesList);
		if (docImage!=null)
			newList.addImage(docImage);
		return newList;
	}

	public void setImages(DocImagesList documentImagesList) {
		assert documentImagesList!=null;
		_imagesList = documentImagesList;
	}

	public void setHisto(String histo[]) {
		_histo = histo;
	}

	/**
	 * @return the histo
	 */
	public String[] getHisto() {
		return _histo;
	}

	/**
	 * @param testBetaRcVersionNonExactly : si testBetaRcVersionNonExactly=true, teste toutes les versions alpha/beta/rc non exactement. si testBetaRcVersionNonExactly=false, teste toutes les versions alpha/beta/rc exactement
	 */
	public boolean modifiedWith(boolean testBetaRcVersionNonExactly, String... versionsToTest) {
		// False when no history exists or no versions are given.
		if (versionsToTest == null || _histo == null)
			return false;
		for (String usedVersion : _histo) {
			for (int i = 0; i < versionsToTest.length; i++) {
				String versionToTest = versionsToTest[i];

				// Non-exact mode is a substring test: a recorded "2.1rc3" matches a tested "2.1"
				// here, but not in exact mode, which uses equals.
				if (testBetaRcVersionNonExactly){
					if (usedVersion.contains(versionToTest)) {
						return true;
					}
				}else{
					if (usedVersion.equals(versionToTest)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/* USED TO ADD VERSION HISTO WHEN WE SAVE THE FILE */
	public void addHistoVersion(String version) {
		if(_histo == null) {
			_histo = new String[]{version};
		} else {
			// Only the last entry is compared, so {"a","b"} plus "b" stays unchanged, while
			// {"a","b"} plus "a" becomes {"a","b","a"}.
			if(_histo[_histo.length-1].equals(version)){
				//we don't save two times the same version :
				return;
			}
			int histoNewLenght = _histo.length + 1;
			// Arrays.copyOf grows the array by one and keeps the earlier entries; the new version
			// fills the last slot.
			_histo = Arrays.copyOf(_histo, histoNewLenght);
			_histo[histoNewLenght-1] = version;
		}
	}

	public List<ModificationMadeByUser> getModifications() {
		return _modifications;
	}

	public void setModifications(List<ModificationMadeByUser> modifs) {
		_modifications = modifs;
	}
}
