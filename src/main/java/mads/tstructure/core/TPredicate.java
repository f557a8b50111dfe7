package mads.tstructure.core;

import java.io.Serializable;

/**
 * Predicate held by a cluster or group; no member of it is used yet.
 */
public class TPredicate implements Serializable {

}
