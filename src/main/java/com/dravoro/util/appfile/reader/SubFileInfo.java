package com.dravoro.util.appfile.reader;

/**
 * The Class SubFileInfo.
 */
public class SubFileInfo {

    /** The id. */
    private int id;

    /** The type. */
    private int type;

    /** The offset. */
    private int offset;

    /** The size. */
    private int size;

    /** The lang. */
    private int lang;

    /** The seek pos. */
    private int seekPos;
    /**
     * Whole contents when opened with loadall; null means reads go to the main file.
     */
    byte[] data;

    /**
     * Sets the offset.
     * 
     * @param off
     *            the new offset
     */
    public void setOffset(int off) {
        this.offset = off;
    }

    /**
     * Sets the seek pos.
     * 
     * @param pos
     *            the new seek pos
     */
    public void setSeekPos(int pos) {
        this.seekPos = pos;

        // The position is stored before the check, so a failed call still leaves the larger value
        // in place.
        if (this.seekPos > this.size)
            throw new IndexOutOfBoundsException("seek pos > file size!!!" + pos + ", " + this.size);
    }

    /**
     * Sets the size.
     * 
     * @param len
     *            the new size
     */
    public void setSize(int len) {
        this.size = len;
    }

    /**
     * Gets the type.
     * 
     * @return the type
     */
    public int getType() {
        // Returns lang, not type; the loader uses this as the language index for string and icon
        // tables.
        return lang;
    }

    /**
     * Gets the offset.
     * 
     * @return the offset
     */
    public int getOffset() {
        return this.offset;
    }

    /**
     * Gets the seek pos.
     * 
     * @return the seek pos
     */
    public int getSeekPos() {
        return this.seekPos;
    }

    /**
     * Gets the size.
     * 
     * @return the size
     */
    public int getSize() {
        return size;
    }

    /**
     * Sets the lang.
     * 
     * @param lang
     *            the new lang
     */
    public void setLang(int lang) {
        this.lang = lang;
    }

    /**
     * Sets the id.
     * 
     * @param id
     *            the new id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Sets the type.
     * 
     * @param type
     *            the new type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Gets the id.
     * 
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * Gets the type2.
     * 
     * @return the type2
     */
    public int getType2() {
        // The value set by setType, which the loader switches on.
        return this.type;
    }

}
