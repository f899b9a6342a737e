package com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json;

import java.io.File;

/**
 * An embedding of a step. EmbeddingDeserializer decodes its data into a file.
 */
public class Embedding {

    private File data;

    public File getData() {
        return data;
    }

    public void setData(File data) {
        this.data = data;
    }
}
