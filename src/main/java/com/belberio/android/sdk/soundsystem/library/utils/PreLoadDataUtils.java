/*
 * Moves a deck's analysis results (beat list, bpm, cross-correlation, beat sequence offset,
 * version) and its cue points between the native layer, SoundSystemPreloadData objects and a JSON
 * string. getPreloadData fills an object from per-deck native getters. getJSONPreloadData writes
 * it as an object holding "cuePointsArray" and a nested "jsonPreloadAnalyseData", and
 * toSoundSystemPreloadData parses that same layout back. On the way out, arrays pass through the
 * private toJSONArray overloads, and on the way in through the array readers; together these
 * replace a non-finite value with 0 or, at the end of an array, drop it.
 */
package com.belberio.android.sdk.soundsystem.library.utils;

import com.belberio.android.sdk.soundsystem.library.jniInterface.JNISoundSystemInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreLoadDataUtils {

    /**
     * A slot left out on writing (a NaN or infinite value, padded with null) stays at 0.0. If an
     * element is not a number, parsing stops there and the remaining slots stay at 0.0.
     */
    private static double[] doubleArrayFromJSONArray(JSONArray jsonArray) {
        // The result is sized from the JSON array, so if the writer dropped trailing non-finite
        // values, the array that comes back is shorter than the one that was serialised.
        double[] doubleArray = new double[jsonArray.length()];
        try {
            for (int i = 0; i < doubleArray.length; i++) {
                if (!jsonArray.isNull(i)) {
                    doubleArray[i] = jsonArray.getDouble(i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return doubleArray;
    }

    /**
     * Same rules as the double version: a null slot stays at 0, and one bad element leaves it and
     * every later slot at 0.
     */
    private static float[] floatArrayFromJSONArray(JSONArray jsonArray) {
        float[] floatArray = new float[jsonArray.length()];

        try {
            for (int i = 0; i < floatArray.length; i++) {
                if (!jsonArray.isNull(i)) {
                    // The narrowing cast loses nothing for values that were widened from float
                    // when they were written.
                    floatArray[i] = (float) jsonArray.getDouble(i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return floatArray;
    }

    /**
     * preloadData, its analyse data and each array getter result must be non-null, because all of
     * them are dereferenced without a check.
     */
    public static String getJSONPreloadData(SoundSystemPreloadData preloadData) {
        JSONObject jsonObject = new JSONObject();

        SoundSystemPreloadAnalyseData preloadAnalyseData = preloadData.getPreloadAnalyseData();
        try {
            JSONObject jsonAnalyseObject = new JSONObject();
            jsonAnalyseObject.put("beatListArray", toJSONArray(preloadAnalyseData.getBeatList()));
            jsonAnalyseObject.put("beatListLength", preloadAnalyseData.getBeatListLength());
            // put throws on a NaN or infinite bpm, so the catch skips both top-level puts and the
            // result is "{}". toSoundSystemPreloadData maps that string to null.
            jsonAnalyseObject.put("bpm", preloadAnalyseData.getBpm());
            jsonAnalyseObject.put("xCorr", toJSONArray(preloadAnalyseData.getXcorr()));
            jsonAnalyseObject.put("xCorrLength", preloadAnalyseData.getXcorrLength());
            jsonAnalyseObject.put("beatSequenceOffset", preloadAnalyseData.getBeatSequenceOffset());
            jsonAnalyseObject.put("version", preloadAnalyseData.getVersion());

            jsonObject.put("cuePointsArray", toJSONArray(preloadData.getCuePoints()));
            jsonObject.put("jsonPreloadAnalyseData", jsonAnalyseObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Get preload data stored in JNILayer
     *
     * @param deckIdentifier The deck identifier
     * @return the preload data from cpp layer
     */
    public static SoundSystemPreloadData getPreloadData(int deckIdentifier) {
        SoundSystemPreloadAnalyseData soundSystemPreloadAnalyseData = new SoundSystemPreloadAnalyseData();

        soundSystemPreloadAnalyseData.setBeatList(
                JNISoundSystemInterface.getAnalyseBeatList(deckIdentifier));
        soundSystemPreloadAnalyseData.setBeatListLength(
                JNISoundSystemInterface.getAnalyseBeatListLength(deckIdentifier));
        soundSystemPreloadAnalyseData.setBpm(
                JNISoundSystemInterface.getAnalyseBpm(deckIdentifier));
        soundSystemPreloadAnalyseData.setXcorr(
                JNISoundSystemInterface.getAnalyseXCorr(deckIdentifier));
        soundSystemPreloadAnalyseData.setXcorrLength(
                JNISoundSystemInterface.getAnalyseXCorrLength(deckIdentifier));
        soundSystemPreloadAnalyseData.setBeatSequenceOffset(
                JNISoundSystemInterface.getBeatSequenceOffset(deckIdentifier));
        soundSystemPreloadAnalyseData.setVersion(
                JNISoundSystemInterface.getAnalyseVersion(deckIdentifier));

        SoundSystemPreloadData preloadData = new SoundSystemPreloadData();
        // Only the first 8 cue points are read, the rest of the array stays at 0
        double[] cuePoints = new double[64];
        cuePoints[0] = JNISoundSystemInterface.getCuePointForCueIndex(deckIdentifier, 0);
        cuePoints[1] = JNISoundSystemInterface.getCuePointForCueIndex(deckIdentifier, 1);
        cuePoints[2] = JNISoundSystemInterface.getCuePointForCueIndex(deckIdentifier, 2);
        cuePoints[3] = JNISoundSystemInterface.getCuePointForCueIndex(deckIdentifier, 3);
        cuePoints[4] = JNISoundSystemInterface.getCuePointForCueIndex(deckIdentifier, 4);
        cuePoints[5] = JNISoundSystemInterface.getCuePointForCueIndex(deckIdentifier, 5);
        cuePoints[6] = JNISoundSystemInterface.getCuePointForCueIndex(deckIdentifier, 6);
        cuePoints[7] = JNISoundSystemInterface.getCuePointForCueIndex(deckIdentifier, 7);
        // The unread slots hold 0, which is finite, so all 64 slots are written to JSON and read
        // back.
        preloadData.setCuePoints(cuePoints);

        preloadData.setPreloadAnalyseData(soundSystemPreloadAnalyseData);

        return preloadData;
    }

    /**
     * Double.isNaN and isInfinite see the float widened to double, which keeps NaN and infinity,
     * so this overload filters exactly like the double one.
     */
    private static JSONArray toJSONArray(float[] doubleArray) throws JSONException {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0, doubleArrayLength = doubleArray.length; i < doubleArrayLength; i++) {
            /**
             * DO NOT INSERT NaN in Json array else JSONException is thrown when using array.getDouble()
             */
            if (!Double.isNaN(doubleArray[i]) && !Double.isInfinite(doubleArray[i])) {
                // put(i, v) pads any gap before index i with nulls. A skipped middle value
                // therefore becomes null and reads back as 0, but a skipped last value leaves no
                // slot: {1, NaN, 2} writes [1,null,2], while {1, NaN} writes [1]. The length
                // fields are stored separately and are not adjusted.
                jsonArray.put(i, doubleArray[i]);
            }
        }

        return jsonArray;
    }

    /**
     * Returns null for a null, empty or "{}" string and for any JSON error, including a missing
     * key, because getJSONObject, getJSONArray, getInt and getDouble all throw on an absent key. A
     * partly filled object is never returned.
     */
    public static SoundSystemPreloadData toSoundSystemPreloadData(String preloadString) {
        if (preloadString == null || preloadString.equals("{}")
                || preloadString.equals("") || preloadString.isEmpty()) {
            return null;
        }

        SoundSystemPreloadData soundSystemPreloadData = new SoundSystemPreloadData();
        SoundSystemPreloadAnalyseData preloadAnalyseData = new SoundSystemPreloadAnalyseData();

        try {
            JSONObject jsonObject = new JSONObject(preloadString);
            JSONObject jsonPreloadAnalyse = jsonObject.getJSONObject("jsonPreloadAnalyseData");

            preloadAnalyseData.setBeatList(
                    floatArrayFromJSONArray(
                            jsonPreloadAnalyse.getJSONArray("beatListArray")));
            preloadAnalyseData.setBeatListLength(
                    jsonPreloadAnalyse.getInt("beatListLength"));
            // bpm is held as a JSON number and narrowed back to float here.
            preloadAnalyseData.setBpm(
                    (float) jsonPreloadAnalyse.getDouble("bpm"));
            preloadAnalyseData.setXcorr(
                    floatArrayFromJSONArray(
                            jsonPreloadAnalyse.getJSONArray("xCorr")));
            preloadAnalyseData.setXcorrLength(
                    jsonPreloadAnalyse.getInt("xCorrLength"));
            preloadAnalyseData.setBeatSequenceOffset(
                    jsonPreloadAnalyse.getInt("beatSequenceOffset"));
            preloadAnalyseData.setVersion(
                    jsonPreloadAnalyse.getInt("version"));

            // The array readers catch errors in their own elements, so only a missing or non-array
            // "cuePointsArray" reaches the catch below.
            soundSystemPreloadData.setCuePoints(doubleArrayFromJSONArray(
                    jsonObject.getJSONArray("cuePointsArray")));
            soundSystemPreloadData.setPreloadAnalyseData(preloadAnalyseData);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return soundSystemPreloadData;
    }

    /**
     * A NaN or infinite cue point is not written; the null padding reads back as 0 for that slot
     * alone.
     */
    private static JSONArray toJSONArray(double[] doubleArray) throws JSONException {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0, doubleArrayLength = doubleArray.length; i < doubleArrayLength; i++) {
            /**
             * DO NOT INSERT NaN in Json array else JSONException is thrown when using array.getDouble()
             */
            if (!Double.isNaN(doubleArray[i]) && !Double.isInfinite(doubleArray[i])) {
                jsonArray.put(i, doubleArray[i]);
            }
        }

        return jsonArray;
    }
}
