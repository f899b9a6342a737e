/*
 * Chooses the ModelCreator that handles a given input Format.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.model;

import com.ixtaren.bumblebee.server.updateqcbulk.Format;

public interface ModelCreatorFactory {

	ModelCreator create(Format format);

}
