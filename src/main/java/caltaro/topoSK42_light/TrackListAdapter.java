/*
 * Feeds a list view with one row per recorded track point, reading five parallel lists in which
 * index i of each list describes the same point. getCount follows the positions list, so the other
 * lists must be at least as long. getView reuses row views through a ViewHolder kept in the view's
 * tag and applies a colour scheme picked by colorMode. It then formats the point's time, its
 * coordinates or a no-fix marker, its path length and the time spent in place.
 */
package caltaro.topoSK42_light;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;

public class TrackListAdapter extends BaseAdapter
{
    Context context;

    ArrayList<LatLng> positions;
    ArrayList<Long> times;
    ArrayList <Integer> stillTimes ;
    ArrayList <Integer> pathLengths ;
    ArrayList <Integer> gpsFlags ;
    static class ViewHolder
    {
        TextView name;
        TextView latLngText;
        TextView timeText;
        TextView stateText;
        TextView lengthText;
    }

    LayoutInflater inflater;
    /**
     * Shared field that each getView call reassigns; it only holds the holder of the row being
     * built.
     */
    ViewHolder holder = null;
    int colorMode;

    /**
     * The lists are stored as given, not copied.
     */
    public TrackListAdapter(Context context,ArrayList<LatLng> trackPositions,ArrayList<Long> times , ArrayList <Integer> stillTimes , ArrayList <Integer> pathLengths ,ArrayList <Integer> flags, int colorMode)
    {
        this.context = context;
        this.positions=trackPositions;
        this.times = times;
        this.stillTimes = stillTimes;
        this.pathLengths = pathLengths;
        this.gpsFlags= flags;
        this.colorMode=colorMode;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return positions.size();
    }

    public Object getItem(int i)
    {
        return null;
    }

    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent)
    {
        // A null view means a fresh row: item_gps_log is inflated, its five text views are looked
        // up once and kept in the view's tag. A recycled view brings its holder back from the tag.
        View viewItem = view;
        if (viewItem == null)
        {
           holder = new ViewHolder();
           viewItem = inflater.inflate(R.layout.item_gps_log, parent, false);
            holder.name = (TextView)viewItem.findViewById(R.id.ItemGpsLod_N);
            holder.latLngText = (TextView)viewItem.findViewById(R.id.ItemGpsLod_LatLng);
            holder.timeText = (TextView)viewItem.findViewById(R.id.ItemGpsLod_Time);
            holder.stateText = (TextView)viewItem.findViewById(R.id.ItemGpsLod_State);
            holder.lengthText = (TextView)viewItem.findViewById(R.id.ItemGpsLod_Len);

            // name carries the row position as its tag, and the tag is refreshed on reuse as well.
            holder.name.setTag(pos);
            viewItem.setTag(holder);
        }else{
            holder = (ViewHolder) viewItem.getTag();
            ((ViewHolder)viewItem.getTag()).name.setTag(pos);
        }


        // Modes 0 and 2 give black text with a blue length, and mode 1 makes everything yellow;
        // any other value leaves whatever colours a recycled row had.
        switch (colorMode){
            case 0:
                holder.name.setTextColor(Color.BLACK);
                holder.latLngText.setTextColor(Color.BLACK);
                holder.timeText.setTextColor(Color.BLACK);
                holder.stateText.setTextColor(Color.BLACK);
                holder.lengthText.setTextColor(Color.BLUE);
                break;
            case 1:
                holder.name.setTextColor(Color.YELLOW);
                holder.latLngText.setTextColor(Color.YELLOW);
                holder.timeText.setTextColor(Color.YELLOW);
                holder.stateText.setTextColor(Color.YELLOW);
                holder.lengthText.setTextColor(Color.YELLOW);
                break;
            case 2:
                holder.name.setTextColor(Color.BLACK);
                holder.latLngText.setTextColor(Color.BLACK);
                holder.timeText.setTextColor(Color.BLACK);
                holder.stateText.setTextColor(Color.BLACK);
                holder.lengthText.setTextColor(Color.BLUE);

                break;
        }

        holder.name.setText(String.format("%d.  ",pos + 1));

        // Stored times are Unix seconds, so they are scaled to milliseconds. The deprecated
        // getters give local time, with the year offset by 1900 and the month counted from 0,
        // hence the +1900 and +1; e.g. 0 in a UTC zone shows 1970.01.01  00:00:00.
        Date date = new Date(times.get(pos)*1000);


        int hours = date.getHours();
        int min = date.getMinutes();
        int day = date.getDay();

        holder.timeText.setPadding(5,0,0,0);
        holder.timeText.setText(String.format("%d.%02d.%02d  %02d:%02d:%02d",date.getYear() +1900,date.getMonth() +1, date.getDate(),date.getHours(), date.getMinutes(), date.getSeconds()));

        // Fix rows: coordinates above 180 or 360 show the no-GPS text, and others show six
        // decimals after the same 0.0000004 offset used when saving.
        if (gpsFlags.get(pos)==0) {
            if(positions.get(pos).latitude>180 || positions.get(pos).longitude>360){
                holder.latLngText.setText(String.format("%s",context.getResources().getString(R.string.noGPS)));

            }else{
                holder.latLngText.setText(String.format("%s:%06f  %s:%06f",context.getResources().getString(R.string.Lat),positions.get(pos).latitude + 0.0000004,context.getResources().getString(R.string.Lng),positions.get(pos).longitude + 0.0000004));
            }
            holder.lengthText.setPadding(5,0,5,0);

            // Metres to kilometres, e.g. 1234 shows " 1.234km". Zero or negative lengths, such as
            // the -1 saveTrackPoint stores for new fix rows, are left blank.
            if (pathLengths.get(pos)>0) {
                holder.lengthText.setText(String.format(" %.3fkm", 0.001f * pathLengths.get(pos)));
            }
            else
                holder.lengthText.setText("");
        } else {

            // No-fix rows show the marker in blue, or in red in colour mode 1, which overrides the
            // colour set above.
            holder.latLngText.setText(String.format("%s",context.getResources().getString(R.string.noGPS)));
            if (colorMode!=1)
                holder.latLngText.setTextColor(Color.BLUE);
            else
                holder.latLngText.setTextColor(Color.RED);
            holder.lengthText.setText("");
            // This blank is overwritten below, so no-fix rows still show their still time.
            holder.stateText.setText("");

        }
        holder.stateText.setPadding(5,0,5,0);

        // The italic font is loaded from assets on every call.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/libertine_it.ttf");
        holder.stateText.setTypeface(tf);
        // Seconds are split into h:mm:ss, e.g. 3725 gives 1:02:05; zero shows just spaces.
        if (stillTimes.get(pos)>0 ) {
            holder.stateText.setText(String.format("  %s %d:%02d:%02d", context.getResources().getString(R.string.OnPlace), stillTimes.get(pos) / 3600, (stillTimes.get(pos) / 60) % 60, stillTimes.get(pos) % 60));
        }else {
            holder.stateText.setText("  ");
        }

        return viewItem;
    }
}
