/*
 * Builds the multipart POST that uploads one test report to the server's bulk-update endpoint.
 * buildRequest gets the target URI from createRequestURI, which turns each field of
 * BulkUpdateParameters into a query parameter and then expands the comma-separated custom
 * properties into extra ones. The report file and any screenshots go into the body as binary
 * parts. The enum's single constant holds no state, so one instance serves all callers.
 */
package com.ixtaren.bumblebee.client.api;

import com.ixtaren.bumblebee.client.ReportResources;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public enum BulkUpdateRequestBuilder {

    THE_INSTANCE;
    
    private static final String ALM_MAPPING_NAME_VALUE_DELIMETER = "=";
    private static final String ALM_MAPPINGS_DELIMETER = ",";
    
    
    public HttpPost buildRequest(String bumblebeeHost, BulkUpdateParameters updateParams, File reportFile, ReportResources reportResources) throws FileNotFoundException {
        URI requestUri = createRequestURI(bumblebeeHost, updateParams);
        HttpPost post = new HttpPost(requestUri);
        post.addHeader("Accept", ContentType.APPLICATION_XML.getMimeType());
        // The report always goes first, under the part name reportfile, and the Accept header
        // above asks for an XML reply.
        MultipartEntityBuilder multipartBuilder = MultipartEntityBuilder.create().addBinaryBody("reportfile", reportFile);
        // Screenshots are numbered in iteration order, so three files become screenShot_0,
        // screenShot_1 and screenShot_2; with null resources or an empty list only the report part
        // is sent.
        if(reportResources != null && !reportResources.getScreenShots().isEmpty()) {
         int i = 0;
         for (File file : reportResources.getScreenShots()) {
          multipartBuilder.addBinaryBody("screenShot_"+i, file);
          i++;
         }
        }
        

        post.setEntity(multipartBuilder.build());
        return post;
    }

    private URI createRequestURI(String bumblebeeBase, BulkUpdateParameters updateParams) {

        try {

            // setPath replaces any path in the host string. addParameter appends rather than
            // replaces, so a custom property using one of these names yields a second parameter
            // with that name. The offline flag is sent as the text true or false.
            URIBuilder builder = new URIBuilder(bumblebeeBase)
                    .setPath("/bumblebee/updateqcbulk")
                    .addParameter("url", updateParams.getAlmUrl())
                    .addParameter("domain", updateParams.getDomain())
                    .addParameter("project", updateParams.getProject())
                    .addParameter("user", updateParams.getAlmUserName())
                    .addParameter("encrypted_password", updateParams.getEncryptedPassword())
                    .addParameter("testplandirectory", updateParams.getTestPlanDirectory())
                    .addParameter("testlabdirectory", updateParams.getTestLabDirectory ())
                    .addParameter("testset", updateParams.getTestSet())
                    .addParameter("format", updateParams.getFormat())
                    .addParameter("mode", updateParams.getMode())
                    .addParameter("offline", String.valueOf(updateParams.isOffline()))
                    .addParameter("defect.create_policy", updateParams.getDefectCreatePolicy())
                    .addParameter("defect.create_status", updateParams.getDefectCreateStatus())
                    .addParameter("defect.reopen_status", updateParams.getDefectReopenStatus())
                    .addParameter("defect.resolve_policy", updateParams.getDefectResolvePolicy())
                    .addParameter("defect.resolve_status", updateParams.getDefectResolveStatus())
                    .addParameter("defect.severity", updateParams.getDefectSeverity())
                    .addParameter("defect.create_properties", updateParams.getDefectCreateProperties())
                    .addParameter("defect.reopen_properties", updateParams.getDefectReopenProperties())
                    .addParameter("defect.resolve_properties", updateParams.getDefectResolveProperties());
            
            String customProps = updateParams.getCustomProperties();
            if (customProps != null) {
                // custom mappings come as "name=value" pairs separated by commas
                String[] customPropsArray = customProps.split(ALM_MAPPINGS_DELIMETER);
                for (String customMapping : customPropsArray) {
                    // Each pair is trimmed and split at the first = only: " severity = High "
                    // gives name severity and value High, "a=b=c" gives a and b=c, and "flag" with
                    // no = is added with a null value.
                    String[] keyValuePair = customMapping.trim().split(ALM_MAPPING_NAME_VALUE_DELIMETER, 2);
                    builder.addParameter(trim(keyValuePair[0]), keyValuePair.length > 1 ? trim(keyValuePair[1]) : null);
                }
            }
            return builder.build();
        } catch (URISyntaxException ex) {
            // A malformed host string makes URIBuilder throw; wrapping the checked exception lets
            // buildRequest declare only FileNotFoundException.
            throw new RuntimeException("Cannot build request URI: " + ex.getMessage(), ex);
        }
    }
    
    private static String trim(String value) {
        return value != null ? value.trim() : null;
    }
}
