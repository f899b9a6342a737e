/*
 * Resolves credentials from the XML mapping model by walking server URL, then domain, then
 * project, letting the most specific level that defines credentials override the broader ones.
 */
package com.ixtaren.bumblebee.server.mappings;

import com.ixtaren.bumblebee.server.mappings.model.Domain;
import com.ixtaren.bumblebee.server.mappings.model.Project;
import com.ixtaren.bumblebee.server.mappings.model.Url;

import java.util.List;

public class XmlFileCredentialsProvider implements CredentialsProvider {
  private final XmlFileMappingEntriesProvider mappings;

  /**
   * Package-private constructor: DefaultCredentialsProviderFactory builds the shared instance.
   */
  XmlFileCredentialsProvider(XmlFileMappingEntriesProvider mappings) {
    this.mappings = mappings;
  }

  @Override
  public Credentials getCredentials(String url, String domain, String project) {
    // The model is read on every call; an unmatched or null URL returns null.
    Url urlElement = findUrlByName(url, mappings.getModel().getUrls());
    if (urlElement != null) {
      Credentials credentials = urlElement.getCredentials();
      // Example: URL credentials A, domain without credentials, project with B gives B; an unknown
      // project keeps A.
      Domain domainElement = findDomainByName(domain, urlElement.getDomains());
      if (domainElement != null) {
        if (domainElement.getCredentials() != null) {
          credentials = domainElement.getCredentials();
        }
        Project projectElement = findProjectByName(project, domainElement.getProjects());
        if (projectElement != null) {
          if (projectElement.getCredentials() != null) {
            credentials = projectElement.getCredentials();
          }
        }
      }
      return credentials;
    }
    return null;
  }

  /**
   * Names match case-insensitively and the first match wins; equalsIgnoreCase on null is false, so
   * a null name finds nothing.
   */
  private Url findUrlByName(String name, List<Url> urls) {
    for (Url url : urls) {
      if (url.getName().equalsIgnoreCase(name)) {
        return url;
      }
    }
    return null;
  }

  private Domain findDomainByName(String domainName, List<Domain> domains) {
    for (Domain domain : domains) {
      if (domain.getName().equalsIgnoreCase(domainName)) {
        return domain;
      }
    }
    return null;
  }

  private Project findProjectByName(String projectName, List<Project> projects) {
    for (Project project : projects) {
      if (project.getName().equalsIgnoreCase(projectName)) {
        return project;
      }
    }
    return null;
  }

}
