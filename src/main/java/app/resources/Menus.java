/*
 * Integer ids of menu resources. There is an options menu for each library tab, with connected and
 * not-connected variants for the online sources and limited variants for the local and queue tabs.
 * There are also popup menus for library rows, the current list and the player's sliding panel,
 * plus the selection toolbar and mix cover share menus.
 */
package app.resources;

public final class Menus {
    public static final int menu_library_album = 2131558400;
    public static final int menu_library_artist = 2131558401;
    public static final int menu_library_deezer_connected = 2131558402;
    public static final int menu_library_deezer_not_connected = 2131558403;
    public static final int menu_library_drive = 2131558404;
    public static final int menu_library_dropbox = 2131558405;
    public static final int menu_library_genre = 2131558406;
    public static final int menu_library_local = 2131558407;
    public static final int menu_library_local_limited = 2131558408;
    public static final int menu_library_mix_simple = 2131558409;
    public static final int menu_library_nearby_playlist = 2131558410;
    public static final int menu_library_playlist = 2131558411;
    public static final int menu_library_queue = 2131558412;
    public static final int menu_library_queue_limited = 2131558413;
    public static final int menu_library_radio = 2131558414;
    public static final int menu_library_search = 2131558415;
    public static final int menu_library_soundcloud_connected = 2131558416;
    public static final int menu_library_soundcloud_not_connected = 2131558417;
    public static final int menu_library_user = 2131558418;
    public static final int menu_library_vimeo = 2131558419;
    public static final int menu_selection_toolbar = 2131558421;
    public static final int menu_share_mix_cover = 2131558422;
    /**
     * From here on, the popup_ ids name per-row and panel popup menus rather than tab option
     * menus.
     */
    public static final int popup_album_library = 2131558423;
    public static final int popup_artist_library = 2131558424;
    public static final int popup_mix_library = 2131558425;
    public static final int popup_music_current_list = 2131558426;
    public static final int popup_music_library = 2131558427;
    public static final int popup_player_sliding_panel = 2131558428;
    public static final int popup_playlist_library = 2131558429;
    public static final int popup_radio_library = 2131558430;
}
