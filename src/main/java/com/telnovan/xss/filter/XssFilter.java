package com.telnovan.xss.filter;

import com.telnovan.util.StringUtil;
import com.telnovan.xss.XssConstant;
import com.telnovan.xss.logger.XssLogger;
import com.telnovan.xss.properties.XssConfig;

import java.io.IOException;
import java.net.URLDecoder;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.regexp.RE;

/**
 * This is a security Filter. It redirects to the configured home page if the
 * query string matches one of the configured cross site scripting (XSS)
 * expressions. This Filter, however does not replace the application level
 * validation or input filtering.
 *
 */
public class XssFilter implements Filter {

    private FilterConfig filterConfig;

    public XssFilter() {

    }


    /**
     * Only the decoded query string is matched; the URI is decoded just for logging.
     */
    public void doFilter(ServletRequest req, ServletResponse res,
                         FilterChain chain) throws IOException, ServletException {

        String url = ((HttpServletRequest) req).getRequestURI();
        String queryString = StringUtil.deNull(((HttpServletRequest) req).getQueryString());

        // a percent sign that starts no %xy escape stands for itself
        url = URLDecoder.decode(url.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8");
        // HTML entities are unescaped after URL decoding, so "%26lt%3B" becomes "&lt;" and then
        // "<". URLDecoder also turns + into a space.
        queryString = StringEscapeUtils.unescapeHtml(URLDecoder.decode(queryString.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8"));

        boolean moreExpressions = true;
        RE r = null;

        int i = 1;
        String expression = "";

        // Read once per request.
        boolean isDebug = XssConfig.getInstance().isDebug();

        if(isDebug)
        {
        	XssLogger.getLogger().debug("[XssFilter] Url =>" + url);
            XssLogger.getLogger().debug("[XssFilter] queryString =>" + queryString);
        }

        // check the numbered filter expressions until one is missing
        while (true == moreExpressions) {
            // Read on every request, so reloaded expressions apply at once. With SECFILTER.1 and
            // SECFILTER.3 set, .3 is never checked.
            expression = XssConfig.getInstance().get(XssConstant.SECFILTER + i);
            if(expression.equals(""))
            {
                moreExpressions = false;
            }
            else
            {
                // Compiled again for each key on every request.
                r = new RE(expression);

                // Succeeds when the pattern occurs anywhere in the query string.
                if (r.match(queryString))
                {
                    if(isDebug)
                    {
                	XssLogger.getLogger().debug( "[XssFilter] Url =>" + url);
                        XssLogger.getLogger().debug("[XssFilter] Filter Expression =>" + expression);
                        XssLogger.getLogger().debug( "[XssFilter] Query String Contains XSS atacks (HTML/Javascript injection) =>" + queryString);
                        XssLogger.getLogger().debug("[XssFilter] Redirect To Homepage =>" + XssConfig.getInstance().get(XssConstant.HOMEPAGE));
                    }

                    ((HttpServletResponse) res).sendRedirect(XssConfig.getInstance().get(XssConstant.HOMEPAGE));//redirect to home page
                    // Returning here skips chain.doFilter, so the request never reaches its
                    // target.
                    return;
                }

                i++;
            }
        }

        // Reached only when no expression matched, including when none is configured.
        chain.doFilter(req, res);
    }


    public void init(FilterConfig filterConfig) {
        this.filterConfig = filterConfig;
    }

    public void destroy() {
        this.filterConfig = null;
    }

}
