/*
 * Holds one phone entry of a synthesized word as a mutable index, length and short id. The
 * constructor takes them in the order index, length, id, and VoiceText matches phone entries by
 * index.
 */
package kr.co.evvitia.java.vtapi;

public class SyncPhoneInfo {
    private short id;
    private int index;
    private int length;

    public SyncPhoneInfo(int index, int length, short id) {
        this.index = index;
        this.length = length;
        this.id = id;
    }

    public short getId() {
        return this.id;
    }

    public int getIndex() {
        return this.index;
    }

    public int getLength() {
        return this.length;
    }

    public void setId(short id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
