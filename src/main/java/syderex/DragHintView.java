/*
 * Builds the drop target shown at the bottom of the screen while the floating icon is dragged. It
 * is a layout whose background fades from fully transparent (0x0000, alpha 0) at the top to opaque
 * black at the bottom, with a 13sp white hint text centered in it. It is disabled and given no
 * touch listener, so it only serves as a visual.
 */
package syderex;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DragHintView extends RelativeLayout {
    public Activity activity;

    public DragHintView(Activity activity) {
        super(activity);
        this.activity = activity;
        Drawable background = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x0000, 0xFF000000});
        setBackground(background);
        setEnabled(false);
        setOnTouchListener(null);

        TextView textView = new TextView(this.activity);
        textView.setTextSize(13);
        textView.setTextColor(Color.WHITE);
        textView.setText("拖拽至此可隐藏");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(textView, params);
    }
}
