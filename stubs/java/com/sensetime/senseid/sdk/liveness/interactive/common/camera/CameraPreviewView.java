/* Stand-in for the SenseTime liveness SDK: the view a layout reserves for the camera preview. */
package com.sensetime.senseid.sdk.liveness.interactive.common.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CameraPreviewView extends View {
    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
