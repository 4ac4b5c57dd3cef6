/*
 * Binds parallel lists of point data (names, X, Y, zone, altitude, two float lists and a color
 * index) to list rows, each with a checkbox whose state is kept in checked as 1 or 0. The lists
 * are the caller's own objects: getCount follows names, and sortByName reorders all of them in
 * place so the caller sees the new order. checked is sized from the pointsCount given at
 * construction, not from names, so that count must cover every row getView draws. resetChecked and
 * each sort reset checked to zeros. SimpleTextAdapter is a separate, simpler adapter that inflates
 * a new row view for every call.
 */
package caltaro.topoSK42_light;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class PointListAdapter extends BaseAdapter implements View.OnClickListener {
    ArrayList<String> names;
    ArrayList<String> xValues;
    ArrayList<String> yValues;
    ArrayList<String> zoneValues;
    ArrayList<String> altitudes;
    /**
     * Neither float list is shown in rows; sortByName only keeps them in step with names.
     */
    ArrayList<Float> primaryValues;
    ArrayList<Float> secondaryValues;
    /**
     * Index into Trg0.colorPalette for the row's color swatch.
     */
    ArrayList<Integer> colorIndexes;
    /**
     * One entry per row: 1 if ticked, 0 if not; onClick updates it.
     */
    ArrayList<Integer> checked;
    PointViewHolder holder = null;
    LayoutInflater inflater;
    Context context;
    /**
     * 1 gives yellow text, 0 and 2 black; any other value leaves a row's text colors as they were.
     */
    int colorMode;
    /**
     * Size used whenever checked is reset.
     */
    int count;
    boolean showColors;


    public PointListAdapter(Context ctx,
                            ArrayList<String> names,
                            ArrayList<String> xVals,
                            ArrayList<String> yVals,
                            ArrayList<String> zones,
                            ArrayList<String> alts,
                            ArrayList<Float> table,
                            ArrayList<Float> adds,
                            ArrayList<Integer> cIndexes,
                            int cMode,
                            int pointsCount,
                            boolean showCols
    ) {

        context = ctx;
        this.names = names;
        xValues = xVals;
        yValues = yVals;
        zoneValues = zones;
        altitudes = alts;
        primaryValues = table;
        secondaryValues = adds;
        colorIndexes = cIndexes;
        colorMode = cMode;
        count = pointsCount;
        showColors = showCols;
        checked = new ArrayList<Integer>();
        // Every row starts unticked.
        resetList(count, checked);
    }

    /**
     * Replaces the contents of items with count zeros; a count of 0 leaves it empty.
     */
    void resetList(int count, ArrayList<Integer> items) {
        items.clear();
        for (int i = 0; i < count; i++)
            items.add(0);
    }

    public void resetChecked() {
        resetList(count, checked);
    }

    /**
     * Sorts names in place and reorders the other lists to match, so the caller's list objects see
     * the new order. An empty list is left untouched. Rows are ordered by a stable sort of their
     * indexes, so duplicate names keep their own data in their order: [B, A, B] sorts to [A, B, B]
     * with data from indexes 1, 0, 2.
     */
    void sortByName() {
        if (!names.isEmpty()) {
            // The copy lets the comparator read the original names while names itself is sorted
            // below.
            final ArrayList<String> given = new ArrayList<>(names);
            ArrayList<Integer> order = new ArrayList<>();
            for (int i = 0; i < names.size(); i++) {
                order.add(i);
            }
            // String.compareTo is case-sensitive, so every uppercase name sorts before lowercase
            // ones, e.g. "Z" before "a".
            Collections.sort(order, (a, b) -> given.get(a).compareTo(given.get(b)));
            // Both sorts use the same natural order, so names ends up matching order position by
            // position.
            Collections.sort(names);
            ArrayList<String> Xs = new ArrayList<>();
            ArrayList<String> Ys = new ArrayList<>();
            ArrayList<String> Zs = new ArrayList<>();
            ArrayList<String> Hs = new ArrayList<>();
            ArrayList<Integer> Cs = new ArrayList<>();
            ArrayList<Float> Ts = new ArrayList<>();
            ArrayList<Float> Ds = new ArrayList<>();

            // New lists are built first and then copied back with clear and addAll, so the
            // caller's list objects change, not just this adapter's references.
            for (int k = 0; k < names.size(); k++) {
                int nn = order.get(k);
                Xs.add(xValues.get(nn));
                Ys.add(yValues.get(nn));
                Zs.add(zoneValues.get(nn));
                Hs.add(altitudes.get(nn));
                Cs.add(colorIndexes.get(nn));
                Ts.add(primaryValues.get(nn));
                Ds.add(secondaryValues.get(nn));
            }
            xValues.clear();
            yValues.clear();
            zoneValues.clear();
            altitudes.clear();
            colorIndexes.clear();
            primaryValues.clear();
            secondaryValues.clear();

            xValues.addAll(Xs);
            yValues.addAll(Ys);
            zoneValues.addAll(Zs);
            altitudes.addAll(Hs);
            colorIndexes.addAll(Cs);
            primaryValues.addAll(Ts);
            secondaryValues.addAll(Ds);
            // Ticks are cleared because they would no longer match their rows after reordering.
            resetList(count, checked);
            notifyDataSetChanged();
        }
    }

    /**
     * Cached views of one point row.
     */
    static class PointViewHolder {
        TextView nameView;
        TextView xView;
        TextView yView;
        TextView heightView;
        CheckBox checkBox;
        ImageView colorView;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is looked up again on every call.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            holder = new PointViewHolder();
            convertView = inflater.inflate(R.layout.point_list_item, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.PointL_Name);
            holder.xView = (TextView) convertView.findViewById(R.id.PointL_X);
            holder.yView = (TextView) convertView.findViewById(R.id.PointL_Y);
            holder.heightView = (TextView) convertView.findViewById(R.id.PointL_H);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.PointL_checkBox);
            holder.colorView = (ImageView) convertView.findViewById(R.id.Point_image);
            // The checkbox tag carries the row position that onClick writes to; the else branch
            // updates it when a view is reused.
            holder.checkBox.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (PointViewHolder) convertView.getTag();
            ((PointViewHolder) convertView.getTag()).checkBox.setTag(position);
        }
        holder.checkBox.setOnClickListener(this);
        // A recycled row shows this row's tick, not the one it had before.
        holder.checkBox.setChecked(checked.get(position) == 1);

        // Text colors are reset on every bind, so a recycled row doesn't keep the colors of its
        // last use.
        switch (colorMode) {
            case 0:
                holder.nameView.setTextColor(Color.BLACK);
                holder.xView.setTextColor(Color.BLACK);
                holder.yView.setTextColor(Color.BLACK);
                holder.heightView.setTextColor(Color.BLACK);
                break;
            case 1:
                holder.nameView.setTextColor(Color.YELLOW);
                holder.xView.setTextColor(Color.YELLOW);
                holder.yView.setTextColor(Color.YELLOW);
                holder.heightView.setTextColor(Color.YELLOW);
                break;
            case 2:
                holder.nameView.setTextColor(Color.BLACK);
                holder.xView.setTextColor(Color.BLACK);
                holder.yView.setTextColor(Color.BLACK);
                holder.heightView.setTextColor(Color.BLACK);
        }
        // Rows are numbered from 1, e.g. "1.  Camp".
        holder.nameView.setText(String.format("%d.  ", position + 1) + names.get(position));
        holder.xView.setText("X: " + xValues.get(position));
        holder.yView.setText("Y: " + yValues.get(position) + "  " + zoneValues.get(position));
        holder.heightView.setText(context.getResources().getString(R.string.Alt) + altitudes.get(position));
        if (showColors) {
            holder.colorView.setVisibility(View.VISIBLE);
            holder.colorView.setImageBitmap(null);
            // Swatch width is 7.5% of Main.buttonHeight (e.g. 800 gives 60 px); the height is
            // fixed at 20.
            holder.colorView.getLayoutParams().width = (int) (Main.buttonHeight * 0.075);
            holder.colorView.getLayoutParams().height = 20;
            // An index outside Trg0.colorPalette falls back to entry 0 instead of throwing.
            if (colorIndexes.get(position) < Trg0.colorPalette.length && colorIndexes.get(position) >= 0) {
                holder.colorView.setImageDrawable(new ColorDrawable(Trg0.colorPalette[colorIndexes.get(position)]));
            } else {
                holder.colorView.setImageDrawable(new ColorDrawable(Trg0.colorPalette[0]));
            }
        } else
            holder.colorView.setVisibility(View.INVISIBLE);
        return convertView;
    }

    /**
     * Stores the checkbox's new state as 1 or 0 at the position held in its tag.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.PointL_checkBox) {
            if (((CheckBox) v).isChecked()) {
                int position = (Integer) v.getTag();
                checked.set(position, 1);
            } else {
                int position = (Integer) v.getTag();
                checked.set(position, 0);
            }
        }
    }


    /**
     * Shows name, value and altitude per row without checkbox handling; mode is not set by the
     * constructor, so it starts at 0 and gives black text.
     */
    public static class SimpleTextAdapter extends BaseAdapter {
        ArrayList<String> values;
        ArrayList<String> altitudes;
        ArrayList<String> names;
        Context context;
        LayoutInflater inflater;
        int mode;

        public SimpleTextAdapter(Context ctx, ArrayList<String> names, ArrayList<String> values, ArrayList<String> altitudes) {
            this.context = ctx;
            this.names = names;
            this.values = values;
            this.altitudes = altitudes;
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // No view recycling: a new row is inflated on every call.
            View view = inflater.inflate(R.layout.listview_item, parent, false);
            TextView name = (TextView) view.findViewById(R.id.lv_cur_TxtMain);
            TextView value = (TextView) view.findViewById(R.id.lv_cur_TxtAdd);
            TextView altitude = (TextView) view.findViewById(R.id.lv_CurTxtAdd2);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.lv_chBox);
            switch (mode) {
                case 0:
                    name.setTextColor(Color.BLACK);
                    value.setTextColor(Color.BLACK);
                    altitude.setTextColor(Color.BLACK);
                    break;
                case 1:
                    name.setTextColor(Color.YELLOW);
                    value.setTextColor(Color.YELLOW);
                    altitude.setTextColor(Color.YELLOW);
                    break;
                case 2:
                    name.setTextColor(Color.BLACK);
                    value.setTextColor(Color.BLACK);
                    altitude.setTextColor(Color.BLACK);
            }
            name.setText(names.get(position));
            value.setText(values.get(position));
            // The altitude is shown with " c." appended.
            altitude.setText(altitudes.get(position) + " c.");
            return view;
        }
    }
}
