package app.wallpaper.live.sensor;

/**
 * Decides each frame whether the drawn tilt still has to move toward the target rotation, and by
 * how much (deltaX, deltaY).
 */
public class MotionSensor {
    public float sensitivity;
    public float deltaX;
    public float deltaY;

    /**
     * A gap under the sensitivity on both axes counts as still and leaves both deltas 0.
     */
    public boolean isMoving(float tiltX, float rotationX, float tiltY, float rotationY) {
        deltaX = rotationX - tiltX;
        deltaY = rotationY - tiltY;
        if (Math.abs(deltaX) < sensitivity && Math.abs(deltaY) < sensitivity) {
            deltaX = 0;
            deltaY = 0;
            return false;
        }
        return true;
    }
}
