/*
 * Stand-in for React Native's bridge: a JS promise handed to a native module.
 */
package com.facebook.react.bridge;

public interface Promise {
}
