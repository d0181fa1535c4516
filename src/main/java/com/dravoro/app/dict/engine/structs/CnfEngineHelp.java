/*
 * Holds three integer help values with plain getters and setters; unlike the other structs shown,
 * it decodes nothing from bytes.
 */
package com.dravoro.app.dict.engine.structs;

public class CnfEngineHelp {

    private int help_Id;
    private int help_type;
    private int help_file_idx;

    public CnfEngineHelp() {
        super();
        // All three start at -1 rather than Java's default 0.
        help_Id = -1;
        help_type = -1;
        help_file_idx = -1;
    }

    public int getHelp_Id() {
        return help_Id;
    }

    public int getHelp_file_idx() {
        return help_file_idx;
    }

    public int getHelp_type() {
        return help_type;
    }

    public void setHelp_Id(int help_Id) {
        this.help_Id = help_Id;
    }

    public void setHelp_file_idx(int help_file_idx) {
        this.help_file_idx = help_file_idx;
    }

    public void setHelp_type(int help_type) {
        this.help_type = help_type;
    }

}
