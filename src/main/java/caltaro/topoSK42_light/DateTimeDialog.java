/*
 * Shows a date-and-time picker and, when the user confirms a moment in the future, writes it into
 * the given TextView and into Map1.startTime or Map1.endTime. showPicker builds a separate Dialog
 * in code: a title row with a close icon above the inflated content_data_time layout, all sized
 * from screenWidth. This DateTimeDialog object serves as click listener and layout inflater for
 * that window, and onClick reads both pickers when the set button is pressed. The index given to
 * the constructor decides which Map1 field receives the result.
 */
package caltaro.topoSK42_light;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeDialog extends Dialog implements View.OnClickListener {

    Context context;
    int gravity = Gravity.CENTER;
    Dialog dialog;
    TextView dateTextView;
    DatePicker datePicker;
    TimePicker timePicker;
    int selectionIndex;
    int screenWidth;

    /**
     * index 0 selects the start time, and any other value selects the end time.
     */
    public DateTimeDialog(Context activContext,int screenWidth, int resultcode, TextView editText,int index){
        super(activContext);
        context = activContext;
        this.dateTextView=editText;
        this.selectionIndex=index;
        this.screenWidth=screenWidth;
    }

    /**
     * Every size here derives from screenWidth. For a width of 1000: padX and padY are 50, the
     * title height is 60, the root is 900 wide, the inflated content is 900 - 120 = 780, and the
     * date picker is 900 - 240 = 660.
     */
    void showPicker(){
        int padX=(int)(screenWidth*0.05), padY=(int)(screenWidth*0.05), titleHeight=(int)(screenWidth*0.06);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The background comes from Main.backgroundColor, and tapping outside closes the window
        // without saving.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Main.backgroundColor));
        dialog.getWindow().setGravity(gravity);
        dialog.setCanceledOnTouchOutside(true);       

        final LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        // setContentView attaches rootLayout to the window and gives it layout params, which are
        // null until the view is attached. The width assignment below depends on this.
        dialog.setContentView(rootLayout);
        rootLayout.getLayoutParams().width =(int)(screenWidth*0.9);

        final LinearLayout titleLayout = new LinearLayout(context);     // title Layout  в нем - кнопка закрыть
        // Each child is added before its layout params are read, for the same reason.
        rootLayout.addView(titleLayout);
        titleLayout.getLayoutParams().height =titleHeight;
        titleLayout.getLayoutParams().width = rootLayout.getLayoutParams().width;
        titleLayout.setGravity(Gravity.RIGHT);

        final ImageView imgViewCloseLabel = new ImageView(context);    // close Label
        titleLayout.addView(imgViewCloseLabel);
        imgViewCloseLabel.getLayoutParams().height = titleHeight;
        imgViewCloseLabel.getLayoutParams().width = titleHeight;
        imgViewCloseLabel.setOnClickListener(this);
        Bitmap closeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.clouse);
        imgViewCloseLabel.setImageBitmap(closeBitmap);
        // The fixed id 111 is what onClick matches to close the window.
        imgViewCloseLabel.setId(111);
        imgViewCloseLabel.setOnClickListener(this);
        dialog.setContentView(rootLayout);

        final LinearLayout contentLayout = new LinearLayout(context);       //  contentLayout
        rootLayout.addView(contentLayout);
        contentLayout.getLayoutParams().width =rootLayout.getLayoutParams().width;
        contentLayout.setPadding(titleHeight,0,titleHeight,0);
        // Inflated with a null parent, so its layout params come from contentLayout.addView.
        final View layoutView = this.getLayoutInflater().inflate(R.layout.content_data_time, null);
        contentLayout.addView(layoutView);
        layoutView.getLayoutParams().width = rootLayout.getLayoutParams().width-titleHeight*2;

        layoutView.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        final TextView textView1=(TextView) layoutView.findViewById(R.id.CntM1_Name);
        textView1.setPadding(padX + padX,padY/3,padX + padX,padY/3);
        textView1.setTextColor(Color.WHITE);

        timePicker=(TimePicker) layoutView.findViewById(R.id.DDT_Picker);
        datePicker=(DatePicker) layoutView.findViewById(R.id.DDT_datePicker);
        // The 24-hour view keeps the hour in the 0–23 range that the HH field expects.
        timePicker.setIs24HourView(Boolean.TRUE);
        datePicker.getLayoutParams().width = rootLayout.getLayoutParams().width-titleHeight*4;
        // Spinner mode only, with no calendar view.
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);

        final Button button1 = (Button) layoutView.findViewById(R.id.DDT_btSet);
        button1.setOnClickListener(this);

        dialog.show();
    }


    @ Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.DDT_btSet:
                int hr=timePicker.getCurrentHour();
                int min=timePicker.getCurrentMinute();

                int yr=datePicker.getYear();
                int mn=datePicker.getMonth();
                int day=datePicker.getDayOfMonth();

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.US);
                // DatePicker months start at 0, hence mn + 1: month index 0 is written as 01. The
                // same string is later shown in the TextView.
                String date = String.format(Locale.US, "%d.%02d.%02d   %02d:%02d",yr,mn+1,day,hr,min);
                Date theDate = null;
                try {
                    theDate = dateFormat.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Converted to whole seconds, the unit used for Map1.startTime and Map1.endTime.
                long dateValue=theDate.getTime()/1000L;
                // Only a moment strictly after the current time is accepted. Otherwise a BadTime
                // toast is shown, and the window stays open so the user can pick again.
                if (dateValue>(System.currentTimeMillis() / 1000L) ) {
                    dateTextView.setText(date );
                    if (selectionIndex==0) Map1.startTime=dateValue;
                    if (selectionIndex!=0) Map1.endTime=dateValue;
                    dialog.dismiss();
                }
                else new ImageToast(context, (ViewGroup)findViewById(R.id.ImgToast),
                        context.getResources().getString(R.string.BadTime),3).show();

                break;
            // The close icon dismisses the window without changing the TextView or Map1.
            case 111:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
