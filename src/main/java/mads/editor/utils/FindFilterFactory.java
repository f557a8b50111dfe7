/*
 * Supplies a FindFilter through its single method createFindFilter.
 */
package mads.editor.utils;

interface FindFilterFactory { 
     FindFilter createFindFilter(); 
}
