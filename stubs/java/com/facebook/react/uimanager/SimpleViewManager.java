/*
 * Stand-in for React Native's UI manager: a view manager with no children.
 */
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
