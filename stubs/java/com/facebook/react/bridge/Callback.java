/*
 * Stand-in for React Native's bridge (its Java bridge needs native libraries that no JVM here
 * loads): a function that JS handed to a native module.
 */
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
