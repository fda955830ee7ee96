/*
 * Stand-in for React Native's bridge: a JS array handed to native code.
 */
package com.facebook.react.bridge;

public interface ReadableArray {
}
