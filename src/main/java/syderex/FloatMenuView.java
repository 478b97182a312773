package syderex;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;

/** 展开菜单布局 */
public class FloatMenuView extends LinearLayout {
	public MenuVisibilityListener tipListener;
	public MenuCloseCallback holder;
	public WindowManager.LayoutParams layoutParams;
	public WindowManager windowManager;
	public TextView modLabel;
	public TextView modDirLabel;
	public TextView archiveLabel;
	public TextView instructLabel;
	public TextView hideLabel;

	/**
	 * Builds the vertical menu of five rows, each an icon plus a label. The first four rows depend
	 * on feature switches, and the hide row is always shown.
	 */
	public FloatMenuView(Activity activity, MenuVisibilityListener menuListener, MenuCloseCallback onclosecallback) {
		super(activity);

		// Set before any child view is built, because every child is created from this activity
		// and the show methods pass it to the plugin entry.
		this.activity = activity;
		this.tipListener = menuListener;
		this.holder = onclosecallback;

		// 间距参数
		int padding = ResourceUtils.dpToPx(10f);
		int innerPadding = ResourceUtils.dpToPx(7.5f);
		int bottomMargin = ResourceUtils.dpToPx(5f);

		// 圆角背景
		Drawable bg = ResourceUtils.createRoundedDrawable(0xFFF5F7FA, ResourceUtils.dpToPx(10f));
		setBackground(bg);

		setOrientation(LinearLayout.VERTICAL);
		setPadding(padding, padding, padding, padding);

		// --- 模组单机 ---
		LinearLayout modSingleLayout = new LinearLayout(this.activity);
		// The id comes from the row's identity hash code, so it changes between runs.
		modSingleLayout.setId(modSingleLayout.hashCode());
		modSingleLayout.setOrientation(HORIZONTAL);
		modSingleLayout.setGravity(Gravity.CENTER_VERTICAL);
		modSingleLayout.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
		modSingleLayout.setBackground(ResourceUtils.createRoundedDrawable(Color.WHITE, ResourceUtils.dpToPx(8f)));

		LayoutParams modSingleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		modSingleParams.setMargins(0, 0, 0, bottomMargin);
		addView(modSingleLayout, modSingleParams);

		ImageView modSingleIcon = new ImageView(this.activity);
		modSingleIcon.setId(modSingleIcon.hashCode());
		Drawable imgMod = ResourceUtils.loadDrawableFromAssets("img_plugin_mod.png");
		modSingleIcon.setBackground(imgMod);
		modSingleLayout.addView(modSingleIcon, new LayoutParams(
				ResourceUtils.dpToPx(20f), ResourceUtils.dpToPx(20f)));

		modLabel = new TextView(this.activity);
		modLabel.setId(modLabel.hashCode());
		modLabel.setText("模组");
		modLabel.setTextSize(13f);
		modLabel.setTextColor(0xFF333333);
		modLabel.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams modSingleTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		modSingleTextParams.setMargins(innerPadding, 0, 0, 0);
		modSingleLayout.addView(modLabel, modSingleTextParams);

		// --- 模组目录下载 ---
		LinearLayout dirDownloadLayout = new LinearLayout(this.activity);
		dirDownloadLayout.setId(dirDownloadLayout.hashCode());
		dirDownloadLayout.setOrientation(HORIZONTAL);
		dirDownloadLayout.setGravity(Gravity.CENTER_VERTICAL);
		dirDownloadLayout.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
		dirDownloadLayout.setBackground(ResourceUtils.createRoundedDrawable(Color.WHITE, ResourceUtils.dpToPx(8f)));

		LayoutParams dirParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dirParams.setMargins(0, 0, 0, bottomMargin);
		addView(dirDownloadLayout, dirParams);

		ImageView dirIcon = new ImageView(this.activity);
		dirIcon.setId(dirIcon.hashCode());
		Drawable imgModDir = ResourceUtils.loadDrawableFromAssets("img_plugin_mod.png");
		dirIcon.setBackground(imgModDir);
		dirDownloadLayout.addView(dirIcon, new LayoutParams(
				ResourceUtils.dpToPx(20f), ResourceUtils.dpToPx(20f)));

		modDirLabel = new TextView(this.activity);
		modDirLabel.setId(modDirLabel.hashCode());
		modDirLabel.setText("模组");
		modDirLabel.setTextSize(13f);
		modDirLabel.setTextColor(0xFF333333);
		modDirLabel.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams dirTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dirTextParams.setMargins(innerPadding, 0, 0, 0);
		dirDownloadLayout.addView(modDirLabel, dirTextParams);

		// --- 存档 ---
		LinearLayout cdxzLayout = new LinearLayout(this.activity);
		cdxzLayout.setId(cdxzLayout.hashCode());
		cdxzLayout.setOrientation(HORIZONTAL);
		cdxzLayout.setGravity(Gravity.CENTER_VERTICAL);
		cdxzLayout.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);

		// 按钮白色背景 + 圆角
		cdxzLayout.setBackground(ResourceUtils.createRoundedDrawable(Color.WHITE, ResourceUtils.dpToPx(8f)));

		LayoutParams Params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		Params2.setMargins(0, 0, 0, bottomMargin);
		addView(cdxzLayout, Params2);

		ImageView cdxzIcon = new ImageView(this.activity);
		cdxzIcon.setId(cdxzIcon.hashCode());
		Drawable imgArchive = ResourceUtils.loadDrawableFromAssets("img_plugin_archive.png");
		cdxzIcon.setBackground(imgArchive);
		cdxzLayout.addView(cdxzIcon, new LayoutParams(
				ResourceUtils.dpToPx(20f), ResourceUtils.dpToPx(20f)));

		archiveLabel = new TextView(this.activity);
		archiveLabel.setId(archiveLabel.hashCode());
		archiveLabel.setText("存档");
		archiveLabel.setTextSize(13f);
		archiveLabel.setTextColor(0xFF333333);
		archiveLabel.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams Params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		Params3.setMargins(innerPadding, 0, 0, 0);

		cdxzLayout.addView(archiveLabel, Params3);

		// --- 指令码 ---
		LinearLayout zlmLayout = new LinearLayout(this.activity);
		zlmLayout.setId(zlmLayout.hashCode());
		zlmLayout.setOrientation(HORIZONTAL);
		zlmLayout.setGravity(Gravity.CENTER_VERTICAL);
		zlmLayout.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);

		// 按钮白色背景 + 圆角
		zlmLayout.setBackground(ResourceUtils.createRoundedDrawable(Color.WHITE, ResourceUtils.dpToPx(8f)));

		LayoutParams Params4 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		Params4.setMargins(0, 0, 0, bottomMargin);
		addView(zlmLayout, Params4);

		ImageView zlmIcon = new ImageView(this.activity);
		zlmIcon.setId(zlmIcon.hashCode());
		Drawable imgCode = ResourceUtils.loadDrawableFromAssets("img_plugin_code.png");
		zlmIcon.setBackground(imgCode);
		zlmLayout.addView(zlmIcon, new LayoutParams(
				ResourceUtils.dpToPx(20f), ResourceUtils.dpToPx(20f)));

		instructLabel = new TextView(this.activity);
		instructLabel.setId(instructLabel.hashCode());
		instructLabel.setText("指令码");
		instructLabel.setTextSize(13f);
		instructLabel.setTextColor(0xFF333333);
		instructLabel.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams Params5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		Params5.setMargins(innerPadding, 0, 0, 0);

		zlmLayout.addView(instructLabel, Params5);

		// --- 隐藏悬浮球 ---
		LinearLayout hideBallLayout = new LinearLayout(this.activity);
		hideBallLayout.setId(hideBallLayout.hashCode());
		hideBallLayout.setOrientation(HORIZONTAL);
		hideBallLayout.setGravity(Gravity.CENTER_VERTICAL);
		hideBallLayout.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);

		// 按钮白色背景 + 圆角
		hideBallLayout.setBackground(ResourceUtils.createRoundedDrawable(Color.WHITE, ResourceUtils.dpToPx(8f)));

		LayoutParams Params6 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		Params6.setMargins(0, 0, 0, bottomMargin);
		addView(hideBallLayout, Params6);

		ImageView hideBallIcon = new ImageView(this.activity);
		hideBallIcon.setId(hideBallIcon.hashCode());
		Drawable imgHide = ResourceUtils.loadDrawableFromAssets("img_plugin_hide.png");
		hideBallIcon.setBackground(imgHide);
		hideBallLayout.addView(hideBallIcon, new LayoutParams(
				ResourceUtils.dpToPx(20f), ResourceUtils.dpToPx(20f)));

		hideLabel = new TextView(this.activity);
		hideLabel.setId(hideLabel.hashCode());
		hideLabel.setText("隐藏悬浮窗");
		hideLabel.setTextSize(13f);
		hideLabel.setTextColor(0xFF333333);
		hideLabel.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams Params7 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		Params7.setMargins(innerPadding, 0, 0, 0);

		hideBallLayout.addView(hideLabel, Params7);

		// The four switchable rows start hidden, so a switch that is false leaves its row gone.
		modSingleLayout.setVisibility(View.GONE);
		dirDownloadLayout.setVisibility(View.GONE);
		cdxzLayout.setVisibility(View.GONE);
		zlmLayout.setVisibility(View.GONE);
		// Every one of the four keys must be in the map. A missing entry unboxes null and throws
		// NullPointerException while the menu is being built.
		LinkedHashMap<SdkType, Boolean> switchMap = SdkRegistry.enabledSdks;
		if (switchMap.get(SdkType.ModSingleSdk))
			modSingleLayout.setVisibility(View.VISIBLE);

		if (switchMap.get(SdkType.ModDirSdk))
			dirDownloadLayout.setVisibility(View.VISIBLE);

		if (switchMap.get(SdkType.CdxzSdk))
			cdxzLayout.setVisibility(View.VISIBLE);

		if (switchMap.get(SdkType.InstructSdk))
			zlmLayout.setVisibility(View.VISIBLE);

		// 模组下载打开 菜单点击事件监听
		modSingleLayout.setOnClickListener(new ModSingleClickListener(this));

		// 模组目录下载打开 菜单点击事件监听
		dirDownloadLayout.setOnClickListener(new DirClickListener(this));

		// 存档下载打开 菜单点击事件监听
		cdxzLayout.setOnClickListener(new ArchiveClickListener(this));

		// 指令码打开 菜单点击事件监听
		zlmLayout.setOnClickListener(new InstructClickListener(this));

		// No switch guards this row, so the hide action is available even when all four switchable
		// rows are hidden.
		hideBallLayout.setOnClickListener(new FloatButtonClickListener(this));
	}

	/**
	 * Closes the menu, then loads the entry class through the mod single plugin's class loader and
	 * calls show(Activity) on a new instance.
	 */
	public void showModSingle() {
		// The close callback runs before the load, so the menu is closed even when the plugin
		// fails to load.
		holder.onClose();
		try {
			// 加载Sdk入口类
			Class<?> clazz = ModSinglePlugin.activeState.classLoader.loadClass("com.bz.moddownload.plugin.PluginEntry");
			// newInstance needs an accessible no-argument constructor on the entry class.
			Object instance = clazz.newInstance();

			// 获取并调用show方法
			Method method = clazz.getMethod("show", Activity.class);
			method.invoke(instance, activity);

		} catch (Exception e) {
			// Any load, construction or invocation failure is only printed, and nothing is
			// reported to the user.
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as showModSingle, with the same entry class name but the mod directory plugin's
	 * class loader.
	 */
	public void showModDir() {
		holder.onClose();
		try {
			// 加载Sdk入口类
			Class<?> clazz = ModDirPlugin.activeState.classLoader.loadClass("com.bz.moddownload.plugin.PluginEntry");
			Object instance = clazz.newInstance();

			// 获取并调用show方法
			Method method = clazz.getMethod("show", Activity.class);
			method.invoke(instance, activity);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow, using the archive plugin host's class loader and its own entry class.
	 */
	public void showArchive() {
		holder.onClose();
		try {
			// 加载Sdk入口类
			Class<?> clazz = ArchiveDownloadPlugin.host.classLoader.loadClass("com.bz.archivedownload.plugin.PluginEntry");
			Object instance = clazz.newInstance();

			// 获取并调用show方法
			Method method = clazz.getMethod("show", Activity.class);
			method.invoke(instance, activity);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow, but the entry class is SdkHelper from the UpSdkPlugin host's loader. That class
	 * must also expose a public show(Activity).
	 */
	public void showInstruct() {
		holder.onClose();
		try {
			// 加载Sdk入口类
			Class<?> clazz = UpSdkPlugin.host.classLoader.loadClass("com.melrevan.up7723.sdk.untransformed.SdkHelper");
			Object instance = clazz.newInstance();

			// 获取并调用show方法
			Method method = clazz.getMethod("show", Activity.class);
			// invoke wraps an exception thrown inside show in InvocationTargetException, and the
			// catch below handles it.
			method.invoke(instance, activity);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	/**
	 * The constructor assigns this field first, and it is the activity passed to every plugin show
	 * call.
	 */
	public Activity activity;
}
