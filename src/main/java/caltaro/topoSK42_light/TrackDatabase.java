/*
 * Wraps the private SQLite database "TreckersDB", which holds three tables: a track list (name,
 * time window, period, num, state), the recorded points of each track keyed by id_logg, and
 * subscription rows with start and end times. Every method opens the database, runs its statements
 * and closes it again, so no connection is kept between calls and the Context is the only shared
 * state. recreateTables and createSubscriptionTable must have run before the other methods touch
 * their tables. Times are compared as Unix seconds, and saveTrackPoint merges consecutive points
 * so that standing still or having no fix lengthens one row instead of adding rows.
 */
package caltaro.topoSK42_light;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class TrackDatabase {

    /**
     * Used for every database open and for the error toasts, so it must be set before any method
     * runs.
     */
    Context context;

    TrackDatabase(Context   context1)
    {
        context=   context1;

    }

    /**
     * Appends a point to track loggID, or folds it into the newest row of that track; time_stamp
     * is in seconds and is cast to int before it is stored.
     */
    public void saveTrackPoint(int loggID, LatLng position, long time_stamp, int still_time, int summ_path, int isNoGps)
    {
        // Formats with six decimals after adding 0.0000004, and the replace below turns a locale
        // decimal comma into a dot so that the text is a valid SQL number literal.
        String latText=  String.format("%07f",(float) position.latitude+0.0000004);
        latText = latText.replace(",",".");
        String lngText=  String.format("%07f",(float) position.longitude+0.0000004);
        lngText = lngText.replace(",",".");




        SQLiteDatabase SkTreckers_db = context.openOrCreateDatabase("TreckersDB", Context.MODE_PRIVATE, null);
        // Only the newest row of this track (highest Id) decides whether the new point merges into
        // it or becomes a new row.
        String query = "SELECT * FROM Table_TreckersData" + String.format(" WHERE id_logg=%d ORDER BY Id DESC LIMIT 1",loggID);
        Cursor cursor2 = SkTreckers_db.rawQuery(query, null);

        if(cursor2.getCount()>0)//есть запись в базе
        {
            cursor2.moveToFirst();


            // Column values of the newest row; time_stamp is read as int, matching the (int) cast
            // used when storing.
            int recNoGps= cursor2.getInt(cursor2.getColumnIndex("isNoGps"));
            int recStill= cursor2.getInt(cursor2.getColumnIndex("still_time"));
            int recTime_stamp=cursor2.getInt(cursor2.getColumnIndex("time_stamp"));
            // Seconds elapsed since the newest stored row, e.g. stored 1000 and new 1060 give 60.
            int addTime=(int)time_stamp-recTime_stamp;
            float recLat=       cursor2.getFloat(cursor2.getColumnIndex("lat"));
            float recLng=      cursor2.getFloat(cursor2.getColumnIndex("lng"));
            int recSummPath=cursor2.getInt(cursor2.getColumnIndex("summ_path"));
            int recId=cursor2.getInt(cursor2.getColumnIndex("Id"));



            // Two no-fix points in a row: the stored row's still_time grows by the elapsed time
            // instead of a row being added, e.g. 30 + 60 = 90.
            if (recNoGps==isNoGps&& isNoGps==1){


                int curNoGpsTime=recStill+addTime;

                String query_update = String.format("UPDATE %s set still_time=%d WHERE Id=%d","Table_TreckersData" ,curNoGpsTime,recId);
                SkTreckers_db.execSQL(query_update);

            }
            else if (recNoGps==isNoGps&& isNoGps==0 &&Math.abs((float) position.latitude-recLat)<0.000001 && Math.abs((float) position.longitude-recLng)<0.000001){

                // Reached when both points have a fix and lat and lng, compared as floats, differ
                // by less than 0.000001 degrees; the stay is added to still_time in the same way.
                int curStillTime=recStill+addTime;
                String query_update = String.format("UPDATE %s set still_time=%d WHERE Id=%d","Table_TreckersData" ,curStillTime,recId);
                SkTreckers_db.execSQL(query_update);



            }else {
                // Any other case starts a new row. A fix row gets still_time 0 and summ_path -1,
                // whatever was passed in. A no-fix row gets isNoGps 1, lat and lng 0, and no
                // summ_path.
                String query_insert="";
                if (isNoGps==0)
                    query_insert= "INSERT INTO Table_TreckersData (id_logg,time_stamp,still_time,summ_path, isNoGps,lat,lng)"+String.format(" VALUES (%d,%d,%d,%d,%d,%s,%s)",loggID,(int)time_stamp,0,-1,isNoGps,  latText,lngText);
                else
                    query_insert="INSERT INTO Table_TreckersData (id_logg,time_stamp,still_time, isNoGps,lat,lng)"+String.format(" VALUES (%d,%d,0,1,0,0)",loggID,(int)time_stamp);

                SkTreckers_db.execSQL(query_insert);

            }
        }
        else//записи нет
        {
            // First point of the track: the caller's still_time, summ_path and isNoGps are stored
            // as given, together with the formatted coordinates, even for a no-fix point.
            String query_insert= "INSERT INTO Table_TreckersData (id_logg,time_stamp,still_time,summ_path, isNoGps,lat,lng)"+String.format(" VALUES (%d,%d,%d,%d,%d,%s,%s)",loggID,(int)time_stamp,still_time,summ_path, isNoGps,  latText,lngText);
            SkTreckers_db.execSQL(query_insert);
        }
        // The cursor is closed before the database; both are reopened on every call.
        cursor2.close();
        SkTreckers_db.close();


    }

    /**
     * Returns the name of the first track whose inclusive [start_time, end_time] overlaps
     * [startTime, endTime], or null when none does.
     */
    public String getTrackNameForTime(int startTime,int endTime){

        // Stays null if the table is empty or no window overlaps.
        String trackName=null;


        String query = "SELECT name,start_time,end_time FROM Table_TreckerList";

        SQLiteDatabase SkTreckers_db = context.openOrCreateDatabase("TreckersDB", Context.MODE_PRIVATE, null);
        Cursor cursor = SkTreckers_db.rawQuery(query, null);



        if (cursor.getCount() > 0)//есть запись в базе
        {
            cursor.moveToFirst();
            do {
                int loggStart = cursor.getInt(cursor.getColumnIndex("start_time"));
                int loggEnd = cursor.getInt(cursor.getColumnIndex("end_time"));

                // Inclusive overlap test. A track [100, 200] matches a query [150, 300] because
                // 150 <= 200 and 300 >= 100, and a query [200, 250] still matches by sharing 200.
                // Rows are scanned in cursor order, so the first overlap wins.
                if (startTime <= loggEnd && endTime >= loggStart) {
                    trackName = cursor.getString(cursor.getColumnIndex("name"));

                    break;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        SkTreckers_db.close();
        return trackName;
    }

    /**
     * Returns true when the current Unix time in seconds lies inside the inclusive [start_time,
     * time_end] of any subscription row; on an exception it shows a toast and returns false.
     */
    public boolean isSubscriptionActive(){
        boolean issubscr_active=false;
        // Seconds since the epoch, the unit stored in start_time and time_end.
        long cur_timeL = System.currentTimeMillis() / 1000;
        SQLiteDatabase SkTreckers_db = null;

        try {
            SkTreckers_db = context.openOrCreateDatabase("TreckersDB", 0, null);
            if (SkTreckers_db!=null) {
                String selectQuery = String.format("SELECT start_time,time_end FROM %s  ","Table_SubscrData ");

                Cursor cursor = SkTreckers_db.rawQuery(selectQuery, null);
                if(cursor!=null) {
                    if (cursor.getCount() > 0) {

                        cursor.moveToFirst();
                        do {

                            int indexStartTime = cursor.getColumnIndex("start_time");
                            int ppp = cursor.getInt(cursor.getColumnIndex("time_end"));
                            int qqq = cursor.getInt(indexStartTime);


                            // Every row is checked and none resets the flag, so one row covering
                            // now is enough.
                            if (cur_timeL >= cursor.getInt(cursor.getColumnIndex("start_time")) && cur_timeL <= cursor.getInt(cursor.getColumnIndex("time_end"))) {

                                issubscr_active=true;

                            }

                        } while (cursor.moveToNext());
                    }

                    cursor.close();
                }
            }
        } catch (Exception e)
        {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }
        finally {
            // The finally block closes the database whether the query worked or threw.
            if(SkTreckers_db != null) {
                SkTreckers_db.close();
            }


        }

        return issubscr_active;

    }

    /**
     * Looks up a track by exact name through a bound argument. Returns the Id of the first
     * matching row, or -1 when nothing matches or an exception is shown as a toast.
     */
    public int findTrackId(String tName){

        int trackId=-1;
        SQLiteDatabase SkTreckers_db = null;

        try {
            SkTreckers_db = context.openOrCreateDatabase("TreckersDB", Context.MODE_PRIVATE, null);
            if (SkTreckers_db!=null) {
                String selectQuery = "SELECT Id,name FROM Table_TreckerList WHERE name=? ";

                Cursor cursor = SkTreckers_db.rawQuery(selectQuery, new String[]{String.valueOf(tName)});
                if(cursor!=null) {
                    if (cursor.getCount() > 0) {

                        cursor.moveToFirst();
                        trackId =cursor.getInt(cursor.getColumnIndex("Id"));
                        String name=cursor.getString(cursor.getColumnIndex("name"));

                    }

                    cursor.close();
                }
            }
        } catch (Exception e)
        {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }
        finally {
            if(SkTreckers_db != null) {
                SkTreckers_db.close();
            }


        }

        return trackId;
    }

    // Returns the id of the track active now and puts its period and num into config
    public int findActiveTrack(ArrayList<Integer> config){
        // 0 means no active track; the caller's list is left unchanged in that case.
        int activeLoggID=0;
        long cur_timeL = System.currentTimeMillis() / 1000;
        SQLiteDatabase SkTreckers_db = context.openOrCreateDatabase("TreckersDB", Context.MODE_PRIVATE, null);
        String query = "SELECT * FROM Table_TreckerList";
        Cursor cursor = SkTreckers_db.rawQuery(query, null);
        if(cursor.getCount()>0)
        {
            cursor.moveToFirst();
            do
            {
                int loggStart= cursor.getInt(cursor.getColumnIndex("start_time"));
                int loggEnd =  cursor.getInt(cursor.getColumnIndex("end_time"));
                int loggState= cursor.getInt(cursor.getColumnIndex("state"));
                int loggID= cursor.getInt(cursor.getColumnIndex("Id"));


                // A track is active when now falls within its inclusive window and its state is 0.
                // Its period and then its num are appended to config, after whatever config
                // already holds.
                if((int)cur_timeL>=loggStart && (int)cur_timeL<=loggEnd && loggState==0)
                {
                    config.add(cursor.getInt(cursor.getColumnIndex("period")));
                    config.add(cursor.getInt(cursor.getColumnIndex("num")));
                    activeLoggID=loggID;
                    break;

                }


            }while (cursor.moveToNext());

        }
        cursor.close();
        SkTreckers_db.close();





        return activeLoggID;
    }

    /**
     * Deletes every subscription row but keeps the table; errors are shown as a toast.
     */
    void clearSubscriptions(){
        try {
            SQLiteDatabase SkTreckers_db = context.openOrCreateDatabase("TreckersDB", 0, null);
            if (SkTreckers_db!=null) {
                String deletedb = "DELETE FROM Table_SubscrData ;";
                SkTreckers_db.execSQL(deletedb);
                SkTreckers_db.close();
            }
        } catch (Exception e)
        {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }

    }
   /**
    * Drops and recreates the track list and point tables, which discards all tracks and points;
    * the subscription table is left as it is.
    */
   public void recreateTables(){
        try {
            SQLiteDatabase SkTreckers_db = context.openOrCreateDatabase("TreckersDB", Context.MODE_PRIVATE, null);
            if (SkTreckers_db != null) {
                String deletedb = "DROP TABLE IF EXISTS Table_TreckerList";
                SkTreckers_db.execSQL(deletedb);
                // Создание таблицы в базе данных
                String table_create ="CREATE TABLE IF NOT EXISTS Table_TreckerList (Id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," +
                        "start_time INTEGER,end_time INTEGER,period INTEGER,num INTEGER, state INTEGER" + ", rez1 INTEGER" + ",rez2 INTEGER) ";
                SkTreckers_db.execSQL(table_create);


                deletedb = "DROP TABLE IF EXISTS Table_TreckersData";
                SkTreckers_db.execSQL(deletedb);
                // Создание таблицы в базе данных
                table_create = "CREATE TABLE IF NOT EXISTS Table_TreckersData ( Id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        " id_logg INTEGER," +
                        "lat REAL, lng REAL" +
                        ", time_stamp INTEGER" +  ", still_time INTEGER"+
                        ", summ_path INTEGER" + ", isNoGps INTEGER"+
                        ",rez1 INTEGER )";
                SkTreckers_db.execSQL(table_create);

                SkTreckers_db.close();
            }
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Creates the subscription table only when it is missing, so existing subscriptions survive
     * repeated calls.
     */
    public void createSubscriptionTable(){

        SQLiteDatabase SkTreckers_db = null;
        try {
            SkTreckers_db = context.openOrCreateDatabase("TreckersDB", 0, null);
            if (SkTreckers_db != null) {
                // Создание таблицы в базе данных


                String   table_create = "CREATE TABLE IF NOT EXISTS Table_SubscrData " +
                        " ( Id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        " sku TEXT" + ", name TEXT" + ",discr TEXT" +
                        ", start_time INTEGER" + ", time_end INTEGER" + ", token TEXT" +
                        ",Payload TEXT" + ", state INTEGER" +
                        ", rez1 TEXT" + ", rez2 INTEGER" + " )";

                SkTreckers_db.execSQL(table_create);


                SkTreckers_db.close();
            }
        } catch (Exception e)
        {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }


    }
    /**
     * Clears the five lists and refills them in parallel, one entry per stored point of track
     * loggID, so index i in each list describes the same row. No ORDER BY is given, so the order
     * is whatever SQLite returns.
     */
    public void loadTrackPoints(int loggID, ArrayList<LatLng>mTrackPositions, ArrayList<Long> mTrackTimes, ArrayList<Integer> mTrackStill,ArrayList<Integer> mTrackSummPath,ArrayList<Integer>mTrackNoGps) {


        mTrackPositions.clear();
        mTrackTimes.clear();
        mTrackStill.clear();
        mTrackSummPath.clear();
        mTrackNoGps.clear();

        SQLiteDatabase skTreckers_db = context.openOrCreateDatabase("TreckersDB", Context.MODE_PRIVATE, null);
        String query = "SELECT * FROM Table_TreckersData" + String.format(" WHERE id_logg=%d", loggID);

        Cursor cursor = skTreckers_db.rawQuery(query, null);

        if (cursor.getCount() > 0)//есть запись в базе
        {
            cursor.moveToFirst();
            do {

                // time_stamp is read as int and widened to long.
                mTrackTimes.add((long) cursor.getInt(cursor.getColumnIndex("time_stamp")));
                mTrackSummPath.add(cursor.getInt(cursor.getColumnIndex("summ_path")));
                mTrackStill.add(cursor.getInt(cursor.getColumnIndex("still_time")));
                mTrackNoGps.add(cursor.getInt(cursor.getColumnIndex("isNoGps")));

                // lat and lng are read back as float, so they carry float precision, not that of
                // the stored REAL.
                mTrackPositions.add(new LatLng(cursor.getFloat(cursor.getColumnIndex("lat")),cursor.getFloat(cursor.getColumnIndex("lng"))));
            } while (cursor.moveToNext());

        }
        cursor.close();
        skTreckers_db.close();
    }

    /**
     * Reads a track row: name, start_time, end_time, period and num (the point count). When no
     * row has this Id, the PointRecord comes back as freshly constructed.
     */
    public PointRecord getTrackInfo(int loggID ){
        // With no matching row, the fields keep their default values.
        PointRecord track = new PointRecord();
        SQLiteDatabase SkTreckers_db = context.openOrCreateDatabase("TreckersDB", Context.MODE_PRIVATE, null);

        String query1 = String.format("SELECT * FROM %s WHERE Id=%d","Table_TreckerList",loggID);
        Cursor cursor = SkTreckers_db.rawQuery(query1, null);

        if(cursor.getCount()>0)//есть запись в базе
        {
            cursor.moveToFirst();

            int state= cursor.getInt(cursor.getColumnIndex("state"));
            track.name =cursor.getString(cursor.getColumnIndex("name"));
            track.endTime = cursor.getInt(cursor.getColumnIndex("end_time"));
            track.startTime = cursor.getInt(cursor.getColumnIndex("start_time"));
            track.period = cursor.getInt(cursor.getColumnIndex("period"));
            track.count = cursor.getInt(cursor.getColumnIndex("num"));
            state= cursor.getInt(cursor.getColumnIndex("state"));
            int rz= cursor.getInt(cursor.getColumnIndex("rez1"));

        }
        cursor.close();

        SkTreckers_db.close();
        return track;
    }

    /**
     * Removes only the list row; its points stay in Table_TreckersData until deleteTrackData is
     * called with the same id.
     */
    public void deleteTrack(int loggID){

        SQLiteDatabase SkTreckers_db = context.openOrCreateDatabase("TreckersDB", Context.MODE_PRIVATE, null);
        String query = String.format("DELETE FROM %s WHERE Id=%d","Table_TreckerList",loggID);
        SkTreckers_db.execSQL(query);
        SkTreckers_db.close();
    }

    /**
     * Removes every point whose id_logg equals loggID and leaves the track's list row.
     */
    public void deleteTrackData(int loggID){

        SQLiteDatabase SkTreckers_db = context.openOrCreateDatabase("TreckersDB", Context.MODE_PRIVATE, null);
        String query = String.format("DELETE FROM %s WHERE id_logg=%d","Table_TreckersData",loggID);
        SkTreckers_db.execSQL(query);
        SkTreckers_db.close();
    }



    /**
     * Deletes any row with this sku before inserting, so one call leaves exactly one row for that
     * sku; all values go through bound arguments.
     */
    public void saveSubscription(String sku, String name, String discr, long startTime, long endTime, String token,String payload,int state)
    {
        SQLiteDatabase skTreckers_db = null;

        try {
            skTreckers_db = context.openOrCreateDatabase("TreckersDB", 0, null);
            if (skTreckers_db!=null) {
                String deletedb = "DELETE FROM Table_SubscrData  WHERE sku=? ";
                skTreckers_db.execSQL(deletedb, new Object[]{sku});

                String query_insert= "INSERT INTO Table_SubscrData  (sku,name,discr,start_time, time_end,token,Payload, state )"+
                        " VALUES (?,?,?,  ?,?, ?,?,?)";
                skTreckers_db.execSQL(query_insert, new Object[]{sku,name,discr,startTime,endTime,token,payload,state});
                skTreckers_db.close();

            }
        } catch (Exception e)
        {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adds a track list row and returns true, or shows a toast and returns false if the insert
     * throws. state is not set here; updateTrackState writes it.
     */
    public boolean insertTrack(String name, int startTime, int endTime,int period,int num)
    {
        SQLiteDatabase skTreckers_db = null;
        try {
            skTreckers_db = context.openOrCreateDatabase("TreckersDB", Context.MODE_PRIVATE, null);
            if (skTreckers_db!=null) {

                String query_insert= "INSERT INTO Table_TreckerList (name,start_time,end_time,period,num)"+" VALUES (?,?,?,?,?)";
                skTreckers_db.execSQL(query_insert, new Object[]{name,startTime,endTime,period,num});
                skTreckers_db.close();
                return true;
            }
        } catch (Exception e)
        {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }

        return false;
    }

    /**
     * findActiveTrack treats only rows with state 0 as active.
     */
    public void updateTrackState(int state,int loggId)
    {
        SQLiteDatabase skTreckers_db = context.openOrCreateDatabase("TreckersDB", Context.MODE_PRIVATE, null);

        String query = String.format("UPDATE %s set state=%d WHERE Id=%d", "Table_TreckerList", state, loggId);
        skTreckers_db.execSQL(query);

        skTreckers_db.close();
    }
    /**
     * Appends every track name in cursor order, without clearing namesList first.
     */
    public void getTrackNames( ArrayList<String> namesList)
    {
        SQLiteDatabase SkTreckers_db = context.openOrCreateDatabase("TreckersDB", Context.MODE_PRIVATE, null);
        String query = "SELECT name FROM Table_TreckerList";
        Cursor cursor = SkTreckers_db.rawQuery(query, null);
        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            do {
                namesList.add(cursor.getString(cursor.getColumnIndex("name")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        SkTreckers_db.close();
    }

}
