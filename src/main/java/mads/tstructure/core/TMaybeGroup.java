/*
 * A group attached to an owner type that only holds a predicate; validate and delete do nothing.
 */
package mads.tstructure.core;

/**
 * Maybe group.
 *
 */
public class TMaybeGroup extends TGroup {

  private TPredicate predicate;

  public TMaybeGroup(final String name, final TType owner) {
    super(name, owner);
  }

  public TPredicate getPredicate() {
    return predicate;
  }

  public void setPredicate(final TPredicate p) {
    this.predicate = p;
  }

  //methode abstrait de TGroup

  public void validate() {

  }

  public void delete() {

  }

}
