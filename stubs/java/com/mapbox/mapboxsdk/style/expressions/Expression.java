// Stand-in for the Mapbox Maps SDK's style Expression (the SDK runs on its native renderer, which cannot run
// here): an expression kept in the style specification's array form, e.g. interpolate(linear(), zoom(),
// stop(17, 0), stop(18, 1)) is ["interpolate", ["linear"], ["zoom"], 17, 0, 18, 1].
package com.mapbox.mapboxsdk.style.expressions;

public class Expression {
    private final Object[] array;

    Expression(Object... array) {
        this.array = array;
    }

    public static Interpolator linear() {
        return new Interpolator("linear");
    }

    public static Expression zoom() {
        return new Expression("zoom");
    }

    /** One stop: an input value and its output. */
    public static Stop stop(Object input, Object output) {
        return new Stop(input, output);
    }

    /** Interpolates the input between the stops with the given interpolation. */
    public static Expression interpolate(Interpolator interpolation, Expression input, Stop... stops) {
        Object[] expression = new Object[3 + 2 * stops.length];
        expression[0] = "interpolate";
        expression[1] = interpolation.toArray();
        expression[2] = input.toArray();
        for (int i = 0; i < stops.length; i++) {
            expression[3 + 2 * i] = stops[i].input;
            expression[4 + 2 * i] = stops[i].output;
        }
        return new Expression(expression);
    }

    /** The expression in the style specification's array form. */
    public Object[] toArray() {
        return array;
    }

    public static class Interpolator extends Expression {
        Interpolator(Object... array) {
            super(array);
        }
    }

    public static class Stop {
        private final Object input;
        private final Object output;

        Stop(Object input, Object output) {
            this.input = input;
            this.output = output;
        }
    }
}
