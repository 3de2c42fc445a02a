package app.res;

/**
 * Int view ids, one per name, held as constants. The class has no methods or instance state.
 */
public final class ViewIds {

	/**
	 * Literal-initialized fields like this are compile-time constants that javac inlines into
	 * reading classes. A changed value reaches them only after they are recompiled as well.
	 */
	public static final int action_bar = 2131296265;

	public static final int action_bar_activity_content = 2131296266;

	public static final int action_bar_container = 2131296267;

	public static final int action_bar_root = 2131296268;

	public static final int action_bar_spinner = 2131296269;

	public static final int action_bar_subtitle = 2131296270;

	public static final int action_bar_title = 2131296271;

	public static final int action_context_bar = 2131296273;

	public static final int action_menu_divider = 2131296276;

	public static final int action_menu_presenter = 2131296277;

	public static final int action_mode_bar = 2131296278;

	public static final int action_mode_bar_stub = 2131296279;

	public static final int action_mode_close_button = 2131296280;

	public static final int activity_chooser_view_content = 2131296283;

	public static final int always = 2131296292;

	public static final int beginning = 2131296299;

	public static final int checkbox = 2131296388;

	public static final int collapseActionView = 2131296395;

	/**
	 * The three dar_ fields are declared without a value and filled in by the static block. Unlike
	 * their neighbours they are not constant expressions: they are read at run time and cannot be
	 * used as switch case labels.
	 */
	public static final int dar_close;

	public static final int dar_container;

	public static final int dar_rate_element;

	public static final int decor_content_parent = 2131296419;

	public static final int default_activity_button = 2131296420;

	public static final int disableHome = 2131296428;

	public static final int edit_query = 2131296431;

	public static final int end = 2131296432;

	public static final int expand_activities_button = 2131296492;

	public static final int expanded_menu = 2131296494;

	public static final int home = 2131296525;

	public static final int homeAsUp = 2131296526;

	public static final int icon = 2131296531;

	public static final int ifRoom = 2131296535;

	public static final int image = 2131296536;

	public static final int listMode = 2131296570;

	public static final int list_item = 2131296571;

	public static final int middle = 2131296679;

	public static final int never = 2131296686;

	public static final int none = 2131296687;

	public static final int normal = 2131296688;

	public static final int progress_circular = 2131296713;

	public static final int progress_horizontal = 2131296714;

	public static final int radio = 2131296717;

	public static final int search_badge = 2131296797;

	public static final int search_bar = 2131296798;

	public static final int search_button = 2131296799;

	public static final int search_close_btn = 2131296800;

	public static final int search_edit_frame = 2131296801;

	public static final int search_go_btn = 2131296802;

	public static final int search_mag_icon = 2131296803;

	public static final int search_plate = 2131296804;

	public static final int search_src_text = 2131296805;

	public static final int search_voice_btn = 2131296806;

	public static final int shortcut = 2131296821;

	public static final int showCustom = 2131296822;

	public static final int showHome = 2131296823;

	public static final int showTitle = 2131296824;

	public static final int split_action_bar = 2131296835;

	public static final int submit_area = 2131296848;

	public static final int tabMode = 2131296882;

	public static final int title = 2131296904;

	public static final int up = 2131297037;

	public static final int useLogo = 2131297039;

	public static final int withText = 2131297053;

	public static final int wrap_content = 2131297055;

	static {
		// This block runs once during ViewIds initialization. A read of any dar_ field from
		// another class triggers that initialization first, so it sees these values.
		dar_close = 2131296414;
		dar_container = 2131296415;
		dar_rate_element = 2131296416;
	}
	
}
