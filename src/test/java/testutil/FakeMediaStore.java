package testutil;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Test stand-in for the device's MediaStore provider (authority "media"), which Robolectric does
 * not have. It keeps rows in an in-memory SQLite database, so the app's projections, selections
 * and sort orders run as real SQL. {@link #scan()} indexes the files under external storage the
 * way the device's media scanner would: videos, images and audio by extension, each with its
 * title, name, size, date, folder (bucket) and, for audio, artist and album.
 */
public class FakeMediaStore extends ContentProvider {

    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, "
            + "title TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, mime_type TEXT, "
            + "duration INTEGER, width INTEGER, height INTEGER, bucket_id INTEGER, bucket_display_name TEXT, "
            + "artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER, year INTEGER, track INTEGER, "
            + "is_music INTEGER, orientation INTEGER";

    public SQLiteDatabase db;

    /** Registers the provider for authority "media" and indexes external storage. */
    public static FakeMediaStore install() {
        resetFileProviderRoots();
        FakeMediaStore store = Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        store.scan();
        return store;
    }

    /**
     * Each test gets a new external storage folder, but FileProvider keeps the roots it read first
     * in a static cache: drop it so shared files resolve against this test's storage.
     */
    private static void resetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"video", "images", "audio"}) {
            db.execSQL("CREATE TABLE " + table + " (" + COLUMNS + ")");
        }
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, COUNT(*) AS numsongs, "
                + "COUNT(*) AS number_of_songs, MIN(year) AS minyear FROM audio GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, COUNT(DISTINCT album_id) AS number_of_albums, "
                + "COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id");
        db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT)");
        return true;
    }

    /** Drops all rows and indexes every media file under external storage again. */
    public void scan() {
        for (String table : new String[]{"video", "images", "audio"}) db.delete(table, null, null);
        scanDir(Environment.getExternalStorageDirectory());
    }

    private void scanDir(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) scanDir(f);
            else index(f);
        }
    }

    private void index(File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String table;
        String mime;
        if (ext.matches("mp4|mkv|3gp|avi|webm")) {
            table = "video";
            mime = "video/" + ext;
        } else if (ext.matches("jpg|jpeg|png|gif|webp")) {
            table = "images";
            mime = "image/" + (ext.equals("jpg") ? "jpeg" : ext);
        } else if (ext.matches("mp3|m4a|wav|aac|ogg|amr|flac")) {
            table = "audio";
            mime = "audio/" + (ext.equals("mp3") ? "mpeg" : ext);
        } else {
            return;
        }
        File parent = f.getParentFile();
        ContentValues v = new ContentValues();
        v.put("_data", f.getAbsolutePath());
        v.put("_display_name", name);
        v.put("title", dot < 0 ? name : name.substring(0, dot));
        v.put("_size", f.length());
        v.put("date_added", f.lastModified() / 1000);
        v.put("date_modified", f.lastModified() / 1000);
        v.put("mime_type", mime);
        v.put("duration", 0);
        v.put("bucket_id", parent.getAbsolutePath().hashCode());
        v.put("bucket_display_name", parent.getName());
        if (table.equals("audio")) {
            v.put("artist", "<unknown>");
            v.put("artist_id", 1);
            v.put("album", parent.getName());
            v.put("album_id", parent.getAbsolutePath().hashCode() & 0x7fffffff);
            v.put("is_music", 1);
        }
        db.insert(table, null, v);
    }

    private static String table(Uri uri) {
        List<String> s = uri.getPathSegments();
        String kind = s.size() > 1 ? s.get(1) : "";
        String sub = s.size() > 2 ? s.get(2) : "media";
        if (kind.equals("audio")) {
            if (sub.equals("albums")) return "albums";
            if (sub.equals("artists")) return "artists";
            if (sub.equals("genres")) return "genres";
            return "audio";
        }
        if (kind.equals("images")) return "images";
        if (kind.equals("video")) return "video";
        if (kind.equals("file")) return "audio";
        throw new IllegalArgumentException("FakeMediaStore: unknown uri " + uri);
    }

    /** An id segment after ".../media" narrows the statement to that row. */
    private static String where(Uri uri, String selection) {
        List<String> s = uri.getPathSegments();
        if (s.size() > 3 && s.get(3).matches("\\d+")) {
            String byId = "_id=" + s.get(3);
            return selection == null ? byId : "(" + selection + ") AND " + byId;
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), selectionArgs);
    }
}
