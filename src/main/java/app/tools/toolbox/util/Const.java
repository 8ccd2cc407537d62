/*
 * Collects the toolbox's shared constants: FTP service action strings and defaults, string keys
 * for passing paths, pseudo-paths that name virtual file listings, the request code for the SAF
 * tree picker, and an array of string resource ids. The five package-prefixed action strings and
 * the default FTP path are computed when the class is initialised, from the running package name
 * and the external storage directory. The literal String and int fields are compile-time
 * constants, copied into the code that uses them. FolderUtil reads the pseudo-paths and
 * Request_SAF_Code.
 */
package app.tools.toolbox.util;

import android.os.Environment;

import app.ToolsApplication;
import app.lib.R;

/**
 * The static initializer runs on the first read of a package-prefixed ACTION_ field,
 * DEFAULT_FTP_PATH or keepStrIds, and it calls ToolsApplication.getInstance() five times. Literal
 * constants such as Path_Apk are inlined and do not trigger it. So the first of those reads needs
 * the application instance to be available.
 */
public class Const {
    /**
     * A fixed literal; it is not read from the network interface at run time.
     */
    public static final String WIFI_AP_ADDRESS = "192.168.43.1";
    /**
     * A fixed default; as an int literal it is inlined at each use, so changing it means
     * recompiling the code that uses it.
     */
    public static final int DEFAULT_PORT = 2048;
    /**
     * Prefixed with the running package name, so builds of this code under different package names
     * use different action strings. For example, with package p this is p + ".ftp.start". The
     * stop, started, stopped and failed actions follow the same pattern.
     */
    public static final String ACTION_START_FTP = ToolsApplication.getInstance().getPackageName() + ".ftp.start";
    public static final String ACTION_STOP_FTP = ToolsApplication.getInstance().getPackageName() + ".ftp.stop";
    public static final String ACTION_STARTED = ToolsApplication.getInstance().getPackageName() + ".ftp.started";
    public static final String ACTION_STOPPED = ToolsApplication.getInstance().getPackageName() + ".ftp.stopped";
    /**
     * Ends in ".ftp.start.failed", so it begins with the full ACTION_START_FTP text.
     * Exact-equality matching tells the two apart, but prefix matching would not.
     */
    public static final String ACTION_START_Failed = ToolsApplication.getInstance().getPackageName() + ".ftp.start.failed";
    /**
     * Read once at class initialisation as an absolute path string, so later changes to the
     * storage directory are not seen here.
     */
    public static final String DEFAULT_FTP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * A bare number; its unit is set by the code that reads it.
     */
    public static final int DEFAULT_TIMEOUT = 600;
    /**
     * Holds only the scheme prefix; callers append everything after the scheme.
     */
    public static final String INITIALS_HOST_FTP = "ftp://";

    /**
     * Stored or passed data is keyed by these values, not by the field names. Renaming a field
     * keeps working, but changing a value breaks data keyed by the old text.
     */
    public static final String KEY_PATH_HOME = "home";

    public static final String KEY_PATH_ZIP = "zip";

    /**
     * The value is "extractpath", while KEY_PATH_COMPRESS below holds "zippath"; field names and
     * values do not match word for word.
     */
    public static final String KEY_PATH_EXTRACT = "extractpath";

    public static final String KEY_PATH_COMPRESS = "zippath";

    public static final String KEY_ENTRIES_ZIP = "entries";

    /**
     * A plain literal, without the package-name prefix that the ACTION_ strings above carry.
     */
    public static final String ACTION_Load_List = "loadlist";

    public static final String Intent_Path = "path";

    /**
     * Pseudo-paths for virtual listings, not filesystem locations. FolderUtil matches all but
     * Path_Zip by exact string equality. They start with "_", so they never equal an absolute
     * path, which begins with "/".
     */
    public static final String Path_Recent = "_custom_recent";
    public static final String Path_Pdf = "_custom_pdf";
    public static final String Path_Video = "_custom_video";
    public static final String Path_Document = "_custom_doc";
    public static final String Path_Apk = "_custom_apk";
    /**
     * Because it is not in FolderUtil's list, folderWritable passes it to checkFolder as new
     * File("_custom_zip"), a path relative to the process working directory.
     */
    public static final String Path_Zip = "_custom_zip";

    /**
     * FolderUtil passes this to startActivityForResult. The activity uses it to tell the SAF tree
     * result apart from its other results, so it must differ from every other request code that
     * activity uses.
     */
    public static final int Request_SAF_Code = 3;

    /**
     * Holds resource ids, not text; an id becomes a string for the current locale only when a
     * reader calls getString on it. Every entry comes from app.lib.R except the error string,
     * which comes from app.common.res.R.
     */
    public static final int keepStrIds[] = new int[]{
            R.string.app_name,
            R.string.updating,
            R.string.pref_title_navigation_bar,
            R.string.pref_summary_colored_navigation_bar,
            R.string.pref_title_colored_notification,
            R.string.accent_color,
            R.string.hide_toolbar_title,
            R.string.hide_toolbar_summary,
            R.string.action_clear_playing_queue,
            R.string.action_add_to_favorites,
            R.string.action_remove_from_favorites,
            R.string.drawer_open,
            R.string.drawer_close,

            R.string.bookmarks,
            R.string.icon,
            R.string.storage,
            R.string.gallery,
            R.string.app_manager,
            R.string.ftp,
            R.string.bookmark_manager,
            R.string.setting,
            R.string.select,
            R.string.press_again_exit_tip,
            R.string.open,
            R.string.backup,
            R.string.uninstall,
            R.string.google_play,
            R.string.properties,
            R.string.copying_apk_to,
            R.string.bookmark_add,
            R.string.bookmark_delete,
            R.string.add_to_bookmark,
            R.string.enter_path,
            R.string.cancel,
            R.string.create,
            R.string.success,
            R.string.file_not_exists,
            R.string.loading,
            R.string.file_empty,
            app.common.res.R.string.error,
            R.string.search_results,
            R.string.items_selected,
            R.string.rename,
            R.string.save,
            R.string.rename_error,
            R.string.rename_success,
            R.string.bookmarks_added,
            R.string.file_exist,
            R.string.file_created,
            R.string.search_path,
            R.string.name,
            R.string.date,
            R.string.location,
            R.string.size_capitalized,
            R.string.size_of_folder,
            R.string.total_items,
            R.string.enter_zip_name,
            R.string.no_app_found,
            R.string.copying,
            R.string.moving,
            R.string.add,


            R.string.tab,
            R.string.file,
            R.string.folder,
            R.string.create_folder,
            R.string.enter_name,
            R.string.extracting,
            R.string.stopping,
            R.string.parent_folder,
            R.string.open_with,
            R.string.share,
            R.string.about,
            R.string.extract,
            R.string.compress,
            R.string.yes,
            R.string.no,
            R.string.dialog_delete_title,
            R.string.deleting,
            R.string.view_mode,
            R.string.directory_sort_mode,
            R.string.sort_by,
            R.string.theme,
            R.string.skin,
            R.string.random_skin,
            R.string.colorize_icon,

            R.string.back,
            R.string.home,
            R.string.paste,
            R.string.close,
            R.string.history,
            R.string.refresh,
            R.string.copy,
            R.string.select_all,
            R.string.delete,
            R.string.file_explorer,

            R.string.light,
            R.string.dark,
            R.string.daytime,

            R.string.red,
            R.string.pink,
            R.string.purple,
            R.string.deep_purple,
            R.string.indigo,
            R.string.blue,
            R.string.light_blue,
            R.string.cyan,
            R.string.teal,
            R.string.green,
            R.string.light_green,
            R.string.amber,
            R.string.orange,
            R.string.deep_orange,
            R.string.brown,
            R.string.black,
            R.string.blue_grey,


            R.string.folder_on_top,
            R.string.file_on_top,
            R.string.none_on_top,
            R.string.last_modified,
            R.string.size,
            R.string.name_desc,
            R.string.last_modified_desc,
            R.string.size_desc,
            R.string.Yellow,


            R.string.pick_a_file,
            R.string.insufficient_space,
            R.string.no_file_overwrite,
            R.string.skip,
            R.string.overwrite,
            R.string.cant_read_file,
            R.string.not_allowed,
            R.string.searching,
            R.string.copying_files,
            R.string.done,
            R.string.extracting_files,
            R.string.set,
            R.string.go_back,
            R.string.folder_created,
            R.string.create_file,
            R.string.no_files,
            R.string.used_space,
            R.string.free_space,
            R.string.list_view,
            R.string.grid_view,

            R.string.permission,
            R.string.hide,
            R.string.exit,
            R.string.apply_for_all,
            R.string.grid_view_column_num,
            R.string.random,
            R.string.change_restart_app,

            R.string.authors,
            R.string.ok,
            R.string.ui,
            R.string.general,
            R.string.show_thumb,
            R.string.lastModifiedPref,
            R.string.show_size,
            R.string.version,
            R.string.rate,
            R.string.feedback,
            R.string.hidden_files,
            R.string.type,
            R.string.type_desc,
            R.string.root,
            R.string.new_string,
            R.string.set_as_ringtone,
            R.string.add_shortcut,

            R.string.unsaved_changes,
            R.string.unsaved_changes_tip,
            R.string.saving,

            R.string.package_installer,
            R.string.view,
            R.string.install,
            R.string.archive,
            R.string.circle_icon,

            R.string.back_title,
            R.string.details,
            R.string.zip_viewer,
            R.string.warning,
            R.string.donate,
            R.string.archive_preferences,
            R.string.archive_extract_folder,
            R.string.zip_create_folder,

            R.string.open_as,
            R.string.text,
            R.string.audio,
            R.string.video,
            R.string.other,
            R.string.image,

            R.string.generating,
            R.string.tables,
            R.string.database,
            R.string.color_navigation,
            R.string.color,
            R.string.accent_color_title,
            R.string.icon_color,
            R.string.icon_color_summary,
            R.string.hide_mode,
            R.string.none,
            R.string.hide_toolbar,
            R.string.hide_appbar,
            R.string.choose_color,
            R.string.no_cover_photo,
            R.string.files,
            R.string.directories,
            R.string.text_reader,
            R.string.database_reader,

            R.string.show_dividers,
            R.string.write_permission,

            R.string.username,
            R.string.password,
            R.string.anonymous,
            R.string.bluetooth,
            R.string.external_storage,
            R.string.folders,
            R.string.folder_file_count,
            R.string.videos,
            R.string.apks,
            R.string.documents,
            R.string.images,
            R.string.clear,
            R.string.md5,
            R.string.copy_md5,
            R.string.total,
            R.string.calculating,
            R.string.sort,
            R.string.ascending,
            R.string.descending,

            R.string.do_it,

            R.string.want_help,
            R.string.quick,
            R.string.recent_files,

            R.string.edit,
            R.string.find_in_page,

            R.string.grant,
            R.string.grant_permission,
            R.string.grant_permission_failed,
            R.string.creating_file,
            R.string.creating_folder,
            R.string.renaming,
            R.string.cant_be_empty,


            R.string.ip,
            R.string.connection_name,
            R.string.path,
            R.string.bookmark_modify,
            R.string.cut,
            R.string.search,
            R.string.invalid_name,
            R.string.search_hint,

            R.string.start,
            R.string.stop,
            R.string.running,
            R.string.not_running,
            R.string.domain,
            R.string.invalid,
            R.string.ftp_at,
            R.string.stop_uppercase,
            R.string.ftp_port,

            R.string.translate,
            R.string.bookmark_lost,
            R.string.opening,

            R.string.information,
            R.string.accessed,
            R.string.modified,
            R.string.title,
            R.string.artist,
            R.string.album,
            R.string.year,
            R.string.duration,
            R.string.comment,
            R.string.container,
            R.string.codec,
            R.string.channels,
            R.string.sample_rate,
            R.string.bitrate,
            R.string.dimensions,
            R.string.frame_rate,
            R.string.image_type,
            R.string.width,
            R.string.height,
            R.string.date_modified,

            R.string.software,
            R.string.creator,
            R.string.document,
            R.string.subject,
            R.string.author,
            R.string.keywords,
            R.string.producer,
            R.string.created,
            R.string.format,
            R.string.number_of_pages,
            R.string.optimized,
            R.string.security,
            R.string.paper_size,

            R.string.copied,
            R.string.moved,
            R.string.copy_complete,
            R.string.move_complete,
            R.string.waiting,
            R.string.waiting_tip,
            R.string.compressing,
            R.string.cancelled,
            R.string.written,
            R.string.of,

            R.string.error_io,
            R.string.medium_text,

            R.string.read,
            R.string.write,
            R.string.execute,
            R.string.owner,
            R.string.group,
            R.string.please_wait,
            R.string.no_applications,
            R.string.ftp_path,
            R.string.change,
            R.string.unknown_error,
            R.string.ftp_path_change_error_invalid,
            R.string.no_connection,
            R.string.status,
            R.string.port,
            R.string.login,
            R.string.field_empty,
            R.string.ftp_timeout,
            R.string.seconds,

            R.string.copied_to_clipboard,
            R.string.encrypting,
            R.string.decrypting,
            R.string.encrypted,
            R.string.decrypted,
            R.string.encrypt,
            R.string.decrypt,
            R.string.operation_fail_following,
            R.string.fingerprint,
            R.string.warning_never_show,
            R.string.warning_confirm,
            R.string.wrong_password,
            R.string.enter_password,

            R.string.shortcuts,
            R.string.create_shortcut,
            R.string.directory,
            R.string.no_items,
            R.string.item,
            R.string.items,
            R.string.byte_singular,
            R.string.bytes,
            R.string.add_item,
            R.string.save_as,
            R.string.go,
            R.string.advanced,
            R.string.send_email_to
    };

}
