/* Stand-in for the SenseTime card SDK: a recognised ID card side (the stand-in recognises none). */
package com.sensetime.senseid.sdk.card.id;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface IdCardInfo {
    int getSide();

    String getName();

    String getSex();

    String getNation();

    String getBirthday();

    String getAddress();

    String getNumber();

    String getAuthority();

    String getTimeLimit();

    boolean isOnlyNameNumber();

    int getFrontImageType();

    int getBackImageType();

    Bitmap getFrontImage();

    Bitmap getBackImage();

    Rect getNameRect();

    Rect getNumberRect();
}
