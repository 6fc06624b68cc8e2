/*
 * Gives the current pointer coordinates and declares nested enums for orientation and device
 * capabilities, plus a listener that receives either entered text or a cancellation.
 */
package com.engine.gdx;

public interface Input {

    int getX();

    int getY();

    public enum Orientation {
        Landscape,
        Portrait
    }

    public enum InputDevice {
        HardwareKeyboard,
        OnscreenKeyboard,
        MultitouchScreen,
        Accelerometer,
        Compass,
        Vibrator,
        Gyroscope,
        RotationVector
    }

    public interface InputListener {
        void onCancel();

        void onText(String str);
    }
}
