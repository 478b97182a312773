/*
 * Builds, in code only, a dimmed full-screen overlay holding a white rounded panel. The panel
 * contains a title, a message, a phone image, two side-by-side buttons and a "不再提示" toggle label.
 * The checked field holds the toggle state, flipped by ToggleClickListener. The listener field
 * holds the MenuVisibilityListener passed to setListener after construction. The "继续展示" and "确认隐藏"
 * buttons get a CallbackClickListener and a TipCheckListener, each constructed with this view.
 */
package syderex;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FloatTipView extends RelativeLayout {
    public Activity activity;
    /**
     * Assigned only by setListener after construction, so it is still null while the constructor
     * runs.
     */
    public MenuVisibilityListener listener;
    // 是否勾选隐藏提示
    public boolean checked = false;
    public FloatTipView(Activity activity) {
        super(activity);
        this.activity = activity;
        // ARGB with alpha 0x7F gives roughly half-opaque black, dimming whatever lies under the
        // overlay.
        setBackgroundColor(0x7F000000);
        // 容器
        LinearLayout panelLayout = new LinearLayout(this.activity);
        // Each child takes its id from its own hash code, since no resource ids are used here.
        panelLayout.setId(panelLayout.hashCode());
        Drawable panelBg = ResourceUtils.createRoundedDrawable(Color.WHITE,ResourceUtils.dpToPx(15));
        panelLayout.setBackground(panelBg);
        panelLayout.setOrientation(LinearLayout.VERTICAL); // 设置为垂直布局
        panelLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // panel_layout 相对布局
        LayoutParams panelLayoutLp = new LayoutParams(ResourceUtils.dpToPx(270), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The panel is 270dp wide, wraps its height and sits centered in the overlay.
        panelLayoutLp.addRule(CENTER_IN_PARENT);
        addView(panelLayout, panelLayoutLp);
        // 标题
        TextView title = new TextView(this.activity);
        title.setId(title.hashCode());
        title.setTextSize(15);
        title.setTextColor(0xff333333);
        TextPaint paint = title.getPaint();
        // Fake bold thickens the stroke on the paint rather than switching to a bold typeface.
        paint.setFakeBoldText(true);
        title.setText("温馨提示");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ResourceUtils.dpToPx(15);
        panelLayout.addView(title,lp);

        // 设置SpannableString
        int start = 5;
        // The span end is exclusive, so 5..9 covers characters 5 to 8, "晃动手机", which are drawn
        // green and bold.
        int end = 9;
        int green = Color.parseColor("#23BA6F");
        SpannableString spannableString = new SpannableString("你可以通过晃动手机再次展示悬浮球\n如果无法展示，重启游戏即可");
        spannableString.setSpan(new ForegroundColorSpan(green), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 手机操作
        TextView message = new TextView(this.activity);
        message.setId(message.hashCode());
        message.setTextSize(13);
        message.setTextColor(0xff333333);
        message.setText(spannableString);
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams messageLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        messageLp.topMargin = ResourceUtils.dpToPx(17.5f);
        panelLayout.addView(message,messageLp);
        // phone image
        ImageView phoneImage = new ImageView(this.activity);
        // The image is read from the assets folder by file name and set as the background, so it
        // stretches to fill the 75dp square.
        Drawable phoneDrawable = ResourceUtils.loadDrawableFromAssets("img_yyy_phone.png");
        phoneImage.setBackground(phoneDrawable);
        LinearLayout.LayoutParams phoneLp = new LinearLayout.LayoutParams(
                ResourceUtils.dpToPx(75),ResourceUtils.dpToPx(75)
        );
        phoneLp.topMargin = ResourceUtils.dpToPx(17.5f);
        panelLayout.addView(phoneImage,phoneLp);

        // 容器
        LinearLayout btnLayout = new LinearLayout(this.activity);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The row spans the panel width minus 20dp on each side and is 35dp tall; both buttons
        // fill that height.
        LinearLayout.LayoutParams btnLayoutLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,ResourceUtils.dpToPx(35)
        );
        btnLayoutLp.topMargin = ResourceUtils.dpToPx(10);
        btnLayoutLp.leftMargin = ResourceUtils.dpToPx(20);
        btnLayoutLp.rightMargin = ResourceUtils.dpToPx(20);

        panelLayout.addView(btnLayout,btnLayoutLp);

        // 确认隐藏
        TextView confirm = new TextView(this.activity);
        confirm.setId(confirm.hashCode());
        confirm.setTextSize(14);
        confirm.setTextColor(Color.WHITE);
        confirm.setText("确认隐藏");
        confirm.setGravity(Gravity.CENTER);
        Drawable confirmBg = ResourceUtils.createRoundedDrawable(0xffC5C5C5,ResourceUtils.dpToPx(17.5f));
        confirm.setBackground(confirmBg);
        // Zero width with weight 1, as keepShowing also has, splits the row's spare width evenly
        // between the two buttons; the 10dp right margin forms the gap between them.
        LinearLayout.LayoutParams confirmLP = new LinearLayout.LayoutParams(0,
                LayoutParams.MATCH_PARENT);
        confirmLP.weight = 1.0f;
        confirmLP.rightMargin = ResourceUtils.dpToPx(10);
        btnLayout.addView(confirm,confirmLP);

        // 继续展示
        TextView keepShowing = new TextView(this.activity);
        keepShowing.setId(keepShowing.hashCode());
        keepShowing.setTextSize(14);
        keepShowing.setTextColor(Color.WHITE);
        keepShowing.setText("继续展示");
        keepShowing.setGravity(Gravity.CENTER);
        // This is half the 35dp row height, so both buttons, which use the same radius, get fully
        // rounded ends.
        float radius = ResourceUtils.dpToPx(17.5f);
        // 渐变效果
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,new int[]{
                0xff42D07F,0xff18B27A
        });
        drawable.setCornerRadius(radius);
        keepShowing.setBackground(drawable);
        LinearLayout.LayoutParams keepShowingLp = new LinearLayout.LayoutParams(
                0, LayoutParams.MATCH_PARENT
        );
        keepShowingLp.weight = 1.0f;
        btnLayout.addView(keepShowing,keepShowingLp);

        // Both listeners receive this view, which gives them access to checked and listener.
        keepShowing.setOnClickListener(new CallbackClickListener(this));
        confirm.setOnClickListener(new TipCheckListener(this));
        //  不在提示
        Drawable uncheck = ResourceUtils.loadDrawableFromAssets("img_plugin_uncheck.png");
        TextView noTip = new TextView(this.activity);
        noTip.setId(noTip.hashCode());
        noTip.setTextSize(11);
        noTip.setTextColor(0xff999999);
        noTip.setText("不再提示");
        noTip.setCompoundDrawablePadding(ResourceUtils.dpToPx(5)); // label和图标的内边距
        // setCompoundDrawables draws with the drawable's own bounds, which start empty, so a 12dp
        // square is set before attaching the icon.
        uncheck.setBounds(0, 0, ResourceUtils.dpToPx( 12), ResourceUtils.dpToPx( 12));
        noTip.setCompoundDrawables(uncheck, null, null, null);
        LinearLayout.LayoutParams noTipLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        noTipLp.topMargin = ResourceUtils.dpToPx(15);
        noTipLp.bottomMargin = ResourceUtils.dpToPx(15);
        panelLayout.addView(noTip,noTipLp);
        // The toggle also receives the label so it can swap the icon whenever checked flips.
        noTip.setOnClickListener(new ToggleClickListener(this,noTip));
    }
    public void setListener(MenuVisibilityListener listener) {
        this.listener = listener;
    }
}
