package com.ixtaren.bumblebee.server.extupdate;

import com.ixtaren.bumblebee.model.Attachment;

import java.io.File;
import java.io.IOException;

/**
 * Provides the access to attachments and reports sent to the extended update
 * servlet.
 *
 */
public interface AttachmentsProvider {
	/**
	 * Returns the report sent to the servlet.
	 * 
	 * @return report file.
	 * @throws IOException
	 *             thrown in case of any errors.
	 */
    File getReport() throws IOException;

	/**
	 * Returns the attachment by its ID.
	 * 
	 * @param attachmentInfo
	 *            attachment info provided through the request.
	 * @return attachment or null if no attachment with the specified ID can be
	 *         found in MultipartFiles
	 * @throws IOException
	 *             thrown in case of any errors during the retrieval of the
	 *             attachment.
	 */
    File getAttachment(Attachment attachmentInfo) throws IOException;
}
