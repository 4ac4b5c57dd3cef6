package caltaro.topoSK42_light;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * TabHost as a device runs it: the framework's own code builds the tab indicators (Robolectric's
 * shadow keeps tabs in a list and leaves the TabWidget empty). Set in robolectric.properties.
 */
@Implements(TabHost.class)
public class DeviceTabHostShadow extends ShadowViewGroup {
    /** The tab specs run the framework's code too. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
