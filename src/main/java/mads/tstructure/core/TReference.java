package mads.tstructure.core;

import java.io.Serializable;
import java.util.Iterator;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * <b>Class that reference a MADS element (attribute, role or another TReference)
 * or external element defined in IS-A (attribute or role).</b><br>
 */

abstract class TReference implements Serializable{

  /**
   * This is the resultant of reference object
   */
  protected TType owner;

  /**
   *This reference contains a valueless attribute whose origin is folded in into
     the roles declared by full pathname
   */
  protected TAttribute attribOwner;

  /**
   * Attribute definition owner
   */
  protected TAttributeDefinition attribDefOwner;

  /**
   *This reference contains a role which origine is the current object acts
   */
  protected TRole roleRef;

    /*
    This is a path of pointed roles if it exists.
   */
  protected TList path;

  /**
   * Simple reference to attribute
   * @param attribDef Definition of attribute
   */
  protected TReference(TAttributeDefinition attribDef) {
    // attribDef, its attribute and that attribute's owner must all be non-null. The reference
    // belongs to the attribute's type.
    this.path = new TList();
    attribDefOwner = attribDef;
    attribOwner = attribDefOwner.getOwner();
    this.owner = attribOwner.getOwner();

  }

  /**
   * This method is useful to navigate through elements
   * @return The owner of the current element
   */
  public TType getOwner() {
    return this.owner;
  }

  /**
   * Set the owner of reference
   * @param owner The TType who owns the reference
   */
  public void setOwner(TType owner) {
    this.owner = owner;
  }

  /**
   * Add a role in the path towards to the final role/relationship
   * @param roleref Role
   * @throws InvalidElementException The role does not continue the path
   */
  public void addRoletoPath(TRole roleref) throws InvalidElementException {
    // Navigate through the full path to find the type the next role must match

    TType currentType = this.owner;
    // roleRef is assigned before validation, so a role that is rejected still becomes the end
    // role.
    this.roleRef = roleref;
    Iterator iter = this.path.listIterator();
    // The walk starts at the owner and alternates: from an object type it follows the role's
    // relationship, and from a relationship the role's object. A type of any other kind stays
    // unchanged.
    while (iter.hasNext()) {
      TRole currentRole = (TRole) iter.next();
      if (currentType instanceof TObjectType) {
        currentType = currentRole.getRelation();
      } else if (currentType instanceof TRelationshipType) {
        currentType = currentRole.getObject();
      }
    }
    //now the current type is the type at the end of the path
    if (currentType instanceof TObjectType) {
      System.out.println("TReference.addRoletoPath: role ref" + roleref);
      System.out.println("TReference.addRoletoPath: role cur type" +
                         currentType);

      // At an object type, the next role must point to that type. At a relationship, the role must
      // belong to it. For any other type the role is not added and no error is raised.
      if (!roleref.getObject().equals(currentType)) {
        throw new InvalidElementException(
            "Next role expected should have object type" +
            currentType.getName());
      }
      this.path.add(roleref);
    }
    else if (currentType instanceof TRelationshipType) {
      if (!roleref.getRelation().equals(currentType)) {
        throw new InvalidElementException(
            "Next role expected should have relationship type" +
            currentType.getName());
      }
      this.path.add(roleref);
    }

  }

  /**
   * List of roles that path towards the lister role.
   * @return List of roles
   */
  public TList getPath() {
    return new TList(this.path);
  }

  /**
   * Get end role
   * @return Final role
   */
  public TRole getRoleRef() {
    return this.roleRef;
  }

}
