/*
 * Hosts a React Native screen whose registered main component name is the string SecondActivity.
 */
package com.dallanex.cardcreditep;

import com.facebook.react.ReactActivity;

import javax.annotation.Nullable;

public class SecondActivity extends ReactActivity {
    @Nullable
    @Override
    protected String getMainComponentName() {
        return "SecondActivity";
    }
}
