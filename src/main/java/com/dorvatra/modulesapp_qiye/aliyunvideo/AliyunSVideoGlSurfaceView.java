/*
 * A GLSurfaceView that passes window-visibility changes to its base class only once a renderer has
 * been set. setRenderer hands the renderer to the superclass first and then records it, so any
 * visibility events that arrive before that call are dropped.
 */
package com.dorvatra.modulesapp_qiye.aliyunvideo;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

public class AliyunSVideoGlSurfaceView extends GLSurfaceView {

    private static final String TAG = AliyunSVideoGlSurfaceView.class.getName();
    //    用于标识当前onWindowVisibilityChanged中是否有意义
    private GLSurfaceView.Renderer mRenderer;

    public AliyunSVideoGlSurfaceView(Context context) {
        super(context);
    }

    public AliyunSVideoGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // A null renderer means setRenderer has not run yet, so the event is ignored.
        if(mRenderer != null) {

            super.onWindowVisibilityChanged(visibility);

            Log.d(TAG, "onWindowVisibilityChanged");
        }
    }

    @Override
    public void setRenderer(GLSurfaceView.Renderer renderer) {

        super.setRenderer(renderer);
        // Stored only after super.setRenderer returns, so the field is set only when the base call
        // succeeded.
        this.mRenderer = renderer;
        Log.d(TAG, "setRender");
    }
}
