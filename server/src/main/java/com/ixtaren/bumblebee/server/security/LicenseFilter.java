/*
 * Servlet filter that, for requests not skipped by shouldNotFilter, requires a usable license
 * before passing the request on. A stored license key takes priority, and the license file is
 * checked only when no key is stored. Any failure is thrown from the filter as a
 * BumblebeeException, so the chain is not called.
 */
package com.ixtaren.bumblebee.server.security;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Component
@Order(LicenseFilter.ORDER_NO)
public class LicenseFilter extends OncePerRequestFilter {

    /**
     * Set 100 steps ahead of the lowest precedence, so this filter runs before filters left at the
     * default lowest order.
     */
    public static final int ORDER_NO = Ordered.LOWEST_PRECEDENCE - 100;
    private static final Logger LOGGER = LoggerFactory.getLogger(LicenseFilter.class);

    @Autowired
    private LicenseProvider licenseProvider;

    @Override
    protected boolean shouldNotFilter(HttpServletRequest request) {
        // Matching is by substring on the raw URI, so /bumblebee/version or any path containing
        // admin, app or v2 bypasses the check. The endsWith test lets through only a path ending
        // in bumblebee/.
        return request.getRequestURI().endsWith("bumblebee/") ||
            request.getRequestURI().contains("password") ||
            request.getRequestURI().contains("oauth") ||
            request.getRequestURI().contains("v1/api") ||
            request.getRequestURI().contains("swagger") ||
            request.getRequestURI().contains("v2") ||
            request.getRequestURI().contains("admin") ||
            request.getRequestURI().contains("app") ||
            request.getRequestURI().contains("h2") ||
            request.getRequestURI().contains("bumblebee/version");
    }

    @Override
    public void doFilterInternal(HttpServletRequest request, 
            HttpServletResponse response, 
            FilterChain chain) throws ServletException, IOException {
        LOGGER.debug("Start checking the license for " + request.getRequestURI());
        // Returns null when no key is stored; a failed lookup at the key service is thrown as
        // BumblebeeException.
        LicenseInfo license = licenseProvider.searchLicenseByKey();
        if (license != null)
            LicenseChecker.THE_INSTANCE.assertLicense(license);
        else
            LicenseChecker.THE_INSTANCE.assertLicense(licenseProvider.searchLicense());
        chain.doFilter(request, response);
    }
}
