/*
 * Models an identifier of a type as a list of referenced attributes plus representations and
 * inheritance links to other identifiers. Attribute links are kept two-way: adding or removing an
 * attribute also updates that attribute's back-reference to this identifier. The redeclaration
 * kind decides which of the three reference lists (redeclares, hides, plain) holds the linked
 * identifiers, and setting it moves entries between them. Deletion and validation defer to the
 * owning type and to the attribute and redeclaration state.
 */
package mads.tstructure.core;

import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * TIdentifier is an identifier. An identifier is composed of one or more attributes.
 * @see TProperty
 */

public class TIdentifier extends TProperty {

  /**
   * Attributes that compose the identifier; each entry is mirrored by a back-reference held on the
   * attribute.
   */
  private TList attributes = new TList();
  /**
   * Representations chosen for this identifier itself; empty means the owner's representations
   * apply.
   */
  private final TList representations = new TList();
  private final TList representationsInferred = new TList();

  /**
   * Starts as NONE, so validate requires at least one attribute until a redeclaration kind is set.
   */
  private int redeclarationKind = StructureConstants.NONE;

  /**
   * Identifiers linked by redeclaration, hiding or plain inheritance; setRedeclarationKind moves
   * entries among these three lists.
   */
  private final TList redeclares = new TList();
  private final TList plainReferences = new TList();
  private final TList hides = new TList();

  public TIdentifier(String name, TType owner) throws InvalidNameException {
    setOwner(owner);
    setName(name);
    // The attribute list is created at its declaration, so in this class the check finds it
    // non-null and the identifier registers with its owner.
    if (getAttributesReference() != null) {
      owner.addIdentifier(this);
    }
    this.representationsInferred.addAll(owner.getRepresentations());
  }

  /**
   * delete ensures that the integrity of the structure is maintained.
   * 
   * @throws InvalidDeleteException if delete fails.
   */
  public void delete() throws InvalidDeleteException {
    // Removal goes through the owner, and its failure is rethrown with the same message.
    try {
      getOwner().removeIdentifier(this);
    }
    catch (InvalidDeleteException e) {
      throw new InvalidDeleteException(e.getMessage());
    }
  }

  protected void delete(boolean force) throws InvalidDeleteException {
    try {
      // Same as delete, but passes the force flag on to the owner.
      getOwner().removeIdentifier(this, force);
    }
    catch (InvalidDeleteException e) {
      throw new InvalidDeleteException(e.getMessage());
    }
  }

  /**
   * validates the underlying structure (integrity)
   * 
   * @throws InvalidElementException
   */
  public void validate() throws InvalidElementException {
    // A redeclared identifier may have no attributes of its own; only a NONE identifier with an
    // empty list is rejected.
    if (this.redeclarationKind == StructureConstants.NONE && this.attributes.size() == 0) {
      throw new InvalidElementException("The identifier " + getOwner().getName() + "." + getName() +
                                        " is invalid (is composed of no attribute(s)) ! ");
    }
  }

  public void addAttributeReference(TAttribute attribute) {
    // A repeated add is ignored, so the attribute is not listed or back-referenced twice.
    if (!this.attributes.contains(attribute)) {
      this.attributes.add(attribute);
      attribute.addReferencedFromIdentifier(this);
    }
  }

  public void removeAttributeReference(TAttribute attribute) {
    if (this.attributes.contains(attribute)) {
      this.attributes.remove(attribute);
    }
    // The back-reference is removed even when the attribute was not in the list.
    attribute.removeReferencedFromIdentifier(this);
  }

  public TList getAttributesReference() {
    return this.attributes;
  }

  public TList getRepresentations() {
    // Returns a new TList built from the field, not the field itself.
    return new TList(this.representations);
  }

  public TList getRepresentationsInferred() {
    // Reads the owner's full representation list at call time.
    return this.owner.getRepresentationsAll();
  }

  public TList getRepresentationsAll() {
    // Own representations win; with none, the owner's list is returned, e.g. zero own entries
    // yields the owner's list.
    if (getRepresentations().size() > 0) {
      return new TList(this.representations);
    }
    else {
      return new TList(getRepresentationsInferred());
    }
  }

  public void addRepresentation(TRepresentation repres) {
    // A representation the owner does not have is silently ignored.
    if (!getOwner().getRepresentationsAll().contains(repres)) {
      return;
    }
    this.representations.add(repres);
  }

  public void removeRepresentation(TRepresentation repres) {
    if (!this.representations.contains(repres)) {
      return;
    }
    this.representations.remove(repres);
  }

  public int getRedeclarationKind() {
    return redeclarationKind;
  }

  public void setRedeclarationKind(final int r) {
    if (!StructureConstants.isValidInheritanceConstant(r)) {
      throw new IllegalArgumentException("Use one of the defined constants");
    }
    this.redeclarationKind = r;
    // PLAIN folds hides and redeclares into the plain list, e.g. hides {A}, redeclares {B} becomes
    // plain {A, B} with both others empty.
    if (r == StructureConstants.PLAIN) {
      this.plainReferences.addAll(this.hides);
      this.plainReferences.addAll(this.redeclares);
      this.hides.clear();
      this.redeclares.clear();
    }
    // OVERLOAD copies plain and redeclared entries into hides but keeps the plain list; other
    // kinds move nothing.
    if (r == StructureConstants.OVERLOAD) {
      this.hides.addAll(this.plainReferences);
      this.hides.addAll(this.redeclares);
      this.redeclares.clear();
    }
  }

  public void addRedeclares(final TIdentifier rs) {
    this.redeclares.add(rs);
  }

  public void removeAllRedeclares() {
    this.redeclares.clear();
  }

  public void removeRedeclares(final TIdentifier rs) {
    if (this.redeclares.contains(rs)) {
      this.redeclares.remove(rs);
    }
  }

  public void addHides(final TIdentifier c) {
    this.hides.add(c);
  }

  public void removeHides(final TIdentifier c) {
    if (this.hides.contains(c)) {
      this.hides.remove(c);
    }
  }

  public void addPlainInheritanceReference(final TIdentifier c) {
    this.plainReferences.add(c);
  }

  public void removePlainInheritanceReference(final TIdentifier c) {
    if (this.plainReferences.contains(c)) {
      this.plainReferences.remove(c);
    }
  }

  public TList getPlainInheritanceReference() {
    // Returns the live list, so callers' changes alter this identifier's state.
    return this.plainReferences;
  }

  public TList getRedeclares() {
    return redeclares;
  }

  public TList getHides() {
    return hides;
  }

  public void removeAllRepresentations() {
    this.representations.clear();
  }

}
