/*
 * Looks up an app's published version on its Play Store page off the main thread. The first
 * parameter is the package id, and the result is the version text or an empty string.
 */
package com.torvavel.positiveapp.util;

import android.os.AsyncTask;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MarketVersionChecker extends AsyncTask<String, String, String> {

    String newVersion = "";

    @Override
    protected String doInBackground(String... params) {
        try {

            Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + params[0])
                    .timeout(3000)
                    .get();
            Elements mElementVersion = document.select(".content");
            for (Element mElement : mElementVersion) {
                // Only the first element whose itemprop is softwareVersion counts, and its trimmed
                // text is the result.
                if (mElement.attr("itemprop").equals("softwareVersion")) {
                    return mElement.text().trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when the request fails or no element matches, giving "".
        return newVersion;
    }

}
