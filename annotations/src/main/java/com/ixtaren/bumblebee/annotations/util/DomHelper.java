package com.ixtaren.bumblebee.annotations.util;

import java.io.File;

import org.w3c.dom.Node;

/**
 * The client library's XML helper under the package the configuration classes use.
 */
public class DomHelper extends com.ixtaren.bumblebee.client.utils.DomHelper {

    public DomHelper(File file) throws Exception {
        super(file);
    }

    public DomHelper(Node node) {
        super(node);
    }
}
