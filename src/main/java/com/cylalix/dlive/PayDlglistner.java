/*
 * Callback with a payment action and a playback action for a movie.
 */
package com.cylalix.dlive;

public interface PayDlglistner {

    void onPayMent(String strPhone, Integer movie_id, String vod_file);

    void onMoviePlay(String strPhone, Integer movie_id, String vod_file);
    
}
