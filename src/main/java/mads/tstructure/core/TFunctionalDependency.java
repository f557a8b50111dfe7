package mads.tstructure.core;

/**
 * Definition of functional dependencies upon the property of the meta model of MADS
 * 
 */
public class TFunctionalDependency {
}
