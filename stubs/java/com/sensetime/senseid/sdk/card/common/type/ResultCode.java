/* Stand-in for the SenseTime card SDK: the result codes its licence check reports. */
package com.sensetime.senseid.sdk.card.common.type;

public enum ResultCode {
    ERROR_LICENSE_FILE_NOT_FOUND, ERROR_CHECK_LICENSE_FAIL
}
