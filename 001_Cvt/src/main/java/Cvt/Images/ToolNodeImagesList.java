/*
 * Keeps an ordered list of DocImage entries for a tool node, with lookups and removal by image id,
 * copying, and export of the ids as XML references. The list keeps insertion order for iteration,
 * indexed access and export. Equality ignores that order and compares the two lists as id-sorted
 * sets.
 */
package Cvt.Images;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

public class ToolNodeImagesList implements Iterable<DocImage>{

  /**
   * May hold duplicates. Insertion order is what get, iterator and writeExternalXML see.
   */
  private ArrayList<DocImage> _images = new ArrayList<DocImage>();
  
  @Override
  public boolean equals(Object obj) {
    if (obj==null)
      return false;
    if (obj==this)
      return true;
    if (!(obj instanceof ToolNodeImagesList))
      return false;
    ToolNodeImagesList lst=(ToolNodeImagesList)obj;
    // Sorting both sides by id makes order irrelevant. A TreeSet keeps only the first image added
    // for each id, so [a(id 1), b(id 1)] and [a(id 1)] compare equal when a equals a.
    Comparator<DocImage> comp=new Comparator<DocImage>(){

      @Override
      public int compare(DocImage o1, DocImage o2) {
        return Long.compare(o1.getId(),o2.getId());
      }};
    TreeSet<DocImage> s1=new TreeSet<DocImage>(comp);
    s1.addAll(_images);
    TreeSet<DocImage> s2=new TreeSet<DocImage>(comp);
    s2.addAll(lst._images);
    
    Iterator<DocImage> it1=s1.iterator();
    Iterator<DocImage> it2=s2.iterator();
    while(it1.hasNext() && it2.hasNext()){
      DocImage o1=it1.next();
      DocImage o2=it2.next();
      if (!o1.equals(o2))
        return false;
    }
    if (it1.hasNext())
      return false;
    if (it2.hasNext())
      return false;
    
    return true;
  }
  
  public boolean contains(DocImage img) {
    return _images.contains(img);
  }

  public boolean containsId(long id) {
    for(DocImage img:_images) {
      if (img.getId()==id)
        return true;
    }
    return false;
  }

  public void remove(DocImage img) {
    _images.remove(img);    
  }
  /**
   * The loop keeps overwriting its pick, so it settles on the last image with that id. Only one
   * element is removed per call even when several share the id.
   */
  public void removeId(long id) {
    DocImage toberemoved=null;
    for(DocImage img:_images) {
      if (img.getId()==id)
        toberemoved=img;
    }
    if (toberemoved!=null)
      _images.remove(toberemoved);    
  }

  public void clear() {
    _images.clear();
  }

  public int size() {
    return _images.size();
  }

  public boolean isEmpty() {
    return _images.isEmpty();
  }


  public void add(DocImage img) {
    assert(img!=null);
    _images.add(img);    
  }

  /**
   * An index outside 0..size-1 yields null instead of an exception.
   */
  public DocImage get(int idx) {
    if (idx<0 || idx>=_images.size())
      return null;
    return _images.get(idx);
  }

  @Override
  public ToolNodeImagesList clone() {
    ToolNodeImagesList clone=new ToolNodeImagesList();
    clone.copy(this);
    return clone;
  }
  
  /**
   * ArrayList.clone is shallow: both lists then share the same DocImage objects, but adding to or
   * removing from one leaves the other intact.
   */
  public void copy(ToolNodeImagesList src) {
    _images=(ArrayList<DocImage>)src._images.clone();
  }

  /**
   * Writes only each image's id as an id-ref inside tool-imgs, indented one level deeper. The
   * closing tag gets no trailing newline.
   */
  public void writeExternalXML(IndentWriter out) throws IOException {
    out.write("<tool-imgs>\n");
    out.addIndent(1);
    for(DocImage img:_images) {
      out.write("<tool-img id-ref=\"");
      out.write(String.valueOf(img.getId()));
      out.write("\"/>\n");
    }
    out.addIndent(-1);
    out.write("</tool-imgs>");
  }

  @Override
  public Iterator<DocImage> iterator() {
    return _images.iterator();
  }

  
  
}
