package mads.tstructure.core;

import java.io.Serializable;

/**
 * Base class for the variances of an attribute.
 *
 */
public abstract class TVariance implements Serializable {
   
}
