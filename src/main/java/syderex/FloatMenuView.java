/*
 * Builds a vertical floating menu of rounded white rows, each an icon plus a label, and opens
 * plugin screens through reflection. The constructor adds five rows in order, hides four of them,
 * and shows each again only when SdkRegistry.enabledSdks maps its SdkType to true, so the hide row
 * always stays visible. Each row gets a click listener that receives this view, and the show
 * methods are the actions those listeners can call. Every show method first calls
 * closeCallback.onClose, then loads an entry class from a plugin class loader, creates it with its
 * no-argument constructor and invokes its show(Activity) with the stored activity.
 */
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
	public MenuVisibilityListener ballListener;
	/**
	 * Called at the start of every show method, before the plugin is loaded, so the menu closes
	 * even when loading or invoking then fails.
	 */
	public MenuCloseCallback closeCallback;
	public WindowManager.LayoutParams layoutParams;
	public WindowManager windowManager;
	public TextView modLabel;
	public TextView modDirLabel;
	public TextView archiveLabel;
	public TextView instructLabel;
	public TextView hideLabel;

	/**
	 * Both callbacks are stored before any row is built. The activity is the context for every
	 * child view and is later passed to each plugin's show method.
	 */
	public FloatMenuView(Activity activity, MenuVisibilityListener menuListener, MenuCloseCallback closeCallback) {
		super(activity);

		// Assigned first because every child view below is created with this.activity as its
		// context.
		this.activity = activity;
		this.ballListener = menuListener;
		this.closeCallback = closeCallback;

		// 间距参数
		int padding = ResourceUtils.dpToPx(10f);
		// Inner padding of each row, also reused as the gap between icon and label. bottomMargin
		// below separates stacked rows, so all rows line up from these shared values.
		int innerPadding = ResourceUtils.dpToPx(7.5f);
		int bottomMargin = ResourceUtils.dpToPx(5f);

		// 圆角背景
		Drawable bg = ResourceUtils.createRoundedDrawable(0xFFF5F7FA, ResourceUtils.dpToPx(10f));
		// The menu's own rounded background; the rows sit on it with their own white rounded
		// backgrounds.
		setBackground(bg);

		setOrientation(LinearLayout.VERTICAL);
		setPadding(padding, padding, padding, padding);

		// --- 模组单机 ---
		LinearLayout modSingleLayout = new LinearLayout(this.activity);
		// Ids come from the object's hashCode, so they are computed at runtime rather than taken
		// from resources; every child below follows the same pattern.
		modSingleLayout.setId(modSingleLayout.hashCode());
		modSingleLayout.setOrientation(HORIZONTAL);
		modSingleLayout.setGravity(Gravity.CENTER_VERTICAL);
		modSingleLayout.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
		modSingleLayout.setBackground(ResourceUtils.createRoundedDrawable(Color.WHITE, ResourceUtils.dpToPx(8f)));

		// Rows fill the menu width and wrap their content height; the bottom margin spaces each
		// row from the next.
		LayoutParams modSingleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		modSingleParams.setMargins(0, 0, 0, bottomMargin);
		addView(modSingleLayout, modSingleParams);

		ImageView modSingleIcon = new ImageView(this.activity);
		modSingleIcon.setId(modSingleIcon.hashCode());
		Drawable imgMod = ResourceUtils.loadDrawableFromAssets("img_plugin_mod.png");
		modSingleIcon.setBackground(imgMod);
		// The icon is a fixed square of dpToPx(20f) on each side. It is set as a background rather
		// than an image source, so the drawable fills that square.
		modSingleLayout.addView(modSingleIcon, new LayoutParams(
				ResourceUtils.dpToPx(20f), ResourceUtils.dpToPx(20f)));

		modLabel = new TextView(this.activity);
		modLabel.setId(modLabel.hashCode());
		modLabel.setText("模组");
		modLabel.setTextSize(13f);
		modLabel.setTextColor(0xFF333333);
		modLabel.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams modSingleTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Left margin only, which separates the label from the icon by the same amount as the
		// row's inner padding.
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
		LinearLayout archiveLayout = new LinearLayout(this.activity);
		archiveLayout.setId(archiveLayout.hashCode());
		archiveLayout.setOrientation(HORIZONTAL);
		archiveLayout.setGravity(Gravity.CENTER_VERTICAL);
		archiveLayout.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);

		// 按钮白色背景 + 圆角
		archiveLayout.setBackground(ResourceUtils.createRoundedDrawable(Color.WHITE, ResourceUtils.dpToPx(8f)));

		LayoutParams archiveParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		archiveParams.setMargins(0, 0, 0, bottomMargin);
		addView(archiveLayout, archiveParams);

		ImageView archiveIcon = new ImageView(this.activity);
		archiveIcon.setId(archiveIcon.hashCode());
		Drawable imgArchive = ResourceUtils.loadDrawableFromAssets("img_plugin_archive.png");
		archiveIcon.setBackground(imgArchive);
		archiveLayout.addView(archiveIcon, new LayoutParams(
				ResourceUtils.dpToPx(20f), ResourceUtils.dpToPx(20f)));

		archiveLabel = new TextView(this.activity);
		archiveLabel.setId(archiveLabel.hashCode());
		archiveLabel.setText("存档");
		archiveLabel.setTextSize(13f);
		archiveLabel.setTextColor(0xFF333333);
		archiveLabel.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams archiveTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		archiveTextParams.setMargins(innerPadding, 0, 0, 0);

		archiveLayout.addView(archiveLabel, archiveTextParams);

		// --- 指令码 ---
		LinearLayout instructLayout = new LinearLayout(this.activity);
		instructLayout.setId(instructLayout.hashCode());
		instructLayout.setOrientation(HORIZONTAL);
		instructLayout.setGravity(Gravity.CENTER_VERTICAL);
		instructLayout.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);

		// 按钮白色背景 + 圆角
		instructLayout.setBackground(ResourceUtils.createRoundedDrawable(Color.WHITE, ResourceUtils.dpToPx(8f)));

		LayoutParams instructParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		instructParams.setMargins(0, 0, 0, bottomMargin);
		addView(instructLayout, instructParams);

		ImageView instructIcon = new ImageView(this.activity);
		instructIcon.setId(instructIcon.hashCode());
		Drawable imgCode = ResourceUtils.loadDrawableFromAssets("img_plugin_code.png");
		instructIcon.setBackground(imgCode);
		instructLayout.addView(instructIcon, new LayoutParams(
				ResourceUtils.dpToPx(20f), ResourceUtils.dpToPx(20f)));

		instructLabel = new TextView(this.activity);
		instructLabel.setId(instructLabel.hashCode());
		instructLabel.setText("指令码");
		instructLabel.setTextSize(13f);
		instructLabel.setTextColor(0xFF333333);
		instructLabel.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams instructTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		instructTextParams.setMargins(innerPadding, 0, 0, 0);

		instructLayout.addView(instructLabel, instructTextParams);

		// --- 隐藏悬浮球 ---
		LinearLayout hideBallLayout = new LinearLayout(this.activity);
		// Unlike the four rows above, this row is never set to GONE in the constructor, so it is
		// shown regardless of enabledSdks.
		hideBallLayout.setId(hideBallLayout.hashCode());
		hideBallLayout.setOrientation(HORIZONTAL);
		hideBallLayout.setGravity(Gravity.CENTER_VERTICAL);
		hideBallLayout.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);

		// 按钮白色背景 + 圆角
		hideBallLayout.setBackground(ResourceUtils.createRoundedDrawable(Color.WHITE, ResourceUtils.dpToPx(8f)));

		LayoutParams hideBallParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		hideBallParams.setMargins(0, 0, 0, bottomMargin);
		addView(hideBallLayout, hideBallParams);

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
		LayoutParams hideBallTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hideBallTextParams.setMargins(innerPadding, 0, 0, 0);

		hideBallLayout.addView(hideLabel, hideBallTextParams);

		// Start all four SDK rows hidden; the checks below reveal only the enabled ones.
		modSingleLayout.setVisibility(View.GONE);
		dirDownloadLayout.setVisibility(View.GONE);
		archiveLayout.setVisibility(View.GONE);
		instructLayout.setVisibility(View.GONE);
		// Each lookup below unboxes a Boolean, so each of the four SdkType keys must be present in
		// enabledSdks; a missing key gives null and a NullPointerException. Example: if only
		// CdxzSdk maps to true, the menu shows the archive row plus the hide row.
		LinkedHashMap<SdkType, Boolean> switchMap = SdkRegistry.enabledSdks;
		if (switchMap.get(SdkType.ModSingleSdk))
			modSingleLayout.setVisibility(View.VISIBLE);

		if (switchMap.get(SdkType.ModDirSdk))
			dirDownloadLayout.setVisibility(View.VISIBLE);

		if (switchMap.get(SdkType.CdxzSdk))
			archiveLayout.setVisibility(View.VISIBLE);

		if (switchMap.get(SdkType.InstructSdk))
			instructLayout.setVisibility(View.VISIBLE);

		// 模组下载打开 菜单点击事件监听
		modSingleLayout.setOnClickListener(new ModSingleClickListener(this));

		// 模组目录下载打开 菜单点击事件监听
		dirDownloadLayout.setOnClickListener(new DirClickListener(this));

		// 存档下载打开 菜单点击事件监听
		archiveLayout.setOnClickListener(new ArchiveClickListener(this));

		// 指令码打开 菜单点击事件监听
		instructLayout.setOnClickListener(new InstructClickListener(this));

		// Attached like the other rows, with this menu passed to the listener.
		hideBallLayout.setOnClickListener(new FloatButtonClickListener(this));
	}

	/**
	 * Closes the menu, then opens the plugin through ModSinglePlugin.activeState.classLoader. Any
	 * exception is printed and swallowed: a missing class, a missing show(Activity) method, or one
	 * thrown inside show (wrapped as InvocationTargetException). The caller gets no signal of
	 * failure.
	 */
	public void showModSingle() {
		// Runs before the try block, so the menu closes whether or not the plugin opens.
		closeCallback.onClose();
		try {
			// 加载Sdk入口类
			Class<?> clazz = ModSinglePlugin.activeState.classLoader.loadClass("com.bz.moddownload.plugin.PluginEntry");
			// newInstance needs an accessible no-argument constructor; if there is none, the
			// exception lands in the catch below.
			Object instance = clazz.newInstance();

			// 获取并调用show方法
			Method method = clazz.getMethod("show", Activity.class);
			// instance is the receiver, and activity is the single argument matching the
			// Activity.class parameter looked up above.
			method.invoke(instance, activity);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as showModSingle with the same entry class name, but loaded through
	 * ModDirPlugin.activeState.classLoader, so which class is found depends on that loader.
	 */
	public void showModDir() {
		closeCallback.onClose();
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
	 * Same flow through ArchiveDownloadPlugin.host.classLoader, with its own entry class name.
	 */
	public void showArchive() {
		closeCallback.onClose();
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
	 * Same flow through UpSdkPlugin.host.classLoader. The class loaded here must also offer a
	 * no-argument constructor and a public show(Activity).
	 */
	public void showInstruct() {
		closeCallback.onClose();
		try {
			// 加载Sdk入口类
			Class<?> clazz = UpSdkPlugin.host.classLoader.loadClass("com.melrevan.up7723.sdk.untransformed.SdkHelper");
			Object instance = clazz.newInstance();

			// 获取并调用show方法
			Method method = clazz.getMethod("show", Activity.class);
			method.invoke(instance, activity);

		} catch (Exception e) {

			// Failures are only printed; by this point the menu has already been closed.
			e.printStackTrace();
		}
	}
	/**
	 * Set once in the constructor before any child view is built, and read by every show method as
	 * the plugin's argument.
	 */
	public Activity activity;
}
