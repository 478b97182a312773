/*
 * Flips the tip view's checked flag on each tap of the "不再提示" label and swaps the label's left
 * icon between the checked and unchecked assets to match.
 */
package syderex;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

public class ToggleClickListener implements View.OnClickListener {
    public final FloatTipView tipView;
    public final TextView label;

    public ToggleClickListener(FloatTipView tipView ,TextView label) {
        this.tipView = tipView;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        // 目前的选择是标签被点击了,目标是1取反,2 修改其样式
        Drawable drawable;
        tipView.checked = !tipView.checked;
        if (tipView.checked){
            drawable = ResourceUtils.loadDrawableFromAssets("img_plugin_check.png");
        } else {
            drawable = ResourceUtils.loadDrawableFromAssets("img_plugin_uncheck.png");
        }
        // Bounds must be set because setCompoundDrawables uses them; 12dp matches the icon size
        // FloatTipView gave the label.
        drawable.setBounds(0, 0, ResourceUtils.dpToPx( 12), ResourceUtils.dpToPx( 12));
        label.setCompoundDrawables(drawable, null, null, null);
    }
}
