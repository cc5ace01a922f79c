/*
 * Holds one spreadsheet row of a BowTieXP import as raw text columns tagged with its entity kind,
 * plus child and parent links that the constructor leaves empty. Equality and hashing use only the
 * entity kind and the id, so rows of different kinds may share an id and still stay distinct in
 * hash-based collections.
 */
package Risk.Import.BowTieXP;

import java.util.ArrayList;
import java.util.List;

public class BowTieRow {
  public BowTieEntityEnum _entity;
  public String _id;
  public String _parentId;
  public String _code;
  public String _name;
  public String _description;
  public String _descTopEvent;
  public String _accountable;
  public String _type;
  public String _category;
  public String _responsible;
  public String _status;
  public String _isAvailable;
  public String _atLeastOnline;
  public String _signOffComment;
  public String _effectiveness;
  public String _brfCode;
  /**
   * Starts empty, and getChilds hands out this same list, so callers add children through it.
   */
  public List<BowTieRow> _childs = new ArrayList<>();
  /**
   * Null until something outside the constructor sets it; _parentId holds only the raw id text of
   * the parent.
   */
  public BowTieRow _parent;
  
  public BowTieRow(BowTieEntityEnum entity, String id, String parentId, String code, String name, String description,
          String descTopEvent, String accountable, String type,
          String category, String responsible, String status, String isAvailable, String atLeastOnline,
          String signOffComment, String effectiveness, String brfCode){
    _entity = entity;
    _id = id;
    _parentId = parentId;
    _code = code;
    _name = name;
    _description = description;
    _descTopEvent = descTopEvent;
    _accountable = accountable;
    _type = type;
    _category = category;
    _responsible = responsible;
    _status = status;
    _isAvailable = isAvailable;
    _atLeastOnline = atLeastOnline;
    _signOffComment = signOffComment;
    _effectiveness = effectiveness;
    _brfCode = brfCode;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The pattern test also returns false for null and binds row for the field checks below.
    if (!(o instanceof BowTieRow row)) return false;

    if (_entity != row._entity) return false;
    // Needs a non-null _id on this row; a null id on the other row simply gives false.
    return _id.equals(row._id);
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal rows hash alike; both fields must be non-null
    // here.
    int result = _entity.hashCode();
    result = 31 * result + _id.hashCode();
    return result;
  }

  @Override
  public String toString() {
    // Prints only identity and descriptive fields, leaving out the attribute columns and the tree
    // links.
    return "BowTieRow{" +
            "entity=" + _entity +
            ", id='" + _id + '\'' +
            ", parentId='" + _parentId + '\'' +
            ", code='" + _code + '\'' +
            ", name='" + _name + '\'' +
            ", description='" + _description + '\'' +
            '}';
  }
  
  
  public BowTieEntityEnum getEntity() {
    return _entity;
  }
  
  public String getId() {
    return _id;
  }
  
  public String getParentId() {
    return _parentId;
  }
  
  public String getCode() {
    return _code;
  }
  
  public String getName() {
    return _name;
  }
  
  public String getDescription() {
    return _description;
  }
  
  /**
   * Returns the live list, not a copy.
   */
  public List<BowTieRow> getChilds() {
    return _childs;
    
  }
  
  public String getDescTopEvent() {
    return _descTopEvent;}
  
  public String getAccountable() {
    return _accountable;
  }
  
  public String getType() {
    return _type;
  }
  
  public String getCategory() {
    return _category;
  }
  
  public String getResponsible() {
    return _responsible;
  }
  
  public String getStatus() {
    return _status;
  }
  
  public String getIsAvailable() {
    return _isAvailable;
  }
  
  public String getAtLeastOnline() {
    return _atLeastOnline;
  }
  
  public String getSignOffComment() {
    return _signOffComment;
  }
  
  public String getEffectiveness() {
    return _effectiveness;
  }
  
  public String getBrfCode() {
    return _brfCode;
  }
  
  
}
