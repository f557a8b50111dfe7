/*
 * Holds project metadata: three vectors of custom properties, a location and a last-modified text.
 */
package mads.tstructure.core;

import java.io.Serializable;
import java.util.Vector;

/**
* TMetadata stores the additional project properties.
*/
public class TMetadata implements Serializable {

  private Vector customName = new Vector();
  private Vector customType = new Vector();
  private Vector customValue = new Vector();
  private String location;
  private String lastmodified;

  /**
   * Replaces all three vectors at once with the ones passed in, keeping the caller's vectors
   * rather than copies.
   */
  public void setCustomProperties(Vector customName, Vector customType, Vector customValue) {
    this.customName = customName;
    this.customType = customType;
    this.customValue = customValue;
  }

  /**
   * Returns the stored vector itself, so changes through it show in this object.
   */
  public Vector getCustomName() {
    return customName;
  }

  public Vector getCustomType() {
    return customType;
  }

  public Vector getCustomValue() {
    return customValue;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public String getLocation() {
    return location;
  }

  /**
   * The value is kept as text, exactly as given.
   */
  public void setLastModified(String lastModified) {
    this.lastmodified = lastModified;
  }

  public String getLastModified() {
    return lastmodified;
  }

}
