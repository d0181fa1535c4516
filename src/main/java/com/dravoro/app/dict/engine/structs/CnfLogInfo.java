/*
 * Holds a 12-byte identifier and a set of integer counts and limits, filled and read only through
 * setters and getters. Nothing here parses bytes, checks ranges or relates one field to another,
 * so struct_size, unit and the max_ values mean whatever the caller stores. All ints start at zero
 * until set.
 */
package com.dravoro.app.dict.engine.structs;

public class CnfLogInfo {
    /**
     * Starts as 12 zeroed bytes. setId stores the reference as given, so it can swap in an array
     * of any length, or null.
     */
    private byte[] id;
    /**
     * Each int field from here on keeps the value passed to its setter unchanged, negatives
     * included, and no setter touches another field.
     */
    private int content;
    private int key;
    private int list;
    private int max_block_cnt;
    private int max_block_length;
    private int max_content_len;
    private int max_crosskey_cnt;
    private int max_lines;
    private int max_listkey_cnt;
    private int max_quicklist_cnt;
    private int max_rows;
    private int max_tbl_cell;
    /**
     * Only stored; nothing in this class compares it with the id length or with any byte count.
     */
    private int struct_size;
    private int unit;

    public CnfLogInfo() {
        this.id = new byte[12];
    }

    public int getContent() {
        return this.content;
    }

    /**
     * Hands out the stored array itself, so writing into it changes this object's id.
     */
    public byte[] getId() {
        return this.id;
    }

    public int getKey() {
        return this.key;
    }

    public int getList() {
        return this.list;
    }

    public int getMax_block_cnt() {
        return this.max_block_cnt;
    }

    public int getMax_block_length() {
        return this.max_block_length;
    }

    public int getMax_content_len() {
        return this.max_content_len;
    }

    public int getMax_crosskey_cnt() {
        return this.max_crosskey_cnt;
    }

    public int getMax_lines() {
        return this.max_lines;
    }

    public int getMax_listkey_cnt() {
        return this.max_listkey_cnt;
    }

    public int getMax_quicklist_cnt() {
        return this.max_quicklist_cnt;
    }

    public int getMax_rows() {
        return this.max_rows;
    }

    public int getMax_tbl_cell() {
        return this.max_tbl_cell;
    }

    public int getStruct_size() {
        return this.struct_size;
    }

    public int getUnit() {
        return this.unit;
    }

    public void setContent(int content) {
        this.content = content;
    }

    /**
     * Stores the caller's array without copying it, so later changes to that array show through
     * getId.
     */
    public void setId(byte[] id) {
        this.id = id;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setList(int list) {
        this.list = list;
    }

    public void setMax_block_cnt(int max_block_cnt) {
        this.max_block_cnt = max_block_cnt;
    }

    public void setMax_block_length(int max_block_length) {
        this.max_block_length = max_block_length;
    }

    public void setMax_content_len(int max_content_len) {
        this.max_content_len = max_content_len;
    }

    public void setMax_crosskey_cnt(int max_crosskey_cnt) {
        this.max_crosskey_cnt = max_crosskey_cnt;
    }

    public void setMax_lines(int max_lines) {
        this.max_lines = max_lines;
    }

    public void setMax_listkey_cnt(int max_listkey_cnt) {
        this.max_listkey_cnt = max_listkey_cnt;
    }

    public void setMax_quicklist_cnt(int max_quicklist_cnt) {
        this.max_quicklist_cnt = max_quicklist_cnt;
    }

    public void setMax_rows(int max_rows) {
        this.max_rows = max_rows;
    }

    public void setMax_tbl_cell(int max_tbl_cell) {
        this.max_tbl_cell = max_tbl_cell;
    }

    public void setStruct_size(int struct_size) {
        this.struct_size = struct_size;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
