package expressions;

/**
 * Builds map style expressions in the style specification's array form, e.g. interpolate(linear(), zoom(),
 * stop(17, 0), stop(18, 1)) is ["interpolate", ["linear"], ["zoom"], 17, 0, 18, 1].
 */
public class ExpressionFactory {
    public static Object[] linear() {
        return new Object[]{"linear"};
    }

    public static Object[] zoom() {
        return new Object[]{"zoom"};
    }

    /** One stop: an input value and its output. */
    public static Object[] stop(Object input, Object output) {
        return new Object[]{input, output};
    }

    /** Interpolates the input between the stops with the given interpolation. */
    public static Object[] interpolate(Object[] interpolation, Object[] input, Object[]... stops) {
        Object[] expression = new Object[3 + 2 * stops.length];
        expression[0] = "interpolate";
        expression[1] = interpolation;
        expression[2] = input;
        for (int i = 0; i < stops.length; i++) {
            expression[3 + 2 * i] = stops[i][0];
            expression[4 + 2 * i] = stops[i][1];
        }
        return expression;
    }
}
