/*
 * Shows a modal dialog for picking an .xml data file to read, or a name to save under, and hands
 * the full path to DataFileWriter. The constructor takes the root folder from the "DataPlace"
 * preference, creates it if it is missing, and calls listDirectory. listDirectory refills five
 * parallel lists in place, one row per entry. FileListAdapter holds those same list objects, so a
 * later listDirectory followed by notifyDataSetChanged redraws the dialog. A folder tap lists that
 * folder, a file tap in read mode copies the file name into the name field, and OK joins
 * currentDir with that name; the dialog is built only if the first listing succeeds.
 */
package caltaro.topoSK42_light;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * The constructor does all the work: it builds the views and the AlertDialog on the context it is
 * given.
 */
public class FilePickerDialog extends Activity {
    Context context;
    int screenWidth;
    LinearLayout ll;
    ListView fileListView;
    EditText editFileName;
    /**
     * The constructor overwrites this from the DataPlace preference before anything is listed.
     */
    String rootDir = "/storage";
    /**
     * Folder of the last successful listing; OK saves under it, and a folder tap passes it on as
     * the new parent.
     */
    String currentDir;
    /**
     * Path the ".." row leads to.
     */
    String parentDir;
    /**
     * While true, listDirectory adds no ".." row; the constructor sets it to true.
     */
    boolean hideParent;
    String selectedPath;
    /**
     * True allows typing a name; false lets a file tap fill the name instead.
     */
    boolean saveMode;
    FileListAdapter fileAdapter = null;
    /**
     * The five m-lists are parallel: index k in each describes row k, and listDirectory always
     * adds to all five together.
     */
    ArrayList<String> mNames = null;
    ArrayList<String> mPaths = null;
    /**
     * Every row gets an empty string here.
     */
    ArrayList<String> mDescriptions = null;
    /**
     * For each row, how many readable, non-hidden entries came before its entry.
     */
    ArrayList<Integer> mIndexes = null;
    /**
     * Row kind: 1 is "..", 2 is a folder, 3 is an .xml file; it picks both the icon and the click
     * action.
     */
    ArrayList<Integer> mUrovni = null;
    /**
     * Files are listed only while this is true, and then only names ending in .xml, in any letter
     * case.
     */
    boolean xmlOnly = true;
    /**
     * Passed unchanged to DataFileWriter.
     */
    int dataType;

    /**
     * Builds and shows the dialog immediately; if the root folder can't be listed, it returns
     * without showing anything.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    @SuppressWarnings("deprecation")

    public FilePickerDialog(Context ctx, boolean isSave, int iDataType) {
        dataType = iDataType;
        context = ctx;
        saveMode = isSave;
        Display display;
        Point size = new Point();
        int width = 0;

        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        // Display.getSize exists from API 13 (HONEYCOMB_MR2) on; older devices fall back to the
        // deprecated getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            wm.getDefaultDisplay().getSize(size);
            width = size.x;
        } else {
            display = wm.getDefaultDisplay();
            width = display.getWidth();
        }

        screenWidth = width;
        selectedPath = "";

        // The lists must exist before listDirectory clears them.
        initLists();

        hideParent = true;
        xmlOnly = true;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        // DataPlace "0", which is also the default when the key is unset, keeps data in the app's
        // private my_archiv folder; any other value uses a folder named by R.string.my_app_name on
        // external storage.
        if (sp.getString("DataPlace", "0").equals("0"))
            rootDir = context.getFilesDir() + File.separator + "my_archiv";
        else
            rootDir = Environment.getExternalStorageDirectory().toString() + File.separator + context.getResources().getString(R.string.my_app_name);

        File rootDirFolder = new File(rootDir);
        // If the folder still doesn't exist after this, listDirectory below returns -1 and no
        // dialog appears.
        if (!rootDirFolder.exists())  rootDirFolder.mkdirs();

        // Passing rootDir as its own parent makes parentDir the root itself.
        int listed = listDirectory(rootDir, rootDir);
        if (listed >= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            if (isSave)
                builder.setTitle(ctx.getResources().getString(R.string.SaveData));
            else
                builder.setTitle(ctx.getResources().getString(R.string.ReadData));

            ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            builder.setView(ll);

            editFileName = new EditText(context);
            editFileName.setBackgroundColor(Color.rgb(245, 255, 255));
            // Typing works only in save mode; in read mode the field is filled by tapping a file
            // row.
            editFileName.setEnabled(isSave);
            editFileName.setPadding(0, 2, 0, 2);
            editFileName.setGravity(Gravity.CENTER);
            ll.addView(editFileName);

            fileListView = new ListView(context);
            // The list is a square 0.9 of the screen width, e.g. 1080 px gives 972 by 972.
            fileListView.setLayoutParams(new AbsListView.LayoutParams((int) (screenWidth * 0.9), (int) (screenWidth * 0.9)));
            // The adapter shares these list objects, so refilling them in place is enough to
            // update it.
            fileAdapter = new FileListAdapter(context, mNames, mPaths, mDescriptions);
            fileListView.setAdapter(fileAdapter);
            ll.addView(fileListView);

            builder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {


                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            // This listener does nothing; the real handler is attached after show() so that it
            // decides when to dismiss.
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            final AlertDialog alert = builder.create();
            Window window = alert.getWindow();
            window.setLayout((int) (screenWidth * 0.9), (int) (screenWidth * 0.9));
            alert.show();

            // getButton returns the button only after show() has created it. Replacing its click
            // listener bypasses the dialog's own dismiss, so the handler calls dismiss itself.
            Button b1 = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            b1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // The name is trimmed only for this test; the untrimmed text goes into the
                    // path.
                    if (editFileName.getText().toString().trim().length() > 0) {
                        selectedPath = currentDir + "/" + editFileName.getText().toString();
                        // The test is case-insensitive: "route" becomes "route.xml", while
                        // "Route.XmL" is kept as it is.
                        if (!(selectedPath.toUpperCase().endsWith(".XML")||selectedPath.toLowerCase().endsWith(".xml"))) selectedPath = selectedPath + ".xml";
                        DataFileWriter dataFile = new DataFileWriter(context, saveMode, dataType, selectedPath);
                        dataFile.start();
                    }
                    // The dialog closes whether or not a name was entered; a blank name passes
                    // nothing on.
                    alert.dismiss();
                }
            });
        }
    }

    /**
     * Returns 0 once the lists hold path's rows, or -1 if path is empty, missing or unlistable. An
     * empty parentPath means the parent is taken from File.getParent.
     */
    private int listDirectory(String path, String parentPath) {
        // The lists are cleared before the checks, so a failed listing leaves an empty list while
        // currentDir keeps its old value.
        mNames.clear();
        mPaths.clear();
        mDescriptions.clear();
        mIndexes.clear();
        mUrovni.clear();
        if (path.equals("")) return -1;
        File f = new File(path);
        if (!f.exists()) return -1;
        File[] files = f.listFiles();
        // listFiles returns null when path is not a directory or can't be read.
        if (files == null) return -1;
        currentDir = path;
        if (parentPath.equals(""))
            parentDir = f.getParent();
        else
            parentDir = parentPath;

        // An empty folder with hideParent false shows only the ".." row.
        if (files.length == 0 && !hideParent) {
            mUrovni.add(1);
            mNames.add("..");
            mPaths.add(parentDir);
            mDescriptions.add("");
            mIndexes.add(0);
            return 0;
        }
        // i counts the readable, non-hidden entries seen so far, including files that are not
        // shown. For [a.txt, b.xml], b.xml gets index 1.
        int i = 0;
        boolean isFile = false;
        for (File file : files) {
            if (file.canRead() && !file.isHidden()) {
                // The ".." row goes in just before the first readable entry, and never at the
                // root.
                if (i == 0 && !path.equals(rootDir) && !hideParent) {
                    mUrovni.add(1);
                    mNames.add("..");
                    mPaths.add(parentDir);
                    mDescriptions.add("");
                    mIndexes.add(i);
                }
                if (file.isDirectory()) {
                    mUrovni.add(2);
                    mNames.add(file.getName());
                    mPaths.add(file.getPath());
                    mDescriptions.add("");
                    mIndexes.add(i);
                }
                isFile = false;
                // Lower-casing makes the test case-insensitive: "Route.XML" is listed, "notes.txt"
                // is not.
                if (file.isFile() && xmlOnly) {
                    if (file.getName().toLowerCase().endsWith(".xml")) isFile = true;
                }
                if (file.isFile() && xmlOnly) {
                    if (isFile) {
                        mUrovni.add(3);
                        mNames.add(file.getName());
                        mPaths.add(file.getPath());
                        mDescriptions.add("");
                        mIndexes.add(i);
                    }
                }
                // Counts every readable, non-hidden entry, whether it was shown or not.
                i++;
            }
        }
        return 0;
    }

    private void initLists() {
        mNames = new ArrayList<String>();
        mPaths = new ArrayList<String>();
        mDescriptions = new ArrayList<String>();
        mIndexes = new ArrayList<Integer>();
        mUrovni = new ArrayList<Integer>();
    }

    /**
     * Cached row views, plus the position and kind of the row last bound into them.
     */
    static class FileViewHolder {
        int position;
        int urov_dir;
        LinearLayout row_layout;
        TextView text_name;
        TextView text_detail;
        TextView text_extra;
        ImageView imageView;
    }

    /**
     * Draws the parallel lists and handles row taps, which relist folders through listDirectory.
     */
    class FileListAdapter extends BaseAdapter implements View.OnClickListener {
        ArrayList<String> mName;
        ArrayList<String> mDescr;
        ArrayList<String> mExtra;
        FileViewHolder holder = null;
        LayoutInflater inflator;

        /**
         * mDescr receives the paths list, so each row's detail line shows its full path.
         */
        public FileListAdapter(Context _context, ArrayList<String> names, ArrayList<String> paths, ArrayList<String> descr) {
            mName = names;
            mDescr = paths;
            mExtra = descr;
        }

        @Override
        public int getCount() {
            return mName.size();
        }

        @Override
        public Object getItem(int index) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The inflater is looked up again on every call.
            inflator = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                holder = new FileViewHolder();

                convertView = inflator.inflate(R.layout.dir_list_item, parent, false);
                holder.text_name = (TextView) convertView.findViewById(R.id.Dir_Name);
                holder.text_detail = (TextView) convertView.findViewById(R.id.Dir_TxtAdd);
                holder.text_extra = (TextView) convertView.findViewById(R.id.Dir_TxtAdd2);
                holder.imageView = (ImageView) convertView.findViewById(R.id.Dir_img);
                holder.position = position;
                holder.row_layout = (LinearLayout) convertView.findViewById(R.id.Dir_main_Layout);
                // onClick reads the holder back from the row's tag
                holder.row_layout.setTag(holder);
                convertView.setTag(holder);
            } else {
                // A recycled view reuses its holder; everything below refreshes it for the new
                // position.
                holder = (FileViewHolder) convertView.getTag();
                ((FileViewHolder) convertView.getTag()).imageView.setTag(position);
            }
            holder.row_layout.setOnClickListener(this);

            // Reads the outer mNames, which is the same object as mName.
            holder.text_name.setText(mNames.get(position));
            // The path shown here is what onClick reads back to navigate.
            holder.text_detail.setText(mDescr.get(position));
            holder.text_extra.setText(mExtra.get(position));

            // Updated on every bind so that a recycled row reports the position and kind it now
            // shows.
            holder.position = position;
            holder.urov_dir = mUrovni.get(position);

            // Only kinds 1 to 3 are ever produced, so every row gets one of these icons.
            if (mUrovni.get(position) == 1)
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_up));
            if (mUrovni.get(position) == 2)
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_folder));
            if (mUrovni.get(position) == 3)
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_file));

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Only taps on a row's main layout are handled.
            if (v.getId() == R.id.Dir_main_Layout) {
                try {
                    FileViewHolder curViewHolder = (FileViewHolder) v.getTag();
                    int position = curViewHolder.position;
                    // In save mode a file tap does nothing; in read mode it copies the file name
                    // into the field.
                    if (curViewHolder.urov_dir == 3) {
                        if (!saveMode)
                            editFileName.setText(curViewHolder.text_name.getText().toString());
                    }
                    if (curViewHolder.urov_dir == 2) {
                        editFileName.setText("");
                        String newPath = curViewHolder.text_detail.getText().toString();
                        // Passing currentDir as the parent makes ".." in the new folder lead back
                        // here.
                        listDirectory(newPath, currentDir);
                        fileAdapter.notifyDataSetChanged();
                    }
                    if (curViewHolder.urov_dir == 1) {
                        editFileName.setText("");
                        String newPath = curViewHolder.text_detail.getText().toString();

                        // An empty parent makes listDirectory take the parent from File.getParent.
                        listDirectory(newPath, "");
                        fileAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    // Any failure is shown as a short toast of the exception text followed by
                    // "!!!".
                    Toast.makeText(context.getApplicationContext(), ex.toString() + "!!!", Toast.LENGTH_SHORT).show();
                }
            }
        }//onClick
    }  //Adapter

}   //class
