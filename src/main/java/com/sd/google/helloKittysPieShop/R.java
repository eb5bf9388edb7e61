package com.sd.google.helloKittysPieShop;

public final class R {
    public static final class attr {
        /**  Indicates whether or not pictures will be displayed for the user.
         */
        public static final int show_pictures=0x7f010000;
        /**  Optional array of fields that should be fetched as part of Graph Objects
             returned to populate the results.
         */
        public static final int extra_fields=0x7f010001;
        /**  Initial setting for whether title bar should be shown.
         */
        public static final int show_title_bar=0x7f010002;
        /**  The title to display in the title bar, if shown.
         */
        public static final int title_text=0x7f010003;
        /**  The text to display on the Done button, if shown.
         */
        public static final int done_button_text=0x7f010004;
        /**  The color to use for the title bar's background.
         */
        public static final int title_bar_background=0x7f010005;
        /**  The color to use for the Done button's background instead of the default
             button.
         */
        public static final int done_button_background=0x7f010006;
        /**  Indicates whether picker should allow multiple selections.
         */
        public static final int multi_select=0x7f010007;
        /**  The desired radius of the search, in meters.
         */
        public static final int radius_in_meters=0x7f010008;
        /**  The maximum number of results to request.
         */
        public static final int results_limit=0x7f010009;
        /**  If not null, this will be the search text used to filter search results
             for matching place names.
         */
        public static final int search_text=0x7f01000a;
        /**  If true, then this control will have a search box.
         */
        public static final int show_search_box=0x7f01000b;
        /**  Indicates whether a confirmation dialog will be displayed to the user
             if a Log Out action is initiated.
         */
        public static final int confirm_logout=0x7f01000c;
        /**  Indicates whether the login button will attempt to retrieve basic
             data about the logged in user, so that it can then present their name
             when logged in.
         */
        public static final int fetch_user_info=0x7f01000d;
        /**  The text to display in the login/connect button when logged out.
         */
        public static final int login_text=0x7f01000e;
        /**  The text to display in the login/connect button when logged in.
         */
        public static final int logout_text=0x7f01000f;
        /**  Foreground color for the view.
         */
        public static final int foreground_color=0x7f010012;
        /**  Indicates the ID of the Object to be liked.
         */
        public static final int object_id=0x7f010013;
        /**  Indicates the desired style.
         */
        public static final int style=0x7f010014;
        /**  Indicates the desired position of the auxiliary view.
         */
        public static final int auxiliary_view_position=0x7f010015;
        /**  Indicates the desired Horizontal Alignment of the LikeView.
         */
        public static final int horizontal_alignment=0x7f010016;
        /**  Indicates whether the image will be cropped.
         */
        public static final int is_cropped=0x7f010011;
        /**  Indicates the size of the profile picture to be shown: small, normal or
             large.
         */
        public static final int preset_size=0x7f010010;
    }
    public static final class color {
        public static final int com_facebook_picker_search_bar_background=0x7f060000;
        public static final int com_facebook_picker_search_bar_text=0x7f060001;
        public static final int com_facebook_blue=0x7f060002;
        public static final int com_facebook_usersettingsfragment_connected_text_color=0x7f060003;
        public static final int com_facebook_usersettingsfragment_connected_shadow_color=0x7f060004;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color=0x7f060005;
        public static final int com_facebook_loginview_text_color=0x7f060006;
        public static final int com_facebook_likeview_text_color=0x7f060007;
        public static final int com_facebook_likebutton_text_color=0x7f060008;
        public static final int com_facebook_likeboxcountview_border_color=0x7f060009;
        public static final int com_facebook_likeboxcountview_text_color=0x7f06000a;
    }
    public static final class dimen {
        public static final int com_facebook_picker_place_image_size=0x7f050000;
        public static final int com_facebook_picker_divider_width=0x7f050001;
        public static final int com_facebook_usersettingsfragment_profile_picture_width=0x7f050002;
        public static final int com_facebook_usersettingsfragment_profile_picture_height=0x7f050003;
        public static final int com_facebook_loginview_padding_left=0x7f050004;
        public static final int com_facebook_loginview_padding_right=0x7f050005;
        public static final int com_facebook_loginview_padding_top=0x7f050006;
        public static final int com_facebook_loginview_padding_bottom=0x7f050007;
        public static final int com_facebook_loginview_compound_drawable_padding=0x7f050008;
        public static final int com_facebook_loginview_text_size=0x7f050009;
        public static final int com_facebook_likeview_text_size=0x7f05000a;
        public static final int com_facebook_likeview_edge_padding=0x7f05000b;
        public static final int com_facebook_likeview_internal_padding=0x7f05000c;
        public static final int com_facebook_likebutton_padding_left=0x7f05000d;
        public static final int com_facebook_likebutton_padding_right=0x7f05000e;
        public static final int com_facebook_likebutton_padding_top=0x7f05000f;
        public static final int com_facebook_likebutton_padding_bottom=0x7f050010;
        public static final int com_facebook_likebutton_compound_drawable_padding=0x7f050011;
        public static final int com_facebook_likebutton_text_size=0x7f050012;
        public static final int com_facebook_likeboxcountview_caret_width=0x7f050013;
        public static final int com_facebook_likeboxcountview_caret_height=0x7f050014;
        public static final int com_facebook_likeboxcountview_border_radius=0x7f050015;
        public static final int com_facebook_likeboxcountview_border_width=0x7f050016;
        public static final int com_facebook_likeboxcountview_text_size=0x7f050017;
        public static final int com_facebook_likeboxcountview_text_padding=0x7f050018;
        public static final int com_facebook_profilepictureview_preset_size_small=0x7f050019;
        public static final int com_facebook_profilepictureview_preset_size_normal=0x7f05001a;
        public static final int com_facebook_profilepictureview_preset_size_large=0x7f05001b;
        public static final int com_facebook_tooltip_horizontal_padding=0x7f05001c;
    }
    public static final class drawable {
        public static final int com_facebook_list_section_header_background=0x7f020014;
        public static final int com_facebook_button_grey_normal=0x7f020008;
        public static final int com_facebook_button_grey_pressed=0x7f020009;
        public static final int com_facebook_button_grey_focused=0x7f020007;
        public static final int com_facebook_button_check_off=0x7f020005;
        public static final int com_facebook_button_check_on=0x7f020006;
        public static final int com_facebook_button_check=0x7f020004;
        public static final int com_facebook_picker_list_selector=0x7f02001b;
        public static final int com_facebook_picker_list_pressed=0x7f02001a;
        public static final int com_facebook_picker_list_longpressed=0x7f020019;
        public static final int com_facebook_picker_list_focused=0x7f020018;
        public static final int com_facebook_picker_list_selector_disabled=0x7f02001d;
        public static final int com_facebook_picker_list_selector_background_transition=0x7f02001c;
        public static final int com_facebook_picker_item_background=0x7f020017;
        public static final int com_facebook_picker_magnifier=0x7f02001e;
        public static final int com_facebook_loginbutton_silver=0x7f020015;
        public static final int com_facebook_button_like=0x7f02000a;
        public static final int com_facebook_button_like_background=0x7f02000b;
        public static final int com_facebook_button_like_background_selected=0x7f02000c;
        public static final int com_facebook_button_like_pressed=0x7f02000f;
        public static final int com_facebook_button_like_selected=0x7f020010;
        public static final int com_facebook_button_like_icon=0x7f02000d;
        public static final int com_facebook_button_like_icon_selected=0x7f02000e;
        public static final int com_facebook_logo=0x7f020016;
        public static final int com_facebook_button_blue_normal=0x7f020002;
        public static final int com_facebook_button_blue_pressed=0x7f020003;
        public static final int com_facebook_button_blue_focused=0x7f020001;
        public static final int com_facebook_place_default_icon=0x7f020020;
        public static final int com_facebook_button_blue=0x7f020000;
        public static final int com_facebook_top_button=0x7f02002d;
        public static final int com_facebook_top_background=0x7f02002c;
        public static final int com_facebook_picker_top_button=0x7f02001f;
        public static final int com_facebook_usersettingsfragment_background_gradient=0x7f02002e;
        public static final int com_facebook_profile_default_icon=0x7f020021;
        public static final int icon_200=0x7f02002f;
        public static final int com_facebook_profile_picture_blank_square=0x7f020023;
        public static final int com_facebook_close=0x7f020011;
        public static final int com_facebook_inverse_icon=0x7f020012;
        public static final int com_facebook_list_divider=0x7f020013;
        public static final int com_facebook_picker_default_separator_color=0x7f020030;
        public static final int com_facebook_profile_picture_blank_portrait=0x7f020022;
        public static final int com_facebook_tooltip_black_background=0x7f020024;
        public static final int com_facebook_tooltip_black_bottomnub=0x7f020025;
        public static final int com_facebook_tooltip_black_topnub=0x7f020026;
        public static final int com_facebook_tooltip_black_xout=0x7f020027;
        public static final int com_facebook_tooltip_blue_background=0x7f020028;
        public static final int com_facebook_tooltip_blue_bottomnub=0x7f020029;
        public static final int com_facebook_tooltip_blue_topnub=0x7f02002a;
        public static final int com_facebook_tooltip_blue_xout=0x7f02002b;
    }
    public static final class id {
        public static final int com_facebook_picker_done_button=0x7f090017;
        public static final int com_facebook_picker_checkbox_stub=0x7f090014;
        public static final int com_facebook_picker_profile_pic_stub=0x7f090012;
        public static final int com_facebook_picker_title=0x7f090013;
        public static final int com_facebook_picker_checkbox=0x7f090010;
        public static final int com_facebook_login_activity_progress_bar=0x7f09000e;
        public static final int com_facebook_picker_row_activity_circle=0x7f09000f;
        public static final int com_facebook_picker_activity_circle=0x7f09000d;
        public static final int com_facebook_picker_list_view=0x7f09000c;
        public static final int small=0x7f090002;
        public static final int normal=0x7f090001;
        public static final int large=0x7f090000;
        public static final int button=0x7f090004;
        public static final int center=0x7f090009;
        public static final int left=0x7f09000a;
        public static final int right=0x7f09000b;
        public static final int inline=0x7f090007;
        public static final int top=0x7f090008;
        public static final int com_facebook_picker_list_section_header=0x7f090015;
        public static final int com_facebook_picker_top_bar=0x7f090016;
        public static final int com_facebook_picker_divider=0x7f090018;
        public static final int com_facebook_picker_title_bar_stub=0x7f090019;
        public static final int com_facebook_picker_title_bar=0x7f09001a;
        public static final int picker_subtitle=0x7f09001b;
        public static final int com_facebook_search_bar_view=0x7f09001c;
        public static final int com_facebook_picker_search_text=0x7f09001d;
        public static final int com_facebook_body_frame=0x7f09001e;
        public static final int com_facebook_button_xout=0x7f090020;
        public static final int com_facebook_tooltip_bubble_view_top_pointer=0x7f09001f;
        public static final int com_facebook_tooltip_bubble_view_text_body=0x7f090021;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer=0x7f090022;
        public static final int com_facebook_usersettingsfragment_logo_image=0x7f090023;
        public static final int com_facebook_usersettingsfragment_profile_name=0x7f090024;
        public static final int com_facebook_usersettingsfragment_login_button=0x7f090025;
        public static final int box_count=0x7f090003;
        public static final int standard=0x7f090005;
        public static final int bottom=0x7f090006;
        public static final int com_facebook_picker_image=0x7f090011;
    }
    public static final class layout {
        public static final int com_facebook_picker_title_bar=0x7f030008;
        public static final int com_facebook_picker_title_bar_stub=0x7f030009;
        public static final int com_facebook_picker_list_row=0x7f030005;
        public static final int com_facebook_picker_activity_circle_row=0x7f030002;
        public static final int com_facebook_picker_list_section_header=0x7f030006;
        public static final int com_facebook_login_activity_layout=0x7f030001;
        public static final int com_facebook_friendpickerfragment=0x7f030000;
        public static final int com_facebook_picker_search_box=0x7f030007;
        public static final int com_facebook_search_bar_layout=0x7f03000c;
        public static final int com_facebook_tooltip_bubble=0x7f03000d;
        public static final int com_facebook_placepickerfragment=0x7f03000a;
        public static final int main=0x7f03000f;
        public static final int com_facebook_usersettingsfragment=0x7f03000e;
        public static final int com_facebook_picker_checkbox=0x7f030003;
        public static final int com_facebook_picker_image=0x7f030004;
        public static final int com_facebook_placepickerfragment_list_row=0x7f03000b;
    }
    public static final class raw {
        public static final int galnofen=0x7f040000;
    }
    public static final class string {
        public static final int com_facebook_picker_done_button_text=0x7f070010;
        public static final int com_facebook_choose_friends=0x7f070011;
        public static final int com_facebook_nearby=0x7f070012;
        public static final int com_facebook_loading=0x7f070013;
        public static final int com_facebook_internet_permission_error_title=0x7f070014;
        public static final int com_facebook_internet_permission_error_message=0x7f070015;
        public static final int com_facebook_requesterror_web_login=0x7f070016;
        public static final int com_facebook_requesterror_relogin=0x7f070017;
        public static final int com_facebook_requesterror_password_changed=0x7f070018;
        public static final int com_facebook_requesterror_reconnect=0x7f070019;
        public static final int com_facebook_requesterror_permissions=0x7f07001a;
        public static final int com_facebook_tooltip_default=0x7f07001b;
        public static final int com_facebook_dialogloginactivity_ok_button=0x7f070000;
        public static final int com_facebook_like_button_not_liked=0x7f070001;
        public static final int com_facebook_like_button_liked=0x7f070002;
        public static final int com_facebook_loginview_log_out_button=0x7f070003;
        public static final int com_facebook_loginview_log_in_button=0x7f070004;
        public static final int com_facebook_loginview_logged_in_as=0x7f070005;
        public static final int com_facebook_loginview_logged_in_using_facebook=0x7f070006;
        public static final int com_facebook_loginview_log_out_action=0x7f070007;
        public static final int com_facebook_loginview_cancel_action=0x7f070008;
        public static final int com_facebook_logo_content_description=0x7f070009;
        public static final int com_facebook_usersettingsfragment_log_in_button=0x7f07000a;
        public static final int com_facebook_usersettingsfragment_logged_in=0x7f07000b;
        public static final int com_facebook_usersettingsfragment_not_logged_in=0x7f07000c;
        public static final int com_facebook_placepicker_subtitle_format=0x7f07000d;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format=0x7f07000e;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format=0x7f07000f;
        public static final int app_name=0x7f07001d;
        public static final int hello=0x7f07001c;
        public static final int galnofen_apiKey=0x7f07001e;
        public static final int start=0x7f07001f;
        public static final int stop=0x7f070020;
        public static final int service_started=0x7f070021;
        public static final int service_label=0x7f070022;
    }
    public static final class style {
        public static final int com_facebook_loginview_default_style=0x7f080000;
        public static final int com_facebook_loginview_silver_style=0x7f080001;
        public static final int tooltip_bubble_text=0x7f080002;
    }
    public static final class styleable {
        /** Attributes that can be used with a FriendPickerFragment.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_facebook_friend_picker_fragment_multi_select multi_select}</code></td><td> Indicates whether picker should allow multiple selections.</td></tr>
           </table>
           @see #com_facebook_friend_picker_fragment_multi_select
         */
        public static final int[] com_facebook_friend_picker_fragment = {
            0x7f010007
        };
        /**
          <p>This symbol is the offset where the {@link R.attr#multi_select}
          attribute's value can be found in the {@link #com_facebook_friend_picker_fragment}
          array.
        */
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;
        /** Attributes that can be used with a LikeView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_facebook_like_view_auxiliary_view_position auxiliary_view_position}</code></td><td> Indicates the desired position of the auxiliary view.</td></tr>
           <tr><td><code>{@link #com_facebook_like_view_foreground_color foreground_color}</code></td><td> Foreground color for the view.</td></tr>
           <tr><td><code>{@link #com_facebook_like_view_horizontal_alignment horizontal_alignment}</code></td><td> Indicates the desired Horizontal Alignment of the LikeView.</td></tr>
           <tr><td><code>{@link #com_facebook_like_view_object_id object_id}</code></td><td> Indicates the ID of the Object to be liked.</td></tr>
           <tr><td><code>{@link #com_facebook_like_view_style style}</code></td><td> Indicates the desired style.</td></tr>
           </table>
           @see #com_facebook_like_view_auxiliary_view_position
           @see #com_facebook_like_view_foreground_color
           @see #com_facebook_like_view_horizontal_alignment
           @see #com_facebook_like_view_object_id
           @see #com_facebook_like_view_style
         */
        public static final int[] com_facebook_like_view = {
            0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
            0x7f010016
        };
        /**
          <p>This symbol is the offset where the {@link R.attr#auxiliary_view_position}
          attribute's value can be found in the {@link #com_facebook_like_view}
          array.
        */
        public static final int com_facebook_like_view_auxiliary_view_position = 3;
        /**
          <p>This symbol is the offset where the {@link R.attr#foreground_color}
          attribute's value can be found in the {@link #com_facebook_like_view}
          array.
        */
        public static final int com_facebook_like_view_foreground_color = 0;
        /**
          <p>This symbol is the offset where the {@link R.attr#horizontal_alignment}
          attribute's value can be found in the {@link #com_facebook_like_view}
          array.
        */
        public static final int com_facebook_like_view_horizontal_alignment = 4;
        /**
          <p>This symbol is the offset where the {@link R.attr#object_id}
          attribute's value can be found in the {@link #com_facebook_like_view}
          array.
        */
        public static final int com_facebook_like_view_object_id = 1;
        /**
          <p>This symbol is the offset where the {@link R.attr#style}
          attribute's value can be found in the {@link #com_facebook_like_view}
          array.
        */
        public static final int com_facebook_like_view_style = 2;
        /** Attributes that can be used with a LoginView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_facebook_login_view_confirm_logout confirm_logout}</code></td><td> Indicates whether a confirmation dialog will be displayed to the user
             if a Log Out action is initiated.</td></tr>
           <tr><td><code>{@link #com_facebook_login_view_fetch_user_info fetch_user_info}</code></td><td> Indicates whether the login button will attempt to retrieve basic
             data about the logged in user, so that it can then present their name
             when logged in.</td></tr>
           <tr><td><code>{@link #com_facebook_login_view_login_text login_text}</code></td><td> The text to display in the login/connect button when logged out.</td></tr>
           <tr><td><code>{@link #com_facebook_login_view_logout_text logout_text}</code></td><td> The text to display in the login/connect button when logged in.</td></tr>
           </table>
           @see #com_facebook_login_view_confirm_logout
           @see #com_facebook_login_view_fetch_user_info
           @see #com_facebook_login_view_login_text
           @see #com_facebook_login_view_logout_text
         */
        public static final int[] com_facebook_login_view = {
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f
        };
        /**
          <p>This symbol is the offset where the {@link R.attr#confirm_logout}
          attribute's value can be found in the {@link #com_facebook_login_view}
          array.
        */
        public static final int com_facebook_login_view_confirm_logout = 0;
        /**
          <p>This symbol is the offset where the {@link R.attr#fetch_user_info}
          attribute's value can be found in the {@link #com_facebook_login_view}
          array.
        */
        public static final int com_facebook_login_view_fetch_user_info = 1;
        /**
          <p>This symbol is the offset where the {@link R.attr#login_text}
          attribute's value can be found in the {@link #com_facebook_login_view}
          array.
        */
        public static final int com_facebook_login_view_login_text = 2;
        /**
          <p>This symbol is the offset where the {@link R.attr#logout_text}
          attribute's value can be found in the {@link #com_facebook_login_view}
          array.
        */
        public static final int com_facebook_login_view_logout_text = 3;
        /** Attributes that can be used with a PickerFragment.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_facebook_picker_fragment_done_button_background done_button_background}</code></td><td> The color to use for the Done button's background instead of the default
             button.</td></tr>
           <tr><td><code>{@link #com_facebook_picker_fragment_done_button_text done_button_text}</code></td><td> The text to display on the Done button, if shown.</td></tr>
           <tr><td><code>{@link #com_facebook_picker_fragment_extra_fields extra_fields}</code></td><td> Optional array of fields that should be fetched as part of Graph Objects
             returned to populate the results.</td></tr>
           <tr><td><code>{@link #com_facebook_picker_fragment_show_pictures show_pictures}</code></td><td> Indicates whether or not pictures will be displayed for the user.</td></tr>
           <tr><td><code>{@link #com_facebook_picker_fragment_show_title_bar show_title_bar}</code></td><td> Initial setting for whether title bar should be shown.</td></tr>
           <tr><td><code>{@link #com_facebook_picker_fragment_title_bar_background title_bar_background}</code></td><td> The color to use for the title bar's background.</td></tr>
           <tr><td><code>{@link #com_facebook_picker_fragment_title_text title_text}</code></td><td> The title to display in the title bar, if shown.</td></tr>
           </table>
           @see #com_facebook_picker_fragment_done_button_background
           @see #com_facebook_picker_fragment_done_button_text
           @see #com_facebook_picker_fragment_extra_fields
           @see #com_facebook_picker_fragment_show_pictures
           @see #com_facebook_picker_fragment_show_title_bar
           @see #com_facebook_picker_fragment_title_bar_background
           @see #com_facebook_picker_fragment_title_text
         */
        public static final int[] com_facebook_picker_fragment = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006
        };
        /**
          <p>This symbol is the offset where the {@link R.attr#done_button_background}
          attribute's value can be found in the {@link #com_facebook_picker_fragment}
          array.
        */
        public static final int com_facebook_picker_fragment_done_button_background = 6;
        /**
          <p>This symbol is the offset where the {@link R.attr#done_button_text}
          attribute's value can be found in the {@link #com_facebook_picker_fragment}
          array.
        */
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        /**
          <p>This symbol is the offset where the {@link R.attr#extra_fields}
          attribute's value can be found in the {@link #com_facebook_picker_fragment}
          array.
        */
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        /**
          <p>This symbol is the offset where the {@link R.attr#show_pictures}
          attribute's value can be found in the {@link #com_facebook_picker_fragment}
          array.
        */
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        /**
          <p>This symbol is the offset where the {@link R.attr#show_title_bar}
          attribute's value can be found in the {@link #com_facebook_picker_fragment}
          array.
        */
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        /**
          <p>This symbol is the offset where the {@link R.attr#title_bar_background}
          attribute's value can be found in the {@link #com_facebook_picker_fragment}
          array.
        */
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        /**
          <p>This symbol is the offset where the {@link R.attr#title_text}
          attribute's value can be found in the {@link #com_facebook_picker_fragment}
          array.
        */
        public static final int com_facebook_picker_fragment_title_text = 3;
        /** Attributes that can be used with a PlacePickerFragment.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_facebook_place_picker_fragment_radius_in_meters radius_in_meters}</code></td><td> The desired radius of the search, in meters.</td></tr>
           <tr><td><code>{@link #com_facebook_place_picker_fragment_results_limit results_limit}</code></td><td> The maximum number of results to request.</td></tr>
           <tr><td><code>{@link #com_facebook_place_picker_fragment_search_text search_text}</code></td><td> If not null, this will be the search text used to filter search results
             for matching place names.</td></tr>
           <tr><td><code>{@link #com_facebook_place_picker_fragment_show_search_box show_search_box}</code></td><td> If true, then this control will have a search box.</td></tr>
           </table>
           @see #com_facebook_place_picker_fragment_radius_in_meters
           @see #com_facebook_place_picker_fragment_results_limit
           @see #com_facebook_place_picker_fragment_search_text
           @see #com_facebook_place_picker_fragment_show_search_box
         */
        public static final int[] com_facebook_place_picker_fragment = {
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
        };
        /**
          <p>This symbol is the offset where the {@link R.attr#radius_in_meters}
          attribute's value can be found in the {@link #com_facebook_place_picker_fragment}
          array.
        */
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        /**
          <p>This symbol is the offset where the {@link R.attr#results_limit}
          attribute's value can be found in the {@link #com_facebook_place_picker_fragment}
          array.
        */
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        /**
          <p>This symbol is the offset where the {@link R.attr#search_text}
          attribute's value can be found in the {@link #com_facebook_place_picker_fragment}
          array.
        */
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        /**
          <p>This symbol is the offset where the {@link R.attr#show_search_box}
          attribute's value can be found in the {@link #com_facebook_place_picker_fragment}
          array.
        */
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
        /** Attributes that can be used with a ProfilePictureView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_facebook_profile_picture_view_is_cropped is_cropped}</code></td><td> Indicates whether the image will be cropped.</td></tr>
           <tr><td><code>{@link #com_facebook_profile_picture_view_preset_size preset_size}</code></td><td> Indicates the size of the profile picture to be shown: small, normal or
             large.</td></tr>
           </table>
           @see #com_facebook_profile_picture_view_is_cropped
           @see #com_facebook_profile_picture_view_preset_size
         */
        public static final int[] com_facebook_profile_picture_view = {
            0x7f010010, 0x7f010011
        };
        /**
          <p>This symbol is the offset where the {@link R.attr#is_cropped}
          attribute's value can be found in the {@link #com_facebook_profile_picture_view}
          array.
        */
        public static final int com_facebook_profile_picture_view_is_cropped = 1;
        /**
          <p>This symbol is the offset where the {@link R.attr#preset_size}
          attribute's value can be found in the {@link #com_facebook_profile_picture_view}
          array.
        */
        public static final int com_facebook_profile_picture_view_preset_size = 0;
    };
}
