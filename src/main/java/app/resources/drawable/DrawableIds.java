/*
 * Holds integer identifiers for drawable assets as public static final int fields of one class,
 * for other code to read by name. Most fields are compile-time constants given in their
 * declarations, while five are declared blank and set in the static initializer at the end. Across
 * all fields in declaration order, with those five counted where they are declared, the values
 * rise strictly, so no two names share a value. The class holds no other state and has no methods.
 */
package app.resources.drawable;

/**
 * Declared final, so no subclass can add or shadow identifiers; callers use the static fields
 * directly and never need an instance.
 */
public final class DrawableIds {
  /**
   * Lowest value in the class; the run that starts here rises by exactly one per field through
   * abc_vector_test, 79 fields from 2131230729 to 2131230807, so inserting an entry inside this
   * run with the next value would collide with a neighbour unless the rest are shifted.
   */
  public static final int abc_ab_share_pack_mtrl_alpha=2131230729;

  public static final int abc_action_bar_item_background_material=2131230730;

  public static final int abc_btn_borderless_material=2131230731;

  public static final int abc_btn_check_material=2131230732;

  public static final int abc_btn_check_material_anim=2131230733;

  public static final int abc_btn_check_to_on_mtrl_000=2131230734;

  public static final int abc_btn_check_to_on_mtrl_015=2131230735;

  public static final int abc_btn_colored_material=2131230736;

  public static final int abc_btn_default_mtrl_shape=2131230737;

  public static final int abc_btn_radio_material=2131230738;

  public static final int abc_btn_radio_material_anim=2131230739;

  public static final int abc_btn_radio_to_on_mtrl_000=2131230740;

  public static final int abc_btn_radio_to_on_mtrl_015=2131230741;

  public static final int abc_btn_switch_to_on_mtrl_00001=2131230742;

  public static final int abc_btn_switch_to_on_mtrl_00012=2131230743;

  public static final int abc_cab_background_internal_bg=2131230744;

  public static final int abc_cab_background_top_material=2131230745;

  public static final int abc_cab_background_top_mtrl_alpha=2131230746;

  public static final int abc_control_background_material=2131230747;

  public static final int abc_dialog_material_background=2131230748;

  public static final int abc_edit_text_material=2131230749;

  public static final int abc_ic_ab_back_material=2131230750;

  public static final int abc_ic_arrow_drop_right_black_24dp=2131230751;

  public static final int abc_ic_clear_material=2131230752;

  public static final int abc_ic_commit_search_api_mtrl_alpha=2131230753;

  public static final int abc_ic_go_search_api_material=2131230754;

  public static final int abc_ic_menu_copy_mtrl_am_alpha=2131230755;

  public static final int abc_ic_menu_cut_mtrl_alpha=2131230756;

  public static final int abc_ic_menu_overflow_material=2131230757;

  public static final int abc_ic_menu_paste_mtrl_am_alpha=2131230758;

  public static final int abc_ic_menu_selectall_mtrl_alpha=2131230759;

  public static final int abc_ic_menu_share_mtrl_alpha=2131230760;

  public static final int abc_ic_search_api_material=2131230761;

  public static final int abc_ic_voice_search_api_material=2131230762;

  public static final int abc_item_background_holo_dark=2131230763;

  public static final int abc_item_background_holo_light=2131230764;

  public static final int abc_list_divider_material=2131230765;

  public static final int abc_list_divider_mtrl_alpha=2131230766;

  public static final int abc_list_focused_holo=2131230767;

  public static final int abc_list_longpressed_holo=2131230768;

  public static final int abc_list_pressed_holo_dark=2131230769;

  public static final int abc_list_pressed_holo_light=2131230770;

  public static final int abc_list_selector_background_transition_holo_dark=2131230771;

  public static final int abc_list_selector_background_transition_holo_light=2131230772;

  public static final int abc_list_selector_disabled_holo_dark=2131230773;

  public static final int abc_list_selector_disabled_holo_light=2131230774;

  public static final int abc_list_selector_holo_dark=2131230775;

  public static final int abc_list_selector_holo_light=2131230776;

  public static final int abc_menu_hardkey_panel_mtrl_mult=2131230777;

  public static final int abc_popup_background_mtrl_mult=2131230778;

  public static final int abc_ratingbar_indicator_material=2131230779;

  public static final int abc_ratingbar_material=2131230780;

  public static final int abc_ratingbar_small_material=2131230781;

  public static final int abc_scrubber_control_off_mtrl_alpha=2131230782;

  public static final int abc_scrubber_control_to_pressed_mtrl_000=2131230783;

  public static final int abc_scrubber_control_to_pressed_mtrl_005=2131230784;

  public static final int abc_scrubber_primary_mtrl_alpha=2131230785;

  public static final int abc_scrubber_track_mtrl_alpha=2131230786;

  public static final int abc_seekbar_thumb_material=2131230787;

  public static final int abc_seekbar_tick_mark_material=2131230788;

  public static final int abc_seekbar_track_material=2131230789;

  public static final int abc_spinner_mtrl_am_alpha=2131230790;

  public static final int abc_spinner_textfield_background_material=2131230791;

  public static final int abc_star_black_48dp=2131230792;

  public static final int abc_star_half_black_48dp=2131230793;

  public static final int abc_switch_thumb_material=2131230794;

  public static final int abc_switch_track_mtrl_alpha=2131230795;

  public static final int abc_tab_indicator_material=2131230796;

  public static final int abc_tab_indicator_mtrl_alpha=2131230797;

  public static final int abc_text_cursor_material=2131230798;

  public static final int abc_text_select_handle_left_mtrl=2131230799;

  public static final int abc_text_select_handle_middle_mtrl=2131230800;

  public static final int abc_text_select_handle_right_mtrl=2131230801;

  public static final int abc_textfield_activated_mtrl_alpha=2131230802;

  public static final int abc_textfield_default_mtrl_alpha=2131230803;

  public static final int abc_textfield_search_activated_mtrl_alpha=2131230804;

  public static final int abc_textfield_search_default_mtrl_alpha=2131230805;

  public static final int abc_textfield_search_material=2131230806;

  public static final int abc_vector_test=2131230807;

  /**
   * Skips from 2131230807 to 2131230813, so the five values 2131230808 through 2131230812 are not
   * assigned to any field in this class.
   */
  public static final int avd_hide_password=2131230813;

  public static final int avd_show_password=2131230814;

  /**
   * Another gap: the value rises from 2131230814 to 2131230843, and the eight btn_ fields then run
   * consecutively up to 2131230850.
   */
  public static final int btn_checkbox_checked_mtrl=2131230843;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=2131230844;

  public static final int btn_checkbox_unchecked_mtrl=2131230845;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=2131230846;

  public static final int btn_radio_off_mtrl=2131230847;

  public static final int btn_radio_off_to_on_mtrl_animation=2131230848;

  public static final int btn_radio_on_mtrl=2131230849;

  public static final int btn_radio_on_to_off_mtrl_animation=2131230850;

  /**
   * Resumes at 2131230861 after 2131230850; the five design_ fields take 2131230861 through
   * 2131230865.
   */
  public static final int design_fab_background=2131230861;

  public static final int design_ic_visibility=2131230862;

  public static final int design_ic_visibility_off=2131230863;

  public static final int design_password_eye=2131230864;

  public static final int design_snackbar_background=2131230865;

  /**
   * A blank final: it has no value here and gets 2131230881 in the static initializer, so unlike
   * the initialized fields it cannot serve as a switch case label.
   */
  public static final int esmart_notification_large;

  public static final int esmart_notification_small;

  public static final int esmart_notification_small_bt;

  /**
   * Its 2131230884 comes one after the 2131230883 set for esmart_notification_small_bt, so the
   * ascending order holds even across the fields set in the static block.
   */
  public static final int ic_clock_black_24dp=2131230884;

  /**
   * Jumps by ten, from 2131230884 to 2131230894.
   */
  public static final int ic_keyboard_black_24dp=2131230894;

  /**
   * The four ic_mtrl_ fields run 2131230914 through 2131230917 without a gap.
   */
  public static final int ic_mtrl_checked_circle=2131230914;

  public static final int ic_mtrl_chip_checked_black=2131230915;

  public static final int ic_mtrl_chip_checked_circle=2131230916;

  public static final int ic_mtrl_chip_close_circle=2131230917;

  public static final int material_cursor_drawable=2131230927;

  public static final int material_ic_calendar_black_24dp=2131230928;

  public static final int material_ic_clear_black_24dp=2131230929;

  public static final int material_ic_edit_black_24dp=2131230930;

  public static final int material_ic_keyboard_arrow_left_black_24dp=2131230931;

  public static final int material_ic_keyboard_arrow_next_black_24dp=2131230932;

  public static final int material_ic_keyboard_arrow_previous_black_24dp=2131230933;

  public static final int material_ic_keyboard_arrow_right_black_24dp=2131230934;

  public static final int material_ic_menu_arrow_down_black_24dp=2131230935;

  public static final int material_ic_menu_arrow_up_black_24dp=2131230936;

  /**
   * Starts a consecutive run from 2131230941 up to navigation_empty_icon at 2131230951.
   */
  public static final int mtrl_dialog_background=2131230941;

  public static final int mtrl_dropdown_arrow=2131230942;

  public static final int mtrl_ic_arrow_drop_down=2131230943;

  public static final int mtrl_ic_arrow_drop_up=2131230944;

  public static final int mtrl_ic_cancel=2131230945;

  public static final int mtrl_ic_error=2131230946;

  public static final int mtrl_navigation_bar_item_background=2131230947;

  public static final int mtrl_popupmenu_background=2131230948;

  public static final int mtrl_popupmenu_background_overlay=2131230949;

  public static final int mtrl_tabs_default_indicator=2131230950;

  public static final int navigation_empty_icon=2131230951;

  /**
   * The twelve fields from here through notify_panel_notification_icon_bg run from 2131230957 to
   * 2131230968 without a gap.
   */
  public static final int notification_action_background=2131230957;

  public static final int notification_bg=2131230958;

  public static final int notification_bg_low=2131230959;

  public static final int notification_bg_low_normal=2131230960;

  public static final int notification_bg_low_pressed=2131230961;

  public static final int notification_bg_normal=2131230962;

  public static final int notification_bg_normal_pressed=2131230963;

  public static final int notification_icon_background=2131230964;

  public static final int notification_template_icon_bg=2131230965;

  public static final int notification_template_icon_low_bg=2131230966;

  public static final int notification_tile_bg=2131230967;

  public static final int notify_panel_notification_icon_bg=2131230968;

  /**
   * Blank final set to 2131230975 in the static block; because the value is not inlined at the use
   * site, reading it from another class first triggers initialization of this class.
   */
  public static final int pause;

  /**
   * Set to 2131230977, two above pause, so 2131230976 belongs to no field here.
   */
  public static final int play;

  /**
   * After play the sequence jumps to 2131231052; the last three fields close the class at
   * 2131231056, the highest value it holds.
   */
  public static final int test_custom_background=2131231052;

  public static final int tooltip_frame_dark=2131231055;

  public static final int tooltip_frame_light=2131231056;

  // Assigned at class initialization, so these are not compile-time constants.
  static {
    // Each blank final must be assigned exactly once here; leaving one out or assigning it twice
    // is a compile error, so a new blank field needs a matching line in this block.
    esmart_notification_large=2131230881;
    esmart_notification_small=2131230882;
    esmart_notification_small_bt=2131230883;
    // These two fall between notify_panel_notification_icon_bg at 2131230968 and
    // test_custom_background at 2131231052, matching where pause and play are declared.
    pause=2131230975;
    play=2131230977;
  }
}
