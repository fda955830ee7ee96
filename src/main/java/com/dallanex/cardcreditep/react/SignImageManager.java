/*
 * Registers SignImageView with React Native under the name "RCTSignImage", creating a new view
 * bound to the themed context for each use.
 */
package com.dallanex.cardcreditep.react;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class SignImageManager extends SimpleViewManager<SignImageView> {
    private static final String REACT_CLASS = "RCTSignImage";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public SignImageView createViewInstance(ThemedReactContext context) {
        return new SignImageView(context);
    }
}
