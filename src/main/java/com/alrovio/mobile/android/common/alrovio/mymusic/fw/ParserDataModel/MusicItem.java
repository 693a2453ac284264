/*
 * Represents one music entry parsed from several response shapes, so the same value can arrive
 * under different keys. The name comes from name or title, the content id from content_id or id.
 * The streaming id, album and artist each come from a top-level field or from a nested Album,
 * Artist, Media or meta_data object. Getters resolve these through a fixed fallback order and
 * mostly turn null into an empty string. Items sort by their numeric sequence through compareTo.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.ParserDataModel;

import android.net.Uri;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.alrovio.framework.springboard.Util.CoreJackson;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MusicItem extends CoreJackson implements Serializable, Comparable
{
    private String author;
    private Album  album;
    private Artist artist;

    private String content_type;
    private String album_name;
    /**
     * Starts empty, but setContent_id or setId can still store null, which getContentID maps back
     * to an empty string.
     */
    private String content_id = "";
    private Media media;

    private String pcontent_id;
    private String transaction_id;
    private boolean isFavorite;
    private String media_id;
    private String name;
    private String picture;
    private String created_dtm;
    private String artist_name;
    /**
     * Created eagerly so the fallbacks that read meta_data find an object when the JSON has none;
     * setMeta_data can replace it.
     */
    private MusicMetaData meta_data = new MusicMetaData();

    /**
     * Kept as text and parsed by getSequence. The default 99 places items without an order after
     * those with small numbers.
     */
    private String sequence = "99";
    private boolean isHasPermiss;
    /**
     * Public field starting at -1, read and written directly rather than through accessors.
     */
    public int progress_download = -1;
    private int bought = 0;
    private int is_exclusive_dl = 0;

	//tone
	private String tone_id;
	private String tone_price;

    /**
     * Never returns null: a null id becomes an empty string.
     */
    public String getContentID()
    {
        if(content_id == null) {
            return "";
        }
        return content_id;
    }

    public String getName() {
        if(name == null) {
            return "";
        }

        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Writes the same field as setName, so a JSON title key fills name.
     */
    public void setTitle(String name)
    {
        this.name = name;
    }

    /**
     * A non-empty picture is percent-encoded into a fixed 150x150 request. A null or empty picture
     * uses the default music image at the same size.
     */
    public String getThumbnail()
    {
        if(picture != null && !picture.equals("")) {
            return "http://img1.example/api/image/get?h=150&w=150&url=" + Uri.encode(picture);
        }
        return "http://img1.example/api/image/get?h=150&w=150&url=http://music.example/assets/images/thumb_music.jpg";
    }

    public void setThumbnail(String picture)
    {
        this.picture = picture;
    }
    public String getThumbnail(int pxWidth)
    {
    	if(picture != null && !picture.equals("")) {
            return "http://img1.example/api/image/get?h=150&w=150&url=" + Uri.encode(picture);
        }
        return "http://img1.example/api/image/get?h=150&w=150&url=http://music.example/assets/images/thumb_music.jpg";
    }


    /**
     * for get thumbnail url
     */
    public String getThumbnailReal()
    {
        // Unlike getThumbnail, returns the stored value unencoded and unwrapped, null or empty
        // included.
        return picture;
    }

    public String getContentType()
    {
    	return content_type;
    }

    /**
     * Checks in order media_id, then meta_data's media id, then the top-level media id, else
     * returns an empty string. An item with only media.id "42" returns "42". One with media_id "7"
     * returns "7" whatever else is set.
     */
    public String getStreamingConentId()
    {
    	if(media_id != null) {
			return media_id;
		}else if(meta_data != null && meta_data.getMedia() != null && meta_data.getMedia().getId() != null) {
			return meta_data.getMedia().getId();
		}else if(media != null && media.getId() != null) {
			return media.getId();
		}else {
			return "";
		}
    }

    /**
     * Takes the album object's id when present, otherwise reads the album id from meta_data.
     */
    public String getAlbumID()
    {
        if (album != null && album.getId() != null)
            return album.getId();
        else return meta_data.getAlbum().getId();
    }

    /**
     * album_name wins when set. When it is null and an album object exists, the album's title and
     * then its name stand in, or an empty string if both are null. With no album object, a null
     * album_name is returned as null.
     */
    public String getAlbumName()
    {
       if(album_name == null && album != null)
       {
           if(album.getTitle() != null)
           {
               return  album.getTitle();
           }else if(album.getName() != null)
           {
               return album.getName();
           }
           return "";
       }


        return album_name;
    }

    /**
     * Returns null, not an empty string, when there is no artist id.
     */
    public String getArtistID()
    {
        if (artist != null && artist.getId() != null)
            return artist.getId();
        else
            return null;
    }

    /**
     * Tries author, then artist_name, then the artist object's title, else returns an empty
     * string. Only null is skipped, so an empty author still wins.
     */
    public String getArtistName()
    {
        if (author != null)
            return author;
        else if (artist_name != null)
            return artist_name;
        else if (artist != null && artist.getTitle() != null)
            return artist.getTitle();
        else
            return "";
    }

    public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}
	
	/**
	 * Falls back to pcontent_id when transaction_id is null; both may be null.
	 */
	public String getTransaction_id() {
		if(transaction_id != null) {
			return transaction_id;
		}else {
			return pcontent_id;
		}
	}

	public void setTransaction_id(String transaction_id) {
		this.transaction_id = transaction_id;
	}
	
	public void setPcontent_id(String pcontent_id) {
		this.pcontent_id = pcontent_id;
	}

	/**
	 * Reformats created_dtm from year-month-day with time into day/month/year. If parsing fails
	 * for any reason, null included, today's date is formatted instead, and "Today." is returned
	 * only if that also throws.
	 */
	public String getCreated_dtm() {

        // SimpleDateFormat keeps mutable state, so each call builds its own pair of formatters.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		String newFormat = "";
		try{
			Date testDate = sdf.parse(created_dtm);
			newFormat = formatter.format(testDate);
		}catch(Exception ex){
			try{
                newFormat = formatter.format(Long.valueOf(new Date().getTime()));
            }catch(Exception exx){
                newFormat = "Today.";
            }
		}
        return newFormat;
	}

	public void setCreated_dtm(String created_dtm) {
		this.created_dtm = created_dtm;
	}

	public String getArtist_name() {
		return artist_name;
	}

	public void setArtist_name(String artist_name) {
		this.artist_name = artist_name;
	}
	
	public String getMedia_id() {
		return media_id;
	}

	public void setMedia_id(String media_id) {
		this.media_id = media_id;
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

	public String getTone_id() {
		return tone_id;
	}

	public void setTone_id(String tone_id) {
		this.tone_id = tone_id;
	}

	public String getTone_price() {
		return tone_price;
	}

	public void setTone_price(String tone_price) {
		this.tone_price = tone_price;
	}

	@Override
    public String toString()
    {
        return "MusicItem " + "\n" + "\n\tname : " + name
                + "\n\tauthor : " + author + "\n\talbum_name : " + album_name
                + "\n\tpicture : " + picture
                + "\n\tmeta_data : " + meta_data + "\n";
    }

    /**
     * Jackson hands every JSON key with no matching setter to this method, which drops it.
     */
    @Override
    @JsonAnySetter
    public void handleUnknown(String key, Object value)
    {
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    /**
     * Writes the same field as setContent_id, so an id key in the JSON also sets content_id.
     */
    public void setId(String content_id) {
        this.content_id = content_id;
    }
    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }


    public void setMeta_data(MusicMetaData meta_data) {
        this.meta_data = meta_data;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public Artist getArtist() {
        return artist;
    }

    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }



    /**
     * Sets whether the item has download permission.
     * @param hasPermiss
     */
	public void setIsHasPermission(boolean hasPermiss) {
		this.isHasPermiss = hasPermiss;
	}

   /**
    * Returns whether the item has download permission.
    */
	public boolean isHasPermission() {
		return isHasPermiss;
	}
	
	
	/**
	 * Writes the same flag as setIsHasPermission, so either property name fills it.
	 */
	public void setHasPermiss(boolean hasPermiss) {
		this.isHasPermiss = hasPermiss;
	}

	// Track order used for sorting; 99 when missing or not a number
	public int getSequence() {
		int sequenceInt = 99;
		try{
			// Integer.parseInt rejects spaces and decimals too, so " 3" or "3.0" fall back to 99,
			// just as null does.
			sequenceInt = Integer.parseInt(sequence);
		}catch(Exception ex){};
		return sequenceInt;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	@Override
	public int compareTo(Object other)
	{
		// Sorts ascending by sequence: an item with 2 comes before one with 10, since 2 - 10 = -8.
		// The argument must be a MusicItem or the cast throws ClassCastException.
		return this.getSequence() - ((MusicItem) other).getSequence();
	}

	/**
	 * Nested album object. getAlbumName reads its title and name, and getAlbumID reads its id.
	 */
	public class Album extends CoreJackson implements Serializable {
        private String id;
        private String title;
        private String name;
        private String thumbnail;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumbnail(int pxWidth) {
            // Unlike the item's own thumbnail, this has no default image. The stored value is
            // encoded as it is, and pxWidth sets both height and width.
            return "http://img1.example/api/image/get?h=" + pxWidth + "&w=" + pxWidth + "&url=" + Uri.encode(thumbnail);
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        @Override
        public String toString() {
            return "\nAlbum id : " + id + "\nAlbum title : " + title;
        }

        @Override
        public void handleUnknown(String key, Object value) {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
    /**
     * Nested artist object that supplies getArtistID and the last fallback of getArtistName.
     */
    public class Artist extends CoreJackson implements Serializable {
        private String id;
        private String title;
        private String thumbnail;

        @Override
        public String toString() {
            return "\nArtist id : " + id + "\nArtist title : " + title;
        }

        @Override
        public void handleUnknown(String key, Object value) {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumbnail(int pxWidth) {
            return "http://img1.example/api/image/get?h=150&w=150&url=" + Uri.encode(thumbnail);
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }
    }
    /**
     * Nested media object whose id is the third choice in getStreamingConentId.
     */
    public class Media extends CoreJackson implements Serializable {
        private String id;
        private String title;

        @Override
        public String toString() {
            return "\nContent id : " + id;
        }

        @Override
        public void handleUnknown(String key, Object value) {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
