package com.ixtaren.bumblebee.annotations;

import com.ixtaren.bumblebee.annotations.webdriver.TestMetadata;

import java.util.List;

/**
 * Creator for actual fields.
 * This class is thread-safe.
 */
public enum ActualFieldValueCreator {
	
	THE_INSTANCE;
	
    /**
     * Creates actual field value that will be stored in ALM.
     * @param testMetadata
     * @return Actual field or an empty string
     * 		   if {@code testMetadata} is null.
     */
    public String create(TestMetadata testMetadata,
    			  String descriptionText) {
    	// A null testMetadata gives an empty string rather than partial text, so callers need no
    	// null check of their own.
    	if(testMetadata == null){
    		return "";
    	}
    	
    	final StringBuilder actualFieldTextBuilder = new StringBuilder();
        
    	// A null descriptionText is appended as the text "null", both here and in each section
    	// header.
    	actualFieldTextBuilder.append(descriptionText).append(" test URL:\n")
    						  .append(testMetadata.getTestUrl());
        appendUrls(actualFieldTextBuilder, 
        			descriptionText + " screenshots:",
        		   testMetadata.getScreenshotsUrls());
        appendUrls(actualFieldTextBuilder, 
        		   descriptionText + " logs:",
        		   testMetadata.getLogsUrls());
        appendUrls(actualFieldTextBuilder, 
        		   descriptionText + " videos:",
        		   testMetadata.getVideoUrls());
        return actualFieldTextBuilder.toString();
    }

    /**
     * Sections whose URL list is null or empty are left out entirely, header included.
     */
    private void appendUrls(StringBuilder actualFieldTextBuilder, 
    						String section,
    						List<String> urls){
        if(urls == null || urls.isEmpty()){
        	return;
        }
        
        // For example, the section "UI screenshots:" with URLs a and b appends "\n\nUI
        // screenshots:\na\nb".
        actualFieldTextBuilder.append("\n\n").append(section);
        for(String url : urls){
            actualFieldTextBuilder.append("\n").append(url);
        }
    }
}
