/*
 * Enum singleton factory. Every create call builds a fresh DefaultAttachmentsHelper, which
 * re-indexes the provider's attachment files each time.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.allure;

import com.ixtaren.bumblebee.server.util.AttachmentsProvider;

/**
 * Default implementation of {@link AttachmentsHelperFactory} interface.
 *
 */
public enum DefaultAttachmentsHelperFactory implements AttachmentsHelperFactory {
    THE_INSTANCE;

    @Override
    public AttachmentsHelper create(AttachmentsProvider attachmentsProvider) {
        return new DefaultAttachmentsHelper(attachmentsProvider);
    }

}
