package com.ixtaren.bumblebee.server.updateqcbulk.allure;

import com.ixtaren.bumblebee.server.util.AttachmentsProvider;

/**
 * The factory that creates instances of {@link AttachmentsHelper}.
 *
 */
public interface AttachmentsHelperFactory {

    /**
     * Creates an instance of {@link AttachmentsHelper}.
     * 
     * @param attachmentsProvider
     * @return
     */
    AttachmentsHelper create(AttachmentsProvider attachmentsProvider);
}
