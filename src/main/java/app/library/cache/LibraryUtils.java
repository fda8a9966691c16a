/*
 * Holds helpers for ranking search results and for content-provider queries. compareTracks
 * compares two tracks against a filter by title first, then artist, then album, and returns a
 * comparator-style int. queryCursor returns a cursor already moved to its first row, or null, and
 * queryIds reads the distinct ids from column 0 of such a cursor.
 */
package app.library.cache;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.belberio.android.sdk.multisource.datamodels.Track;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LibraryUtils {

    private static final String TAG = "LibraryUtils";

    /**
     * Check if string match
     * Rules:
     * - The one containing the filter text comes first
     * - Location of the match compared from the start if shorter match first
     * - Number of words match
     * - A word must exist to gain point
     * - Length of pattern in the found world
     *
     * @param lhs - A track
     * @param rhs - Another track
     * @param filter - The filter to compare to
     * @return negative if lhs ranks first, positive if rhs ranks first
     */
    public static int compareTracks(Track lhs, Track rhs, String filter){
        // Titles and artists are lowercased, but the filter is not, and contains is
        // case-sensitive, so callers must pass a lowercase filter.
        String lhsTitle = lhs.getTrackName().toLowerCase();
        String rhsTitle = rhs.getTrackName().toLowerCase();

        int match = matchScore(lhsTitle, rhsTitle, filter);
        // A result of -2 or 2 means only one side contains the filter, and that decides the order
        // at once. A result of 1 means both contain it, so word scores decide. A result of 0 means
        // neither contains it, and the comparison falls through to the artist.
        if(match == -2 || match == 2){
            return match;
        }else if(match == 1){
            // The subtraction is rhs minus lhs, so a higher lhs score gives a negative result and
            // puts lhs first.
            return scoreWords(rhsTitle.split(" "), filter) -  scoreWords(lhsTitle.split(" "), filter);
        }else{
            String lhsArtist = lhs.getTrackArtist().toLowerCase();
            String rhsArtist = rhs.getTrackArtist().toLowerCase();

            match = matchScore(lhsArtist, rhsArtist, filter);
            if(match == -2 || match == 2){
                return match;
            }else if(match == 1){
                return scoreWords(rhsArtist.split(" "), filter) -  scoreWords(lhsArtist.split(" "), filter);
            }else{
                // The album is compared only by word score and is not lowercased.
                return scoreWords(rhs.getTrackAlbum().split(" "), filter) - scoreWords(lhs.getTrackAlbum().split(" "), filter);
            }
        }
    }

    private static int matchScore(String lhs, String rhs, String filter){
        // Test if match or not, more -2 / +2
        return compareFlags(lhs.contains(filter), rhs.contains(filter));
    }

    /**
     * Builds one number in weighted bands: the earliest match position within a word (up to
     * 10000), then the earliest matching word counting from 1 (up to 1000), then the hit count,
     * then ten times the best ratio of filter length to word length. Example: words "deep" and
     * "house" with filter "hou" give 10000 + 980 + 1 + 6 = 10987. With no hit, the score is 0.
     */
    private static int scoreWords(String[] words, String filter){
        float max = 100;
        int minIndex = (int) max;
        int minWordIndex = (int) max;
        int hits = 0;
        int index = 0;
        float ratio = 0;
        for(String word : words){
            index ++;
            int pos = word.toLowerCase().indexOf(filter);
            if(pos >= 0){
                hits++;

                float r = ((float)filter.length()) / word.length();
                if(pos < minIndex){
                    minIndex = pos;
                }

                if(r > ratio){
                    ratio = r;
                }

                if(minWordIndex > index){
                    minWordIndex = index;
                }
            }
        }

        return (int)(((max - minIndex) / max) * 10000
                + ((max - minWordIndex) / max)  * 1000
                +(hits * 100) / max
                + ratio * 10);
    }

    /**
     * Both true gives 1, both false gives 0, only lhs gives -2 and only rhs gives 2.
     */
    private static int compareFlags(boolean lhs, boolean rhs){
        if(lhs == rhs){
            return (lhs)?1:0;
        }else{
            if(lhs){
                return -2;
            }else{
                return 2;
            }
        }
    }

    public static int compareByWords(String lhs, String rhs, String filter){
        int lhsCount = scoreWords(lhs.split(" "), filter);
        int rhsCount = scoreWords(rhs.split(" "), filter);
        return  rhsCount - lhsCount;
    }

    /**
     * Check word if it start with an ALPHABET letter
     */
    public static boolean startsWithLetter(String name){
        // Only unaccented A–Z letters count. The name must not be empty, because substring(0, 1)
        // would throw.
        return "ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(
                name.substring(0, 1).toUpperCase(Locale.getDefault()));
    }

    public static String sectionKey(String str, String key){
        if(str != null && str.length() > 0){
            // Prefix names not starting with a letter with a NUL character
            if(!LibraryUtils.startsWithLetter(str)){
                // NUL is the lowest char value, so in a plain string sort these names come before
                // names that start with a letter.
                str = "\0" + str;
            }
        }

        if(str == null || str.length() == 0){
            str = key;
        }

        return str;
    }

    /**
     * Returns null for a null Uri, a failed query, or a null or empty result; otherwise it returns
     * the cursor moved to its first row.
     */
    public static Cursor queryCursor(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortBy) {
        if (uri == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortBy);
        } catch (Exception e) {
            Log.e(TAG, "Get cursor failed, uri: " + uri, e);
            return null;
        }
        if (cursor != null && cursor.getCount() > 0) {
            if(!cursor.moveToFirst()){
                cursor.close();
            }
            return cursor;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    public static List<Long> queryIds(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortBy) {
        Cursor cursor = queryCursor(context, uri, projection, selection, selectionArgs, sortBy);
        List<Long> result = new ArrayList<Long>();
        if(cursor != null){
            readIds(result, cursor);
            cursor.close();
        }
        return result;
    }

    private static void readIds(List<Long> ids, Cursor cursor){
        // A do-while is used because the cursor is already on its first row. The contains check
        // drops repeated ids and keeps the first occurrence in order.
        do {
            Long id = cursor.getLong(0);
            if(!ids.contains(id)){
                ids.add(id);
            }
        } while (cursor.moveToNext());
    }

}
