/*
 * Computes a screen point on a circle around centerX, centerY, plus a companion value limit, from
 * either a stepped index pair or explicit radian angles. The caller sets radius and the angle
 * fields directly, then calls update, which clears the results, recomputes x, y and limit, and
 * sets ready. The constructor leaves angle at -1, so by default update uses the stepped mode
 * driven by angleIndex, index and segments.
 */
package app.geo;

public class RotatingMarker {
    public int angleIndex;
    /**
     * A negative value selects the stepped mode in update; zero or more is used directly as
     * radians.
     */
    public double angle;
    public int baseX;
    public double baseAngle;
    public int centerX;
    public int centerY;
    public int counter;
    public int index;
    public int limit;
    public int startOffset;
    protected String label;
    private double angleStep;
    public int radius;
    protected boolean ready;
    public int segments;
    public int x;
    public int y;
    public int zOffset;

    public RotatingMarker(final int centerX, final int zOffset, final int centerY, final int baseX) {
        this.reset();
        this.centerX = centerX;
        this.centerY = centerY;
        this.zOffset = zOffset;
        this.baseX = baseX;
        this.angle = -1.0;
    }

    public String getLabel() {
        return this.label;
    }

    public boolean isReady() {
        return this.ready;
    }

    public void reset() {
        this.startOffset = 0;
        this.y = 0;
        this.x = 0;
        // 999999 stays as the limit when baseX is 999999 or more, or when the stepped index is
        // 1499 or above.
        this.limit = 999999;
        this.ready = false;
        this.label = "";
    }

    public void update() {
        this.reset();
        this.counter = 0;

        this.startOffset = this.zOffset;

        if (this.angle < 0.0) {
            // Any segment count other than 60 becomes 64, so angleStep is 2π/6000 or 2π/6400.
            if (this.segments != 60) {
                this.segments = 64;
            }
            // Example: 64 segments give about 0.000982 radians per step, so angleIndex 1600 is π/2
            // and places the point at x = centerX, y = centerY + horizontalRadius.
            this.angleStep = 6.283185307179586 / (this.segments * 100);
            if (this.baseX < 999999 && this.index < 1499) {
                this.limit = this.baseX + (int) ((float) this.radius * Math.sin(this.index * this.angleStep));
            }

            float horizontalRadius = (float) this.radius;
            // From index 1499 on, the radius is not scaled by the cosine, so the point lies on the
            // full circle.
            if (this.index < 1499) {
                horizontalRadius *= (float) Math.cos(this.index * this.angleStep);
            }

            // The int casts truncate toward zero.
            this.x = this.centerX + (int) (horizontalRadius * Math.cos(this.angleIndex * this.angleStep));
            this.y = this.centerY + (int) (horizontalRadius * Math.sin(this.angleIndex * this.angleStep));
        } else {
            if (this.baseX < 999999) {
                this.limit = this.baseX + (int) ((float) this.radius * Math.sin(this.baseAngle));
            }

            // The same scaling as the stepped branch, except that baseAngle is always applied
            // here.
            final float horizontalRadius = this.radius * (float) Math.cos(this.baseAngle);

            this.x = this.centerX + (int) (horizontalRadius * Math.cos(this.angle));
            this.y = this.centerY + (int) (horizontalRadius * Math.sin(this.angle));
        }
        // Set last, so ready is false from the reset until x, y and limit are written.
        this.ready = true;
    }
}
