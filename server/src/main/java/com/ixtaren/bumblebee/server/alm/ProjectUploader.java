/*
 * Uploads a project and returns a list of its test cases.
 */
package com.ixtaren.bumblebee.server.alm;

import com.ixtaren.bumblebee.server.model.Project;
import com.ixtaren.bumblebee.server.model.TestCase;

import java.util.List;

public interface ProjectUploader {

    List<TestCase<?>> upload(Project<?> project);

}
