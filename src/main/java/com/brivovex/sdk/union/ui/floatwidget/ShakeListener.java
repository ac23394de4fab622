/*
 * Detects shakes from three-axis sensor readings by comparing each event with the one before it; a
 * Euclidean change above the threshold counts as a shake. The first event on an instance only
 * seeds the stored reading. A static timestamp shared by all instances allows at most one callback
 * per interval, so a new instance still keeps the gap from the last shake.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;

/**
 * 摇一摇监听: 两次加速度读数之差超过阈值即为一次摇动
 */
public class ShakeListener implements SensorEventListener {

    /**
     * 两次读数的加速度变化阈值 (m/s²)
     */
    private static final float SHAKE_THRESHOLD = 15f;

    /**
     * 两次摇一摇回调的最小间隔 (ms)
     */
    private static final long SHAKE_INTERVAL = 1000;

    private OnShakeListener onShakeListener;

    private boolean hasLast = false;
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * 所有实例共用: 悬浮窗每次 onResume 都会换上一个新实例, 间隔照旧计算.
     * 初值保证第一次摇动总能回调
     */
    private static long lastShakeTime = -SHAKE_INTERVAL;

    private ShakeListener() {
    }

    public static ShakeListener newInstance(Context context) {
        return new ShakeListener();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (!hasLast) {
            hasLast = true;
            lastX = x;
            lastY = y;
            lastZ = z;
            return;
        }
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // Example: deltas of 9, 9 and 9 give about 15.6, just over 15; the stored reading is
        // already replaced, so each event is compared with the one just before it.
        double change = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
        if (change > SHAKE_THRESHOLD) {
            long now = SystemClock.uptimeMillis();
            // Starting from -1000, the first shake passes whenever uptime is at least 0; a shake
            // 600 ms after the last accepted one is dropped and leaves the timestamp unchanged.
            if (now - lastShakeTime >= SHAKE_INTERVAL) {
                lastShakeTime = now;
                if (onShakeListener != null) {
                    onShakeListener.onShake();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
