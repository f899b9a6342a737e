package com.ixtaren.bumblebee.server.model;

import java.util.List;

/**
 * Bumblebee report model interface. Represents ALM Domain and Project.
 * It also contains the tree of {@link Suite}s to be published to ALM
 */
public interface Project<T extends Suite<? extends TestCase<? extends TestStep>>> {
    /**
     * Returns the ALM server URL. DefaultProject returns its constructor value as given, with no
     * validation, so it may be null.
     */
    String getAlmUrl();

    /**
     * Returns name of the Project
     *
     * @return name of the Project
     */
    String getProjectName();

    /**
     * Returns name of the Domain
     *
     * @return name of the Domain
     */
    String getDomainName();

    /**
     * Returns the list of {@link Suite}s
     * @return the list of {@link Suite}s
     */
    List<T> getSuites();
}
