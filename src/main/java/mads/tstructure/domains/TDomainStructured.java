/*
 * Models a user-defined structured domain made of attributes, methods and parent domains, each
 * held in its own list. Callers read copies of these lists, while attributes and methods are added
 * and removed only through protected members. validate first checks that the owning schema holds
 * this domain and that at least one attribute exists, then validates every attribute and method.
 * delete runs the inherited in-use check before deleting each attribute and method and
 * unregistering the domain.
 */
package mads.tstructure.domains;

import java.util.Iterator;

import mads.tstructure.core.TSchema;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;
import mads.tstructure.utils.exceptions.IsaDefException;

public class TDomainStructured extends TDomainUserDefined {

  // List of all elements which characterize the structured domain
  private final TList attributes;

  private final TList methods;

  // List of all parents
  private final TList parents;

  public TDomainStructured(String name, TSchema owner)
      throws InvalidNameException {
    super(name, owner);
    attributes = new TList();
    methods = new TList();
    parents = new TList();
  }

  /**
   * Appends without checking for duplicates, so adding the same parent twice lists it twice.
   */
  public void addIsa(TDomain parent) throws IsaDefException {
    parents.add(parent);
  }

  public TList getParents() {
    // Returns a new list holding the same parent objects, so changes to it leave this domain's
    // list untouched.
    return new TList(parents);
  }

  public TList getAttributes() {
    return new TList(attributes);
  }

  public TList getMethods() {
    return new TList(methods);
  }

  protected void addAttribute(TDomainAttribute attribute) {
    attributes.add(attribute);
  }

  protected void removeAttribute(TDomainAttribute attribute) {
    attributes.remove(attribute);
  }

  protected boolean containsAttribute(TDomainAttribute attribute) {
    return attributes.contains(attribute);
  }

  protected void addMethod(TDomainMethod method) {
    methods.add(method);
  }

  protected void removeMethod(TDomainMethod method) {
    methods.remove(method);
  }

  protected boolean containsMethod(TDomainMethod method) {
    return methods.contains(method);
  }

  public boolean isPropertyNameUnique(String name) {
    // Matching ignores case and covers attributes and methods alike, so an attribute named "Size"
    // makes "size" non-unique.
    Object obj = attributes.searchByName(name);
    if (obj != null)
      return false;
    obj = methods.searchByName(name);
    if (obj == null)
      return true;
    else
      return false;
  }

  public void validate() throws InvalidElementException {
    if (!getOwner().contains(this))
      throw new InvalidElementException("Structured domain "
          + '"' + getName()

          + '"'
          + " not correctly registred.");

    if (attributes.isEmpty())
      throw new InvalidElementException(
          "Structured Domain" + getName()

              + "has no attributes");
    Iterator iter = attributes.listIterator();
    while (iter.hasNext()) {
      ((TDomainAttribute) iter.next()).validate();
    }
    iter = methods.listIterator();
    while (iter.hasNext()) {
      ((TDomainMethod) iter.next()).validate();
    }
  }

  public void delete() throws InvalidDeleteException {
    super.delete();
    // delete elements properly
    Iterator iter = ((TList) attributes.clone()).listIterator();
    while (iter.hasNext()) {
      ((TDomainAttribute) iter.next()).delete();
    }
    iter = methods.listIterator();
    while (iter.hasNext()) {
      ((TDomainMethod) iter.next()).delete();
    }
    getOwner().remove(this);
  }
}
