/*
 * Holds one byte array of content and is the entity type DaoSession registers with ClipBoardDao.
 */
package com.zenravel.libesmartvirtualcard.model;

public class ClipBoard {
    private byte[] content;

    public ClipBoard() {

    }

    public ClipBoard(byte[] content) {
        this.content = content;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }
}
