package mads.tstructure.core;

import java.io.Serializable;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * TGroup is the abstract class from which all the group types derive.
 * <p>
 * A group has a constraint, one of:
 * <ul>
 * <li>NONE
 * <li>DISJOINT
 * <li>PARTITION
 * <li>COVER
 * </ul>
 */
public abstract class TGroup implements Nameable, Serializable {

  /**
   * The four constraint codes are consecutive, 500 to 503, and setConstraint accepts exactly that
   * range. A new code must extend the range without a gap, or it will be rejected.
   */
  public static final int NONE = 500;
  public static final int DISJOINT = 501;
  public static final int PARTITION = 502;
  public static final int COVER = 503;

  private String name;
  private String id;
  private String comment;
  private TType owner;
  private TList TLink;
  private int constraint = NONE;
  private boolean staticity = true;

  protected TGroup(final String name, final TType owner) {
    this.name = name;
    this.owner = owner;
    // The group registers itself with its owner while still being constructed. Owner must
    // therefore be non-null, and subclass fields are not yet set when the owner sees it.
    owner.addGroup(this);
    this.staticity = false;

    this.comment = "";
  }

  /**
   * Sets the name of the structure.
   * 
   * @see #getName
   */
  public void setName(final String n) {
    this.name = n;
  }

  public String getName() {
    return this.name;
  }

  public String getComment() {
    return this.comment;
  }

  public void setComment(final String s) {
    this.comment = s;
  }

  /**
   * Get the object type owner of the structure.
   * 
   * @see #setOwner
   */
  public TType getOwner() {
    return this.owner;
  }

  protected void setOwner(final TType c) {
    this.owner = c;
  }

  /**
   * Get the constraint on the nature of the sub types of this level.
   * 
   * @see #setConstraint
   */
  public int getConstraint() {
    return this.constraint;
  }

  public void setConstraint(final int n) {
    // Anything outside 500..503 is refused. For example, 504 throws, while 502 (PARTITION) is
    // stored.
    if (n < NONE || n > COVER) {
      throw new IllegalArgumentException("Not a valid constraint, refer to doc for valid constraints");
    }
    this.constraint = n;
  }

  public abstract void delete();

  public abstract void validate() throws InvalidElementException;

  public TList getTLink() {
    return this.TLink;
  }

  public void setTLink(TList t) {
    this.TLink = t;
  }

  public void setStaticity(boolean f) {
    this.staticity = f;
  }

  public boolean getStaticity() {
    return this.staticity;
  }

  public void setID(final String id) {
    this.id = id;
  }

  public String getID() {
    return this.id;
  }

}
