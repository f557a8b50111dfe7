package mads.tstructure.core;

import java.io.Serializable;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.StringUtils;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * TLink is the abstract class from which links derive. (TIsa, TMaybe)
 * <p>
 * The common characteristics for all MAlinks is the structural connection
 * between two MAtypes.
 * @see TIsa TMaybe
 */
public abstract class TLink implements Nameable, Serializable {

  /**
   * These are the two linked types. Subclass setters assign them and register the link with each
   * type.
   */
  protected TType type1;
  protected TType type2;
  /**
   * getGroups returns this list itself, so callers change it directly.
   */
  private TList groups = new TList();

  private String name;
  private String id;
  private String comment;

  // ************** methode de l'interface Nameable **************

  public String getName() {
    return this.name;
  }

  /** The name, as the Data Dictionary and the lists show the element. */
  public String toString() {
    return getName();
  }

  public void setName(String name) throws InvalidNameException {
    // An invalid name throws and keeps the previous name.
    if (StringUtils.isValid(name)) {
      this.name = name;
    }
    else {
      throw new InvalidNameException("The name cannot contain the following characters: " +
                                     StringUtils.iChars);
    }
  }

  public String getComment() {
    return this.comment;
  }

  public void setComment(String s) {
    this.comment = s;
  }

  protected abstract void validate() throws InvalidElementException;

  public abstract void delete() throws InvalidDeleteException;

  public TList getGroups() {
    return groups;
  }

  public void setID(final String id) {
    this.id = id;
  }

  public String getID() {
    return this.id;
  }

}
