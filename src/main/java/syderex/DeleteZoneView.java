/*
 * Builds the drop target shown at the bottom of the screen while the floating ball is dragged: a
 * view with a vertical gradient background and a centered white hint label.
 */
package syderex;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DeleteZoneView extends RelativeLayout {
    public Activity activity;
    public DeleteZoneView(Activity activity) {
        super(activity);
        this.activity = activity;
        int[] colors = new int[2];
        colors[0] = 0x00000000;
        colors[1] = 0xFF000000;
        // The colors run top to bottom, so the strip fades from fully transparent at its top edge
        // to opaque black at its bottom edge.
        this.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,colors));
        // The view is disabled and has no touch listener, so it only displays; FloatBallView
        // decides whether the ball was dropped here from the ball's own y position.
        this.setEnabled(false);
        this.setOnTouchListener(null);

        TextView textView = new TextView(this.activity);
        textView.setTextSize(13);
        textView.setTextColor(Color.WHITE);
        textView.setText("拖拽至此可隐藏");
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(textView, layoutParams);
    }
}
