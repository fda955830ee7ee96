/*
 * Stand-in for React Native (its Java bridge needs native libraries that no JVM here loads): an
 * application that hosts React Native.
 */
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
