/*
 * Creates a ProjectUploader bound to a given ALM client, mappings helper and upload statistic
 * service.
 */
package com.ixtaren.bumblebee.server.alm;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.bumblebee.server.mappings.MappingsHelper;
import com.ixtaren.bumblebee.server.statistic.UploadStatisticService;

public interface ProjectUploaderFactory {

    ProjectUploader create(AlmClient almClient, MappingsHelper mappingsHelper, UploadStatisticService statisticService);

}
