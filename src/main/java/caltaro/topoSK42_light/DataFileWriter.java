/*
 * Moves survey points between this app's SharedPreferences and an XML file with a data root
 * holding one point element per point. start() picks the direction. If saving is set, ExportTask
 * writes the points from the indexed preference keys (Name0, X0, …, with the total under the
 * Points string key) to the file. Otherwise ImportTask parses the file into the new-point lists,
 * merges them with the points already stored or replaces those points, and writes the merged set
 * back to the preferences. Both tasks run off the UI thread behind a spinner that can't be
 * cancelled, and they report success in a toast.
 */
package caltaro.topoSK42_light;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import app.geo.DatumConverter;
import app.geo.GaussKrugerCoord;

public class DataFileWriter {
    /**
     * savePoints writes at most this many points; any point past this index is dropped when an
     * import is saved.
     */
    final int maxPoints = Trg0.maxPoints;
    /**
     * Read from the dX and dY preferences by loadOffsets, and passed to GaussKrugerCoord for each
     * imported point that has a Z value.
     */
    int offsetX = 0;
    int offsetY = 0;
    Context context;
    String path;
    /**
     * True runs an export; false runs an import, and then mode picks its kind: 0 adds to the
     * stored points, anything else replaces them.
     */
    boolean saving;
    int mode;

    /**
     * Parallel lists of the points parsed from the file in this import: index i in all eight lists
     * describes one point. They stay null until clearLists runs, so start must call it before an
     * ImportTask.
     */
    ArrayList<String> names = null;
    ArrayList<String> xValues = null;
    ArrayList<String> zValues = null;
    ArrayList<String> yValues = null;
    ArrayList<String> hValues = null;
    ArrayList<Float> latitudes = null;
    ArrayList<Float> longitudes = null;
    ArrayList<Integer> images = null;

    /**
     * The merged set that savePoints writes: the stored points (only when adding), then the new
     * ones from appendPoints, in the same parallel-index layout.
     */
    ArrayList<String> pointNames = null;
    ArrayList<String> pointXValues = null;
    ArrayList<String> pointZValues = null;
    ArrayList<String> pointYValues = null;
    ArrayList<String> pointHValues = null;
    ArrayList<Float> pointLatitudes = null;
    ArrayList<Float> pointLongitudes = null;
    ArrayList<Integer> pointImages = null;

    /**
     * start launches a task only while this is true.
     */
    boolean ready = true;


    private class ExportTask extends AsyncTask<Void, Integer, String> {
        FileOutputStream output = null;
        int pointCount;
        /**
         * Copied from the outer path. Set to null on failure so that onPostExecute skips the
         * success toast.
         */
        String path;

        @Override
        protected String doInBackground(Void... params) {
            XmlSerializer serializer;
            try {
                // настройки
                SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.Pref_FileName), Context.MODE_PRIVATE);
                if (pref == null) return "";
                path = DataFileWriter.this.path;
                // Opening the stream truncates an existing file, so a failed export can leave it
                // partly written.
                output = new FileOutputStream(path);

                serializer = Xml.newSerializer();
                serializer.setOutput(output, "UTF-8");
                serializer.startDocument(null, Boolean.valueOf(true));
                // Turns on indenting, so each element goes on its own indented line.
                serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
                // шапка
                SimpleDateFormat sdt = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                // Writes an XML comment with the app name and the export time in the yyyy.MM.dd
                // HH:mm:ss pattern, in local time.
                serializer.comment(context.getResources().getString(R.string.my_app_name) + "  " + sdt.format(new Date(System.currentTimeMillis())));
                serializer.startTag(null, "data");
                // The number of points to write comes from the same count key that savePoints
                // sets, so indices 0 to pointCount-1 are expected to exist.
                pointCount = pref.getInt(context.getResources().getString(R.string.Points), 0);
                // записать точки
                for (int i = 0; i < pointCount; i++) {
                    serializer.startTag(null, "point");
                    // Spaces become underscores, so "Point 1" is written as "Point_1". Import
                    // reads the name as written and does not turn the underscores back.
                    serializer.attribute(null, "name", pref.getString(String.format("Name%d", i), "").replace(" ", "_"));
                    serializer.attribute(null, "X", pref.getString(String.format("X%d", i), ""));
                    // X and Y are always written, even when empty. Z and H are written only when
                    // non-empty, so a point without Z has no zone on re-import and gets no
                    // lat/long.
                    if (pref.getString(String.format("Z%d", i), "").isEmpty() == false)
                        serializer.attribute(null, "Z", pref.getString(String.format("Z%d", i), ""));
                    serializer.attribute(null, "Y", pref.getString(String.format("Y%d", i), ""));
                    if (pref.getString(String.format("H%d", i), "").isEmpty() == false)
                        serializer.attribute(null, "H", pref.getString(String.format("H%d", i), ""));
                    // The image (marker colour) index, as import reads it; 0, the default, is omitted.
                    if (pref.getInt(String.format("Img%d", i), 0) != 0)
                        serializer.attribute(null, "img", String.valueOf(pref.getInt(String.format("Img%d", i), 0)));
                    // A missing key reads as 0. The LatLng attribute is written only when both
                    // values are non-zero, so a point whose latitude or longitude is exactly 0
                    // loses it. ImportTask never reads this attribute and recomputes lat/long from
                    // X, Z and Y.
                    float lt = pref.getFloat(String.format("Lat%d", i), 0.0f);
                    float lg = pref.getFloat(String.format("Lng%d", i), 0.0f);
                    if (lt != 0.0f && lg != 0.0f) {
                        serializer.attribute(null, "LatLng", formatLatLng(new LatLng(lt, lg)));
                    }
                    serializer.endTag(null, "point");
                }
                serializer.endTag(null, "data");
                serializer.endDocument();
                // Flushes the serializer's buffered text into the stream before it is closed. The
                // finally block closes it a second time, which has no effect on a
                // FileOutputStream.
                serializer.flush();
                output.close();

            } catch (Exception e) {
                Log.e("Task_ExportToXml  Err.", e.toString());
                path = null; // nothing saved: no "Saved" toast
            } finally {
                try { if (output != null) output.close(); } catch (IOException ignore) { }
            }

            // The result string is unused; onPostExecute decides what to show from path.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground and closes the dialog that onPreExecute
            // opened, whether or not the export succeeded.
            progressDialog.dismiss();
            if (path != null) {
                Toast.makeText(context.getApplicationContext(),
                        String.format("%s -  %d", context.getResources().getString(R.string.Saved), pointCount),
                        Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Created in onPreExecute, which AsyncTask runs before doInBackground, so it is set by the
         * time onPostExecute dismisses it.
         */
        ProgressDialog progressDialog;

        @Override
        // запуск диалога
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(context.getResources().getString(R.string.DataSaving));
            progressDialog.setMessage("");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);// not cancelable
            progressDialog.show();
        }
    }

    private class ImportTask extends AsyncTask<Void, Integer, String> {
        boolean addToExisting = false;
        String path;
        int importedCount = 0;

        /**
         * True merges the file's points with the stored ones; false replaces the stored set with
         * the file's points.
         */
        ImportTask(boolean ae) {
            addToExisting = ae;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // settings
                SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.Pref_FileName), Context.MODE_PRIVATE);
                if (pref == null) return "";
                path = DataFileWriter.this.path;

                // всё прочитать в xml
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                // readFile returns null if the file can't be opened or read. StringReader then
                // throws a NullPointerException, which the outer catch turns into no save and no
                // toast.
                parser.setInput(new StringReader(readFile(path)));

                String name = "";
                String xs = "";
                String ys = "";
                String zs = "";
                String hs = "";
                String img = "";

                // Walks the pull-parser events to the end of the document and reacts only to start
                // tags named point. The data root and any other elements are passed over.
                int i = parser.getEventType();
                while (i != XmlPullParser.END_DOCUMENT) {
                    if (i == XmlPullParser.START_TAG) {
                        if (parser.getName().equals("point")) {
                            try {
                                name = parser.getAttributeValue(null, "name");
                                // X and Y accept a decimal comma. If either attribute is missing,
                                // or img, X, Z or Y is not a number, the inner catch logs it, and
                                // the point is skipped without being counted.
                                xs = parser.getAttributeValue(null, "X").replace(",", ".");
                                ys = parser.getAttributeValue(null, "Y").replace(",", ".");
                                zs = parser.getAttributeValue(null, "Z");
                                hs = parser.getAttributeValue(null, "H");
                                img = parser.getAttributeValue(null, "img");

                                // The image index stays 0 when img is absent or empty.
                                int im = 0;
                                if (img != null) {
                                    if (img.isEmpty() == false) im = Integer.parseInt(img);
                                }
                                float lt = 0.0f;
                                float lg = 0.0f;
                                // атрибут Z может отсутствовать
                                if ((zs != null) && (zs.isEmpty() == false) && (xs.isEmpty() == false) && (ys.isEmpty() == false)) {
                                    // Each value is parsed as a float and then cast to int, which
                                    // drops the fraction: "6123456.7" becomes 6123456. The
                                    // geographic result is then shifted by DatumConverter.
                                    GaussKrugerCoord gaussKruger = new GaussKrugerCoord((int) Float.parseFloat(xs), (int) Float.parseFloat(zs), (int) Float.parseFloat(ys), true, offsetX, offsetY);
                                    gaussKruger.toGeographic();
                                    DatumConverter cnv = new DatumConverter(gaussKruger.latitude, gaussKruger.longitude);
                                    cnv.transform();
                                    // If Z is missing or X or Y is empty, lat/long stay 0. Export
                                    // then omits LatLng for that point.
                                    lt = (float) (cnv.outLatitude);
                                    lg = (float) (cnv.outLongitude);
                                }
                                // Reached only after every parse has succeeded, so a failed point
                                // adds nothing to any list, and the eight lists stay the same
                                // length.
                                importedCount++;
                                names.add(name);
                                xValues.add(xs);
                                zValues.add(zs);
                                yValues.add(ys);
                                hValues.add(hs);
                                images.add(im);
                                latitudes.add(lt);
                                longitudes.add(lg);
                            } catch (Exception e) {
                                Log.e("XML point import", e.toString());
                            }
                        }
                    }
                    // A malformed document throws here and falls to the outer catch. Points parsed
                    // before that are discarded, because savePoints is never reached.
                    i = parser.next();
                }
                // сохранить в настройках
                if (addToExisting) {
                    loadPoints(pref);
                }
                appendPoints();
                // Overwrites indices 0..n-1 and the count key. Keys for stored points at higher
                // indices stay in the preferences but are outside the new count.
                savePoints(pref);
            } catch (Exception ee) {
                Log.e("Task_ExportToXml  Err.", ee.toString());
                path = null; // nothing read: no "Added"/"Read" toast
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // Shows exactly one toast when the import succeeded: "Added" with the count when
            // merging, or "Read" with the count when replacing.
            if (path != null) {
                if (addToExisting) {
                    Toast.makeText(context.getApplicationContext(),
                            String.format("%s -  %d", context.getResources().getString(R.string.Added), importedCount),
                            Toast.LENGTH_SHORT).show();
                }
            }
            if (path != null) {
                if (addToExisting == false) {
                    Toast.makeText(context.getApplicationContext(),
                            String.format("%s -  %d", context.getResources().getString(R.string.Readed), importedCount),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

        ProgressDialog progressDialog;

        @Override
        // запуск диалога
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(context.getResources().getString(R.string.ReadData));
            progressDialog.setMessage("");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);// not cancelable
            progressDialog.show();
        }
    }

    // копировать найденные точки
    private void appendPoints() {
        int i;
        int j;
        // переименовать новые точки с совпадающими названиями
        for (i = 0; i < names.size(); i++) {
            for (j = 0; j < (pointNames.size()); j++) {
                if (names.get(i).equals(pointNames.get(j))) {
                    names.set(i, names.get(i) + " (2)");
                    break;
                }
            }
        }
        // добавить в найденные
        for (i = 0; i < names.size(); i++) {
            pointNames.add(names.get(i));
            pointXValues.add(xValues.get(i));
            pointZValues.add(zValues.get(i));
            pointYValues.add(yValues.get(i));
            pointHValues.add(hValues.get(i));
            pointLatitudes.add(latitudes.get(i));
            pointLongitudes.add(longitudes.get(i));
            pointImages.add(images.get(i));
        }
    }

    /**
     * Replaces all sixteen lists with new empty ones, so each import starts from nothing. start
     * calls it before every ImportTask.
     */
    private void clearLists() {
        names = new ArrayList<String>();
        xValues = new ArrayList<String>();
        zValues = new ArrayList<String>();
        yValues = new ArrayList<String>();
        hValues = new ArrayList<String>();
        latitudes = new ArrayList<Float>();
        longitudes = new ArrayList<Float>();
        images = new ArrayList<Integer>();
        names.clear();
        xValues.clear();
        zValues.clear();
        yValues.clear();
        hValues.clear();
        latitudes.clear();
        longitudes.clear();

        pointNames = new ArrayList<String>();
        pointXValues = new ArrayList<String>();
        pointZValues = new ArrayList<String>();
        pointYValues = new ArrayList<String>();
        pointHValues = new ArrayList<String>();
        pointLatitudes = new ArrayList<Float>();
        pointLongitudes = new ArrayList<Float>();
        pointImages = new ArrayList<Integer>();
        pointNames.clear();
        pointXValues.clear();
        pointZValues.clear();
        pointYValues.clear();
        pointHValues.clear();
        pointLatitudes.clear();
        pointLongitudes.clear();
    }

    /**
     * Six decimals, separated by two spaces, e.g. "55.750000  37.600000". String.format uses the
     * default locale, so a decimal comma such as "55,750000" is turned back into a dot.
     */
    private String formatLatLng(LatLng ll) {
        String lat = String.format("%.6f", ll.latitude);
        String lng = String.format("%.6f", ll.longitude);
        String format = lat + "  " + lng;
        return format.replace(",", ".");
    }

    // загрузить
    private void loadPoints(SharedPreferences pref) {
        // Reads count stored points into the merged lists. A missing string reads as "" and a
        // missing float as 0.
        int count = pref.getInt(context.getResources().getString(R.string.Points), 0);
        for (int i = 0; i < count; i++) {
            pointNames.add(pref.getString(String.format("Name%d", i), ""));
            pointXValues.add(pref.getString(String.format("X%d", i), ""));
            pointZValues.add(pref.getString(String.format("Z%d", i), ""));
            pointYValues.add(pref.getString(String.format("Y%d", i), ""));
            pointHValues.add(pref.getString(String.format("H%d", i), ""));
            pointLatitudes.add(pref.getFloat(String.format("Lat%d", i), 0.0f));
            pointLongitudes.add(pref.getFloat(String.format("Lng%d", i), 0.0f));
            int k = pref.getInt(String.format("Img%d", i), 0);
            // A negative image index is clamped to 0.
            if (k < 0) k = 0;
            pointImages.add(k);
        }
    }

    // поместить
    private void savePoints(SharedPreferences pref) {
        if (pref == null) return;
        SharedPreferences.Editor editor = pref.edit();
        int count = 0;
        if (editor != null) {
            // Walks every merged point but writes only indices below maxPoints, so count ends at
            // the smaller of the list size and maxPoints. With 150 points and a limit of 100,
            // points 100 to 149 are dropped.
            for (int i = 0; i < pointNames.size(); i++) {
                if (i < maxPoints) {
                    editor.putString(String.format("Name%d", i), pointNames.get(i));
                    // commit after each put writes the preference file synchronously each time, on
                    // the import's background thread.
                    editor.commit();
                    editor.putString(String.format("X%d", i), pointXValues.get(i));
                    editor.commit();
                    editor.putString(String.format("Z%d", i), pointZValues.get(i));
                    editor.commit();
                    editor.putString(String.format("Y%d", i), pointYValues.get(i));
                    editor.commit();
                    editor.putString(String.format("H%d", i), pointHValues.get(i));
                    editor.commit();
                    editor.putFloat(String.format("Lat%d", i), pointLatitudes.get(i));
                    editor.commit();
                    editor.putFloat(String.format("Lng%d", i), pointLongitudes.get(i));
                    editor.commit();
                    editor.putInt(String.format("Img%d", i), pointImages.get(i));
                    editor.commit();
                    count++;
                }
            }
        }
        // The count is written last and is the number actually stored. Readers use it to bound the
        // indexed keys.
        editor.putInt(context.getResources().getString(R.string.Points), count); // записать
        editor.commit();
    }

    void start() {
        // settings
        SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.Pref_FileName), Context.MODE_PRIVATE);
        File file = new File(path);

        if (saving && ready) {
            new ExportTask().execute();
        }
        if (saving == false && ready) {
            // Mode 0 adds to the stored points and any other mode replaces them. Both branches
            // reset the lists first, which the import needs; export doesn't use the lists.
            if (mode == 0) {
                clearLists();
                new ImportTask(true).execute(); // загрузить в существующие
            }
            if (mode != 0) {
                clearLists();
                new ImportTask(false).execute(); // загрузить в пустые
            }
        }
    }

    DataFileWriter(Context con, boolean saveFile, int Mode, String Path) {
        context = con;
        saving = saveFile;
        mode = Mode;
        path = Path;
        // The offsets are read once here, so a later change to dX or dY is not seen by this
        // instance.
        loadOffsets();
        ready = true;
    }

    public String readFile(String path) {
        // считать в строку из файла
        String s = "";
        // Reads the file one byte at a time into a buffer, then decodes it with the platform
        // default charset. Returns null if opening or reading fails, and the caller must handle
        // that.
        File file = new File(path);
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
        } catch (IOException e) {
            Log.e("XmlFromFile Err0", path + " " + e.toString());
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            int i = inputStream.read();
            while (i != -1) {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
            s = byteArrayOutputStream.toString();
        } catch (IOException e) {
            Log.e("XmlFromFile Err1", path + " " + e.toString());
            try { inputStream.close(); } catch (IOException ignore) { }
            return null;
        }
        return s;
    }

    // загрузить
    void loadOffsets() {
        // Defaults of 0 apply when no offsets are stored, which leaves coordinates unshifted.
        SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.Pref_FileName), Context.MODE_PRIVATE);
        offsetX = pref.getInt("dX", 0);
        offsetY = pref.getInt("dY", 0);
    }
}
