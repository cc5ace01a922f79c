package Cvt.Images;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implémente un container pour des images (DocImage).
 */
public class DocImagesList implements Iterable<DocImage>{

	/**
	 * Ids 0 to 50 are reserved for prototype images; new ids start above this value.
	 */
	public static int MAX_PROTOTYPE_IMAGE = 50;

	/** Liste interne des images. */
	private ArrayList<DocImage> _list;

 	private ArrayList<DocImagesListListener> _listeners;

	/**
	 * Constructeur par défaut.
	 */
	public DocImagesList() {
		_list = new ArrayList<>();
		_listeners = new ArrayList<>();
	}

	/**
	 * Récherche du nombre d'image de la liste.
	 * @return nombre d'images.
	 */
	public int size() {
		return _list.size();
	}

	/**
	 * Recherche de l'image à un indice donnée.
	 * @param index index de l'image dans la liste.
	 * @return image à la position fournie.
	 */
	public DocImage get(int index) {
		if (index < 0 || index >= _list.size()) {
			return null;
		}
		return _list.get(index);
	}

	/**
	 * Recherche d'une image avec son id.
	 * @param id id de la recherche.
	 * @return image trouvée (ou null).
	 */
	public DocImage getWithId(long id) {
		for (int i = 0; i < _list.size(); i++) {
			if (_list.get(i).getId() == id) {
				return _list.get(i);
			}
		}
		return null;
	}

	/**
	 * Recherche d'une image avec son user key.
	 * @param name userkey de la recherche.
	 * @return image trouvée (ou null).
	 */
	public DocImage getWithName(String name) {
		for (int i = 0; i < _list.size(); i++) {
			if (_list.get(i).getUserKey().equals(name)) {
				return _list.get(i);
			}
		}
		return null;
	}

	/**
	 * Recherche d'une image avec sa donnée encodée.
	 * @param data donnée encodée de la recherche.
	 * @return image trouvée (ou null).
	 */
	public DocImage getWithDAta(String data) {
		for (int i = 0; i < _list.size(); i++) {
			// Throws if an image in the list has null data.
			if (_list.get(i).getEncodedImage().equals(data)) {
				return _list.get(i);
			}
		}
		return null;
	}


	/**
	 * Ajouter une image.
	 * @param docImage docImage à ajouter.
	 * @return true pour le succès.
	 */
	public boolean addImage(DocImage docImage) {
		assert docImage != null;
		// An id of -1 means an id is not yet assigned: the image gets max(50, highest id) + 1.
		// Otherwise any image already holding that id is replaced, so ids stay unique.
		if (docImage.getId() == -1) {
			long lastId = getLastId();
			docImage.setId(lastId + 1);
		} else {
			DocImage existing = this.getWithId(docImage.getId());
			if (existing != null) {
				this.removeImage(existing);
			}
		}
		return _list.add(docImage);
	}

	/**
	 * Ajouter une image.
	 * @param fileName fichier source.
	 * @param userKey  user key.
	 * @param imageData données encoder.
	 * @return true pour un succès.
	 */
	public boolean addImage(String fileName, String userKey, String imageData) {
		DocImage docImage = new DocImage(fileName, userKey, imageData);
		return addImage(docImage);
	}

	/**
	 * Ajoute sans vérifier l'identifiant.
	 *
	 * @param docImage image à ajouter.
	 * @return vrai si réussite de l'opération
	 */
	public boolean addImageKeepingID(DocImage docImage) {
		assert docImage != null;
		DocImage existing = this.getWithId(docImage.getId());
		if (existing != null) {
			// l'identifiant est déjà utilisée, on va d'abord supprimer l'image qui l'utilise.
			this.removeImage(existing);
		}
		return _list.add(docImage);
	}

	/**
	 * Ajout en conservant le nom et l'identifiant d'une image existante de même nom.
	 * @param docImage image à ajouter.
	 * @return vrai si réussite
	 */
	public boolean addImageKeepingNameAndId(DocImage docImage) {
		assert docImage != null;
		// On a name match, only the data is replaced; the existing image keeps its id and key, and
		// the argument is not added.
		DocImage existing = this.getWithName(docImage.getUserKey());
		if (existing != null) {
			// le nom est déjà utilisé, on écrase les données de l'image existante en conservant son id et son nom
			existing.setImageData(docImage.getEncodedImage());
			return true;
		}
		// Here existing is null, so nothing is removed; addImage then assigns the id.
		this.removeImage(existing);
		return addImage(docImage);
	}

	/**
	 * Suppression d'une image de la liste.
	 * @param docImage référence d'image.
	 * @return sttaut pour un succès.
	 */
	public boolean removeImage(DocImage docImage) {
		return _list.remove(docImage);
	}

	/**
	 * Suppression d'une image avec son id.
	 * @param id id de recherche.
	 * @return statut en cas de succès.
	 */
	public boolean removeImage(long id) {
		for (Iterator<DocImage> i = _list.iterator(); i.hasNext(); ) {
			DocImage docImage = i.next();
			if (docImage.getId() == id)
				return _list.remove(docImage);
		}
		return false;
	}

	/**
	 * Generation d'une nouvel id.
	 * @return nouvel id.
	 */
	private long getLastId() {
		// Never returns less than MAX_PROTOTYPE_IMAGE, so a generated id is at least 51.
		long lastId = MAX_PROTOTYPE_IMAGE; //Réservé pour les images de prototype
		for (Iterator<DocImage> i = _list.iterator(); i.hasNext(); ) {
			DocImage docImage = i.next();
			if (docImage.getId() > lastId)
				lastId = docImage.getId();
		}

		return lastId;
	}

	/**
	 * Enregistrement de cette liste d'images dans le flux pour une sérialisation XML.
	 * @param out écrivain de flux.
	 * @throws IOException Exception IO
	 */
	public void writeXML(IndentWriter out) throws IOException {
		// An empty list writes no <images> element at all.
		if (_list.size() <= 0)
			return;
		out.write("<images>");
		out.addIndent(1);
		for (int i = 0; i < _list.size(); i++)
			_list.get(i).writeXML(out);
		out.addIndent(-1);
		out.write("\n");
		out.write("</images>\n");
	}

	@Override
	public DocImagesList clone() {
		DocImagesList clone = new DocImagesList();
		clone.copy(this);
		return clone;
	}

	public void copy(DocImagesList src) {
		// Shallow copy: both lists share the same DocImage objects, and the listeners are not
		// copied.
		this._list = (ArrayList<DocImage>) src._list.clone();
	}

	public void copyListeners(DocImagesList src) {
		this._listeners = (ArrayList<DocImagesListListener>) src._listeners.clone();
	}

	/**
	 * Ajoute d'un écouteur.
	 * @param listener écouteur pour les événements la liste d'image.
	 */
	public void addListener(DocImagesListListener listener) {
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	/**
	 * Suppression d'un écouteur.
	 * @param listener écouteur pour les événements la liste d'image.
	 */
	public void removeListener(DocImagesListListener listener) {
		_listeners.remove(listener);
	}

	public void fireImagesListChanged() {
		_listeners.forEach(DocImagesListListener::fireImageListChanged);
	}

	public void fireImageChanged(DocImage img) {
		_listeners.forEach(listener -> listener.fireImageChanged(img));
	}

	public void fireImageAdded(DocImage img) {
		_listeners.forEach(listener -> listener.fireImageAdded(img));
	}

	public void fireImageRemove(DocImage img) {
		_listeners.forEach(listener -> listener.fireImageRemove(img));
	}

	public int indexOf(DocImage img) {
		return _list.indexOf(img);
	}

	public int indexOf(long id) {
		for (int i = 0; i < _list.size(); i++) {
			if (_list.get(i).getId() == id) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Iterator<DocImage> iterator() {
		return _list.iterator();
	}
}
