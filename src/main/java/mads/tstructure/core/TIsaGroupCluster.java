/*
 * A group attached to an owner type, carrying a discriminant attribute definition, a predicate and
 * a qualified flag; validate and delete do nothing.
 */
package mads.tstructure.core;

public class TIsaGroupCluster extends TGroup {

  private TAttributeDefinition discriminant;
  private TPredicate predicate;
  private boolean flag;

  public TIsaGroupCluster(final String name, final TType owner) {
    // TGroup's constructor registers this group with the owner.
    super(name, owner);
  }

  public boolean getQualified() {
    return this.flag;
  }

  public void setQualified(boolean flag) {
    this.flag = flag;
  }

  public TAttributeDefinition getDiscriminant() {
    return this.discriminant;
  }

  public void setDiscriminant(final TAttributeDefinition value) {
    this.discriminant = value;
  }

  public TPredicate getPredicate() {
    return predicate;
  }

  public void setPredicate(final TPredicate p) {
    this.predicate = p;
  }

  public void validate() {
  }

  public void delete() {
  }

}
