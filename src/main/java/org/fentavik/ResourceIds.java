/*
 * Gives each string resource the app uses a second name on one final class. Every field holds the
 * same int id as the R.string field it is set from, so `getString(ResourceIds.x)` returns the same
 * text as `getString(R.string.x)`. The class has no methods and no state beyond these constants. A
 * resource is only read when a Context resolves one of these ids, as SmartManager.init does for
 * the metrics key and the ads app id.
 */
package org.fentavik;

/**
 * Each field name matches its R.string entry one to one. Changing a right-hand side changes the
 * text every caller of that name receives, while renaming a field means updating each caller.
 */
public final class ResourceIds {

    /**
     * The abc_ entries, down to abc_toolbar_collapse_description, copy the ids of strings with
     * that prefix. Their numeric values come from the resource build and can change when resources
     * are added or removed, so they are meant to be passed to resource calls rather than stored or
     * compared across builds.
     */
    public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;

    public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;

    public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;

    public static final int abc_action_mode_done = R.string.abc_action_mode_done;

    public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;

    public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;

    public static final int abc_capital_off = R.string.abc_capital_off;

    public static final int abc_capital_on = R.string.abc_capital_on;

    /**
     * The shortcut-label ids, from abc_menu_alt_shortcut_label through abc_prepend_shortcut_label,
     * are each a plain copy like the rest. Referencing one reads no resource until a Context
     * resolves it.
     */
    public static final int abc_menu_alt_shortcut_label = R.string.abc_menu_alt_shortcut_label;

    public static final int abc_menu_ctrl_shortcut_label = R.string.abc_menu_ctrl_shortcut_label;

    public static final int abc_menu_delete_shortcut_label = R.string.abc_menu_delete_shortcut_label;

    public static final int abc_menu_enter_shortcut_label = R.string.abc_menu_enter_shortcut_label;

    public static final int abc_menu_function_shortcut_label = R.string.abc_menu_function_shortcut_label;

    public static final int abc_menu_meta_shortcut_label = R.string.abc_menu_meta_shortcut_label;

    public static final int abc_menu_shift_shortcut_label = R.string.abc_menu_shift_shortcut_label;

    public static final int abc_menu_space_shortcut_label = R.string.abc_menu_space_shortcut_label;

    public static final int abc_menu_sym_shortcut_label = R.string.abc_menu_sym_shortcut_label;

    public static final int abc_prepend_shortcut_label = R.string.abc_prepend_shortcut_label;

    /**
     * The search ids here and the searchview ids below copy the ids of the strings with the same
     * names. A mismatch between a name here and the R.string name on the right would only show up
     * as different text, not as an error.
     */
    public static final int abc_search_hint = R.string.abc_search_hint;

    public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;

    public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;

    public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;

    public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;

    public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;

    public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;

    public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;

    public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;

    /**
     * SmartManager.init resolves this id with `app.getString` and passes the text to
     * `MobileAds.initialize`. If the string is missing, the lookup throws a runtime exception
     * inside that step's try, and it is logged under the AdMob tag.
     */
    public static final int admob_app_id = R.string.admob_app_id;

    /**
     * The com_facebook_ ids, through com_facebook_tooltip_default, are int copies like every other
     * field here. Holding one does not load the string, so unused ids cost only the field itself.
     */
    public static final int com_facebook_device_auth_instructions = R.string.com_facebook_device_auth_instructions;

    public static final int com_facebook_image_download_unknown_error = R.string.com_facebook_image_download_unknown_error;

    public static final int com_facebook_internet_permission_error_message = R.string.com_facebook_internet_permission_error_message;

    public static final int com_facebook_internet_permission_error_title = R.string.com_facebook_internet_permission_error_title;

    public static final int com_facebook_like_button_liked = R.string.com_facebook_like_button_liked;

    public static final int com_facebook_like_button_not_liked = R.string.com_facebook_like_button_not_liked;

    public static final int com_facebook_loading = R.string.com_facebook_loading;

    public static final int com_facebook_loginview_cancel_action = R.string.com_facebook_loginview_cancel_action;

    public static final int com_facebook_loginview_log_in_button = R.string.com_facebook_loginview_log_in_button;

    public static final int com_facebook_loginview_log_in_button_continue = R.string.com_facebook_loginview_log_in_button_continue;

    public static final int com_facebook_loginview_log_in_button_long = R.string.com_facebook_loginview_log_in_button_long;

    public static final int com_facebook_loginview_log_out_action = R.string.com_facebook_loginview_log_out_action;

    public static final int com_facebook_loginview_log_out_button = R.string.com_facebook_loginview_log_out_button;

    public static final int com_facebook_loginview_logged_in_as = R.string.com_facebook_loginview_logged_in_as;

    public static final int com_facebook_loginview_logged_in_using_facebook = R.string.com_facebook_loginview_logged_in_using_facebook;

    public static final int com_facebook_send_button_text = R.string.com_facebook_send_button_text;

    public static final int com_facebook_share_button_text = R.string.com_facebook_share_button_text;

    public static final int com_facebook_smart_device_instructions = R.string.com_facebook_smart_device_instructions;

    public static final int com_facebook_smart_device_instructions_or = R.string.com_facebook_smart_device_instructions_or;

    public static final int com_facebook_smart_login_confirmation_cancel = R.string.com_facebook_smart_login_confirmation_cancel;

    public static final int com_facebook_smart_login_confirmation_continue_as = R.string.com_facebook_smart_login_confirmation_continue_as;

    public static final int com_facebook_smart_login_confirmation_title = R.string.com_facebook_smart_login_confirmation_title;

    public static final int com_facebook_tooltip_default = R.string.com_facebook_tooltip_default;

    /**
     * The common_google_play_services_ ids run through
     * common_google_play_services_wear_update_text. Each is resolved only when some caller hands
     * it to getString or a similar resource call.
     */
    public static final int common_google_play_services_enable_button = R.string.common_google_play_services_enable_button;

    public static final int common_google_play_services_enable_text = R.string.common_google_play_services_enable_text;

    public static final int common_google_play_services_enable_title = R.string.common_google_play_services_enable_title;

    public static final int common_google_play_services_install_button = R.string.common_google_play_services_install_button;

    public static final int common_google_play_services_install_text = R.string.common_google_play_services_install_text;

    public static final int common_google_play_services_install_title = R.string.common_google_play_services_install_title;

    public static final int common_google_play_services_notification_channel_name = R.string.common_google_play_services_notification_channel_name;

    public static final int common_google_play_services_notification_ticker = R.string.common_google_play_services_notification_ticker;

    public static final int common_google_play_services_unknown_issue = R.string.common_google_play_services_unknown_issue;

    public static final int common_google_play_services_unsupported_text = R.string.common_google_play_services_unsupported_text;

    public static final int common_google_play_services_update_button = R.string.common_google_play_services_update_button;

    public static final int common_google_play_services_update_text = R.string.common_google_play_services_update_text;

    public static final int common_google_play_services_update_title = R.string.common_google_play_services_update_title;

    public static final int common_google_play_services_updating_text = R.string.common_google_play_services_updating_text;

    public static final int common_google_play_services_wear_update_text = R.string.common_google_play_services_wear_update_text;

    public static final int common_open_on_phone = R.string.common_open_on_phone;

    public static final int common_signin_button_text = R.string.common_signin_button_text;

    public static final int common_signin_button_text_long = R.string.common_signin_button_text_long;

    /**
     * facebook_app_id and fb_login_protocol_scheme are copied the same way as the rest. Only the
     * resolved text, not this int, carries the configured value.
     */
    public static final int facebook_app_id = R.string.facebook_app_id;

    public static final int fb_login_protocol_scheme = R.string.fb_login_protocol_scheme;

    public static final int fcm_fallback_notification_channel_label = R.string.fcm_fallback_notification_channel_label;

    public static final int search_menu_title = R.string.search_menu_title;

    public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;

    /**
     * The three yandex_ads_context ids are copied unchanged from R.string, in the same order as
     * their names.
     */
    public static final int yandex_ads_context = R.string.yandex_ads_context;

    public static final int yandex_ads_context_allow_parsing = R.string.yandex_ads_context_allow_parsing;

    public static final int yandex_ads_context_do_not_parse = R.string.yandex_ads_context_do_not_parse;

    /**
     * SmartManager.init resolves this id to build the YandexMetricaConfig. The string's text
     * becomes the key given to newConfigBuilder, so changing the key means changing the resource,
     * not this field.
     */
    public static final int yandex_metrica_api_key = R.string.yandex_metrica_api_key;

    public static final int s1 = R.string.s1;

    public static final int s2 = R.string.s2;

    public static final int s3 = R.string.s3;

    public static final int s4 = R.string.s4;

    public static final int s5 = R.string.s5;

    public static final int s6 = R.string.s6;

    public static final int s7 = R.string.s7;

    public static final int messenger_send_button_text = R.string.messenger_send_button_text;

}
