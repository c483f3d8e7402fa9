/*
 * Declares an empty class with no fields or methods.
 */
package com.fenberel.db;

public class OneChannelDBHelper {
	
    
}
