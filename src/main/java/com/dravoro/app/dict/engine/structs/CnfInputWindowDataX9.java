/*
 * Holds input-window settings decoded from a byte buffer: an attribute, input-method attribute and
 * language values, a five-slot Dialect array, and font, list and preview values.
 * setFieldsFromArray lets CnfBase decode its part, then reads seventeen consecutive ints in a
 * fixed order that differs from the declaration order, with attr first. getDialect returns the
 * live array, so changes made through it alter this object.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfInputWindowDataX9 extends CnfBase {
    private int[] Dialect;
    private int ulIMEAttribute;
    private int ulIMELanguage;
    private int ulIMELanuageOption;
    private int PreviewFlag;
    private int EditFont;
    private int ListFont;
    private int ListRowHeigh;
    private int ListLanguage;
    private int ListId;
    private int PreviewFont;
    private int attr;
    private int reverse;

    /**
     * Reported by getFieldsSize(); with the default Dialect length, setFieldsFromArray advances by
     * the base's bytes plus 68.
     */
    public static final int SIZE = 84;
    
    public CnfInputWindowDataX9() {
        super();
        // Its length, five by default, sets how many ints are read for it; an array of another
        // length passed to setDialect moves every field read after it.
        Dialect = new int[5];
    }
    
    public int fillArrayWithFields(byte[] result, int pos, int structSize) {
        int start = super.fillArrayWithFields(result, pos, structSize);
        
        return start;
    }
    
    public int getAttr() {
        return attr;
    }
    
    public int[] getDialect() {
        return Dialect;
    }
    
    public int getEditFont() {
        return EditFont;
    }
    
    public int getFieldsSize() {
        return SIZE;
    }
    
    public int getListFont() {
        return ListFont;
    }
    
    public int getListId() {
        return ListId;
    }
    
    public int getListLanguage() {
        return ListLanguage;
    }
    
    public int getListRowHeigh() {
        return ListRowHeigh;
    }
    
    public int getPreviewFlag() {
        return PreviewFlag;
    }
    
    public int getPreviewFont() {
        return PreviewFont;
    }
    
    public int getReverse() {
        return reverse;
    }
    
    public int getUlIMEAttribute() {
        return ulIMEAttribute;
    }
    
    public int getUlIMELanguage() {
        return ulIMELanguage;
    }
    
    public int getUlIMELanuageOption() {
        return ulIMELanuageOption;
    }
    
    public void setAttr(int attr) {
        this.attr = attr;
    }
    
    public void setDialect(int[] dialect) {
        Dialect = dialect;
    }
    
    public void setEditFont(int editFont) {
        EditFont = editFont;
    }
    
    public int setFieldsFromArray(byte[] result, int pos, int structSize) {
        // The base part returns its byte count relative to pos, so adding pos gives the absolute
        // offset of attr; the structSize passed in is not used.
        int p = super.setFieldsFromArray(result, pos, super.getFieldsSize()) + pos;
        
        // 3+5+9 integers
        attr = DataDecoder.readInt(result, p);
        p += 4;
        ulIMEAttribute = DataDecoder.readInt(result, p);
        p += 4;
        ulIMELanguage = DataDecoder.readInt(result, p);
        p += 4;

        // The dialect block follows the three leading ints, 12 bytes past the end of the base
        // part.
        for (int i = 0; i < Dialect.length; i++) {
            Dialect[i] = DataDecoder.readInt(result, p);
            p += 4;
        }    
        
        // The remaining nine ints follow the dialect block, starting 12 + 20 = 32 bytes past the
        // base part with the default array.
        ulIMELanuageOption = DataDecoder.readInt(result, p);
        p += 4;
        PreviewFlag = DataDecoder.readInt(result, p);
        p += 4;
        EditFont = DataDecoder.readInt(result, p);
        p += 4;
        ListFont = DataDecoder.readInt(result, p);
        p += 4;
        ListRowHeigh = DataDecoder.readInt(result, p);
        p += 4;
        ListLanguage = DataDecoder.readInt(result, p);
        p += 4;
        ListId = DataDecoder.readInt(result, p);
        p += 4;
        PreviewFont = DataDecoder.readInt(result, p);
        p += 4;
        reverse = DataDecoder.readInt(result, p);
        p += 4;
        
        // With five dialect slots this returns the base bytes plus 17 * 4 = 68.
        return p-pos;
    }
    
    public void setListFont(int listFont) {
        ListFont = listFont;
    }
    
    public void setListId(int listId) {
        ListId = listId;
    }
    
    public void setListLanguage(int listLanguage) {
        ListLanguage = listLanguage;
    }
    
    public void setListRowHeigh(int listRowHeigh) {
        ListRowHeigh = listRowHeigh;
    }
    
    public void setPreviewFlag(int previewFlag) {
        PreviewFlag = previewFlag;
    }
    
    public void setPreviewFont(int previewFont) {
        PreviewFont = previewFont;
    }
    
    public void setReverse(int reverse) {
        this.reverse = reverse;
    }
    
    public void setUlIMEAttribute(int ulIMEAttribute) {
        this.ulIMEAttribute = ulIMEAttribute;
    }
    
    public void setUlIMELanguage(int ulIMELanguage) {
        this.ulIMELanguage = ulIMELanguage;
    }
    
    public void setUlIMELanuageOption(int ulIMELanuageOption) {
        this.ulIMELanuageOption = ulIMELanuageOption;
    }
    
}
