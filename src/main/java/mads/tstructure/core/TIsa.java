package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.IsaDefException;

/**
 * TIsa is a an ISA inheritance link between two MAtypes of the same species.
 * <p>
 * Both MAtypes must be either entity MAtypes or relationship MAtypes.
 * <p>
 * There can be at most one ISA link between two MAtypes.
 * <p>
 * The parent attribute denotes a super-MAtype, the child a sub-MAtypes. The two attributes cannot refer to the same MAtype.
 * <p>
 * As a class structure, the set of link MAtypes must form a directed acyclic graph.
 * In other words, there cannot be a directed path following the links consistently that closes onto itself.
 * @see TType
 */
public class TIsa extends TLink {

  /**
   * This is the exact class of the parent. Both ends must remain instances of it whenever they are
   * reassigned.
   */
  private final Class type;

  public TIsa(TType parent, TType child) throws IsaDefException {
    // language constraints
    if (parent == null || child == null) {
      throw new IsaDefException("Null argument(s) in constructor not allowed");
    }
    if (parent.equals(child)) {
      throw new IsaDefException("Arguments of constructor must be different");
    }
    // The classes must match exactly. Two different TType subclasses are refused even if one
    // extends the other.
    if (parent.getClass() != child.getClass()) {
      throw new IsaDefException("Arguments of constructor must be of the same type, " +
                                "either TObjectType or TRelationshipType");
    }

    this.type = parent.getClass();
    // model integrity constraints (cycles)
    checkUniqueIsa(parent, child);
    checkCycle(parent, child);

    setParent(parent);
    setChild(child);
  }

  public TType getParent() {
    return this.type1;
  }

  protected void setParent(TType parent) throws IsaDefException {
    if (parent == null) {
      throw new IsaDefException("Argument cannot be null");
    }
    if (!this.type.isInstance(parent)) {
      throw new IsaDefException("Illegal type for parent");
    }
    // Setting the same parent again returns early, so the link is not removed and registered a
    // second time.
    if (parent.equals(getParent())) {
      return; // change nothing (no side-effect)
    }

    // change parent attribute
    if (this.type1 != null) {

      try {
        // The old parent is deregistered first. If that fails, the link keeps its old parent and
        // the new one never sees it.
        this.type1.removeSub(this);
      }
      catch (InvalidDeleteException e) {
        throw new IsaDefException(e.getMessage());
      }
    }
    this.type1 = parent;
    this.type1.regSub(this);
  }

  protected void setChild(TType child) throws IsaDefException {
    if (child == null) {
      throw new IsaDefException("Argument cannot be null");
    }
    if (!this.type.isInstance(child)) {
      throw new IsaDefException("Illegal type for child");
    }
    if (child.equals(getChild())) {
      return; // change nothing (no side-effect)
    }

    // change child attribute
    if (this.type2 != null) {
      this.type2.removeSuper(this);
    }
    type2 = child;
    this.type2.regSuper(this);
  }

  /**
   * getChild coorespond a l'entite enfante dans l'ISA.
   * @return TType
   */
  public TType getChild() {
    return this.type2;
  }

  /**
   * delete removes the isa link from the underlying entity-relationship structure
   * @throws InvalidDeleteException if delete fails.
   */
  public void delete() throws InvalidDeleteException {
    // deregister from the two types.
    TType parent = getParent();
    TType child = getChild();
    if (parent != null) {
      try {
        // The child is deregistered only after the parent succeeds. A failure therefore leaves
        // both registrations intact.
        parent.removeSub(this);
      }
      catch (InvalidDeleteException e) {
        throw new InvalidDeleteException(e.getMessage());
      }
    }
    if (child != null) {
      child.removeSuper(this);
    }
  }

  /**
   * validate checks that the link is registered in its parent and child.
   * @throws InvalidElementException
   */
  protected void validate() throws InvalidElementException {
    if (!getParent().containsSub(this)) {
      throw new InvalidElementException("Isa link not registred in parent");
    }
    if (!getChild().containsSuper(this)) {
      throw new InvalidElementException("Isa link not registred in child");
    }
  }

  /**
   * checkCycle checks that adding the link will not create a cycle.
   * 
   * @throws IsaDefException if new cycle created
   */
  private void checkCycle(final TType parent, final TType child) throws IsaDefException {
    // A cycle would close if the new parent already lies below the child. For example, if B is a
    // sub of A, a link with parent B and child A is refused.
    TList allSub = child.getAllSubTypes();
    Iterator iter = allSub.iterator();
    while (iter.hasNext()) {
      TType sub = (TType) iter.next();
      if (sub.equals(parent)) {
        throw new IsaDefException(" Cycle in inheritance tree detected!");
      }
    }
  }

  /**
   * checkUniqueIsa checks that the child is not already a sub type of the parent
   * 
   * @throws IsaDefException if the child is already a sub type of the parent
   */
  private void checkUniqueIsa(final TType parent, final TType child) throws IsaDefException {
    // Any existing path from parent down to child is refused, whether direct or through
    // intermediate types.
    TList allSub = parent.getAllSubTypes();
    Iterator iter = allSub.listIterator();
    while (iter.hasNext()) {
      TType sub = (TType) iter.next();
      if (sub.equals(child)) {
        throw new IsaDefException("Cannot have more than an Isa link " + "between the same types!");
      }
    }
  }

  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    else if (!(o instanceof TIsa)) {
      return false;
    }
    TIsa isa = (TIsa) o;
    // Equality compares only the two ends, and both of this link's ends must be set.
    if (getParent().equals(isa.getParent()) && getChild().equals(isa.getChild())) {
      return true;
    }
    else {
      return false;
    }
  }

}
