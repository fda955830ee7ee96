/* Stand-in for the SenseTime card SDK: a width and height in pixels. */
package com.sensetime.senseid.sdk.card.common.type;

public final class Size {
    private final int width, height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
