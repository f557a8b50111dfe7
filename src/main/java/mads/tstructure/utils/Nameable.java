/*
 * Contract for model elements carrying a name, an identifier and a free-text comment.
 */
package mads.tstructure.utils;

import mads.tstructure.utils.exceptions.InvalidNameException;

public interface Nameable {
  void setName(String name) throws InvalidNameException;

  String getName();

  void setID(String id);

  String getID();

  void setComment(String comment);

  String getComment();
}
