/*
 * Makes spinner selection in tests run the real AbsSpinner code instead of Robolectric's shadow.
 * The overriding setSelection passes the position to a reflector proxy whose @Direct method calls
 * the framework's own implementation and skips this shadow.
 */
package caltaro.topoSK42_light;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Spinner selection as a device does it: the listener hears of a new selection at the next layout,
 * not inside setSelection (Robolectric's own shadow calls it at once, before onCreate has found the
 * views the screens' listeners use). Set for every test in robolectric.properties.
 */
@Implements(AbsSpinner.class)
public class LayoutSpinnerShadow extends ShadowAbsSpinner {
    @RealObject AbsSpinner spinner;

    @Implementation
    @Override
    protected void setSelection(int position) {
        // Without @Direct, the reflector call would come back into this shadowed method and
        // recurse.
        reflector(Real.class, spinner).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface Real {
        @Direct
        void setSelection(int position);
    }
}
