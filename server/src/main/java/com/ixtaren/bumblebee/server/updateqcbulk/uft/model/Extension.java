/*
 * Holds one step's custom image path, which JAXB fills from the StepCustomImagePath XML element
 * through the annotated setter.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.uft.model;

import javax.xml.bind.annotation.XmlElement;

public class Extension {
    
    private String stepCustomImagePath;

    public String getStepCustomImagePath(){
        return stepCustomImagePath;
    }
    
    @XmlElement(name="StepCustomImagePath")
    public void setStepCustomImagePath(String path){
        this.stepCustomImagePath = path;
    }
       
}
