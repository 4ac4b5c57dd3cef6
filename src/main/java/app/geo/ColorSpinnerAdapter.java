/*
 * Feeds an int colour array to a spinner, drawing each row and drop-down entry as a swatch whose
 * background is the colour at that position, with its image and text hidden. The array sits in a
 * static field, so the most recently constructed adapter sets the colours and count for every
 * instance.
 */
package app.geo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import caltaro.topoSK42_light.R;

public class ColorSpinnerAdapter extends ArrayAdapter<Integer> {
    /**
     * Shared by every instance and replaced by each constructor call; getCount reads its length.
     */
    public static int[] colors;
    LayoutInflater inflater;

    public ColorSpinnerAdapter(final Context context, final int textViewResourceId, final int[] objects) {
        // The array is not passed to ArrayAdapter, so the base item list stays empty; counts and
        // colours come from colors instead.
        super(context, textViewResourceId);
        ColorSpinnerAdapter.colors = objects;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Inflates a fresh row on every call and ignores the passed view, so rows are never reused.
     * Positions at or beyond colors.length keep the layout's own background.
     */
    public View createItemView(final int index, final View view, final ViewGroup parent) {
        final View itemView = this.inflater.inflate(R.layout.img_spinner_item, parent, false);
        final ImageView image = (ImageView) itemView.findViewById(R.id.image_ImgSpinner);
        final TextView text = (TextView) itemView.findViewById(R.id.txt_ImgSpinner);

        if (index < colors.length) {
            final LinearLayout cnt = (LinearLayout) itemView.findViewById(R.id.cnt_ImgSpinner);
            cnt.setBackgroundColor(colors[index]);
        }
        image.setVisibility(View.INVISIBLE);
        text.setVisibility(View.INVISIBLE);
        return itemView;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        return this.createItemView(position, convertView, parent);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        return this.createItemView(position, convertView, parent);
    }
}
