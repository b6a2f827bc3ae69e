package net.welvazo.bde.core.math;

/** Grid snapping. A step of 0 or less disables snapping. */
public final class Snap {

    private Snap() {}

    public static double value(double v, double step) {
        if (step <= 0.0) return v;
        // Example: 0.37 with step 0.25 gives 0.25. Math.round rounds ties up, so 0.125 gives 0.25
        // and -0.125 gives 0.
        return Math.round(v / step) * step;
    }

    /** Snap an angle (radians) to a step given in degrees. */
    public static double angleRadians(double radians, double stepDegrees) {
        if (stepDegrees <= 0.0) return radians;
        double step = Math.toRadians(stepDegrees);
        return Math.round(radians / step) * step;
    }

    /** Snap a scale factor to a step around 1 and keep it off zero. */
    public static double scaleFactor(double factor, double step) {
        // Never return exactly 0.
        double snapped = step <= 0.0 ? factor : 1.0 + Math.round((factor - 1.0) / step) * step;
        // Snapping is around 1, so identity stays on the grid: 1.37 with step 0.25 gives 1.25. The
        // result is kept at least 1e-4 from zero with its sign, and an exact 0 becomes +1e-4.
        if (Math.abs(snapped) < 1e-4) snapped = snapped < 0 ? -1e-4 : 1e-4;
        return snapped;
    }
}
