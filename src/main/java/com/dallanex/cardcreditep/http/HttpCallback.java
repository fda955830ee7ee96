/*
 * Callback contract for UmpReactHttpManager requests: a true from httpCallBackPreFilter suppresses
 * doHttpSuccess, and failures go to doHttpFailure.
 */
package com.dallanex.cardcreditep.http;

public interface HttpCallback {
    boolean doHttpSuccess(final String funCode, final UmpRequestInfo info, final UmpResponse response);

    boolean doHttpFailure(final UmpRequestInfo info, final UmpResponse response);

    boolean httpCallPreFilter(final UmpRequestInfo info);

    boolean httpCallBackPreFilter(final UmpRequestInfo info, final UmpResponse response);

}
