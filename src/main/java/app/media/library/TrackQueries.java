/*
 * Static helpers for track queries: reading ids through a ContentResolver, paging result lists
 * into NetworkCollectionJson responses, building sort keys and ranking tracks against a search
 * phrase. Relevance compares name, then artist, then album. A field where only one track contains
 * the phrase decides at once, and otherwise a word score from scoreWords settles the order. Query
 * helpers hand back cursors already on their first row, or null, and queryIds merges two URIs into
 * one list without duplicate ids.
 */
package app.media.library;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.network.model.NetworkCollectionJson;

import music.http.error.HttpStatusException;
import music.http.error.client.BadRequestException;
import music.http.error.client.NotFoundException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TrackQueries {

    /**
     * Throws NotFoundException for an empty list before paging. The collection carries only the
     * page as its items but reports the full size and the starting offset.
     */
    public static <T> NetworkCollectionJson<T> toCollectionJson(List<T> items,  Integer offset, Integer limit) throws HttpStatusException {
        int size = items.size();
        if (size == 0) {
            throw new NotFoundException();
        }
        int start = (offset == null) ? 0 : offset.intValue();
        List<T> subItems = page(items, offset, limit);
        NetworkCollectionJson<T> collection = new NetworkCollectionJson<T>(subItems,
                size, start);
        return collection;
    }

    /**
     * Returns a comparator-style result in which a negative value puts track first. Example: the
     * phrase in track's name only gives -2. If both names contain it, other's score minus track's
     * score is negative when track scores higher. If neither name contains it, artist is tried the
     * same way, and then album by score alone.
     */
    public static int compareTrackRelevance(final Track track, final Track other, final String phrase) {
        String trackName = track.getTrackName().toLowerCase();
        String otherName = other.getTrackName().toLowerCase();
        int nameContains = compareContains(trackName, otherName, phrase);
        // if only one of them contains the phrase, that decides the order.
        if (nameContains == ONLY_FIRST_CONTAINS || nameContains == ONLY_SECOND_CONTAINS) {
            return nameContains;
        }
        if (nameContains == BOTH_CONTAIN) {
            return scoreWords(otherName.split(" "), phrase) -
                    scoreWords(trackName.split(" "), phrase);
        }
        String artistName = track.getTrackArtist().toLowerCase();
        String otherArtist = other.getTrackArtist().toLowerCase();
        int artistContains = compareContains(artistName, otherArtist, phrase);
        // if only one of them contains the phrase, that decides the order.
        if (artistContains == ONLY_FIRST_CONTAINS || artistContains == ONLY_SECOND_CONTAINS) {
            return artistContains;
        }
        if (artistContains == BOTH_CONTAIN) {
            return scoreWords(otherArtist.split(" "), phrase) -
                    scoreWords(artistName.split(" "), phrase);
        }
        return scoreWords(other.getTrackAlbum().split(" "), phrase) -
                scoreWords(track.getTrackAlbum().split(" "), phrase);
    }

    // Constants for comparisons
    private static final int ONLY_FIRST_CONTAINS = -2;
    /**
     * The signs follow comparator order, so first-only is negative and second-only positive.
     */
    private static final int ONLY_SECOND_CONTAINS = 2;
    private static final int BOTH_CONTAIN = 1;
    private static final int NEITHER_CONTAINS = 0;

    private static int compareFlags(boolean nameContains, boolean otherContains) {
        if (nameContains == otherContains) {
            return (nameContains) ? BOTH_CONTAIN : NEITHER_CONTAINS;
        } else {
            return (nameContains) ? ONLY_FIRST_CONTAINS : ONLY_SECOND_CONTAINS;
        }
    }

    private static int compareContains(String name, String other, String phrase) {
        String lowerPhrase = phrase.toLowerCase();
        boolean nameContains = name.contains(lowerPhrase);
        boolean otherContains = other.contains(lowerPhrase);
        return compareFlags(nameContains, otherContains);
    }

    /**
     * Positive when s2 scores higher, so an ascending sort puts the better match first.
     */
    public static int compareWordScore(String s1, String s2, String phrase) {
        return scoreWords(s2.split(" "), phrase) - scoreWords(s1.split(" "), phrase);
    }

    // Higher score for an earlier match position, an earlier matching word,
    // more matching words and a word length closer to the phrase
    private static int scoreWords(String[] words, String phrase) {
        // The value 100 marks "no match" for both position fields, so words with no match score 0.
        // Example: words hello and world with phrase wor: world matches at index 0 in word 2 with
        // ratio 3/5, giving 10000 + 980 + 1 + 6 = 10987.
        int firstIndex = (int) 100.0F;
        int firstTerm = firstIndex;
        int wordCount = 0, matchTerms = 0;
        float maxRatio = 0.0F;
        String lowerPhrase = phrase.toLowerCase();
        for (String word : words) {
            wordCount++;
            String current = word.toLowerCase();
            int index = current.indexOf(lowerPhrase);
            if (index >= 0) {
                matchTerms++;
                // Compares the phrase length with the word length, so a word nearer the phrase's
                // length scores higher.
                float ratio = (float) lowerPhrase.length() / word.length();
                if (index < firstIndex) {
                    firstIndex = index;
                }
                if (ratio > maxRatio) {
                    maxRatio = ratio;
                }
                if (firstTerm > wordCount) {
                    firstTerm = wordCount;
                }
            }
        }
        int score = (int) ((100.0F - firstIndex) / 100.0F * 10000.0F + (100.0F - firstTerm) / 100.0F * 1000.0F +
                matchTerms * 100.0F / 100.0F + maxRatio * 10.0F);
        return score;
    }

    public static boolean startsWithLetter(String name) {
        // Only the letters A to Z count. An empty name throws, which toSortKey avoids.
        return "ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(name.substring(0, 1).toUpperCase(Locale.getDefault()));
    }

    /**
     * Names that don't start with A to Z get a leading Character.MIN_VALUE, so "9 Lives" sorts
     * ahead of "Alpha". Null or empty names become defaultName.
     */
    public static String toSortKey(String name, String defaultName) {
        String key = (name != null && name.length() > 0 && !startsWithLetter(name)) ? Character.MIN_VALUE + name
                : name;
        return (key == null || key.length() == 0) ? defaultName : key;
    }

    /**
     * Returns the cursor moved to its first row. It returns null for a null uri, a query that
     * throws, or no rows, and it closes an empty cursor here.
     */
    public static Cursor queryNonEmpty(Context context, Uri uri, String[] projection, String clause,
            String[] args, String sort) {
        if (uri == null) {
            return null;
        }
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(uri, projection, clause, args, sort);
        } catch (Exception e) {
            return null;
        }
        if (cursor != null && cursor.getCount() > 0) {
            if (!cursor.moveToFirst()) cursor.close();
            return cursor;
        } else {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    public static List<Long> queryIds(Context context, Uri uriOne, Uri uriTwo, String[] projection,
            String clause, String[] args, String sort) {
        // uriOne's ids come first, and an id already listed is not added again.
        Cursor cursor = queryNonEmpty(context, uriOne, projection, clause, args, sort);
        Cursor cursor2 = queryNonEmpty(context, uriTwo, projection, clause, args, sort);
        List<Long> ids = new ArrayList<Long>();
        if (cursor != null) {
            addIds(ids, cursor);
            cursor.close();
        }
        if (cursor2 != null) {
            addIds(ids, cursor2);
            cursor2.close();
        }
        return ids;
    }

    /**
     * The do-while reads the current row before moving, which relies on the cursor already being
     * on its first row.
     */
    private static void addIds(List<Long> ids, Cursor cursor) {
        do {
            Long id = cursor.getLong(0);
            if (!ids.contains(id)) {
                ids.add(id);
            }
        } while (cursor.moveToNext());
    }

    /**
     * offset defaults to 0 and limit to 25, with limit capped at 100. Example: offset 30 and limit
     * 200 over 50 items give indices 30 to 50. A negative offset or limit throws
     * BadRequestException, an offset equal to the size gives an empty sublist, and the result is a
     * subList view of items.
     */
    public static <T> List<T> page(List<T> items, Integer offset, Integer limit) throws HttpStatusException {
        final int first = (offset == null) ? 0 : offset;
        final int last = first + ((limit == null) ? 25 : Math.min(limit, 100));
        if (first < 0 || last < first) {
            throw new BadRequestException();
        }
        // Returns a new empty list when the offset is past the end, leaving the caller's list intact.
        if (first > items.size()) {
            return new ArrayList<T>();
        }
        int max = Math.min(last, items.size());
        try {
            return items.subList(first, max);
        } catch (IndexOutOfBoundsException e) {
            throw new BadRequestException();
        }
    }

}
