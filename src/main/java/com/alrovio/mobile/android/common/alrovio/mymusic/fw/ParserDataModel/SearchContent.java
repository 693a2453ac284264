/*
 * One search hit with its own id, title and image, plus the ids, titles and images of its artist
 * and album. It also keeps local favorite, bought and exclusive-download flags. The thumbnail
 * getters wrap the stored image sources into square resize requests on the image service.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel;

import android.net.Uri;
import com.alrovio.framework.springboard.Util.CoreJackson;

public class SearchContent  extends CoreJackson 
{
	/**
	 * Numeric ids stay 0 when the JSON omits them.
	 */
	int	 	 	id ;
	/**
	 * Starts empty, so getTitle returns "" unless JSON or a caller sets null.
	 */
	private String 	 	title = "" ;
	String 	 	thumbnail ;
	int	 	 	artist_id ;
	String 	 	artist_title ;
	String 	 	artist_thumbnail ;
	int	 	 	album_id ;
	String 	 	album_title ;
	String 	 	album_thumbnail ;
	int	 	 	file_id ;

	//for favorite
	private boolean isFavorite = false;

    /**
     * Both flags default to 0 when absent from the JSON.
     */
    private int bought = 0;
    private int is_exclusive_dl = 0;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Picks the first non-empty image among item, album, then artist thumbnail, else the default
	 * music image. widthPx sets both sides: 120 gives a 120x120 request.
	 */
	public String getThumbnail(int widthPx) {
		// Null and empty count alike at each step, so an item with thumbnail "" but an album image
		// uses the album image.
		if(thumbnail != null && !thumbnail.equals("")) {
			return "http://img4.example/api/image/get?h=" + widthPx + "&w=" + widthPx + "&url=" + Uri.encode(thumbnail);
		}else if(album_thumbnail != null && !album_thumbnail.equals("")) {
			return "http://img4.example/api/image/get?h=" + widthPx + "&w=" + widthPx + "&url=" + Uri.encode(album_thumbnail);
		} else if(artist_thumbnail != null && !artist_thumbnail.equals("")) {
			return "http://img4.example/api/image/get?h=" + widthPx + "&w=" + widthPx + "&url=" + Uri.encode(artist_thumbnail);
		}
		
		return "http://img4.example/api/image/get?h=" + widthPx + "&w=" + widthPx + "&url=http://music.example/assets/images/thumb_music.jpg";
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public int getArtist_id() {
		return artist_id;
	}

	public void setArtist_id(int artist_id) {
		this.artist_id = artist_id;
	}

	/**
	 * Returns artist_title, which is null when absent.
	 */
	public String getArtistName() {
		return artist_title;
	}

	public void setArtist_title(String artist_title) {
		this.artist_title = artist_title;
	}

	public String getArtist_thumbnail(int widthPx) {
		// Encodes artist_thumbnail with no empty check or default image, unlike getThumbnail.
		return "http://img4.example/api/image/get?h=" + widthPx + "&w=" + widthPx + "&url=" + Uri.encode(artist_thumbnail);
	}

	public void setArtist_thumbnail(String artist_thumbnail) {
		this.artist_thumbnail = artist_thumbnail;
	}

	public int getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(int album_id) {
		this.album_id = album_id;
	}

	public String getAlbumName() {
		// Returns album_title, which is null when absent.
		return album_title;
	}

	public void setAlbum_title(String album_title) {
		this.album_title = album_title;
	}

	public String getAlbum_thumbnail(int widthPx) {
		// Encodes album_thumbnail with no empty check or default image, unlike getThumbnail.
		return "http://img4.example/api/image/get?h=" + widthPx + "&w=" + widthPx + "&url=" + Uri.encode(album_thumbnail);
	}

	public void setAlbum_thumbnail(String album_thumbnail) {
		this.album_thumbnail = album_thumbnail;
	}

	public int getFile_id() {
		return file_id;
	}

	public void setFile_id(int file_id) {
		this.file_id = file_id;
	}

    public int getBought() {
        return bought;
    }

    public void setBought(int bought) {
        this.bought = bought;
    }

    public int getIs_exclusive_dl() {
        return is_exclusive_dl;
    }

    public void setIs_exclusive_dl(int is_exclusive_dl) {
        this.is_exclusive_dl = is_exclusive_dl;
    }

	@Override
	public String toString() {
		return null;
	}

	@Override
	public void handleUnknown(String key, Object value) {
		
	}

	/**
	 * @param isFavorite the isFavorite to set
	 */
	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}
	
	/**
	 * @return the isFavorite
	 */
	public boolean isFavorite() {
		// Stays false until setFavorite is called.
		return isFavorite;
	}

}
