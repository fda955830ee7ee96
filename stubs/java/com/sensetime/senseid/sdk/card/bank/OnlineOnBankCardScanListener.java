/* Stand-in for the SenseTime card SDK: the bank card scan's callbacks. */
package com.sensetime.senseid.sdk.card.bank;

import com.sensetime.senseid.sdk.card.common.type.ResultCode;

public interface OnlineOnBankCardScanListener {
    void onError(ResultCode resultCode);

    void onSuccess(BankCardInfo bankCardInfo);

    void onOnlineCheckBegin();
}
