/*
 * Servlet filter that rejects upload requests once the daily upload limit is reached.
 * shouldNotFilter applies it only to URIs containing one of the listed fragments. doFilterInternal
 * asks UploadStatisticService to check the limit, then either passes the request on or answers 429
 * with the exception's message.
 */
package com.ixtaren.bumblebee.server.config;

import com.ixtaren.bumblebee.server.statistic.UploadStatisticService;
import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.util.Set;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Order(Ordered.LOWEST_PRECEDENCE - 99)
@Component
public class UploadLimitFilter extends OncePerRequestFilter {

    private static final Set<String> INCLUSIONS = ImmutableSet.of("updateqcbulk", "alm");

    private final UploadStatisticService uploadStatisticService;

    @Autowired
    public UploadLimitFilter(UploadStatisticService uploadStatisticService) {
        this.uploadStatisticService = uploadStatisticService;
    }

    @Override
    protected boolean shouldNotFilter(HttpServletRequest request) throws ServletException {
        String requestUri = request.getRequestURI();
        for (String inclusion : INCLUSIONS) {
            // This is a substring match on the whole URI, so a path such as '/api/alm/runs' is
            // filtered wherever the fragment appears.
            if (requestUri.contains(inclusion))
                return false;
        }

        return true;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {

        try {
            uploadStatisticService.assertDailyUploadLimit();
        } catch (TooManyRequestsException ex) {
            // The response is ended here and the chain is skipped, so the request never reaches
            // its handler.
            response.sendError(HttpStatus.TOO_MANY_REQUESTS.value(), ex.getMessage());
            return;
        }

        filterChain.doFilter(request, response);
    }
}
