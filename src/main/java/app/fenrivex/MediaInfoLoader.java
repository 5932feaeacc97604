package app.fenrivex;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.Set;

/**
 * Fills title, artist, album, genre and year for filePath from MediaStore. Fields keep their
 * defaults if the lookup throws.
 */
public class MediaInfoLoader
{
	public Activity activity = null;
	public String filePath = "";
	public String title = "";
	public String artist = "";
	public String album = "";
	public String genre = "";
	/**
	 * -1 marks an unknown year.
	 */
	public int year = -1;
	public Uri genresUri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;

	public MediaInfoLoader(
			Activity activity,
			String filePath
	) {
		this.activity = activity;
		this.filePath = filePath;
		// Set before any query runs, so the title exists even when loadMediaInfo throws.
		this.title = getFileNameWithoutExtension(this.filePath);

		try
		{
			loadMediaInfo();

		}catch (Exception e)
		{

		}

	}

	/*
	 * Helper to retrieve the value of a column, or null if it is empty.
	 */
	public final String getColumnString(Cursor cursor, String columnName) {

		String value = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
		// An empty string is returned as null, just like a missing value.
		if (value != null && value.length() > 0)
		{
			return value;
		}
		else
		{
			return null;
		}
	}

	/*
	 * Obtain the filename without extension i.e. converts /dir/file.mp3 to file
	 */
	public final String getFileNameWithoutExtension(String filename)
	{
		// "/dir/file.mp3" gives "file"; a name with no dot after the last '/' is kept whole.
		String newFileName = filename.substring(filename.lastIndexOf('/') + 1);
		if (newFileName.lastIndexOf('.') > 0) newFileName = newFileName.substring(0, newFileName.lastIndexOf('.'));
		return newFileName;
	}

	public final void loadMediaInfo()
	{
		HashMap genreMap = new HashMap();

		Cursor genreCursor = activity.getContentResolver().query(
				genresUri,
				new String[] {
						"_id",
						"name"
				}, // list of columns to get
				null, // WHERE clause
				null, // No selection arguments
				null // Order
		);

		genreCursor.moveToFirst();
		while (!genreCursor.isAfterLast())
		{
			String genreId =  genreCursor.getString(0);
			String genreName =  genreCursor.getString(1);

			genreMap.put(genreId, genreName);
			genreCursor.moveToNext();
		}

		genreCursor.close();

		genre = "";
		Set<String> keys = genreMap.keySet();
		// Stops at the first genre whose members match filePath. genre stays "" if none match.
		for (String id : keys)
		{
			// filePath is used as a LIKE pattern, so any '%' or '_' in it acts as a wildcard.
			Cursor songCursor = activity.getContentResolver().query(
					Uri.parse(genresUri.toString() + "/" + id + "/members"),
					new String[] {
							MediaStore.Audio.Media.DATA
					}, // list of columns to get
					"_data LIKE ?", // WHERE clause
					new String[] { filePath }, // selection arguments
					null // Order
			);

			if (songCursor.getCount() != 0)
			{
				genre = (String)genreMap.get(id);
				songCursor.close();
				break;
			}
			else
			{
				songCursor.close();
			}
		}

		/*
		 * Look for the media belong to file location
		 */
		Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(this.filePath);

		Cursor mediaCursor = activity.getContentResolver().query(
				contentUri,
				new String[] {
						MediaStore.Audio.Media._ID,
						MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.ARTIST,
						MediaStore.Audio.Media.ALBUM,
						MediaStore.Audio.Media.YEAR,
						MediaStore.Audio.Media.DATA
				}, // list of columns to get
				"_data LIKE ?", // WHERE clause
				new String[] { this.filePath }, // selection arguments
				null // Order
		);

		// With no matching row, the title falls back to the file name and the other fields are
		// reset.
		if (mediaCursor.getCount() == 0)
		{
			this.title = getFileNameWithoutExtension(this.filePath);
			this.artist = "";
			this.album = "";
			this.year = -1;
		}
		else
		{
			mediaCursor.moveToFirst();

			this.title = getColumnString(mediaCursor, MediaStore.Audio.Media.TITLE);
			if (this.title == null || this.title.length() == 0)
			{
				this.title = getFileNameWithoutExtension(this.filePath);
			}
			// artist and album become null when their columns are empty.
			this.artist = getColumnString(mediaCursor, MediaStore.Audio.Media.ARTIST);
			this.album = getColumnString(mediaCursor, MediaStore.Audio.Media.ALBUM);
			Integer yearValue = mediaCursor.getInt(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.YEAR));
			this.year = yearValue != null ? yearValue.intValue(): -1;
		}

		mediaCursor.close();
	}

}
