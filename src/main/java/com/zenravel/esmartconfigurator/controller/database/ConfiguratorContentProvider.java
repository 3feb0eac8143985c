/*
 * Exposes read-only cursors over configurations, readers, cards, users and push receivers to list
 * adapters through content URIs. onCreate must run first. It registers eleven path patterns, under
 * the authority string from resources, in a shared static UriMatcher. It also builds the matching
 * public static URIs, which stay null until then. query matches an incoming URI to a pattern code
 * and hands selectionArgs either to a data manager or to a DAO of the database singleton. getType
 * maps the same codes to directory MIME types, and insert, update and delete change nothing.
 */
package com.zenravel.esmartconfigurator.controller.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.controller.dataManagers.ConfigurationDataManager;
import com.zenravel.esmartconfigurator.controller.dataManagers.DataManager;
import com.zenravel.esmartconfigurator.controller.dataManagers.ReaderDataManager;

import java.util.Locale;
import java.util.UUID;

public class ConfiguratorContentProvider extends ContentProvider {

    /**
     * Match codes returned by uriMatcher; query and getType both switch on them, so each must be
     * unique and must differ from UriMatcher.NO_MATCH (-1), which is how an unknown URI falls
     * through both switches.
     */
    private static final int CONFIGURATIONS_ADAPTER_CONTENT_URI_PATTERN = 1;
    private static final int READERS_ADAPTER_CONTENT_URI_PATTERN = 2;
    private static final int CONFIGURATIONS_TARGETED_ADAPTER_CONTENT_URI_PATTERN = 3;

    private static final int CARDS_LIST_ADAPTER_CONTENT_URI_PATTERN = 4;
    private static final int USERS_LIST_ADAPTER_CONTENT_URI_PATTERN = 5;
    private static final int USERS_SEARCH_LIST_ADAPTER_CONTENT_URI_PATTERN = 6;
    private static final int CARDS_LIST_FOR_USER_ADAPTER_CONTENT_URI_PATTERN = 7;
    private static final int PUSH_RECEIVERS_LIST_ADAPTER_CONTENT_URI_PATTERN = 8;
    private static final int PUSH_RECEIVERS_SEARCH_LIST_ADAPTER_CONTENT_URI_PATTERN = 9;
    private static final int CARD_ASSIGN_USERS_LIST_ADAPTER_CONTENT_URI_PATTERN = 10;
    private static final int CARD_ASSIGN_USERS_SEARCH_LIST_ADAPTER_CONTENT_URI_PATTERN = 11;

    /**
     * URIs that callers hand to a ContentResolver. They are assigned in onCreate, so reading them
     * before the provider is created yields null. Each path must stay identical to the string
     * registered with uriMatcher, or a query on the URI matches nothing and returns null.
     */
    public static Uri CONFIGURATIONS_ADAPTER_CONTENT_URI;
    public static Uri READERS_ADAPTER_CONTENT_URI;
    public static Uri CONFIGURATIONS_TARGETED_ADAPTER_CONTENT_URI;

    public static Uri CARDS_LIST_ADAPTER_CONTENT_URI;
    public static Uri USERS_LIST_ADAPTER_CONTENT_URI;
    public static Uri USERS_SEARCH_LIST_ADAPTER_CONTENT_URI;
    public static Uri CARDS_LIST_FOR_USER_ADAPTER_CONTENT_URI;
    public static Uri PUSH_RECEIVERS_LIST_ADAPTER_CONTENT_URI;
    public static Uri PUSH_RECEIVERS_SEARCH_LIST_ADAPTER_CONTENT_URI;
    public static Uri CARD_ASSIGN_USERS_LIST_ADAPTER_CONTENT_URI;
    public static Uri CARD_ASSIGN_USERS_SEARCH_LIST_ADAPTER_CONTENT_URI;

    /**
     * Static, so it is shared by every instance of the provider; NO_MATCH makes an unregistered
     * URI match to -1, which no case handles.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletion is not supported; always reports zero rows removed.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Stays null for any URI that matches no registered pattern.
        String ret = null;

        switch (uriMatcher.match(uri)) {

            case CONFIGURATIONS_ADAPTER_CONTENT_URI_PATTERN:
                // Slashes in the path become dots, so this yields
                // "vnd.android.cursor.dir/CONFIGURATIONS.ADAPTER"; the dir subtype tells callers
                // the URI returns a set of rows, and every case below follows the same scheme with
                // its own path.
                ret = String.format(Locale.getDefault(), "vnd.android.cursor.dir/%s", "CONFIGURATIONS/ADAPTER".replace('/', '.'));
                break;

            case READERS_ADAPTER_CONTENT_URI_PATTERN:
                ret = String.format(Locale.getDefault(), "vnd.android.cursor.dir/%s", "READERS/ADAPTER".replace('/', '.'));
                break;


            case CONFIGURATIONS_TARGETED_ADAPTER_CONTENT_URI_PATTERN:
                ret = String.format(Locale.getDefault(), "vnd.android.cursor.dir/%s", "CONFIGURATIONS/TARGETED/ADAPTER".replace('/', '.'));
                break;

            case CARDS_LIST_ADAPTER_CONTENT_URI_PATTERN:
                ret = String.format(Locale.getDefault(), "vnd.android.cursor.dir/%s", "CARDS_LIST/ADAPTER".replace('/', '.'));
                break;

            case USERS_LIST_ADAPTER_CONTENT_URI_PATTERN:
                ret = String.format(Locale.getDefault(), "vnd.android.cursor.dir/%s", "USERS_LIST/ADAPTER".replace('/', '.'));
                break;

            case USERS_SEARCH_LIST_ADAPTER_CONTENT_URI_PATTERN:
                ret = String.format(Locale.getDefault(), "vnd.android.cursor.dir/%s", "USERS_SEARCH_LIST/ADAPTER".replace('/', '.'));
                break;

            case CARDS_LIST_FOR_USER_ADAPTER_CONTENT_URI_PATTERN:
                ret = String.format(Locale.getDefault(), "vnd.android.cursor.dir/%s", "CARDS_LIST_FOR_USER/ADAPTER".replace('/', '.'));
                break;

            case PUSH_RECEIVERS_LIST_ADAPTER_CONTENT_URI_PATTERN:
                ret = String.format(Locale.getDefault(), "vnd.android.cursor.dir/%s", "PUSH_RECEIVERS_LIST/ADAPTER".replace('/', '.'));
                break;

            case PUSH_RECEIVERS_SEARCH_LIST_ADAPTER_CONTENT_URI_PATTERN:
                ret = String.format(Locale.getDefault(), "vnd.android.cursor.dir/%s", "PUSH_RECEIVERS_SEARCH_LIST/ADAPTER".replace('/', '.'));
                break;

            case CARD_ASSIGN_USERS_LIST_ADAPTER_CONTENT_URI_PATTERN:
                ret = String.format(Locale.getDefault(), "vnd.android.cursor.dir/%s", "CARD_ASSIGN_USERS_LIST/ADAPTER".replace('/', '.'));
                break;

            case CARD_ASSIGN_USERS_SEARCH_LIST_ADAPTER_CONTENT_URI_PATTERN:
                ret = String.format(Locale.getDefault(), "vnd.android.cursor.dir/%s", "CARD_ASSIGN_USERS_SEARCH_LIST/ADAPTER".replace('/', '.'));
                break;
        }

        return ret;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insertion is not supported; no row is written and null is returned in place of a new row
        // URI.
        return null;
    }

    @Override
    public boolean onCreate() {
        // false is returned when no Context is available, and then neither the matcher nor the
        // static URIs are set up, so later queries match nothing.
        boolean ret = false;

        Context appContext = getContext();

        if (appContext != null) {
            ret = true;

            // Each path registered here must equal the path given to the matching Uri.Builder
            // below and the string used in getType, or the three drift apart.
            uriMatcher.addURI(appContext.getString(R.string.DBAuthoritiesHome), "CONFIGURATIONS/ADAPTER", CONFIGURATIONS_ADAPTER_CONTENT_URI_PATTERN);
            uriMatcher.addURI(appContext.getString(R.string.DBAuthoritiesHome), "READERS/ADAPTER", READERS_ADAPTER_CONTENT_URI_PATTERN);
            uriMatcher.addURI(appContext.getString(R.string.DBAuthoritiesHome), "CONFIGURATIONS/TARGETED/ADAPTER", CONFIGURATIONS_TARGETED_ADAPTER_CONTENT_URI_PATTERN);

            uriMatcher.addURI(appContext.getString(R.string.DBAuthoritiesHome), "CARDS_LIST/ADAPTER", CARDS_LIST_ADAPTER_CONTENT_URI_PATTERN);
            uriMatcher.addURI(appContext.getString(R.string.DBAuthoritiesHome), "USERS_LIST/ADAPTER", USERS_LIST_ADAPTER_CONTENT_URI_PATTERN);
            uriMatcher.addURI(appContext.getString(R.string.DBAuthoritiesHome), "USERS_SEARCH_LIST/ADAPTER", USERS_SEARCH_LIST_ADAPTER_CONTENT_URI_PATTERN);
            uriMatcher.addURI(appContext.getString(R.string.DBAuthoritiesHome), "CARDS_LIST_FOR_USER/ADAPTER", CARDS_LIST_FOR_USER_ADAPTER_CONTENT_URI_PATTERN);
            uriMatcher.addURI(appContext.getString(R.string.DBAuthoritiesHome), "PUSH_RECEIVERS_LIST/ADAPTER", PUSH_RECEIVERS_LIST_ADAPTER_CONTENT_URI_PATTERN);
            uriMatcher.addURI(appContext.getString(R.string.DBAuthoritiesHome), "PUSH_RECEIVERS_SEARCH_LIST/ADAPTER", PUSH_RECEIVERS_SEARCH_LIST_ADAPTER_CONTENT_URI_PATTERN);
            uriMatcher.addURI(appContext.getString(R.string.DBAuthoritiesHome), "CARD_ASSIGN_USERS_LIST/ADAPTER", CARD_ASSIGN_USERS_LIST_ADAPTER_CONTENT_URI_PATTERN);
            uriMatcher.addURI(appContext.getString(R.string.DBAuthoritiesHome), "CARD_ASSIGN_USERS_SEARCH_LIST/ADAPTER", CARD_ASSIGN_USERS_SEARCH_LIST_ADAPTER_CONTENT_URI_PATTERN);

            CONFIGURATIONS_ADAPTER_CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(appContext.getString(R.string.DBAuthoritiesHome))
                    .appendEncodedPath("CONFIGURATIONS/ADAPTER")
                    .build();

            READERS_ADAPTER_CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(appContext.getString(R.string.DBAuthoritiesHome))
                    .appendEncodedPath("READERS/ADAPTER")
                    .build();

            CONFIGURATIONS_TARGETED_ADAPTER_CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(appContext.getString(R.string.DBAuthoritiesHome))
                    .appendEncodedPath("CONFIGURATIONS/TARGETED/ADAPTER")
                    .build();

            CARDS_LIST_ADAPTER_CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(appContext.getString(R.string.DBAuthoritiesHome))
                    .appendEncodedPath("CARDS_LIST/ADAPTER")
                    .build();

            USERS_LIST_ADAPTER_CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(appContext.getString(R.string.DBAuthoritiesHome))
                    .appendEncodedPath("USERS_LIST/ADAPTER")
                    .build();

            USERS_SEARCH_LIST_ADAPTER_CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(appContext.getString(R.string.DBAuthoritiesHome))
                    .appendEncodedPath("USERS_SEARCH_LIST/ADAPTER")
                    .build();

            CARDS_LIST_FOR_USER_ADAPTER_CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(appContext.getString(R.string.DBAuthoritiesHome))
                    .appendEncodedPath("CARDS_LIST_FOR_USER/ADAPTER")
                    .build();

            PUSH_RECEIVERS_LIST_ADAPTER_CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(appContext.getString(R.string.DBAuthoritiesHome))
                    .appendEncodedPath("PUSH_RECEIVERS_LIST/ADAPTER")
                    .build();

            PUSH_RECEIVERS_SEARCH_LIST_ADAPTER_CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(appContext.getString(R.string.DBAuthoritiesHome))
                    .appendEncodedPath("PUSH_RECEIVERS_SEARCH_LIST/ADAPTER")
                    .build();

            CARD_ASSIGN_USERS_LIST_ADAPTER_CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(appContext.getString(R.string.DBAuthoritiesHome))
                    .appendEncodedPath("CARD_ASSIGN_USERS_LIST/ADAPTER")
                    .build();

            CARD_ASSIGN_USERS_SEARCH_LIST_ADAPTER_CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(appContext.getString(R.string.DBAuthoritiesHome))
                    .appendEncodedPath("CARD_ASSIGN_USERS_SEARCH_LIST/ADAPTER")
                    .build();
        }


        return ret;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returned as null for an unmatched URI. projection and selection are never read;
        // selectionArgs carries every parameter, and sortOrder is only passed on for the users
        // list.
        Cursor cursor = null;

        switch (uriMatcher.match(uri)) {
            case CONFIGURATIONS_ADAPTER_CONTENT_URI_PATTERN:
                // The configuration and reader cases forward selectionArgs unchanged, so their
                // meaning and required length are set by the data managers' adapterQuery methods.
                ConfigurationDataManager configurationDataManager = DataManager.getManager(ConfigurationDataManager.class);
                cursor = configurationDataManager.adapterQuery(selectionArgs);
                break;

            case READERS_ADAPTER_CONTENT_URI_PATTERN:
                ReaderDataManager readerDataManager = DataManager.getManager(ReaderDataManager.class);
                cursor = readerDataManager.adapterQuery(selectionArgs);
                break;


            case CONFIGURATIONS_TARGETED_ADAPTER_CONTENT_URI_PATTERN:
                // Same configuration data manager as the first case, but through its targeted
                // query; selectionArgs is again forwarded whole.
                cursor = DataManager.getManager(ConfigurationDataManager.class).targetedAdapterQuery(selectionArgs);
                break;

            case CARDS_LIST_ADAPTER_CONTENT_URI_PATTERN: {
                try {
                    // featOff and featOn bracket every DAO call below; the finally block makes
                    // featOn run even when the DAO call or the argument parsing throws.
                    EsmartConfiguratorDatabase.Companion.featOff();

                    // selectionArgs[0] is passed as a string; a null or empty selectionArgs throws
                    // here before any DAO work.
                    cursor = EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).cardDao().getCardsView(selectionArgs[0]);
                } finally {
                    EsmartConfiguratorDatabase.Companion.featOn();
                }
            }
            break;

            case USERS_LIST_ADAPTER_CONTENT_URI_PATTERN: {
                try {
                    EsmartConfiguratorDatabase.Companion.featOff();

                    // selectionArgs[0] must parse as a long, or NumberFormatException propagates
                    // to the caller after featOn has run; sortOrder is passed through as given.
                    cursor = EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).userInfoDao().getUsersView(Long.parseLong(selectionArgs[0]), sortOrder);
                } finally {
                    EsmartConfiguratorDatabase.Companion.featOn();
                }
            }
            break;

            case USERS_SEARCH_LIST_ADAPTER_CONTENT_URI_PATTERN: {
                try {
                    EsmartConfiguratorDatabase.Companion.featOff();

                    // Two arguments in this order: selectionArgs[0] is the search text and
                    // selectionArgs[1] is parsed as a long, e.g. {"abc", "42"}.
                    cursor = EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).userInfoDao().searchUser(selectionArgs[0], Long.parseLong(selectionArgs[1]));
                } finally {
                    EsmartConfiguratorDatabase.Companion.featOn();
                }
            }
            break;
            case CARDS_LIST_FOR_USER_ADAPTER_CONTENT_URI_PATTERN: {
                try {
                    EsmartConfiguratorDatabase.Companion.featOff();

                    // Converter turns the UUID into 16 big-endian bytes, so selectionArgs[1] must
                    // be a UUID in its standard text form; a malformed one makes UUID.fromString
                    // throw IllegalArgumentException. selectionArgs[0] is parsed as a long.
                    Converter converter = new Converter();
                    cursor = EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).cardDao().getCardsForUser(Long.parseLong(selectionArgs[0]), converter.fromUUID(UUID.fromString(selectionArgs[1])));
                } finally {
                    EsmartConfiguratorDatabase.Companion.featOn();
                }
            }
            break;
            case PUSH_RECEIVERS_LIST_ADAPTER_CONTENT_URI_PATTERN: {
                try {
                    EsmartConfiguratorDatabase.Companion.featOff();

                    // Only selectionArgs[0] is read, parsed as a long.
                    cursor = EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).cardDao().getCardsWithUser(Long.parseLong(selectionArgs[0]));
                } finally {
                    EsmartConfiguratorDatabase.Companion.featOn();
                }
            }
            break;
            case PUSH_RECEIVERS_SEARCH_LIST_ADAPTER_CONTENT_URI_PATTERN: {
                try {
                    EsmartConfiguratorDatabase.Companion.featOff();

                    // Same argument order as the user search: text first, then a value parsed as a
                    // long.
                    cursor = EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).cardDao().getSearchedCardsWithUser(selectionArgs[0], Long.parseLong(selectionArgs[1]));
                } finally {
                    EsmartConfiguratorDatabase.Companion.featOn();
                }
            }
            break;

            case CARD_ASSIGN_USERS_LIST_ADAPTER_CONTENT_URI_PATTERN: {
                try {
                    EsmartConfiguratorDatabase.Companion.featOff();

                    // Only selectionArgs[0] is read, parsed as a long.
                    cursor = EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).userInfoDao().getUsersForCardAssign(Long.parseLong(selectionArgs[0]));
                } finally {
                    EsmartConfiguratorDatabase.Companion.featOn();
                }
            }
            break;

            case CARD_ASSIGN_USERS_SEARCH_LIST_ADAPTER_CONTENT_URI_PATTERN: {
                try {
                    EsmartConfiguratorDatabase.Companion.featOff();

                    // selectionArgs[0] is the search text and selectionArgs[1] is parsed as a
                    // long.
                    cursor = EsmartConfiguratorDatabase.Companion.getInstance(EsmartConfigurator.getInstance()).userInfoDao().getSearchedUsersForCardAssign(selectionArgs[0], Long.parseLong(selectionArgs[1]));
                } finally {
                    EsmartConfiguratorDatabase.Companion.featOn();
                }
            }
            break;
        }

        // The cursor belongs to the caller, which must close it.
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updating is not supported; always reports zero rows changed.
        return 0;
    }
}
