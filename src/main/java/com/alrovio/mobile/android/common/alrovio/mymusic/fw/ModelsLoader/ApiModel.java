/*
 * Builds the GET URLs the loaders request: each static field holds an endpoint base, and each
 * helper appends one query parameter to it. Values are concatenated as given, without URL
 * encoding.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ModelsLoader;

class ApiModel {

    static String youtube_playlist = "http://cms.music-api.example/v1/api/music/get_youtube_playlist/";

    static String youtube_data = "http://cms.music-api.example/v1/api/music/get_youtube_url/";


    static String youtube_genres_list = "http://cms.music-api.example/v1/api/music/get_genres/";

    static String youtube_genres_playlist = "http://cms.music-api.example/v1/api/music/get_youtube_urls/";


    static String artists = "http://cms.music-api.example/v1/api/music/get_artists/";


    /**
     * The new and top playlists share one endpoint and differ only in the fixed id appended here.
     */
    static String getYoutube_playlist_new() {
        return youtube_playlist + "?id=98";
    }

    static String getYoutube_playlist_top() {
        return youtube_playlist + "?id=96";
    }

    static String getYoutube_genres() {
        return youtube_genres_list;
    }

    static String getYoutube_genres_playlist(String genre_id) {
        return youtube_genres_playlist + "?genre_id=" + genre_id;
    }

    static String getYoutube_data(String id) {
        return youtube_data + "?id=" + id;
    }


    /**
     * The page is written in decimal, so page 3 gives the artists base followed by ?page=3.
     */
    static String getArtists(int page) {
        return artists + "?page=" + page;
    }
}
