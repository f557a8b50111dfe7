package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.MaybeDefException;
import mads.tstructure.utils.exceptions.MaybeException;

/**
 * TMaybe is a an conditional MayBe link between two MAtypes.
 * <p>
 * Both MAtypes must be either object MAtypes or relationship MAtypes.
 * <p>
 * There cannot be more than one Maybe link between two MAtypes.
 */
public class TMaybe extends TLink {

  private final Class type;

  /**
   * Creates a new Maybe between the specified MAtypes.
   * @param type1 the first partner of the Maybe link.
   * @param type2 the second partner of the Maybe link.
   * @throws MaybeDefException if nul or bad MAtype.
   */
  public TMaybe(TType type1, TType type2) throws MaybeDefException {
    // language constraints
    if (type1 == null || type2 == null) {
      throw new MaybeDefException("Null argument(s) in constructor not allowed");
    }
    // Only exact class equality is required here. A subclass and its parent class are refused.
    if (type1.getClass() != type2.getClass()) {
      throw new MaybeDefException("Arguments of constructor must be of the same type, " +
                                  "either TObjectType or TRelationshipType");
    }

    this.type = type1.getClass();

    // Uniqueness is checked before either end registers the link, so a refused link leaves both
    // types untouched.
    checkUniqueMaybe(type1, type2);

    setType1(type1);
    setType2(type2);
  }

  public TType getType1() {
    return this.type1;
  }

  protected void setType1(TType type1) throws MaybeDefException {
    if (type1 == null) {
      throw new MaybeDefException("Argument cannot be null");
    }
    if (!this.type.isInstance(type1)) {
      throw new MaybeDefException("Illegal type for argument");
    }

    // change type1 attribute
    if (this.type1 != null) {
      // There is no same-value shortcut. Setting the current type again removes the link and
      // registers it again.
      this.type1.removeMaybe(this);
    }
    this.type1 = type1;
    this.type1.regMaybe(this);
  }

  protected void setType2(TType type2) throws MaybeDefException {
    if (type2 == null) {
      throw new MaybeDefException("Argument cannot be null");
    }
    if (!this.type.isInstance(type2)) {
      throw new MaybeDefException("Illegal type for argument");
    }

   // change type2 attribute
    if (this.type2 != null) {
      this.type2.removeMaybe(this);
    }
    this.type2 = type2;
    this.type2.regMaybe(this);
  }

  public TType getType2() {
    return this.type2;
  }

  /**
   * Checks that at most one Maybe exists between two objects
   * @throws MaybeDefException if duplicate Maybe link found
   */
  private void checkUniqueMaybe(TType mat1, TType mat2) throws MaybeDefException {
    // Only mat2's links are scanned. Since getOther works from either end, (A,B) and (B,A) count
    // as the same pair.
    TList types = mat2.getMaybes();
    Iterator iter = types.listIterator();
    while (iter.hasNext()) {
      TMaybe maybe = (TMaybe) iter.next();
      try {
        TType mat2tmp = maybe.getOther(mat2);
        if (mat2tmp.equals(mat1)) {
          throw new MaybeDefException("Cannot have more than a Maybe link " +
                                      "between the same types!");
        }
      } catch (MaybeException me) {
	  // nothing to do.
      }
    }
  }

  public TType[] getTypes() {
    TType[] types = new TType[2];
    types[0] = getType1();
    types[1] = getType2();
    return types;
  }

  /**
   * Returns the opposite end. A caller of the wrong class, or one not part of this link, throws.
   */
  public TType getOther(TType caller) throws MaybeException {
    if (!type.isInstance(caller)) {
      throw new MaybeException("Caller not of the right type");
    }
    else if (caller.equals(getType1())) {
      return getType2();
    }
    else if (caller.equals(getType2())) {
      return getType1();
    }
    throw new MaybeException("Caller not member of this link");
  }

  /**
   * validate validates the conditional link integrity on the underlying
   * entity-relationship structure.
   * @throws InvalidElementException if invalid.
   */
  public void validate() throws InvalidElementException {
    if (!type1.containsMaybe(this)) {
      throw new InvalidElementException("Maybe link not correctly registred");
    }
    if (!type2.containsMaybe(this)) {
      throw new InvalidElementException("Maybe link not correctly registred");
    }
  }

  /**
   * delete this maybe link from the underlying entity-relationship structure
   */
  public void delete() {
    TType t1 = getType1();
    TType t2 = getType2();
    // The null checks let delete run on a link whose ends were never set.
    if (t1 != null) {
      t1.removeMaybe(this);
    }
    if (t2 != null) {
      t2.removeMaybe(this);
    }
  }

}
