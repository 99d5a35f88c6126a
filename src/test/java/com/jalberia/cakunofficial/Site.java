package com.jalberia.cakunofficial;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/** Reads what the site stand-in serves, to hold the app's screens against it. */
final class Site {
    private Site() {
    }

    /** Titles of the posts on the first pages of a feed, read with the given session or none. */
    static List<String> titles(String path, int pages, Map<String, String> cookies) throws IOException {
        List<String> titles = new ArrayList<>();
        String next = path;
        for (int page = 0; page < pages && next != null; page++) {
            Document doc = get(next, cookies);
            for (Element h3 : doc.select("div[id^=posts] h3")) {
                titles.add(h3.text());
            }
            Element link = doc.getElementById("next_page_link");
            next = link == null ? null : link.attr("href");
        }
        return titles;
    }

    /** Every post of the site by id: {title, author, funs}. */
    static Map<String, String[]> posts() throws IOException {
        Map<String, String[]> posts = new HashMap<>();
        String next = "/recent";
        while (next != null) {
            Document doc = get(next, null);
            for (Element div : doc.select("div[id^=posts]")) {
                posts.put(div.id().substring(5), new String[] {div.select("h3").text(), div.select("a").text(), div.select("span").text()});
            }
            Element link = doc.getElementById("next_page_link");
            next = link == null ? null : link.attr("href");
        }
        return posts;
    }

    /** Logs in over https as the app does and gives the session cookies. */
    static Map<String, String> login(String username, String password) throws IOException {
        Element field = Jsoup.connect("https://1cak.com/login").get().selectFirst("input[name^=username_]");
        return Jsoup.connect("https://1cak.com/auth&redirect=").data(field.attr("name"), username)
                .data("password", password).method(Connection.Method.POST).execute().cookies();
    }

    static String send(String path, Map<String, String> cookies) throws IOException {
        return get(path, cookies).text();
    }

    private static Document get(String path, Map<String, String> cookies) throws IOException {
        Connection connection = Jsoup.connect("http://1cak.com" + path);
        if (cookies != null) {
            connection.cookies(cookies);
        }
        return connection.get();
    }
}
