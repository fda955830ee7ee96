/* Stand-in for the SenseTime card SDK: a recognised bank card (the stand-in recognises none). */
package com.sensetime.senseid.sdk.card.bank;

import android.graphics.Bitmap;

public interface BankCardInfo {
    String getCardNumber();

    String getBankName();

    String getBankId();

    String getCardName();

    String getCardType();

    Bitmap getResultImage();

    Bitmap getNumberImage();
}
