package caltaro.topoSK42_light;

import android.app.Activity;
import android.os.Bundle;

/** Screen Main opens under R.string.lab_trg8; the first commit holds nothing of what it shows. */
public class Trg8_CardList extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lab_trg8);
    }
}
