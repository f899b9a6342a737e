package com.ixtaren.bumblebee.server.mappings.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root of alm-mappings.xml: the common <mapping> entries and one <url> element per ALM server.
 */
@XmlRootElement(name = "mappings")
public class Mappings extends BaseMappings {
    private List<Url> urls = new ArrayList<>();

    @XmlElement(name = "url")
    public void setUrls(List<Url> urls) {
        this.urls = urls;
    }

    public List<Url> getUrls() {
        return urls;
    }
}
