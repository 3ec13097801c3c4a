/*
 * Callback that hands a selected Poster to its listener.
 */
package com.cylalix.dlive;

import com.cylalix.dlive.model.Poster;

public interface Movielistner {

    void setMovieContent(Poster mCal);

}
