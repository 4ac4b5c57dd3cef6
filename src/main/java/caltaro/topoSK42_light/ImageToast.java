/*
 * Shows a short toast built from the toast_image layout, with a message and an icon chosen by a
 * numeric type. The constructor only stores its arguments. show() inflates, fills and displays a
 * new view on each call.
 */
package caltaro.topoSK42_light;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ImageToast {
    Context context;
    int imageType;
    String message;
    LayoutInflater inflater;
    ViewGroup parentRoot;
    View view_toast;
    ImageView ImagView;
    TextView messageView;

    /**
     * imType picks the icon in show(); root is used only for layout parameters.
     */
    public ImageToast(Context ctx, ViewGroup root, String textMessage, int imType) {
        imageType = imType;
        context = ctx;
        parentRoot = root;
        message = textMessage;
    }

    /**
     * Each call inflates a new view, so one instance can be shown repeatedly.
     */
    void show() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // parentRoot only lends its layout parameters: the layout is not attached to it, and
        // inflate returns the toast's own layout.
        view_toast = inflater.inflate(R.layout.toast_image, parentRoot, false);
        messageView = (TextView) view_toast.findViewById(R.id.text_in_toast);
        messageView.setText(message);
        messageView.setTextColor(Color.BLACK);
        ImagView = (ImageView) view_toast.findViewById(R.id.imageInToast);
        // Types 1 to 8 each map to their own drawable; any other value falls back to the launcher
        // icon.
        switch (imageType) {
            case 1:
                ImagView.setImageResource(R.drawable.my_add);
                break;
            case 2:
                ImagView.setImageResource(R.drawable.my_edit);
                break;
            case 3:
                ImagView.setImageResource(R.drawable.my_error);
                break;
            case 4:
                ImagView.setImageResource(R.drawable.my_folder);
                break;
            case 5:
                ImagView.setImageResource(R.drawable.my_help);
                break;
            case 6:
                ImagView.setImageResource(R.drawable.my_save);
                break;
            case 7:
                ImagView.setImageResource(R.drawable.my_setting);
                break;
            case 8:
                ImagView.setImageResource(R.drawable.my_delete);
                break;
            default:
                ImagView.setImageResource(R.mipmap.ic_launcher);
        }
        LinearLayout ll = (LinearLayout) view_toast.findViewById(R.id.ImgToast);
        // A light grey background at alpha 220 of 255, so slightly see-through.
        ll.setBackgroundColor(Color.argb(220, 240, 240, 240));
        // The toast uses the application context rather than the context passed in.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view_toast);
        toast.show();
    }
}
