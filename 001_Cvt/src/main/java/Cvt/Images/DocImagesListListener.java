/*
 * Callbacks that DocImagesList forwards to each registered listener when images change.
 */
package Cvt.Images;

public interface DocImagesListListener {

	void fireImageRemove(DocImage img);

	void fireImageAdded(DocImage img);

	void fireImageListChanged();

	void fireImageChanged(DocImage img);
}
