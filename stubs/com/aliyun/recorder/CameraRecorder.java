// Stand-in for the recorder SDK's camera and encoder, which are a device: it gives the preview
// surface a renderer that clears it to one colour, times the recording on the system clock, and
// writes a file that describes the video from the parameters and the time recorded (no real
// video: one line per frame).
package com.aliyun.recorder;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraRecorder {
    private final AliyunSnapVideoParam param;
    private long startedAt = -1;
    private String outputPath;

    public CameraRecorder(AliyunSnapVideoParam param) {
        this.param = param;
    }

    public void setDisplayView(GLSurfaceView view) {
        view.setEGLContextClientVersion(2);
        view.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                GLES20.glClearColor(0.1f, 0.1f, 0.1f, 1f);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        });
    }

    public void startRecording(String outputPath) {
        this.outputPath = outputPath;
        startedAt = SystemClock.uptimeMillis();
    }

    public boolean isRecording() {
        return startedAt >= 0;
    }

    /** Milliseconds recorded so far, never more than the maximum duration. */
    public long getDuration() {
        return isRecording() ? Math.min(SystemClock.uptimeMillis() - startedAt, param.getMaxDuration()) : 0;
    }

    /** Drops the recording; nothing is written. */
    public void cancelRecording() {
        startedAt = -1;
    }

    /** Ends the recording and writes the file; returns its path. */
    public String stopRecording() throws IOException {
        long duration = getDuration();
        startedAt = -1;
        try (Writer out = new FileWriter(outputPath)) {
            out.write("resolutionMode=" + param.getResolutionMode() + " ratioMode=" + param.getRatioMode()
                    + " quality=" + param.getVideoQuality() + " gop=" + param.getGop()
                    + " frameRate=" + param.getFrameRate() + " duration=" + duration + "\n");
            long frames = duration * param.getFrameRate() / 1000;
            for (long i = 0; i < frames; i++) {
                out.write("frame " + i + " at " + i * 1000 / param.getFrameRate() + "ms\n");
            }
        }
        return outputPath;
    }
}
