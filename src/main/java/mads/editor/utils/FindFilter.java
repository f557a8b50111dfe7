/*
 * Returns a boolean verdict on one File, given a progress callback.
 */
package mads.editor.utils;

import java.io.File;

interface FindFilter { 
     boolean accept(File dir,  FindProgressCallback progress); 
}
