/*
 * Converts a JSON array of image entries into ImageItem lists and keeps a viewing history in
 * default shared preferences. getImagesList builds items with org.json and returns null instead of
 * throwing on bad input. getHistory and addToHistory keep the history as a Gson-serialised list
 * under the key "history". addToHistory reads the current list, prepends the new item and writes
 * the list back.
 */
package it.orda.pureearthwallpapers.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import it.orda.pureearthwallpapers.items.ImageItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Parser {

    /**
     * Each element needs country, image and preview; if any is missing, or the text is not a JSON
     * array, JSONException is caught and the whole result becomes null rather than a partial list.
     * An empty array yields an empty list.
     */
    public static ArrayList<ImageItem> getImagesList(Context context, String jsonString) {
        ArrayList<ImageItem> itemsList = null;
        try {
            itemsList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(jsonString);

            for (int i = 0; i < jsonArray.length(); i++) {
                ImageItem imageItem = new ImageItem();
                imageItem.withCountry(jsonArray.getJSONObject(i).getString("country"))
                        .withImage(jsonArray.getJSONObject(i).getString("image"))
                        .withPreview(jsonArray.getJSONObject(i).getString("preview"));

                // Region, author, socialWebLink and featured are optional and are set only when
                // the key exists.
                if (jsonArray.getJSONObject(i).has("region"))
                    imageItem.withRegion(jsonArray.getJSONObject(i).getString("region"));

                if (jsonArray.getJSONObject(i).has("author"))
                    imageItem.withAuthor(jsonArray.getJSONObject(i).getString("author"));

                if (jsonArray.getJSONObject(i).has("socialWebLink"))
                    imageItem.withSocialWebLink(jsonArray.getJSONObject(i).getString("socialWebLink"));

                // Featured must be numeric, or getInt throws and the whole parse returns null.
                if (jsonArray.getJSONObject(i).has("featured"))
                    imageItem.withFeatured(jsonArray.getJSONObject(i).getInt("featured"));

                itemsList.add(imageItem);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            itemsList = null;
        }

        return itemsList;
    }

    public static ArrayList<ImageItem> getHistory(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String prefHistory = sharedPref.getString("history", "");

        Gson gson = new GsonBuilder().create();

        // TypeToken keeps the generic element type so Gson builds ImageItem objects rather than
        // maps.
        Type listType = new TypeToken<List<ImageItem>>() {}.getType();
        // Callers may get null here; addToHistory replaces null with an empty list.
        ArrayList<ImageItem> listImages = gson.fromJson(prefHistory, listType);

        return listImages;
    }

    public static void addToHistory(Context context, ImageItem imageItem)
    {
        ArrayList<ImageItem> listImages = Parser.getHistory(context);
        if (listImages == null) { listImages = new ArrayList<>(); }
        // The newest item goes to index 0; there is no duplicate check or size limit, so the same
        // item added twice appears twice and the list only grows.
        listImages.add(0, imageItem);

        Gson gson = new Gson();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("history", gson.toJson(listImages));
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        edit.apply();
    }
}
