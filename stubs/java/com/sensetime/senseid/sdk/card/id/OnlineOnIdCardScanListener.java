/* Stand-in for the SenseTime card SDK: the ID card scan's callbacks. */
package com.sensetime.senseid.sdk.card.id;

import com.sensetime.senseid.sdk.card.common.type.ResultCode;

public interface OnlineOnIdCardScanListener {
    void onError(ResultCode resultCode);

    void onSuccess(IdCardInfo idCardInfo);

    void onOneSideSuccess(IdCardInfo idCardInfo);

    void onOnlineCheckBegin();
}
