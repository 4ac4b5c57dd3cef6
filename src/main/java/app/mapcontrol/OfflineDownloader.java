/*
 * Builds the offline-download dialog from its layout and passes a confirmed request to a listener.
 * The constructor wires up the name field, the two zoom pickers and both buttons. Start checks the
 * name, closes the dialog and hands the listener the trimmed name and the zoom range in order. The
 * window is sized to a share of the screen width.
 */
package app.mapcontrol;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import caltaro.topoSK42_light.R;

/**
 * Asks for the name of the area to download and its zoom range. Both zooms are picked between
 * minZoom and maxZoom; the lowest starts at the map's current zoom, the highest at maxZoom. The
 * name is at most maxNameLength characters and may not be empty.
 */
public class OfflineDownloader extends Dialog {
    public interface DownloadRequestListener {
        void onDownloadRequested(String regionName, int minZoom, int maxZoom);
    }

    /**
     * Null until setDownloadRequestListener is called. With no listener, Start only closes the
     * dialog.
     */
    private DownloadRequestListener downloadRequestListener;

    public OfflineDownloader(Context context, boolean isLargeScreen, int screenWidth, int minZoom, int maxZoom,
                             int currentZoom, int maxNameLength) {
        super(context);
        setTitle(R.string.mb_Download);
        setContentView(R.layout.offline_download);
        final EditText nameField = findViewById(R.id.offline_name);
        // Replaces whatever filters the layout set with this single length limit.
        nameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNameLength)});
        final NumberPicker fromPicker = zoomPicker(R.id.offline_minZoom, minZoom, maxZoom, currentZoom);
        final NumberPicker toPicker = zoomPicker(R.id.offline_maxZoom, minZoom, maxZoom, maxZoom);
        findViewById(R.id.offline_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.offline_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so a name of only spaces counts as empty: the dialog stays
                // open and the field shows an error.
                String name = nameField.getText().toString().trim();
                if (name.isEmpty()) {
                    nameField.setError(getContext().getString(R.string.SelectName));
                    return;
                }
                dismiss();
                // The two pickers are independent, so "from" may end up above "to". min and max
                // put them in order: from 15 and to 10 are sent as 10 and 15.
                int from = fromPicker.getValue();
                int to = toPicker.getValue();
                if (downloadRequestListener != null)
                    downloadRequestListener.onDownloadRequested(name, Math.min(from, to), Math.max(from, to));
            }
        });
        // The width is 60% of screenWidth on large screens and 90% otherwise, so 1080 px gives
        // 972. The height follows the content.
        getWindow().setLayout((int) (screenWidth * (isLargeScreen ? 0.6 : 0.9)), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setDownloadRequestListener(DownloadRequestListener listener) {
        downloadRequestListener = listener;
    }

    private NumberPicker zoomPicker(int id, int min, int max, int value) {
        NumberPicker picker = findViewById(id);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Clamps the starting value into the picker's range: a current zoom of 3 with min 5 starts
        // at 5.
        picker.setValue(Math.max(min, Math.min(max, value)));
        return picker;
    }
}
