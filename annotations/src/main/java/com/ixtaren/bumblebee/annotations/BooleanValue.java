/*
 * Three-state flag where NULL means unset, so toBoolean returns the caller's default.
 */
package com.ixtaren.bumblebee.annotations;

public enum BooleanValue {
	
	TRUE,
	
	FALSE,
	
	NULL;
	
	public boolean toBoolean(boolean defaultValue){
    	
    	if(NULL.equals(this)){
    		return defaultValue;
    	}
    	
    	return (TRUE.equals(this));
    }

}
