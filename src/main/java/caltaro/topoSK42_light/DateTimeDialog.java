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

    public DateTimeDialog(Context activContext,int screenWidth, int resultcode, TextView editText,int index){
        super(activContext);
        context = activContext;
        this.dateTextView=editText;
        this.selectionIndex=index;
        this.screenWidth=screenWidth;
    }

    void showPicker(){
        int h=(int)(screenWidth*0.05), h1=(int)(screenWidth*0.05), h2=(int)(screenWidth*0.06);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Main.backgroundColor));
        dialog.getWindow().setGravity(gravity);
        dialog.setCanceledOnTouchOutside(true);       

        final LinearLayout OL0 = new LinearLayout(context);
        OL0.setOrientation(LinearLayout.VERTICAL);
        OL0.setBackgroundColor(Color.TRANSPARENT);
        dialog.setContentView(OL0);
        OL0.getLayoutParams().width =(int)(screenWidth*0.9);

        final LinearLayout titleLayout = new LinearLayout(context);     // title Layout  в нем - кнопка закрыть
        OL0.addView(titleLayout);
        titleLayout.getLayoutParams().height =h2;
        titleLayout.getLayoutParams().width = OL0.getLayoutParams().width;
        titleLayout.setGravity(Gravity.RIGHT);

        final ImageView imgViewCloseLabel = new ImageView(context);    // close Label
        titleLayout.addView(imgViewCloseLabel);
        imgViewCloseLabel.getLayoutParams().height = h2;
        imgViewCloseLabel.getLayoutParams().width = h2;
        imgViewCloseLabel.setOnClickListener(this);
        Bitmap bitmapBottom = BitmapFactory.decodeResource(context.getResources(), R.drawable.clouse);
        imgViewCloseLabel.setImageBitmap(bitmapBottom);
        imgViewCloseLabel.setId(111);
        imgViewCloseLabel.setOnClickListener(this);
        dialog.setContentView(OL0);

        final LinearLayout contentLayout = new LinearLayout(context);       //  contentLayout
        OL0.addView(contentLayout);
        contentLayout.getLayoutParams().width =OL0.getLayoutParams().width;
        contentLayout.setPadding(h2,0,h2,0);
        final View layoutView = this.getLayoutInflater().inflate(R.layout.content_data_time, null);
        contentLayout.addView(layoutView);
        layoutView.getLayoutParams().width = OL0.getLayoutParams().width-h2*2;

        layoutView.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        final TextView textView1=(TextView) layoutView.findViewById(R.id.CntM1_Name);
        textView1.setPadding(h + h,h1/3,h + h,h1/3);
        textView1.setTextColor(Color.WHITE);

        timePicker=(TimePicker) layoutView.findViewById(R.id.DDT_Picker);
        datePicker=(DatePicker) layoutView.findViewById(R.id.DDT_datePicker);
        timePicker.setIs24HourView(Boolean.TRUE);
        datePicker.getLayoutParams().width = OL0.getLayoutParams().width-h2*4;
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
                int hr=(int)timePicker.getCurrentHour();
                int min=(int)timePicker.getCurrentMinute();

                int yr=(int)datePicker.getYear();
                int mn=(int)datePicker.getMonth();
                int day=(int)datePicker.getDayOfMonth();

                SimpleDateFormat defaultSet = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.US);
                String date = String.format(Locale.US, "%d.%02d.%02d   %02d:%02d",yr,mn+1,day,hr,min);
                Date theDate = null;
                try {
                    theDate = defaultSet.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                long dateValue=theDate.getTime()/1000L;
                if (dateValue>(System.currentTimeMillis() / 1000L) ) {
                    dateTextView.setText(date );
                    if (selectionIndex==0) Map1.startTime=dateValue;
                    if (selectionIndex!=0) Map1.endTime=dateValue;
                    dialog.dismiss();
                }
                else new ImageToast(context, (ViewGroup)findViewById(R.id.ImgToast),
                        context.getResources().getString(R.string.BadTime),3).show();

                break;
            case 111:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
