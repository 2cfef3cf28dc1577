package app.wallpaper.live.sensor;

/**
 * Eases the tilt fed by the gyroscope: each frame covers 1/parallaxFactor of the remaining gap.
 */
public class GyroMotionSensor extends MotionSensor {
    public float parallaxFactor;

    public GyroMotionSensor(float parallaxFactor) {
        this.parallaxFactor = parallaxFactor;
    }

    @Override
    public boolean isMoving(float tiltX, float rotationX, float tiltY, float rotationY) {
        boolean moving = super.isMoving(tiltX, rotationX, tiltY, rotationY);
        deltaX /= parallaxFactor;
        deltaY /= parallaxFactor;
        return moving;
    }
}
