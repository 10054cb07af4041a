/*
 * Holds one row of the messages table: the id and text are fixed at construction, while the
 * favourite flag can change afterwards.
 */
package com.calvemex.Model;

/**
 * One short message of a category, with its favourite flag.
 */
public class MessageSMS {

    private int mId;
    private String mMessage;
    private boolean favourite;

    public MessageSMS(int mId, String mMessage, boolean favourite) {
        this.mId = mId;
        this.mMessage = mMessage;
        this.favourite = favourite;
    }

    public int getmId() {
        return mId;
    }

    public String getmMessage() {
        return mMessage;
    }

    public boolean isFavourite() {
        return favourite;
    }

    /**
     * Changes only this object; the stored flag is written by SMSCollectionDB.updateIsFavourite.
     */
    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }
}
