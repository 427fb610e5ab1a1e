/*
 * Two HTTP request methods as constants: GET and POST.
 */
package com.valrelia.android.dc.domain.model;

public enum HttpMethod {
    GET,
    POST
}
