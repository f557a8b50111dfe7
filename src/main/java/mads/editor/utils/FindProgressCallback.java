/*
 * Receives a filter, a File and two long counters, and returns a boolean.
 */
package mads.editor.utils;

import java.io.File;

interface FindProgressCallback { 
     boolean reportProgress(FindFilter filter, File dir, long status, long numberOfSessions); 
}
